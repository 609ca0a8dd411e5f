/*
 * Fetches a key list from GET_KEY and stores its first entry as the app token through
 * MyApplication.setToken. It handles any intent without checking the action, and gives up silently
 * after ten seconds or on error.
 */
package ir.belvonix.samix.android.services;

import android.app.IntentService;
import android.content.Intent;

import co.ixrinex.android.connection.objects.GsonListRequest;

import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.reflect.TypeToken;

import ir.belvonix.samix.android.MyApplication;
import ir.belvonix.samix.android.constants.Server;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FetchNewTokenService extends IntentService {

	public static final String ACTION_FETCH_NEW_TOKEN = "fetchNewToken";
	private final String FETCH_TOKEN_TAG = "fetchTokenTag";

	public FetchNewTokenService() {
		super("FetchNewTokenService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		RequestFuture<ArrayList<String>> future = RequestFuture.newFuture();
		// The TypeToken keeps the List<String> element type that erasure would otherwise drop, so
		// Gson can parse the JSON array.
		Type listOfString = new TypeToken<List<String>>() {}.getType();
		GsonListRequest<ArrayList<String>> request = new GsonListRequest<ArrayList<String>>(
				Method.GET, Server.URLs.GET_KEY, null, listOfString,
				future, future) {
			// The raised priority lets Volley dispatch this request ahead of queued lower-priority
			// ones.
			@Override
			public Request.Priority getPriority() {
				return Request.Priority.IMMEDIATE;
			}
		};
		MyApplication.getInstance().addToRequestQueue(request, FETCH_TOKEN_TAG);

		try {
			ArrayList<String> result = future.get(10, TimeUnit.SECONDS);
			// A null or empty list leaves the current token in place.
			if (result != null && result.size() > 0) {
				MyApplication.getInstance().setToken(result.get(0));
			}
		} catch (Exception e) {
			// errors are ignored
		}
	}
}
