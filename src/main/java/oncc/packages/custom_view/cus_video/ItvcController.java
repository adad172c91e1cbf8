/*
 * Call order matters: loadItvc fetches and clears the old result, itvcIsStart opens the tracking
 * window and resets the quartile count, playerProgressChanged logs only inside that window, and
 * itvcIsComplete closes it. stopTimer only releases the manager and leaves the shared fields as
 * they are.
 */
package oncc.packages.custom_view.cus_video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import oncc.packages.appcount.ImpressionLog;
import oncc.packages.drawerfragment_bkn.ontvRevamp.player.ItvcManager;
import oncc.packages.jsondata.itvc.combine.ItvcCombine;

/**
 * Loads the ITVC ad for a CusVideoPlayer through ItvcManager. A result goes to
 * loadAdVideo; no result, a failure or a timeout goes to adIsFinished(false), so the content
 * plays. While the ad plays, its start, quartile and complete URLs are logged once each.
 */
public class ItvcController extends FrameLayout implements ItvcControllerInterface {

    private ItvcManager itvcManager;
    private ItvcCombine itvc;
    /**
     * True only between itvcIsStart and itvcIsComplete, so progress events from the content itself
     * log no quartiles.
     */
    private boolean adPlaying = false;
    private int loggedQuartiles = 0;

    public ItvcController(Context context) {
        super(context);
    }

    public ItvcController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItvcController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void loadItvc(final CusVideoPlayerInterface playerInf) {
        // Releases the manager of any earlier load and drops its result, so start and complete
        // logging find no old ad until a new result arrives.
        stopTimer();
        itvc = null;
        itvcManager = new ItvcManager(new ItvcManager.ItvcListener() {
            @Override
            public void downloadSuccess(ItvcCombine result) {
                itvc = result;
                if (result != null) {
                    playerInf.loadAdVideo(result);
                } else {
                    playerInf.adIsFinished(false);
                }
            }

            @Override
            public void timeOut() {
                playerInf.adIsFinished(false);
            }

            @Override
            public void downloadFail() {
                playerInf.adIsFinished(false);
            }
        });
        itvcManager.downloadItvc();
    }

    @Override
    public void playerProgressChanged(int max, int progress) {
        // With max 0 every threshold would be 0, so all quartiles would fire at once; the guard
        // prevents that.
        if (!adPlaying || itvc == null || max <= 0) {
            return;
        }
        // 1, 2 and 3 quarters of the ad, each logged once.
        while (loggedQuartiles < 3 && progress >= max * (loggedQuartiles + 1) / 4) {
            // One call can log several quartiles: with max 1000 and a jump to 600, thresholds 250
            // and 500 both pass.
            loggedQuartiles++;
            log(loggedQuartiles == 1 ? itvc.getFirstQuartile() : loggedQuartiles == 2 ? itvc.getMidpoint() : itvc.getThirdQuartile());
        }
    }

    @Override
    public void stopTimer() {
        if (itvcManager != null) {
            itvcManager.release();
            itvcManager = null;
        }
    }

    @Override
    public void itvcIsStart() {
        adPlaying = true;
        loggedQuartiles = 0;
        if (itvc != null) {
            log(itvc.getStart());
        }
    }

    @Override
    public void itvcIsComplete() {
        adPlaying = false;
        if (itvc != null) {
            log(itvc.getComplete());
        }
    }

    /**
     * A null array is skipped, and each URL in it goes to ImpressionLog.log in order.
     */
    private void log(String[] urls) {
        if (urls != null) {
            for (String url : urls) {
                ImpressionLog.log(url);
            }
        }
    }
}
