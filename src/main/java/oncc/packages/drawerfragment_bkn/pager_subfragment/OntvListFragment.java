/*
 * Shows one ViewPager tab as a paged list of videos. The list XML is fetched, converted to JSON
 * and parsed into VideoXmlResult, then a second request fetches NicamData for the date span of
 * those videos, and the two are merged into NewsListData rows for NewsListAdapter. A refresh runs
 * onRefresh, startLoadingFirstPage, loadOntvList, loadVideoMap and onDataComplete in that order,
 * and load-more runs the same chain on the path taken from the response's next element.
 * _subscriptionLock lets only one load run at a time. Analytics logging and ad loading run only
 * while this tab is the pager's current item.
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
import oncc.packages.core.App;
import oncc.packages.core.DaoHelper;
import oncc.packages.core.DimSet;
import oncc.packages.custom_view.CusToolbar;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.custom_view.adController.banner.BannerController;
import oncc.packages.custom_view.adController.transpage.TranspageController;
import oncc.packages.drawerfragment_bkn.AddOnLifeCyclePagerSubFragment;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.VideoActivity;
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
import oncc.packages.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * List tab that also acts as the adapter's load-more callback and as a DomainListener, whose
 * getters give the hosts used for list requests and for the video screen.
 */
@Deprecated
public class OntvListFragment extends AddOnLifeCyclePagerSubFragment implements SwipeRefreshLayout.OnRefreshListener, DomainListener, NewsListAdapter.OnLoadMoreListener {

    private RecyclerView _rList;
    private SwipeRefreshLayout _swLayout;
    private TranspageController mTranspageController;
    private NewsListAdapter _newsListAdapter;
    private List<NewsListData> _newsListData;
    /**
     * Path of the next page, taken from the last response's next element. When it is empty,
     * onDataComplete removes the load-more row.
     */
    private String mLoadMorePath = "";
    /**
     * True for the "programmes" section. Those rows get the programme type, and no row is promoted
     * to focus.
     */
    private boolean isProgram = false;
    /**
     * Counts the unique rows added since the last first-page load. Each new row is created with
     * the current count as its position, and a tap sends that position to VideoActivity.
     */
    private int _currentPosition = 0;
    /**
     * Long-wait timer started with every load. Its runnable cancels the pending list request and
     * unlocks loading.
     */
    private LongWaitManager _lManager = null;
    /**
     * Both listeners are kept so removeOnScrollListener can detach the exact instances that were
     * added.
     */
    private RecyclerView.OnScrollListener _onScrollListener = null;
    private AppBarLayout.OnOffsetChangedListener _onOffsetChangedListener = null;

    /**
     * Created on the first loadBottomBanner call, then reused.
     */
    protected BannerController mBannerController;

    private GridLayoutManager gridLayoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_newslist, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This tab's index in the pager. Other methods compare it with vpager.getCurrentItem() to
        // decide whether the tab is showing.
        int pagerPosition = getArguments().getInt("pagerPosition");
        TopMenu topMenu = getActivity().findViewById(R.id.topMenu);
        topMenuType = getArguments().getString("topMenuType", "");
        // The menu item supplies the page id, channel, section codes, ad zones and analytics names
        // used throughout the class.
        _menuItem = topMenu.getMenuItemData(pagerPosition, topMenuType);

        // Case-insensitive match, so "Programmes" also selects programme rows.
        isProgram = _menuItem.frag_section != null && !_menuItem.frag_section.isEmpty() && _menuItem.frag_section.equalsIgnoreCase("programmes");

        _swLayout = view.findViewById(R.id.swLayout);
        _swLayout.setOnRefreshListener(this);
        _swLayout.setRefreshing(false);
        _rList = view.findViewById(R.id.rList);
        // Must come after _rList is assigned, because it registers on it. The callbacks read
        // _newsListAdapter only when they fire, which is after the adapter is set below.
        addOnScrollListener();
        _newsListData = new ArrayList<>();
        _newsListAdapter = new NewsListAdapter(getActivity(), this, this, _menuItem.frag_adPosKey, new NewsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(NewsListData data) {
                // Taps are ignored during a refresh or while the long-wait manager reports clicks
                // as locked.
                if (!_swLayout.isRefreshing() && (_lManager == null || !_lManager.clickIsLock())) {
                    CLog.d("TextViewHolder", "onClick--> position = " + data.getPosition());
                    Intent intent = new Intent(getActivity(), VideoActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("dataType", "ontvList");
                    intent.putExtra("pageId", _menuItem.page_id);
                    intent.putExtra("videoThumbnailDomain", getVideoThumbnailDomain());
                    intent.putExtra("videoDomain", getVideoDomain());
                    intent.putExtra("position", data.getPosition());
                    // Takes the text after the first underscore of frag_channel, so "abc_12" sends
                    // "12". A channel with no underscore throws ArrayIndexOutOfBoundsException
                    // here.
                    intent.putExtra("channelNum", _menuItem.frag_channel.split("_")[1]);
                    intent.putExtra("gaScreenName", _menuItem.ga_screenName);
                    intent.putExtra("urchinTag", _menuItem.urchin_tag);
                    intent.putExtra("urchinContent", _menuItem.urchin_content);
                    startActivity(intent);
                }

            }
        });
        _rList.setAdapter(_newsListAdapter);
        // Uses a single-column grid. The scroll listener casts the layout manager to
        // GridLayoutManager.
        gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        _rList.setLayoutManager(gridLayoutManager);

        // On timeout, the pending list request is dropped and the lock is cleared so the user can
        // refresh again. Rows already shown stay.
        _lManager = new LongWaitManager(view.findViewById(R.id.progMsgImg), new Runnable() {
            @Override
            public void run() {
                // long waiting event
                if (_subscription != null) {
                    _subscription.unsubscribe();
                    _subscription = null;
                }
                _subscriptionLock = false;
                _swLayout.setRefreshing(false);
            }
        });

        // Starts the first load as soon as the view exists. The lock is still clear here, so it
        // always proceeds.
        onRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unsubscribing stops list callbacks from touching views that are being destroyed.
        // Clearing the lock lets a recreated view load again.
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }
        _subscriptionLock = false;

        if (_newsListAdapter != null) {
            _newsListAdapter.removeADData();
        }

        // Must run before _rList is set to null, because removeOnScrollListener reads it.
        removeOnScrollListener();
        _rList.setAdapter(null);
        _rList.removeAllViews();
        _rList = null;

        _swLayout.setRefreshing(false);

        if (mTranspageController != null)
            mTranspageController.release();
        if (mBannerController != null)
            mBannerController.release();
        if (_lManager != null)
            _lManager.stopTimer();
    }

    /**
     * Becoming visible logs analytics, loads page ads and, unless a refresh is running, rebuilds
     * the in-list ad rows. Becoming hidden reloads the first page. Any exception is printed and
     * swallowed.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            if (isVisibleToUser) {
                if (getActivity() != null && getView() != null) {
                    refreshCallBack();

                    if (_newsListAdapter != null) {
                        if (!_swLayout.isRefreshing()) {
                            _newsListAdapter.removeADData();
                            loadAdvert();
                        }

                    }
                }

            } else {
                if (getView() != null) {
                    // Skipped until the view exists. If a load is already running, onRefresh's
                    // lock check drops this call.
                    onRefresh();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Holds the list request. loadVideoMap clears it before starting the NICAM request, and that
     * later Subscription is not stored here.
     */
    private Subscription _subscription;
    private boolean _subscriptionLock;
    private TopMenu.MenuItemData _menuItem;
    private String topMenuType;

    @Override
    public void onRefresh() {
        // Only one load, whether refresh or load-more, runs at a time. The lock is cleared only in
        // onDataComplete, in the long-wait handler or when the view is destroyed.
        if (_subscriptionLock)
            return;
        // Set before any work, so a second refresh or load-more arriving during this one returns
        // at once.
        _subscriptionLock = true;

        App.getInstance().hideKeyboard(getActivity());

        // A refresh always starts from the top of the list.
        if (_rList != null) _rList.scrollToPosition(0);

        refreshCallBack();
        startLoadingFirstPage();
    }

    public void startLoadingFirstPage() {
        // Row positions restart from 0 for a fresh first page.
        _currentPosition = 0;
        _swLayout.setRefreshing(true);

        // 開啟長時間 loading 計時
        _lManager.startTimer();

        if (_newsListAdapter != null) _newsListAdapter.removeADData();

        // Deletes the cached rows for this page id. onDataComplete stores the new rows under the
        // same id.
        List<NewsListData> nldList = DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder().where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id)).list();
        DaoHelper.getDaoSession().getNewsListDataDao().deleteInTx(nldList);

        // A new list drops the rows of earlier pages, so the duplicate check starts over.
        _newsListData = new ArrayList<>();
        if (_newsListAdapter != null) _newsListAdapter.removeADData();
        // The first page is the channel plus ".xml", for example "abc_12" gives "abc_12.xml".
        // Later pages use mLoadMorePath as it arrives.
        final String pagePath = _menuItem.frag_channel + ".xml";
        loadOntvList(pagePath);
    }

    private void loadOntvList(String pagePath) {


        // Cancels any earlier list request so that only one response feeds loadVideoMap.
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        API_OntvList access = RetrofitManager.getRetrofit(getListDomain())
                .create(API_OntvList.class);
        Observable<String> observer =
                access.getOntvList(
                        pagePath,
                        App.getInstance().getTimeStamp())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());

        _subscription = new RxSubHandler().subscribe(observer, new CusSubscriber<String>() {
            @Override
            public void tryOnError(Throwable e) {
                // Retries the same path every second for as long as the view exists and the load
                // is still pending. _subscriptionLock stays set meanwhile, so refresh and
                // load-more are ignored until a load succeeds or the long-wait timer fires.
                final Subscription failed = _subscription;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Comparing with the captured subscription stops the retry once another
                        // load has replaced or cleared _subscription.
                        if (getView() != null && _subscriptionLock && _subscription == failed) loadOntvList(pagePath);
                    }
                }, 1000);

            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(String xmlstr) {
                XmlToJson xmlToJson = new XmlToJson.Builder(xmlstr).build();
                JSONObject json = xmlToJson.toJson();
                // The JSON tree is built from the raw XML before the force-list paths are applied.
                json = AppUtils.getNoEmptyStringJSONObject(json);

                JsonForceListManager mgr = new JsonForceListManager();
                mgr.forceList("/videolist/list/video");
                mgr.forceList("/videolist/list/video/url");
                mgr.forceList("/videolist/list/video/keywordList/keyword");
                try {
                    // formatObject rewrites json in place at the registered paths. If it throws,
                    // the unformatted tree is still serialized and parsed below.
                    mgr.formatObject(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String json_string = json.toString();

                VideoXmlResult xmlResult = new Gson().fromJson(json_string, VideoXmlResult.class);
                // The lock stays set. Only loadVideoMap's path to onDataComplete releases it.
                loadVideoMap(xmlResult);
            }
        });
    }

    /**
     * 先解出XML，會拿到影音的createTime、createDate，需要根據這一組資料重新撈出VideoMap，才能對應NICAM的資訊，才能正確載入縮圖
     * @param xmlResult
     */
    public void loadVideoMap(VideoXmlResult xmlResult) {

        // A null parse result goes straight to onDataComplete, which re-renders the current rows
        // and releases the lock.
        if (xmlResult != null) {
            final List<TvVideo> tvVideoList = TvVideo.getOntvVideoList(xmlResult);

            // 將影音的時間轉換為video map要求的日期格式
            long startTs = 0;
            long endTs = 0;
            // Both bounds start at the first video's time. For an empty list they stay 0.
            if (tvVideoList.size() > 0) {
                TvVideo tvVideo = tvVideoList.get(0);
                startTs = App.getInstance().tsToLong(tvVideo.getCreatetime());
                endTs = App.getInstance().tsToLong(tvVideo.getCreatetime());
            }

            long ts;
            for (TvVideo tvVideo : tvVideoList) {

                ts = App.getInstance().tsToLong(tvVideo.getCreatetime());
                // ts為0表時間格式轉換失敗
                if (ts > 0) {
                    // Unparsed times (0) are skipped. For example, times 1000, 500, 0 and 3000
                    // with the first at 1000 give startTs 500 and endTs 3000.
                    if (ts < startTs) startTs = ts;

                    if (ts > endTs) endTs = ts;
                }
            }

            // Formats with the default time zone and locale. Videos from a single day give equal
            // start and end strings.
            SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
            String _frameDate_start = sf.format(new Date(startTs));
            String _frameDate_end = sf.format(new Date(endTs));

            // The list request is finished at this point. The NICAM request below is not held in
            // _subscription, so onDestroyView and the long-wait runnable do not cancel it.
            if (_subscription != null) {
                _subscription.unsubscribe();
                _subscription = null;
            }

            // 依XML中的資訊取得各影片的截圖位置
            // String dateFrom , String dateTo
            API_OntvList access = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getOntvNicamMapDomain())
                    .create(API_OntvList.class);
            Observable<String> observer =
                    access.getNicamMap(
                            _frameDate_start,
                            _frameDate_end)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());

            RxSubHandler rxSub = new RxSubHandler();
            rxSub.subscribe(observer, new CusSubscriber<String>() {
                @Override
                public void tryOnError(Throwable e) {
                    // When the NICAM request fails, this page's rows are never built. The lock is
                    // still released, and the old mLoadMorePath decides the load-more row.
                    onDataComplete();
                }

                @Override
                public void onCompleted() {
                }

                @Override
                public void onNext(String xmlstr) {
                    // The response body is read as a JSON array of NicamData.
                    final NicamData[] mNicamData = new Gson().fromJson(xmlstr, NicamData[].class);
                    NewsListData newsListData;
                    // Rows are built in XML order. Each takes _currentPosition as its position,
                    // and that count grows only when addNewsListData_nonDuplicate actually appends
                    // a row.
                    for (TvVideo tvVideo : tvVideoList) {
                        // 建立base資料，時間轉換為要顯示的字串 startTime、stopTime
                        newsListData = NewsListData.createOntvVideoListData(
                                tvVideo,
                                _menuItem.frag_sectionCode,
                                _currentPosition,
                                _menuItem.page_id);

                        // 補上nicam資料，縮圖的網址，卡位編號 Portion
                        App.getInstance().mergeNicamData(newsListData, mNicamData);

                        if (newsListData != null) {
                            // A video whose more value is non-empty is typed as a load-more entry
                            // and is not added to the list. Paging relies on mLoadMorePath
                            // instead.
                            if (tvVideo.getMore().isEmpty()) {
                                if (isProgram) {
                                    newsListData.setType(NewsListAdapter.TYPE_ONTV_PROGRAM);
                                } else {
                                    newsListData.setType(NewsListAdapter.TYPE_ONTV_NORMAL);
                                }

                                // Commas are removed and the whole string must equal one of the
                                // five codes. For example, "9,5,2" becomes "952" and matches,
                                // while "952,1" becomes "9521" and does not.
                                boolean showDistrict = _menuItem.frag_sectionCode.replace(",", "")
                                        .matches("822|952|912|972|992");
                                newsListData.setShowDistrict(showDistrict);

                                // Skips a video whose article id is already in the list, which can
                                // happen when pages overlap.
                                addNewsListData_nonDuplicate(_newsListData, newsListData);
                            } else {
                                newsListData.setType(NewsListAdapter.TYPE_LOAD_MORE);
                            }
                        }

                    }

                    // The first row of the whole list becomes the focus row. After a load-more the
                    // same row is set again.
                    if (!isProgram && _newsListData != null && _newsListData.size() > 0) {
                        _newsListData.get(0).setType(NewsListAdapter.TYPE_ONTV_FOCUS);
                    }

                    // Reset first, so a response without a next element ends paging.
                    mLoadMorePath = "";
                    if (xmlResult.getVideolist().getNext() != null) {
                        mLoadMorePath = xmlResult.getVideolist().getNext().trim();
                    }

                    onDataComplete();
                }


            });

        } else {
            onDataComplete();
        }
    }

    /**
     * Rebinds the data and gives the adapter the list and scroll listener when the fragment
     * resumes.
     */
    public void onResume() {
        super.onResume();

        if (_newsListAdapter != null) {
            _newsListAdapter.notifyDataSetChanged();
            _newsListAdapter.onResume(_rList, _onScrollListener);
        }
    }

    public void onPause() {
        super.onPause();

        if (_newsListAdapter != null) {
            _newsListAdapter.onPause();
        }
    }

    /**
     * Shared end point for every load outcome. When the fragment is detached it returns early,
     * leaving the lock, the timer and the spinner as they were.
     */
    public void onDataComplete() {
        if (getActivity() == null)
            return;

        for (NewsListData data : _newsListData) {
            // Each row's read state is looked up in DimSet by article id.
            data.setRead(DimSet.isDim(data.getArticleId()));
        }

        // The adapter receives the whole accumulated list each time, not only the new page.
        _newsListAdapter.setData(_newsListData);
        if (mLoadMorePath.length() > 0) {
            _newsListAdapter.addLoadMore();
        } else {
            _newsListAdapter.removeLoadMore();
        }

        ViewPager vpager = getActivity().findViewById(R.id.vpager);
        int pagerPosition = getArguments().getInt("pagerPosition");

        // 判斷列表是否與目前Pager位置吻合
        if (vpager.getCurrentItem() == pagerPosition) {
            // 載入廣告
            loadAdvert();
        }


        // Stops the timer, stops the spinner and releases the lock, in that order.
        _lManager.stopTimer();
        _swLayout.setRefreshing(false);
        _subscriptionLock = false;

        try {
            // Stores every current row in the local cache. Any exception from the write is
            // ignored.
            DaoHelper.getDaoSession().getNewsListDataDao().insertOrReplaceInTx(_newsListData, true);
        } catch (Exception e) {
        }
    }

    /**
     * Builds one ad row per comma-separated zone, numbered from 0, and one slot index per entry of
     * frag_advertindex. For example, "3, 8a" gives [3, 8], while an empty entry throws
     * NumberFormatException. Nothing happens when no zone is configured.
     */
    public void loadAdvert() {
        if (_menuItem.frag_advertzone != null && !_menuItem.frag_advertzone.isEmpty()) {

            String adzone = _menuItem.frag_advertzone;
            String[] adzones = adzone.split(",");
            List<NewsListData> adlist = new ArrayList<>();
            int i = 0;
            for (String e : adzones) {
                adlist.add(NewsListData.creatNewsListADDate(e, i));
                i++;
            }

            String adIndex = _menuItem.frag_advertindex;
            String[] adIndexes = adIndex.split(",");
            int[] adInt = new int[adIndexes.length];
            for (int e = 0; e < adIndexes.length; e++) {
                adInt[e] = Integer.parseInt(adIndexes[e].replaceAll("\\D", ""));
            }

            _newsListAdapter.setADData(_rList, adlist, adzones, adInt, _menuItem.frag_miniSiteId);
        }
    }

    /**
     * Uses the same lock as refresh. The existing list and cache are kept, so new rows are
     * appended after the duplicate check. No spinner is shown.
     */
    @Override
    public void onLoadMore() {
        if (_subscriptionLock)
            return;
        _subscriptionLock = true;

        final String pagePath = mLoadMorePath;

        _lManager.startTimer();
        loadOntvList(pagePath);
        loadMoreCallBack();
    }

    /**
     * Each DomainListener getter returns the matching host from IpConfigIns. The list getter is
     * used for every page request.
     */
    @Override
    public String getListDomain() {
        return IpConfigIns.getConfig().getOntvListDomain();
    }

    @Override
    public String GetPushContentDomain() {
        return null;
    }

    @Override
    public String getContentDomain() {
        return IpConfigIns.getConfig().getOntvContentDomain();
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
     * Compares article ids case-insensitively by a linear scan. The position counter advances only
     * when a row is appended.
     */
    public void addNewsListData_nonDuplicate(List<NewsListData> newsData, NewsListData data) {
        for (NewsListData newsListData : newsData) {
            if (newsListData.getArticleId().equalsIgnoreCase(data.getArticleId())) {
                return;
            }
        }

        newsData.add(data);
        _currentPosition++;
    }

    /**
     * Loads the bottom banner and the transpage only when this tab is the pager's current item.
     */
    public void startPageLoadAds() {
        ViewPager vpager = getActivity().findViewById(R.id.vpager);
        int pagerPosition = getArguments().getInt("pagerPosition");

        // 判斷列表是否與目前Pager位置吻合
        if (vpager.getCurrentItem() == pagerPosition) {
            loadBottomBanner();
            loadTranspage();
        }
    }

    /**
     * 強制讀取bottomBanner
     */
    public void loadBottomBanner() {
        // The first call creates the banner in the activity's bannerLayer. Later calls clear its
        // web view and load into the same controller.
        if (mBannerController == null) {
            LinearLayout bannerLayer = getActivity().findViewById(R.id.bannerLayer);
            mBannerController = new BannerController(getActivity(), bannerLayer, _menuItem.frag_adPosKey);
        } else {
            mBannerController.cleanWebViewWithoutDestroy();
        }

        CLog.d("chris", "bottom " + _menuItem.frag_bannerzone);
        mBannerController.startLoadOpx("list", _menuItem.frag_bannerzone, "");
    }

    public void loadTranspage() {
        if (mTranspageController == null)
            mTranspageController = new TranspageController(getActivity(), _menuItem.frag_adPosKey);

        CLog.d("chris", "transpage " + _menuItem.frag_transpagezone);

        // The zone is passed through App.getTranspageZoneIfIsOpened before loading.
        mTranspageController.startLoadOpx("list", App.getInstance().getTranspageZoneIfIsOpened(_menuItem.frag_transpagezone), "");
    }

    /**
     * When this tab is current, logs the analytics screen, adds the extra event if ga_needRefresh
     * is "true", reloads the bottom banner and selects this section in the toolbar.
     */
    @Override
    protected void backCallBack() {
        ViewPager vpager = getActivity().findViewById(R.id.vpager);
        int pagerPosition = getArguments().getInt("pagerPosition");
        if (vpager.getCurrentItem() == pagerPosition) {
            final String title = "主頁";
            final String subtitle = "Finish loading";

            GaHandler.gaLogWithScreenName(getActivity(),
                    _menuItem.ga_screenName,
                    _menuItem.urchin_tag + "/main",
                    _menuItem.urchin_content + "_" + title,
                    title,
                    subtitle,
                    null, null);

            if (_menuItem.ga_needRefresh.equalsIgnoreCase("true")) {
                GaHandler.gaLogEventOnly(getActivity(),
                        _menuItem.ga_screenName,
                        _menuItem.urchin_tag + "/main/load_more1",
                        _menuItem.urchin_content + "_" + title + "延伸1",
                        title + "延伸1",
                        subtitle,
                        null, null);
            }

            loadBottomBanner();

            ((CusToolbar) getActivity().findViewById(R.id.custoolbar)).select(_menuItem.titlebar_section,false);
        }
    }

    /**
     * When this tab is current, logs the same analytics as backCallBack, then loads the banner and
     * transpage through startPageLoadAds.
     */
    @Override
    protected void refreshCallBack() {
        ViewPager vpager = getActivity().findViewById(R.id.vpager);
        int pagerPosition = getArguments().getInt("pagerPosition");
        if (vpager.getCurrentItem() == pagerPosition) {
            final String title = "主頁";
            final String subtitle = "Finish loading";

            GaHandler.gaLogWithScreenName(getActivity(),
                    _menuItem.ga_screenName,
                    _menuItem.urchin_tag + "/main",
                    _menuItem.urchin_content + "_" + title,
                    title,
                    subtitle,
                    null, null);

            if (_menuItem.ga_needRefresh.equalsIgnoreCase("true")) {
                GaHandler.gaLogEventOnly(getActivity(),
                        _menuItem.ga_screenName,
                        _menuItem.urchin_tag + "/main/load_more1",
                        _menuItem.urchin_content + "_" + title + "延伸1",
                        title + "延伸1",
                        subtitle,
                        null, null);
            }

            startPageLoadAds();
        }
    }

    /**
     * Logs the load-more event whether or not this tab is the current page.
     */
    @Override
    protected void loadMoreCallBack() {
        final String title = "主頁";
        final String subtitle = "Finish loading";

        GaHandler.gaLogEventOnly(getActivity(),
                _menuItem.ga_screenName,
                _menuItem.urchin_tag + "/main/load_more",
                _menuItem.urchin_content + "_" + title + "延伸",
                title + "延伸",
                subtitle,
                null, null);
    }

    /**
     * The app bar offset listener and the list scroll listener both update the adapter's ad-video
     * scroll info. The scroll listener also ends scrolling at either end of the list.
     */
    public void addOnScrollListener() {

        final AppBarLayout abl = getActivity().findViewById(R.id.appbar);
        if (abl != null) {
            abl.addOnOffsetChangedListener(_onOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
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

        _rList.addOnScrollListener(_onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    // A scroll stops once the first item is fully visible or the last item,
                    // counting the load-more row, is fully visible.
                    if (((GridLayoutManager) _rList.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0 ||
                            ((GridLayoutManager) _rList.getLayoutManager()).findLastCompletelyVisibleItemPosition() == _newsListAdapter.getItemCount() - 1) {
                        _rList.stopScroll();
                    }

                    _newsListAdapter.setAdVideoScrollInfo(_rList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only a fling (the settling state) is checked here. Any exception from the check
                // is ignored.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    try {
                        if (((GridLayoutManager) _rList.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0 ||
                                ((GridLayoutManager) _rList.getLayoutManager()).findLastCompletelyVisibleItemPosition() == _newsListAdapter.getItemCount() - 1) {
                            _rList.stopScroll();
                        }
                    }catch (Exception e){

                    }
                }
            }
        });
    }

    /**
     * Each listener is detached only if it was added, and its field is then cleared so a second
     * call does nothing.
     */
    public void removeOnScrollListener() {
        if (_onOffsetChangedListener != null) {
            AppBarLayout abl = getActivity().findViewById(R.id.appbar);
            if (abl != null) {
                abl.removeOnOffsetChangedListener(_onOffsetChangedListener);
                _onOffsetChangedListener = null;
            }
        }
        if (_rList != null && _onScrollListener != null) {
            _rList.removeOnScrollListener(_onScrollListener);
            _onScrollListener = null;
        }
    }
}
