/*
 * Posts a SendErrorBody through the mobile rest service manager and logs the outcome. Nothing is
 * retried or reported back, so a lost report shows only in the log.
 */
package com.ixdarix.domesticmobileapp.webapi.clients;

import android.util.Log;

import com.ixdarix.domesticmobileapp.webapi.MobileRestServiceWebApiManager;
import com.ixdarix.domesticmobileapp.webapi.models.SendErrorBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends an error report to the mobile rest service.
 */
public class SendErrorClient implements Callback<SendErrorBody> {

    private static final String TAG = "SendErrorClient";

    SendErrorBody sendErrorBody;

    public SendErrorClient(SendErrorBody sendErrorBody) {
        this.sendErrorBody = sendErrorBody;
    }

    public void sendError() {
        // Needs MobileRestServiceWebApiManager.init to have run, because getInstance is null
        // before it; the answer is read back as a SendErrorBody.
        MobileRestServiceWebApiManager.getInstance().getWebApiInterface().sendError(sendErrorBody).enqueue(this);
    }

    @Override
    public void onResponse(Call<SendErrorBody> call, Response<SendErrorBody> response) {
        Log.i(TAG, "SendError answered " + response.code());
    }

    @Override
    public void onFailure(Call<SendErrorBody> call, Throwable t) {
        Log.e(TAG, "SendError failed", t);
    }
}
