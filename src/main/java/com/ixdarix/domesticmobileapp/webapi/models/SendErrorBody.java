/*
 * Error report sent as JSON; each public field name becomes its key.
 */
package com.ixdarix.domesticmobileapp.webapi.models;

public class SendErrorBody {

    public String serialNumber;
    public String exceptionStackTrace;
    public String logLevel;
    public String logMessage;
}
