/*
 * Wraps the single points string of a route's overview line.
 */
package ir.belvonix.samix.models.response;

public class OverViewPolyLine
{
    public String points;
}
