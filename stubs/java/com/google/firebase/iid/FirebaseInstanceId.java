// Stand-in for Firebase Instance ID, which no reachable registry serves: the push token is an id
// made at random when the app first asks for it, and nothing is registered anywhere.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /**
     * Never null here; the real getToken may return null.
     */
    public String getToken() {
        return token;
    }
}
