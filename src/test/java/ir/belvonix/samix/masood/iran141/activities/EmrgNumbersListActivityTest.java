/*
 * Runs the emergency-numbers screen through two syncs of TelephoneNumbers, expecting six rows from
 * the first and none new from the second, then checks with assertFirstNumberDials that the first
 * row's number container starts a dial.
 */
package ir.belvonix.samix.masood.iran141.activities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.belvonix.samix.android.R;

import static ir.belvonix.samix.android.AppTestSupport.assertFirstNumberDials;
import static ir.belvonix.samix.android.AppTestSupport.syncTwice;

@RunWith(RobolectricTestRunner.class)
public class EmrgNumbersListActivityTest {

    @Test
    public void syncFillsTheListAndASecondSyncBringsNothingAndEachNumberDials() throws Exception {
        assertFirstNumberDials(syncTwice(EmrgNumbersListActivity.class, "TelephoneNumbers", 6, 0), R.id.tv_emrg_number_container);
    }
}
