/*
 * Declares event types passed on the app's default EventBus, with a getter for that bus so posters
 * and subscribers share one instance. A DownloadUpdateEvent built with two arguments reports
 * success as false.
 */
package oncc.packages.epaper;

import org.greenrobot.eventbus.EventBus;

public class Util {

    public static class DisplayedAllImageEvent {

    }

    public static class DownloadUpdateEvent {
        public String pubcode;
        public String pubdate;
        public boolean success;

        public DownloadUpdateEvent(String pubcode, String pubdate) {
            this.pubcode = pubcode;
            this.pubdate = pubdate;
        }

        public DownloadUpdateEvent(String pubcode, String pubdate, boolean success) {
            this.pubcode = pubcode;
            this.pubdate = pubdate;
            this.success = success;
        }
    }

    public static EventBus getEventBus() {
        return EventBus.getDefault();
    }
}
