/*
 * Reads and writes the user's details and account through ORMLite DAOs taken from the
 * DatabaseHelper, treating each table as holding at most one row. Every getter queries its table
 * again and takes the first row. Every user-detail setter loads that row, changes one field and
 * writes it back, so the other fields survive. init must run once with a DatabaseManager before
 * getInstance returns anything but null. SQL failures are rethrown as unchecked RuntimeExceptions.
 */
package com.ixdarix.domesticmobileapp.database;

import com.ixdarix.domesticmobileapp.models.AccountEntity;
import com.ixdarix.domesticmobileapp.models.UserDetailsEntity;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;
import java.util.function.Consumer;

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

    /**
     * Returns the first user-details row, or a fresh unsaved entity when the table is empty.
     * Getters then see null fields rather than a null object, and the first save inserts a row.
     */
    private UserDetailsEntity getUserDetails() {
        try {
            List<UserDetailsEntity> rows = helper.getUserDetailsDao().queryForAll();
            return rows.isEmpty() ? new UserDetailsEntity() : rows.get(0);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Read, modify, write: the change sees every saved field and sets only its own, and
     * createOrUpdate then updates the existing row or creates the first one.
     */
    private void updateUserDetails(Consumer<UserDetailsEntity> change) {
        UserDetailsEntity userDetails = getUserDetails();
        change.accept(userDetails);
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
        updateUserDetails(userDetails -> userDetails.token = token);
    }

    @Override
    public String getAccountNumber() {
        return getUserDetails().accountNumber;
    }

    @Override
    public void saveAccountNumber(String accountNumber) {
        updateUserDetails(userDetails -> userDetails.accountNumber = accountNumber);
    }

    @Override
    public String getPIN() {
        return getUserDetails().pin;
    }

    @Override
    public void savePIN(String pin) {
        updateUserDetails(userDetails -> userDetails.pin = pin);
    }

    @Override
    public String getLastUpdateTime() {
        return getUserDetails().lastUpdateTime;
    }

    @Override
    public void saveLastUpdateTime(String lastUpdateTime) {
        updateUserDetails(userDetails -> userDetails.lastUpdateTime = lastUpdateTime);
    }

    /**
     * Returns the first stored account, or null when none has been saved yet.
     */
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
            // Clears every account row before inserting, so the table keeps only the newest
            // account and getAccount's first row is that account. If create throws after the
            // delete, the old row is already gone and getAccount returns null.
            accountDao.deleteBuilder().delete();
            accountDao.create(account);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
