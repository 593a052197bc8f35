/*
 * Tests WebApiHelper's static helpers without going through the app's screens, plus one Retrofit
 * call made through WebApiManager against FakeWebApi.
 */
package com.ixdarix.domesticmobileapp.webapi;

import android.app.Activity;

import com.ixdarix.domesticmobileapp.FakeWebApi;
import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.webapi.models.ExternalLoginWithTokenBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class WebApiHelperTest extends FakeWebApi {

    @Test
    public void progressMessageFollowsThePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // Each row pairs a url with the message expected for it; the last row is any other url,
        // which falls back to the loading message.
        String[][] pages = {
                {WebApiHelper.URL_START + "api/Login/ExternalLogin?provider=Google", activity.getString(R.string.starting_authentication)},
                {"https://accounts.google.com/o/oauth2/auth?client_id=1", activity.getString(R.string.authenticating_user)},
                {"https://accounts.google.com/ServiceLogin?continue=x", activity.getString(R.string.user_not_authenticated)},
                {"https://accounts.google.com/ServiceLoginAuth", activity.getString(R.string.attempting_login)},
                {"https://accounts.google.ie/accounts/SetSID?ssdc=1", activity.getString(R.string.setting_sid)},
                {WebApiHelper.URL_START + "signin-google?state=1", activity.getString(R.string.signing_in)},
                {"https://elsewhere.example/", activity.getString(R.string.loading)}};
        for (String[] page : pages)
            assertEquals(page[0], page[1], WebApiHelper.getProgressMessage(activity, page[0]));
    }

    @Test
    public void tokenIsCutFromTheCallbackUrl() {
        // The token is the value of access_token in the fragment, cut at the next &.
        assertEquals("abc", WebApiHelper.getTokenFromUrl("https://api.example/cb#access_token=abc&token_type=bearer"));
        // A url without access_token gives null, not an empty string.
        assertNull(WebApiHelper.getTokenFromUrl("https://api.example/cb?error=denied"));
    }

    @Test
    public void connectionCarriesTheHeadersAndMethod() throws Exception {
        // Takes a full url, a token and a method; FakeWebApi gives its default 200 with {}.
        HttpURLConnection connection = WebApiHelper.getConnection(FakeWebApi.url("/api/Account/GetData"), "tok", "POST");
        assertEquals(200, connection.getResponseCode());
        assertEquals("{}", WebApiHelper.readStream(connection.getInputStream()));
        RecordedRequest request = FakeWebApi.requests.get(0);
        assertEquals("POST", request.getMethod());
        assertEquals("Bearer tok", request.getHeader("Authorization"));
        // Besides the bearer header, the connection sets a companykey header.
        assertEquals("YOUR_COMPANY_KEY", request.getHeader("companykey"));
    }

    @Test
    public void externalLoginWithTokenGivesThePlainString() throws Exception {
        FakeWebApi.answers.put("/api/Login/ExternalLoginWithToken", new MockResponse().setBody("signed-in"));
        // execute runs synchronously on the test thread, so no looper idling is needed, and a
        // plain-text body must come back unchanged as a String.
        assertEquals("signed-in", WebApiManager.getInstance().getWebApiInterface()
                .externalLoginWithToken(new ExternalLoginWithTokenBody()).execute().body());
    }
}
