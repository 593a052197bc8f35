/*
 * The only calendar-cell mode listed is BLOCK.
 */
package com.ixdarix.domesticmobileapp.models;

public enum CalendarCellMode {
    BLOCK
}
