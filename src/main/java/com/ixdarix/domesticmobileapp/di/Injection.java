/*
 * Static wiring point that sets up the app's singletons once and then hands out shared instances
 * or builds clients from them. init must run first with the Application, because the provide
 * methods read the singletons it initialises. Most providers go through the WebApiManager
 * instance, which supplies the Google sign-in options and the SharedPreferences used elsewhere,
 * and the account data store supplies the token.
 */
package com.ixdarix.domesticmobileapp.di;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;

import com.ixdarix.domesticmobileapp.database.AccountDataStore;
import com.ixdarix.domesticmobileapp.database.AccountDataStoreContract;
import com.ixdarix.domesticmobileapp.database.DatabaseManager;
import com.ixdarix.domesticmobileapp.interfaces.GetDataListener;
import com.ixdarix.domesticmobileapp.webapi.MobileRestServiceWebApiManager;
import com.ixdarix.domesticmobileapp.webapi.StagingWebApiManager;
import com.ixdarix.domesticmobileapp.webapi.WebApiManager;
import com.ixdarix.domesticmobileapp.webapi.clients.CreateLogClient;
import com.ixdarix.domesticmobileapp.webapi.clients.GetDataClient;
import com.ixdarix.domesticmobileapp.webapi.interfaces.GetDataContract;
import com.ixdarix.domesticmobileapp.webapi.interfaces.WebApiContract;
import com.ixdarix.domesticmobileapp.webapi.interfaces.WebApiManagerContract;
import com.ixdarix.domesticmobileapp.webapi.models.CreateLogBody;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;

public class Injection {

    /**
     * Process-wide mutable flag; it starts true on every process start because nothing here
     * persists it.
     */
    public static boolean updateNeededSinceStorageSwitch = true;

    public static void init(Application application) {
        // DatabaseManager must be initialised before AccountDataStore, because the data store is
        // built from its instance.
        DatabaseManager.init(application);
        AccountDataStore.init(DatabaseManager.getInstance());
        WebApiManager.init(application);
        StagingWebApiManager.init(application);
        MobileRestServiceWebApiManager.init(application);
    }

    public static CreateLogClient provideCreateLogClient(CreateLogBody createLogBody) {
        return new CreateLogClient(createLogBody);
    }

    public static GoogleApiClient provideGoogleApiClient(Context context, FragmentActivity fragmentActivity, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        // The client is auto-managed by the given activity and registers the Google sign-in API
        // with options taken from WebApiManager.
        return new GoogleApiClient.Builder(context)
                .enableAutoManage(fragmentActivity, connectionFailedListener)
                .addApi(Auth.GOOGLE_SIGN_IN_API, provideWebApiManager().getGoogleSignInOptions())
                .build();
    }

    public static AccountDataStoreContract provideAccountDataStore() {
        return AccountDataStore.getInstance();
    }

    public static WebApiManagerContract provideWebApiManager() {
        return WebApiManager.getInstance();
    }

    public static SharedPreferences provideSharedPreferences() {
        // These preferences come from the WebApiManager singleton, so they are only available
        // after init.
        return provideWebApiManager().getSharedPreferences();
    }

    public static GetDataContract provideGetDataClient(GetDataListener listener) {
        // Each call builds a new client that shares the singleton manager, data store and
        // preferences.
        return new GetDataClient(listener, provideWebApiManager(), provideAccountDataStore(), provideSharedPreferences());
    }

    public static String provideToken(){
        return provideAccountDataStore().getToken();
    }
}
