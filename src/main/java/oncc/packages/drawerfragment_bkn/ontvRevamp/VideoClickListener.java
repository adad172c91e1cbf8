/*
 * Click listener that replays a fixed live feed entry at a fixed signal index through the
 * fragment's loadM3U8Txt. That call cancels the previous load, clears the player and rebuilds it
 * once the playlist arrives.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp;

import android.view.View;

import oncc.packages.drawerfragment_bkn.ontvRevamp.gson.liveFeed.LiveFeedData;

class VideoClickListener implements View.OnClickListener {

    private final int position;
    private final LivePlayerContainerFragment fragment;
    private final LiveFeedData dataItem;

    VideoClickListener(LivePlayerContainerFragment fragment, LiveFeedData dataItem, int position) {
        this.fragment = fragment;
        this.dataItem = dataItem;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        fragment.loadM3U8Txt(dataItem, position);
    }
}
