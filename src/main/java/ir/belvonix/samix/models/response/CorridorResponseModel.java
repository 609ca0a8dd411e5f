/*
 * Carries outbound trips, return trips and the bounding area of a corridor result.
 */
package ir.belvonix.samix.models.response;

public class CorridorResponseModel
{
    public TripModel[] trips;

    public TripModel[] wayBacks;

    public BoundModel bounds;
}
