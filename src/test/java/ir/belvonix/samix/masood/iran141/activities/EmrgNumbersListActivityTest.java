package ir.belvonix.samix.masood.iran141.activities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static ir.belvonix.samix.android.AppTestSupport.syncTwice;

@RunWith(RobolectricTestRunner.class)
public class EmrgNumbersListActivityTest {

    @Test
    public void syncFillsTheListAndASecondSyncBringsNothing() throws Exception {
        syncTwice(EmrgNumbersListActivity.class, "TelephoneNumbers", 6, 0);
    }
}
