/*
 * Holds the fields of a password-grant token request, whose username joins a fixed serial prefix
 * with the upper-cased account number.
 */
package com.ixdarix.domesticmobileapp.webapi.models;

public class TokenBody {

    public TokenBody(String accountNumber, String password){
        //Form to get token is:  serialnumber_accountnumber
        this.username = "SERIAL_NUMBER_PLACEHOLDER_" + accountNumber.toUpperCase();
        this.password = password;
    }
    public String username;
    public String password;

    public String grant_type = "password";
}
