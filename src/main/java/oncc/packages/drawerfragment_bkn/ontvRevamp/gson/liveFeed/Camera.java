/*
 * Holds one camera entry of a live feed as read by Gson: a string key, two emoji strings, and four
 * string lists for titles, signal keys, stream types and thumbnails. LiveFeedData keeps a list of
 * these, and its hasLiveSignal check looks only at the first entry's signal keys.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.gson.liveFeed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Camera{

    /**
     * Gson can build instances through this constructor. The list fields stay null, so a JSON
     * object that lacks one of them leaves that getter returning null rather than an empty list.
     */
    public Camera() {
        title = null;
        signalKey = null;
        streamType = null;
        thumbnail = null;
    }

    /**
     * Stores the given lists by reference, not as copies, and keeps any null argument as null.
     */
    public Camera(String key, List<String> title, List<String> signalKey, List<String> streamType, List<String> thumbnail, String emojiId, String emojiCreTime) {
        this.key = key;
        this.title = title;
        this.signalKey = signalKey;
        this.streamType = streamType;
        this.thumbnail = thumbnail;
        this.emojiId = emojiId;
        this.emojiCreTime = emojiCreTime;
    }

    @SerializedName("key")
    @Expose
    private String key;
    @SerializedName("title")
    @Expose
    private List<String> title = null;
    /**
     * The JSON key signal_key differs from the Java name. The field can be renamed safely, but the
     * annotation value must match the feed.
     */
    @SerializedName("signal_key")
    @Expose
    private List<String> signalKey = null;
    @SerializedName("streamType")
    @Expose
    private List<String> streamType = null;
    @SerializedName("thumbnail")
    @Expose
    private List<String> thumbnail = null;
    @SerializedName("emojiId")
    @Expose
    private String emojiId;
    @SerializedName("emojiCreTime")
    @Expose
    private String emojiCreTime;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<String> getTitle() {
        return title;
    }

    public void setTitle(List<String> title) {
        this.title = title;
    }

    public List<String> getSignalKey() {
        return signalKey;
    }

    public void setSignalKey(List<String> signalKey) {
        this.signalKey = signalKey;
    }

    public List<String> getStreamType() {
        return streamType;
    }

    public void setStreamType(List<String> streamType) {
        this.streamType = streamType;
    }

    public List<String> getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(List<String> thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getEmojiId() {
        return emojiId;
    }

    public void setEmojiId(String emojiId) {
        this.emojiId = emojiId;
    }

    public String getEmojiCreTime() {
        return emojiCreTime;
    }

    public void setEmojiCreTime(String emojiCreTime) {
        this.emojiCreTime = emojiCreTime;
    }
}
