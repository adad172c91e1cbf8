package oncc.packages.drawerfragment_bkn.importLiveVideo;

import android.view.ViewGroup;

/**
 * Implemented by the screen hosting the important live video. The callbacks report when its view
 * is added or removed.
 */
public interface ImportantLiveInterface {
    /**
     * callback from container to check if live video should be shown
     */
    boolean shouldShowImportantLive();

    /**
     * return container to add live video to
     */
    ViewGroup getImportantLiveContainer();

    /**
     * called after the live view was added to getImportantLiveContainer()
     */
    void onImportantLiveCreate();

    /**
     * called after the live view was removed from getImportantLiveContainer()
     */
    void onImportantLiveClear();
}
