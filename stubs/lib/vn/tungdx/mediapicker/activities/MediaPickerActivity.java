// Stand-in for the tungdx media picker (not served): MediaPickerActivity lets the user pick photos/videos through the
// system picker (ACTION_GET_CONTENT) and returns them, after the already selected ones, as MediaItems.
package vn.tungdx.mediapicker.activities;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;

public class MediaPickerActivity extends Activity {
    public static final String EXTRA_MEDIA_OPTIONS = "extra_media_options";
    public static final String EXTRA_MEDIA_SELECTED = "extra_media_selected";
    private static final int REQUEST_PICK = 1;

    /** EventBus event: media on the device changed, lists should reload. */
    public static class RefreshLoader {
    }

    private MediaOptions options;

    public static void open(Fragment fragment, int requestCode, MediaOptions options, boolean isZh, int configFileSize) {
        Intent intent = new Intent(fragment.getActivity(), MediaPickerActivity.class);
        intent.putExtra(EXTRA_MEDIA_OPTIONS, options);
        intent.putExtra("isZh", isZh);
        intent.putExtra("configFileSize", configFileSize);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static ArrayList<MediaItem> getMediaItemSelected(Intent data) {
        return data == null ? null : data.getParcelableArrayListExtra(EXTRA_MEDIA_SELECTED);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        options = getIntent().getParcelableExtra(EXTRA_MEDIA_OPTIONS);
        if (options == null) {
            options = new MediaOptions.Builder().build();
        }
        if (savedInstanceState == null) {
            // Picking goes to the system content picker in this stub, unlike the library's
            // MediaPickerActivity, which shows its own grid of the device's photos and videos.
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            pick.setType("*/*");
            pick.putExtra(Intent.EXTRA_MIME_TYPES, options.canSelectBothPhotoVideo()
                    ? new String[]{"image/*", "video/*"} : new String[]{"image/*"});
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, options.canSelectMultiPhoto() || options.canSelectMultiVideo());
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        boolean multiple = options.canSelectMultiPhoto() || options.canSelectMultiVideo();
        ArrayList<MediaItem> selected = multiple ? new ArrayList<>(options.getMediaListSelected()) : new ArrayList<>();
        for (Uri uri : uris) {
            String mime = getContentResolver().getType(uri);
            MediaItem item = new MediaItem(mime != null && mime.startsWith("video") ? MediaItem.VIDEO : MediaItem.PHOTO, uri);
            if (!selected.contains(item)) {
                selected.add(item);
            }
        }
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EXTRA_MEDIA_SELECTED, selected));
        finish();
    }
}
