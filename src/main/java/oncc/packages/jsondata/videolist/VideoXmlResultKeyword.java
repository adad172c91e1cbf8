/*
 * Root Gson model that binds the JSON key keyword to a VideoGroup, the same group type that
 * VideoXmlResultV2 reads under the key group.
 */
package oncc.packages.jsondata.videolist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VideoXmlResultKeyword {
    @SerializedName("keyword")
    @Expose
    private VideoGroup videoGroup;

    public VideoGroup getVideoGroup() {
        return videoGroup;
    }

    public void setVideoGroup(VideoGroup videoGroup) {
        this.videoGroup = videoGroup;
    }
}
