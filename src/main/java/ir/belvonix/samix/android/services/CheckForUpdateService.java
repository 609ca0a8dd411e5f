/*
 * Checks the server for a newer app version on the service's worker thread, blocking on a Volley
 * future for up to ten seconds. A store notification is posted at most once per available version
 * code, because the last notified code is kept in preferences. The server's force-update flag is
 * saved on every successful reply. Any failure leaves preferences unchanged.
 */
package ir.belvonix.samix.android.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat.Builder;

import co.ixrinex.android.connection.objects.GsonRequest;

import com.android.volley.Request.Method;
import com.android.volley.toolbox.RequestFuture;

import ir.belvonix.samix.android.MyApplication;
import ir.belvonix.samix.android.R;
import ir.belvonix.samix.android.constants.Server;
import ir.belvonix.samix.android.constants.SharedPrefrencesConstants;
import ir.belvonix.samix.models.response.CheckNeedToUpdateModel;

import java.util.concurrent.TimeUnit;

public class CheckForUpdateService extends IntentService {

	public static final String ACTION_CHECK_FOR_UPDATE_APP = "checkForUpdateApp";

	public CheckForUpdateService() {
		super("CheckForUpdateService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		// Intents that are null or carry another action are ignored.
		if (intent != null && ACTION_CHECK_FOR_UPDATE_APP.equals(intent.getAction())) {
			checkForNewVersion();
		}
	}

	private void checkForNewVersion() {
		RequestFuture<CheckNeedToUpdateModel> future = RequestFuture.newFuture();

		int currentVersionCode = getVersionCode();
		// getVersionCode returns -1 when the package lookup fails, and then no request is sent.
		if (currentVersionCode > 0) {
			GsonRequest<CheckNeedToUpdateModel> request = new GsonRequest<>(Method.GET, String.format(
					Server.URLs.CHECK_FOR_NEW_VERSION, currentVersionCode,
					MyApplication.getInstance().getToken(),
					MyApplication.getLanguage()), null, CheckNeedToUpdateModel.class, future, future);
			MyApplication.getInstance().addToRequestQueue(request, "");

			try {
				// Blocking is acceptable here because onHandleIntent runs off the main thread. A
				// timeout or Volley error throws and lands in the catch below.
				CheckNeedToUpdateModel result = future.get(10, TimeUnit.SECONDS);
				SharedPreferences preferences = getSharedPreferences(SharedPrefrencesConstants.NAME, Context.MODE_PRIVATE);
				// The default of -1 means the first reply with any version code of 0 or more
				// notifies. Example: stored 12 and server 13, so it notifies and stores 13; a
				// later reply of 13 posts nothing.
				int notifiedVersionCode = preferences.getInt(SharedPrefrencesConstants.NOTIFIED_VERSION, -1);
				SharedPreferences.Editor editor = preferences.edit();
				if (notifiedVersionCode < result.availableVersionCode) {
					notifyUser(result);
					editor.putInt(SharedPrefrencesConstants.NOTIFIED_VERSION, result.availableVersionCode);
				}

				// This is written whether or not a notification was shown, so the flag mirrors the
				// latest successful reply.
				editor.putBoolean(SharedPrefrencesConstants.FORCE_TO_UPDATE, result.forceToUpdate);
				editor.commit();
			} catch (Exception e) {
				// errors are ignored
			}
		}
	}

	private int getVersionCode() {
		try {
			PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return -1;
	}

	private void notifyUser(CheckNeedToUpdateModel checkNeedToUpdateModel) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.getPackageName()));

		// The version code serves as the request code and, below, as the notification id, so a
		// repeated post for the same version replaces the earlier one.
		PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(),
				checkNeedToUpdateModel.availableVersionCode,
				i, PendingIntent.FLAG_UPDATE_CURRENT);

		Builder builder = new Builder(getApplicationContext())
				.setContentTitle(checkNeedToUpdateModel.messageTitle)
				.setContentText(checkNeedToUpdateModel.messageDescription)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentIntent(pendingIntent)
				.setAutoCancel(true)
				.setLights(getResources().getColor(R.color.colorPrimary), 500, 500)
				.setVibrate(new long[]{1000, 500, 300, 500, 1000})
				.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(checkNeedToUpdateModel.availableVersionCode, builder.getNotification());
	}
}
