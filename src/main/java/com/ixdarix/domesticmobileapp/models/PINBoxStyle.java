/*
 * Names two PIN box styles, ONE and FOUR.
 */
package com.ixdarix.domesticmobileapp.models;

public enum PINBoxStyle {
    ONE, FOUR
}
