/*
 * Root Gson model that binds the JSON key group to a VideoGroup, whose video list can then be
 * filtered by id or by filename.
 */
package oncc.packages.jsondata.videolist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VideoXmlResultV2 {
    @SerializedName("group")
    @Expose
    private VideoGroup videoGroup;

    public VideoGroup getVideoGroup() {
        return videoGroup;
    }

    public void setVideoGroup(VideoGroup videoGroup) {
        this.videoGroup = videoGroup;
    }
}
