/*
 * A news or podcast item that can be passed through a Parcel. The Parcel constructor and
 * writeToParcel share one fixed field order. Booleans travel as single bytes, and creationDate
 * travels as epoch milliseconds, with -1 standing for null.
 */
package ir.belvonix.samix.models;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsModel implements Parcelable {
    public long id;
    public String title;
    public String shortDesc;
    public String longDesc;
    public boolean cached;
    public String imageUrl;
    public java.util.Date creationDate;
    public boolean deleted;
    public String fileURI;
    public boolean isPodcast;

    /**
     * Not written to or read from the parcel, so an item rebuilt from a Parcel always has this
     * false.
     */
    public boolean hasNotification;

    public NewsModel() {

    }

    protected NewsModel(Parcel in) {
        id = in.readLong();
        title = in.readString();
        shortDesc = in.readString();
        longDesc = in.readString();
        // Booleans are stored as one byte each; any non-zero byte reads back as true.
        cached = in.readByte() != 0;
        imageUrl = in.readString();

        // -1 marks a null date written by writeToParcel; any other value is rebuilt as a Date at
        // that millisecond.
        long tmpCreationDate = in.readLong();
        creationDate = tmpCreationDate != -1 ? new java.util.Date(tmpCreationDate) : null;

        deleted = in.readByte() != 0;
        fileURI = in.readString();
        isPodcast = in.readByte() != 0;
    }

    public static final Creator<NewsModel> CREATOR = new Creator<NewsModel>() {
        @Override
        public NewsModel createFromParcel(Parcel in) {
            return new NewsModel(in);
        }

        @Override
        public NewsModel[] newArray(int size) {
            return new NewsModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(shortDesc);
        dest.writeString(longDesc);
        dest.writeByte((byte)(cached ? 1 : 0));
        dest.writeString(imageUrl);
        // Writes -1 instead of a time when there is no date, so the reader can restore null.
        dest.writeLong(creationDate != null ? creationDate.getTime() : -1);
        dest.writeByte((byte)(deleted ? 1 : 0));
        dest.writeString(fileURI);
        dest.writeByte((byte)(isPodcast ? 1 : 0));
    }
}
