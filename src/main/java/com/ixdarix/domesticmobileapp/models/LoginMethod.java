/*
 * The only login method listed is ACCOUNT_NUMBER_AND_PIN.
 */
package com.ixdarix.domesticmobileapp.models;

public enum LoginMethod {
    ACCOUNT_NUMBER_AND_PIN
}
