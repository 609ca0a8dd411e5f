/*
 * Carries a synced list of provinces plus the inherited update time.
 */
package ir.belvonix.samix.models.response;

import ir.belvonix.samix.models.ProvinceModel;

import java.util.ArrayList;

public class ProvinceSyncResponse extends SyncResponse
{
    public ArrayList<ProvinceModel> list;
}
