/*
 * On each broadcast it checks Connectivity.isConnected and, when online, starts the news sync and
 * token fetch services; broadcasts received while offline do nothing.
 */
package ir.belvonix.samix.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import co.ixrinex.android.connection.Connectivity;

import ir.belvonix.samix.android.services.CheckForUpdateService;
import ir.belvonix.samix.android.services.FetchNewTokenService;
import ir.belvonix.samix.android.services.SyncNewsService;

public class ConnectionReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		if (Connectivity.isConnected(context)) {
			checkForNewsNotification(context);
			// Both services run on their own worker threads. The news request may therefore go out
			// before the new token arrives, using the token already stored.
			checkForNewToken(context);
		}
	}

	private void checkForNewsNotification(Context context) {
		Intent intent = new Intent(context, SyncNewsService.class);
		// The action is required, because SyncNewsService ignores intents with any other action.
		intent.setAction(SyncNewsService.ACTION_SYNC_NEWS);
		context.startService(intent);
	}

	private void checkForNewVersion(Context context) {
		Intent intent = new Intent(context, CheckForUpdateService.class);
		intent.setAction(CheckForUpdateService.ACTION_CHECK_FOR_UPDATE_APP);
		context.startService(intent);
	}

	private void checkForNewToken(Context context) {
		Intent intent = new Intent(context, FetchNewTokenService.class);
		intent.setAction(FetchNewTokenService.ACTION_FETCH_NEW_TOKEN);
		context.startService(intent);
	}

}
