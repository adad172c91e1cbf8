/*
 * Callback through which video list providers ask which item is currently playing.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.provider;

import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.VideoListItem;

public interface VideoListItemProviderListener {
    VideoListItem getVideoPlaying();
}
