/*
 * Holds one pack's metadata and its sticker list as Gson reads them from JSON, each field bound to
 * the snake_case key in its SerializedName. StickerContentProvider reads these getters to fill its
 * cursors and to decide which file names may be opened.
 */
package oncc.packages.sticker.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One sticker pack as listed in the remote sticker list and stored in contents.json. The date is
 * yyyyMMdd and the total size is display text.
 */
public class OnStickerPack {
    @SerializedName("identifier")
    @Expose
    private String identifier;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("publisher")
    @Expose
    private String publisher;
    @SerializedName("tray_image_file")
    @Expose
    private String trayImageFile;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("total_size")
    @Expose
    private String totalSize;
    /**
     * Null when the JSON has no "stickers" key; the provider iterates this list directly, so every
     * listed pack needs the array.
     */
    @SerializedName("stickers")
    @Expose
    private List<OnSticker> stickers = null;

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getTrayImageFile() {
        return trayImageFile;
    }

    /**
     * The only setter, so the tray file name is the one field that can change after parsing.
     */
    public void setTrayImageFile(String trayImageFile) {
        this.trayImageFile = trayImageFile;
    }

    public String getDate() {
        return date;
    }

    public String getTotalSize() {
        return totalSize;
    }

    public List<OnSticker> getStickers() {
        return stickers;
    }
}
