/*
 * Holds one image URL string for a province detail.
 */
package ir.belvonix.samix.models.response;

public class ProvinceDetail {
    public String imageURL;
}
