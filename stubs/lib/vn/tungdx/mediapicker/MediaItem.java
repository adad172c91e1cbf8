// Stand-in for the tungdx media picker (not served): MediaItem, one picked photo or video and its content Uri.
package vn.tungdx.mediapicker;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class MediaItem implements Parcelable {
    public static final int PHOTO = 1;
    public static final int VIDEO = 2;

    private final int type;
    private final Uri uriOrigin;

    public MediaItem(int type, Uri uriOrigin) {
        this.type = type;
        this.uriOrigin = uriOrigin;
    }

    public int getType() {
        return type;
    }

    public Uri getUriOrigin() {
        return uriOrigin;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MediaItem && type == ((MediaItem) o).type
                && (uriOrigin == null ? ((MediaItem) o).uriOrigin == null : uriOrigin.equals(((MediaItem) o).uriOrigin));
    }

    @Override
    public int hashCode() {
        return 31 * type + (uriOrigin == null ? 0 : uriOrigin.hashCode());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeParcelable(uriOrigin, flags);
    }

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in.readInt(), in.readParcelable(Uri.class.getClassLoader()));
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
}
