/*
 * GetDataClient calls onGetDataStarted before sending. For every answer or failure it then calls
 * the no-argument onGetDataCompleted, followed by exactly one outcome method. It does not call the
 * six-argument overload.
 */
package com.ixdarix.domesticmobileapp.interfaces;

import java.util.List;

/**
 * Told by GetDataClient how the request for the account data went.
 */
public interface GetDataListener {

    void onGetDataStarted();

    void onGetDataCompleted();

    void onGetDataCompleted(int fullCount, int propertyCount, String json, String clientID, String error, List<Exception> exceptions);

    void onDataUpdated();

    void onGetDataFailed();

    void onUnauthorized();

    void onAccountAwaitingVerification(String message);

    void onAccountNotRegistered(String message);

    void onUnknownHostException();

    void onJsonBlankOrNull();
}
