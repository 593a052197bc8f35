/*
 * ORMLite maps this to one table, in which AccountDataStore keeps a single row and rewrites it one
 * field at a time. Every string field stays null until it is saved.
 */
package com.ixdarix.domesticmobileapp.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The logged-in user's account number, PIN, token and time of the last data update.
 */
@DatabaseTable
public class UserDetailsEntity {

    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField
    public String accountNumber;

    @DatabaseField
    public String pin;

    @DatabaseField
    public String token;

    @DatabaseField
    public String lastUpdateTime;
}
