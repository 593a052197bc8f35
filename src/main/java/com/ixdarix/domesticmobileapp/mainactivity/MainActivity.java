/*
 * Sets up the toolbar and a progress bar, sends a log line with the stored account number on
 * creation, and opens RealexFragment in the fragment container when the payment button is pressed.
 * The back key first moves the fragment's webRealEx back through its history and leaves only when
 * it can go no further. Progress is shown with the inline progress bar, while getProgressDialog
 * separately builds a themed dialog on first use.
 */
package com.ixdarix.domesticmobileapp.mainactivity;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;

import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.database.AccountDataStoreContract;
import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.helpers.ActivityHelper;
import com.ixdarix.domesticmobileapp.interfaces.ActivityContract;
import com.ixdarix.domesticmobileapp.realex.RealexFragment;
import com.ixdarix.domesticmobileapp.webapi.models.CreateLogBody;

/**
 * The screen shown after login; it hosts the payment page.
 */
public class MainActivity extends AppCompatActivity implements ActivityContract, RealexFragment.OnFragmentInteractionListener {

    private ProgressBar progressBar;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        progressBar = (ProgressBar) findViewById(R.id.mainProgressBar);

        // Sent each time onCreate runs; a missing account number appears in the message as the
        // text null, because string concatenation turns null into that text.
        CreateLogBody createLogBody = new CreateLogBody("Reached MainActivity: account "
                + Injection.provideAccountDataStore().getAccountNumber(), "MainActivity.onCreate()");
        Injection.provideCreateLogClient(createLogBody).callWebApi();

        findViewById(R.id.makePayment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // replace keeps only one fragment in the container, and addToBackStack lets the
                // back key pop the payment page off again.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragmentContainer, RealexFragment.newInstance(null, null))
                        .addToBackStack(null)
                        .commit();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // instanceof is false for a null fragment too. In that case, as for any other fragment or
        // when webRealEx cannot go back, the usual back handling pops the back stack or closes the
        // screen.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        if (fragment instanceof RealexFragment && ((RealexFragment) fragment).webRealEx.canGoBack()) {
            ((RealexFragment) fragment).goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    @Override
    public void getData() {
    }

    @Override
    public AccountDataStoreContract getAccountDataStore() {
        return null;
    }

    @Override
    public void showProgressDialog(String message) {
        // Uses the inline progress bar rather than the dialog from getProgressDialog.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void stopProgressDialog() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showToast(String message) {
        ActivityHelper.showToast(this, message);
    }

    @Override
    public ProgressDialog getProgressDialog() {
        // Built lazily once and then reused, so every caller shares the same dialog styled with
        // ProgressDialogTheme.
        if (progressDialog == null)
            progressDialog = new ProgressDialog(this, R.style.ProgressDialogTheme);
        return progressDialog;
    }
}
