/*
 * Carries a phone number and the activation code sent with it.
 */
package ir.belvonix.samix.models.send;

public class ActivationModel
{
    public String phoneNumber;
    public String ActivationCode;
}
