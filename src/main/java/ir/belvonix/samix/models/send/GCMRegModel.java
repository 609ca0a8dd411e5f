/*
 * Carries the mobile number, GCM registration key and device id that RegistrationIntentService
 * posts to the server.
 */
package ir.belvonix.samix.models.send;

public class GCMRegModel
{
    public String mobileNumber;
    public String gcmRegistrationKey;
    public String deviceId;
}
