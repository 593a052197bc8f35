/*
 * An ORMLite table whose rows hold only a database-generated int id.
 */
package com.ixdarix.domesticmobileapp.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class AccountStatusEntity {

    @DatabaseField(generatedId = true)
    public int id;
}
