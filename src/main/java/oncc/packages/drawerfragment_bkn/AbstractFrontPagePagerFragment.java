/*
 * Hosts a ViewPager of sub pages driven by a TopMenu, and polls a live video feed that sets the
 * toolbar's live title and an embedded important-live player inside the current sub page.
 * Subclasses supply the menu, the page fragments and a page-selected callback; onViewCreated
 * builds the menu, then the pager, then the end-of-live dialog. While the fragment is resumed, a
 * Handler reposts a runnable that calls requestLiveFeedRevamp. Each response fills the shared
 * fields liveDataArray, pushLiveVideoId and pushLiveVideoData, then either opens a player for a
 * pushed normal live or refreshes the toolbar, the listeners and the embedded player. Sub pages
 * register through toLoadImportantLive, which sets currentFragment, the host that
 * createImportantLiveFragment and clearImportantLiveFragment act on.
 */
package oncc.packages.drawerfragment_bkn;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import oncc.packages.R;
import oncc.packages.common.StringManager;
import oncc.packages.core.App;
import oncc.packages.core.AppConstant;
import oncc.packages.core.FullScreenToggleListener;
import oncc.packages.custom_view.BottomTabBar;
import oncc.packages.custom_view.CusToolbar;
import oncc.packages.custom_view.CusViewPager;
import oncc.packages.custom_view.OnccViewPager;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.drawerfragment_bkn.importLiveVideo.ImportantLiveBaseFragment;
import oncc.packages.drawerfragment_bkn.importLiveVideo.ImportantLiveInterface;
import oncc.packages.drawerfragment_bkn.ontvRevamp.NormalLivePlayerActivity;
import oncc.packages.drawerfragment_bkn.ontvRevamp.OtherLivePlayerActivity;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.VideoListItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.gson.liveFeed.LiveFeedData;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvMiniPlayerHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.TvConfigHelper;
import oncc.packages.drawerfragment_bkn.pager_subfragment.NewsListFragment;
import oncc.packages.frontpage.BaseActivity;
import oncc.packages.frontpage.BehaviorResetListener;
import oncc.packages.frontpage.FrontPageActivity;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.push.ShortJS;
import oncc.packages.log.CLog;
import oncc.packages.retrofit_api.API_Content;
import oncc.packages.retrofit_api.API_OntvList;
import oncc.packages.util.AppUtils;
import oncc.packages.util.LiveFeedV3Delegate;
import oncc.packages.util.NewsListVideoViewCountManager;
import oncc.packages.util.UniqueIdGenerator;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public abstract class AbstractFrontPagePagerFragment extends Fragment implements TopMenu.OnPageClickListener, TopMenu.FloatMenuObserver {

    /**
     * Log tag used by toLoadImportantLive.
     */
    private static String TAG = "AbstractFrontPagePagerFragment";
    /**
     * While true, createImportantLiveFragment neither builds nor resumes the player; only
     * setCloseImportantLiveByUser changes it.
     */
    private boolean closeImportantLiveByUser = false;
    /**
     * Passed to UniqueIdGenerator.generate the first time the player container needs a view id.
     */
    private int UniqueId_from = 2000;

    /**
     * getLiveType only ever yields Important or NotSupport; NewsTv and EntertainmentTv are only
     * compared against when building player arguments.
     */
    public enum LiveType {
        Important, NewsTv, EntertainmentTv, NotSupport
    }

    /**
     * 滑動到該Pager中指定的子Fragment頂部
     */
    public void scroll2Top() {
        // Delegates only when the held sub page is an AddOnLifeCyclePagerSubFragment; for null or
        // any other Fragment the call does nothing.
        if (subFragment != null && subFragment instanceof AddOnLifeCyclePagerSubFragment) {
            ((AddOnLifeCyclePagerSubFragment) subFragment).scroll2Top();
        }
    }

    /**
     * Item the embedded player starts with. handleImportantLiveVideo and playNextLiveOrEnd build
     * it and pageIsSelected nulls it; while it is null, handleImportantLiveVideo skips the
     * stale-event check.
     */
    protected VideoListItem importantLiveVItem;
    /**
     * Non-cancelable "live ended" dialog whose confirm button calls playNextLiveOrEnd; it is only
     * built when an activity is attached in onViewCreated.
     */
    protected AlertDialog alertDialog;

    @Override
    public void floatMenuOnClick(int menuIndex) {
        // Float menu taps are only logged here; subclasses may override.
        CLog.d("new-horse-section", "floatMenuOnClick(.) menuIndex > " + menuIndex);
    }

    /**
     * Menu inside this fragment's layout; its page index and item data drive the adapter and
     * selection.
     */
    protected TopMenu _topMenu;
    protected ViewPager _vPager;

    /**
     * Sub page that scroll2Top delegates to.
     */
    protected Fragment subFragment;
    /**
     * Created once in initViewPager and reused on later calls, so resetViewPager rebinds the same
     * adapter.
     */
    protected FragmentStatePagerAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_bkn, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() must be non-null here; without the key liveVideoPid is "", which makes
        // requestLiveFeed fetch only the feed and skip the push content request.
        liveVideoPid = getArguments().getString("live_video_pid", "");
        _topMenu = view.findViewById(R.id.topMenu);
        // Routes float menu taps to floatMenuOnClick.
        _topMenu.setFloatMenuObserver(this);
        _vPager = view.findViewById(R.id.vpager);

        if (getActivity() != null) {
            // Title and button text go through App.translate; the dialog is reused for every ended
            // important live.
            alertDialog = new AlertDialog.Builder(getActivity())
                    .setTitle(App.getInstance().translate(getString(R.string.alert_live_tv_is_end)))
                    .setCancelable(false)
                    .setPositiveButton(App.getInstance().translate(getString(R.string.alert_confirm)), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // An exception from playNextLiveOrEnd is dropped, so the button press
                            // still completes.
                            try {
                                playNextLiveOrEnd();
                            } catch (Exception e) {
                            }
                        }
                    })
                    .create();
        }

        // The menu must be filled before setViewPager, because the adapter's count, its items and
        // the first selection all read from _topMenu.
        setTopMenu();
        setViewPager();

        // Hands the inflated root to the activity so it can wire its back-to-top button.
        if (getActivity() != null && getActivity() instanceof BaseActivity && getView() != null) {
            ((BaseActivity) getActivity()).setBack2TopButton(getView());
        }
    }

    /**
     * 返回由子類提供的TopMenu Key
     *
     * @return String
     */
    public abstract String getTopMenuKey();

    /**
     * Called last in the visible part of pageIsSelected, after the menu, toolbar and tab bar are
     * synced; fromScroll is true only when the page change came from a user drag.
     */
    public abstract void onPageSelectedCallBack(TopMenu.MenuItemData _item, int position, boolean fromScroll);

    /**
     * 載入由子類提供TopMenu
     *
     * @param topMenu 由子類提供TopMenu
     */
    public abstract void setTopMenu(TopMenu topMenu);

    /**
     * Used by the adapter's getItem and also by getCurrentSubFragment and handleImportantLiveVideo
     * to look up the page at crtPosition, so it can be called many times for the same position.
     */
    public abstract Fragment getPagerFragment(TopMenu.MenuItemData _item, int position);

    @Override
    public void onDestroyView() {
        // Teardown order: cancel the old subscription, release the menu, drop pager listeners,
        // stop the delegate, then remove the embedded player.
        super.onDestroyView();
        if (sub != null) {
            sub.unsubscribe();
            sub = null;
        }
        try {
            // Each release is wrapped on its own so one failure does not skip the later steps.
            _topMenu.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            _vPager.clearOnPageChangeListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (liveFeedV3Delegate != null) {
                liveFeedV3Delegate.unsubscribe();
            }
        } catch (Exception e) {
        }

        // false keeps currentFragment.onImportantLiveClear from being called while views are going
        // away.
        clearImportantLiveFragment(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // View-count cache is cleared once more when the fragment itself is destroyed, not only on
        // page changes.
        clearNewsListVideoCache();
    }

    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
        // Polling stops whenever the fragment leaves the foreground; a request already sent can
        // still deliver.
        stopLiveFeed();
    }

    @Override
    public void onResume() {
        super.onResume();
        isPause = false;
        // Resuming restarts polling, usually with an immediate request.
        startLiveFeed();
    }

    /**
     * The isStartPolling guard stops a second onResume from scheduling a duplicate chain. The
     * first request is sent at once, except for BknPagerFragment or when
     * AppConstant.AdValues.tpBack is set; then the first poll comes after
     * TIMER_DURATION_LIVE_FEED. removeCallbacks before postDelayed keeps at most one pending
     * runnable.
     */
    void startLiveFeed() {
        try {
            if (!isStartPolling) {
                isStartPolling = true;
                if (!(this instanceof BknPagerFragment) && !AppConstant.AdValues.tpBack)
                    requestLiveFeedRevamp();//首次启动fragment就需要send liveFeed
                liveFeedHandler.removeCallbacks(liveFeedRunnable);
                liveFeedHandler.postDelayed(liveFeedRunnable, TvConfigHelper.TIMER_DURATION_LIVE_FEED);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Clearing the flag first also keeps a runnable that is already queued from reposting itself,
     * since it checks the flag before requesting.
     */
    void stopLiveFeed() {
        try {
            isStartPolling = false;
            liveFeedHandler.removeCallbacks(liveFeedRunnable);
        } catch (Exception e) {
        }
    }

    /**
     * Private overload that hands the field to the abstract setTopMenu only when the layout has a
     * topMenu view.
     */
    private void setTopMenu() {
        if (_topMenu != null) {
            setTopMenu(_topMenu);
        }
    }

    /**
     * Index of the selected pager page, written only in onPageSelected; getLiveType,
     * handleImportantLiveVideo and getCurrentSubFragment all read it.
     */
    protected int crtPosition = 0;
    /**
     * Kept so initViewPager can remove the previous listener before adding a new one; otherwise
     * each call would add another callback and select pages twice.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Rebinds the adapter and a fresh listener, then jumps to _page through the pager.
     */
    public void resetViewPager(int _page) {
        initViewPager();
        _vPager.setCurrentItem(_page);
    }

    public AddOnLifeCyclePagerSubFragment getCurrentSubFragment() {

        // Looks up the TopMenu through the activity, not _topMenu, so an activity must be
        // attached. The cast throws if getPagerFragment returns another Fragment type.
        TopMenu topMenu = ((TopMenu) getActivity().findViewById(R.id.topMenu));
        TopMenu.MenuItemData top_item = topMenu.getMenuItemData(crtPosition);
        CLog.d("back2Top", getClass(). getName() + " crtPosition > " + crtPosition + ", section > " + top_item.frag_name);
        return (AddOnLifeCyclePagerSubFragment) getPagerFragment(top_item, crtPosition);
    }

    /**
     * Picks the start page from the "action" argument, whose second "::" segment is the index,
     * then selects it.
     */
    public void setViewPager() {
        if (_vPager != null) {
            initViewPager();

            int _to = 0;
            if (getArguments() != null && getArguments().containsKey("action")) {
                String action = getArguments().getString("action");
                // Example: "section::3" splits to ["section","3"] and _to becomes 3. A negative
                // index falls back to the second segment of App.getFrontPageAction(null). Any
                // exception is logged and _to keeps the last value it was given.
                String[] actionS = action.split("::");
                if (actionS.length > 1) {
                    try {
                        String aS = actionS[1];
                        _to = StringManager.optInt(aS);
                        if (_to < 0) {
                            actionS = App.getInstance().getFrontPageAction(null).split("::");
                            aS = actionS[1];
                            _to = StringManager.optInt(aS);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // ViewPager does not report its first page through onPageSelected, so page 0 is
            // selected by calling pageIsSelected directly.
            if (_to == 0) {
                int _positionNews = _topMenu.findFirstPageByTitleBarSection("onbkn_racing");
                // With a float menu item selected and an "onbkn_racing" page present, selection
                // uses float menu item 0 at that page's position; otherwise regular item 0 at
                // position 0.
                if (_topMenu.getSelectedFloatMenuIndex() != -1 && _positionNews != -1) {
                    pageIsSelected(
                            _topMenu.getMenuItemData(0, TopMenu.MenuType.FloatMenu.name())
                            , _positionNews, false);
                } else {
                    pageIsSelected(
                            _topMenu.getMenuItemData(0), 0, false);
                }
            } else {
                // A non-zero start goes through setCurrentItem, which reaches pageIsSelected by
                // way of the listener.
                _vPager.setCurrentItem(_to);
            }
        }
    }

    protected void initViewPager() {

        // The adapter is built once; later calls only reattach it and replace the listener.
        if (adapter == null) {
            /*
             * BKN的Drawer需要根據不同頁面返回不同TopMenu組件邏輯，所以不可以把TopMenuKey寫死。
             * BKN之外的TopMenu組件場合，不會用到TopMenuKey。
             */
            String tmpTopMenuKetTmpForBkn = null;
            if (this instanceof BknPagerFragment) {
                tmpTopMenuKetTmpForBkn = ((BknPagerFragment) this).getTopMenuType();
            }

            // Final copy needed so the anonymous adapter can capture the key.
            final String topMenuKetTmpForBkn = tmpTopMenuKetTmpForBkn;
            // Pages live in the child fragment manager, so they are nested in this fragment; the
            // state adapter destroys off-screen pages and keeps their saved state.
            adapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
                @Override
                public Fragment getItem(int position) {

                    // Both item and count use the same key, so BKN pages and their count come from
                    // one menu type and other subclasses use the menu default.
                    TopMenu.MenuItemData item = _topMenu.getMenuItemData(position, topMenuKetTmpForBkn);
                    return getPagerFragment(item, position);
                }

                @Override
                public int getCount() {
                    return _topMenu.getTotalPage(topMenuKetTmpForBkn);
                }
            };
        }

        // Setting the adapter again on each call makes the pager reload its pages from the
        // adapter.
        _vPager.setAdapter(adapter);
        if (pageChangeListener != null) {
            _vPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {

            // On each state change _fromScroll becomes true only if the previous state was
            // DRAGGING. A drag goes IDLE, DRAGGING, SETTLING, so at SETTLING _fromScroll turns
            // true before onPageSelected fires. A programmatic smooth change goes IDLE straight to
            // SETTLING and leaves it false.
            private boolean _fromScroll = false;
            private int _preState = ViewPager.SCROLL_STATE_IDLE;

            @Override
            public void onPageSelected(int position) {

                // Updated before pageIsSelected so everything downstream, including getLiveType,
                // sees the new page.
                crtPosition = position;

                pageIsSelected(
                        _topMenu.getMenuItemData(position), position, _fromScroll);
                /*
                 * clean video view count cache
                 */
                clearNewsListVideoCache();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

                _fromScroll = (_preState == ViewPager.SCROLL_STATE_DRAGGING);
                _preState = state;
            }
        };
        _vPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * Highlights the toolbar entry named by the item's titlebar_section; nothing happens when
     * either the activity or the item is null.
     */
    public void setTopMenuByMenuItem(TopMenu.MenuItemData _item) {
        if (getActivity() != null && _item != null) {
            CusToolbar toolbar = (CusToolbar) getActivity().findViewById(R.id.custoolbar);
            if (toolbar != null) {
                toolbar.select(_item.titlebar_section, false);
            }
        }
    }

    /**
     * Selects the bottom tab named by the item's tabbar_section, under the same null rules as the
     * toolbar.
     */
    public void setBottomTabBarByMenuItem(TopMenu.MenuItemData _item) {
        if (getActivity() != null && _item != null) {
            BottomTabBar bottomTabBar = (BottomTabBar) getActivity().findViewById(R.id.bottomTabBar);
            if (bottomTabBar != null) {
                bottomTabBar.select(_item.tabbar_section);
            }
        }
    }

    /**
     * Steps run in this order: reset activity behavior, move the menu, sync toolbar and tab bar,
     * run the subclass callback, then drop the embedded player. Nulling importantLiveVItem makes
     * the next feed result rebuild the player for the new page.
     */
    public void pageIsSelected(TopMenu.MenuItemData _item, int position, boolean fromScroll) {
        if (getActivity() != null && getActivity() instanceof BehaviorResetListener) {
            ((BehaviorResetListener) getActivity()).reset();
        }

        _topMenu.setPage(position);
        setTopMenuByMenuItem(_item);
        setBottomTabBarByMenuItem(_item);
        onPageSelectedCallBack(_item, position, fromScroll);

        // true so currentFragment is told through onImportantLiveClear.
        clearImportantLiveFragment(true);
        importantLiveVItem = null;
    }

    /**
     * View id given to the player container. It is generated once per fragment and reused, so
     * later players replace into a container with the same id.
     */
    int id = 0;
    /**
     * Sub page that last called toLoadImportantLive; it hosts the player container.
     */
    protected AddOnLifeCyclePagerSubFragment currentFragment;

    /**
     * Last parsed feed, replaced by each successful parse; a failed parse keeps the previous
     * array.
     */
    protected LiveFeedData[] liveDataArray = null;
    /**
     * Push content id taken from the arguments. A non-empty value makes requestLiveFeed fetch push
     * content first; it is reset to "" once a push has been handled.
     */
    protected String liveVideoPid = "";
    /**
     * Live id from the first push content entry, matched case-insensitively against each feed
     * entry's pushId.
     */
    protected String pushLiveVideoId = "";
    /**
     * Feed entry matched to the push whose important value is "false"; while set, a completed
     * request opens that live instead of refreshing the toolbar.
     */
    protected LiveFeedData pushLiveVideoData = null;
    /**
     * Embedded player currently added, or null.
     */
    protected ImportantLiveBaseFragment importantLiveFragment = null;
    /**
     * Important entries from the last handled feed; this is the list passed to the player as JSON.
     */
    protected List<LiveFeedData> importantLiveFeedList = new ArrayList<>();
    /**
     * Set by handleImportantLiveVideo; lets toLoadImportantLive build the player for a sub page
     * that registers later.
     */
    protected boolean hasImportantLiveData = false;
    /**
     * Subscription made by requestLiveFeed, cancelled before each new request and in
     * onDestroyView.
     */
    private Subscription sub;

    /**
     * Told about every feed outcome: the parsed array on success, an empty array on reported
     * errors.
     */
    protected List<ImportantLiveListener> importantLiveListeners = new ArrayList<>();

    public interface ImportantLiveListener {
        public void onLiveFeedDownloadCompleted(LiveFeedData[] liveDataArray);
    }

    /**
     * Keeps loadImportantLiveUrchinGa to one call per player; clearImportantLiveFragment resets
     * it.
     */
    private boolean isLoadedLiveUrchinGa = false;
    /**
     * Tracks whether the fragment is between onPause and onResume.
     */
    protected boolean isPause;
    /**
     * Created with the constructing thread's looper, normally the main thread, so the polling
     * runnable runs there.
     */
    Handler liveFeedHandler = new Handler();
    // polls the live feed while polling is active and the view exists
    Runnable liveFeedRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // The chain stops reposting once polling is off or the view is gone.
                if (isStartPolling && getView() != null) {
                    requestLiveFeedRevamp();
                    liveFeedHandler.postDelayed(this, TvConfigHelper.TIMER_DURATION_LIVE_FEED);
                }
            } catch (Exception e) {
            }
        }
    };
    private boolean isStartPolling = false;

    /**
     * Sets m3u8Only to false when the first camera lists any stream type other than m3u8. Example:
     * ["m3u8","flv"] turns it false at "flv"; ["m3u8"] leaves the entry unchanged. Each entry
     * needs at least one camera; otherwise this throws, and the caller drops the exception.
     */
    void onLiveFeedFlatMap() {
        if (this.liveDataArray != null) {
            for (int i = 0; i < this.liveDataArray.length; i++) {
                LiveFeedData data = this.liveDataArray[i];

                for (String streamType : data.getCamera().get(0).getStreamType()) {
                    if (!streamType.equalsIgnoreCase("m3u8")) {
                        data.setM3u8Only(false);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Requires an attached activity. The toolbar title gets only non-important entries on
     * supported channels. handleImportantLiveVideo runs only when the toolbar exists and data
     * parsed. Listeners are always called, even with a null array.
     */
    void onLiveFeedCompleted() {
        CusToolbar toolbar = (CusToolbar) getActivity().findViewById(R.id.custoolbar);
        if (toolbar != null) {
            if (this.liveDataArray != null) {
                List<LiveFeedData> arr = new ArrayList<>();
                for (int i = 0; i < this.liveDataArray.length; i++) {
                    // A missing important value counts as non-important here, because the
                    // comparison is made on the literal.
                    if (!"true".equalsIgnoreCase(this.liveDataArray[i].getImportant())) {

                        if (OntvHelper.isSupportedLiveChannel(this.liveDataArray[i].getChannelType()))
                            arr.add(this.liveDataArray[i]);
                    }
                }
                toolbar.setLiveTitle(getActivity(), arr);
                handleImportantLiveVideo();
            } else {
                toolbar.setLiveTitle(getActivity(), null);
            }
        }

        if (this.importantLiveListeners != null) {
            for (ImportantLiveListener listener : this.importantLiveListeners) {
                listener.onLiveFeedDownloadCompleted(this.liveDataArray);
            }
        }
    }

    /**
     * Clears the live title; listeners get an empty array rather than null.
     */
    void onLiveFeedError() {
        CusToolbar toolbar = (CusToolbar) getActivity().findViewById(R.id.custoolbar);
        if (toolbar != null) {
            toolbar.setLiveTitle(getActivity(), null);
        }

        if (this.importantLiveListeners != null) {
            for (ImportantLiveListener listener : this.importantLiveListeners) {
                listener.onLiveFeedDownloadCompleted(new LiveFeedData[0]);
            }
        }
    }

    /**
     * Delegate for the newest poll; each request replaces it.
     */
    private LiveFeedV3Delegate liveFeedV3Delegate;

    /**
     * Each call stops the previous delegate's responses, so a slow earlier poll cannot overwrite
     * newer state. Case 1 loads push content and then the feed; case 2 loads only the feed. Both
     * parse into liveDataArray, and which case runs is the delegate's choice.
     */
    public void requestLiveFeedRevamp() {
        if (this.liveFeedV3Delegate != null) {
            this.liveFeedV3Delegate.setStopResponse(true);
        }
        this.liveFeedV3Delegate = new LiveFeedV3Delegate();
        // Takes the first push entry's live id ("" when none), then returns the feed request, so
        // the feed is fetched after the push content.
        this.liveFeedV3Delegate.setCase1FlatMap(s -> {
            try {
                ShortJS[] datas = new Gson().fromJson(s, ShortJS[].class);
                if (datas != null && datas.length > 0) {
                    pushLiveVideoId = datas[0].getLiveId();
                } else {
                    pushLiveVideoId = "";
                }
            } catch (Exception e) {
            }
            return RetrofitManager.getRetrofit(TvConfigHelper.DOMAIN_ONTV_LIVE).create(API_OntvList.class).getLiveFeed();
        });

        // If a non-important entry matches the pushed id, it is stored and the method returns
        // early, skipping onLiveFeedFlatMap. Example: pushLiveVideoId "A", an entry with pushId
        // "a" and important "FALSE" becomes pushLiveVideoData.
        this.liveFeedV3Delegate.setCase1FlatMap2(s -> {
            try {
                liveDataArray = new Gson().fromJson(s, LiveFeedData[].class);
                if (liveDataArray != null) {
                    for (LiveFeedData liveData : liveDataArray) {
                        if (!pushLiveVideoId.isEmpty() && pushLiveVideoId.equalsIgnoreCase(liveData.getPushId())) {//推送弹窗点击进来
                            if ("false".equalsIgnoreCase(liveData.getImportant())) {//不是重要直播
                                pushLiveVideoData = liveData;
                                return Observable.just(null);//优先处理推送弹窗
                            }

                        }
                    }
                    onLiveFeedFlatMap();
                }
            } catch (Exception e) {
            }
            return Observable.just(null);
        });


        // Feed-only path: parse and mark the m3u8 flags.
        this.liveFeedV3Delegate.setCase2FlatMap(s -> {
            try {
                liveDataArray = new Gson().fromJson(s, LiveFeedData[].class);
                onLiveFeedFlatMap();
            } catch (Exception e) {
            }
            return Observable.just(null);
        });

        // The first listener opens a matched normal push live, or else does the usual completion,
        // and reports every error. The second always does the usual completion and skips errors
        // that isNetworkException accepts.
        this.liveFeedV3Delegate.subscribe(liveVideoPid, new LiveFeedV3Delegate.ResultListener() {
            @Override
            public void onCompleted() {
                try {
                    if (pushLiveVideoData != null && "false".equalsIgnoreCase(pushLiveVideoData.getImportant())) {
                        handleNormalPushLiveVideo();
                    } else {
                        onLiveFeedCompleted();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Throwable e) {
                try {
                    onLiveFeedError();
                } catch (Exception e1) {
                }
            }

            @Override
            public void onNext(String s) {

            }
        }, new LiveFeedV3Delegate.ResultListener() {
            @Override
            public void onCompleted() {
                try {
                    onLiveFeedCompleted();
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Throwable e) {
                try {
                    // When accepted as a network error, the toolbar title and listeners keep their
                    // previous state, so the live bar is not cleared by a lost connection.
                    if (!isNetworkException(e)) {
                        onLiveFeedError();
                    }
                } catch (Exception e1) {
                }
            }

            @Override
            public void onNext(String s) {

            }
        });
    }

    /**
     * Direct Rx form of the same flow: with no liveVideoPid only the feed is fetched; otherwise
     * push content first, then the feed. Any earlier subscription is cancelled first.
     */
    public void requestLiveFeed() {
        CLog.d("important_live", "requestLiveFeed()");
        if (sub != null) {
            sub.unsubscribe();
            sub = null;
        }

        if (this.liveVideoPid.isEmpty()) {
            // Network and parsing run on the io scheduler; results are observed on the main thread
            // for view work.
            sub = RetrofitManager.getRetrofit(TvConfigHelper.DOMAIN_ONTV_LIVE)
                    .create(API_OntvList.class)
                    .getLiveFeed()
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Func1<String, Observable<String>>() {
                        @Override
                        public Observable<String> call(String s) {
                            try {
                                // On a parse error liveDataArray keeps its previous value, and the
                                // rest of the step works on that.
                                liveDataArray = new Gson().fromJson(s, LiveFeedData[].class);
                            } catch (Exception e) {
                                CLog.d("important_live", "requestLiveFeed() throw exception");
                                e.printStackTrace();
                            }

                            if (liveDataArray != null) {
                                for (int i = 0; i < liveDataArray.length; i++) {
                                    LiveFeedData data = liveDataArray[i];

                                    for (String streamType : data.getCamera().get(0).getStreamType()) {
                                        if (!streamType.equalsIgnoreCase("m3u8")) {
                                            data.setM3u8Only(false);
                                            break;
                                        }
                                    }
                                }

                                CLog.d("important_live", "requestLiveFeed() liveDataArray != null");
                            } else {
                                CLog.d("important_live", "requestLiveFeed() liveDataArray == null");
                            }

                            // Emits one null item, so onNext logs it and onCompleted follows;
                            // results travel through fields, not the stream.
                            return Observable.just(null);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<String>() {
                        // Same steps as onLiveFeedCompleted; any exception here is dropped.
                        @Override
                        public void onCompleted() {
                            try {
                                CLog.d("important_live", "requestLiveFeed() onCompleted() 2");
                                CusToolbar toolbar = (CusToolbar) getActivity().findViewById(R.id.custoolbar);
                                if (toolbar != null) {
                                    if (liveDataArray != null) {
                                        List<LiveFeedData> arr = new ArrayList<>();
                                        for (int i = 0; i < liveDataArray.length; i++) {
                                            if (!"true".equalsIgnoreCase(liveDataArray[i].getImportant())) {

                                                if (OntvHelper.isSupportedLiveChannel(liveDataArray[i].getChannelType()))
                                                    arr.add(liveDataArray[i]);
                                            }
                                        }
                                        toolbar.setLiveTitle(getActivity(), arr);
                                        handleImportantLiveVideo();
                                    } else {
                                        toolbar.setLiveTitle(getActivity(), null);
                                    }
                                }

                                if (importantLiveListeners != null) {
                                    for (ImportantLiveListener listener : importantLiveListeners) {
                                        listener.onLiveFeedDownloadCompleted(liveDataArray);
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            CLog.d("important_live", "requestLiveFeed() onError(.)");
                            // Errors accepted by isNetworkException leave the toolbar and
                            // listeners untouched.
                            if (!isNetworkException(e)) {
                                CusToolbar toolbar = (CusToolbar) getActivity().findViewById(R.id.custoolbar);
                                if (toolbar != null) {
                                    toolbar.setLiveTitle(getActivity(), null);
                                }

                                if (importantLiveListeners != null) {
                                    for (ImportantLiveListener listener : importantLiveListeners) {
                                        listener.onLiveFeedDownloadCompleted(new LiveFeedData[0]);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onNext(String s) {
                            CLog.d("important_live", "requestLiveFeed() onNext(.) s > " + s);
                        }
                    });
        } else {
            // Push content comes from the domain in IpConfigIns, keyed by liveVideoPid.
            sub = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getHkPushContentDomain())
                    .create(API_Content.class)
                    .getJsContent(this.liveVideoPid)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Func1<String, Observable<String>>() {
                        @Override
                        public Observable<String> call(String s) {
                            CLog.d("live_data", "getJsContent() s > " + s);

                            // This parse has no try block, so a bad payload ends the stream in
                            // onError.
                            ShortJS[] datas = new Gson().fromJson(s, ShortJS[].class);
                            if (datas != null && datas.length > 0) {
                                pushLiveVideoId = datas[0].getLiveId();
                            } else {
                                pushLiveVideoId = "";
                            }

                            // Returning the feed request chains it, so the next step receives the
                            // feed body.
                            return RetrofitManager.getRetrofit(TvConfigHelper.DOMAIN_ONTV_LIVE)
                                    .create(API_OntvList.class)
                                    .getLiveFeed();
                        }
                    })
                    .flatMap(new Func1<String, Observable<String>>() {
                        @Override
                        public Observable<String> call(String s) {
                            try {
                                liveDataArray = new Gson().fromJson(s, LiveFeedData[].class);
                            } catch (Exception e) {
                                CLog.d("important_live", "requestLiveFeed() throw exception");
                                e.printStackTrace();
                            }

                            if (liveDataArray != null) {
                                for (LiveFeedData liveData : liveDataArray) {
                                    // An early return here also skips the m3u8 marking for every
                                    // entry.
                                    if (!pushLiveVideoId.isEmpty() && pushLiveVideoId.equalsIgnoreCase(liveData.getPushId())) {//推送弹窗点击进来
                                        if ("false".equalsIgnoreCase(liveData.getImportant())) {//不是重要直播
                                            pushLiveVideoData = liveData;
                                            return Observable.just(null);//优先处理推送弹窗
                                        }

                                    }
                                }

                                for (int i = 0; i < liveDataArray.length; i++) {
                                    LiveFeedData data = liveDataArray[i];

                                    for (String streamType : data.getCamera().get(0).getStreamType()) {
                                        if (!streamType.equalsIgnoreCase("m3u8")) {
                                            data.setM3u8Only(false);
                                            break;
                                        }
                                    }
                                }

                                CLog.d("important_live", "requestLiveFeed() liveDataArray != null");
                            } else {
                                CLog.d("important_live", "requestLiveFeed() liveDataArray == null");
                            }

                            return Observable.just(null);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {
                            CLog.d("important_live", "requestLiveFeed() onCompleted() 1");
                            // A matched non-important push wins; the toolbar and important-live
                            // refresh are skipped this round.
                            if (pushLiveVideoData != null && "false".equalsIgnoreCase(pushLiveVideoData.getImportant())) {
                                handleNormalPushLiveVideo();
                            } else {
                                CLog.d("push_live_video", "onCompleted() pushLiveVideoId > " + pushLiveVideoId);
                                CusToolbar toolbar = (CusToolbar) getActivity().findViewById(R.id.custoolbar);
                                if (toolbar != null) {
                                    if (liveDataArray != null) {
                                        List<LiveFeedData> arr = new ArrayList<>();
                                        for (int i = 0; i < liveDataArray.length; i++) {
                                            if (!"true".equalsIgnoreCase(liveDataArray[i].getImportant())) {

                                                if (OntvHelper.isSupportedLiveChannel(liveDataArray[i].getChannelType()))
                                                    arr.add(liveDataArray[i]);
                                            }
                                        }
                                        toolbar.setLiveTitle(getActivity(), arr);
                                        handleImportantLiveVideo();
                                    } else {
                                        toolbar.setLiveTitle(getActivity(), null);
                                    }
                                }


                                if (importantLiveListeners != null) {
                                    for (ImportantLiveListener listener : importantLiveListeners) {
                                        listener.onLiveFeedDownloadCompleted(liveDataArray);
                                    }
                                }
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            // This path reports every error, network ones included.
                            CLog.d("important_live", "requestLiveFeed() onError(.)");
                            e.printStackTrace();
                            CusToolbar toolbar = (CusToolbar) getActivity().findViewById(R.id.custoolbar);
                            if (toolbar != null) {
                                toolbar.setLiveTitle(getActivity(), null);
                            }

                            if (importantLiveListeners != null) {
                                for (ImportantLiveListener listener : importantLiveListeners) {
                                    listener.onLiveFeedDownloadCompleted(new LiveFeedData[0]);
                                }
                            }
                        }

                        @Override
                        public void onNext(String s) {
                            CLog.d("important_live", "requestLiveFeed() onNext(.) s > " + s);
                        }
                    });
        }
    }

    /**
     * Runs only while the selected page is the one findPage("港澳") returns and that page implements
     * ImportantLiveInterface. It refreshes the cached important list, handles a player whose event
     * has left the list, then picks an entry and builds the player, or clears it when nothing is
     * important.
     */
    private synchronized void handleImportantLiveVideo() {
        CLog.d("push_live_video", "handleImportantLiveVideo() start");
        // Uses the activity's TopMenu, so an activity must be attached.
        TopMenu topMenu = (TopMenu) getActivity().findViewById(R.id.topMenu);
        TopMenu.MenuItemData topItem = topMenu.getMenuItemData(crtPosition);
        CLog.d("push_live_video", "handleImportantLiveVideo() crtPosition > " + crtPosition);
        CLog.d("push_live_video", "handleImportantLiveVideo() 港澳.position > " + topMenu.findPage("港澳"));
        if (isSupportImportantLive()) {
            Fragment subFragment = getPagerFragment(topItem, crtPosition);
            if (subFragment != null && liveDataArray != null && subFragment instanceof ImportantLiveInterface) {
                // This fresh list is replaced at once by the filtered result.
                importantLiveFeedList = new ArrayList<>();
                importantLiveFeedList = getFilteredLiveFeedDataList(liveDataArray, getLiveType());
                // get previous channel list
                List<LiveFeedData> importantLiveFeedDataListCache = OntvHelper.getImportLiveFeedDataList();

                /**
                 * if list has update notify it to update
                 */
                OntvHelper.setImportLiveFeedDataList(importantLiveFeedList);
                // The cache is read before being overwritten, so the player is told only when a
                // player exists and the list really changed.
                if (!(importantLiveFragment == null || OntvHelper.isEqualLiveFeedDataList(importantLiveFeedDataListCache, importantLiveFeedList))) {
                    importantLiveFragment.notifyLiveChannelUpdated(importantLiveFeedList);
                }

                String currentEventId;
                // The current event id is read only when both a player and its item exist;
                // otherwise the stale check is skipped.
                if (importantLiveFragment != null && importantLiveVItem != null)
                {
                    currentEventId = importantLiveFragment.getLiveEventId();
                } else {
                    currentEventId = null;
                }

                // If the playing event is gone from the new list, the player is paused and this
                // round ends without a rebuild.
                if (currentEventId != null && !currentEventId.isEmpty()) {
                    if (importantLiveFragment != null) {
                        List<String> importantLiveEventList = new ArrayList<>();
                        for (LiveFeedData liveFeedData : importantLiveFeedList) {
                            importantLiveEventList.add(liveFeedData.getEventId());
                        }
                        if (!importantLiveEventList.contains(currentEventId)) {
                            importantLiveFragment.setIsVisibleOnList(false);
                            importantLiveFragment.onPause();
                            // NotSupport never reaches here, so the dialog decides: if it is
                            // already showing, move on at once; otherwise show it and let its
                            // button call playNextLiveOrEnd.
                            if (alertDialog.isShowing() || getLiveType() != LiveType.Important) {
                                playNextLiveOrEnd();
                            } else {
                                alertDialog.show();
                            }
                            return;
                        }
                    }
                }


                // Defaults to the first important entry.
                int _position = 0;
                if (importantLiveFeedList.size() > 0) {

                    CLog.d("important_live", "AbstractFrontPagePagerFragment | importantLiveFeedList > " + new Gson().toJson(importantLiveFeedList.toArray()));//print important data

                    importantLiveVItem = new VideoListItem();
                    for (int l = 0; l < importantLiveFeedList.size(); l++) {
                        // Example: pushIds [a,b,c] with pushLiveVideoId "B" gives _position 1,
                        // records b's event id and marks the live as push-started; no match keeps
                        // 0 and leaves those OntvHelper flags alone.
                        if (pushLiveVideoId.equalsIgnoreCase(importantLiveFeedList.get(l).getPushId())) {
                            _position = l;
                            OntvHelper.selectedEventId = importantLiveFeedList.get(l).getEventId();
                            OntvHelper.isPushNotificationLive = true;
                            break;
                        }
                    }

                    importantLiveVItem.setLiveFeedData(importantLiveFeedList.get(_position));

                    // Push state is consumed here so later polls do not select it again.
                    liveVideoPid = "";
                    pushLiveVideoId = "";
                    pushLiveVideoData = null;
                    hasImportantLiveData = true;
                    // May do nothing while no host is registered; hasImportantLiveData lets
                    // toLoadImportantLive build it later.
                    createImportantLiveFragment();
                } else {
                    hasImportantLiveData = false;
                    CLog.d("important_live", "AbstractFrontPagePagerFragment | importantLiveFeedList.size() == 0");
                    clearImportantLiveFragment(true);
                }
            }
        }

        CLog.d("push_live_video", "handleImportantLiveVideo() end");
    }

    /**
     * Acts only on the Important page; a missing view throws, and the exception is logged.
     */
    private void toggleImportantPlayerBottomShadow(boolean isShow) {
        if (getLiveType() == LiveType.Important) {
            int shadow_view_visible = isShow ? View.VISIBLE : View.GONE;
            try {
                getView().findViewById(R.id.listTopShadow).setVisibility(shadow_view_visible);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Needs a host, data and an item. The player goes only into a mid sub page with a container,
     * and not after the user closed it. With no player yet it creates one; an existing player is
     * just shown and resumed.
     */
    private void createImportantLiveFragment() {

        if (currentFragment == null || !hasImportantLiveData || importantLiveVItem == null) {
            return;
        }
        ViewGroup importantLiveContainer = ((AddOnLifeCyclePagerSubFragment) currentFragment).getImportantLiveContainer();
        if (((AddOnLifeCyclePagerSubFragment) currentFragment).isMidFrag && importantLiveContainer != null && !closeImportantLiveByUser) {
            ((AddOnLifeCyclePagerSubFragment) currentFragment).onImportantLiveCreate();
            FragmentManager fragmentManager = getChildFragmentManager();

            if (getActivity() != null && importantLiveFragment == null) {
                // Generated once and reused, so every replace targets the same container id.
                if (id == 0) {
                    id = UniqueIdGenerator.generate(getActivity(), UniqueId_from);
                }
                importantLiveContainer.setId(id);

                if (importantLiveFragment == null) {
                    // Clears leftover views and shows the container before the transaction adds
                    // the player.
                    importantLiveContainer.removeAllViews();
                    importantLiveContainer.setVisibility(View.VISIBLE);
                }
                importantLiveFragment = new ImportantLiveBaseFragment();

                // the layout callback targets the sub fragment hosting this player
                final AddOnLifeCyclePagerSubFragment liveHostFragment = currentFragment;
                // Uses the captured host, so layout changes reach the page that created this
                // player even if currentFragment changes later.
                importantLiveFragment.setLayoutListener(layout -> {
                    if (liveHostFragment != null && liveHostFragment instanceof NewsListFragment) {
                        ((NewsListFragment) liveHostFragment).setImportantLiveLayout(layout);
                    }
                });

                // Close and mini buttons only for Important; player-only for NewsTv or
                // EntertainmentTv. The push id is added only when non-empty, which never holds
                // when called from handleImportantLiveVideo because it clears the id first.
                Bundle arguments = new Bundle();
                arguments.putString("important_live_feed", new Gson().toJson(importantLiveFeedList.toArray()));
                arguments.putBoolean("showCloseButton", getLiveType() == LiveType.Important);
                arguments.putBoolean("showMiniButton", getLiveType() == LiveType.Important);
                arguments.putBoolean("showPlayerOnly", getLiveType() == LiveType.NewsTv || getLiveType() == LiveType.EntertainmentTv);
                arguments.putString("vItem", new Gson().toJson(importantLiveVItem));
                if (!pushLiveVideoId.isEmpty()) {
                    arguments.putString("push_live_video_id", pushLiveVideoId);
                }

                importantLiveFragment.setArguments(arguments);
                try {
                    // commitAllowingStateLoss lets the replace go through even after the host
                    // state is saved.
                    fragmentManager.beginTransaction()
                            .replace(importantLiveContainer.getId(), importantLiveFragment)
                            .commitAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (importantLiveFragment != null) {
                // Resumes the existing player by direct calls instead of rebuilding it.
                importantLiveFragment.setIsVisibleOnList(true);
                importantLiveFragment.onResume();
            }
            toggleImportantPlayerBottomShadow(true);
            // Once per player, reports the cached entry whose event id equals
            // OntvHelper.selectedEventId, or the first one; with an empty list the bounds check
            // skips the call.
            if (!isLoadedLiveUrchinGa) {
                isLoadedLiveUrchinGa = true;
                List<LiveFeedData> pushLiveData = OntvHelper.getImportLiveFeedDataList();
                if (pushLiveData != null) {
                    int selectedPosition = 0;

                    for (int i = 0; i < pushLiveData.size(); i++) {
                        if (pushLiveData.get(i).getEventId() != null && pushLiveData.get(i).getEventId().equals(OntvHelper.selectedEventId)) {
                            selectedPosition = i;
                            break;
                        }
                    }
                    try {
                        if (selectedPosition < pushLiveData.size())
                            OntvHelper.loadImportantLiveUrchinGa(getContext(), pushLiveData.get(selectedPosition));
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Without a host, only the recreate flag is reset. Otherwise any player is removed and its
     * container hidden. The shadow and flags are reset, and firstClear also tells the host.
     */
    public void clearImportantLiveFragment(boolean firstClear) {

        if (currentFragment == null) {
            isClearAndCreatePlayer = false;
            return;
        }

        ViewGroup top_container = ((AddOnLifeCyclePagerSubFragment) currentFragment).getImportantLiveContainer();
        if (importantLiveFragment != null) {
            // Leaves full screen first through a back press, so the player is not removed while
            // full screen.
            if (getActivity() instanceof FullScreenToggleListener) {
                if (((FullScreenToggleListener) getActivity()).isFullScreen()) {
                    getActivity().onBackPressed();
                }
            }
            try {
                // The removal is queued and then onDestroy is called directly, so the player
                // releases its resources at once.
                getChildFragmentManager().beginTransaction().remove(importantLiveFragment).commitAllowingStateLoss();
                importantLiveFragment.onDestroy();
                importantLiveFragment = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (getActivity() != null && top_container != null) {
                top_container.removeAllViews();
                top_container.setVisibility(View.GONE);
            }
            // When playNextLiveOrEnd is about to build a new player, the NewsListFragment layout
            // is not collapsed to 0.
            if (!isClearAndCreatePlayer) {
                if (currentFragment != null && currentFragment instanceof NewsListFragment) {
                    ((NewsListFragment) currentFragment).setImportantLiveLayout(0);
                }
            }
        }
        toggleImportantPlayerBottomShadow(false);
        isLoadedLiveUrchinGa = false;
        isClearAndCreatePlayer = false;

        // Hosts are told only for real clears, not for the internal clears before a rebuild.
        if (firstClear) {
            currentFragment.onImportantLiveClear();
        }
    }

    /**
     * Entry point for sub pages: makes the caller the host, optionally clears the old player
     * without telling it, then builds the player if important data is already known.
     */
    public void toLoadImportantLive(AddOnLifeCyclePagerSubFragment fragment, boolean firstClean) {
        currentFragment = fragment;
        if (firstClean) {
            clearImportantLiveFragment(false);
        }
        CLog.d(TAG, "toLoadImportantLive: hasImportantLiveData: " + hasImportantLiveData);
        if (hasImportantLiveData) {
            createImportantLiveFragment();
        }
    }

    /**
     * true removes the player and tells the host; false tries to build it again.
     */
    public void setCloseImportantLiveByUser(boolean closeImportantLiveByUser) {
        this.closeImportantLiveByUser = closeImportantLiveByUser;
        if (closeImportantLiveByUser) {
            clearImportantLiveFragment(true);
        } else {
            createImportantLiveFragment();
        }
    }

    /**
     * Reflects the last handleImportantLiveVideo result; no filtering here.
     */
    public boolean hasImportantLive() {
        return hasImportantLiveData;
    }

    /**
     * Re-filters the last feed; only Important can find entries, so every other type returns
     * false.
     */
    public boolean hasImportantLive(LiveType liveType) {
        if (liveDataArray == null) {
            return false;
        }
        ArrayList<LiveFeedData> arr = getFilteredLiveFeedDataList(liveDataArray, liveType);
        return !arr.isEmpty();
    }

    /**
     * Plays the first entry of the cached important list by building a new player; with no entries
     * it clears the selection and tells the host. Example: cached [x,y] plays x.
     */
    private void playNextLiveOrEnd() {
        final List<LiveFeedData> list = OntvHelper.getImportLiveFeedDataList();
        if (list != null && !list.isEmpty()) {
            VideoListItem vItem = new VideoListItem();
            vItem.setLiveFeedData(list.get(0));
            importantLiveVItem = vItem;
            OntvHelper.selectedEventId = list.get(0).getEventId();
            OntvHelper.setVideoPlaying(vItem);
            isClearAndCreatePlayer = true;
            clearImportantLiveFragment(false);
            createImportantLiveFragment();
        } else {
            OntvHelper.selectedEventId = null;
            clearImportantLiveFragment(true);
        }
    }

    /**
     * True only between playNextLiveOrEnd's clear and the rebuild that follows it.
     */
    private boolean isClearAndCreatePlayer = false;
    /**
     * Opens the matched non-important pushed live, then clears push state in every case. Flags set
     * before an exception in the classification keep their values.
     */
    private void handleNormalPushLiveVideo() {
        CLog.d("push_live_video", "handleNormalPushLiveVideo() | pushLiveVideoId > " + pushLiveVideoId);
        if (pushLiveVideoData != null) {
            Activity activity = getActivity();
            boolean isSportChannel = false;
            boolean isOtherChannel = false;
            boolean isEntertainmentChannel = false;
            boolean isPay = false;
            // true unless some stream type is not m3u8
            boolean isM3U8Type = true;
            try {
                isSportChannel = pushLiveVideoData.getChannelType().equalsIgnoreCase("sport");
                isOtherChannel = pushLiveVideoData.getChannelType().equalsIgnoreCase("other");
                isEntertainmentChannel = pushLiveVideoData.getChannelType().equalsIgnoreCase("entertainment");

                isPay = pushLiveVideoData.getPayItem().equalsIgnoreCase("true");

                List<String> stream_type_arr = pushLiveVideoData.getCamera().get(0).getStreamType();
                for (String stream_type : stream_type_arr) {
                    if (!stream_type.equalsIgnoreCase("m3u8")) {
                        isM3U8Type = false;
                        break;
                    }
                }
            } catch (Exception e) {
                CLog.d("yyr_test", "handleNormalPushLiveVideo() throw exception > " + e.getMessage());
            }

            try {
                OntvHelper.isPushNotificationLive = true;
                // Example: payItem "TRUE" or stream types ["m3u8","rtmp"] open the share link in
                // an outside viewer instead of an in-app player.
                if (isPay || !isM3U8Type) {
                    // share link
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pushLiveVideoData.getShareLink()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                } else {
                    OntvHelper.selectorClicked = true;
                    OntvHelper.selectedEventId = pushLiveVideoData.getEventId();
                    // Removes any list mini player before moving to another screen.
                    OntvMiniPlayerHelper.clearListMiniPlayer(activity);
                    if (isSportChannel) {
                        // Sport lives open the front page at its sport-all section.
                        App.getInstance().toFrontPage(activity, "onbkn_news", App.getInstance().getFrontPageAction("ub_section", "sport-all"));
                    } else if (isOtherChannel) {
                        Intent intent = new Intent(activity, OtherLivePlayerActivity.class);
                        intent.setFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                    } else if (isEntertainmentChannel) {
                        // Entertainment lives restart the front page with action "862" and finish
                        // this activity.
                        App.getInstance().toFrontPage(getActivity(), "onbkn_news", App.getInstance().getFrontPageAction("862"));
                        getActivity().finish();
                    } else {
                        CLog.d("yyr_test", "handleNormalPushLiveVideo() | pushLiveVideoData.getChannelType() > " + pushLiveVideoData.getChannelType());
                        Intent intent = new Intent(activity, NormalLivePlayerActivity.class);
                        intent.setFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // If launching fails, the push flag is reset.
                OntvHelper.isPushNotificationLive = false;
            }

            // Cleared so the next poll does not launch the same push again.
            liveVideoPid = "";
            pushLiveVideoId = "";
            pushLiveVideoData = null;
        }
    }


    /**
     * Important only when crtPosition equals findPage("港澳"). Example: findPage gives 2, so
     * crtPosition 2 is Important and 1 is NotSupport.
     */
    private LiveType getLiveType() {
        if (_topMenu == null) {
            return LiveType.NotSupport;
        }

        LiveType liveType = LiveType.NotSupport;
        int _position1 = _topMenu.findPage("港澳");
        if (_position1 == crtPosition) {
            liveType = LiveType.Important; //港澳
        }

        return liveType;
    }

    private boolean isSupportImportantLive() {
        return getLiveType() != LiveType.NotSupport;
    }

    /**
     * Only Important keeps entries, those whose important equals "true" in any case; every other
     * type gives an empty list. Each entry must carry a non-null important value.
     */
    private ArrayList<LiveFeedData> getFilteredLiveFeedDataList(LiveFeedData[] livedataArray, LiveType liveType) {
        ArrayList<LiveFeedData> arr = new ArrayList<>();

        for (LiveFeedData data : livedataArray) {
            if (liveType == LiveType.Important) {
                if (data.getImportant().equalsIgnoreCase("true")) {
                    arr.add(data);
                }
            }
        }

        return arr;
    }

    public void addImportantLiveListener(ImportantLiveListener listener) {
        // No duplicate check; a listener added twice is called twice.
        importantLiveListeners.add(listener);
    }

    public void removeImportantLiveListener(ImportantLiveListener listener) {
        // Removes one occurrence of the listener.
        importantLiveListeners.remove(listener);
    }

    public void setViewPagerOnInterceptTouchListener(CusViewPager.OnInterceptTouchListener listener) {
        // Only a CusViewPager takes the listener; any other pager ignores the call.
        if (_vPager != null && _vPager instanceof CusViewPager) {
            ((CusViewPager) _vPager).setListener(listener);
        }
    }

    public void removeViewPagerOnInterceptTouchListener(CusViewPager.OnInterceptTouchListener listener) {
        if (_vPager != null && _vPager instanceof CusViewPager) {
            // Clears only if this same listener is still set, so one set by another caller stays.
            if (((CusViewPager) _vPager).getListener() == listener) {
                ((CusViewPager) _vPager).setListener(null);
            }
        }
    }


    /**
     * 判斷是否為網絡連接錯誤（需開啟 isFixNetworkExceptionForLiveEnd 配置）
     *
     * @param e 請求錯誤
     * @return 是網絡連接錯誤時為true
     */
    boolean isNetworkException(Throwable e) {
        try {
            // False whenever the config, news config or flag is missing or off; with the flag on,
            // only ConnectException and UnknownHostException (or their subclasses) count. Any
            // exception while checking also gives false.
            if (BasicConfigIns.getConfig() == null || BasicConfigIns.getConfig().getNewsConfig() == null) {
                return false;
            }

            if (!BasicConfigIns.getConfig().getNewsConfig().isFixNetworkExceptionForLiveEnd()) {
                return false;
            }

            if (e != null) {

                if (e instanceof ConnectException || e instanceof UnknownHostException) {
                    return true;
                }
            }
        } catch (Exception e2) {
        }

        return false;
    }

    protected void setCustomSwipeViewPager() {
        try {
            // Custom swipe is turned on only in FrontPageActivity, with an OnccViewPager and the
            // view pager config enabled.
            if (getActivity() != null && getActivity() instanceof FrontPageActivity) {

                if (_vPager != null && _vPager instanceof OnccViewPager) {

                    if (BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getViewPagerConfig() != null && BasicConfigIns.getConfig().getViewPagerConfig().isEnable()) {
                        ((OnccViewPager) _vPager).setCustomSwipe(true);
                    }
                }

            }
        } catch (Exception e) {
        }
    }

    public boolean isCloseImportantLiveByUser() {
        return closeImportantLiveByUser;
    }

    void clearNewsListVideoCache() {
        try {
            // The view-count cache is cleared only when AppUtils allows news video view counting.
            if (AppUtils.isAllowNewsVideoViewCount()) {
                NewsListVideoViewCountManager.getInstance().clear();
            }
        } catch (Exception e) {
        }
    }
}
