/*
 * Sends a connectivity broadcast with notifications switched on and follows what the app does. The
 * receiver starts a news sync and a key fetch. The test runs the key fetch first, so the sync goes
 * out with the new key, then checks the stored news and the notifications posted.
 */
package ir.belvonix.samix.android.receivers;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ir.belvonix.samix.android.MyApplication;
import ir.belvonix.samix.android.constants.SharedPrefrencesConstants;
import ir.belvonix.samix.android.services.FetchNewTokenService;
import ir.belvonix.samix.android.services.SyncNewsService;
import ir.belvonix.samix.dao.android.AndroidNewsDao;
import roadserver.RoadServer;

import static ir.belvonix.samix.android.AppTestSupport.runService;
import static ir.belvonix.samix.android.AppTestSupport.startApp;
import static ir.belvonix.samix.android.AppTestSupport.waitForLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConnectionReceiverTest {

    @Test
    public void aConnectionFetchesAKeyAndStoresTheNewsNotifyingTheMarkedOnes() throws Exception {
        RoadServer server = startApp();
        Application app = RuntimeEnvironment.getApplication();
        // commit writes the preference at once, before the broadcast is sent.
        app.getSharedPreferences(SharedPrefrencesConstants.NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(SharedPrefrencesConstants.NOTIFICATION_ACTIVE, true).commit();
        int logged = server.log.size();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast only queues the receiver on the main looper; idle runs it.
        shadowOf(Looper.getMainLooper()).idle();
        // The services come off the queue in the order they were started: the sync, then the key
        // fetch.
        Intent sync = shadowOf(app).getNextStartedService();
        Intent fetchKey = shadowOf(app).getNextStartedService();
        assertEquals(SyncNewsService.class.getName(), sync.getComponent().getClassName());
        assertEquals(FetchNewTokenService.class.getName(), fetchKey.getComponent().getClassName());

        // The key fetch runs first, so the app holds a key when the sync runs.
        runService(fetchKey);
        String key = waitForLog(server, logged, "key given: ").substring("key given: ".length());
        assertEquals(key, MyApplication.getInstance().getToken());
        runService(sync);
        // The server's log line names the key the sync request came with.
        assertTrue(waitForLog(server, logged, "news changed after ").contains(" for key " + key + ": "));
        AndroidNewsDao news = new AndroidNewsDao(app);
        // Five items in all, counted across both lists the DAO returns.
        assertEquals(5, news.list(false).size() + news.list(true).size());
        // Two notifications are posted during the sync.
        assertEquals(2, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }
}
