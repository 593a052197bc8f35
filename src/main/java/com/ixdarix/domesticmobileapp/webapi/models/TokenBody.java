package com.ixdarix.domesticmobileapp.webapi.models;

public class TokenBody {

    public TokenBody(String subdomain, String password){
        //Form to get token is:  serialnumber_companyname
        this.username = "SERIAL_NUMBER_PLACEHOLDER_" + subdomain.toUpperCase();
        this.password = password;
    }
    public String username;
    public String password;

    public String grant_type = "password";
}
