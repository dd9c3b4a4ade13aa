/*
 * An immutable play-list entry that Android can pass between components as a Parcelable.
 * writeToParcel flattens its six fields in a fixed order, and CREATOR rebuilds a new item from a
 * parcel by reading them back in that same order.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.os.Parcel;
import android.os.Parcelable;

/** One audio or video book of the play list the shelf hands to AudioBookActivity. */
public class MediaBookItem implements Parcelable {
    /**
     * Every field is final and set only in the constructor, so an item never changes once built;
     * the strings may be null, which Parcel carries as such.
     */
    private final long bookID;
    private final String title;
    private final String version;
    private final String isbn;
    private final boolean isAudio;
    private final String thumbURI;

    public MediaBookItem(long bookID, String title, String version, String isbn, boolean isAudio, String thumbURI) {
        this.bookID = bookID;
        this.title = title;
        this.version = version;
        this.isbn = isbn;
        this.isAudio = isAudio;
        this.thumbURI = thumbURI;
    }

    protected MediaBookItem(Parcel in) {
        // The reads must follow writeToParcel's order exactly: id, title, version, isbn, audio
        // flag, thumbnail. Reordering either side shifts every later field. The flag comes back
        // true only for 1.
        this(in.readLong(), in.readString(), in.readString(), in.readString(), in.readInt() == 1, in.readString());
    }

    public long getBookID() {
        return bookID;
    }

    public String getTitle() {
        return title;
    }

    public String getVersion() {
        return version;
    }

    public String getIsbn() {
        return isbn;
    }

    public boolean isAudio() {
        return isAudio;
    }

    public String getThumbURI() {
        return thumbURI;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(bookID);
        dest.writeString(title);
        dest.writeString(version);
        dest.writeString(isbn);
        // The flag is written as the int 1 or 0, which the parcel constructor turns back into a
        // boolean with == 1.
        dest.writeInt(isAudio ? 1 : 0);
        dest.writeString(thumbURI);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaBookItem> CREATOR = new Creator<MediaBookItem>() {
        @Override
        public MediaBookItem createFromParcel(Parcel in) {
            return new MediaBookItem(in);
        }

        @Override
        public MediaBookItem[] newArray(int size) {
            return new MediaBookItem[size];
        }
    };
}
