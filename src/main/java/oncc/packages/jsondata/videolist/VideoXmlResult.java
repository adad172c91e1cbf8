/*
 * Root Gson model that binds the videolist key to a VideoListOverview, which TvVideo's list
 * builders read first, treating null as an empty result.
 */
package oncc.packages.jsondata.videolist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VideoXmlResult {
    @SerializedName("videolist")
    @Expose
    private VideoListOverview videolist;

    public VideoListOverview getVideolist() {
        return videolist;
    }

    public void setVideolist(VideoListOverview videolist) {
        this.videolist = videolist;
    }
}
