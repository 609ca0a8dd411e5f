package ir.belvonix.samix.android;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import co.ixrinex.android.backgroundtasks.CopyDatabaseIfNeededTask;
import co.ixrinex.android.functions.AsyncTaskExecutor;
import ir.belvonix.samix.android.dialogs.MessageDialog;
import roadserver.RoadServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the stand-in server, the app's database as the splash leaves it, waiting. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Starts the stand-in server and copies the app's database, as the splash does first. */
    public static RoadServer startApp() throws Exception {
        RoadServer server = StandInServer.start();
        // A device has one shared storage; the host gives two folders, and FileProvider keeps the
        // first test's for good.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        final boolean[] copied = {false};
        AsyncTaskExecutor.execute(new CopyDatabaseIfNeededTask(RuntimeEnvironment.getApplication(),
                new CopyDatabaseIfNeededTask.DataBaseCallbacks() {
                    @Override
                    public void onCopyDone(boolean result) {
                        copied[0] = result;
                    }
                }), (Void[]) null);
        waitFor(() -> copied[0]);
        return server;
    }

    /** Lets the main looper run while the app's threads and the server work, until it holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        boolean held = condition.call();
        for (int i = 0; i < 250 && !held; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            held = condition.call();
        }
        assertTrue("still waiting", held);
    }

    /** Waits until the server has logged a line starting with the prefix, after the given count. */
    public static String waitForLog(RoadServer server, int after, String prefix) throws Exception {
        final String[] found = {null};
        waitFor(() -> {
            for (int i = after; i < server.log.size(); i++)
                if (server.log.get(i).startsWith(prefix))
                    found[0] = server.log.get(i);
            return found[0] != null;
        });
        return found[0];
    }

    /** The rows of every list the screen shows. */
    public static int rows(View view) {
        if (view instanceof ListView)
            return ((ListView) view).getAdapter() == null ? 0 : ((ListView) view).getAdapter().getCount();
        int rows = 0;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                rows += rows(((ViewGroup) view).getChildAt(i));
        return rows;
    }

    /**
     * Opens a list screen twice: the first sync fills it from the server, the second asks for
     * what changed since (the server logs how many items it sent) and the screen still shows the
     * same rows.
     */
    public static Activity syncTwice(Class<? extends Activity> screen, String list, int rows, int secondSyncItems)
            throws Exception {
        RoadServer server = startApp();
        Activity first = Robolectric.buildActivity(screen).setup().get();
        waitFor(() -> rows(first.getWindow().getDecorView()) == rows);

        int logged = server.log.size();
        Activity second = Robolectric.buildActivity(screen).setup().get();
        assertTrue(waitForLog(server, logged, list + " changed after ").endsWith(": " + secondSyncItems));
        waitFor(() -> rows(second.getWindow().getDecorView()) == rows);
        return second;
    }

    /** Taps the first number of the list's first row: the dialer opens with it. */
    public static void assertFirstNumberDials(Activity screen, int numbers) {
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        TextView number = (TextView) ((ViewGroup) list.getAdapter().getView(0, null, list).findViewById(numbers)).getChildAt(0);
        number.performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + number.getText(), dial.getDataString());
    }

    /** Waits until the screen shows a message dialog with the message, and gives it. */
    public static MessageDialog waitForDialog(FragmentActivity activity, int message) throws Exception {
        final MessageDialog[] shown = {null};
        waitFor(() -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
                if (fragment instanceof MessageDialog && fragment.getView() != null && activity.getString(message)
                        .contentEquals(((TextView) fragment.getView().findViewById(R.id.message_dialog_description)).getText()))
                    shown[0] = (MessageDialog) fragment;
            return shown[0] != null;
        });
        return shown[0];
    }

    /** Starts a service the app asked for; an IntentService works on its own thread until it stops. */
    public static void runService(Intent intent) throws Exception {
        Service service = Robolectric.buildService(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Service.class), intent).create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(service).isStoppedBySelf());
    }

    /** Lets the screen's work and delays run until it opens the next screen, and gives that. */
    public static Intent nextScreen(Activity from) throws Exception {
        final Intent[] next = {null};
        waitFor(() -> {
            if (next[0] == null || next[0].getComponent() == null)
                next[0] = shadowOf(from).getNextStartedActivity();
            return next[0] != null && next[0].getComponent() != null;
        });
        return next[0];
    }
}
