/*
 * The only payment mode listed is PRODUCTION.
 */
package com.ixdarix.domesticmobileapp.models;

public enum PaymentMode {
    PRODUCTION
}
