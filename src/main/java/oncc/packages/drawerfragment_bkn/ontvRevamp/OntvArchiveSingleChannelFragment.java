/*
 * Shows one channel's videos as a paged, pull-to-refresh list with adverts, built from an XML feed
 * that a second JSON request enriches. A refresh resets all list state and loads page 1. Scrolling
 * until the last row is fully visible, while the feed reports another page, loads the next one,
 * and each page is merged into one growing list with duplicate ids dropped. Each page load is one
 * RxJava chain: the channel XML request and the date-range request on IO threads, then merging,
 * then adapter updates on the main thread. Pager visibility changes drive analytics, banners and
 * adverts, and hiding the page after a load reloads it from page 1.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.drakeet.multitype.ItemViewProvider;
import me.drakeet.multitype.Items;

import oncc.packages.R;
import oncc.packages.common.JsonForceListManager;
import oncc.packages.common.LongWaitManager;
import oncc.packages.core.App;
import oncc.packages.custom_view.CusToolbar;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.custom_view.adController.banner.BannerController;
import oncc.packages.custom_view.adController.transpage.TranspageController;
import oncc.packages.drawerfragment_bkn.AddOnLifeCyclePagerSubFragment;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.LoadMore;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.TvClickListener;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.VideoListItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.provider.LoadMoreProvider;
import oncc.packages.drawerfragment_bkn.ontvRevamp.provider.VideoListItemFocusProvider;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.CusLinearLayoutManager;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.nicam.NicamData;
import oncc.packages.jsondata.videolist.TvVideo;
import oncc.packages.jsondata.videolist.VideoXmlResult;
import oncc.packages.log.CLog;
import oncc.packages.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class OntvArchiveSingleChannelFragment extends AddOnLifeCyclePagerSubFragment implements SwipeRefreshLayout.OnRefreshListener, TvClickListener {

    private RecyclerView rList;
    private SwipeRefreshLayout swLayout;
    private LongWaitManager _lManager;

    private AdvertMultiTypeAdapter adapter;

    /**
     * Mirrors the pager's last visibility hint; analytics, banners, the transpage, adverts and ad
     * video scroll tracking run only while it is true.
     */
    private boolean isMidFrag = false;
    /**
     * Becomes true only once a refresh's first page is in the adapter; it gates advert loading and
     * the reload on hide.
     */
    private boolean dataIsCompleted = false;

    /**
     * Kept so removeOnScrollListener can detach these exact listeners; the app bar belongs to the
     * activity, not to this view.
     */
    private AppBarLayout.OnOffsetChangedListener _onOffsetChangedListener = null;
    private RecyclerView.OnScrollListener _onScrollListener;
    /**
     * 1-based number of the last requested page; onRefresh resets it to 1 and onLoadMore
     * increments it.
     */
    private int page = 1;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ontv_revamp_list, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stops the spinner, detaches the listeners, cancels the load and pending retries, then
        // releases the ad controllers, adapter adverts and wait timer so none of them call back
        // into this view.
        swLayout.setRefreshing(false);
        removeOnScrollListener();
        clearSub();
        if (bottomBannerController != null) {
            bottomBannerController.release();
        }
        if (transpageController != null) {
            transpageController.release();
        }
        if (adapter != null)
            adapter.releaseAdvert();
        if (_lManager != null)
            _lManager.stopTimer();

        if (getView() != null && getView() instanceof ViewGroup)
            ((ViewGroup) getView()).removeAllViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The adapter is paused only after init has built the list.
        if (rList != null) {
            if (adapter != null)
                adapter.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (rList != null) {
            if (adapter != null) {
                // Redraws every row, then passes the list and this fragment's scroll listener to
                // the adapter's resume.
                adapter.notifyDataSetChanged();
                adapter.onResume(rList, _onScrollListener);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isMidFrag = isVisibleToUser;
        // On show, adverts load here only if the first page is already in the adapter; otherwise
        // the load chain's first completion calls loadAdvert.
        if (isVisibleToUser) {
            refreshCallBack();

            if (dataIsCompleted && adapter != null) {
                loadAdvert();
            }
        } else {
            // On hide, the reload runs with isMidFrag false, so its callbacks log nothing and its
            // loadAdvert call is skipped; adverts then load when the page is shown again.
            if (adapter != null)
                adapter.releaseAdvert();
            if (dataIsCompleted) {
                onRefresh();
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init must run first, because onRefresh uses swLayout and _lManager, which init creates.
        init(view);
        onRefresh();
    }

    private void init(View view) {
        // Both load-more gates start false, so scrolling cannot request another page before the
        // first page completes.
        hasNext = false;
        firstListIsLoaded = false;

        swLayout = view.findViewById(R.id.swLayout);
        swLayout.setOnRefreshListener(this);

        // When the wait manager runs this callback, the in-flight load and any pending retry are
        // cancelled and the spinner is hidden.
        _lManager = new LongWaitManager((ImageView) view.findViewById(R.id.progMsgImg), new Runnable() {
            @Override
            public void run() {
                clearSub();
                swLayout.setRefreshing(false);
            }
        });
        // Falls back to empty section and zone ids when getMenuData returns null (no activity,
        // arguments or top menu view).
        String frag_section = (getMenuData() != null) ? getMenuData().frag_section : "";

        itvcZoneId = (getMenuData() != null) ? getMenuData().frag_itvc_zone_id : "";

        rList = view.findViewById(R.id.rList);
        rList.setLayoutManager(new CusLinearLayoutManager(getActivity()));
        adapter = new AdvertMultiTypeAdapter(getActivity(), frag_section);
        rList.setAdapter(adapter);
        // Called after rList is assigned, because the list scroll listener is attached only when
        // rList is non-null.
        addOnScrollListener();

        // Register the providers that render video items and the load-more footer.
        adapter.register(VideoListItem.class, new VideoListItemFocusProvider(frag_section, this));
        adapter.register(LoadMore.class, new LoadMoreProvider());
    }

    @Override
    public void onRefresh() {
        if (rList != null) {
            rList.scrollToPosition(0);
        }

        // Everything is reset and the list emptied, so the next result counts as a refresh's first
        // page: adverts are loaded rather than updated.
        if (adapter != null)
            adapter.releaseAdvert();
        dataIsCompleted = false;
        advertIsLoaded = false;
        hasNext = false;
        firstListIsLoaded = false;
        displayedVideoList = new ArrayList<>();
        items = new Items();

        refreshCallBack();
        swLayout.setRefreshing(true);
        _lManager.startTimer();

        // With no menu data or an empty channel id, nothing is requested and the list stays empty.
        if (getMenuData() == null || getMenuData().frag_channel.isEmpty()) {
            return;
        }

        page = 1;
        loadChannelList(page);
    }

    private void onLoadMore() {
        // The scroll listener clears hasNext before calling this, so each page is requested once;
        // processNicamJs sets hasNext again from the new page's feed.
        page++;
        loadChannelList(page);
        loadMoreCallBack();
    }

    /**
     * Set by the first completed load and cleared only by init or a refresh; it gates load-more.
     */
    private boolean firstListIsLoaded;
    /**
     * The only in-flight load; clearSub cancels it before each new load.
     */
    private Subscription sub;
    /**
     * Posts the one-second retries; clearSub removes every pending retry from it.
     */
    private final Handler retryHandler = new Handler();

    private void loadChannelList(final int page) {
        // Cancelling first keeps at most one page request running.
        clearSub();

        // A missing view also ends a retry chain, since each retry re-enters here.
        if (getView() == null) {
            return;
        }
        // Starts from a single null item so that processChannel itself is called on an IO thread.
        sub = Observable.just(null).subscribeOn(Schedulers.io()).flatMap(new Func1<Object, Observable<String>>() {
            @Override
            public Observable<String> call(Object o) {
                return processChannel(page);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
                // Marks the first list as loaded, which enables load-more, and stops the wait
                // timer.
                firstListIsLoaded = true;
                _lManager.stopTimer();
                clearSub();
                if (getView() == null) {
                    return;
                }
                swLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                if (getView() == null) {
                    return;
                }

                // On failure the same page is retried every second with no limit. The retry stops
                // when loadChannelList finds no view, or when clearSub (a refresh or the long wait)
                // removes it. The wait timer and indicator are left as they are.
                retryHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadChannelList(page);
                    }
                }, 1000);

            }

            @Override
            public void onNext(String s) {

            }
        });
    }


    /**
     * Passed on to the player screen when a video is clicked.
     */
    private String itvcZoneId;
    /**
     * All videos from page 1 up to the current page, in arrival order, with no repeated ids;
     * replaced by each refresh.
     */
    private List<VideoListItem> displayedVideoList;
    /**
     * The adapter's content: displayedVideoList plus a trailing LoadMore row while hasNext is
     * true.
     */
    private Items items;
    /**
     * Whether the feed reported another page; the scroll listener clears it before a load-more so
     * the same page is not requested twice.
     */
    private boolean hasNext;
    /**
     * False until a refresh's first page is shown; later pages then update the loaded adverts
     * instead of loading them again.
     */
    private boolean advertIsLoaded;

    private Observable<String> processChannel(final int page) {
        final String channelId = (getMenuData() != null) ? getMenuData().frag_channel : "";
        // Local to this request; processNicamJs stores the page's items under channelId and the
        // next stage reads them.
        final Map<String, List<VideoListItem>> map = new HashMap<>();

        return RetrofitManager.getRetrofit(IpConfigIns.getConfig().getOntvListDomain())
                .create(TvApi.class)
                .getChannelXml(channelId, page + "", App.getInstance().getTimeStamp())
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(final String xml) {
                        return processNicamJs(map, xml);
                    }
                }).flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {

                        // If the XML was null or could not be parsed, nothing is stored under
                        // channelId, and the page adds no video.
                        if (map.get(channelId) != null) {
                            // Example: displayed ids A, B and page ids b, C; b matches B ignoring
                            // case, so only C is appended, giving A, B, C.
                            for (VideoListItem videoListItem : map.get(channelId)) {

                                if (!isDuplicated(displayedVideoList, videoListItem))
                                    displayedVideoList.add(videoListItem);
                            }
                        }
                        // Rebuilt each page so the previous LoadMore row is not kept: [A, B,
                        // LoadMore] plus C with hasNext false gives [A, B, C].
                        items = new Items();
                        items.addAll(displayedVideoList);
                        if (hasNext) {
                            items.add(new LoadMore());
                        }
                        return Observable.just(null);
                    }
                }).observeOn(AndroidSchedulers.mainThread()).flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        // Runs on the main thread, so the adapter is only touched there.
                        adapter.setItems(items);
                        if (items != null && adapter != null) {
                            // Later pages re-apply the already loaded advert items, using the same
                            // zone and index, to the longer list.
                            if (advertIsLoaded && getMenuData() != null) {
                                adapter.updateLoadedAdvertItems(getMenuData().frag_advertzone, getMenuData().frag_advertindex);
                                adapter.notifyDataSetChanged();
                            } else {
                                adapter.notifyDataSetChanged();
                                dataIsCompleted = true;
                                advertIsLoaded = true;
                                loadAdvert();
                            }
                        }
                        return Observable.just(null);
                    }
                });

    }

    private Observable<String> processNicamJs(final Map<String, List<VideoListItem>> map, final String xml) {

        // A null XML adds no items and leaves hasNext as it was, which both a refresh and the
        // load-more trigger set to false.
        if (xml == null) {
            return Observable.just(null);
        }

        final String channelId = (getMenuData() != null) ? getMenuData().frag_channel : "";

        VideoXmlResult videoXmlResult = parseVideoXmlResult(xml);

        if (videoXmlResult != null) {
            final List<TvVideo> tvVideoList = TvVideo.getOntvVideoList_noLoadMore(videoXmlResult);

            try {
                // A next value of five or more characters means another page; four or fewer, or a
                // missing field (thrown and caught), means none.
                hasNext = videoXmlResult.getVideolist().getNext().length() > 4;
            } catch (Exception ignore) {
                hasNext = false;
            }

            // Minimum and maximum video create times; both start from the first item, and later
            // items with a time of 0 or less are skipped.
            long _nicamMinTime = 0, _niCamMaxTime = 0;

            if (tvVideoList.size() > 0) {
                TvVideo item = tvVideoList.get(0);
                _nicamMinTime = App.getInstance().tsToLong(item.getCreatetime());
                _niCamMaxTime = App.getInstance().tsToLong(item.getCreatetime());
            }

            for (TvVideo item : tvVideoList) {
                final long ts = App.getInstance().tsToLong(item.getCreatetime());
                if (ts > 0) {
                    if (ts < _nicamMinTime)
                        _nicamMinTime = ts;

                    if (ts > _niCamMaxTime)
                        _niCamMaxTime = ts;
                }
            }

            // Formatted as day strings in the device's default time zone; if all videos share a
            // day, min and max are equal and the request covers that one day.
            SimpleDateFormat _simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
            String _strMintime = _simpleDateFormat.format(new Date(_nicamMinTime));
            String _strMaxTime = _simpleDateFormat.format(new Date(_niCamMaxTime));

            // The JSON array from this request is parsed into NicamData[], and the whole array is
            // handed to every item of the page.
            return RetrofitManager.getRetrofit(IpConfigIns.getConfig().getOntvNicamMapDomain()).create(TvApi.class)
                    .getNicamJs(_strMintime, _strMaxTime).flatMap(new Func1<String, Observable<String>>() {
                        @Override
                        public Observable<String> call(String js) {
                            NicamData[] nicamData = new Gson().fromJson(js, NicamData[].class);
                            final List<VideoListItem> res = new ArrayList<>();

                            // Only the first video of page 1 is flagged true; page 2's first video
                            // gets false.
                            for (int i = 0; i < tvVideoList.size(); i++) {
                                res.add(new VideoListItem(channelId, tvVideoList.get(i), nicamData,
                                        IpConfigIns.getConfig().getOntvVideoDomain(),
                                        IpConfigIns.getConfig().getOntvVideoThumbnailDomain(),
                                        page == 1 && i == 0));
                            }

                            map.put(channelId, res);

                            return Observable.just(null);
                        }
                    });
        } else {
            return Observable.just(null);
        }
    }

    /**
     * Converts the XML to JSON, forces the listed paths into arrays so Gson always sees lists,
     * then maps the result to VideoXmlResult; returns null on a JSON error or an empty result.
     */
    private VideoXmlResult parseVideoXmlResult(String xml) {
        try {
            XmlToJson xmlToJson = new XmlToJson.Builder(xml).build();
            JSONObject jsonObject = AppUtils.getNoEmptyStringJSONObject(xmlToJson.toJson());
            JsonForceListManager jsonForceListManager = new JsonForceListManager();
            jsonForceListManager.forceList("/videolist/list/video"); // if video only have one, normally will get JsonObject, not JsonArray.
            jsonForceListManager.forceList("/videolist/list/video/url"); // if video only has one url, normally will get JsonObject, not JsonArray.
            jsonForceListManager.forceList("/videolist/list/video/keywordList/keyword"); // if keyword only have one, normally will get JsonObject, not JsonArray.
            jsonForceListManager.formatObject(jsonObject);
            if (jsonObject != null) {
                return new Gson().fromJson(jsonObject.toString(), VideoXmlResult.class);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Linear scan comparing ids ignoring case; a null list or null item counts as not duplicated.
     */
    private boolean isDuplicated(List<VideoListItem> items, VideoListItem item) {
        if (items == null || item == null) {
            return false;
        }
        for (VideoListItem videoListItem : items) {
            if (videoListItem.getId().equalsIgnoreCase(item.getId())) {
                return true;
            }
        }
        return false;
    }


    public void addOnScrollListener() {

        if (getActivity() != null) {
            AppBarLayout appBarLayout = getActivity().findViewById(R.id.appbar);
            if (appBarLayout != null) {
                // App bar offset changes move the visible rows too, so ad video scroll info is
                // refreshed then as well.
                appBarLayout.addOnOffsetChangedListener(_onOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
                    @Override
                    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                        try {
                            if (isMidFrag) {
                                adapter.setAdVideoScrollInfo(rList);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        }
        if (rList != null) {
            rList.addOnScrollListener(_onScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    try {
                        // Scrolling halts as soon as the first row or the last row becomes fully
                        // visible.
                        if (((CusLinearLayoutManager) rList.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0 ||
                                ((CusLinearLayoutManager) rList.getLayoutManager()).findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1) {
                            rList.stopScroll();
                        }

                        // Example: 20 videos plus a LoadMore row give a count of 21; once row 20
                        // is fully visible and both flags hold, page + 1 is requested and hasNext
                        // is cleared so later scroll events don't repeat it.
                        if (((CusLinearLayoutManager) rList.getLayoutManager()).findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1 && hasNext && firstListIsLoaded) {
                            hasNext = false;
                            onLoadMore();
                        }

                        if (isMidFrag)
                            adapter.setAdVideoScrollInfo(rList);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // The same edge stop is applied when a fling starts settling.
                    if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        try {
                            if (((CusLinearLayoutManager) rList.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0 ||
                                    ((CusLinearLayoutManager) rList.getLayoutManager()).findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1) {
                                rList.stopScroll();
                            }
                        } catch (Exception ignore) {
                        }
                    }
                }
            });
        }
    }

    /**
     * Each listener is removed only if it is still held, and is then set to null.
     */
    public void removeOnScrollListener() {

        if (_onOffsetChangedListener != null && getActivity() != null) {

            AppBarLayout appBarLayout = getActivity().findViewById(R.id.appbar);
            if (appBarLayout != null) {
                appBarLayout.removeOnOffsetChangedListener(_onOffsetChangedListener);
                _onOffsetChangedListener = null;
            }
        }

        if (rList != null && _onScrollListener != null) {
            rList.removeOnScrollListener(_onScrollListener);
            _onScrollListener = null;
        }
    }

    private void clearSub() {
        // The handler holds only retry runnables, so removing all of its callbacks cancels pending
        // retries.
        retryHandler.removeCallbacksAndMessages(null);
        if (sub != null) {
            sub.unsubscribe();
            sub = null;
        }
    }

    @Override
    public void onItemClick(ItemViewProvider whichProvider, VideoListItem clickedItem) {
        // Needs an activity to start from and a clicked item to pass.
        if (getActivity() == null || clickedItem == null)
            return;

        Bundle bundle = new Bundle();;

        // Menu extras are copied only when both arguments and menu data exist; otherwise the
        // bundle stays empty.
        if (getArguments() != null && getMenuData() != null) {
            bundle.putString("menuKey", getArguments().getString("menuKey", "BknHkT"));
            bundle.putString("pageId", getMenuData().page_id);
            bundle.putString("itvcZoneId", itvcZoneId);
            bundle.putString("topMenuType", getArguments().getString("topMenuType"));
        }

        Intent intent = new Intent();
        intent.setClass(getActivity(), OntvPlayerListActivity.class);
        // The clicked item goes to the player as JSON under "videoItem" and is marked as playing
        // before the activity starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        intent.putExtra("videoItem", new Gson().toJson(clickedItem));
        OntvHelper.setVideoPlaying(clickedItem);
        startActivity(intent);
    }


    @Override
    protected void backCallBack() {

        if (isMidFrag) {
            loadUrchinGa("main");
            loadBottomBanner();
            updateTitleBar();
        }
    }

    @Override
    protected void refreshCallBack() {
        if (isMidFrag) {
            loadUrchinGa("main");
            loadBottomBanner();
            loadTranspage();
            updateTitleBar();
        }
    }

    @Override
    protected void loadMoreCallBack() {
        loadUrchinGa("loadMore");
    }

    private void loadUrchinGa(String from) {
        // Logs only while the page is visible and its menu data is known.
        if (getMenuData() == null || !isMidFrag) {
            return;
        }
        if (from.equalsIgnoreCase("main")) {
            GaHandler.gaLogWithScreenName(getActivity(), getMenuData().ga_screenName, getMenuData().urchin_tag + "/main",
                    getMenuData().urchin_content + "_主頁", "主頁", "Finish loading", null, null);

            // The extra load_more1 event is sent only when ga_needRefresh equals "true", ignoring
            // case.
            if (getMenuData().ga_needRefresh.equalsIgnoreCase("true")) {
                GaHandler.gaLogEventOnly(getActivity(), getMenuData().ga_screenName, getMenuData().urchin_tag + "/main/load_more1",
                        getMenuData().urchin_content + "_主頁延伸1", "主頁延伸1", "Finish loading", null, null);
            }
        }

        if (from.equalsIgnoreCase("loadMore")) {
            GaHandler.gaLogEventOnly(getActivity(), getMenuData().ga_screenName, getMenuData().urchin_tag + "/main/load_more",
                    getMenuData().urchin_content + "_主頁延伸", "主頁延伸", "Finish loading", null, null);
        }
    }

    /**
     * Looked up fresh on every call from the activity's TopMenu, using the pagerPosition argument
     * (default 0) and topMenuType; null without an activity, arguments or a top menu view.
     */
    private TopMenu.MenuItemData getMenuData() {
        if (getActivity() == null || getArguments() == null) {
            return null;
        }

        int pagePosition = getArguments().getInt("pagerPosition", 0);
        String topMenuType = getArguments().getString("topMenuType");

        View topMenu = getActivity().findViewById(R.id.topMenu);

        if (topMenu != null) {
            return ((TopMenu) topMenu).getMenuItemData(pagePosition, topMenuType);
        }

        return null;
    }

    private BannerController bottomBannerController = null;

    private void loadBottomBanner() {

        if (getActivity() == null || getMenuData() == null) {
            return;
        }
        // The controller is created once, bound to the activity's bannerLayer; later calls clean
        // its web view and reuse it.
        if (bottomBannerController == null) {
            bottomBannerController = new BannerController(getActivity(),
                    (LinearLayout) getActivity().findViewById(R.id.bannerLayer),
                    getMenuData().frag_adPosKey);
        } else {
            bottomBannerController.cleanWebViewWithoutDestroy();
        }

        CLog.d("devlog", "bottom " + getMenuData().frag_bannerzone);

        bottomBannerController.startLoadOpx("list", getMenuData().frag_bannerzone, "");
    }

    private TranspageController transpageController = null;

    private void loadTranspage() {
        if (getMenuData() == null) {
            return;
        }

        // Created once and reused; the zone first passes through getTranspageZoneIfIsOpened.
        if (transpageController == null) {
            transpageController = new TranspageController(getActivity(), getMenuData().frag_adPosKey);
        }

        CLog.d("devlog", "bottom " + getMenuData().frag_transpagezone);

        transpageController.startLoadOpx("list",
                App.getInstance().getTranspageZoneIfIsOpened(getMenuData().frag_transpagezone), "");
    }


    private void loadAdvert() {
        // Called on a refresh's first completed page and when the page becomes visible; it loads
        // only when both happen together.
        if (dataIsCompleted && adapter != null && isMidFrag && getMenuData() != null) {
            adapter.loadAdvert(getMenuData().frag_advertzone, getMenuData().frag_advertindex, getMenuData().frag_miniSiteId, getMenuData().frag_adPosKey);
        }
    }

    private void updateTitleBar() {
        if (getActivity() == null || getMenuData() == null)
            return;

        CusToolbar toolbar = getActivity().findViewById(R.id.custoolbar);
        if (toolbar != null) {
            // Selects this page's section in the activity's toolbar.
            toolbar.select(getMenuData().titlebar_section, false);
        }
    }
}
