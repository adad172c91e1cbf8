package oncc.packages.jsondata.videolist;

/**
 * One chapter of a video: its start time in whole seconds (as text), title and thumbnail path.
 * playing is screen state only.
 */
public class VideoSegment {
    private String uuid;
    private String segmentTime;
    private String title;
    private String image;
    private boolean playing;

    public String getUuid() {
        return uuid;
    }

    public String getSegmentTime() {
        return segmentTime;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
