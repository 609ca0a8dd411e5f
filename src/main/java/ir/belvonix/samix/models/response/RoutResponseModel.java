/*
 * Holds one route's bounds and its overview line, which is read from the JSON key
 * overview_polyline.
 */
package ir.belvonix.samix.models.response;

import com.google.gson.annotations.SerializedName;

public class RoutResponseModel
{
    public BoundModel bounds;

    @SerializedName("overview_polyline")
    public OverViewPolyLine overviewPolyLine;
}
