/*
 * Opens the app's SQLite database through OrmLite and creates, upgrades and hands out data access
 * objects for its sixteen entity tables. A fresh install goes through onCreate, which builds every
 * table in its current form. An existing database whose stored version is below DATABASE_VERSION
 * goes through onUpgrade, which replays the schema steps it lacks. Callers get DAOs from the
 * getters, which create each one on first use and cache it in a field, and close() releases the
 * connection and clears most of those cached references.
 */
package com.ixdarix.domesticmobileapp.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.models.AccountEntity;
import com.ixdarix.domesticmobileapp.models.AccountStatusEntity;
import com.ixdarix.domesticmobileapp.models.BinEntity;
import com.ixdarix.domesticmobileapp.models.CollectionEntity;
import com.ixdarix.domesticmobileapp.models.GroupedLiftEntity;
import com.ixdarix.domesticmobileapp.models.HelpItemEntity;
import com.ixdarix.domesticmobileapp.models.LiftEntity;
import com.ixdarix.domesticmobileapp.models.NextCollectionEntity;
import com.ixdarix.domesticmobileapp.models.ParametersEntity;
import com.ixdarix.domesticmobileapp.models.PaymentEntity;
import com.ixdarix.domesticmobileapp.models.PushNotificationEntity;
import com.ixdarix.domesticmobileapp.models.RequestEntity;
import com.ixdarix.domesticmobileapp.models.RequestStatusEntity;
import com.ixdarix.domesticmobileapp.models.RequestTypeEntity;
import com.ixdarix.domesticmobileapp.models.TransactionEntity;
import com.ixdarix.domesticmobileapp.models.UserDetailsEntity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String TAG = "DatabaseHelper";

    /**
     * Database file name; changing it makes the app open a separate, empty database instead of
     * migrating the existing one.
     */
    private static final String DATABASE_NAME = "domesticMobileAppBinman.db";
    /**
     * Schema version passed to the open helper; raising it makes onUpgrade run with the stored
     * version as oldVersion, so any schema change needs a matching oldVersion < N block there.
     */
    private static final int DATABASE_VERSION = 16;

    /**
     * DAO cache fields stay null until the matching getter or onUpgrade fills them, and are reused
     * afterwards.
     */
    private Dao<AccountEntity, Integer> accountDao = null;
    private Dao<AccountStatusEntity, Integer> accountStatusDao = null;
    private Dao<BinEntity, Integer> binDao = null;
    private Dao<HelpItemEntity, Integer> helpItemDao = null;
    private Dao<LiftEntity, Integer> liftDao = null;
    private Dao<TransactionEntity, Integer> transactionDao = null;
    private Dao<ParametersEntity, Integer> parametersDao = null;
    private Dao<CollectionEntity, Integer> collectionDao = null;
    private Dao<NextCollectionEntity, Integer> nextCollectionDao = null;
    private Dao<GroupedLiftEntity, Integer> groupedLiftDao = null;
    /**
     * Unlike the other DAOs, push notifications are keyed by Long rather than Integer.
     */
    private Dao<PushNotificationEntity, Long> pushNotificationDao = null;
    private Dao<UserDetailsEntity, Integer> userDetailsDao = null;
    private Dao<PaymentEntity, Integer> paymentDao = null;

    private Dao<RequestEntity, Integer> requestDao = null;

    private Dao<RequestTypeEntity, Integer> requestTypeDao = null;

    private Dao<RequestStatusEntity, Integer> requestStatusDao = null;

    public DatabaseHelper(Context context) {
        // The null argument is the cursor factory, and R.raw.ormlite_config is the raw resource id
        // of OrmLite's table configuration file.
        super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        // Runs only when the database file does not yet exist, so the tables are created directly
        // at the current schema and none of the onUpgrade steps apply.
        try {
            Log.i(TAG, "onCreate");
            TableUtils.createTable(connectionSource, AccountEntity.class);
            TableUtils.createTable(connectionSource, AccountStatusEntity.class);
            TableUtils.createTable(connectionSource, BinEntity.class);
            TableUtils.createTable(connectionSource, HelpItemEntity.class);
            TableUtils.createTable(connectionSource, LiftEntity.class);
            TableUtils.createTable(connectionSource, TransactionEntity.class);
            TableUtils.createTable(connectionSource, ParametersEntity.class);
            TableUtils.createTable(connectionSource, CollectionEntity.class);
            TableUtils.createTable(connectionSource, NextCollectionEntity.class);
            TableUtils.createTable(connectionSource, GroupedLiftEntity.class);
            TableUtils.createTable(connectionSource, PushNotificationEntity.class);
            TableUtils.createTable(connectionSource, UserDetailsEntity.class);
            TableUtils.createTable(connectionSource, PaymentEntity.class);
            TableUtils.createTable(connectionSource, RequestEntity.class);
            TableUtils.createTable(connectionSource, RequestTypeEntity.class);
            TableUtils.createTable(connectionSource, RequestStatusEntity.class);
        } catch (SQLException e) {
            // A failure here is logged, reported to Crashlytics and rethrown unchecked, so opening
            // the database fails instead of going on with only some tables created.
            Log.e(TAG, "Can't create database", e);
            Crashlytics.logException(e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            Log.i(TAG, "onUpgrade");
            // The DAOs used for raw SQL below are fetched first, because the version blocks call
            // executeRaw on them.
            if (accountDao == null) {
                accountDao = getDao(AccountEntity.class);
            }
            if (liftDao == null) {
                liftDao = getDao(LiftEntity.class);
            }
            if (transactionDao == null) {
                transactionDao = getDao(TransactionEntity.class);
            }
            if(paymentDao == null) {
                paymentDao = getDao(PaymentEntity.class);
            }
            // version 1 -> 2
            if (oldVersion < 2) {
                // Adds the column in place, so existing Account rows are kept.
                accountDao.executeRaw("ALTER TABLE 'Account' ADD COLUMN realVaultCardRef VARCHAR;");
            }
            // The version blocks are separate ifs rather than else-ifs, so each one runs in order
            // for an old database. For example, oldVersion 3 runs the <4, <5, <6, <7, <8, <9 and
            // <16 blocks. Dropping here deletes all Lift and Account rows.
            if (oldVersion < 4) {
                TableUtils.dropTable(connectionSource, LiftEntity.class, true);
                TableUtils.dropTable(connectionSource, AccountEntity.class, true);
                TableUtils.createTable(connectionSource, AccountEntity.class);
                TableUtils.createTable(connectionSource, LiftEntity.class);
            }
            // A database at version 4 gets this table created and then, in the next block, dropped
            // and recreated empty.
            if (oldVersion < 5) {
                TableUtils.createTable(connectionSource, PushNotificationEntity.class);
            }
            if (oldVersion < 6) {
                TableUtils.dropTable(connectionSource, PushNotificationEntity.class, true);
                TableUtils.createTable(connectionSource, PushNotificationEntity.class);
            }
            if (oldVersion < 7) {
                TableUtils.createTable(connectionSource, UserDetailsEntity.class);
            }
            if (oldVersion < 8) {
                // Raw ALTERs add the two columns while keeping the existing Transactions rows.
                transactionDao.executeRaw("ALTER TABLE 'Transactions' ADD COLUMN transactionFilename VARCHAR;");
                transactionDao.executeRaw("ALTER TABLE 'Transactions' ADD COLUMN container VARCHAR;");
            }
            if (oldVersion < 9) {
                TableUtils.createTable(connectionSource, PaymentEntity.class);
            }
            // Databases at versions 9 through 15 run only this block.
            if (oldVersion < 16) {
                TableUtils.createTable(connectionSource, RequestEntity.class);
                TableUtils.createTable(connectionSource, RequestTypeEntity.class);
                TableUtils.createTable(connectionSource, RequestStatusEntity.class);
            }
            // After the schema steps, the request DAOs are cached so later getters return them
            // without another lookup.
            if (requestDao == null) {
                requestDao = getDao(RequestEntity.class);
            }
            if (requestTypeDao == null) {
                requestTypeDao = getDao(RequestTypeEntity.class);
            }
            if (requestStatusDao == null) {
                requestStatusDao = getDao(RequestStatusEntity.class);
            }
        } catch (SQLException e) {
            // An upgrade failure is logged and rethrown unchecked so the open aborts; unlike
            // onCreate, it is not reported to Crashlytics.
            Log.e(TAG, "Can't alter database", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Fetches the DAO from OrmLite on the first call and returns the cached instance afterwards;
     * every getter below follows the same pattern and may throw SQLException from that first
     * lookup.
     */
    public Dao<RequestTypeEntity, Integer> getRequestTypeDao() throws SQLException {
        if (requestTypeDao == null) {
            requestTypeDao = getDao(RequestTypeEntity.class);
        }
        return requestTypeDao;
    }

    public Dao<RequestStatusEntity, Integer> getRequestStatusDao() throws SQLException {
        if (requestStatusDao == null) {
            requestStatusDao = getDao(RequestStatusEntity.class);
        }
        return requestStatusDao;
    }

    public Dao<RequestEntity, Integer> getRequestDao() throws SQLException {
        if (requestDao == null) {
            requestDao = getDao(RequestEntity.class);
        }
        return requestDao;
    }

    public Dao<AccountEntity, Integer> getAccountDao() throws SQLException {
        if (accountDao == null) {
            accountDao = getDao(AccountEntity.class);
        }
        return accountDao;
    }

    public Dao<UserDetailsEntity, Integer> getUserDetailsDao() throws SQLException {
        if (userDetailsDao == null) {
            userDetailsDao = getDao(UserDetailsEntity.class);
        }
        return userDetailsDao;
    }

    public Dao<AccountStatusEntity, Integer> getAccountStatusDao() throws SQLException {
        if (accountStatusDao == null) {
            accountStatusDao = getDao(AccountStatusEntity.class);
        }
        return accountStatusDao;
    }

    public Dao<BinEntity, Integer> getBinDao() throws SQLException {
        if (binDao == null) {
            binDao = getDao(BinEntity.class);
        }
        return binDao;
    }

    public Dao<HelpItemEntity, Integer> getHelpItemDao() throws SQLException {
        if (helpItemDao == null) {
            helpItemDao = getDao(HelpItemEntity.class);
        }
        return helpItemDao;
    }

    public Dao<LiftEntity, Integer> getLiftDao() throws SQLException {
        if (liftDao == null) {
            liftDao = getDao(LiftEntity.class);
        }
        return liftDao;
    }

    public Dao<TransactionEntity, Integer> getTransactionDao() throws SQLException {
        if (transactionDao == null) {
            transactionDao = getDao(TransactionEntity.class);
        }
        return transactionDao;
    }

    public Dao<ParametersEntity, Integer> getParametersDao() throws SQLException {
        if (parametersDao == null) {
            parametersDao = getDao(ParametersEntity.class);
        }
        return parametersDao;
    }

    public Dao<CollectionEntity, Integer> getCollectionDao() throws SQLException {
        if (collectionDao == null) {
            collectionDao = getDao(CollectionEntity.class);
        }
        return collectionDao;
    }

    public Dao<NextCollectionEntity, Integer> getNextCollectionDao() throws SQLException {
        if (nextCollectionDao == null) {
            nextCollectionDao = getDao(NextCollectionEntity.class);
        }
        return nextCollectionDao;
    }

    public Dao<GroupedLiftEntity, Integer> getGroupedLiftDao() throws SQLException {
        if (groupedLiftDao == null) {
            groupedLiftDao = getDao(GroupedLiftEntity.class);
        }
        return groupedLiftDao;
    }

    /**
     * The only getter that returns a DAO with a Long id type.
     */
    public Dao<PushNotificationEntity, Long> getPushNotificationDao() throws SQLException {
        if (pushNotificationDao == null) {
            pushNotificationDao = getDao(PushNotificationEntity.class);
        }
        return pushNotificationDao;
    }

    public Dao<PaymentEntity, Integer> getPaymentDao() throws SQLException {
        if(paymentDao == null){
            paymentDao = getDao(PaymentEntity.class);
        }
        return paymentDao;
    }

    @Override
    public void close() {
        // The helper is closed first, and then the cached references are cleared so the next
        // getter call fetches a fresh DAO.
        super.close();
        // accountStatusDao, collectionDao, nextCollectionDao, pushNotificationDao and
        // userDetailsDao are not reset here, so they stay cached across close().
        accountDao = null;
        binDao = null;
        helpItemDao = null;
        liftDao = null;
        transactionDao = null;
        parametersDao = null;
        groupedLiftDao = null;
        paymentDao = null;
        requestDao = null;
        requestTypeDao = null;
        requestStatusDao = null;
    }
}
