/*
 * Holds a province's id, name and deleted flag, and parcels them in a fixed order. Provinces sort
 * by the first character of their name, ranked through LocalUtils.charactersMap.
 */
package ir.belvonix.samix.models;

import android.os.Parcel;
import android.os.Parcelable;

import co.ixrinex.android.util.LocalUtils;

public class ProvinceModel implements Parcelable, Comparable<ProvinceModel> {

    public long id;
    public String name;
    public boolean deleted;

    public ProvinceModel() {

    }

    /**
     * Same order as writeToParcel: id, name, then the deleted byte.
     */
    protected ProvinceModel(Parcel in) {
        id = in.readLong();
        name = in.readString();
        deleted = in.readByte() != 0;
    }

    public static final Creator<ProvinceModel> CREATOR = new Creator<ProvinceModel>() {
        @Override
        public ProvinceModel createFromParcel(Parcel in) {
            return new ProvinceModel(in);
        }

        @Override
        public ProvinceModel[] newArray(int size) {
            return new ProvinceModel[size];
        }
    };

    /**
     * Ranks by the mapped value of each name's first character only, like EmrgNumber. A null
     * argument sorts after this.
     */
    @Override
    public int compareTo(ProvinceModel provinceModel) {
        if (provinceModel == null)
            return -1;
        else {
            // Both names must be non-empty, because charAt(0) is read. The character's code is
            // used as the key into charactersMap.
            int c0 = LocalUtils.charactersMap.get((int) name.charAt(0));
            int c1 = LocalUtils.charactersMap.get((int) provinceModel.name.charAt(0));

            // Only first characters count, so two names that start with the same character compare
            // as 0. Collections.sort keeps such names in their input order.
            return c0 - c1;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeByte((byte) (deleted ? 1 : 0));
    }
}
