/*
 * Shows a paged video list inside a view pager. It fetches a channel's XML list, turns it into
 * JSON and then into video objects, requests a second JSON map for the dates those videos span,
 * merges that map into list rows, and hands the rows to the adapter while also saving them in a
 * local database under this page's id. One subscription field holds whichever request is in
 * flight. A lock flag blocks a refresh or load-more from starting until onDataComplete, the
 * long-wait timeout or view teardown clears it. Inline ads, the bottom banner, the transpage and
 * most analytics calls run only when the pager's current item equals this fragment's pagerPosition
 * argument.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import oncc.packages.NewsListDataDao;
import oncc.packages.R;
import oncc.packages.common.JsonForceListManager;
import oncc.packages.common.LongWaitManager;
import oncc.packages.common.ThemeManager;
import oncc.packages.core.App;
import oncc.packages.core.DaoHelper;
import oncc.packages.custom_view.CusToolbar;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.custom_view.adController.banner.BannerController;
import oncc.packages.custom_view.adController.transpage.TranspageController;
import oncc.packages.drawerfragment_bkn.AddOnLifeCyclePagerSubFragment;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.VideoExoActivity;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.http_request.CusSubscriber;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.http_request.RxSubHandler;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.jsondata.nicam.NicamData;
import oncc.packages.jsondata.videolist.TvVideo;
import oncc.packages.jsondata.videolist.VideoXmlResult;
import oncc.packages.log.CLog;
import oncc.packages.retrofit_api.API_OntvList;
import oncc.packages.storage.OnccChannel;
import oncc.packages.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Deprecated
public class FootballTvFragment extends AddOnLifeCyclePagerSubFragment implements SwipeRefreshLayout.OnRefreshListener, DomainListener, NewsListAdapter.OnLoadMoreListener {

    /**
     * Relative path of the next page, taken from the list's next element. Empty means there is no
     * further page, and onDataComplete then removes the load-more row.
     */
    private String mLoadMorePath = "";

    private GridLayoutManager gm;
    /**
     * Counts the rows accepted by addNewsListData_nonDuplicate since the last first-page load, and
     * is passed to createOntvVideoListData as each new row's running position.
     */
    private int _currentPosition = 0;
    private SwipeRefreshLayout _swLayout;
    private RecyclerView _rList;
    private NewsListAdapter _newsListAdapter;
    private List<NewsListData> _newsListData;
    private String topMenuType;
    private TopMenu.MenuItemData _menuItem;
    private Subscription _subscription;
    /**
     * Set while a list load runs. onRefresh and onLoadMore return at once while it is true.
     */
    private boolean _subscriptionLock;
    private TranspageController mTranspageController;
    protected BannerController mBannerController;
    /**
     * Its timeout callback, set in onViewCreated, cancels the current request and clears the lock
     * and the spinner. It leaves the adapter alone, so the previous rows stay on screen.
     */
    private LongWaitManager _lManager = null;
    private RecyclerView.OnScrollListener _onScrollListener = null;
    private AppBarLayout.OnOffsetChangedListener _onOffsetChangedListener = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_newslist, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The menu item looked up here supplies the channel, page id, ad zones and analytics names
        // used everywhere below, and topMenuType is assigned inline as part of the call. The host
        // activity must contain the TopMenu view.
        final int pagerPosition = getArguments().getInt("pagerPosition");
        _menuItem = ((TopMenu)getActivity().findViewById(R.id.topMenu))
                .getMenuItemData(pagerPosition, topMenuType = getArguments().getString("topMenuType", ""));


        _swLayout = view.findViewById(R.id.swLayout);
        _swLayout.setOnRefreshListener(this);
        _swLayout.setRefreshing(false);
        _rList = view.findViewById(R.id.rList);
        // addOnScrollListener uses _rList, so it must run after _rList is found.
        addOnScrollListener();
        _newsListData = new ArrayList<>();
        _newsListAdapter = new NewsListAdapter(getActivity(), this, this, _menuItem.frag_adPosKey, new NewsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(NewsListData data) {
                // Taps are ignored during a refresh or while the long-wait manager reports a lock,
                // so the player is not opened for a list that is being replaced.
                if( _swLayout.isRefreshing() || (_lManager != null && _lManager.clickIsLock()) ) return;
                Intent intent = new Intent(getActivity(), VideoExoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("dataType", "ontvList");
                intent.putExtra("pageId", _menuItem.page_id);
                intent.putExtra("videoThumbnailDomain", getVideoThumbnailDomain());
                intent.putExtra("videoDomain", getVideoDomain());
                // This is the index given in onDataComplete, which counts program rows and skips
                // load-more rows.
                intent.putExtra("position", data.getPosition());
                // The channel is split on underscores and the second part is sent as the channel
                // number, so "abc_12" sends "12". A channel with no underscore throws
                // ArrayIndexOutOfBoundsException here.
                intent.putExtra("channelNum", _menuItem.frag_channel.split("_")[1]);
                intent.putExtra("allowItvc", true);

                intent.putExtra("gaScreenName", _menuItem.ga_screenName);
                intent.putExtra("urchinTag", _menuItem.urchin_tag);
                intent.putExtra("urchinContent", _menuItem.urchin_content);
                intent.putExtra("sectionCode", _menuItem.frag_sectionCode);
                startActivity(intent);
            }
        });
        _rList.setAdapter(_newsListAdapter);
        setTheme(_newsListAdapter);
        // A one-column grid. The scroll listeners cast the layout manager to GridLayoutManager, so
        // it must stay one.
        gm = new GridLayoutManager(getActivity(), 1);
        _rList.setLayoutManager(gm);
        _lManager = new LongWaitManager(view.findViewById(R.id.progMsgImg), new Runnable() {
            @Override
            public void run() {
                if( _subscription != null ) {
                    _subscription.unsubscribe();
                    _subscription = null;
                }
                _subscriptionLock = false;
                _swLayout.setRefreshing(false);
            }
        });
        // The first load starts as soon as the view exists.
        onRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if( _newsListAdapter != null ) _newsListAdapter.removeADData();
        // Cancelling here also stops a pending retry, because the retry checks that _subscription
        // is still the request that failed.
        if( _subscription != null ) {
            _subscription.unsubscribe();
            _subscription = null;
        }
        _subscriptionLock = false;
        // This has to run before _rList is set to null, since it uses _rList to remove the scroll
        // listener.
        removeOnScrollListener();
        _rList.setAdapter(null);
        _rList.removeAllViews();
        _rList = null;
        _swLayout.setRefreshing(false);
        if( mTranspageController != null ) mTranspageController.release();
        if( mBannerController != null ) mBannerController.release();
        if( _lManager != null ) _lManager.stopTimer();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            if (isVisibleToUser) {
                if(getActivity() != null && getView() != null) {
                    refreshCallBack();
                    if( _newsListAdapter != null && !_swLayout.isRefreshing() ) {
                        _newsListAdapter.removeADData();
                        loadAdvert();
                    }
                }
            } else {
                if( getView() != null ) {
                    onRefresh();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // Only one list load runs at a time. The lock is released in onDataComplete, by the
        // long-wait timeout or in onDestroyView.
        if( _subscriptionLock ) return;
        _subscriptionLock = true;
        App.getInstance().hideKeyboard(getActivity());
        if (_rList != null) {
            // A new load always shows the top of the list.
            _rList.scrollToPosition(0);
        }
        // This logs analytics and loads the banner and transpage, but only when this page is the
        // pager's current item.
        refreshCallBack();
        startLoadingFirstPage();
    }

    /**
     * Resets the running position, starts the spinner and the timeout, and deletes this page's
     * cached rows from the database so the later save holds only the new set. The new empty list
     * is not given to the adapter until onDataComplete, so the old rows stay visible until then.
     */
    public void startLoadingFirstPage() {
        _currentPosition = 0;
        _swLayout.setRefreshing(true);
        _lManager.startTimer();
        if( _newsListAdapter != null ) _newsListAdapter.removeADData();
        final List<NewsListData> deleteDataList = DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder()
                .where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id))
                .list();
        DaoHelper.getDaoSession().getNewsListDataDao().deleteInTx(deleteDataList);

        _newsListData = new ArrayList<>();
        if( _newsListAdapter != null ) _newsListAdapter.removeADData();
        // The first page path is the channel plus ".xml", so "abc_12" requests "abc_12.xml".
        loadOntvList(_menuItem.frag_channel +".xml");
    }

    /**
     * Cancels any earlier request, then fetches the path from the list domain with the app
     * timestamp as an extra argument. It works off the main thread and delivers the result on the
     * main thread. The first page and every load-more page go through here.
     */
    private void loadOntvList(final String pagePath) {
        if( _subscription != null ) {
            _subscription.unsubscribe();
            _subscription = null;
        }
        Observable<String> observable= RetrofitManager.getRetrofit(getListDomain())
                .create(API_OntvList.class)
                .getOntvList(pagePath, App.getInstance().getTimeStamp())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        _subscription = new RxSubHandler().subscribe(observable, new CusSubscriber<String>() {
            @Override
            public void tryOnError(Throwable e) {
                // retry
                final Subscription current = _subscription;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if( getView() != null && current != null && _subscription == current ) {
                            loadOntvList(pagePath);
                        }
                    }
                }, 1000);
            }

            @Override
            public void onNext(String stringStream) {
                final JSONObject jsonObject = AppUtils.getNoEmptyStringJSONObject(new XmlToJson.Builder(stringStream).build().toJson());
                // These three paths are handed to the formatter before Gson reads the JSON, so
                // video entries, their urls and their keywords are formatted as lists.
                JsonForceListManager forceListManager = new JsonForceListManager();
                forceListManager.forceList("/videolist/list/video");
                forceListManager.forceList("/videolist/list/video/url");
                forceListManager.forceList("/videolist/list/video/keywordList/keyword");
                try {
                    forceListManager.formatObject(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final String output = jsonObject.toString();
                final VideoXmlResult videoXmlResult = new Gson().fromJson(output, VideoXmlResult.class);
                loadVideoMap(videoXmlResult);
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    /**
     * Finds the earliest and latest creation times among the videos, skipping values of 0 or less
     * when it compares, and requests the extra map for that yyyyMMdd range. With an empty list
     * both bounds stay 0, so both dates are the epoch day.
     */
    public void loadVideoMap(final VideoXmlResult videoXmlResult) {
        if( videoXmlResult != null ) {
            final List<TvVideo> tvVideoList = TvVideo.getOntvVideoList(videoXmlResult);
            long startDate = 0, endDate = 0;
            if(tvVideoList.size() > 0 ) {
                startDate = App.getInstance().tsToLong(tvVideoList.get(0).getCreatetime());
                endDate = App.getInstance().tsToLong(tvVideoList.get(0).getCreatetime());
            }
            for( TvVideo tvVideo : tvVideoList ) {
                long createDate = App.getInstance().tsToLong(tvVideo.getCreatetime());
                if(createDate > 0 ) {
                    if( createDate < startDate )  startDate = createDate;
                    if( createDate > endDate )  endDate = createDate;
                }
            }
            // SimpleDateFormat uses the device's default time zone, so the day sent depends on
            // where the device is.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            final String start = sdf.format(new Date(startDate));
            final String end = sdf.format(new Date(endDate));

            // This is still inside the list subscription's onNext, which gets cancelled here. The
            // second subscription is stored in its place, so onDestroyView and the timeout cancel it.
            if( _subscription != null ) {
                _subscription.unsubscribe();
                _subscription = null;
            }
            final Observable<String> observableNicam = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getOntvNicamMapDomain())
                    .create(API_OntvList.class)
                    .getNicamMap(start, end)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            _subscription = new RxSubHandler().subscribe(observableNicam, new CusSubscriber<String>() {
                @Override
                public void tryOnError(Throwable e) {
                    // A failure of the second request still finishes the load, using whatever is
                    // already in _newsListData. After a first-page load that list is empty; after
                    // a load-more it holds the earlier pages.
                    onDataComplete();
                }

                @Override
                public void onNext(String nicamJson) {
                    // Each video becomes a row that carries the running position and page id, with
                    // the map data merged in, and null rows are skipped. A video whose "more"
                    // value is not empty becomes a load-more row; the rest become program rows.
                    final NicamData[] nicamDataArray = new Gson().fromJson(nicamJson, NicamData[].class);
                    for (TvVideo tvVideo : tvVideoList) {
                        NewsListData newsListData = NewsListData.createOntvVideoListData(tvVideo, _menuItem.frag_sectionCode, _currentPosition, _menuItem.page_id);
                        App.getInstance().mergeNicamData(newsListData, nicamDataArray);
                        if (newsListData == null) continue;

                        if (tvVideo.getMore().isEmpty()) {
                            newsListData.setType(NewsListAdapter.TYPE_ONTV_PROGRAM);
                        } else {
                            newsListData.setType(NewsListAdapter.TYPE_LOAD_MORE);
                        }

                        if (tvVideo.isHasWorldCup()) {
                            newsListData.setShowIconKey("世盃2018");
                        }
                        // A row whose article id matches an existing one, ignoring case, is
                        // dropped. Only accepted rows advance _currentPosition.
                        addNewsListData_nonDuplicate(_newsListData, newsListData);
                    }

                    // The path is reset before reading next, so a page without a next element ends
                    // paging.
                    mLoadMorePath = "";
                    if (videoXmlResult.getVideolist().getNext() != null)
                        mLoadMorePath = videoXmlResult.getVideolist().getNext().trim();
                    onDataComplete();
                }

                @Override
                public void onCompleted() {

                }
            });
        } else {
            onDataComplete();
        }
    }

    /**
     * Does nothing when the fragment is detached, and in that case the lock also stays set.
     * Otherwise it numbers the program rows from 0, skipping load-more rows: types program,
     * load-more, program get positions 0, unchanged, 1. It then updates the adapter and footer,
     * loads inline ads if this is the current page, releases the timer, spinner and lock, and
     * saves the rows.
     */
    public void onDataComplete() {
        if( getActivity() != null ) {
            int index = 0;
            for (int i = 0; i < _newsListData.size(); i++) {
                if ( _newsListData.get(i).getType() != NewsListAdapter.TYPE_LOAD_MORE) {
                    _newsListData.get(i).setPosition(index++);
                }
            }
            _newsListAdapter.setData(_newsListData);
            if( mLoadMorePath.length() > 0 ) {
                _newsListAdapter.addLoadMore();
            } else {
                _newsListAdapter.removeLoadMore();
            }
            ViewPager viewPager = getActivity().findViewById(R.id.vpager);
            final int currentIndex = viewPager.getCurrentItem();
            final int position = getArguments().getInt("pagerPosition");
            if( currentIndex == position ) loadAdvert();
            _lManager.stopTimer();
            _swLayout.setRefreshing(false);
            _subscriptionLock = false;
            try {
                DaoHelper.getDaoSession().getNewsListDataDao().insertOrReplaceInTx(_newsListData, true);
            } catch (Exception ignored) {

            }

        }
    }

    /**
     * These DomainListener getters read the ontv entries of the shared config each time they are
     * called, so a changed config takes effect on the next request. GetPushContentDomain is the
     * one exception and returns null.
     */
    @Override
    public String getListDomain() {
        return IpConfigIns.getConfig().getOntvListDomain();
    }

    @Override
    public String getContentDomain() {
        return IpConfigIns.getConfig().getOntvContentDomain();
    }

    @Override
    public String GetPushContentDomain() {
        return null;
    }

    @Override
    public String getImageDomain() {
        return IpConfigIns.getConfig().getOntvPhotoDomain();
    }

    @Override
    public String getVideoThumbnailDomain() {
        return IpConfigIns.getConfig().getOntvVideoThumbnailDomain();
    }

    @Override
    public String getVideoDomain() {
        return IpConfigIns.getConfig().getOntvVideoDomain();
    }

    @Override
    public String getHitCountDomain() {
        return IpConfigIns.getConfig().getOntvHitcountFaceDomain();
    }

    @Override
    public String getEmojiCountDomain() {
        return IpConfigIns.getConfig().getOntvEmojiCountDomain();
    }

    @Override
    public String getEmojiPhotoDomain() {
        return IpConfigIns.getConfig().getOntvEmojiPhotoDomain();
    }

    @Override
    public String getArticleVideoDomain() {
        return IpConfigIns.getConfig().getOntvArticleVideoDomain();
    }

    @Override
    public String getArticle360Domain() {
        return IpConfigIns.getConfig().getOntvArticle360Domain();
    }

    @Override
    public String getArticle360PhotoOrLandingDomain() {
        return IpConfigIns.getConfig().getOntvArticle360PhotoOrLandingDomain();
    }

    /**
     * The country code is compared ignoring case: "cn" and "tw" get their own themes, and any
     * other value gets HK.
     */
    public void setTheme(NewsListAdapter _newsListAdapter ){
        if( _newsListAdapter != null ) {
            ThemeManager.Theme theme;
            final String locale = OnccChannel.getCountry();
            if( locale.equalsIgnoreCase("cn") ) {
                theme = ThemeManager.Theme.CN;
            } else if( locale.equalsIgnoreCase("tw") ) {
                theme = ThemeManager.Theme.TW;
            } else {
                theme = ThemeManager.Theme.HK;
            }
            _newsListAdapter.setThemeManager(new ThemeManager(theme, false));
        }
    }

    @Override
    public void onLoadMore() {
        if( _subscriptionLock ) return;
        _subscriptionLock = true;
        _lManager.startTimer();
        loadOntvList(mLoadMorePath);
        loadMoreCallBack();
    }


    /**
     * A linear scan over the existing rows. Every row needs a non-null article id for the
     * comparison to work.
     */
    public void addNewsListData_nonDuplicate(List<NewsListData> newsListDataList, NewsListData newsListData) {
        for(NewsListData listData : newsListDataList) {
            if(listData.getArticleId().equalsIgnoreCase(newsListData.getArticleId())) {
                return;
            }
        }

        newsListDataList.add(newsListData);
        _currentPosition++;
    }

    /**
     * Loads both the bottom banner and the transpage, and only when this fragment is the pager's
     * current page.
     */
    public void startPageLoadAds() {
        ViewPager viewPager = getActivity().findViewById(R.id.vpager);
        final int currentIndex = viewPager.getCurrentItem();
        final int position = getArguments().getInt("pagerPosition");
        if( currentIndex == position ) {
            loadBottomBanner();
            loadTranspage();
        }
    }

    public void loadBottomBanner() {
        // The banner controller is built once against the activity's banner layer. Later loads
        // reuse it after clearing its web view.
        if( mBannerController == null ) {
            LinearLayout linearLayout = getActivity().findViewById(R.id.bannerLayer);
            mBannerController = new BannerController(getActivity(), linearLayout, _menuItem.frag_adPosKey);
        } else {
            mBannerController.cleanWebViewWithoutDestroy();
        }
        CLog.d("devuser", "bottom " + _menuItem.frag_bannerzone);
        mBannerController.startLoadOpx("list", _menuItem.frag_bannerzone, "");
    }

    public void loadTranspage() {
        if(mTranspageController == null) {
            mTranspageController = new TranspageController(getActivity(), _menuItem.frag_adPosKey);
        }
        CLog.d("devuser", "transpage " + _menuItem.frag_transpagezone);
        // The zone is passed through getTranspageZoneIfIsOpened before loading.
        mTranspageController.startLoadOpx("list", App.getInstance().getTranspageZoneIfIsOpened(_menuItem.frag_transpagezone), "");
    }

    @Override
    public void onResume() {
        super.onResume();
        if( _newsListAdapter != null ) {
            // On resume the adapter is redrawn and given the list and the scroll listener created
            // in addOnScrollListener.
            _newsListAdapter.notifyDataSetChanged();
            _newsListAdapter.onResume(_rList, _onScrollListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if( _newsListAdapter != null ) _newsListAdapter.onPause();
    }

    /**
     * Turns the comma-separated ad zones into ad rows numbered from 0, and the comma-separated ad
     * indexes into ints. All of these go to the adapter together. frag_advertindex must not be
     * null whenever frag_advertzone has text.
     */
    public void loadAdvert() {
        if( _menuItem.frag_advertzone != null && !_menuItem.frag_advertzone.isEmpty() ) {
            String[] adlistArray = _menuItem.frag_advertzone.split(",");
            List<NewsListData> adListData = new ArrayList<>();
            int adIndex = 0;
            for( String ad : adlistArray ) {
                NewsListData newsListData = NewsListData.creatNewsListADDate(ad, adIndex);
                adListData.add(newsListData);
                adIndex++;
            }
            String[] adIndexArr = _menuItem.frag_advertindex.split(",");
            int[] index = new int[adIndexArr.length];
            for(int i = 0; i < index.length; i++) {
                // strip every non-digit character before parsing
                index[i] = Integer.parseInt(adIndexArr[i].replaceAll("\\D", ""));
            }
            _newsListAdapter.setADData(_rList, adListData, adlistArray, index, _menuItem.frag_miniSiteId);
        }
    }

    @Override
    protected void backCallBack() {
        ViewPager viewPager = getActivity().findViewById(R.id.vpager);
        final int currentIndex = viewPager.getCurrentItem();
        final int position = getArguments().getInt("pagerPosition");
        if( currentIndex == position ) {
			GaHandler.gaLogWithScreenName(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main", _menuItem.urchin_content +"_主頁", "主頁", "Finish loading", null, null);
            if( _menuItem.ga_needRefresh.equalsIgnoreCase("true") ) {
				GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main/load_more1", _menuItem.urchin_content + "_主頁延伸1", "主頁延伸1", "Finish loading", null, null);
            }
            loadBottomBanner();
            ((CusToolbar)getActivity().findViewById(R.id.custoolbar)).select(_menuItem.titlebar_section, false);
        }
    }

    @Override
    protected void refreshCallBack() {
        ViewPager viewPager = getActivity().findViewById(R.id.vpager);
        final int currentIndex = viewPager.getCurrentItem();
        final int position = getArguments().getInt("pagerPosition");
        if( currentIndex == position ) {
			GaHandler.gaLogWithScreenName(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main", _menuItem.urchin_content + "_主頁", "主頁", "Finish loading", null, null);
            if( _menuItem.ga_needRefresh.equalsIgnoreCase("true") ) {
				GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main/load_more1", _menuItem.urchin_content + "_主頁延伸1", "主頁延伸1", "Finish loading", null, null);
            }
            startPageLoadAds();
        }
    }

    @Override
    protected void loadMoreCallBack() {
		// Unlike the other callbacks, this logs its load-more event whatever page the pager is
		// showing.
		GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main/load_more", _menuItem.urchin_content + "_主頁延伸", "主頁延伸", "Finish loading", null, null);
    }


    /**
     * Needs an attached activity and a non-null _rList. Both listeners are kept in fields so
     * removeOnScrollListener can detach them later. App-bar offset changes and list scrolling both
     * update the adapter's ad video state.
     */
    public void addOnScrollListener() {
        final AppBarLayout appBarLayout = getActivity().findViewById(R.id.appbar);
        if( appBarLayout != null ) {
            appBarLayout.addOnOffsetChangedListener(
                    _onOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
                        @Override
                        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                            try {
                               _newsListAdapter.setAdVideoScrollInfo(_rList);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
        _rList.addOnScrollListener(_onScrollListener =  new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // While a fling settles, momentum stops once the first item or the last item is
                // fully visible.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    try {
                        if (((GridLayoutManager) _rList.getLayoutManager())
                                .findFirstCompletelyVisibleItemPosition() == 0
                                || ((GridLayoutManager) _rList.getLayoutManager())
                                .findLastCompletelyVisibleItemPosition() ==
                                (_newsListAdapter.getItemCount() - 1)) {
                            _rList.stopScroll();
                        }
                    } catch (Exception ignored) {
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    if (((GridLayoutManager) _rList.getLayoutManager())
                            .findFirstCompletelyVisibleItemPosition() == 0
                            || ((GridLayoutManager) _rList.getLayoutManager())
                            .findLastCompletelyVisibleItemPosition() ==
                            (_newsListAdapter.getItemCount() - 1)) {
                        _rList.stopScroll();
                    }
                    // Every scroll step updates the ad video state, even when the scroll was just
                    // stopped.
                    _newsListAdapter.setAdVideoScrollInfo(_rList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });



    }

    public void removeOnScrollListener() {
        // If the app bar cannot be found, the offset listener field is kept as it is rather than
        // cleared.
        if ( _onOffsetChangedListener != null ) {
            AppBarLayout appBarLayout = getActivity().findViewById(R.id.appbar);
            if (appBarLayout != null) {
                appBarLayout.removeOnOffsetChangedListener(_onOffsetChangedListener);
                _onOffsetChangedListener = null;
            }
        }
        if( _rList != null && _onScrollListener != null ) {
            _rList.removeOnScrollListener(_onScrollListener);
            _onScrollListener = null;
        }
    }

}
