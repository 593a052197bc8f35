/*
 * Checks the schema DatabaseHelper gives on three paths: a fresh install made by the app's own
 * start, an upgrade from a hand-built version 1 file, and an upgrade from version 15 with the
 * request tables dropped. Each path ends by inserting a default row through all sixteen DAOs and
 * counting the app's tables in sqlite_master. Robolectric gives each test a fresh app and data
 * folder, so a test sees only what the app's start and its own steps created.
 */
package com.ixdarix.domesticmobileapp.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.Dao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /**
     * Must match the file name DatabaseHelper opens; the first test checks that.
     */
    private static final String NAME = "domesticMobileAppBinman.db";
    private final Context context = RuntimeEnvironment.getApplication();

    /** Each of the sixteen tables exists and its DAO stores and reads a row. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void assertEveryTableWorks(DatabaseHelper helper) throws Exception {
        // One DAO per table, so adding a table means adding it here and raising the 16 below.
        List<Dao> daos = Arrays.asList(helper.getAccountDao(), helper.getAccountStatusDao(), helper.getBinDao(),
                helper.getHelpItemDao(), helper.getLiftDao(), helper.getTransactionDao(), helper.getParametersDao(),
                helper.getCollectionDao(), helper.getNextCollectionDao(), helper.getGroupedLiftDao(),
                helper.getPushNotificationDao(), helper.getUserDetailsDao(), helper.getPaymentDao(),
                helper.getRequestDao(), helper.getRequestTypeDao(), helper.getRequestStatusDao());
        for (Dao dao : daos) {
            // Each entity needs a no-arg constructor, and every column must accept that object's
            // default values.
            dao.create(dao.getDataClass().getDeclaredConstructor().newInstance());
            // Exactly 1, because each table starts empty here; the table name is the failure
            // message.
            assertEquals(dao.getTableName(), 1, dao.queryForAll().size());
        }
        // android_metadata and sqlite_sequence are bookkeeping tables made by Android and by
        // AUTOINCREMENT, so they are left out of the 16.
        try (Cursor tables = helper.getReadableDatabase().rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
                + " AND name NOT IN ('android_metadata', 'sqlite_sequence')", null)) {
            assertEquals(16, tables.getCount());
        }
    }

    @Test
    public void theAppsFirstStartCreatesEveryTable() throws Exception {
        // Holds only because the app's start, which Robolectric runs before the test, already
        // opened the database.
        assertTrue(context.getDatabasePath(NAME).exists());
        assertEveryTableWorks(DatabaseManager.getInstance().getHelper());
        assertEquals(NAME, DatabaseManager.getInstance().getHelper().getDatabaseName());
    }

    @Test
    public void anInstallAtVersionOneUpgradesToTheCurrentSchema() throws Exception {
        // Removes the file the app's start made, so a version 1 file can take its place.
        context.deleteDatabase(NAME);
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(NAME), null);
        old.execSQL("CREATE TABLE 'Account' (id INTEGER PRIMARY KEY AUTOINCREMENT, accountNumber VARCHAR, realVaultPayerRef VARCHAR)");
        old.execSQL("CREATE TABLE 'Transactions' (id INTEGER PRIMARY KEY AUTOINCREMENT)");
        // Bare tables holding only id, so the upgrade must add every other column the entities
        // use.
        for (String table : new String[] {"accountstatusentity", "binentity", "helpitementity", "liftentity",
                "parametersentity", "collectionentity", "nextcollectionentity", "groupedliftentity"})
            old.execSQL("CREATE TABLE " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT)");
        // A stored version of 1 makes the next helper run onUpgrade from 1 rather than onCreate.
        old.setVersion(1);
        old.close();

        // The upgrade runs at the first database access, inside assertEveryTableWorks.
        DatabaseHelper helper = new DatabaseHelper(context);
        assertEveryTableWorks(helper);
        // Fails if the upgrade didn't add these two columns to Transactions; close releases the
        // raw results.
        helper.getTransactionDao().queryRaw("SELECT transactionFilename, container FROM 'Transactions'").close();
    }

    @Test
    public void anInstallAtVersionFifteenGainsTheRequestTables() throws Exception {
        // Builds the current schema first, so that dropping the three request tables leaves
        // exactly a version-15 layout.
        DatabaseHelper fresh = new DatabaseHelper(context);
        SQLiteDatabase db = fresh.getWritableDatabase();
        for (String table : new String[] {"requestentity", "requesttypeentity", "requeststatusentity"})
            db.execSQL("DROP TABLE " + table);
        // Reopening at version 15 runs onUpgrade from 15, which has to recreate the dropped tables
        // for the count to reach 16.
        db.setVersion(15);
        // Closing makes the next helper reopen the file and read the new version.
        fresh.close();

        assertEveryTableWorks(new DatabaseHelper(context));
    }
}
