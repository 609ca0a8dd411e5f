package ir.belvonix.samix.masood.iran141.activities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static ir.belvonix.samix.android.AppTestSupport.syncTwice;

@RunWith(RobolectricTestRunner.class)
public class RescueVehicleCompaniesListActivityTest {

    @Test
    public void syncFillsTheListAndASecondSyncBringsNothing() throws Exception {
        syncTwice(RescueVehicleCompaniesListActivity.class, "RescueVehicleCompanies", 4, 0);
    }
}
