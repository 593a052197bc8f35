/*
 * Each stage waits through FakeWebApi.idleUntil, so replies and main-looper posts settle before
 * any view is read. The login stage stops waiting as soon as a toast shows or the login activity
 * finishes. Robolectric only records the activities an activity starts, so each next screen is
 * started by hand from its recorded intent. After printing, the window is laid out at a fixed
 * 480×800 and drawn into a bitmap.
 */
package com.ixdarix.domesticmobileapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, with Robolectric as the phone: the app starts as its manifest declares (App, then
 * the launcher activity). With -Daccount and -Dpin it types them into the login screen and taps
 * submit; with -Dtap=ID it then taps that view. It prints the screen that shows and saves a
 * screenshot to target/screen.png. Not part of the test run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PostRecordingWebView.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        // The launch intent names the manifest's launcher activity; open needs it to be non-null
        // with a component.
        Activity activity = open(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName));
        String account = System.getProperty("account"), pin = System.getProperty("pin");
        // Both properties must be given; with only one, the login screen is left as it is.
        if (account != null && pin != null) {
            ((EditText) activity.findViewById(R.id.loginAccountNumber)).setText(account);
            ((EditText) activity.findViewById(R.id.loginPin)).setText(pin);
            activity.findViewById(R.id.loginSubmit).performClick();
            // The lambda needs an effectively final copy, because activity is reassigned below.
            Activity login = activity;
            // Returns on the first toast or when login finishes itself, and otherwise after about
            // 5 s.
            FakeWebApi.idleUntil(() -> ShadowToast.getLatestToast() != null || login.isFinishing());
            // Null means login started no activity, so the login screen is the one printed.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null)
                activity = open(next);
        }
        String tap = System.getProperty("tap");
        if (tap != null && !tap.isEmpty()) {
            // getIdentifier looks the name up among the app's ids and returns 0 for an unknown
            // name, so no view is found to tap.
            activity.findViewById(activity.getResources().getIdentifier(tap, "id", packageName)).performClick();
            // A fixed 1.5 s wait lets any Web API call started by the tap answer.
            settle();
            Intent started = shadowOf(activity).getNextStartedActivity();
            // The intent is only printed, not opened, since it may point outside the app, such as
            // a browser link.
            if (started != null)
                System.out.println("started: " + started.getAction() + " " + started.getDataString());
        }
        System.out.println("activity: " + activity.getClass().getName());
        System.out.println("title: " + activity.getTitle());
        // Null when no toast has shown during this run.
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        print(activity.getWindow().getDecorView());

        View decor = activity.getWindow().getDecorView();
        // EXACTLY specs and a layout at 480×800 fix the view tree to the bitmap's size, whatever
        // the default display size is.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // Real pixels come only from the NATIVE graphics mode set on the class.
        decor.draw(new android.graphics.Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must exist there.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
    }

    /** Starts the activity the intent names, as Android would, and lets the Web API answer. */
    private static Activity open(Intent intent) throws Exception {
        // The class name comes from the intent's component, so the intent must be explicit.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible, so the screen is built and any
        // request made on start is sent.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    private static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 1500;
        // Always waits the full 1.5 s, because done depends only on the clock; the main looper is
        // idled about every 10 ms meanwhile.
        FakeWebApi.idleUntil(() -> System.currentTimeMillis() > end);
    }

    private static void print(View view) {
        // An INVISIBLE or GONE view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text prints the hint in brackets, so an unfilled field shows as EditText: [its
            // hint].
            System.out.println("  " + view.getClass().getSimpleName() + ": "
                    + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        } else if (view instanceof WebView) {
            // The class config swaps this shadow in; both fields print null if the page never
            // posted.
            PostRecordingWebView web = Shadow.extract(view);
            System.out.println("  WebView posted to " + web.postedUrl + ": " + web.postedData);
        }
        // Recurses depth-first in child order, so the printout follows the view tree.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
