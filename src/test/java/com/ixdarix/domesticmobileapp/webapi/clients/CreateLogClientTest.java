/*
 * Checks when CreateLogClient sends to /api/Log/Create, which depends on two shared-preference
 * flags, LoggingOn and MainActivityWasReached. Robolectric gives each test empty preferences, so a
 * test starts with logging off unless it sets the flag itself. When the log endpoint refuses, the
 * client sends an error report to the mobile rest service path instead.
 */
package com.ixdarix.domesticmobileapp.webapi.clients;

import com.ixdarix.domesticmobileapp.FakeWebApi;
import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.mainactivity.MainActivity;
import com.ixdarix.domesticmobileapp.webapi.models.CreateLogBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CreateLogClientTest extends FakeWebApi {

    private static final String LOG = "/api/Log/Create";

    @Test
    public void aPlainLogIsNotSentWhileLoggingIsOff() throws Exception {
        Injection.provideCreateLogClient(new CreateLogBody("Successful login", "test")).callWebApi();
        // Waits the full 5 s on purpose, since the test passes only if no request arrives at all.
        FakeWebApi.idleUntil(() -> !FakeWebApi.requests.isEmpty());
        assertTrue(FakeWebApi.requests.isEmpty());
    }

    @Test
    public void theMainScreenIsLoggedOnlyUntilItsLogSucceeds() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The first MainActivity sends its log even with logging off, and the flag is set once
        // that log has been answered.
        FakeWebApi.idleUntil(() -> Injection.provideSharedPreferences().getBoolean("MainActivityWasReached", false));
        assertTrue(Injection.provideSharedPreferences().getBoolean("MainActivityWasReached", false));

        Robolectric.buildActivity(MainActivity.class).setup();
        // A second start must send nothing more, so this wait times out and one body remains.
        FakeWebApi.idleUntil(() -> FakeWebApi.bodies(LOG).size() > 1);
        List<String> logs = FakeWebApi.bodies(LOG);
        assertEquals(1, logs.size());
        assertTrue(logs.get(0).contains("Reached MainActivity"));
    }

    @Test
    public void aRefusedLogIsReportedAsAnError() throws Exception {
        // apply updates the in-memory preferences at once, so the next call already sees logging
        // on.
        Injection.provideSharedPreferences().edit().putBoolean("LoggingOn", true).apply();
        // A 500 from the log endpoint should lead to an error report instead.
        FakeWebApi.answers.put(LOG, new MockResponse().setResponseCode(500));
        Injection.provideCreateLogClient(new CreateLogBody("GetData successful", "LoginActivity.onDataUpdated()")).callWebApi();
        String path = "/JobService/MobileRestService.svc/SendError";
        FakeWebApi.idleUntil(() -> !FakeWebApi.bodies(path).isEmpty());
        String report = FakeWebApi.bodies(path).get(0);
        // The report carries the log's second argument as exceptionStackTrace and its message as
        // logMessage.
        assertTrue(report, report.contains("\"exceptionStackTrace\":\"LoginActivity.onDataUpdated()\""));
        assertTrue(report, report.contains("\"logMessage\":\"GetData successful\""));
    }
}
