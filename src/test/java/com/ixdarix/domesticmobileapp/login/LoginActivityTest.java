/*
 * Drives LoginActivity against FakeWebApi. Each test types into the two fields, taps submit, and
 * waits for a toast or for the activity to finish. It then checks the recorded requests, the toast
 * text and what AccountDataStore kept. Answers for /token and /api/Account/GetData are put before
 * the tap, because the dispatcher reads the map when each request arrives. Every unscripted path
 * gets 200 with {}.
 */
package com.ixdarix.domesticmobileapp.login;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ixdarix.domesticmobileapp.FakeWebApi;
import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.database.AccountDataStore;
import com.ixdarix.domesticmobileapp.mainactivity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends FakeWebApi {

    private LoginActivity activity;

    @Before
    public void setUp() {
        // A fresh activity for each test, built after FakeWebApi's clear, which runs first as a
        // superclass @Before.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void logIn(String accountNumber, String pin) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.loginAccountNumber)).setText(accountNumber);
        ((EditText) activity.findViewById(R.id.loginPin)).setText(pin);
        activity.findViewById(R.id.loginSubmit).performClick();
        // Returns as soon as a toast shows or login finishes; input that sends nothing and shows
        // no toast waits the full 5 s.
        FakeWebApi.idleUntil(() -> ShadowToast.getLatestToast() != null || activity.isFinishing());
    }

    @Test
    public void startsOnTheLoginScreen() {
        assertEquals(activity.getString(R.string.title_activity_login), activity.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loginAccountNumber).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loginPin).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.forgotAccountNumberOrPIN).getVisibility());
    }

    @Test
    public void forgotLinkOpensTheForgotPage() {
        activity.findViewById(R.id.forgotAccountNumberOrPIN).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(activity.getString(R.string.forgot_url), intent.getDataString());
    }

    @Test
    public void logInStoresTheAccountAndOpensTheMainScreen() throws Exception {
        // access_token is the key TokenResult reads; its value is checked below in the bearer
        // header and the store.
        FakeWebApi.answers.put("/token", new MockResponse().setBody("{\"access_token\":\"tok\"}"));
        // updateTime and account.accountNumber are the values the store is expected to keep
        // afterwards.
        FakeWebApi.answers.put("/api/Account/GetData", new MockResponse().setBody("{\"statusCode\":1,"
                + "\"updateTime\":\"15/12/2026 10:00:00\",\"account\":{\"accountNumber\":\"1234567\"}}"));
        logIn("1234567", "1234");
        // Registration may still be in flight when login finishes, so the test waits for it
        // separately.
        FakeWebApi.idleUntil(() -> !FakeWebApi.bodies("/api/Device/RegisterDevice").isEmpty());

        // The username is SERIAL_NUMBER_PLACEHOLDER_ followed by the account number, sent
        // form-encoded with the PIN as the password.
        assertTrue(FakeWebApi.bodies("/token").get(0).contains("username=SERIAL_NUMBER_PLACEHOLDER_1234567&password=1234"));
        // Index 1 is the request after /token, which must carry the new token as a bearer.
        assertEquals("Bearer tok", FakeWebApi.requests.get(1).getHeader("Authorization"));
        assertTrue(FakeWebApi.bodies("/api/Device/RegisterDevice").get(0).contains("pushToken"));
        AccountDataStore store = AccountDataStore.getInstance();
        assertEquals("tok", store.getToken());
        assertEquals("1234", store.getPIN());
        assertEquals("1234567", store.getAccount().accountNumber);
        assertEquals("15/12/2026 10:00:00", store.getLastUpdateTime());
        // Robolectric only records the started intent, and its component must name MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPinIsToldApart() throws Exception {
        // A 400 carrying invalid_grant must produce the specific wrong-credentials toast, not a
        // generic failure.
        FakeWebApi.answers.put("/token", new MockResponse().setResponseCode(400).setBody("{\"error\":\"invalid_grant\"}"));
        logIn("1234567", "9999");
        assertEquals("Account number or pin incorrect", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyFieldSendsNothing() throws Exception {
        logIn("1234567", "");
        // Checked after the full wait, so a request sent late would still show up here.
        assertTrue(FakeWebApi.requests.isEmpty());
    }

    @Test
    public void unauthorisedDeletesTheStoredAccountNumberAndPin() throws Exception {
        FakeWebApi.answers.put("/token", new MockResponse().setBody("{\"access_token\":\"tok\"}"));
        // The token succeeds but data is refused with 401, so the stored account number and PIN
        // must end up null.
        FakeWebApi.answers.put("/api/Account/GetData", new MockResponse().setResponseCode(401));
        logIn("1234567", "1234");
        assertEquals("Your account is not authorised to access account data", ShadowToast.getTextOfLatestToast());
        assertNull(AccountDataStore.getInstance().getAccountNumber());
        assertNull(AccountDataStore.getInstance().getPIN());
    }
}
