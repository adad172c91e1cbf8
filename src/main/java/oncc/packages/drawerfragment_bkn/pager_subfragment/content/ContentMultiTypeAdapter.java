/*
 * Declares no members, so it behaves exactly like MultiTypeAdapter.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment.content;

import me.drakeet.multitype.MultiTypeAdapter;

public class ContentMultiTypeAdapter extends MultiTypeAdapter {
}
