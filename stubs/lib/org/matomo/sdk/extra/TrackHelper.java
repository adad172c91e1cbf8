// Stand-in for the Matomo Android tracker SDK (library not served): fluent builder for hits;
// track().screen(path).title(title).with(tracker) queues a page view.
package org.matomo.sdk.extra;

import org.matomo.sdk.Tracker;

import java.util.LinkedHashMap;
import java.util.Map;

public class TrackHelper {
    private TrackHelper() {
    }

    public static TrackHelper track() {
        return new TrackHelper();
    }

    public Screen screen(String path) {
        return new Screen(path);
    }

    public static class Screen {
        private final Map<String, String> params = new LinkedHashMap<>();

        Screen(String path) {
            params.put("url", path);
        }

        public Screen title(String title) {
            params.put("action_name", title);
            return this;
        }

        public void with(Tracker tracker) {
            tracker.track(params);
        }
    }
}
