/*
 * Root Gson bean of a sticker list document: the two store links plus the list of sticker packs.
 * The same shape parses the remote list in the sticker screen and the local contents file that
 * StickerDirectory reads and rewrites. Every field is optional, so getStickerPacks returns null
 * when the key is absent.
 */
package oncc.packages.sticker.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OnStickerItem {
    @SerializedName("android_play_store_link")
    @Expose
    private String androidPlayStoreLink;
    @SerializedName("ios_app_store_link")
    @Expose
    private String iosAppStoreLink;
    @SerializedName("sticker_packs")
    @Expose
    private List<OnStickerPack> stickerPacks = null;

    public OnStickerItem() {
    }

    public OnStickerItem(String androidPlayStoreLink, String iosAppStoreLink, List<OnStickerPack> stickerPacks) {
        this.androidPlayStoreLink = androidPlayStoreLink;
        this.iosAppStoreLink = iosAppStoreLink;
        this.stickerPacks = stickerPacks;
    }

    /**
     * @return The androidPlayStoreLink
     */
    public String getAndroidPlayStoreLink() {
        return androidPlayStoreLink;
    }

    /**
     * @param androidPlayStoreLink The android_play_store_link
     */
    public void setAndroidPlayStoreLink(String androidPlayStoreLink) {
        this.androidPlayStoreLink = androidPlayStoreLink;
    }

    /**
     * @return The iosAppStoreLink
     */
    public String getIosAppStoreLink() {
        return iosAppStoreLink;
    }

    /**
     * @param iosAppStoreLink The ios_app_store_link
     */
    public void setIosAppStoreLink(String iosAppStoreLink) {
        this.iosAppStoreLink = iosAppStoreLink;
    }

    /**
     * @return The stickerPacks
     */
    public List<OnStickerPack> getStickerPacks() {
        return stickerPacks;
    }

    /**
     * @param stickerPacks The sticker_packs
     */
    public void setStickerPacks(List<OnStickerPack> stickerPacks) {
        this.stickerPacks = stickerPacks;
    }
}
