/*
 * Carries a person's name, phone number and email address.
 */
package ir.belvonix.samix.models.send;

public class PersonalModel
{
    public String name;
    public String phoneNumber;
    public String email;
}
