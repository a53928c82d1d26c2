/*
 * Stand-in for Google Play services (availability check and Google Cloud Messaging push), which
 * no registry this build uses serves and which needs an outside service. Written from this
 * app's calls: services report available and registration returns a stable local id.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private static GoogleCloudMessaging instance;

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The registration id of this install: the package name and a random UUID, made on the first
     * call and kept in SharedPreferences.
     */
    public synchronized String register(String... senderIds) throws IOException {
        SharedPreferences preferences = context.getSharedPreferences("gcm_stand_in", Context.MODE_PRIVATE);
        String registrationId = preferences.getString("registration_id", null);
        if (registrationId == null) {
            registrationId = context.getPackageName() + ":" + UUID.randomUUID();
            preferences.edit().putString("registration_id", registrationId).commit();
        }
        return registrationId;
    }

    /**
     * The "message_type" extra of a received push intent; a plain message when it is absent.
     */
    public String getMessageType(Intent intent) {
        String messageType = intent.getStringExtra("message_type");
        return messageType != null ? messageType : MESSAGE_TYPE_MESSAGE;
    }
}
