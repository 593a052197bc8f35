/*
 * Sends the stored token and last update time to GetData and turns the answer into listener calls.
 * The listener hears onGetDataStarted before the request, then onGetDataCompleted first in both
 * callbacks, then exactly one outcome. Only a verified answer changes state: it replaces the
 * stored account, records the server's update time for the next request and saves the LoggingOn
 * flag. With WebApiManager, the listener calls arrive on the main thread.
 */
package com.ixdarix.domesticmobileapp.webapi.clients;

import android.content.SharedPreferences;

import com.ixdarix.domesticmobileapp.database.AccountDataStoreContract;
import com.ixdarix.domesticmobileapp.interfaces.GetDataListener;
import com.ixdarix.domesticmobileapp.webapi.WebApiHelper;
import com.ixdarix.domesticmobileapp.webapi.interfaces.GetDataContract;
import com.ixdarix.domesticmobileapp.webapi.interfaces.WebApiManagerContract;
import com.ixdarix.domesticmobileapp.webapi.models.GetDataResult;

import java.io.EOFException;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the account data with the stored token and, for a verified account, stores it.
 */
public class GetDataClient implements GetDataContract, Callback<GetDataResult> {

    GetDataListener listener;
    WebApiManagerContract webApiManager;
    AccountDataStoreContract accountDataStore;
    SharedPreferences sharedPreferences;

    public GetDataClient(GetDataListener listener, WebApiManagerContract webApiManager,
                         AccountDataStoreContract accountDataStore, SharedPreferences sharedPreferences) {
        this.listener = listener;
        this.webApiManager = webApiManager;
        this.accountDataStore = accountDataStore;
        this.sharedPreferences = sharedPreferences;
    }

    @Override
    public void getData() {
        listener.onGetDataStarted();
        // The token follows WebApiHelper.BEARER in the authorization value; a null token becomes
        // the text null after the prefix.
        webApiManager.getWebApiInterface()
                .getData(WebApiHelper.BEARER + accountDataStore.getToken(), accountDataStore.getLastUpdateTime())
                .enqueue(this);
    }

    @Override
    public void onResponse(Call<GetDataResult> call, Response<GetDataResult> response) {
        listener.onGetDataCompleted();
        GetDataResult result = response.body();
        // 401 is checked before isSuccessful, so a rejected token reaches onUnauthorized rather
        // than the general failure.
        if (response.code() == 401) {
            listener.onUnauthorized();
        } else if (!response.isSuccessful()) {
            listener.onGetDataFailed();
        } else if (result == null) {
            listener.onJsonBlankOrNull();
        } else if (result.statusCode == WebApiHelper.NOT_REGISTERED) {
            listener.onAccountNotRegistered(result.message);
        } else if (result.statusCode == WebApiHelper.CONFIRM_PIN) {
            listener.onAccountAwaitingVerification(result.message);
        } else if (result.statusCode == WebApiHelper.VERIFIED) {
            // The account is saved before the update time. If saveAccount throws, the old update
            // time stays and the next request asks from there again.
            accountDataStore.saveAccount(result.account);
            accountDataStore.saveLastUpdateTime(result.updateTime);
            // apply updates the value in memory at once and writes it to disk in the background.
            sharedPreferences.edit().putBoolean("LoggingOn", result.loggingOn).apply();
            listener.onDataUpdated();
        } else {
            listener.onGetDataFailed();
        }
    }

    @Override
    public void onFailure(Call<GetDataResult> call, Throwable t) {
        listener.onGetDataCompleted();
        // An UnknownHostException means the host name could not be resolved, for example without a
        // network. Any other transport or parse error falls to onGetDataFailed.
        if (t instanceof UnknownHostException) {
            listener.onUnknownHostException();
        } else if (t instanceof EOFException) {
            // An empty body: Gson reaches the end of input before any JSON.
            listener.onJsonBlankOrNull();
        } else {
            listener.onGetDataFailed();
        }
    }
}
