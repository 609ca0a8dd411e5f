/*
 * Holds one coordinate as latitude and longitude in double precision.
 */
package ir.belvonix.samix.models.response;

public class LatLngModel
{
    public double lat;
    public double lng;
}
