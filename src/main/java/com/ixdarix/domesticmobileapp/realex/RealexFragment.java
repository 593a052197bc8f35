/*
 * Shows a payment page inside a WebView and opens it with a form POST. onCreate reads the stored
 * account and the host of the payment_site_url resource. onCreateView then builds the POST fields,
 * picks the target URL from Company settings and posts the URL-encoded body. A WebViewClient keeps
 * links to the listed payment hosts inside the WebView, hands any other link to an external app,
 * and shows or hides the hosting activity's progress dialog around each page load. The
 * ActivityContract methods forward to the hosting activity, which onAttach also requires to
 * implement OnFragmentInteractionListener.
 */
package com.ixdarix.domesticmobileapp.realex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.database.AccountDataStore;
import com.ixdarix.domesticmobileapp.database.AccountDataStoreContract;
import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.interfaces.ActivityContract;
import com.ixdarix.domesticmobileapp.models.AccountEntity;
import com.ixdarix.domesticmobileapp.models.Company;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EncodingUtils;

public class RealexFragment extends Fragment implements ActivityContract {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = RealexFragment.class.getSimpleName();
    /**
     * Null until onCreateView runs; goBack checks for that.
     */
    public WebView webRealEx;
    public ArrayList<NameValuePair> parameters;
    AccountEntity account;

    /**
     * Holds only the host part, which shouldOverrideUrlLoading compares by suffix against each
     * link's host.
     */
    String paymentSiteHost;
    WebViewClient wvClient;
    private int amount;
    private String mParam1;
    private String mParam2;
    /**
     * Sent as the FromApp value, which becomes the string "1".
     */
    private int TRUE = 1;
    private OnFragmentInteractionListener mListener;
    private Activity activity;
    /**
     * Stores the two strings under ARG_PARAM1 and ARG_PARAM2, and onCreate reads them back.
     * onCreateView also reads an "Amount" int from the same bundle; this factory does not set it,
     * so it falls back to 0 unless a caller adds it.
     */
    public static RealexFragment newInstance(String param1, String param2) {
        RealexFragment fragment = new RealexFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before onCreateView, which dereferences account when
        // Company.newPaymentSiteUnavailable() is true.
        account = AccountDataStore.getInstance().getAccount();
        paymentSiteHost = Uri.parse(getString(R.string.payment_site_url)).getHost();

        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // Cached so onCreateView can set the screen title through it.
        activity = getActivity();
    }

    /**
     * Steps back in the WebView history only when there is an earlier page; otherwise it does
     * nothing.
     */
    public void goBack() {
        if (webRealEx != null && webRealEx.canGoBack())
            webRealEx.goBack();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_realex, container, false);
        activity.setTitle(R.string.make_payment_title);
        amount = getArguments().getInt("Amount", 0);
        webRealEx = (WebView) rootView.findViewById(R.id.webView);
        // Enabled before the first load so that scripts on the posted page run.
        webRealEx.getSettings().setJavaScriptEnabled(true);

        // make sure we load the link inside the WebView not a browser.
        wvClient = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start shows the activity's dialog with an empty message, and
                // onPageFinished below hides it again.
                showProgressDialog("");
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                super.shouldOverrideUrlLoading(view, url);
                // getHost returns null for URLs such as mailto: or javascript:, which then fall
                // through to the else branch.
                String host = Uri.parse(url).getHost();

                // Matches by suffix, so a listed host and any of its subdomains stay in the
                // WebView.
                if (host != null && (host.endsWith("realexpayments.com") ||
                        host.endsWith("payments-portal.example") ||
                        host.endsWith("payments-portal-staging.example") ||
                        host.endsWith("devportal.example") ||
                        host.endsWith(paymentSiteHost))) {
                    // This is one of our pages, load it in the WebView, by returning false.
                    return false;
                } else {
                    // This is not one of our pages, use an intent to load the URL. Returning true.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // The link is dropped if no installed app handles the URL.
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Returning true stops the WebView from loading the URL, even when no app
                    // could open it.
                    return true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                stopProgressDialog();
            }
        };

        // Rebuilt on every view creation, so fields from an earlier view are dropped.
        parameters = new ArrayList<>();

        if (Company.newPaymentSiteUnavailable()) {
            parameters.add(new BasicNameValuePair("Amount", String.valueOf(amount)));
            parameters.add(new BasicNameValuePair("FromApp", String.valueOf(TRUE)));
            parameters.add(new BasicNameValuePair("CompanyKey", Company.COMPANY_KEY));
            // Concatenating with "" turns the account number into a string whatever its type.
            parameters.add(new BasicNameValuePair("AccountNumber", account.accountNumber + ""));

            String payerRef = account.realVaultPayerRef;
            // PayerRef and PayerExists are sent together only when the reference is non-empty; a
            // null or empty reference omits both.
            if (payerRef != null && !payerRef.equals("")) {
                parameters.add(new BasicNameValuePair("PayerRef", payerRef));
                parameters.add(new BasicNameValuePair("PayerExists", "1"));
            }

            String cardRef = account.realVaultCardRef;
            // Unlike PayerRef, an empty CardRef is still sent; only null is skipped.
            if (cardRef != null)
                parameters.add(new BasicNameValuePair("CardRef", cardRef));

            parameters.add(new BasicNameValuePair("Token", Injection.provideToken()));
        } else {
            // The credentials come from the injected account data store, not from the account read
            // in onCreate.
            String username = Injection.provideAccountDataStore().getAccountNumber();
            String password = Injection.provideAccountDataStore().getPIN();

            parameters.add(new BasicNameValuePair("UserName", username));
            parameters.add(new BasicNameValuePair("Password", password));
            // The literal string "true" is sent here, not the numeric TRUE field used for FromApp.
            parameters.add(new BasicNameValuePair("RememberMe", "true"));
        }

        // Attached before postUrl so that the very first load already goes through this client.
        webRealEx.setWebViewClient(wvClient);

        String url = "";
        String paymentsName = getString(R.string.payments_name);

        // Because getPaymentMode always returns PRODUCTION, the production request base is chosen;
        // any other mode would select the staging base.
        switch (Company.getPaymentMode()) {
            case PRODUCTION:
                url = "https://payments-portal.example/Request/";
                break;
            default:
                url = "https://payments-portal-staging.example/Request/";
                break;
        }

        // The request base is used only when newPaymentSiteUnavailable is true, with payments_name
        // appended. Otherwise the switch result is discarded and the post goes to the
        // payment_site_url resource.
        url = Company.newPaymentSiteUnavailable() ? url + paymentsName : getString(R.string.payment_site_url);
        try {
            // The body is the form-encoded string from getQuery, converted to UTF-8 bytes. Every
            // Java platform supports UTF-8, so the catch below is not expected to run.
            webRealEx.postUrl(url, EncodingUtils.getBytes(getQuery(parameters), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return rootView;
    }

    /**
     * Forwards only between onAttach, which stores the listener, and onDetach, which clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time, so every hosting activity must implement the listener interface.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Joins name=value pairs with & in list order, URL-encoding each name and value as UTF-8. For
     * example, Amount=5 and FromApp=1 give Amount=5&FromApp=1, and a space is encoded as +. An
     * empty list gives an empty string, and a null name or value makes URLEncoder.encode throw a
     * NullPointerException.
     */
    private String getQuery(List<NameValuePair> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (NameValuePair pair : params) {
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }

        return result.toString();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void getData() {
        try {
            ((ActivityContract) getActivity()).getData();
        } catch (Exception e) {
        }
    }

    @Override
    public AccountDataStoreContract getAccountDataStore() {
        try {
            return ((ActivityContract) getActivity()).getAccountDataStore();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void showProgressDialog(String message) {
        try {
            ((ActivityContract) getActivity()).showProgressDialog(message);
        } catch (Exception e) {
        }
    }

    @Override
    public void stopProgressDialog() {
        try {
            ((ActivityContract) getActivity()).stopProgressDialog();
        } catch (Exception e) {
        }
    }

    @Override
    public void showToast(String message) {
        try {
            ((ActivityContract) getActivity()).showToast(message);
        } catch (Exception e) {
        }
    }

    @Override
    public ProgressDialog getProgressDialog() {
        return null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
