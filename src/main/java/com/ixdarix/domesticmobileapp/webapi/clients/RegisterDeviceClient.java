/*
 * Sends a Device wrapping the push token to RegisterDevice, with the token from Injection as
 * bearer. The outcome is only written to the log and never reported to a caller.
 */
package com.ixdarix.domesticmobileapp.webapi.clients;

import android.content.Context;
import android.util.Log;

import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.push.Device;
import com.ixdarix.domesticmobileapp.webapi.WebApiHelper;
import com.ixdarix.domesticmobileapp.webapi.models.RegisterDeviceResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers this device's push token with the Web API for the logged-in account.
 */
public class RegisterDeviceClient implements Callback<RegisterDeviceResult> {

    private static final String TAG = "RegisterDeviceClient";

    String pushToken;

    public RegisterDeviceClient(String pushToken, Context context) {
        this.pushToken = pushToken;
    }

    public void registerDevice() {
        // The manager and token are looked up when registerDevice runs, not at construction, so
        // the token in force at that moment is sent.
        Injection.provideWebApiManager().getWebApiInterface()
                .registerDevice(WebApiHelper.BEARER + Injection.provideToken(), new Device(pushToken))
                .enqueue(this);
    }

    @Override
    public void onResponse(Call<RegisterDeviceResult> call, Response<RegisterDeviceResult> response) {
        // Every HTTP code, error codes included, ends here; only the code is logged, and the body
        // is not read.
        Log.i(TAG, "RegisterDevice answered " + response.code());
    }

    @Override
    public void onFailure(Call<RegisterDeviceResult> call, Throwable t) {
        Log.e(TAG, "RegisterDevice failed", t);
    }
}
