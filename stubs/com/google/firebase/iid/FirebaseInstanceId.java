package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase Instance ID (a push service is not rebuilt). The served firebase-iid 21.1.0 does not
 * run here: its components are found only through the entries its library manifest merges into the app's (no
 * merge here), and its token comes from Google's servers. This one hands out one registration token, made at
 * random once per process.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
