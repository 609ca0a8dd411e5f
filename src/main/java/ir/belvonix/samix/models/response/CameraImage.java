/*
 * Holds one camera image's date and its thumbnail and photo addresses, and can move through a
 * Parcel or through Java serialization.
 */
package ir.belvonix.samix.models.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable as well, because CameraImagesActivity puts a whole list of these in an intent as a
 * Serializable ArrayList.
 */
public class CameraImage implements Parcelable, Serializable {

    /**
     * A fixed id lets serialized instances read back as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    public Date date;
    public String thumbURL;
    public String photoURI;

    public CameraImage() {

    }

    protected CameraImage(Parcel in) {
        // -1 stands for a null date.
        long tmpDate = in.readLong();
        date = tmpDate != -1 ? new Date(tmpDate) : null;
        // The two strings are read back in the order they were written, after the date.
        thumbURL = in.readString();
        photoURI = in.readString();
    }

    public static final Creator<CameraImage> CREATOR = new Creator<CameraImage>() {
        @Override
        public CameraImage createFromParcel(Parcel in) {
            return new CameraImage(in);
        }

        @Override
        public CameraImage[] newArray(int size) {
            return new CameraImage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the date as epoch milliseconds, or -1 when there is no date, which the Parcel
        // constructor turns back into null.
        dest.writeLong(date != null ? date.getTime() : -1);
        dest.writeString(thumbURL);
        dest.writeString(photoURI);
    }
}
