/*
 * Keeps one static MultiTypeAdapter that notifyAdapter refreshes; RegisterAdapter replaces it, and
 * UnregisterAdapter sets it to null.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment.content;

import me.drakeet.multitype.MultiTypeAdapter;

public class ContentAdapterController {
	public static MultiTypeAdapter _adapter = new MultiTypeAdapter();
	
	public static void RegisterAdapter(MultiTypeAdapter adapter) {
		_adapter = adapter;
	}
	
	public static void UnregisterAdapter(MultiTypeAdapter adapter) {
		_adapter = null;
	}
	
	public static void notifyAdapter() {
		_adapter.notifyDataSetChanged();
	}
}
