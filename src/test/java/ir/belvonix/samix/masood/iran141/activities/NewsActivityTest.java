package ir.belvonix.samix.masood.iran141.activities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static ir.belvonix.samix.android.AppTestSupport.syncTwice;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    @Test
    public void syncFillsBothTabsAndASecondSyncBringsNothing() throws Exception {
        // The newest four news are active, the fifth archived.
        syncTwice(NewsActivity.class, "news", 5, 0);
    }
}
