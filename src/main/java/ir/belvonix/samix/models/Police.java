/*
 * A plain holder for a police location: an id, coordinates, and name and address strings that
 * start empty rather than null.
 */
package ir.belvonix.samix.models;

public class Police {
    public long id;
    public double latitude;
    public double longitude;
    public String policeName = "";
    public String addrString = "";
}
