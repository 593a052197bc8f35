/*
 * Lets clients take any source of the Retrofit interface, preferences and sign-in options;
 * WebApiManager and its subclasses implement it.
 */
package com.ixdarix.domesticmobileapp.webapi.interfaces;

import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.ixdarix.domesticmobileapp.webapi.WebApiInterface;

public interface WebApiManagerContract {

    WebApiInterface getWebApiInterface();

    SharedPreferences getSharedPreferences();

    GoogleSignInOptions getGoogleSignInOptions();
}
