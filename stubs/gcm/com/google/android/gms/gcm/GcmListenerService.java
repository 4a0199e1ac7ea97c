// Stands in for Google's push service (GCM), which is not available here, so that the app's code
// runs without it. Push delivery has no host: whoever plays it calls onMessageReceived directly.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Base of the app's push message handler; a subclass overrides onMessageReceived.
 */
public abstract class GcmListenerService extends Service {

    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
