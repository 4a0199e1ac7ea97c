// Stands in for Google's push service (GCM), which is not available here, so that the app's code
// runs without it. Registration answers at once, with no network, an id derived from its input.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

/**
 * Registration entry point: register gives the same id for the same sender ids and app.
 */
public class GoogleCloudMessaging {

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    /**
     * Returns "senderIds:package:hash"; no sender id fails as Google's service does.
     */
    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0 || senderIds[0] == null || senderIds[0].length() == 0) {
            throw new IOException("INVALID_SENDER");
        }
        StringBuilder senders = new StringBuilder();
        for (String senderId : senderIds) {
            if (senders.length() > 0) {
                senders.append(',');
            }
            senders.append(senderId);
        }
        String source = senders + ":" + context.getPackageName();
        return source + ":" + Integer.toHexString(source.hashCode());
    }
}
