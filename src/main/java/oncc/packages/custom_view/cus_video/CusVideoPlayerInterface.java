/*
 * Playback contract implemented by CusVideoPlayer. loadAdVideo and adIsFinished mark the start and
 * end of an ad clip, itvcIsPlaying reports whether one is running, and isMidFrag tells whether
 * playback may begin.
 */
package oncc.packages.custom_view.cus_video;

import oncc.packages.jsondata.itvc.combine.ItvcCombine;

public interface CusVideoPlayerInterface {
    public void start();
    public void pause();
    public void onResume();
    public void onPause();
    public void stop();
    public void share();
    public void toFullScreen();
    public void toNormalScreen();

    public boolean isPlaying();
    public boolean isStarted();
    public boolean isPrepared();
    public boolean isFinished();
    public boolean isFullScreen();

    public void seekTo(int position);
    public long getCurrentPosition();
    public void loadAdVideo(ItvcCombine aItem);
    public void adIsFinished(boolean isPlayAd);

    public boolean itvcIsPlaying();

    boolean isMidFrag();
}
