/*
 * Holds the token parsed from JSON; the field name matches the access_token key.
 */
package com.ixdarix.domesticmobileapp.webapi.models;

public class TokenResult {

    public String access_token;
}
