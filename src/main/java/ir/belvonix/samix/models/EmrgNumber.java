/*
 * An emergency number entry that can be passed through a Parcel and sorted. Identity rests on ID
 * alone: equals and hashCode both use only it. Sorting uses only the first character of Name.
 */
package ir.belvonix.samix.models;

import android.os.Parcel;
import android.os.Parcelable;

import co.ixrinex.android.util.LocalUtils;

public class EmrgNumber implements Parcelable, Comparable<EmrgNumber>
{
    public long ID;
    public String Name;
    public String Desc;

    /**
     * Reads fields in exactly the order writeToParcel writes them: ID, Name, Desc. Changing one
     * order without the other misreads the parcel.
     */
    protected EmrgNumber(Parcel in) {
        ID = in.readLong();
        Name = in.readString();
        Desc = in.readString();
    }

    public static final Creator<EmrgNumber> CREATOR = new Creator<EmrgNumber>() {
        @Override
        public EmrgNumber createFromParcel(Parcel in) {
            return new EmrgNumber(in);
        }

        @Override
        public EmrgNumber[] newArray(int size) {
            return new EmrgNumber[size];
        }
    };

    public EmrgNumber() {

    }

    /**
     * A null argument returns -1, so this sorts before it. Otherwise the result is the difference
     * of the LocalUtils.charactersMap values for the first characters of the two names. Name must
     * be non-empty, and names sharing a first character compare equal.
     */
    @Override
    public int compareTo(EmrgNumber emrgNumber) {
        if (emrgNumber == null)
            return -1;
        else {
            int c0 = LocalUtils.charactersMap.get((int) Name.charAt(0));
            int c1 = LocalUtils.charactersMap.get((int) emrgNumber.Name.charAt(0));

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
        dest.writeString(Name);
        dest.writeString(Desc);
    }

    /**
     * Folds the 64-bit ID's high half into its low half, matching equals, which uses only ID. For
     * example, ID 0x100000002 hashes to 3.
     */
    @Override
    public int hashCode() {
        return (int)(ID ^ (ID >>> 32));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof EmrgNumber))
            return false;
        EmrgNumber lObj = (EmrgNumber) obj;
        return ID == lObj.ID;
    }
}
