/*
 * Names two account-number box styles, ONE and SEVEN.
 */
package com.ixdarix.domesticmobileapp.models;

public enum AccountNumberBoxStyle {
    ONE, SEVEN
}
