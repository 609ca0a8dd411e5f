/*
 * Carries a synced list of rescue vehicle companies plus the inherited update time.
 */
package ir.belvonix.samix.models.response;

import ir.belvonix.samix.models.RescueVehicleCompany;

import java.util.ArrayList;

public class RescueVehicleCompanySyncResponse extends SyncResponse
{
    public ArrayList<RescueVehicleCompany> list;
}
