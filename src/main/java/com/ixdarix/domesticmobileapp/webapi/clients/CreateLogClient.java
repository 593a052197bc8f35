/*
 * Sends one app log entry to the web API asynchronously, and falls back to SendErrorClient when
 * the response is not OK or the call fails. The constructor records a Firebase event at once and
 * captures the token; callWebApi then decides whether to send, and Retrofit calls back onResponse
 * or onFailure on this same object. The "MainActivityWasReached" preference ties these steps
 * together: it gates sending and is set only after a successful MainActivity message.
 */
package com.ixdarix.domesticmobileapp.webapi.clients;

import android.content.SharedPreferences;

import com.ixdarix.domesticmobileapp.App;
import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.logging.FirebaseLogger;
import com.ixdarix.domesticmobileapp.webapi.WebApiHelper;
import com.ixdarix.domesticmobileapp.webapi.WebApiInterface;
import com.ixdarix.domesticmobileapp.webapi.interfaces.WebApiContract;
import com.ixdarix.domesticmobileapp.webapi.models.CreateLogBody;
import com.ixdarix.domesticmobileapp.webapi.models.SendErrorBody;
import com.ixdarix.domesticmobileapp.webapi.models.StandardResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateLogClient implements WebApiContract, Callback<StandardResult> {

    WebApiInterface webApi = Injection.provideWebApiManager().getWebApiInterface();
    SharedPreferences sharedPreferences = Injection.provideSharedPreferences();
    String lastUpdateTime = sharedPreferences.getString("UpdateTime", "01/01/2014 12:00:00");
    String token;
    CreateLogBody createLogBody;

    public CreateLogClient(CreateLogBody createLogBody) {
        lastUpdateTime = Injection.provideAccountDataStore().getLastUpdateTime();
        token = Injection.provideToken();
        // The Firebase event is recorded for every instance, whether or not callWebApi later sends
        // the log.
        FirebaseLogger logger = new FirebaseLogger(App.getApp(),"create_log", createLogBody.message, createLogBody.logSource);
        logger.logEvent();
        this.createLogBody = createLogBody;
    }

    @Override
    public void callWebApi() {
        //If the CRS is set to generate Android logs or the user hasn't reached the
        //Main activity then the log is created.  Else the log is not created.
        if(Injection.provideSharedPreferences().getBoolean("LoggingOn",false) ||
                (createLogBody.message.contains("Reached MainActivity") &&
                !sharedPreferences.getBoolean("MainActivityWasReached", false))) {
            // enqueue returns immediately; the result arrives later in onResponse or onFailure of
            // this object.
            webApi.createLog("Bearer " + token, createLogBody).enqueue(this);
        }
    }

    @Override
    public void onResponse(Call<StandardResult> call, Response<StandardResult> response) {
        int responseCode = response.code();
        if (responseCode != WebApiHelper.RESULT_OK) {
            callSendError();
        }
        else if(responseCode== WebApiHelper.RESULT_OK && createLogBody.message.contains("Reached MainActivity")){
            // Once this is set, later "Reached MainActivity" messages are sent only while
            // LoggingOn is true.
            sharedPreferences.edit().putBoolean("MainActivityWasReached", true).apply();
        }
    }

    void callSendError(){
        SendErrorBody sendErrorBody = new SendErrorBody();
        sendErrorBody.serialNumber = "SERIAL_NUMBER_PLACEHOLDER";
        // logSource is carried in the stack-trace field, so the error record still names where the
        // log came from.
        sendErrorBody.exceptionStackTrace = createLogBody.logSource;
        sendErrorBody.logLevel = "Android DomesticMobileApp log";
        sendErrorBody.logMessage = createLogBody.message;

        SendErrorClient sendErrorClient = new SendErrorClient(sendErrorBody);
        sendErrorClient.sendError();
    }

    @Override
    public void onFailure(Call<StandardResult> call, Throwable t) {
        // A network failure takes the same fallback as a non-OK response.
        callSendError();
    }
}
