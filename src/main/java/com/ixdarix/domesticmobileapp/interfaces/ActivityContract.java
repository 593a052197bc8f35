/*
 * MainActivity implements this. Each screen decides what the methods do, including whether the
 * progress methods use the dialog from getProgressDialog.
 */
package com.ixdarix.domesticmobileapp.interfaces;

import android.app.ProgressDialog;

import com.ixdarix.domesticmobileapp.database.AccountDataStoreContract;

/**
 * What a screen offers to the clients and fragments that work for it.
 */
public interface ActivityContract {

    void getData();

    AccountDataStoreContract getAccountDataStore();

    void showProgressDialog(String message);

    void stopProgressDialog();

    void showToast(String message);

    ProgressDialog getProgressDialog();
}
