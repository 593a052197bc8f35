/*
 * Gson fills these fields by name from the JSON. Missing fields keep Java defaults: statusCode 0,
 * loggingOn false and the rest null.
 */
package com.ixdarix.domesticmobileapp.webapi.models;

import com.ixdarix.domesticmobileapp.models.AccountEntity;

/**
 * The answer to GetData: the account's status (WebApiHelper's VERIFIED, CONFIRM_PIN or
 * NOT_REGISTERED) and message, and for a verified account its data, the server's update time and
 * whether the server wants the app's logs.
 */
public class GetDataResult {

    public int statusCode;
    public String message;
    public AccountEntity account;
    public String updateTime;
    public boolean loggingOn;
}
