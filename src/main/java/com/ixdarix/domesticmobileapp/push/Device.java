/*
 * Gson writes pushToken and platform, which starts as Android, as the body of the device
 * registration.
 */
package com.ixdarix.domesticmobileapp.push;

/**
 * The device registered with the Web API for push notifications.
 */
public class Device {

    public String pushToken;
    public String platform = "Android";

    public Device(String pushToken) {
        this.pushToken = pushToken;
    }
}
