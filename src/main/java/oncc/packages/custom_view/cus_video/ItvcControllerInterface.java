package oncc.packages.custom_view.cus_video;

/**
 * The ITVC (pre-roll ad) side of CusVideoPlayer: loadItvc fetches an ad and hands it back to the
 * player; the player reports progress, ad start and ad completion for the tracking logs.
 */
public interface ItvcControllerInterface {
    void loadItvc(CusVideoPlayerInterface playerInf);
    void playerProgressChanged(int max, int progress);
    void stopTimer();
    void itvcIsStart();
    void itvcIsComplete();
}
