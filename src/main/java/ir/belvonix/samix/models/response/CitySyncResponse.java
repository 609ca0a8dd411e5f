/*
 * Carries a synced list of cities plus the update time inherited from SyncResponse.
 */
package ir.belvonix.samix.models.response;

import ir.belvonix.samix.models.CityModel;

import java.util.ArrayList;

public class CitySyncResponse extends SyncResponse
{
    public ArrayList<CityModel> list;
}
