/*
 * Carries a named camera together with its list of CameraImage entries.
 */
package ir.belvonix.samix.models.response;

import java.util.ArrayList;

public class CameraInfoModel {
    public String name;
    public ArrayList<CameraImage> images;
}
