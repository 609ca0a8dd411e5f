// Stand-in for Google Play services' GcmPubSub, written from the app's callers.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class GcmPubSub {
    private final SharedPreferences prefs;

    private GcmPubSub(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("gms_stand_in", Context.MODE_PRIVATE);
    }

    public static GcmPubSub getInstance(Context context) {
        return new GcmPubSub(context);
    }

    /**
     * Stores the topic only in local preferences under the token, sending nothing to GCM, and
     * checks just the /topics/ prefix of the name.
     */
    public void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        if (topic == null || !topic.startsWith("/topics/")) {
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        }
        String key = "topics|" + registrationToken;
        synchronized (GcmPubSub.class) {
            Set<String> topics = new HashSet<>(prefs.getStringSet(key, Collections.<String>emptySet()));
            topics.add(topic);
            if (!prefs.edit().putStringSet(key, topics).commit()) {
                throw new IOException("The subscription could not be stored");
            }
        }
    }
}
