/*
 * Carries a message and the code location it comes from, set once in the constructor, for the
 * create-log request.
 */
package com.ixdarix.domesticmobileapp.webapi.models;

public class CreateLogBody {

    public String message;
    public String logSource;

    public CreateLogBody(String message, String logSource) {
        this.message = message;
        this.logSource = logSource;
    }
}
