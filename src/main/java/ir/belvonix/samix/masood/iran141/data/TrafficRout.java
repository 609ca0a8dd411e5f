/*
 * Parses one traffic-route JSON object, shaped like the sample below, into a value holder read
 * through getters. fromJson reads each short key with a default, so a missing key yields zero or
 * an empty string instead of an exception. The MPC array then becomes an ordered list of map
 * points.
 */
package ir.belvonix.samix.masood.iran141.data;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrafficRout {
    /**
     {"TI":370610,"MT":2,"MN":"خ كشاورز",
     "PH":449481,"Cl":"", "BT":1,"RV":0,"FTS":0,"STS":"",
     "MPC":[{"lat":35.714637,"lng":51.397434},
     {"lat":35.71432,"lng":51.39768},{"lat":35.713636,"lng":51.398335}]}
     **/

    private String rootId = "";
    private int rootType = 0;
    private String roadName = "";
    private int pathId;
    private String trafficStatus = "";
    private int bluetoothStatus = 0;
    private int roadView = 0;
    private int trafficType = 0;
    private String sourceName = "";
    private ArrayList<LatLng> points = new ArrayList<>();

    public static TrafficRout fromJson(JSONObject obj){
        TrafficRout route = new TrafficRout();

        // A missing TI gives "0", unlike the field's empty-string initial value.
        route.rootId = obj.optString("TI", "0");
        route.rootType = obj.optInt("MT", 0);
        route.roadName = obj.optString("MN", "");
        route.pathId = obj.optInt("PH", 0);
        route.trafficStatus = obj.optString("Cl", "");
        route.bluetoothStatus = obj.optInt("BT", 0);
        route.roadView = obj.optInt("RV", 0);
        route.trafficType = obj.optInt("FTS", 0);
        route.sourceName = obj.optString("STS", "");

        // optString turns an MPC array into its JSON text, which is parsed back just below; an
        // absent MPC gives "[]" and so no points.
        String mpc = obj.optString("MPC", "[]");
        JSONArray mpcArray = null;
        try {
            mpcArray = new JSONArray(mpc);

            // Each element becomes a LatLng in order, and a missing lat or lng becomes 0. For the
            // sample, three points are added, the first being (35.714637, 51.397434).
            for(int i = 0 ; i < mpcArray.length() ; i++){
                JSONObject point = mpcArray.getJSONObject(i);
                route.points.add(new LatLng(
                        point.optDouble("lat", 0),
                        point.optDouble("lng", 0)
                ));
            }

        } catch (JSONException e) {
            // After a parse error, the route is still returned with whatever points were added
            // before the failure, so MPC text that is not an array gives no points.
            e.printStackTrace();
        }

        return route;
    }

    public String getRootId() {
        return rootId;
    }

    public int getPathId() {
        return pathId;
    }

    public int getRootType() {
        return rootType;
    }

    public String getRoadName() {
        return roadName;
    }

    public String getTrafficStatus() {
        return trafficStatus;
    }

    public int getBluetoothStatus() {
        return bluetoothStatus;
    }

    public int getRoadView() {
        return roadView;
    }

    public int getTrafficType() {
        return trafficType;
    }

    public String getSourceName() {
        return sourceName;
    }

    /**
     * Returns the internal list itself, so changes made by callers show up in this route.
     */
    public ArrayList<LatLng> getPoints() {
        return points;
    }
}
