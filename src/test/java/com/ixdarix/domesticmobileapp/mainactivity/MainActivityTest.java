/*
 * Opens MainActivity with a saved account number and PIN, taps the payment button, and waits until
 * a fragment fills the container. Both tests then read the RealexFragment's web view through the
 * PostRecordingWebView shadow: one checks what it posted, the other how its client routes links.
 */
package com.ixdarix.domesticmobileapp.mainactivity;

import android.content.Intent;
import android.webkit.WebViewClient;

import com.ixdarix.domesticmobileapp.FakeWebApi;
import com.ixdarix.domesticmobileapp.PostRecordingWebView;
import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.database.AccountDataStore;
import com.ixdarix.domesticmobileapp.realex.RealexFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostRecordingWebView.class)
public class MainActivityTest extends FakeWebApi {

    private MainActivity activity;
    private RealexFragment payment;

    @Before
    public void openThePaymentPage() throws Exception {
        // Saved before the activity is built, so they already exist when the payment page posts
        // them.
        AccountDataStore.getInstance().saveAccountNumber("1234567");
        AccountDataStore.getInstance().savePIN("1234");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.makePayment).performClick();
        // Fragment commits are posted to the main looper, so the fragment can only be found after
        // idling.
        FakeWebApi.idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) != null);
        payment = (RealexFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    @Test
    public void paymentPagePostsTheStoredLogin() {
        assertEquals(activity.getString(R.string.make_payment_title), activity.getTitle());
        PostRecordingWebView webView = Shadow.extract(payment.webRealEx);
        assertEquals(activity.getString(R.string.payment_site_url), webView.postedUrl);
        // The exact body, field order included, form-encoded from the stored login.
        assertEquals("UserName=1234567&Password=1234&RememberMe=true", webView.postedData);
    }

    @Test
    public void paymentLinksStayAndOthersOpenOutside() {
        WebViewClient client = shadowOf(payment.webRealEx).getWebViewClient();
        // false means the web view loads the link itself.
        assertFalse(client.shouldOverrideUrlLoading(payment.webRealEx, "https://pay.api.example/Account/Pay"));
        // true means the app handled the link, here by starting the browser intent checked below.
        assertTrue(client.shouldOverrideUrlLoading(payment.webRealEx, "https://elsewhere.example/"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://elsewhere.example/", intent.getDataString());
    }
}
