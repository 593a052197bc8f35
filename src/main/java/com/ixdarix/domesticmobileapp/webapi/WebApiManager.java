/*
 * Builds, for each instance, a Retrofit proxy of WebApiInterface, the package's private
 * SharedPreferences and Google sign-in options that ask for email, and hands them out through
 * WebApiManagerContract. Subclasses reuse the constructor with their own base URL and keep their
 * own instance field, so the plain init and each subclass's init must be called separately.
 * getInstance returns null until init.
 */
package com.ixdarix.domesticmobileapp.webapi;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.ixdarix.domesticmobileapp.webapi.interfaces.WebApiManagerContract;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Holds the Retrofit client for the Web API, the app's shared preferences and the Google sign-in
 * options. The system property webapi.url, when set, replaces the base URL of every manager.
 */
public class WebApiManager implements WebApiManagerContract {

    private static WebApiManager instance;

    private final WebApiInterface webApiInterface;
    private final SharedPreferences sharedPreferences;
    private final GoogleSignInOptions googleSignInOptions;

    protected WebApiManager(Application application, String baseUrl) {
        // Retrofit callbacks are posted through a main-looper Handler, so the clients' onResponse
        // and onFailure run on the UI thread and may touch views.
        final Handler mainThread = new Handler(Looper.getMainLooper());
        // Scalars is registered first, so String and primitive bodies and answers go through it,
        // while everything else, such as GetDataResult, falls through to Gson.
        webApiInterface = new Retrofit.Builder()
                .baseUrl(System.getProperty("webapi.url", baseUrl))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainThread::post)
                .build()
                .create(WebApiInterface.class);
        // The file is named after the package, so every manager instance opens the same
        // preferences.
        sharedPreferences = application.getSharedPreferences(application.getPackageName(), Context.MODE_PRIVATE);
        googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
    }

    public static void init(Application application) {
        instance = new WebApiManager(application, WebApiHelper.URL_START);
    }

    public static WebApiManager getInstance() {
        return instance;
    }

    @Override
    public WebApiInterface getWebApiInterface() {
        return webApiInterface;
    }

    @Override
    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    @Override
    public GoogleSignInOptions getGoogleSignInOptions() {
        return googleSignInOptions;
    }
}
