/*
 * Static shortcuts to the AccountDataStore singleton, so AccountDataStore.init must have run
 * first. Deleting saves null into the field rather than removing the row, so the token and the
 * other details stay.
 */
package com.ixdarix.domesticmobileapp.userdetails;

import com.ixdarix.domesticmobileapp.database.AccountDataStore;

/**
 * Saves and deletes the user's account number and PIN, in the same place AccountDataStore keeps
 * them.
 */
public class UserDetailsHelper {

    public static void saveAccountNumber(String accountNumber) {
        AccountDataStore.getInstance().saveAccountNumber(accountNumber);
    }

    public static void savePIN(String pin) {
        AccountDataStore.getInstance().savePIN(pin);
    }

    public static void deleteAccountNumber() {
        AccountDataStore.getInstance().saveAccountNumber(null);
    }

    public static void deletePIN() {
        AccountDataStore.getInstance().savePIN(null);
    }
}
