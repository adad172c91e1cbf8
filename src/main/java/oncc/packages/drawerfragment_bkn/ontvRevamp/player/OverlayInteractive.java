/*
 * Read-only holder of one overlay and its nested Image, Button and Tracking parts. There are no
 * setters, so the values come only from the parsed payload.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.player;

/**
 * One interactive overlay of a video (hk/videoAdv/{vId}.js): shown from showTime (seconds) for
 * advDisplayTimeInMilliSecond, with an image, a title and a button that opens landing.
 */
public class OverlayInteractive {
    private int showTime;
    /**
     * Unlike showTime, which is in seconds, this is in milliseconds: showTime 5 with 3000 here
     * means visible from 5000 ms to 8000 ms of playback.
     */
    private int advDisplayTimeInMilliSecond;
    private String title;
    private String landing;
    private Image image;
    private Button button;
    private Tracking tracking;

    public int getShowTime() {
        return showTime;
    }

    public int getAdvDisplayTimeInMilliSecond() {
        return advDisplayTimeInMilliSecond;
    }

    public String getTitle() {
        return title;
    }

    public String getLanding() {
        return landing;
    }

    public Image getImage() {
        return image;
    }

    public Button getButton() {
        return button;
    }

    public Tracking getTracking() {
        return tracking;
    }

    public static class Image {
        private String src;

        public String getSrc() {
            return src;
        }
    }

    public static class Button {
        private String src;
        /**
         * The colour is kept as a raw string and is not parsed here.
         */
        private String color;

        public String getSrc() {
            return src;
        }

        public String getColor() {
            return color;
        }
    }

    public static class Tracking {
        /**
         * Impression and click are URL strings, kept as given.
         */
        private String impression;
        private String click;

        public String getImpression() {
            return impression;
        }

        public String getClick() {
            return click;
        }
    }
}
