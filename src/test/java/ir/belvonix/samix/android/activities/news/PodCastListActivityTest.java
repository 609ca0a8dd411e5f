package ir.belvonix.samix.android.activities.news;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static ir.belvonix.samix.android.AppTestSupport.syncTwice;

@RunWith(RobolectricTestRunner.class)
public class PodCastListActivityTest {

    @Test
    public void syncFillsTheListAndASecondSyncBringsNothing() throws Exception {
        syncTwice(PodCastListActivity.class, "podcasts", 3, 0);
    }
}
