/*
 * TokenClient calls onTokenStarted first, then onTokenCompleted on every answer or failure, then
 * one of the remaining three.
 */
package com.ixdarix.domesticmobileapp.interfaces;

/**
 * Told by TokenClient how the request for a token went.
 */
public interface TokenListener {

    void onTokenStarted();

    void onTokenCompleted();

    void onTokenSaved();

    void onUsernameOrPasswordIncorrect();

    void onTokenFailed(int responseCode, String errorMessage);
}
