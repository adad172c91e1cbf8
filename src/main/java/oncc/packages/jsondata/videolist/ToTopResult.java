package oncc.packages.jsondata.videolist;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The pinned videos of a channel (videoOrder/js/totop_{channel}.js). order is the 1-based place
 * in the channel list.
 */
public class ToTopResult {
    @SerializedName("videos")
    private List<ToTopVideo> videos;

    public List<ToTopVideo> getVideos() {
        return videos;
    }

    public static class ToTopVideo {
        @SerializedName("order")
        private int order;
        @SerializedName("vId")
        private String vId;
        @SerializedName("createTime")
        private String createTime;

        public int getOrder() {
            return order;
        }

        public String getvId() {
            return vId;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
