/*
 * Inserts FunStar ads into the big focus item of a news list. The constructor pairs
 * comma-separated zone ids with list indexes from the menu item, creates one BigFocusAdData per
 * valid index, fetches each ad, and hooks a scroll listener into the adapter. getCombineList
 * merges the news items with every ad whose status is not null, pending or failed, at its
 * configured position. When an ad loads, or scrolling stops while the count of loaded ads differs
 * from the ads shown in the big focus item, updateUI posts a notifyItemChanged for the big focus
 * row. isUpdating blocks repeated refreshes until the listener passed to setBigFocusUpdateListener
 * clears it. After release, fetch results and posted refreshes no longer change state.
 */
package oncc.packages.util;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import me.drakeet.multitype.Items;

import oncc.packages.custom_view.OnAdLoadListener;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.custom_view.adController.advert.FunStarBigFocusAdController;
import oncc.packages.drawerfragment_bkn.pager_subfragment.NewsListAdapter;
import oncc.packages.jsondata.funstar.BigFocusAdData;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.jsondata.opxXML.BaseOnAd;

public class BigFocusAdManager {

    private ArrayList<BigFocusAdData> adList;
    private NewsListAdapter newsListAdapter;
    TopMenu.MenuItemData menuItemData;
    /**
     * Mirrors the last RecyclerView scroll state; 0 equals SCROLL_STATE_IDLE, so the list is
     * treated as idle until a scroll event arrives.
     */
    private int scrollState = 0;
    boolean isUpdating = false;
    /**
     * Once set, needUpdate always returns false; it is never reset.
     */
    boolean isAllAdDisplayed = false;
    boolean isReleased = false;
    private Context context;
    private String from;

    public BigFocusAdManager(Context context, TopMenu.MenuItemData menuItemData, NewsListAdapter newsListAdapter) {
        this.context = context;
        this.newsListAdapter = newsListAdapter;
        this.menuItemData = menuItemData;
        this.from = menuItemData != null ? menuItemData.frag_adPosKey : "";

        // Fetches start before the adapter is bound; a quick load result still goes through
        // updateUI, which checks the adapter data first.
        initAd();
        bindNewListAdapter();
    }
    private void updateUI() {
        if (isNewsListAdapterDataEmpty()) return;
        if (isBigFocusInvalid()) return;

        // refresh the big focus item only while the list is idle
        if (!isScrollStateIdle() || isUpdating || isReleased) {
            return;
        }

        // Set before posting, so a second call in the same frame returns early instead of queuing
        // another refresh.
        isUpdating = true;
        // The no-argument Handler uses the calling thread's Looper, so the refresh runs on that
        // thread after the current work finishes.
        new Handler().post(()->{
            if (newsListAdapter != null && !isReleased) {
                // Scrolling may have started between posting and running; clearing isUpdating lets
                // the next idle state retry.
                if (!isScrollStateIdle()) {
                    isUpdating = false;
                    return;
                }else{
                    newsListAdapter.notifyItemChanged(getAdapterPosition());
                }
            }
        });

    }

    private void initAd() {

        if (menuItemData != null) {
            try{
                // The two lists are paired by position. For example, zones "a,b" with indexes
                // "3,x" keep only zone a at index 3, because "x" parses to -1. If the index list
                // is shorter, the out-of-bounds exception is caught and the ads added so far
                // remain. A null field throws before adList is created, so it stays null.
                String[] zoneIdArr = menuItemData.bigFocusAdZone.split(",");
                String[] indexArr = menuItemData.bigFocusAdIndex.split(",");
                adList = new ArrayList<>();
                for (int i = 0; i < zoneIdArr.length; i++) {
                    int index = toInt(indexArr[i]);
                    if (index != -1) {
                        BigFocusAdData bigFocusAdData = new BigFocusAdData(zoneIdArr[i], index);
                        adList.add(bigFocusAdData);
                        fetchAd(bigFocusAdData);
                    }
                }
            }catch (Exception e){}
        }
    }

    private void bindNewListAdapter() {
        if (newsListAdapter == null) {
            return;
        }
        newsListAdapter.setFunStarBigFocusOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollState = newState;
                // Refreshes only on reaching idle, and only when needUpdate finds the shown ads
                // out of step with the loaded ones.
                if (isScrollStateIdle() && needUpdate()) {
                    updateUI();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // This is the only path shown that clears isUpdating after a successful notifyItemChanged.
        newsListAdapter.setBigFocusUpdateListener(() -> isUpdating = false);
        newsListAdapter.setBigFocusAdManager(this);
    }

    public Items getCombineList(NewsListData newsListData) {
        Items combineArrayList = new Items();
        if (newsListData != null) {
            if (AppUtils.isValidList(newsListData.getNewsListDataList()))
                combineArrayList.addAll(newsListData.getNewsListDataList());
            if (AppUtils.isValidList(adList)) {
                ArrayList<Integer> adPosArrayList = new ArrayList<>();
                for (BigFocusAdData bigFocusAdData : adList) {
                    if (bigFocusAdData == null) continue;
                    if (bigFocusAdData.status == null ||
                            bigFocusAdData.status == BigFocusAdData.Status.PENDING ||
                            bigFocusAdData.status == BigFocusAdData.Status.FAIL
                    ) {
                        continue;
                    } else {
                        // Ads are taken in adList order. For example, with 10 news items and
                        // loaded ads at 2 and then 5, the first goes to index 2 and the second to
                        // 5 + 1 = 6, because one earlier ad sits at or before 5.
                        int insertIndex = getInsertIndex(bigFocusAdData.adPosition, adPosArrayList);
                        BaseOnAd newsListAdData = bigFocusAdData.getBaseAdData();
                        // A position beyond the current size appends at the end instead of
                        // throwing.
                        if (insertIndex <= combineArrayList.size()) {
                            combineArrayList.add(insertIndex, newsListAdData);
                        } else {
                            combineArrayList.add(newsListAdData);
                        }
                        adPosArrayList.add(bigFocusAdData.adPosition);
                    }
                }
            }
        }
        return combineArrayList;
    }


    private void fetchAd(BigFocusAdData bigFocusAdData) {
        if (bigFocusAdData == null || TextUtils.isEmpty(bigFocusAdData.zoneId)) {
            return;
        }

        // Each ad gets its own controller, and its listener captures that ad's BigFocusAdData, so
        // results update the right entry.
        FunStarBigFocusAdController funStarBigFocusAdController = new FunStarBigFocusAdController(context, AppUtils.nullToEmpty(from));
        funStarBigFocusAdController.setOnAdLoadListener(new OnAdLoadListener() {
            @Override
            public void onSuccess(BaseOnAd baseAdData) {
                // Results that arrive after release are ignored, so a released manager never
                // touches the adapter.
                if (!isReleased) {
                    if (bigFocusAdData != null) {
                        bigFocusAdData.setBaseAdData(baseAdData);
                        bigFocusAdData.setStatus(BigFocusAdData.Status.LOADED);
                    }
                    if (isScrollStateIdle()) {
                        updateUI();
                    }
                }
            }

            @Override
            public void onFail() {
                if (!isReleased) {
                    if (bigFocusAdData != null) {
                        bigFocusAdData.setStatus(BigFocusAdData.Status.FAIL);
                    }
                }
            }
        });
        funStarBigFocusAdController.startLoadOpx("list", bigFocusAdData.zoneId, "");
    }

    private boolean needUpdate() {

        if (isAllAdDisplayed) {
            return false;
        }
        if (!AppUtils.isValidList(adList)) {
            return false;
        }
        // Ads shown are counted as BaseOnAd entries in the big focus item's own combine list, not
        // in the adapter's top-level data.
        NewsListData bigFocusNewsListData = getBigFocus();
        if (bigFocusNewsListData == null) {
            return false;
        } else {
            if (!AppUtils.isValidList(bigFocusNewsListData.getCombineList())) {
                return false;
            }
        }
        int adLoadedNum = 0;
        int adFailNum = 0;
        for (BigFocusAdData bigFocusAdData : adList) {
            if (bigFocusAdData == null) continue;
            if (bigFocusAdData.status == BigFocusAdData.Status.LOADED) ++adLoadedNum;
            else if (bigFocusAdData.status == BigFocusAdData.Status.FAIL) ++adFailNum;
        }
        int adDisplayNum = 0;
        if (bigFocusNewsListData != null && AppUtils.isValidList(bigFocusNewsListData.getCombineList())) {
            for (Object obj : bigFocusNewsListData.getCombineList()) {
                if (obj == null) continue;
                if (obj instanceof BaseOnAd) {
                    ++adDisplayNum;
                }
            }
        }
        // For example, with 3 ads, 2 loaded and 1 failed, and 2 shown: 2 == 2 and 2 + 1 == 3, so
        // every ad is settled and later checks stop early.
        if (adLoadedNum == adDisplayNum
                &&
                (adFailNum + adLoadedNum) == adList.size()
        ) {
            isAllAdDisplayed = true;
        }

        boolean boolNoUpdateNeeded = adLoadedNum == 0 && adDisplayNum == 0;
        // Any difference between loaded and shown ads, in either direction, triggers a refresh;
        // equal non-zero counts do not.
        boolean boolUpdateNeeded = adLoadedNum - adDisplayNum != 0;

        if (boolNoUpdateNeeded) return false;
        if (boolUpdateNeeded) return true;

        return false;
    }

    public void release() {
        isReleased = true;
    }

    /**
     * Shifts the ad position by the number of already inserted ads
     * whose position is at or before it.
     */
    int getInsertIndex(int adPosition, ArrayList<Integer> containsList) {
        if (containsList == null) {
            return adPosition;
        }
        // For example, with inserted positions [2, 4] and adPosition 4, both count, so the result
        // is 6.
        int numOfAdPosLessThanAdPosition = 0;
        for (Integer pos : containsList) {
            if (pos == null) continue;
            if (pos<=adPosition) {
                ++numOfAdPosLessThanAdPosition;
            }
        }
        return adPosition + numOfAdPosLessThanAdPosition;
    }


    /**
     * Returns the index of the first item of type 115 in the adapter data, or -1 when the adapter
     * or its data is null or no such item exists.
     */
    int getAdapterPosition() {
        if (newsListAdapter==null || newsListAdapter.getAdapterData()==null) {
            return -1;
        }
        int i = 0;
        for (NewsListData newsListData : newsListAdapter.getAdapterData()) {
            // 115 is the big focus item type
            if (newsListData != null && newsListData.getType() == 115) {
                return i;
            }
            ++i;
        }
        return -1;
    }

    boolean isNewsListAdapterDataEmpty() {
        return (newsListAdapter == null
                ||
                !AppUtils.isValidList(newsListAdapter.getAdapterData())
        );
    }

    boolean isScrollStateIdle() {
        return scrollState == RecyclerView.SCROLL_STATE_IDLE;
    }

    boolean isBigFocusInvalid() {
        int adapterPos = getAdapterPosition();
        // getAdapterPosition already returns -1 for a null adapter or data, so the first test
        // short-circuits before newsListAdapter is dereferenced.
        return  adapterPos < 0
                ||
                isNewsListAdapterDataEmpty()
                ||
                adapterPos >= newsListAdapter.getAdapterData().size()
                ||
                newsListAdapter.getAdapterData().get(adapterPos) == null
                ;
    }

    NewsListData getBigFocus() {
        if (isNewsListAdapterDataEmpty()) return null;
        if (isBigFocusInvalid()) return null;
        return (NewsListData) newsListAdapter.getAdapterData().get(getAdapterPosition());
    }

    /**
     * Returns -1 for unparseable input, so an index written as "-1" is skipped just like an
     * invalid one.
     */
    int toInt(String str) {
        int integer = -1;
        try {
            integer = Integer.parseInt(str);
        } catch (Exception e) {
        }
        return integer;
    }

}
