/*
 * ORMLite maps this to the Transactions table; each row holds a generated id, a transaction
 * filename and a container string.
 */
package com.ixdarix.domesticmobileapp.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Transactions")
public class TransactionEntity {

    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField
    public String transactionFilename;

    @DatabaseField
    public String container;
}
