/*
 * Holds one city's id, name, coordinates and deleted flag, and flattens them into a Parcel and
 * back in a fixed field order.
 */
package ir.belvonix.samix.models;

import android.os.Parcel;
import android.os.Parcelable;

public class CityModel implements Parcelable {

    public long id;
    public String name;
    public double latitude;
    public double longitude;
    public boolean deleted;

    public CityModel() {

    }

    /**
     * Leaves id at 0 and deleted at false.
     */
    public CityModel(String name, double latitude, double longitude) {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, name, latitude, longitude, then deleted
     * as a byte. Changing one side without the other shifts every field after it.
     */
    protected CityModel(Parcel in) {
        id = in.readLong();
        name = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        deleted = in.readByte() != 0;
    }

    public static final Creator<CityModel> CREATOR = new Creator<CityModel>() {
        @Override
        public CityModel createFromParcel(Parcel in) {
            return new CityModel(in);
        }

        @Override
        public CityModel[] newArray(int size) {
            return new CityModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        // Parcel has no boolean write here, so the flag goes out as 1 or 0 and reads back true for
        // any nonzero byte.
        dest.writeByte((byte) (deleted ? 1 : 0));
    }
}
