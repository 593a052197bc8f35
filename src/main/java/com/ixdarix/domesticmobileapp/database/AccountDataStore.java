package com.ixdarix.domesticmobileapp.database;

import com.ixdarix.domesticmobileapp.models.AccountEntity;
import com.ixdarix.domesticmobileapp.models.UserDetailsEntity;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * Keeps the logged-in user's details (one UserDetailsEntity row) and account (one AccountEntity
 * row) in the database.
 */
public class AccountDataStore implements AccountDataStoreContract {

    private static AccountDataStore instance;

    private final DatabaseHelper helper;

    private AccountDataStore(DatabaseManager databaseManager) {
        helper = databaseManager.getHelper();
    }

    public static void init(DatabaseManager databaseManager) {
        instance = new AccountDataStore(databaseManager);
    }

    public static AccountDataStore getInstance() {
        return instance;
    }

    private UserDetailsEntity getUserDetails() {
        try {
            List<UserDetailsEntity> rows = helper.getUserDetailsDao().queryForAll();
            return rows.isEmpty() ? new UserDetailsEntity() : rows.get(0);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    private void saveUserDetails(UserDetailsEntity userDetails) {
        try {
            helper.getUserDetailsDao().createOrUpdate(userDetails);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String getToken() {
        return getUserDetails().token;
    }

    @Override
    public void saveToken(String token) {
        UserDetailsEntity userDetails = getUserDetails();
        userDetails.token = token;
        saveUserDetails(userDetails);
    }

    @Override
    public String getAccountNumber() {
        return getUserDetails().accountNumber;
    }

    @Override
    public void saveAccountNumber(String accountNumber) {
        UserDetailsEntity userDetails = getUserDetails();
        userDetails.accountNumber = accountNumber;
        saveUserDetails(userDetails);
    }

    @Override
    public String getPIN() {
        return getUserDetails().pin;
    }

    @Override
    public void savePIN(String pin) {
        UserDetailsEntity userDetails = getUserDetails();
        userDetails.pin = pin;
        saveUserDetails(userDetails);
    }

    @Override
    public String getLastUpdateTime() {
        return getUserDetails().lastUpdateTime;
    }

    @Override
    public void saveLastUpdateTime(String lastUpdateTime) {
        UserDetailsEntity userDetails = getUserDetails();
        userDetails.lastUpdateTime = lastUpdateTime;
        saveUserDetails(userDetails);
    }

    @Override
    public AccountEntity getAccount() {
        try {
            List<AccountEntity> rows = helper.getAccountDao().queryForAll();
            return rows.isEmpty() ? null : rows.get(0);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void saveAccount(AccountEntity account) {
        try {
            Dao<AccountEntity, Integer> accountDao = helper.getAccountDao();
            accountDao.deleteBuilder().delete();
            accountDao.create(account);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
