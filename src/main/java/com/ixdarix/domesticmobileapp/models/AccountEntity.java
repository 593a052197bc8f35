/*
 * ORMLite maps this to the Account table, and Gson fills the same public fields from GetData's
 * JSON. AccountDataStore keeps only one row.
 */
package com.ixdarix.domesticmobileapp.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The logged-in account, as GetData gives it.
 */
@DatabaseTable(tableName = "Account")
public class AccountEntity {

    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField
    public String accountNumber;

    @DatabaseField
    public String realVaultPayerRef;

    @DatabaseField
    public String realVaultCardRef;
}
