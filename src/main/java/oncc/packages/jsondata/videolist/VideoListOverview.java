package oncc.packages.jsondata.videolist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The videolist element: the list of videos and the next-page path.
 */
public class VideoListOverview {
    @SerializedName("list")
    @Expose
    private VideoList list;
    @SerializedName("next")
    @Expose
    private String next;

    public VideoList getList() {
        return list;
    }

    public String getNext() {
        return next;
    }
}
