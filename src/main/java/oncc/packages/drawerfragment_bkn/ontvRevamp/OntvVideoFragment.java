/*
 * Shows a paged list of one TV channel's videos, optionally followed by live news blocks, in a
 * swipe-to-refresh RecyclerView with adverts, banners and a floating menu. A refresh resets all
 * paging state and runs a chain of steps, each started from the previous step's callback: server
 * time and the year's video index, the pinned list once, then per page the video details, hit
 * counts, Nicam data and, for allowed channels, the news list. The chain ends in onDataCompleted,
 * which rebuilds the adapter items. Reaching the trailing LoadMore row pulls the next 20 videos,
 * stepping back a year when the current year runs out. The sub field holds the running step and is
 * cancelled before each new one, while per-day hit-count requests go into subList.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.util.TimeZone;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import me.drakeet.multitype.ItemViewProvider;
import me.drakeet.multitype.Items;

import oncc.packages.R;
import oncc.packages.common.LongWaitManager;
import oncc.packages.core.App;
import oncc.packages.custom_view.CusToolbar;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.custom_view.adController.banner.BannerController;
import oncc.packages.custom_view.adController.transpage.TranspageController;
import oncc.packages.custom_view.horse.FloatingMenu;
import oncc.packages.drawerfragment_bkn.AddOnLifeCyclePagerSubFragment;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.LoadMore;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.TvClickListener;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.VideoListItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.gson.OntvVideoGson;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvMiniPlayerHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvRequestHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.provider.LoadMoreProvider;
import oncc.packages.drawerfragment_bkn.ontvRevamp.provider.VideoListItemFocusProviderV2;
import oncc.packages.drawerfragment_bkn.ontvRevamp.provider.ontvNewsProviders.OntvNewsListDataFullFocusProvider;
import oncc.packages.drawerfragment_bkn.ontvRevamp.provider.ontvNewsProviders.OntvNewsListDataNormal0aProvider;
import oncc.packages.drawerfragment_bkn.ontvRevamp.provider.ontvNewsProviders.OntvNewsListDataNormalDpProvider;
import oncc.packages.drawerfragment_bkn.ontvRevamp.provider.ontvNewsProviders.OntvNewsListDataNormalEvenProvider;
import oncc.packages.drawerfragment_bkn.ontvRevamp.provider.ontvNewsProviders.OntvNewsListDataNormalOneBigProvider;
import oncc.packages.drawerfragment_bkn.ontvRevamp.provider.ontvNewsProviders.OntvNewsListDataNormalOneBigThreeSmallProvider;
import oncc.packages.drawerfragment_bkn.ontvRevamp.provider.ontvNewsProviders.OntvNewsListDataNormalOneBigTwoSmallProvider;
import oncc.packages.drawerfragment_bkn.ontvRevamp.provider.ontvNewsProviders.OntvNewsListDataNormalOneSmallProvider;
import oncc.packages.drawerfragment_bkn.ontvRevamp.provider.ontvNewsProviders.OntvNewsListDataNormalSingleBigProvider;
import oncc.packages.drawerfragment_bkn.ontvRevamp.provider.ontvNewsProviders.OntvNewsListDataNormalSingleProvider;
import oncc.packages.drawerfragment_bkn.ontvRevamp.provider.ontvNewsProviders.OntvNewsListDataNormalTwoBigProvider;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.CusLinearLayoutManager;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.http_request.CusSubscriber;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.http_request.RxSubHandler;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.config.basic_config.VideoStyle;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.jsondata.newslist.OntvNewsListJsonData;
import oncc.packages.jsondata.newslist.ontvNewsList.OntvNewsListDataFullFocus;
import oncc.packages.jsondata.newslist.ontvNewsList.OntvNewsListDataNormal0a;
import oncc.packages.jsondata.newslist.ontvNewsList.OntvNewsListDataNormalDp;
import oncc.packages.jsondata.newslist.ontvNewsList.OntvNewsListDataNormalEven;
import oncc.packages.jsondata.newslist.ontvNewsList.OntvNewsListDataNormalOneBig;
import oncc.packages.jsondata.newslist.ontvNewsList.OntvNewsListDataNormalOneBigThreeSmall;
import oncc.packages.jsondata.newslist.ontvNewsList.OntvNewsListDataNormalOneBigTwoSmall;
import oncc.packages.jsondata.newslist.ontvNewsList.OntvNewsListDataNormalOneSmall;
import oncc.packages.jsondata.newslist.ontvNewsList.OntvNewsListDataNormalSingle;
import oncc.packages.jsondata.newslist.ontvNewsList.OntvNewsListDataNormalSingleBig;
import oncc.packages.jsondata.newslist.ontvNewsList.OntvNewsListDataNormalTwoBig;
import oncc.packages.jsondata.nicam.NicamData;
import oncc.packages.jsondata.videolist.MultimediaRecord;
import oncc.packages.jsondata.videolist.ToTopResult;
import oncc.packages.jsondata.videolist.VideoGroup;
import oncc.packages.jsondata.videolist.VideoHitCount;
import oncc.packages.log.CLog;
import oncc.packages.request.NicamManager;
import oncc.packages.util.AppUtils;
import oncc.packages.util.OntvNewsListRepo;
import oncc.packages.util.OntvNewsListUtil;
import oncc.packages.util.OntvNewsListVideoViewCountManager;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Pager page that is also the swipe refresh listener and the click target for video rows;
 * visibility hints from the pager drive advert loading and list reloads.
 */
public class OntvVideoFragment extends AddOnLifeCyclePagerSubFragment implements SwipeRefreshLayout.OnRefreshListener, TvClickListener {
    private static final String TAG = "OntvVideoFragment";

    private SwipeRefreshLayout swLayout;
    private RecyclerView rList;
    private View videoFrameLayout;
    /**
     * Subscription of the chain step currently running; each step replaces it after clearSub
     * cancels the previous one.
     */
    private Subscription sub;
    /**
     * Shows the progress image and, on timeout, runs the runnable given in init, which cancels all
     * requests and stops the spinner.
     */
    private LongWaitManager _lManager;
    /**
     * Current adapter contents: displayed videos, then news blocks, then one LoadMore sentinel
     * last. Rebuilt from scratch on every page.
     */
    private Items items;
    private AdvertMultiTypeAdapter adapter;
    private FloatingMenu horseFloatMenu;

    private String year;
    /**
     * lastIndex is the index into videoList where the next page starts; requestErrorCount counts
     * consecutive loadChannelList failures and is reset to 0 only on success.
     */
    private int lastIndex, requestErrorCount;
    private Date serverTime;
    /**
     * hasNext gates onLoadMore so that each reached LoadMore row requests one page; it is cleared
     * when a load starts and set again in onDataCompleted.
     */
    private boolean hasNext, firstListIsLoaded;
    /**
     * isMidFrag mirrors the pager's visibility hint, and GA, banners and adverts load only while
     * it is true. dataIsCompleted turns true once the first page after a refresh reaches the
     * adapter.
     */
    private boolean isMidFrag = false, dataIsCompleted = false;
    /**
     * Menu-derived values read in init; tvChannel keys the index, pinned-list and news requests.
     */
    private String topMenuType, tvChannel, itvcZoneId, itvcZoneIdMini;

    /**
     * Decides whether onDataCompleted updates already loaded advert slots or starts a fresh advert
     * load; see loadAdvert for when it is set.
     */
    private boolean advertIsLoaded;

    private RecyclerView.OnScrollListener _onScrollListener;
    private AppBarLayout.OnOffsetChangedListener _onOffsetChangedListener = null;
    /**
     * Hit-count requests, one per distinct day, cancelled together by clearSubList.
     */
    private List<Subscription> subList = new ArrayList<>();
    /**
     * Index of the current year's videos used for paging; loadVideos splices pinned videos into
     * it.
     */
    private List<VideoGroup.MultiMediaRecordList.Video> videoList = new ArrayList<>();
    /**
     * Pinned videos of the channel, fetched once per refresh; each carries a 1-based order over
     * the whole list across years.
     */
    private List<ToTopResult.ToTopVideo> videoToTopList = new ArrayList<>();
    /**
     * Every video row shown since the last refresh, without duplicate ids; each page appends to
     * it.
     */
    private List<VideoListItem> displayedVideoList;//已顯示的item

    /**
     * US locale keeps the digits ASCII, so Integer.parseInt can read the year back.
     */
    private SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.US);
    /**
     * Number of video details requested per page.
     */
    private static final int PAGE_SIZE = 20;

    private NicamManager nicamManager;
    /**
     * Nicam data from the last loadNicamJs, passed into every VideoListItem built afterwards;
     * empty until the first download completes.
     */
    private NicamData[] nicamList = new NicamData[0];
    private BannerController bottomBannerController = null;
    private TranspageController transpageController = null;

    private boolean isLoadedToTopList = false;
    /**
     * Number of index entries from later years already paged past. It is subtracted from pinned
     * orders so pinned videos keep their overall position after a step back to an earlier year.
     */
    private int toTopIndexOffset = 0;
    /**
     * Filled from hit-count responses and handed to the news-list view count manager; cleared on
     * every refresh.
     */
    private HashMap<String, Integer> cacheVideoViewCount = new HashMap<>(); // 緩存影片觀看次數

    // 即時新聞
    private ArrayList<OntvNewsListJsonData> ontvNewsListJsonDataList;
    private OntvNewsListRepo ontvNewsListRepo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ontv_revamp_list, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the spinner, listeners, both kinds of request, the ad controllers and the timer
        // before the view goes away, so no callback touches the released views.
        swLayout.setRefreshing(false);
        removeOnScrollListener();
        clearSub();
        clearSubList();
        if (bottomBannerController != null) {
            bottomBannerController.release();
        }
        if (transpageController != null) {
            transpageController.release();
        }
        if (adapter != null) {
            adapter.releaseAdvert();
        }
        if (_lManager != null) {
            _lManager.stopTimer();
        }
        if (getView() != null && getView() instanceof ViewGroup) {
            ((ViewGroup) getView()).removeAllViews();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the adapter's own content on leaving; the shared mini player fragment, if any, is
        // paused alongside it.
        if (rList != null && adapter != null) {
            adapter.onPause();
        }
        if (horseFloatMenu != null) {
            horseFloatMenu.dismissExtendMenu();
        }
        if (OntvMiniPlayerHelper.ontvPlayerFragment != null) {
            OntvMiniPlayerHelper.ontvPlayerFragment.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // notifyDataSetChanged rebinds every row before the adapter resumes with the scroll
        // listener.
        if (rList != null && adapter != null) {
            adapter.notifyDataSetChanged();
            adapter.onResume(rList, _onScrollListener);
        }
        if (horseFloatMenu != null) {
            horseFloatMenu.dismissExtendMenu();
        }
        if (OntvMiniPlayerHelper.ontvPlayerFragment != null) {
            OntvMiniPlayerHelper.ontvPlayerFragment.onResume();
            // Marks the mini player as not being dragged, which loadBottomBanner checks before
            // showing a banner.
            OntvMiniPlayerHelper.ontvPlayerFragment.setMovingPlayerView(false);
        }
    }

    /**
     * Called by the pager as this page gains or loses focus. Becoming visible reruns the page
     * callbacks and loads adverts if data is ready. Becoming hidden releases adverts and, once a
     * page has been shown, restarts the list with onRefresh, so it reloads from the top while off
     * screen.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isMidFrag = isVisibleToUser;
        if (isVisibleToUser) {
            refreshCallBack();
            if (dataIsCompleted && adapter != null) {
                loadAdvert();
            }
        } else {
            if (adapter != null) {
                adapter.releaseAdvert();
            }
            if (dataIsCompleted) {
                // dataIsCompleted is false until the first load completes, so this does not run
                // before init has set swLayout.
                onRefresh();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // init must run first, because onRefresh needs the swLayout, _lManager and adapter it
        // creates.
        super.onViewCreated(view, savedInstanceState);
        init(view);
        onRefresh();
    }

    private void init(View view) {
        hasNext = false;
        firstListIsLoaded = false;
        // Looked up on the activity, not on this fragment's view.
        videoFrameLayout = getActivity().findViewById(R.id.list_video_frame_layout);
        swLayout = view.findViewById(R.id.swLayout);
        swLayout.setOnRefreshListener(this);
        // Timeout handler: cancels the running step and the hit-count requests and hides the
        // refresh spinner.
        _lManager = new LongWaitManager(view.findViewById(R.id.progMsgImg), new Runnable() {
            @Override
            public void run() {
                clearSub();
                clearSubList();
                swLayout.setRefreshing(false);
            }
        });

        // Each menu field falls back to an empty string when menu data is unavailable.
        String frag_section = (getMenuData() != null) ? getMenuData().frag_section : "";
        itvcZoneId = (getMenuData() != null) ? getMenuData().frag_itvc_zone_id : "";
        itvcZoneIdMini = (getMenuData() != null) ? getMenuData().frag_itvc_zone_id_mini : "";
        // tvChannel must be set before the adapter is built, since getAdSeperatorColor reads it.
        tvChannel = (getMenuData() != null) ? getMenuData().frag_tv : "";

        rList = view.findViewById(R.id.rList);
        rList.setLayoutManager(new CusLinearLayoutManager(getActivity()));
        // The adapter reports a position through onLastItemReached; a page loads only if the item
        // there is the LoadMore sentinel, which onDataCompleted always appends last.
        adapter = new AdvertMultiTypeAdapter(getActivity(), frag_section, new ReachableMultiTypeAdapter.OnReachedListener() {
            @Override
            public void onLastItemReached(int position) {
                if (items != null && position < items.size() && items.get(position) instanceof LoadMore) {
                    onLoadMore();
                }
            }
        }, 50, getAdSeperatorColor());
        rList.setAdapter(adapter);

        // Turns off change animations so notifyDataSetChanged and item updates redraw rows in
        // place instead of cross-fading them.
        if (rList.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) rList.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        // Registers the app-bar and list scroll listeners; removeOnScrollListener undoes both in
        // onDestroyView.
        addOnScrollListener();

        int floatMenuIndex = getArguments().getInt("float-menu-index");
        TopMenu topMenu = getActivity().findViewById(R.id.topMenu);
        topMenuType = getArguments().getString("topMenuType", "");
        // The floating menu is set up only for the FloatMenu type; otherwise horseFloatMenu stays
        // null and every later use of it is skipped.
        if (topMenuType.equalsIgnoreCase(TopMenu.MenuType.FloatMenu.name())) {
            horseFloatMenu = view.findViewById(R.id.floatingMenu);
            horseFloatMenu.display(2, floatMenuIndex);
            horseFloatMenu.setFloatMenuObserver(topMenu.getFloatMenuObserver());
        }

        // Video rows use the focus provider tagged with the main channel id, which onItemClick
        // forwards to the player activity.
        VideoListItemFocusProviderV2 videoListItemFocusProviderV2 = new VideoListItemFocusProviderV2(frag_section, this, false, getMenuData(), VideoListItemFocusProviderV2.LayoutType.V2);
        videoListItemFocusProviderV2.setMainTvChannelId(tvChannel);
        adapter.register(VideoListItem.class, videoListItemFocusProviderV2);
        adapter.register(LoadMore.class, new LoadMoreProvider());

        // Each news layout type has its own provider, and all of them route clicks to
        // onTvNewsListItemClick.
        adapter.register(OntvNewsListDataNormal0a.class, new OntvNewsListDataNormal0aProvider(this::onTvNewsListItemClick));
        adapter.register(OntvNewsListDataNormalOneBig.class, new OntvNewsListDataNormalOneBigProvider(this::onTvNewsListItemClick));
        adapter.register(OntvNewsListDataNormalOneSmall.class, new OntvNewsListDataNormalOneSmallProvider(this::onTvNewsListItemClick));
        adapter.register(OntvNewsListDataNormalEven.class, new OntvNewsListDataNormalEvenProvider(this::onTvNewsListItemClick));
        adapter.register(OntvNewsListDataNormalSingleBig.class, new OntvNewsListDataNormalSingleBigProvider(this::onTvNewsListItemClick));
        adapter.register(OntvNewsListDataNormalSingle.class, new OntvNewsListDataNormalSingleProvider(this::onTvNewsListItemClick));
        adapter.register(OntvNewsListDataNormalDp.class, new OntvNewsListDataNormalDpProvider(this::onTvNewsListItemClick));
        adapter.register(OntvNewsListDataNormalTwoBig.class, new OntvNewsListDataNormalTwoBigProvider(this::onTvNewsListItemClick));
        adapter.register(OntvNewsListDataNormalOneBigTwoSmall.class, new OntvNewsListDataNormalOneBigTwoSmallProvider(this::onTvNewsListItemClick));
        adapter.register(OntvNewsListDataNormalOneBigThreeSmall.class, new OntvNewsListDataNormalOneBigThreeSmallProvider(this::onTvNewsListItemClick));
        adapter.register(OntvNewsListDataFullFocus.class, new OntvNewsListDataFullFocusProvider(this::onTvNewsListItemClick));
    }

    /**
     * Resets paging, the pinned list, displayed rows, news data and advert flags, then starts the
     * chain with loadChannelList. It runs on first view creation, on swipe, and when the page is
     * hidden after loading. Any value kept from before would carry into the new load; a non-zero
     * toTopIndexOffset, for example, would shift every pinned order.
     */
    @Override
    public void onRefresh() {
        if (rList != null) {
            rList.scrollToPosition(0);
        }
        if (adapter != null) {
            adapter.releaseAdvert();
            adapter.onRefresh();
        }
        if (horseFloatMenu != null) {
            horseFloatMenu.dismissExtendMenu();
        }

        dataIsCompleted = false;
        advertIsLoaded = false;

        hasNext = false;
        firstListIsLoaded = false;

        // A null year makes loadChannelList derive it from server time, so paging restarts at the
        // current year.
        year = null;
        lastIndex = 0;
        videoList = new ArrayList<>();
        requestErrorCount = 0;
        videoToTopList = new ArrayList<>();
        isLoadedToTopList = false;
        toTopIndexOffset = 0;
        displayedVideoList = new ArrayList<>();
        items = new Items();
        // Clearing the repo makes loadNewsList fetch the news list again on the first page.
        ontvNewsListJsonDataList = null;
        ontvNewsListRepo = null;

        refreshCallBack();
        swLayout.setRefreshing(true);
        // Started with the spinner; onDataCompleted stops it, and if it expires first its timeout
        // cancels the requests.
        _lManager.startTimer();

        if (cacheVideoViewCount != null) {
            cacheVideoViewCount.clear();
        }

        // Nothing is requested when menu data is missing or its channel is empty.
        if (getMenuData() != null && !getMenuData().frag_channel.isEmpty())
            loadChannelList();
    }

    /**
     * hasNext is cleared first so further reach events during the load do nothing; the GA
     * load-more event is sent as the request starts.
     */
    private void onLoadMore() {
        if (hasNext) {
            hasNext = false;
            loadVideos();
            loadMoreCallBack();
        }
    }

    /**
     * First step of a load. On the io scheduler it gets the server time, picks the year from it if
     * none is set, requests that year's video index for the channel, stores it in videoList, then
     * fetches the pinned list. Success resets the error count and continues with loadVideos; the
     * emitted value itself is ignored.
     */
    private void loadChannelList() {//此方法用於獲取視頻年份列表
        clearSub();
        if (getView() != null) {
            // Observable.just(null) only seeds the chain so the server-time call runs on the io
            // scheduler.
            sub = Observable.just(null).subscribeOn(Schedulers.io()).flatMap(new Func1<Object, Observable<Date>>() {
                @Override
                public Observable<Date> call(Object o) {
                    return App.getInstance().getServerTime();
                }
            }).flatMap(new Func1<Date, Observable<List<VideoGroup.MultiMediaRecordList.Video>>>() {
                @Override
                public Observable<List<VideoGroup.MultiMediaRecordList.Video>> call(Date date) {
                    if (date != null) {
                        serverTime = date;
                    } else {
                        // Falls back to device time when the server returns no time.
                        serverTime = new Date();
                    }
                    if (year == null) {
                        year = yearFormat.format(serverTime);
                    }
                    return processChannel(year);
                }
            }).flatMap(new Func1<List<VideoGroup.MultiMediaRecordList.Video>, Observable<String>>() {
                @Override
                public Observable<String> call(List<VideoGroup.MultiMediaRecordList.Video> videos) {
                    videoList = videos;
                    return processToTopList();
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
                @Override
                public void onCompleted() {
                    requestErrorCount = 0;
                    loadVideos();
                }

                @Override
                public void onError(Throwable e) {
                    // Failure path: after 500 ms the error count rises and, while it is below 2,
                    // the load is retried. If the current year has nothing left to page, for
                    // example lastIndex 0 with an empty videoList since 0 >= 0, the year steps
                    // back by one first. A second consecutive failure ends the load with an empty
                    // page, which also leaves hasNext false.
                    if (getView() != null) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestErrorCount++;
                                if (year == null || year.isEmpty()) {
                                    year = yearFormat.format(new Date());
                                }
                                // A year of 1970 or earlier ends the load instead of retrying.
                                if (requestErrorCount < 2 && Integer.parseInt(year) > 1970) {
                                    if (lastIndex >= videoList.size()) {
                                        year = "" + (Integer.parseInt(year) - 1);
                                        lastIndex = 0;
                                        videoList = new ArrayList<>();
                                    }
                                    loadChannelList();
                                } else {
                                    onDataCompleted(new ArrayList<>());
                                }
                            }
                        }, 500);
                    }
                }

                @Override
                public void onNext(String tvChannelList) {
                }
            });
        }
    }

    /**
     * Second step, one page. Pinned videos are removed from videoList and reinserted at their
     * order, shifted by toTopIndexOffset, so they sit at fixed overall positions. The details of
     * entries from lastIndex up to targetIndex are then requested in parallel and parsed from XML.
     * Whether the combined request succeeds or fails, lastIndex advances and the parsed records go
     * to loadHitCount.
     */
    private void loadVideos() {
        clearSub();
        if (getView() != null) {
            List<VideoGroup.MultiMediaRecordList.Video> newVideoList = new ArrayList<>();
            // Stripping first keeps this repeatable: pinned entries inserted by the previous page
            // are removed here and put back at the same index.
            for (VideoGroup.MultiMediaRecordList.Video video : videoList) {
                if (!inToTopList(video)) newVideoList.add(video);
            }
            videoList = newVideoList;
            for (ToTopResult.ToTopVideo toTopVideo : videoToTopList) {
                // Example: order 3 with offset 0 goes to index 2; after paging past a year of 45
                // entries, order 50 goes to index 4 of the earlier year. An index outside the
                // list, including one equal to its size, is skipped.
                int index = toTopVideo.getOrder() - 1 - toTopIndexOffset;
                if (index < videoList.size() && index >= 0) {
                    videoList.add(index, VideoGroup.MultiMediaRecordList.Video.fromToTopVideo(toTopVideo));
                }
            }
            // Example: lastIndex 20 with 45 entries gives targetIndex 40, and the next page covers
            // 40 to 45.
            final int targetIndex = Math.min(lastIndex + PAGE_SIZE, videoList.size());
            // The year is used up: its size is added to the pinned offset, paging restarts at
            // index 0 of the previous year, and the chain begins again with loadChannelList.
            if (lastIndex >= videoList.size()) {
                year = "" + (Integer.parseInt(year) - 1);
                lastIndex = 0;
                toTopIndexOffset += videoList.size();
                videoList = new ArrayList<>();
                loadChannelList();
                return;
            }
            List<Observable<String>> observableList = new ArrayList<>();
            // Each detail request is keyed by the video's creation month as yyyyMM in Hong Kong
            // time.
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMM", Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Hong_Kong"));
            for (int i = lastIndex; i < targetIndex; i++) {
                // createTime is in seconds, hence the multiplication to milliseconds.
                calendar.setTimeInMillis(Long.parseLong(videoList.get(i).getCreateTime()) * 1000L);
                calendar.setTimeZone(TimeZone.getTimeZone("Asia/Hong_Kong"));
                Date date = calendar.getTime();

                // Each detail request turns an error into an empty string, so one failing video
                // does not fail the whole page.
                TvApi api = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getOntvListDomain()).create(TvApi.class);
                Observable<String> observable = api.getVideoDetail(dateFormat.format(date), videoList.get(i).getVideoId(), App.getInstance().getTimeStamp())
                        .onErrorReturn(new Func1<Throwable, String>() {
                            @Override
                            public String call(Throwable throwable) {
                                return "";
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                observableList.add(observable);
            }
            // RxSubHandler combines the page's requests and delivers their responses to onNext as
            // one String array.
            sub = new RxSubHandler().subscribe(observableList, new CusSubscriber<String[]>() {
                List<MultimediaRecord> multimediaRecordList = new ArrayList<>();

                @Override
                public void tryOnError(Throwable e) {
                    CLog.d(TAG, "loadVideos: tryOnError: " + e.getMessage());
                    lastIndex = targetIndex;
                    loadHitCount(multimediaRecordList);
                }

                @Override
                public void onCompleted() {
                    lastIndex = targetIndex;
                    loadHitCount(multimediaRecordList);
                }

                @Override
                public void onNext(String[] xmlList) {
                    // The list is rebuilt from the array. A response that yields no JSON object,
                    // or has no multimediaRecord object, is skipped, so a page can hold fewer
                    // records than requests.
                    multimediaRecordList = new ArrayList<>();
                    for (String xmlString : xmlList) {
                        try {
                            XmlToJson xmlToJson = new XmlToJson.Builder(xmlString).build();
                            JSONObject jsonObject = AppUtils.getNoEmptyStringJSONObject(xmlToJson.toJson());
                            if (jsonObject != null) {
                                JSONObject _tmpO = jsonObject.getJSONObject("multimediaRecord");
                                MultimediaRecord multimediaRecord = OntvVideoGson.create().fromJson(_tmpO.toString(), MultimediaRecord.class);
                                multimediaRecordList.add(multimediaRecord);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Third step. Records that pass App's hit-count check are grouped by day (YYYYMMDD from
     * createTime in seconds), and one request is sent per distinct day. requestList holds the days
     * still pending; when the last one completes or fails, loadNicamJs runs. With no qualifying
     * record the step is skipped.
     */
    private void loadHitCount(List<MultimediaRecord> multimediaRecordList) {
        clearSub();
        if (getView() != null) {
            Set<String> requestList = new HashSet<String>();
            Set<String> dateSet = new HashSet<String>();
            for (MultimediaRecord record : multimediaRecordList) {
                if (App.getInstance().isShowOntvVideoHitCount(record.getCreateTime())) {
                    String date = App.getInstance().getYYYYMMDDFromMillis(Long.parseLong(record.getCreateTime()) * 1000);
                    dateSet.add(date);
                    requestList.add(date); //接口也加入
                }
            }
            if (dateSet.isEmpty()) {
                loadNicamJs(multimediaRecordList);
                return;
            }
            for (final String date : dateSet) {
                subList.add(OntvRequestHelper.requestVideoHitCountList(date).subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        requestList.remove(date);
                        if (requestList.isEmpty()) {
                            loadNicamJs(multimediaRecordList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        requestList.remove(date);
                        if (requestList.isEmpty()) {
                            loadNicamJs(multimediaRecordList);
                        }
                    }

                    @Override
                    public void onNext(String json) {
                        // Puts the day's counts into the shared cache and onto records with a
                        // matching video id; if parsing throws, the records get no counts from
                        // this day.
                        Map<String, Integer> hitCountMap = new HashMap<>();
                        try {
                            Gson gson = new Gson();
                            VideoHitCount[] hitCounts = gson.fromJson(json, VideoHitCount[].class);
                            for (VideoHitCount hitCount : hitCounts) {
                                if (hitCount.getId() != null) {
                                    hitCountMap.put(hitCount.getId(), hitCount.getHitCount());
                                }
                            }
                            if (cacheVideoViewCount != null) {
                                cacheVideoViewCount.putAll(hitCountMap);
                            }
                        } catch (Exception e) {
                        }
                        for (MultimediaRecord record : multimediaRecordList) {
                            if (hitCountMap.get(record.getVideoId()) != null) {
                                record.setHitCount(hitCountMap.get(record.getVideoId()));
                            }
                        }
                    }
                }));
            }
        }
    }

    /**
     * Fourth step: downloads Nicam data for the page's records and keeps it for the row builders,
     * then fetches the news list for channels allowed to show one, or completes the page.
     */
    private void loadNicamJs(List<MultimediaRecord> multimediaRecordList) {
        clearSub();
        nicamManager = new NicamManager(multimediaRecordList);
        sub = nicamManager.downloadNicam(new NicamManager.NicamDownloadListener() {
            @Override
            public void onCompleted(NicamData[] nicamList) {
                OntvVideoFragment.this.nicamList = nicamList;
                if (AppUtils.isOnTvNewsListAllowChannel(tvChannel)) {
                    // 即時新聞
                    loadNewsList(multimediaRecordList);
                } else {
                    // 影片
                    onDataCompleted(multimediaRecordList);
                }
            }
        });
    }

    /**
     * Fetches the channel's pinned videos into videoToTopList once per refresh. Whether the
     * request fails, the JSON cannot be parsed or it succeeds, isLoadedToTopList ends up true and
     * a single null is emitted, so loadChannelList always continues. Later calls return at once.
     */
    private Observable<String> processToTopList() {//此方法用於獲取視頻置頂列表
        if (isLoadedToTopList) {
            return Observable.just(null);
        }
        TvApi api = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getOntvToTopListDomain()).create(TvApi.class);
        return api.getChannelToTopList(tvChannel, App.getInstance().getTimeStamp()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends String>>() {
                    @Override
                    public Observable<? extends String> call(Throwable throwable) {
                        CLog.d(TAG, "processToTopList error: " + throwable.getMessage());
                        isLoadedToTopList = true;
                        return Observable.just(null);
                    }
                })
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String json) {
                        try {
                            Gson gson = new Gson();
                            ToTopResult toTopResult = gson.fromJson(json, ToTopResult.class);
                            for (ToTopResult.ToTopVideo toTopVideo : toTopResult.getVideos()) {
                                CLog.d(TAG, "ToTopList: order: " + toTopVideo.getOrder() + ", vId: " + toTopVideo.getvId());
                                videoToTopList.add(toTopVideo);
                            }
                        } catch (Exception e) {
                        }
                        isLoadedToTopList = true;
                        return Observable.just(null);
                    }
                });

    }

    /**
     * Requests the channel's video index for the given year.
     */
    private Observable<List<VideoGroup.MultiMediaRecordList.Video>> processChannel(String year) {
        return OntvRequestHelper.requestChannelList(tvChannel, year);
    }

    /**
     * Final step of every load, on the main thread. New records become VideoListItems and are
     * appended to displayedVideoList unless their id already appears there. items is then rebuilt
     * as all videos, then news blocks, then LoadMore. The first page after a refresh starts the
     * advert load, and later pages only update advert slots already loaded. Finally it stops the
     * timer, cancels leftover requests and hides the spinner.
     */
    private void onDataCompleted(List<MultimediaRecord> multimediaRecordList) {
        List<VideoListItem> videoListItemList = new ArrayList<>();
        for (MultimediaRecord multimediaRecord : multimediaRecordList) {
            VideoListItem item = new VideoListItem(tvChannel, multimediaRecord, nicamList, IpConfigIns.getConfig().getOntvVideoDomain(), IpConfigIns.getConfig().getOntvVideoThumbnailDomain(), false);
            videoListItemList.add(item);
        }
        firstListIsLoaded = true;
        for (VideoListItem item : videoListItemList) {
            if (!isDuplicated(displayedVideoList, item)) {
                displayedVideoList.add(item);
            }
        }
        items = new Items();
        items.addAll(displayedVideoList);

        // 即時新聞
        addOnTvNewListData(items);

        items.add(new LoadMore());

        adapter.setItems(items);

        // More pages are allowed unless the load ended after two consecutive index failures.
        hasNext = requestErrorCount < 2;

        if (items != null && adapter != null) {
            // When advertIsLoaded is false the page is handled as the first: dataIsCompleted is
            // set, and unless the change-advert flow is on, advertIsLoaded is set here so that
            // later pages take the update branch.
            if (advertIsLoaded && getMenuData() != null) {
                //如果是已載入廣告後調用或者已選擇再次更新廣告，執行LoadMore加入後的更新動作
                adapter.updateLoadedAdvertItems(getMenuData().frag_advertzone, getMenuData().frag_advertindex);
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyDataSetChanged();
                dataIsCompleted = true;
                if (!AppUtils.isAllowOnTvChangeAdvertLoadFlow()) {
                    advertIsLoaded = true;
                }
                loadAdvert();
            }
        }
        _lManager.stopTimer();
        clearSub();
        clearSubList();
        if (getView() != null) {
            swLayout.setRefreshing(false);
        }
    }

    private void mergeToTopList() {
        List<VideoGroup.MultiMediaRecordList.Video> newVideoList = new ArrayList<>();
        for (VideoGroup.MultiMediaRecordList.Video video : videoList) {
            if (!inToTopList(video)) newVideoList.add(video);
        }
    }

    /**
     * Compares ids ignoring case; a null list or null item counts as not duplicated.
     */
    private boolean isDuplicated(List<VideoListItem> videoList, VideoListItem newItem) {
        if (videoList != null && newItem != null) {
            for (VideoListItem item : videoList) {
                if (item.getId().equalsIgnoreCase(newItem.getId())) return true;
            }
        }
        return false;
    }

    /**
     * A video counts as pinned when its id matches a pinned vId, ignoring case.
     */
    private boolean inToTopList(VideoGroup.MultiMediaRecordList.Video video) {
        if (videoToTopList != null && video != null) {
            for (ToTopResult.ToTopVideo toTopVideo : videoToTopList) {
                if (toTopVideo.getvId().equalsIgnoreCase(video.getVideoId())) return true;
            }
        }
        return false;
    }

    /**
     * Both listeners are kept in fields so that removeOnScrollListener can detach them.
     */
    public void addOnScrollListener() {
        if (getActivity() != null) {
            AppBarLayout appBarLayout = getActivity().findViewById(R.id.appbar);
            if (appBarLayout != null) {
                appBarLayout.addOnOffsetChangedListener(_onOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
                    @Override
                    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                        try {
                            // While the page is visible, each app-bar offset change lets the
                            // adapter recompute advert video scroll state; exceptions are
                            // swallowed.
                            if (isMidFrag) {
                                adapter.setAdVideoScrollInfo(rList);
                            }
                        } catch (Exception ignored) {

                        }
                    }
                });
            }
        }
        if (rList != null) {
            rList.addOnScrollListener(_onScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    try {
                        if (horseFloatMenu != null) {
                            horseFloatMenu.dismissExtendMenu();
                        }

                        // A settling fling is stopped once the first or the last row is fully
                        // visible, so the list halts at either end.
                        if (newState == RecyclerView.SCROLL_STATE_SETTLING && (((CusLinearLayoutManager) rList.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0
                                || ((CusLinearLayoutManager) rList.getLayoutManager()).findLastCompletelyVisibleItemPosition() == (adapter.getItemCount() - 1))) {
                            rList.stopScroll();
                        }
                    } catch (Exception ignored) {

                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    try {
                        if (horseFloatMenu != null) {
                            horseFloatMenu.dismissExtendMenu();
                        }
                    } catch (Exception ignored) {

                    }
                }
            });
        }
    }

    /**
     * Detaches each listener only if it is registered, then nulls it, so a second call does
     * nothing.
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

    /**
     * Cancels the running chain step; each step calls this before starting, so sub holds at most
     * one live subscription.
     */
    private void clearSub() {
        if (sub != null) {
            sub.unsubscribe();
            sub = null;
        }
    }

    /**
     * Cancels all per-day hit-count requests; onDataCompleted and the timeout both call it.
     */
    private void clearSubList() {
        if (subList != null) {
            for (Subscription s : subList) {
                s.unsubscribe();
            }
            subList.clear();
        }
    }

    /**
     * Opens the player list activity for a tapped video. Menu-derived arguments, including the
     * whole menu data as JSON, are added only when arguments and menu data are both present. An
     * active list mini player is cleared first, and before starting, the item is recorded as
     * playing and this activity is kept as the front page.
     */
    @Override
    public void onItemClick(ItemViewProvider provider, VideoListItem item) {
        if (getActivity() == null || item == null) return;

        Bundle argumentBundle = new Bundle();
        if (getArguments() != null && getMenuData() != null) {
            argumentBundle.putString("menuKey", getArguments().getString("menuKey", "BknHkT"));
            argumentBundle.putString("pageId", getMenuData().page_id);
            argumentBundle.putString("itvcZoneId", itvcZoneId);
            argumentBundle.putString("itvcZoneIdMini", itvcZoneIdMini);
            argumentBundle.putString("urchinType", "video");
            Gson gson = new Gson();
            String menuDataJson = gson.toJson(getMenuData());
            argumentBundle.putString("menuData", menuDataJson);
            argumentBundle.putString(OntvPlayerListActivityV2.INTENT_MAIN_TV_CHANNEL_ID, item.getMainTvChannelId());
        }

        Intent listIntent = new Intent();
        listIntent.setClass(getActivity(), OntvPlayerListActivityV2.class);

        listIntent.putExtra("tv_channel", tvChannel);
        listIntent.putExtra("supportListMiniPlayer", true);

        // If the player list activity is already in the task, CLEAR_TOP closes the activities
        // above it rather than stacking another copy.
        listIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        TopMenu topMenu = getActivity().findViewById(R.id.topMenu);
        if (topMenu != null && topMenuType.equalsIgnoreCase(TopMenu.MenuType.FloatMenu.name())) {
            //handle video onclick
            listIntent.putExtra("forceChannelId", tvChannel);
        }

        if (OntvMiniPlayerHelper.isPlayingVideoOnListMiniPlayer()) {
            //如果正在使用迷你播放窗
            OntvMiniPlayerHelper.clearListMiniPlayer(getActivity());
        }

        listIntent.putExtras(argumentBundle);

        OntvHelper.setVideoPlaying(item);
        OntvMiniPlayerHelper.frontPageActivity = getActivity();
        startActivity(listIntent);
    }

    /**
     * Sends GA logs only while the page is visible and menu data exists. "main" logs the screen
     * and, when ga_needRefresh is "true", an extra load_more1 event; "loadMore" logs the load-more
     * event; any other value logs nothing.
     */
    private void loadUrchinGa(String loadType) {
        if (getMenuData() != null && isMidFrag) {
            if (loadType.equalsIgnoreCase("main")) {
                GaHandler.gaLogWithScreenName(getActivity(),
                        getMenuData().ga_screenName,
                        getMenuData().urchin_tag + "/main",
                        getMenuData().urchin_content + "_主頁",
                        "主頁", "Finish loading", null, null);
                if (getMenuData().ga_needRefresh.equalsIgnoreCase("true")) {
                    GaHandler.gaLogEventOnly(getActivity(),
                            getMenuData().ga_screenName,
                            getMenuData().urchin_tag + "/main/load_more1",
                            getMenuData().urchin_content + "_主頁延伸1",
                            "主頁延伸1", "Finish loading", null, null);
                }
            }
            if (loadType.equalsIgnoreCase("loadMore")) {
                GaHandler.gaLogEventOnly(getActivity(),
                        getMenuData().ga_screenName,
                        getMenuData().urchin_tag + "/main/load_more",
                        getMenuData().urchin_content + "_主頁延伸",
                        "主頁延伸", "Finish loading", null, null);
            }
        }
    }

    /**
     * A banner loads only when no list mini player is being dragged. The controller is created
     * once on the activity's banner layer, and for later loads it is reused after its web view is
     * cleared.
     */
    private void loadBottomBanner() {
        if (getActivity() != null && (OntvMiniPlayerHelper.ontvPlayerFragment == null || !OntvMiniPlayerHelper.ontvPlayerFragment.isMovingPlayerView())) {
            if (getMenuData() != null) {
                if (bottomBannerController == null) {
                    LinearLayout bannerLayout = getActivity().findViewById(R.id.bannerLayer);
                    bottomBannerController = new BannerController(getActivity(), bannerLayout, getMenuData().frag_adPosKey);
                } else {
                    bottomBannerController.cleanWebViewWithoutDestroy();
                }
                bottomBannerController.startLoadOpx("list", getMenuData().frag_bannerzone, "");
            }
        }
    }

    /**
     * The transpage controller is created once; App picks the zone from the menu's transpage zone.
     */
    private void loadTranspage() {
        if (getMenuData() != null) {
            if (transpageController == null) {
                transpageController = new TranspageController(getActivity(), getMenuData().frag_adPosKey);
            }
            transpageController.startLoadOpx("list", App.getInstance().getTranspageZoneIfIsOpened(getMenuData().frag_transpagezone), "");
        }
    }

    /**
     * Loads adverts into the adapter only once a page is complete, while the page is visible and
     * has menu data. With the change-advert flow on, advertIsLoaded is set here, so a page that
     * completes while hidden takes the first-load path in onDataCompleted again. NETgeneration
     * sections pass an extra true flag.
     */
    private void loadAdvert() {
        if (dataIsCompleted && adapter != null) {
            if (isMidFrag) {
                if (getMenuData() != null) {
                    if (AppUtils.isAllowOnTvChangeAdvertLoadFlow()) {
                        advertIsLoaded = true;
                    }
                    if (getMenuData().frag_sectionCode.equalsIgnoreCase("NETgeneration")) {
                        adapter.loadAdvert(getMenuData().frag_advertzone, getMenuData().frag_advertindex, getMenuData().frag_miniSiteId, getMenuData().frag_adPosKey, true);
                    } else {
                        // 添加廣告
                        //其他
                        adapter.loadAdvert(getMenuData().frag_advertzone, getMenuData().frag_advertindex, getMenuData().frag_miniSiteId, getMenuData().frag_adPosKey);
                    }
                }
            }
        }
    }

    /**
     * Selects this page's section on the activity toolbar.
     */
    private void updateTitleBar() {
        if (getActivity() != null && getMenuData() != null) {
            CusToolbar custoolbar = getActivity().findViewById(R.id.custoolbar);
            if (custoolbar != null) {
                custoolbar.select(getMenuData().titlebar_section, false);
            }
        }
    }

    /**
     * On return to this page, repeats the visible-page work of refreshCallBack except the
     * transpage and the mini player reset.
     */
    @Override
    protected void backCallBack() {
        if (isMidFrag) {
            loadUrchinGa("main");
            loadBottomBanner();
            updateTitleBar();
        }
    }

    /**
     * Visible-page work run on refresh and on becoming visible: GA, bottom banner, transpage,
     * title bar, and clearing the list mini player.
     */
    @Override
    protected void refreshCallBack() {
        if (isMidFrag) {
            loadUrchinGa("main");
            loadBottomBanner();
            loadTranspage();
            updateTitleBar();
            OntvMiniPlayerHelper.clearListMiniPlayer(getActivity());
        }
    }

    @Override
    protected void loadMoreCallBack() {
        loadUrchinGa("loadMore");
    }

    /**
     * Resolves the menu entry from the activity's TopMenu on every call: float menus by index and
     * type, others by pager position with 0 as default. Returns null without an activity,
     * arguments or TopMenu view.
     */
    private TopMenu.MenuItemData getMenuData() {
        TopMenu.MenuItemData menuItemData = null;
        if (getActivity() != null && getArguments() != null) {
            int pagerPosition = getArguments().getInt("pagerPosition", 0);
            int floatMenuIndex = getArguments().getInt("float-menu-index");
            String topMenuType = getArguments().getString("topMenuType", "");
            View topMenuView = getActivity().findViewById(R.id.topMenu);
            if (topMenuView != null) {
                TopMenu topMenu = (TopMenu) topMenuView;
                if (topMenuType.equalsIgnoreCase(TopMenu.MenuType.FloatMenu.name())) {
                    menuItemData = topMenu.getMenuItemData(floatMenuIndex, topMenuType);
                } else {
                    menuItemData = topMenu.getMenuItemData(pagerPosition);
                }
            }
        }
        return menuItemData;
    }

    /**
     * Separator colour from the channel's video style config; an empty string when no style exists
     * or the lookup throws.
     */
    String getAdSeperatorColor() {
        String color = "";
        try {
            VideoStyle style = AppUtils.getConfigVideoStyle(tvChannel);
            if (style != null) {
                color = style.getAdSeperatorColor();
            }
        } catch (Exception ex) {
        }
        return color;
    }

    // region 即時新聞

    private void loadNewsList(List<MultimediaRecord> multimediaRecordList) {
        // Without a channel the news step is skipped. The repo is created and fetched only on the
        // first page after a refresh; later pages reuse ontvNewsListJsonDataList and go straight
        // to onDataCompleted.
        if (TextUtils.isEmpty(tvChannel)) {
            onDataCompleted(multimediaRecordList);
            return;
        }

        if (ontvNewsListRepo == null) {
            ontvNewsListRepo = new OntvNewsListRepo(tvChannel);
            try {
                // The fetch callback stores the news data and continues with view counts; a fetch
                // that throws completes the page without news.
                ontvNewsListRepo.fetch(ontvNewsListJsonDataList -> {
                    this.ontvNewsListJsonDataList = ontvNewsListJsonDataList;
                    loadNewsListVideoViewCount(multimediaRecordList);
                });
            } catch (Exception ex) {
                onDataCompleted(multimediaRecordList);
            }
        } else {
            onDataCompleted(multimediaRecordList);
        }

    }

    /**
     * Fetches view counts for the news list's videos, seeded with the hit counts cached earlier,
     * and completes the page when done; if the feature is off or setup throws, it completes at
     * once.
     */
    private void loadNewsListVideoViewCount(List<MultimediaRecord> multimediaRecordList) {
        if (!AppUtils.isAllowNewsVideoViewCount()) {
            onDataCompleted(multimediaRecordList);
            return;
        }

        try {
            OntvNewsListVideoViewCountManager manager = new OntvNewsListVideoViewCountManager();
            manager.setCacheData(cacheVideoViewCount);
            manager.setNewsList(ontvNewsListJsonDataList);
            manager.setListener(() -> onDataCompleted(multimediaRecordList));
            manager.fetch();
        } catch (Exception ex) {
            onDataCompleted(multimediaRecordList);
        }
    }

    /**
     * Appends this channel's news blocks to the given items; onDataCompleted calls it between the
     * videos and LoadMore.
     */
    void addOnTvNewListData(Items items) {
        OntvNewsListUtil.addOnTvNewListData(tvChannel, ontvNewsListJsonDataList, items, true);
    }

    /**
     * Opens a tapped news item through the util, passing this page's menu data.
     */
    void onTvNewsListItemClick(NewsListData newsListData) {
        OntvNewsListUtil.onTvNewsListItemClick(getActivity(), getMenuData(), newsListData);
    }

    // endregion
}
