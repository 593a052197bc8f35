/*
 * Declares the store for the token, account number, PIN, last update time and account.
 * GetDataClient and TokenClient take this type rather than AccountDataStore itself.
 */
package com.ixdarix.domesticmobileapp.database;

import com.ixdarix.domesticmobileapp.models.AccountEntity;

public interface AccountDataStoreContract {

    String getToken();

    void saveToken(String token);

    String getAccountNumber();

    void saveAccountNumber(String accountNumber);

    String getPIN();

    void savePIN(String pin);

    String getLastUpdateTime();

    void saveLastUpdateTime(String lastUpdateTime);

    AccountEntity getAccount();

    void saveAccount(AccountEntity account);
}
