package oncc.packages.jsondata.videolist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One url element of a video: its format attribute (e.g. "mp4 for ipad") and the path text.
 */
public class VideoUrl {
    @SerializedName("format")
    @Expose
    private String format;
    @SerializedName("content")
    @Expose
    private String content;

    public String getFormat() {
        return format;
    }

    public String getContent() {
        return content;
    }
}
