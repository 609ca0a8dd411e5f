package ir.belvonix.samix.masood.iran141.activities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static ir.belvonix.samix.android.AppTestSupport.syncTwice;

@RunWith(RobolectricTestRunner.class)
public class GraphicalMapActivityTest {

    @Test
    public void syncFillsTheListAndASecondSyncAddsNothing() throws Exception {
        // The province list is asked for in full each time; its rows are replaced, not added.
        syncTwice(GraphicalMapActivity.class, "province", 10, 10);
    }
}
