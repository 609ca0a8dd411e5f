/*
 * Carries the server's answer on whether an app update is available or required, with a message
 * title and description to show and the available version code. toString renders every field on
 * one line.
 */
package ir.belvonix.samix.models.response;

public class CheckNeedToUpdateModel
{
    public boolean needToUpdate;
    public boolean forceToUpdate;
    public String messageTitle;
    public String messageDescription;
    public int availableVersionCode;

    @Override
    public String toString()
    {
        return "CheckNeedToUpdateModel{" +
                "needToUpdate=" + needToUpdate +
                ", forctToUpdate=" + forceToUpdate +
                ", messageTitle='" + messageTitle + '\'' +
                ", messageDescription='" + messageDescription + '\'' +
                ", availableVersionCode=" + availableVersionCode +
                '}';
    }
}
