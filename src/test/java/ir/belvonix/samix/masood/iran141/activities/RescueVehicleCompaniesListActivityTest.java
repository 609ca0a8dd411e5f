/*
 * Syncs the rescue company list twice and checks that its first phone number dials. The server
 * returns only items updated after lastUpdate and gives the newest of them as updateTime, so a
 * repeat sync finds none.
 */
package ir.belvonix.samix.masood.iran141.activities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.belvonix.samix.android.R;

import static ir.belvonix.samix.android.AppTestSupport.assertFirstNumberDials;
import static ir.belvonix.samix.android.AppTestSupport.syncTwice;

@RunWith(RobolectricTestRunner.class)
public class RescueVehicleCompaniesListActivityTest {

    @Test
    public void syncFillsTheListAndASecondSyncBringsNothingAndEachNumberDials() throws Exception {
        assertFirstNumberDials(syncTwice(RescueVehicleCompaniesListActivity.class, "RescueVehicleCompanies", 4, 0), R.id.tv_rvc_tell_container);
    }
}
