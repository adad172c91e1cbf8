package oncc.packages.jsondata.videolist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One keyword of a video: its code attribute and name text.
 */
public class Keyword {
    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("content")
    @Expose
    private String content;

    public String getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }
}
