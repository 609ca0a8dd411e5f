/*
 * A map point that can be passed through a Parcel. It holds an id, coordinates, a deleted flag, a
 * title, a type code from the nested Types constants, and a state int. The Parcel constructor
 * reads the fields in the same order writeToParcel writes them: id, latitude, longitude, deleted,
 * title, type, state. Any change to one method's order must be mirrored in the other.
 */
package ir.belvonix.samix.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PointModel implements Parcelable{

    /**
     * Integer codes 1 through 20 used as values for the type field. Nothing in this class checks
     * that type holds one of them.
     */
    public static final class Types {
        public static final int CAMERA = 1;
        public static final int TRAFFIC_COUNTER = 2;
        public static final int WEATHER = 3;
        public static final int ACCIDENT = 4;
        public static final int ROAD_WORKSHOP = 5;
        public static final int OBSTRUCTION = 6;
        public static final int REDUCE_SPEED = 7;
        public static final int COMPLEX_SERVICE = 8;
        public static final int GAS_STATION = 9;
        public static final int POLICE = 10;
        public static final int TERMINAL = 11;
        public static final int HOSPITAL = 12;
        public static final int MOSQUE = 13;
        public static final int EMERGENCY = 14;
        public static final int REPAIRE_DISTANCE = 15;
        public static final int TOLL_HOUSE = 16;
        public static final int TOURIST_ATTRACTIONS = 17;
        public static final int ACCOMODATION_PLACES = 18;
        public static final int RESCUE_VEHICLES = 19;
        public static final int RESCUE_BASES = 20;
    }

    public long id;
    public double latitude;
    public double longitude;
    public boolean deleted;
    public String title;
    /**
     * Expected to hold one of the Types codes, for example 9 for GAS_STATION.
     */
    public int type;
    /**
     * Passed through the parcel as a plain int; this class gives it no meaning.
     */
    public int state;

    public PointModel() {

    }

    /**
     * Reads the fields in the order writeToParcel writes them. The deleted flag is one byte, and
     * any non-zero value means true.
     */
    protected PointModel(Parcel in) {
        id = in.readLong();
        latitude = in.readDouble();
        longitude = in.readDouble();
        deleted = in.readByte() != 0;
        title = in.readString();
        type = in.readInt();
        state = in.readInt();
    }

    public static final Creator<PointModel> CREATOR = new Creator<PointModel>() {
        @Override
        public PointModel createFromParcel(Parcel in) {
            return new PointModel(in);
        }

        @Override
        public PointModel[] newArray(int size) {
            return new PointModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        // Writes 1 or 0; the reader treats any non-zero byte as true.
        dest.writeByte((byte) (deleted ? 1 : 0));
        dest.writeString(title);
        dest.writeInt(type);
        dest.writeInt(state);
    }
}
