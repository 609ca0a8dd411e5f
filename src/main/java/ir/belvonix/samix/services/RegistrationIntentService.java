/*
 * Fetches a GCM token in a background intent service, then registers it with the app server and
 * subscribes it to each topic in TOPICS. onHandleIntent gets the token for the configured sender
 * id and, only when it is non-blank, calls sendRegistrationToServer and then subscribeTopics. The
 * server call fills the shared gcmReg with a device id, the token and the mobile number stored in
 * the iran141 preferences, then queues a JSON request through MyApplication. On success the token
 * is saved back to those preferences. Exceptions are printed and swallowed rather than rethrown.
 */
package ir.belvonix.samix.services;

import ir.belvonix.samix.android.constants.Server;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;
import com.google.gson.Gson;

import ir.belvonix.samix.android.MyApplication;
import ir.belvonix.samix.android.R;
import ir.belvonix.samix.models.send.GCMRegModel;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationIntentService extends IntentService {

    private static final String CONNECTION_TAG = "sendGcmRegisterId";
    private static final String TAG = "RegIntentService";
    /**
     * Each entry is subscribed as /topics/ plus its name, so this single entry gives
     * /topics/global.
     */
    private static final String[] TOPICS = {"global"};

    /**
     * Request body reused across calls; sendRegistrationToServer overwrites all three fields each
     * time.
     */
    private GCMRegModel gcmReg = new GCMRegModel();
    private SharedPreferences mSharedPreferences;
    public RegistrationIntentService()
    {
        // IntentService uses this name for its worker thread.
        super(TAG);
    }

    @Override
    public void onHandleIntent(Intent intent)
    {
        try
        {
            InstanceID instanceID = InstanceID.getInstance(getApplicationContext());
            // This is a blocking call, which is allowed here because onHandleIntent runs off the
            // main thread.
            String token = instanceID.getToken(getString(R.string.gcm_senderId), "GCM", null);

            // A null, empty or whitespace-only token such as "  " skips both server registration
            // and topic subscription.
            if (token != null && token.trim().length() > 0)
            {
                sendRegistrationToServer(token);
                // Runs right after the request is queued, not after it completes, so subscription
                // goes ahead even if the server call later fails; an IOException here reaches the
                // catch below.
                subscribeTopics(token);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendRegistrationToServer(final String token)
    {
        try
        {
            // Prefixes the Android ID, so an id of abc becomes android-abc.
            gcmReg.deviceId = "android-" + Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            gcmReg.gcmRegistrationKey = token;
            mSharedPreferences = getSharedPreferences("iran141", Context.MODE_PRIVATE);
            // Falls back to an empty string when no number has been stored yet.
            gcmReg.mobileNumber = mSharedPreferences.getString("registeredNumber", "");

            Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response)
                {
                    // Runs later, when the response arrives, so the token is persisted only after
                    // the server accepts the registration.
                    mSharedPreferences = getSharedPreferences("iran141", Context.MODE_PRIVATE);
                    // commit writes synchronously, and its boolean result is ignored.
                    mSharedPreferences.edit().putString("gcmRegistrationKey", token).commit();
                    Log.i(TAG, "GCM Registration Token saved");
                }

            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    // Nothing else changes on failure; any previously stored key stays as it was.
                    Toast.makeText(getApplicationContext(), "Gcm Reg Failed", Toast.LENGTH_LONG).show();
                }
            };

            Gson gson = new Gson();
            // Fills the URL template with the application token and then the current language, in
            // that order.
            String url = String.format(Server.URLs.GCM_REGISTER, MyApplication.getInstance().getToken(), MyApplication.getLanguage());
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                    url, new JSONObject(gson.toJson(gcmReg)), responseListener,
                    errorListener) {
                // Successful responses are treated as an empty JSON object instead of parsing the body
                @Override
                protected Response<JSONObject> parseNetworkResponse(
                        NetworkResponse response) {
                    // With this cut-off, a response such as a 204 with no body still yields
                    // success instead of a parse error.
                    if (response.statusCode >= 300)
                        return super.parseNetworkResponse(response);

                    return Response.success(new JSONObject(),
                            getCacheEntry());
                }
            };
            // Queues the request under CONNECTION_TAG; the call returns before any response
            // arrives.
            MyApplication.getInstance().addToRequestQueue(jsObjRequest, CONNECTION_TAG);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void subscribeTopics(String token) throws IOException
    {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : TOPICS)
        {
            // Each subscribe call blocks and may throw IOException, which stops the remaining
            // topics and is caught in onHandleIntent.
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }

}
