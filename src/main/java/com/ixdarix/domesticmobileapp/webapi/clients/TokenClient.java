/*
 * Sends grant_type, username and password from the TokenBody to the token endpoint and, on
 * success, stores access_token before telling the listener. The listener hears onTokenStarted
 * before sending and onTokenCompleted first in both callbacks. Then it hears exactly one of
 * onTokenSaved, onUsernameOrPasswordIncorrect or onTokenFailed.
 */
package com.ixdarix.domesticmobileapp.webapi.clients;

import android.content.SharedPreferences;

import com.ixdarix.domesticmobileapp.database.AccountDataStoreContract;
import com.ixdarix.domesticmobileapp.interfaces.TokenListener;
import com.ixdarix.domesticmobileapp.webapi.WebApiHelper;
import com.ixdarix.domesticmobileapp.webapi.interfaces.WebApiContract;
import com.ixdarix.domesticmobileapp.webapi.interfaces.WebApiManagerContract;
import com.ixdarix.domesticmobileapp.webapi.models.TokenBody;
import com.ixdarix.domesticmobileapp.webapi.models.TokenResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the Web API for a token with an account number and PIN, and keeps the token it gives.
 */
public class TokenClient implements WebApiContract, Callback<TokenResult> {

    TokenBody tokenBody;
    WebApiManagerContract webApiManager;
    AccountDataStoreContract accountDataStore;
    TokenListener listener;

    public TokenClient(TokenBody tokenBody, WebApiManagerContract webApiManager, AccountDataStoreContract accountDataStore,
                       SharedPreferences sharedPreferences, TokenListener listener) {
        this.tokenBody = tokenBody;
        this.webApiManager = webApiManager;
        this.accountDataStore = accountDataStore;
        this.listener = listener;
    }

    @Override
    public void callWebApi() {
        listener.onTokenStarted();
        // The three TokenBody fields go as separate arguments, not as one serialised object.
        webApiManager.getWebApiInterface().token(tokenBody.grant_type, tokenBody.username, tokenBody.password).enqueue(this);
    }

    @Override
    public void onResponse(Call<TokenResult> call, Response<TokenResult> response) {
        listener.onTokenCompleted();
        // Needs both the OK code and a body; an OK answer with no body falls through to the later
        // branches.
        if (response.code() == WebApiHelper.RESULT_OK && response.body() != null) {
            // Saved before onTokenSaved, so a request the listener starts next, such as
            // GetDataClient's, reads the new token from the store.
            accountDataStore.saveToken(response.body().access_token);
            listener.onTokenSaved();
        } else if (response.code() == 400) {
            // The server's answer to a wrong account number or PIN (invalid_grant).
            listener.onUsernameOrPasswordIncorrect();
        } else {
            // Any other code, such as 500, is passed on with the HTTP reason phrase.
            listener.onTokenFailed(response.code(), response.message());
        }
    }

    @Override
    public void onFailure(Call<TokenResult> call, Throwable t) {
        listener.onTokenCompleted();
        // Code 0 marks a failure with no HTTP answer, such as no network, and the message may be
        // null.
        listener.onTokenFailed(0, t.getMessage());
    }
}
