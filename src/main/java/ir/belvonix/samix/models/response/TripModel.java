/*
 * Holds one trip's distance and duration as text and its segments, which are read from the JSON
 * key Way.
 */
package ir.belvonix.samix.models.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TripModel
{
    public String Distance;
    public String Duration;
    @SerializedName("Way")
    public ArrayList<WayModel> ways;
}
