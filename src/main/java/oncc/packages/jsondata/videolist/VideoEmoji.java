package oncc.packages.jsondata.videolist;

import oncc.packages.jsondata.content.EmojiGroup;

/**
 * One entry of js/videoEmoji/videoEmoji_{yyyyMMdd}.js: the emoji group chosen for a video.
 */
public class VideoEmoji {
    private String vid;
    private EmojiGroup emojiGroup;

    public String getVid() {
        return vid;
    }

    public EmojiGroup getEmojiGroup() {
        return emojiGroup;
    }
}
