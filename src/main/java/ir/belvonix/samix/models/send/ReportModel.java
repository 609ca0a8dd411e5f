/*
 * Carries a report: phone, type code, location, an optional attached file and a description;
 * location defaults to zero and the file fields to empty.
 */
package ir.belvonix.samix.models.send;

public class ReportModel
{
    public String phoneNumber;
    public int type;
    public double Lat = 0.0;
    public double Long = 0.0;
    public String fileName = "";
    public String fileData = "";
    public String description;
}
