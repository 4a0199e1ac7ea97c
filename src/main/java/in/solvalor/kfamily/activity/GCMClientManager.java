package in.solvalor.kfamily.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Gets this device's GCM registration id for the project number. The id is kept in its own
 * preference file, so only the first call registers; later calls answer the stored id.
 */
public class GCMClientManager {
    public static final String TAG = "GCMClientManager";
    private static final String PREF_FILE = "GCMClientManager";
    private static final String PROPERTY_REG_ID = "registration_id";

    private Activity activity;
    private String projectNumber;

    public static abstract class RegistrationCompletedHandler {
        public abstract void onSuccess(String registrationId, boolean isNewRegistration);

        public void onFailure(String ex) {
            // If there is an error, don't just keep trying to register.
            Log.e(TAG, "GCM registration failed: " + ex);
        }
    }

    public GCMClientManager(Activity activity, String projectNumber) {
        this.activity = activity;
        this.projectNumber = projectNumber;
    }

    /**
     * Answers the stored id at once (isNewRegistration false); otherwise registers off the main
     * thread and answers on the main thread.
     */
    public void registerIfNeeded(final RegistrationCompletedHandler handler) {
        String regId = getPreferences().getString(PROPERTY_REG_ID, "");
        if (regId.equals("")) {
            new RegisterTask(handler).execute(projectNumber);
        } else {
            handler.onSuccess(regId, false);
        }
    }

    private SharedPreferences getPreferences() {
        return activity.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    private class RegisterTask extends AsyncTask<String, Void, String> {
        RegistrationCompletedHandler handler;
        String errorMsg;

        RegisterTask(RegistrationCompletedHandler _handler) {
            handler = _handler;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(activity);
                return gcm.register(params[0]);
            } catch (IOException ex) {
                errorMsg = ex.getMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String regId) {
            if (regId == null) {
                handler.onFailure(errorMsg);
                return;
            }
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putString(PROPERTY_REG_ID, regId);
            editor.commit();
            handler.onSuccess(regId, true);
        }
    }
}
