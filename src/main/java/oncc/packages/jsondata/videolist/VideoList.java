package oncc.packages.jsondata.videolist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The list element holding the video entries.
 */
public class VideoList {
    @SerializedName("video")
    @Expose
    private List<Video> video;

    public List<Video> getVideo() {
        return video;
    }
}
