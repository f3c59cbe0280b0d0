/*
 * Posts a URL-encoded form with the given package name and the device's ANDROID_ID to the
 * add_token endpoint under Apis.Host, on AsyncTask's background thread. Only the first argument is
 * used. The response code is logged, and the body is never read.
 */
package animation.photosketch.gcm_notification;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;

import animation.photosketch.moreapps.Apis;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends this install's token to the apps server: the form fields "package" (the argument) and
 * "token" (the device's ANDROID_ID), posted off the main thread. A failure is only logged.
 */
public class SendAppToken extends AsyncTask<String, Void, Void> {
    private final Context context;

    public SendAppToken(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(String... packageNames) {
        // String.valueOf below turns a null id into the text "null", so encoding does not throw on
        // it.
        String token = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            String form = "package=" + URLEncoder.encode(packageNames[0], "UTF-8")
                    + "&token=" + URLEncoder.encode(String.valueOf(token), "UTF-8");
            HttpURLConnection connection = (HttpURLConnection) new URL(Apis.Host + "add_token").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
            // getResponseCode sends the request and waits for the status, so the post is completed
            // here even though the body is never read.
            Log.d("SendAppToken", "add_token answered " + connection.getResponseCode());
            connection.disconnect();
        } catch (Exception e) {
            Log.e("SendAppToken", "add_token failed", e);
        }
        return null;
    }
}
