/*
 * Gson bean for one sticker entry: the two file paths and its emoji list, mapped from snake_case
 * JSON keys by the annotations.
 */
package oncc.packages.sticker.bean;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OnSticker {
    @SerializedName("image_file")
    @Expose
    private String imageFile;
    @SerializedName("preview_file")
    @Expose
    private String previewFile;
    @SerializedName("emojis")
    @Expose
    private List<String> emojis = null;

    public OnSticker() {
    }

    public OnSticker(String imageFile, String previewFile, List<String> emojis) {
        this.imageFile = imageFile;
        this.previewFile = previewFile;
        this.emojis = emojis;
    }

    /**
     * @return The imageFile
     */
    public String getImageFile() {
        return imageFile;
    }

    /**
     * @param imageFile The image_file
     */
    public void setImageFile(String imageFile) {
        this.imageFile = imageFile;
    }

    /**
     * @return The previewFile
     */
    public String getPreviewFile() {
        // With no preview file set, the preview falls back to the main image path, so callers get
        // the image file when preview_file is empty or missing.
        if (TextUtils.isEmpty(previewFile))
            return getImageFile();
        else
            return previewFile;
    }

    /**
     * @param previewFile The preview_file
     */
    public void setPreviewFile(String previewFile) {
        this.previewFile = previewFile;
    }

    /**
     * @return The emojis
     */
    public List<String> getEmojis() {
        return emojis;
    }

    /**
     * @param emojis The emojis
     */
    public void setEmojis(List<String> emojis) {
        this.emojis = emojis;
    }
}
