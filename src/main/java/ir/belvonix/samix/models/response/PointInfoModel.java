/*
 * Holds details for one map point: weather, traffic and road readings, plus name and description
 * fields for several kinds of point.
 */
package ir.belvonix.samix.models.response;

import java.util.Date;

public class PointInfoModel
{
    public String name;
    public String provinceName;
    public float currentTemperature;
    public String humidity;
    public float windSpeed;
    public String windDirection;
    public String trafficState;
    public float averageSpeed;
    public String roadName;
    public Date date;

    /**
     * Unless assigned, these string fields read as empty strings rather than null, which the
     * fields above do not guarantee.
     */
    public String AxisDestination = "";
    public String GasStationName = "";
    public String PoliceName = "";
    public String Name = "";
    public String HospitalName = "";
    public String ServiceName = "";
    public String TollHouseName = "";

    public String title = "";
    public String detailsInfo = "";
    public String Desc = "";
    public String StationName = "";
    public String StationType = "";
    public String Address = "";
    public String EmdadCompany = "";
    public String EmdadCompanyTelNo = "";

}
