/*
 * Carries a message text along with the sender's name, phone number and email inherited from
 * PersonalModel.
 */
package ir.belvonix.samix.models.send;

public class ContactModel extends PersonalModel
{
    public String text;
}
