/*
 * Tests NewsActivity: its two tabs filled by sync, a recreated screen, the pull-to-refresh scroll
 * check, opening and sharing a news item on phone and tablet, and the dialogs shown when the
 * server stays silent or is gone. Lists are read from the pager's fragment at position 1 through
 * activeList, and syncs are awaited by polling the row count. The failure test frees the server's
 * port, binds a socket there that never answers, then closes it. It restarts the server in finally
 * so later tests find it again.
 */
package ir.belvonix.samix.masood.iran141.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

import co.ixrinex.android.widgets.MultiSwipeRefreshLayout;
import ir.belvonix.samix.android.MyApplication;
import ir.belvonix.samix.android.R;
import ir.belvonix.samix.android.StandInServer;
import ir.belvonix.samix.android.activities.news.NewsDetailActivity;
import ir.belvonix.samix.android.constants.SharedPrefrencesConstants;
import ir.belvonix.samix.dao.android.AndroidNewsDao;
import ir.belvonix.samix.masood.iran141.activities.fragments.NewsDetailFragment;
import ir.belvonix.samix.models.NewsModel;

import static ir.belvonix.samix.android.AppTestSupport.rows;
import static ir.belvonix.samix.android.AppTestSupport.startApp;
import static ir.belvonix.samix.android.AppTestSupport.syncTwice;
import static ir.belvonix.samix.android.AppTestSupport.waitFor;
import static ir.belvonix.samix.android.AppTestSupport.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    @Test
    public void syncFillsBothTabsAndASecondSyncBringsNothing() throws Exception {
        // The newest four news are active, the fifth archived.
        syncTwice(NewsActivity.class, "news", 5, 0);
    }

    @Test
    public void aRecreatedScreenStillShowsWhatItsSyncBrings() throws Exception {
        startApp();
        ActivityController<NewsActivity> controller = Robolectric.buildActivity(NewsActivity.class).setup();
        // Four rows means the first sync has stored and shown the active news.
        waitFor(() -> rows(activeList(controller.get())) == 4);
        // The stored news are gone, so the next sync brings them all again.
        new AndroidNewsDao(RuntimeEnvironment.getApplication()).getDatabase().delete("news", null, null);
        // The stored sync marker, keyed by newsUpdate plus the current language, is removed along
        // with the rows.
        controller.get().getSharedPreferences(SharedPrefrencesConstants.NAME, Context.MODE_PRIVATE).edit()
                .remove("newsUpdate" + MyApplication.getLanguage()).commit();
        // recreate builds a new instance, whose list must be filled again by its own sync.
        NewsActivity recreated = controller.recreate().get();
        waitFor(() -> rows(activeList(recreated)) == 4);

        // A list scrolled down scrolls back up before a pull refreshes.
        MultiSwipeRefreshLayout refresh = (MultiSwipeRefreshLayout) recreated.findViewById(R.id.refreshing_indicator);
        // At the top the list cannot scroll up, so a pull would refresh.
        assertFalse(refresh.canChildScrollUp());
        activeList(recreated).setSelection(3);
        // Idling the main looper lets the list lay out the new selection.
        shadowOf(Looper.getMainLooper()).idle();
        // Now canChildScrollUp is true, so a pull scrolls the list instead of refreshing.
        assertTrue(refresh.canChildScrollUp());
    }

    @Test
    public void aRowOpensItsDetailWhoseShareSendsTheNews() throws Exception {
        startApp();
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        ListView active = activeList(news);
        waitFor(() -> rows(active) == 4);
        active.performItemClick(null, 0, 0);
        // On a phone the row starts NewsDetailActivity.
        Intent detail = shadowOf(news).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());

        // The detail is built from the very intent the list started, extras included.
        NewsDetailActivity opened = Robolectric.buildActivity(NewsDetailActivity.class, detail).setup().get();
        opened.findViewById(R.id.iv_share).performClick();
        Intent share = shadowOf(opened).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        // selectedNews is the parcelled item that the list passed to the detail.
        NewsModel item = detail.getParcelableExtra("selectedNews");
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(item.title + "\n"));
        // Exactly one stream is attached to the share.
        assertEquals(1, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    /**
     * sw600dp-land selects the two-pane tablet layout.
     */
    @Test
    @Config(qualifiers = "sw600dp-land")
    public void onATabletTheDetailOpensBesideTheListAndSharesAnyType() throws Exception {
        startApp();
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        ListView active = activeList(news);
        waitFor(() -> rows(active) == 4);
        active.performItemClick(null, 0, 0);
        // The tablet layout puts NewsDetailFragment in the news_detail pane instead of starting an
        // activity.
        waitFor(() -> news.getSupportFragmentManager().findFragmentById(R.id.news_detail) instanceof NewsDetailFragment);
        news.getSupportFragmentManager().findFragmentById(R.id.news_detail).getView().findViewById(R.id.iv_share).performClick();
        Intent share = shadowOf(news).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("*/*", share.getType());
    }

    @Test
    public void aServerThatDoesNotAnswerGivesTheConnectionErrorAndNoServerTheInternetDialog() throws Exception {
        startApp();
        // stop returns the port the server used, so the silent socket can take it over.
        int port = StandInServer.stop();
        try {
            try (ServerSocket silent = new ServerSocket()) {
                // SO_REUSEADDR lets the bind succeed while the just-closed port may still be in
                // TIME_WAIT.
                silent.setReuseAddress(true);
                // Bound and listening but never accepting, so a connection may be queued yet no
                // answer ever comes.
                silent.bind(new InetSocketAddress("127.0.0.1", port));
                NewsActivity waiting = Robolectric.buildActivity(NewsActivity.class).setup().get();
                // Volley waits 2.5 s for an answer, then 5 s more on its one retry.
                Thread.sleep(7500);
                waitForDialog(waiting, R.string.connection_error_message);
            }
            // With the socket closed nothing listens on the port, so the connection is refused and
            // the no-internet dialog shows.
            NewsActivity offline = Robolectric.buildActivity(NewsActivity.class).setup().get();
            waitForDialog(offline, R.string.no_internet_message).getView()
                    .findViewById(R.id.message_dialog_positive_button).performClick();
            // Its positive button opens the Wi-Fi settings.
            assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(offline).getNextStartedActivity().getAction());
        } finally {
            // Restarted in finally so that tests after this one find the server.
            StandInServer.start();
        }
    }

    /** The list of the tab the screen opens on, active news. */
    private static ListView activeList(NewsActivity news) {
        ViewPager pager = (ViewPager) news.findViewById(R.id.pager);
        // Position 1 of the pager is the active tab; instantiateItem gives the fragment there, and
        // its list view is returned.
        return (ListView) ((android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, 1))
                .getView().findViewById(android.R.id.list);
    }
}
