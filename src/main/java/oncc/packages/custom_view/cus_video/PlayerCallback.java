/*
 * Lets a player report an error, with a boolean reply, and report each play-state change.
 */
package oncc.packages.custom_view.cus_video;

public interface PlayerCallback {
    boolean onPlayerError(Exception e);
    void onPlayerStateChanged(boolean playWhenReady, int playbackState);
}
