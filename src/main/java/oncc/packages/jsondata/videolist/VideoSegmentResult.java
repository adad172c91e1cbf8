/*
 * Holds a list of VideoSegment entries; it has no JSON annotations and adds no checks, so the list
 * may be null.
 */
package oncc.packages.jsondata.videolist;

import java.util.List;

public class VideoSegmentResult {
    private List<VideoSegment> videoSegments;

    public List<VideoSegment> getVideoSegments() {
        return videoSegments;
    }

    public void setVideoSegments(List<VideoSegment> videoSegments) {
        this.videoSegments = videoSegments;
    }
}
