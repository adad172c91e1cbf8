/*
 * Holds a display label and a stream source for one playback quality, and orders qualities so that
 * "auto" comes first and numeric labels follow from highest to lowest. compareTo hands both
 * descriptions to the shared static comparator, and equals compares descriptions without regard to
 * case.
 */
package oncc.packages.drawerfragment_bkn.importLiveVideo;

import java.util.Comparator;

public class VideoQuality implements Comparable<VideoQuality> {

    // To sort video quality by quality.
    public static Comparator<String> videoQualityComparator = new Comparator<String>() {
        @Override
        public int compare(String quality1, String quality2) {
            if ("auto".equalsIgnoreCase(quality1) && "auto".equalsIgnoreCase(quality2))
                return 0;
            if ("auto".equalsIgnoreCase(quality1) && !"auto".equalsIgnoreCase(quality2))
                return -1;
            if (!"auto".equalsIgnoreCase(quality1) && "auto".equalsIgnoreCase(quality2))
                return 1;
            // The operands are swapped to sort in descending order. For "720" vs "1080" this
            // computes 1080.compareTo(720) > 0, so 720 sorts after 1080. A list of "720", "auto",
            // "1080" therefore sorts to "auto", "1080", "720".
            return Integer.valueOf(quality2).compareTo(Integer.valueOf(quality1));
        }
    };

    private String description;
    private String streamSource;

    public VideoQuality(String description, String streamSource) {
        this.description = description;
        this.streamSource = streamSource;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStreamSource() {
        return streamSource;
    }

    public void setStreamSource(String streamSource) {
        this.streamSource = streamSource;
    }

    @Override
    public boolean equals(Object obj) {
        // Only the description counts, ignoring case, so "Auto" equals "auto" whatever the
        // streamSource.
        return description.equalsIgnoreCase(((VideoQuality) obj).description);
    }

    @Override
    public int compareTo(VideoQuality videoQuality) {
        return videoQualityComparator.compare(description, videoQuality.description);
    }
}
