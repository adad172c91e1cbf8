package oncc.packages.jsondata.videolist;

/**
 * One entry of js/videoTotalCount/{yyyyMMdd}.js: a video id and its view count.
 */
public class VideoHitCount {
    private String id;
    private int hitCount;

    public String getId() {
        return id;
    }

    public int getHitCount() {
        return hitCount;
    }
}
