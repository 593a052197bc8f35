/*
 * Runs the login screen, where the user enters an account number and PIN either in single text
 * fields or in one box per digit. The Company settings choose the layout, and the per-digit boxes
 * are used only on KitKat or later. The submit button or the keyboard Done action calls
 * attemptLogin, which builds the username and password from whichever fields are showing and calls
 * callToken on this same activity through the webApi field. TokenClient reports back through the
 * TokenListener callbacks; a saved token chains into callGetData, whose GetDataListener callbacks
 * toggle the progress bar and show toasts. onDataUpdated registers the device for push messages
 * and replaces this screen with MainActivity. The username and password fields carry the attempt
 * in flight from attemptLogin to every later callback.
 */
package com.ixdarix.domesticmobileapp.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.database.AccountDataStoreContract;
import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.helpers.ActivityHelper;
import com.ixdarix.domesticmobileapp.interfaces.ActivityContract;
import com.ixdarix.domesticmobileapp.interfaces.GetDataListener;
import com.ixdarix.domesticmobileapp.interfaces.TokenListener;
import com.ixdarix.domesticmobileapp.mainactivity.MainActivity;
import com.ixdarix.domesticmobileapp.models.AccountNumberBoxStyle;
import com.ixdarix.domesticmobileapp.models.Company;
import com.ixdarix.domesticmobileapp.models.PINBoxStyle;
import com.ixdarix.domesticmobileapp.userdetails.UserDetailsHelper;
import com.ixdarix.domesticmobileapp.webapi.clients.CreateLogClient;
import com.ixdarix.domesticmobileapp.webapi.clients.RegisterDeviceClient;
import com.ixdarix.domesticmobileapp.webapi.clients.SendErrorClient;
import com.ixdarix.domesticmobileapp.webapi.clients.TokenClient;
import com.ixdarix.domesticmobileapp.webapi.interfaces.GetDataContract;
import com.ixdarix.domesticmobileapp.webapi.interfaces.WebApiContract;
import com.ixdarix.domesticmobileapp.webapi.models.CreateLogBody;
import com.ixdarix.domesticmobileapp.webapi.models.SendErrorBody;
import com.ixdarix.domesticmobileapp.webapi.models.TokenBody;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.List;

/**
 * A login screen that offers login via account number and PIN.
 */
public class LoginActivity extends AppCompatActivity implements View.OnFocusChangeListener, TextWatcher, TokenListener,
        LoginContract.WebApi, GetDataListener, ActivityContract{

    /**
     * Together with tokenListener, getDataListener, webApi and loginController below, this is set
     * to this same instance in onCreate, so every client callback and UI request routes back into
     * this activity. They must be assigned before attemptLogin can create any client.
     */
    public Activity activity;
    public ProgressBar progressBar;
    public TokenListener tokenListener;
    public GetDataListener getDataListener;
    public LoginContract.WebApi webApi;
    public WebApiContract tokenClient;
    public GetDataContract getDataClient;
    public ActivityContract loginController;
    /**
     * Holds the credentials of the latest attempt. attemptLogin writes them, and onTokenSaved, the
     * logging callbacks and onDataUpdated read them later, so a new attempt overwrites what those
     * callbacks will see.
     */
    public String username, password;
    public EditText loginAccountNumber , loginPin;
    public ImageView loginCompanyLogo;
    public LinearLayout accountNumberSevenBoxes;
    public LinearLayout pinFourBoxes;
    /**
     * Seven single-digit account number boxes, used only when the SEVEN style applies on KitKat or
     * later; attemptLogin joins them left to right.
     */
    public EditText oneSeven, twoSeven, threeSeven, fourSeven, fiveSeven, sixSeven, sevenSeven;
    public EditText pinOneFour, pinTwoFour, pinThreeFour, pinFourFour;
    public Button loginSubmit;

    public String pinFirstDigit = "", pinSecondDigit = "", pinThirdDigit = "", pinFourthDigit = "";

    /**
     * Created at the end of onCreate and recreated lazily by getProgressDialog; showProgressDialog
     * and stopProgressDialog toggle progressBar instead of this dialog.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        setTitle(getString(R.string.title_activity_login));

        // Set up the login form.
        progressBar = (ProgressBar) findViewById(R.id.loginProgressBar);
        // Tints the spinner with the primary colour; SRC_IN keeps the drawable's shape and
        // replaces its colours.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        // Starts both as empty strings rather than null, so the callbacks that concatenate them
        // have a value before any attempt.
        password = "";
        username = "";
        activity = this;
        tokenListener = this;
        getDataListener = this;
        webApi = this;
        loginController = this;
        loginSubmit = (Button) findViewById(R.id.loginSubmit);
        loginPin = (EditText) findViewById(R.id.loginPin);
        loginCompanyLogo = (ImageView) findViewById(R.id.loginCompanyLogo);
        loginAccountNumber = (EditText) findViewById(R.id.loginAccountNumber);

        accountNumberSevenBoxes = (LinearLayout) findViewById(R.id.accountNumberSevenBoxes);
        pinFourBoxes = (LinearLayout) findViewById(R.id.pinFourBoxes);

        oneSeven = (EditText) findViewById(R.id.oneSeven);
        twoSeven = (EditText) findViewById(R.id.twoSeven);
        threeSeven = (EditText) findViewById(R.id.threeSeven);
        fourSeven = (EditText) findViewById(R.id.fourSeven);
        fiveSeven = (EditText) findViewById(R.id.fiveSeven);
        sixSeven = (EditText) findViewById(R.id.sixSeven);
        sevenSeven = (EditText) findViewById(R.id.sevenSeven);

        // The activity's own onFocusChange clears a box as it gains focus, so typing into an
        // already filled box replaces its digit instead of adding a second one.
        oneSeven.setOnFocusChangeListener(this);
        twoSeven.setOnFocusChangeListener(this);
        threeSeven.setOnFocusChangeListener(this);
        fourSeven.setOnFocusChangeListener(this);
        fiveSeven.setOnFocusChangeListener(this);
        sixSeven.setOnFocusChangeListener(this);
        sevenSeven.setOnFocusChangeListener(this);

        // Every edit in these boxes reaches onTextChanged, which moves focus to the next box.
        oneSeven.addTextChangedListener(this);
        twoSeven.addTextChangedListener(this);
        threeSeven.addTextChangedListener(this);
        fourSeven.addTextChangedListener(this);
        fiveSeven.addTextChangedListener(this);
        sixSeven.addTextChangedListener(this);
        sevenSeven.addTextChangedListener(this);

        pinOneFour = (EditText) findViewById(R.id.pinOneFour);
        pinTwoFour = (EditText) findViewById(R.id.pinTwoFour);
        pinThreeFour = (EditText) findViewById(R.id.pinThreeFour);
        pinFourFour = (EditText) findViewById(R.id.pinFourFour);

        // pinFourFour is not registered, so typing in the last PIN box does not move focus; from
        // there the login is sent with the Done action.
        pinOneFour.addTextChangedListener(this);
        pinTwoFour.addTextChangedListener(this);
        pinThreeFour.addTextChangedListener(this);


        // PIN boxes: clear and show the digit while focused, mask it again when focus leaves
        View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // Clears the box and shows its text in plain form on focus; on any other change
                // the box is masked again. This keeps at most the focused PIN digit visible.
                if ( hasFocus && v instanceof EditText) {
                    EditText textField = (EditText)v;
                    textField.setText("");
                    textField.setTransformationMethod((android.text.method.HideReturnsTransformationMethod.getInstance()));
                }
                else
                {
                    if (v instanceof EditText) {
                        ((EditText) v).setTransformationMethod((android.text.method.PasswordTransformationMethod.getInstance()));
                    }
                }
            }
        };

        pinOneFour.setOnFocusChangeListener(focusListener);
        pinTwoFour.setOnFocusChangeListener(focusListener);
        pinThreeFour.setOnFocusChangeListener(focusListener);
        pinFourFour.setOnFocusChangeListener(focusListener);

        TextView forgotAccountNumberOrPIN = (TextView)findViewById(R.id.forgotAccountNumberOrPIN);

        // The forgot link is shown and made clickable only when the Company setting allows it;
        // otherwise it is removed from the layout with GONE.
        if (Company.forgotAccountNumberOrPINAvailable()) {

            forgotAccountNumberOrPIN.setVisibility(View.VISIBLE);

            forgotAccountNumberOrPIN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Open the forgot account number / PIN page in a browser
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.forgot_url)));

                    startActivity(intent);
                }
            });
        }
        else
        {
            forgotAccountNumberOrPIN.setVisibility(View.GONE);
        }

        // The seven-box account layout needs both the SEVEN style and KitKat or later; older
        // devices always get the single field. attemptLogin repeats this exact test, so the two
        // must stay in step or it will read hidden fields.
        if(Company.getAccountNumberBoxStyle() == AccountNumberBoxStyle.SEVEN && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            accountNumberSevenBoxes.setVisibility(View.VISIBLE);
            loginAccountNumber.setVisibility(View.GONE);
        }
        else
        {
            loginAccountNumber.setVisibility(View.VISIBLE);
            accountNumberSevenBoxes.setVisibility(View.GONE);
        }

        // The same rule for the PIN: four boxes only with the FOUR style on KitKat or later,
        // otherwise the single loginPin field.
        if(Company.getPINBoxStyle() == PINBoxStyle.FOUR && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            pinFourBoxes.setVisibility(View.VISIBLE);
            loginPin.setVisibility(View.GONE);
        }
        else
        {
            loginPin.setVisibility(View.VISIBLE);
            pinFourBoxes.setVisibility(View.GONE);
        }

        loginSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });

        // The Done action on the last PIN box submits the login, and returning true consumes the
        // action. Other actions are left to the default handling.
        pinFourFour.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    attemptLogin();
                    handled = true;

                }
                return handled;
            }
        });

        // The same Done handling for the single PIN field.
        loginPin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    attemptLogin();
                    handled = true;

                }
                return handled;
            }
        });

        progressDialog = new ProgressDialog(this, R.style.ProgressDialogTheme);
    }

    /**
     * Reads the credentials from whichever layout onCreate showed and sends them only when they
     * pass the checks. If they fail, nothing happens: no request and no message. PIN boxes are
     * trimmed and joined, so "1", "2", "3", "4" gives "1234"; the single PIN field is used
     * untrimmed.
     */
    public void attemptLogin()
    {
        if(Company.getAccountNumberBoxStyle() == AccountNumberBoxStyle.SEVEN && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            if (Company.getPINBoxStyle() == PINBoxStyle.FOUR && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                password =  pinOneFour.getText().toString().trim() +
                        pinTwoFour.getText().toString().trim() +
                        pinThreeFour.getText().toString().trim() +
                        pinFourFour.getText().toString().trim();
            else
                password = loginPin.getText().toString();
            // The seven boxes are joined in order without trimming; with box three left empty, the
            // result has six characters and fails the length check below.
            username = oneSeven.getText().toString() +
                    twoSeven.getText().toString() +
                    threeSeven.getText().toString() +
                    fourSeven.getText().toString() +
                    fiveSeven.getText().toString() +
                    sixSeven.getText().toString() +
                    sevenSeven.getText().toString();
            // At least seven characters are needed here, while the single-field path below only
            // needs a non-empty account number. Hiding the keyboard before the call keeps it from
            // covering the progress bar and toasts.
            if(!password.isEmpty() && username.length() >= 7) {
                TokenBody tb = new TokenBody(username, password);
                ActivityHelper.hideKeyboard(this);
                webApi.callToken(tb);
            }

        }
        else
        {
            if (Company.getPINBoxStyle() == PINBoxStyle.FOUR && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                password =  pinOneFour.getText().toString().trim() +
                        pinTwoFour.getText().toString().trim() +
                        pinThreeFour.getText().toString().trim() +
                        pinFourFour.getText().toString().trim();
            else
                password = loginPin.getText().toString();
            username = loginAccountNumber.getText().toString();
            // Any non-empty account number and PIN are accepted in the single-field layout.
            if(!password.isEmpty() && !username.isEmpty()) {
                TokenBody tb = new TokenBody(username, password);
                ActivityHelper.hideKeyboard(this);
                webApi.callToken(tb);
            }

        }
    }
    /*****************************************************************************************
     *  Methods for handling GetData.
     *****************************************************************************************/

    @Override
    public void onGetDataStarted() {
        // loginController is this activity, so the message is passed to showProgressDialog, which
        // only shows progressBar and does not display the text.
        loginController.showProgressDialog("Getting account data...");
    }

    @Override
    public void onGetDataFailed() {
        loginController.showToast("Login failed - try again later");
    }

    /**
     * An unauthorised response deletes the PIN and account number held by UserDetailsHelper before
     * telling the user.
     */
    @Override
    public void onUnauthorized()
    {
        UserDetailsHelper.deletePIN();
        UserDetailsHelper.deleteAccountNumber();
        loginController.showToast("Your account is not authorised to access account data");
    }

    @Override
    public void onAccountAwaitingVerification(String message)
    {
        loginController.showToast("Your account is awaiting verification");
    }

    @Override
    public void onAccountNotRegistered(String message)
    {
        loginController.showToast("Your account is not registered");
    }

    @Override
    public void onGetDataCompleted() {
        loginController.stopProgressDialog();
    }

    @Override
    public ProgressDialog getProgressDialog() {
        // Recreated if null, so callers always get a dialog.
        if(progressDialog == null)
            progressDialog = new ProgressDialog(this, R.style.ProgressDialogTheme);
        return progressDialog;
    }

    @Override
    public void showProgressDialog(final String message) {
        // Posted to the UI thread so it works when a client calls back from another thread. Skips
        // the change while the activity is finishing, and when the bar has not been bound.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!activity.isFinishing() && progressBar != null)
                    progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void stopProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                    // If hiding the bar throws, the exception text and stack trace are sent
                    // through SendErrorClient; a failure while sending is swallowed so it cannot
                    // escape the Runnable on the UI thread.
                    try {
                        progressBar.setVisibility(View.GONE);
                    } catch (Exception ex) {
                        try {
                            SendErrorBody sendErrorBody = new SendErrorBody();
                            sendErrorBody.logMessage = ex.getMessage();
                            sendErrorBody.exceptionStackTrace = Log.getStackTraceString(ex);
                            sendErrorBody.serialNumber = "YOUR_SERIAL_NUMBER";
                            sendErrorBody.logLevel = "Error";
                            SendErrorClient sendErrorClient = new SendErrorClient(sendErrorBody);
                            sendErrorClient.sendError();
                        } catch (Exception e) {
                        }
                    }

            }
        });

    }

    @Override
    public void onUnknownHostException() {
        loginController.showToast("Failed to get data");
    }

    @Override
    public void onJsonBlankOrNull()
    {
        loginController.showToast("Blank response");
    }


    @Override
    public void showToast(String message) {
        ActivityHelper.showToast(activity, message);
    }

    @Override
    public void callToken(TokenBody tokenBody) {
        // Builds a new TokenClient for each attempt, with its web API manager, account data store
        // and shared preferences from Injection and this activity as listener. Results arrive
        // through the TokenListener callbacks below.
        tokenClient = new TokenClient(tokenBody, Injection.provideWebApiManager(),
                Injection.provideAccountDataStore(), Injection.provideSharedPreferences(), tokenListener);
        tokenClient.callWebApi();
    }

    @Override
    public void callGetData() {
        // A new GetData client is obtained per call, reporting to this activity through
        // getDataListener.
        getDataClient = Injection.provideGetDataClient(getDataListener);
        getDataClient.getData();

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Works from the view that has focus, not from the changed text s. Typing a digit into
        // oneSeven finds twoSeven by searching to the right and focuses it.
        TextView currentFocus = ((TextView)this.getCurrentFocus());

        // Move focus on to the next box once a digit has been entered
        if(currentFocus != null && currentFocus.length() > 0)
        {
            View nextView = currentFocus.focusSearch(View.FOCUS_RIGHT);

            // Focus never moves on from pinFourFour. sevenSeven jumps to pinOneFour only when no
            // view is found to its right.
            if (nextView != null && !pinFourFour.isFocused())
                nextView.requestFocus();
            else if (sevenSeven.isFocused()) {
                pinOneFour.requestFocus();
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * After the token is stored, the credentials of this attempt are saved in both
     * UserDetailsHelper and the account data store, and the account number is set as an analytics
     * user property. A success log is then sent, and GetData starts only after all of this.
     */
    @Override
    public void onTokenSaved()
    {UserDetailsHelper.saveAccountNumber(username);
        UserDetailsHelper.savePIN(password);
        Injection.provideAccountDataStore().saveAccountNumber(username);
        Injection.provideAccountDataStore().savePIN(password);
        if(activity != null) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
            firebaseAnalytics.setUserProperty("account_number", username);
        }

        CreateLogBody createLogBody = new CreateLogBody("Successful login: account " + username, "LoginActivity.onTokenSaved()");
        CreateLogClient createLogClient = Injection.provideCreateLogClient(createLogBody);
        createLogClient.callWebApi();

        webApi.callGetData();
    }

    @Override
    public void onTokenFailed(int responseCode, String errorMessage) {

        // Logs the response code, the error message and the account number of the failed attempt
        // before telling the user.
        CreateLogBody createLogBody = new CreateLogBody("Response Code " + responseCode + " Error Message: " + errorMessage + " Account " + username, "LoginActivity.onTokenFailed()");
        CreateLogClient createLogClient = new CreateLogClient(createLogBody);
        createLogClient.callWebApi();

        loginController.showToast("Login failed");
    }

    @Override
    public void onTokenStarted() {
        loginController.showProgressDialog("Attempting login...");
    }

    @Override
    public void onTokenCompleted() {
        loginController.stopProgressDialog();
    }

    @Override
    public void onUsernameOrPasswordIncorrect() {

        // Sends a failure log naming the account number before the toast.
        CreateLogBody createLogBody = new CreateLogBody("Login failure: account " + username, "LoginActivity.onUsernameOrPasswordIncorrect()");
        CreateLogClient createLogClient = new CreateLogClient(createLogBody);
        createLogClient.callWebApi();

        loginController.showToast("Account number or pin incorrect");
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // Used by the seven account number boxes: clears and unmasks a box as it gains focus.
        // Unlike the PIN listener, it does not mask the box again when focus leaves.
        if (hasFocus && v instanceof EditText) {
            EditText textField = (EditText) v;
            textField.setText("");
            textField.setTransformationMethod((android.text.method.HideReturnsTransformationMethod.getInstance()));
        }
    }


    @Override
    public void onDataUpdated() {
        // Runs once GetData has updated the stored data: logs the success, then registers the
        // device's Firebase instance token with RegisterDeviceClient.
        CreateLogBody createLogBody = new CreateLogBody("GetData successful, about to start MainActivity: account " + username, "LoginActivity.onDataUpdated()");
        CreateLogClient createLogClient = Injection.provideCreateLogClient(createLogBody);
        createLogClient.callWebApi();

        String token = FirebaseInstanceId.getInstance().getToken();
        RegisterDeviceClient registerDeviceClient = new RegisterDeviceClient(token, getApplicationContext());
        // Registration errors are caught and printed, so a failed registration still lets the app
        // reach MainActivity.
        try {
            registerDeviceClient.registerDevice();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }



        // Starts MainActivity and finishes this activity, so Back does not return to the login
        // screen.
        Intent homePage = new Intent(LoginActivity.this , MainActivity.class);
        startActivity(homePage);
        finish();
    }

    @Override
    public AccountDataStoreContract getAccountDataStore() {
        return null;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void getData() {

    }

    @Override
    public void onGetDataCompleted(int fullCount, int propertyCount, String json, String clientID, String error, List<Exception> exceptions) {

    }
}
