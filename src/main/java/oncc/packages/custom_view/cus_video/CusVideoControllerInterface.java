/*
 * Lets a player attach to a control overlay and push duration and position updates to it.
 */
package oncc.packages.custom_view.cus_video;

public interface CusVideoControllerInterface {
    void setPlayerListener(CusVideoPlayerInterface playerInf);
    void playerProgressChanged(int max, int progress);
}
