/*
 * A rescue vehicle company that can be passed through a Parcel and sorted. Equality and hashing
 * rest on ID alone. Ordering uses the first character of OrigionName, mapped through
 * LocalUtils.charactersMap. The Parcel constructor and writeToParcel share the field order ID,
 * OrigionName, Title, Description, Tell.
 */
package ir.belvonix.samix.models;

import android.os.Parcel;
import android.os.Parcelable;

import co.ixrinex.android.util.LocalUtils;

public class RescueVehicleCompany implements Parcelable, Comparable<RescueVehicleCompany>
{
    public long ID;
    public String OrigionName;
    public String Title;
    public String Description;
    public String Tell;

    /**
     * The read order must match writeToParcel exactly, or the fields receive each other's values.
     */
    protected RescueVehicleCompany(Parcel in) {
        ID = in.readLong();
        OrigionName = in.readString();
        Title = in.readString();
        Description = in.readString();
        Tell = in.readString();
    }

    public static final Creator<RescueVehicleCompany> CREATOR = new Creator<RescueVehicleCompany>() {
        @Override
        public RescueVehicleCompany createFromParcel(Parcel in) {
            return new RescueVehicleCompany(in);
        }

        @Override
        public RescueVehicleCompany[] newArray(int size) {
            return new RescueVehicleCompany[size];
        }
    };

    public RescueVehicleCompany() {

    }

    /**
     * Returns -1 for a null argument. Otherwise it subtracts the charactersMap values of the two
     * first characters. OrigionName must be non-empty, and companies whose names start alike
     * compare equal even if Title differs.
     */
    @Override
    public int compareTo(RescueVehicleCompany rescueVehicleCompany) {
        if (rescueVehicleCompany == null)
            return -1;
        else {
            int c0 = LocalUtils.charactersMap.get((int) OrigionName.charAt(0));
            int c1 = LocalUtils.charactersMap.get((int) rescueVehicleCompany.OrigionName.charAt(0));

            return c0 - c1;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(ID);
        dest.writeString(OrigionName);
        dest.writeString(Title);
        dest.writeString(Description);
        dest.writeString(Tell);
    }

    /**
     * XORs the high and low 32 bits of ID, so equal IDs always give equal hashes, as equals
     * requires.
     */
    @Override
    public int hashCode() {
        return (int)(ID ^ (ID >>> 32));
    }

    /**
     * Two companies are equal whenever their IDs match, whatever their names, titles or phone
     * numbers.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof RescueVehicleCompany))
            return false;
        RescueVehicleCompany lObj = (RescueVehicleCompany) obj;
        return ID == lObj.ID;
    }
}
