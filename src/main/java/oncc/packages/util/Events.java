/*
 * Event payloads; the mini-player move event carries its delay in milliseconds.
 */
package oncc.packages.util;

public class Events {
    public static class VideoMoveToListMiniPlayerEvent{
        public int delayMs;

        public VideoMoveToListMiniPlayerEvent(int delayMs) {
            this.delayMs = delayMs;
        }
    }
}
