// Stand-in for the tungdx media picker (not served): MediaOptions, what the picker may select and what is already
// selected; built with MediaOptions.Builder and passed in an Intent.
package vn.tungdx.mediapicker;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MediaOptions implements Parcelable {
    private boolean canSelectMultiPhoto;
    private boolean canSelectMultiVideo;
    private boolean canSelectBothPhotoVideo;
    private ArrayList<MediaItem> mediaListSelected = new ArrayList<>();

    private MediaOptions() {
    }

    public boolean canSelectMultiPhoto() {
        return canSelectMultiPhoto;
    }

    public boolean canSelectMultiVideo() {
        return canSelectMultiVideo;
    }

    public boolean canSelectBothPhotoVideo() {
        return canSelectBothPhotoVideo;
    }

    public List<MediaItem> getMediaListSelected() {
        return mediaListSelected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(canSelectMultiPhoto ? 1 : 0);
        dest.writeInt(canSelectMultiVideo ? 1 : 0);
        dest.writeInt(canSelectBothPhotoVideo ? 1 : 0);
        dest.writeTypedList(mediaListSelected);
    }

    public static final Creator<MediaOptions> CREATOR = new Creator<MediaOptions>() {
        @Override
        public MediaOptions createFromParcel(Parcel in) {
            MediaOptions options = new MediaOptions();
            options.canSelectMultiPhoto = in.readInt() == 1;
            options.canSelectMultiVideo = in.readInt() == 1;
            options.canSelectBothPhotoVideo = in.readInt() == 1;
            in.readTypedList(options.mediaListSelected, MediaItem.CREATOR);
            return options;
        }

        @Override
        public MediaOptions[] newArray(int size) {
            return new MediaOptions[size];
        }
    };

    public static class Builder {
        private final MediaOptions options = new MediaOptions();

        public Builder canSelectMultiPhoto(boolean canSelect) {
            options.canSelectMultiPhoto = canSelect;
            return this;
        }

        public Builder canSelectMultiVideo(boolean canSelect) {
            options.canSelectMultiVideo = canSelect;
            return this;
        }

        public Builder canSelectBothPhotoVideo() {
            options.canSelectBothPhotoVideo = true;
            return this;
        }

        public Builder setMediaListSelected(List<MediaItem> selected) {
            options.mediaListSelected = new ArrayList<>(selected);
            return this;
        }

        public MediaOptions build() {
            return options;
        }
    }
}
