/*
 * Mixes ad entries into a list of search results. On a new search it clears the ad state,
 * registers one ad at the configured first position, then rebuilds the list with the ads in place,
 * keeping only news items and LoadMore markers. The rebuilt list goes to the ResultListCallback
 * rather than replacing this adapter's items. Ad ids, loading and views come from the advert
 * controller, which must be set first, and loading also needs a search string.
 */
package oncc.packages.drawerfragment_search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;
import java.util.LinkedHashMap;

import me.drakeet.multitype.Items;

import oncc.packages.custom_view.adController.FullSearchMultiAdParam;
import oncc.packages.custom_view.adController.advert.multiType.FullSearchMultiTypeAdvertController;
import oncc.packages.drawerfragment_bkn.ontvRevamp.ReachableMultiTypeAdapter;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.AdvertListItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.LoadMore;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.jsondata.newslist.NewsListData;

public class FullSearchResultMultiTypeAdapter extends ReachableMultiTypeAdapter {
    private Context mContext;
    private FullSearchMultiTypeAdvertController advertManager;

    private String searchString;
    private ResultListCallback resultListCallback;
    private int adOrder = 1;
    /**
     * Maps a position in the rebuilt list to the ad shown there; it is created only by resetAd, so
     * a new search must come before any rebuild.
     */
    private HashMap<Integer, AdvertListItem> searchAdItemMapping;

    public FullSearchResultMultiTypeAdapter(ReachableMultiTypeAdapter.OnReachedListener onReachedListener) {
        super(onReachedListener);
    }

    public void prepareSearchAdToController(boolean isNewSearch) {
        if (advertManager != null) {
            Items oldItems = getItems();
            // Without a controller or with an empty list nothing is done.
            if (oldItems != null && oldItems.size() >= 1) {
                int searchFirstAdPosition = BasicConfigIns.getConfig().getSearchConfig().searchFirstAdPosition;

                if (isNewSearch) {
                    resetAd();
                    // The position must lie inside the current list, e.g. position 3 with 10 items
                    // registers an ad, while position 10 with 10 items registers none.
                    if (searchFirstAdPosition < oldItems.size() && searchFirstAdPosition >= 0) {
                        // The ad id comes from the controller, keyed by the position as text and
                        // the current order, which resetAd has just set to 1.
                        AdvertListItem advertListItem = new AdvertListItem(advertManager.getId((String.valueOf(searchFirstAdPosition)), adOrder));
                        searchAdItemMapping.put(searchFirstAdPosition, advertListItem);
                        addAdToMap(searchFirstAdPosition, adOrder);
                    }
                }

                addAdListToMapping(oldItems, searchFirstAdPosition);

                notifyDataSetChanged();
            }
        }
    }

    private void addAdListToMapping(Items oldItems, int searchFirstAdPosition) {
        addAdToList(oldItems);
    }

    private void addAdToList(Items oldItems) {
        Items newItems = new Items();
        int idx = 0;
        // Example: mapping {2: ad} and items [N0, N1, N2, LoadMore] give [N0, N1, ad, N2,
        // LoadMore]; idx counts positions in the new list, so the ad is placed before the item
        // that would have taken its slot.
        for (Object o: oldItems) {
            if (searchAdItemMapping.containsKey(idx)) {
                newItems.add(searchAdItemMapping.get(idx));
                idx++;
            }

            if( o instanceof  NewsListData ) {
                newItems.add((NewsListData)o);
            }else if(o instanceof LoadMore) {
                // A fresh LoadMore replaces the old marker in the rebuilt list.
                newItems.add(new LoadMore());
            }else {
                // Items of any other type are dropped and don't advance idx.
                continue;
            }

            idx++;
        }

        // The rebuilt list is handed only to the callback; this method does not replace the
        // adapter's own items.
        if (resultListCallback != null) {
            resultListCallback.onAddAdList(newItems);
        }
    }

    public void addAdToMap(int pos, int order) {
        advertManager.addAdvertToMap(pos, order);
    }

    public void loadSearchAdFromAdvertManager(int order, int position, AdvertListItem currentItem) {
        // load ad from advertManager.loadAdvert()
        if (advertManager != null) {
            // Nothing is loaded while the search string is null or empty.
            if (!TextUtils.isEmpty(searchString)) {
                advertManager.loadAdvert(new FullSearchMultiAdParam(order, position, searchString, currentItem));
            }
        }
    }

    public void resetAd() {
        // Restarts ad ordering at 1 and starts a new empty mapping before releasing the
        // controller's ads.
        adOrder = 1;
        searchAdItemMapping = new LinkedHashMap<>();
        if (advertManager != null) {
            advertManager.release();
        }
    }

    public void removeLoadMore() {
        if (getItems() == null) return;
        for (int i = 0; i < getItems().size(); i++) {
            if( getItems().get(i) instanceof LoadMore ) {
                getItems().remove(i);
            }
        }
        notifyDataSetChanged();
    }

    public Items getItems() {
        // Casts the base class items field, so the adapter's items must be an Items list.
        return (Items)items;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public View getAdvertView(String id) {
        if (advertManager != null) {
            return advertManager.getView(id);
        }
        return null;
    }

    public void setAdvertManager(FullSearchMultiTypeAdvertController advertManager) {
        this.advertManager = advertManager;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }

    public void setResultListCallback(ResultListCallback resultListCallback) {
        this.resultListCallback = resultListCallback;
    }

    public interface ResultListCallback {
        void onAddAdList(Items newItems);
    }
}
