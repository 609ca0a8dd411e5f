/*
 * Holds a rectangular area as its northeast and southwest corner coordinates.
 */
package ir.belvonix.samix.models.response;

public class BoundModel
{
    public LatLngModel northeast;
    public LatLngModel southwest;
}
