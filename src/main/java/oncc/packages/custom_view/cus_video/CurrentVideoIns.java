/*
 * Process-wide holder, created on first access, for the video item currently shown and whether it
 * is playing. isMatch tells callers whether an article id belongs to that item.
 */
package oncc.packages.custom_view.cus_video;

public class CurrentVideoIns {

    private static CurrentVideoIns _ins = null;
    private VideoItem videoItem = null;
    private boolean isPlaying = false;

    public static CurrentVideoIns getInstance(){
        if(_ins == null) {
            _ins = new CurrentVideoIns();
        }

        return _ins;
    }

    private CurrentVideoIns() {

    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public VideoItem getVideoItem() {
        return videoItem;
    }

    public void setVideoItem(VideoItem item) {
        videoItem = item;
    }

    /**
     * Matches ignoring case; returns false when no item is set or its article id is null or empty,
     * so an empty argument never matches.
     */
    public boolean isMatch(String articleUid) {
        if(videoItem == null) {
            return false;
        }

        if(videoItem.getArticleId() == null || videoItem.getArticleId().isEmpty()){
            return false;
        }else {
            return videoItem.getArticleId().equalsIgnoreCase(articleUid);
        }
    }

}
