package oncc.packages.drawerfragment_bkn.pager_subfragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.drakeet.multitype.Items;
import oncc.packages.R;
import oncc.packages.common.ItemTypeManager;
import oncc.packages.core.App;
import oncc.packages.custom_behavior.OnccBottomBarsBehavior;
import oncc.packages.custom_view.adController.advert.AdvertController_multiple;
import oncc.packages.custom_view.adController.advert.mini_site_helper.MiniSiteAdManager;
import oncc.packages.custom_view.adController.advert.mini_site_helper.MiniSiteDownloader;
import oncc.packages.custom_view.video_comm.VideoCommManager;
import oncc.packages.drawerfragment_bkn.ontvRevamp.gson.liveFeed.LiveFeedData;
import oncc.packages.drawerfragment_bkn.ontvRevamp.player.OntvPlayerFragment2;
import oncc.packages.frontpage.BaseActivity;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.jsondata.content.Keyword;
import oncc.packages.jsondata.funstar.FunStarArrowBundle;
import oncc.packages.jsondata.funstar.FunStarArrowIcon;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.storage.OnccImgResolution;
import oncc.packages.util.AppUtils;
import oncc.packages.util.BigFocusAdManager;
import oncc.packages.util.FontHelper;
import oncc.packages.util.FunStarSeparateLineHelper;

public class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.ViewHolder> implements StickyHeaderHandler {

    private Context _context = null;
    private RecyclerView rList = null;
    private RecyclerView.OnScrollListener onScrollListener = null;
    private List<NewsListData> _data = null;
    private AdvertController_multiple _advertManager = null;
    private String _from = null;
    private OnKeywordTagClickListener keywordTagClickListener = null;
    /**
     * -1 means no big focus dot is selected.
     */
    public int funStarBigNewsFocusDotPosition = -1;
    private boolean isFunNewsBigFocusFullDotSize = true; // is big dot at full size
    private OntvPlayerFragment2 livePlayerFragment = null;
    private View livePlayerFragmentView = null;
    private VideoCommManager videoCommManager;
    private FragmentManager fragmentManager;

    private BigFocusAdManager bigFocusAdManager;
    private RecyclerView.OnScrollListener funStarBigFocusOnScrollListener;
    private View vponObstructionView;
    private Object lastSnapItem;
    private OnBigFocusUpdateListener bigFocusUpdateListener;

    // Gallery
    private OnGalleryClickListener galleryClickListener;

    private FunStarSeparateLineHelper funStarSeparateLineHelper;

    public FunStarArrowBundle recommendArrowBundle;
    public FunStarArrowBundle bigFocusBundle;

    public interface OnKeywordTagClickListener {
        void onKeywordTagClick(Keyword keyword);
    }

    /**
     * The controller is built only once. For each target, the ad item is read at
     * adSectionPositions[i] + 1 and the item before it at adSectionPositions[i]. Any lookup
     * failure, including index arrays shorter than targetPositions, falls back to placeholder
     * items whose types depend on _from.
     */
    private void loadAdvert(String miniSiteUrl, String[] adTypes, int[] adSectionPositions, final int[] targetPositions) {
        if (_advertManager == null) {
            NewsListData[] originalAdDataArr = new NewsListData[targetPositions.length];
            NewsListData[] originalNonAdDataArr = new NewsListData[targetPositions.length];
            for (int i = 0; i < targetPositions.length; i++) {
                try {
                    originalAdDataArr[i] = _data.get(adSectionPositions[i] + 1);
                    originalNonAdDataArr[i] = _data.get(adSectionPositions[i]);
                } catch (Exception ex) {
                    if (_from.equalsIgnoreCase("onccent")) {
                        originalAdDataArr[i] = new NewsListData();
                        originalAdDataArr[i].setType(74);
                        originalNonAdDataArr[i] = new NewsListData();
                        originalNonAdDataArr[i].setType(500);
                    } else {
                        originalAdDataArr[i] = new NewsListData();
                        originalAdDataArr[i].setType(61);
                        originalNonAdDataArr[i] = new NewsListData();
                        originalNonAdDataArr[i].setType(50);
                    }
                }
            }
            _advertManager = new AdvertController_multiple(_context, originalAdDataArr, _from);
            _advertManager.setVponObstructionView(vponObstructionView);
            _advertManager.setCurrentItemArr(originalNonAdDataArr);
        }

        // Adverts load on both paths. The error path passes a null manager. The adapter refreshes
        // only when a controller exists.
        new MiniSiteDownloader().downloadMiniSite(miniSiteUrl, new MiniSiteDownloader.Callback() {
            @Override
            public void onComplete(MiniSiteAdManager manager) {
                if (_advertManager != null) {
                    _advertManager.loadAdverts(adTypes, targetPositions, manager);
                    NewsListAdapter.this.notifyDataSetChanged();
                }
            }

            @Override
            public void onError() {
                if (_advertManager != null) {
                    _advertManager.loadAdverts(adTypes, targetPositions, null);
                    NewsListAdapter.this.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * This does nothing while the hosting BaseActivity is not in front or when no advert
     * controller exists.
     */
    public void setAdVideoScrollInfo(RecyclerView recyclerView) {
        if (recyclerView.getContext() instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) recyclerView.getContext();
            if (!baseActivity.isOnFront())
                return;
        }

        if (_advertManager == null)
            return;

        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        SparseArray<Boolean> boolMap = new SparseArray<>();
        // The cast requires a LinearLayoutManager. Child i is taken to be the data item at first +
        // i.
        int first = ((LinearLayoutManager) lm).findFirstVisibleItemPosition();

        for (int i = 0; i < lm.getChildCount(); i++) {
            // for video comm
            try {
                View item = lm.getChildAt(i);
                View frame = item.findViewById(R.id.playerFrame);

                if (frame != null) {
                    Rect scrollBounds = new Rect();
                    frame.getLocalVisibleRect(scrollBounds);

                    double height = frame.getHeight();

                    boolean isVisibleOnList = (scrollBounds.top >= 0 && scrollBounds.bottom >= 0 && scrollBounds.top <= height
                            && scrollBounds.bottom <= height);

                    // check is over 50% on screen
                    if (isVisibleOnList && (int) Math.min(100, Math.abs(scrollBounds.bottom - scrollBounds.top) / height * 100) > 50) {
                        isVisibleOnList = true;
                    } else {
                        isVisibleOnList = false;
                    }

                    if (videoCommManager != null) {
                        videoCommManager.setIsVisibleOnList(isVisibleOnList);
                    }
                }
            } catch (Exception ignored) {
            }

            // A child lacking either tagged view throws before reaching the map and is skipped, so
            // it gets no entry.
            try {
                View item = lm.getChildAt(i);
                View advertView = item.findViewWithTag("VIDEOADVERT");
                View webView = item.findViewWithTag("VIDEOWEBVIEW");
                Rect advertViewScrollBounds = new Rect();
                Rect webViewScrollBounds = new Rect();
                Rect itemScrollBounds = new Rect();
                advertView.getLocalVisibleRect(advertViewScrollBounds);
                webView.getLocalVisibleRect(webViewScrollBounds);
                item.getLocalVisibleRect(itemScrollBounds);
                boolean isVideoOnTop = false;

                if (item.findViewWithTag("VIDEO_ON_TOP") != null) {
                    isVideoOnTop = true;
                }

                double height = advertView.getHeight();

                double webViewHeight = webView.getHeight();

                boolean isAdVisibleOnList = ((advertViewScrollBounds.top >= 0 && advertViewScrollBounds.bottom >= 0) && (advertViewScrollBounds.top <= height
                        && advertViewScrollBounds.bottom <= height));

                boolean isWebViewVisibleOnList = ((webViewScrollBounds.top >= 0 && webViewScrollBounds.bottom >= 0) && (webViewScrollBounds.top <= webViewHeight
                        && webViewScrollBounds.bottom <= webViewHeight));

                boolean want = false;

                if (advertView != null && isAdVisibleOnList) {
                    int visibleHeight = Math.abs(advertViewScrollBounds.bottom - advertViewScrollBounds.top);

                    // a video pinned at the top may be covered by the bottom bars
                    if (advertViewScrollBounds.top == 0 && isVideoOnTop) {
                        try {
                            View bottomBars = ((Activity) _context).findViewById(R.id.bottomBars);
                            OnccBottomBarsBehavior behavior = (OnccBottomBarsBehavior) ((CoordinatorLayout.LayoutParams) bottomBars.getLayoutParams()).getBehavior();
                            if (behavior.isHidden()) {
                                visibleHeight = Math.abs(advertViewScrollBounds.bottom - advertViewScrollBounds.top);
                            } else if (isWebViewVisibleOnList) {
                                visibleHeight = Math.abs(advertViewScrollBounds.bottom - advertViewScrollBounds.top
                                        + (webViewScrollBounds.bottom - webViewScrollBounds.top) - bottomBars.getHeight());
                            } else {
                                visibleHeight = Math.abs(advertViewScrollBounds.bottom - advertViewScrollBounds.top - bottomBars.getHeight());
                            }
                        } catch (Exception ignored) {
                        }
                    }

                    // check is over 50% on screen
                    if ((int) Math.min(100, visibleHeight / height * 100) > 50) {
                        want = true;
                    }
                }

                if (_advertManager != null) {
                    // The map is keyed by the item's own getPosition(), not by its adapter index.
                    boolMap.put(_data.get(first + i).getPosition(), want);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // The map is passed even when empty. Its values carry the over-50% result computed above.
        _advertManager.setVisible30Percent(boolMap);
    }

    public void onPause() {
        if (_advertManager != null)
            _advertManager.onPause();

        if (videoCommManager != null)
            videoCommManager.onPause();
    }

    public void onResume(RecyclerView recyclerView, RecyclerView.OnScrollListener listener) {
        // The list and listener are stored, and resume runs, only when both arguments are
        // non-null.
        if (recyclerView != null && listener != null) {
            rList = recyclerView;
            onScrollListener = listener;
            if (_advertManager != null) {
                _advertManager.onResume();
            }

            if (videoCommManager != null) {
                videoCommManager.onResume();
            }

            // A drag, scroll and idle sequence is replayed so the listener recomputes visibility
            // without a real scroll.
            if (listener != null) {
                listener.onScrollStateChanged(recyclerView, RecyclerView.SCROLL_STATE_DRAGGING);
                listener.onScrolled(recyclerView, 0, 0);
                listener.onScrollStateChanged(recyclerView, RecyclerView.SCROLL_STATE_IDLE);
            }
        }
    }

    public List<NewsListData> getCurrentList(Set<Integer> filterSet) {
        return getCurrentList(_data, filterSet);
    }

    /**
     * A null filter gives an empty list. Matching is depth-first, with each parent tested before
     * its nested list.
     */
    private List<NewsListData> getCurrentList(List<NewsListData> list, Set<Integer> filterSet) {
        List<NewsListData> newList = new ArrayList<>();
        if (filterSet == null) {
            return newList;
        }

        if (list != null) {
            for (NewsListData data : list) {
                if (filterSet.contains(data.getType())) {
                    newList.add(data);
                }

                if (data.getNewsListDataList() != null) {
                    newList.addAll(getCurrentList(data.getNewsListDataList(), filterSet));
                }
            }
        }

        return newList;
    }

    @Override
    public List<NewsListData> getAdapterData() {
        return _data;
    }

    public void notifyLiveChannelUpdated() {
        if (livePlayerFragment != null) {
            livePlayerFragment.notifyChannelUpdated();
        }
    }

    /**
     * This is true only when a player with an event id exists and that id is missing from the
     * list, so an empty list gives true. A null list or no player gives false.
     */
    public boolean isCurrentLiveEnded(List<LiveFeedData> currentLiveFeedDataList) {
        if (livePlayerFragment != null && livePlayerFragment.getEventId() != null && currentLiveFeedDataList != null) {
            boolean hasData = false;

            for (LiveFeedData data : currentLiveFeedDataList) {
                if (livePlayerFragment.getEventId().equals(data.getEventId())) {
                    hasData = true;
                    break;
                }
            }

            return !hasData;
        }

        return false;
    }

    public void clearVideoPlayerIfNeeded() {
        if (_data != null) {
            // Matches are collected first and removed afterwards, since removing during the
            // for-each would throw ConcurrentModificationException. _data is changed in place and
            // the adapter is not notified here.
            List<NewsListData> tmpList = new ArrayList<>();

            for (NewsListData data : _data) {
                if (data.getType() == 114 || data.getType() == 121) {
                    tmpList.add(data);
                }
            }

            _data.removeAll(tmpList);
        }

        clearVideoPlayerFragmentAndView();
    }

    private void clearVideoPlayerFragmentAndView() {
        if (livePlayerFragment != null) {
            if (fragmentManager != null) {
                // Allowing state loss keeps removal from throwing after state is saved.
                // onDestroyView is still called when there is no fragment manager.
                fragmentManager.beginTransaction().remove(livePlayerFragment).commitAllowingStateLoss();
            }

            livePlayerFragment.onDestroyView();
            livePlayerFragment = null;
            livePlayerFragmentView = null;
        }
    }

    public interface OnGalleryClickListener {
        void onGalleryClick(NewsListData newsListData);
    }

    public static void setGalleryView(NewsListData newsListData, TextView galleryIcon, View layoutGallery, OnGalleryClickListener galleryClickListener) {
        if (newsListData == null) {
            return;
        }

        int count = 0; // All gallery photo count

        if (!TextUtils.isEmpty(newsListData.getFullFocusPhoto())) {
            // For example, 3 thumbnails plus a full focus photo give 4. A count of 0 hides the
            // gallery layout.
            count = newsListData.getThumbnailCount() + 1; // Include the full focus photo
        } else {
            count = newsListData.getThumbnailCount();
        }

        if (galleryIcon != null) {
            FontHelper.setFontFamily(galleryIcon, "font_entertainment");
            galleryIcon.setText("" + count);
        }

        if (layoutGallery != null) {
            layoutGallery.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            layoutGallery.setOnClickListener(view -> {
                if (galleryClickListener != null) {
                    galleryClickListener.onGalleryClick(newsListData);
                }
            });
        }
    }

    public static FunStarArrowIcon getFunStarArrowIcon(FunStarArrowBundle bundle) {
        if (bundle == null) {
            return null;
        }

        // Here last visible < middle counts as horizontal. For example, middle 5 and last 3 give
        // index |5 - 3| - 1 = 1, and middle 5 and last 8 give 3. An adapter of size 0 or 1 always
        // uses index 0. Failures return null.
        boolean isHorizontal = bundle.lastVisiblePosition < bundle.middlePosition;
        int indexToCalculate = 0;

        if (bundle.adapterSize > 1) {
            indexToCalculate = isHorizontal ? Math.abs(bundle.middlePosition - bundle.lastVisiblePosition) - 1
                    : bundle.lastVisiblePosition - bundle.middlePosition;
        }

        try {
            return bundle.manager.getFunStarArrowIcon(indexToCalculate, isHorizontal);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public OnKeywordTagClickListener getKeywordTagClickListener() {
        return keywordTagClickListener;
    }

    public void setKeywordTagClickListener(OnKeywordTagClickListener onKeywordTagClickListener) {
        keywordTagClickListener = onKeywordTagClickListener;
    }

    public FunStarSeparateLineHelper getFunStarSeparateLineHelper() {
        return funStarSeparateLineHelper;
    }

    public void setFunStarSeparateLineHelper(FunStarSeparateLineHelper helper) {
        funStarSeparateLineHelper = helper;
    }

    public void setGalleryClickListener(OnGalleryClickListener listener) {
        galleryClickListener = listener;
    }

    public void clearArrowBundle() {
        recommendArrowBundle = null;
        bigFocusBundle = null;
    }

    public void refreshBigNewsFocusDotParams() {
        isFunNewsBigFocusFullDotSize = true;
        funStarBigNewsFocusDotPosition = -1;
    }

    public int getSpecialFocusDot(int dotCount) {
        // Without config, dotCount is returned as is. With a limit of 5, a dotCount of 8 gives 5.
        int specialFocusDot = dotCount;

        if (BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getNewsConfig() != null) {
            int limit = BasicConfigIns.getConfig().getNewsConfig().getEntSpecialFocusDotLimit();
            specialFocusDot = Math.min(limit, dotCount);
        }

        return specialFocusDot;
    }

    public void setVponObstructionView(View view) {
        vponObstructionView = view;
    }

    private String getThumbnailType(NewsListData newsListData, String url) {
        String type = "p.";

        if (newsListData != null && OnccImgResolution.isAfterCutOffDate(newsListData.getPubDate()) && OnccImgResolution.isImgHdResolution()
                && OnccImgResolution.isNotEmptyOrNull(url)) {
            try {
                // Only the first match is used. Group 2 is any one character plus a dot, so
                // "x_01s.jpg" yields "s.". The default "p." stays unless the item is after the
                // cut-off date, HD is enabled and the url is non-empty.
                Matcher matcher = Pattern.compile("(_01)(.\\.)").matcher(url);
                if (matcher.find()) {
                    if (OnccImgResolution.isNotEmptyOrNull(matcher.group(2))) {
                        type = matcher.group(2);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return type;
    }

    private int getNewSnapItemIndex(Items items) {
        // The match uses equals(). When there is no last item or no match, the index falls back to
        // 0.
        if (AppUtils.isValidList(items) && lastSnapItem != null) {
            for (int i = 0; i < items.size(); i++) {
                Object object = items.get(i);

                if (object != null && object.equals(lastSnapItem)) {
                    return i;
                }
            }
        }

        return 0;
    }

    private void setLastSnapItem(Items items) {
        if (!AppUtils.isValidList(items)) {
            return;
        }

        // An out-of-range dot position, including -1, leaves the previous snap item in place.
        if (funStarBigNewsFocusDotPosition >= 0 && funStarBigNewsFocusDotPosition < items.size()) {
            lastSnapItem = items.get(funStarBigNewsFocusDotPosition);
        }
    }

    public void setBigFocusAdManager(BigFocusAdManager bigFocusAdManager) {
        this.bigFocusAdManager = bigFocusAdManager;
    }

    public void setFunStarBigFocusOnScrollListener(RecyclerView.OnScrollListener funStarBigFocusOnScrollListener) {
        this.funStarBigFocusOnScrollListener = funStarBigFocusOnScrollListener;
    }

    public interface OnBigFocusUpdateListener {
        void onUpdated();
    }

    public void setBigFocusUpdateListener(OnBigFocusUpdateListener bigFocusUpdateListener) {
        this.bigFocusUpdateListener = bigFocusUpdateListener;
    }

    /**
     * This is false when no news config is loaded.
     */
    boolean isHideScrollSport() {
        if (BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getNewsConfig() != null) {
            return BasicConfigIns.getConfig().getNewsConfig().isHideScrollSport();
        }

        return false;
    }

    private void setViewCount(ViewHolder holder, NewsListData item) {
        if (item == null || holder == null) {
            return;
        }

        // With no view count text, -1 is passed and the overlap and padding steps are skipped.
        if (TextUtils.isEmpty(item.getViewCountStr())) {
            showViewCount(-1, holder, "");
            return;
        }

        int type = getViewCountDisplayType(item.getType(), holder);
        showViewCount(type, holder, item.getViewCountStr());
        checkIsOverlapping(holder, item);
        setPaddingForViewCount(holder, item);
    }

    void setPaddingForViewCount(ViewHolder holder, NewsListData item) {
        if (holder.date != null && holder.tvViewCount != null && item != null && ItemTypeManager.isTypeOf(ItemTypeManager.Type.NEWS, item.getType()) && !isDPItemType(item.getType())) {
            if (holder.districtText != null && holder.districtText.getVisibility() == View.VISIBLE) {
                if (item.getViewCountPadding() != -1) {
                    holder.tvViewCount.setPadding(0, item.getViewCountPadding(), 0, 0);
                } else {
                    // A view count padding of -1 means the padding has not been measured yet.
                    // After layout it becomes 5dp when the date fits on one line and 0 otherwise,
                    // and it is cached on the item for later binds.
                    holder.date.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (App.getInstance() != null && holder.date != null && item != null && holder.tvViewCount != null) {
                                holder.date.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                int paddingTop = 0;

                                if (holder.date.getLineCount() <= 1) {
                                    paddingTop = App.getInstance().dpToPx(5);
                                }

                                item.setViewCountPadding(paddingTop);
                                holder.tvViewCount.setPadding(0, item.getViewCountPadding(), 0, 0);
                            }
                        }
                    });
                }
            } else {
                // When the district text is hidden, the padding is reset, because recycled holders
                // may still carry an earlier top padding.
                holder.tvViewCount.setPadding(0, 0, 0, 0);
            }
        }
    }

    private void checkIsOverlapping(ViewHolder holder, NewsListData item) {
        if (holder != null && item != null && !TextUtils.isEmpty(item.getSection()) && item.getSection().equals("862") && !isDPItemType(item.getType())) {
            TextView text = holder.ent_sectionText;
            TextView date = holder.date;
            TextView tvSingle = holder.tvViewCountSingleLine;

            if (date != null && text != null && tvSingle != null
                    && text.getVisibility() != View.GONE && tvSingle.getVisibility() != View.GONE) {
                if (TextUtils.isEmpty(item.getSplitDateText())) {
                    // The wrap depends on measured line breaks and the view count's left edge, so
                    // it runs after layout. The listener removes itself first so it runs only
                    // once.
                    date.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            try {
                                date.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                String tmpDateStr = date.getText().toString();

                                if (date.getLineCount() >= 2) {
                                    int start = date.getLayout().getLineStart(1); // Start offset of the second line
                                    int end = date.getLayout().getLineEnd(1); // End offset of the second line
                                    int singleLineView = tvSingle.getLeft() - App.getInstance().dpToPx(10);
                                    String rectStr = tmpDateStr.substring(start, end);

                                    // Drop trailing chars until the second line fits left of the single-line view count
                                    for (int i = 0; i < rectStr.length(); rectStr = rectStr.substring(0, rectStr.length() - 1), i++) {
                                        if (App.getInstance().getTextWidthByNewPaint(rectStr, date.getTextSize(), null) < singleLineView) {
                                            if (i > 0) {
                                                tmpDateStr = insertTextToPosition(tmpDateStr, "\n", end - i);
                                            }
                                            break;
                                        }
                                    }
                                }

                                // The result is cached on the item even when unchanged, so later
                                // binds reuse it without measuring. If an exception is swallowed,
                                // nothing is cached and the next bind measures again.
                                item.setSplitDateText(tmpDateStr);
                                date.setText(tmpDateStr);
                            } catch (Exception e) {
                            }
                        }
                    });
                } else {
                    date.setText(item.getSplitDateText());
                }
            }
        }
    }

}
