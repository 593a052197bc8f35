/*
 * Keeps one MockWebServer for the whole JVM, shared by every test class that extends it. The
 * static requests list and answers map are touched by both the server's dispatcher thread and the
 * test thread, hence the concurrent collections. Before each test, clear empties both, so nothing
 * scripted or recorded carries over. A test puts its answers by path, acts on the app, then calls
 * idleUntil so main-looper callbacks run while the server replies on its own thread.
 */
package com.ixdarix.domesticmobileapp;

import android.os.Looper;

import org.junit.Before;
import org.junit.BeforeClass;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the Web API in tests: answers each path as told (else 200 "{}"), records every request,
 * and points the app at itself through webapi.url. Tests that talk to it extend it, so that it
 * starts before the first app is created and forgets each test's requests and answers.
 */
public abstract class FakeWebApi {

    /**
     * Appended in arrival order, so tests can index it: entry 0 is the first request the app made
     * in this test.
     */
    public static final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    /**
     * Keyed by the request path including any query string, so an answer put for /a does not match
     * a request to /a?x=1.
     */
    public static final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    /**
     * Created once and never shut down here, so later test classes reuse the same port.
     */
    private static MockWebServer server;

    @BeforeClass
    public static void start() throws IOException {
        // Every test class runs this, and returning here keeps one server and one webapi.url for
        // the whole run.
        if (server != null)
            return;
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                MockResponse answer = answers.get(request.getPath());
                // An unscripted path gets 200 with body {}, so calls a test doesn't care about
                // still complete.
                return answer != null ? answer : new MockResponse().setBody("{}");
            }
        });
        server.start();
        // url("/") gives the base address ending in a slash.
        System.setProperty("webapi.url", server.url("/").toString());
    }

    @Before
    public void clear() {
        // Runs before each test, and ahead of any subclass @Before, since JUnit runs superclass
        // @Before methods first.
        requests.clear();
        answers.clear();
    }

    public static String url(String path) {
        return server.url(path).toString();
    }

    /** The bodies of the requests made to this path so far. */
    public static List<String> bodies(String path) {
        List<String> bodies = new ArrayList<>();
        for (RecordedRequest request : requests)
            if (request.getPath().equals(path))
                bodies.add(request.getBody().clone().readUtf8());
        return bodies;
    }

    /** Runs the main looper, as a phone does while answers arrive, until done holds or 5 s pass. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds with a 10 ms sleep each, about 5 s plus idle time; the sleep gives
        // the server thread time to answer.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle runs callbacks posted after done became true; a timeout doesn't fail here,
        // so the caller's asserts decide.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
