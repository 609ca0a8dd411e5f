/*
 * Downloads news changed since the stored sync time for the current language and saves each item
 * through AndroidNewsDao. When the user has notifications on, it posts one notification per item
 * flagged hasNotification. The server's updateTime is then stored as the next lastUpdate, so each
 * run asks only for newer changes. It runs on the IntentService worker thread and waits up to
 * thirty seconds for the reply.
 */
package ir.belvonix.samix.android.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat.Builder;

import co.ixrinex.android.util.date.Functions;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;

import ir.belvonix.samix.android.MyApplication;
import ir.belvonix.samix.android.R;
import ir.belvonix.samix.android.activities.news.NewsDetailActivity;
import ir.belvonix.samix.android.constants.Server;
import ir.belvonix.samix.android.constants.SharedPrefrencesConstants;
import ir.belvonix.samix.dao.android.AndroidNewsDao;
import ir.belvonix.samix.models.NewsModel;
import ir.belvonix.samix.models.response.NewsSyncResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SyncNewsService extends IntentService {

	public static final String ACTION_SYNC_NEWS = "actionNews";

	public SyncNewsService() {
		super("SyncNewsService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		if (intent != null && ACTION_SYNC_NEWS.equals(intent.getAction())) {
			syncNewsWithServer();
		}
	}

	private void syncNewsWithServer() {
		SharedPreferences preferences = getSharedPreferences(SharedPrefrencesConstants.NAME, MODE_PRIVATE);
		// The key is Update.NEWS plus the language, so switching language starts from that
		// language's own timestamp, or from RELEASE_TIME if none was saved.
		long lastUpdate = preferences.getLong(SharedPrefrencesConstants.Update.NEWS + MyApplication.getLanguage(),
				Server.RELEASE_TIME);

		RequestFuture<String> future = RequestFuture.newFuture();
		StringRequest request = new StringRequest(Request.Method.GET, String.format(
				Server.URLs.NEWS_LIST, Functions.getProperDateFormat(lastUpdate), MyApplication.getLanguage(),
				MyApplication.getInstance().getToken()), future, future);
		MyApplication.getInstance().addToRequestQueue(request, "");

		try {
			String response = future.get(30, TimeUnit.SECONDS);

			NewsSyncResponse newsSyncResponse = MyApplication.getInstance().getGson().fromJson(response, NewsSyncResponse.class);

			// A missing or empty list skips storage and notifications, yet the timestamp below
			// still advances.
			if (newsSyncResponse.list != null && newsSyncResponse.list.size() > 0) {
				List<NewsModel> notificationList = new ArrayList<>();

				AndroidNewsDao dao = new AndroidNewsDao(getApplicationContext());
				final int newsListSize = newsSyncResponse.list.size();
				for (int i = 0; i < newsListSize; i++) {
					NewsModel model = newsSyncResponse.list.get(i);
					dao.insertOrUpdate(model);

					if (model.hasNotification) {
						notificationList.add(model);
					}
				}
				dao.close();

				final int notificationSize = notificationList.size();
				// The default is false, so nothing is posted until the user has enabled
				// notifications; items are stored either way.
				boolean isNotificationActive = getSharedPreferences(SharedPrefrencesConstants.NAME, Context.MODE_PRIVATE)
						.getBoolean(SharedPrefrencesConstants.NOTIFICATION_ACTIVE, false);
				if (notificationSize > 0 && isNotificationActive) {
					for (int i = 0; i < notificationSize; i++) {
						NewsModel model = notificationList.get(i);
						Intent intent = NewsDetailActivity.getIntent(getApplicationContext(), model);
						// CLEAR_TOP with SINGLE_TOP reuses a NewsDetailActivity already on top
						// instead of stacking another.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						// Each item gets its own PendingIntent by using its id as the request
						// code. The int cast keeps the low 32 bits, so ids that differ by a
						// multiple of 2^32 share one request code.
						PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), (int) model.id,
								intent, PendingIntent.FLAG_UPDATE_CURRENT);

						Builder builder = new Builder(getApplicationContext())
								.setContentTitle(getString(R.string.app_name))
								.setContentText(model.title)
								.setSmallIcon(R.drawable.ic_launcher)
								.setContentIntent(pendingIntent)
								.setAutoCancel(true)
								.setLights(getResources().getColor(R.color.colorPrimaryDark), 500, 1500)
								.setVibrate(new long[]{1000, 500, 300, 500, 1000})
								.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
						NotificationManager manager = (NotificationManager)
								getSystemService(Context.NOTIFICATION_SERVICE);
						// Notification ids are positions in this batch, so a later sync reusing 0,
						// 1, ... replaces earlier notifications. Example: a first run posts ids 0
						// and 1, and a second run with one item overwrites id 0.
						manager.notify(i, builder.getNotification());
					}
				}
			}

			// This is reached only after parsing succeeded. Any earlier exception leaves the
			// stored time untouched, so the next run asks again from the same point.
			long nextUpdate = newsSyncResponse.updateTime.getTime();
			SharedPreferences.Editor editor = preferences.edit();
			editor.putLong(SharedPrefrencesConstants.Update.NEWS + MyApplication.getLanguage(), nextUpdate);
			editor.commit();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (TimeoutException e) {
			e.printStackTrace();
		} catch (Exception e) {
			// other errors are ignored
		}
	}

}
