/*
 * Callback receiving a tapped VideoListItem along with an ItemViewProvider from the multitype
 * library.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.bean;

import me.drakeet.multitype.ItemViewProvider;

public interface TvClickListener {
    void onItemClick(ItemViewProvider provider, VideoListItem item);
}
