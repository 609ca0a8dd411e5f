/*
 * Carries a synced list of points plus the inherited update time.
 */
package ir.belvonix.samix.models.response;

import ir.belvonix.samix.models.PointModel;

import java.util.ArrayList;

public class PointsSyncResponse extends SyncResponse
{
    public ArrayList<PointModel> list;
}
