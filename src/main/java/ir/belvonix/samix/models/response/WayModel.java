/*
 * Holds one trip segment: a traffic state code, its colour string and its points.
 */
package ir.belvonix.samix.models.response;

public class WayModel
{
    public int trafficState;
    public String trafficColor;
    public String points;
}
