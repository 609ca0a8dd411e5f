package ir.belvonix.samix.android.activities.news;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import ir.belvonix.samix.android.R;
import ir.belvonix.samix.models.NewsModel;

import static ir.belvonix.samix.android.AppTestSupport.rows;
import static ir.belvonix.samix.android.AppTestSupport.startApp;
import static ir.belvonix.samix.android.AppTestSupport.syncTwice;
import static ir.belvonix.samix.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PodCastListActivityTest {

    @Test
    public void syncFillsTheListAndASecondSyncBringsNothing() throws Exception {
        // Three rows after each opening, and the server logs 0 items for the second sync.
        syncTwice(PodCastListActivity.class, "podcasts", 3, 0);
    }

    @Test
    public void tappingARowPlaysItAgainPausesItItsShareSendsTheFileAndLeavingReleasesThePlayer() throws Exception {
        startApp();
        List<MediaPlayer> players = new ArrayList<>();
        // Collects every player the app creates, in order, so the checks can read the first one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // As on a device, a call the player's state does not allow fails.
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(player);
        });
        ActivityController<PodCastListActivity> controller = Robolectric.buildActivity(PodCastListActivity.class).setup();
        PodCastListActivity screen = controller.get();
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        // The rows arrive from the server after the screen opens.
        waitFor(() -> rows(list) == 3);
        NewsModel first = (NewsModel) list.getAdapter().getItem(0);
        // The device's player: under Robolectric it plays what it is told the file holds, 2 s.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first.fileURI), new ShadowMediaPlayer.MediaInfo(2000, 0));

        list.performItemClick(null, 0, 0);
        waitFor(() -> players.get(0).isPlaying());
        list.performItemClick(null, 0, 0);
        // Checked at once, without waiting: the second tap pauses the player.
        assertFalse(players.get(0).isPlaying());

        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_share).performClick();
        // The started activity is a chooser, and the share intent sits in its EXTRA_INTENT.
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n" + first.fileURI));

        // Played to its end, the episode plays again on the next tap.
        list.performItemClick(null, 0, 0);
        // waitFor advances the looper 100 ms per pass. The rest of the 2 s track ends within about
        // 20 passes, and the playing bar hides.
        waitFor(() -> screen.findViewById(R.id.playing_item_layout).getVisibility() == View.GONE);
        list.performItemClick(null, 0, 0);
        waitFor(() -> players.get(0).isPlaying());

        list.performItemClick(null, 0, 0);
        // Leaving the screen must release the player; END is the state a released
        // ShadowMediaPlayer reports.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }
}
