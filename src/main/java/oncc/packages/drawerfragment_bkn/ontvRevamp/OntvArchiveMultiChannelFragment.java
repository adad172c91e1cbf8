/*
 * Shows a pull-to-refresh list of channel videos: up to four from the main channel, then one row
 * per sub channel holding its first two videos not already shown. onRefresh resets the shared
 * lists and starts loadChannelList, an RxJava chain that gets the server time, loads the main
 * channel through processMainChannel and then all sub channels through processOtherChannel. Each
 * channel's XML is parsed and paired with Nicam JSON in processNicamJs before rows are built.
 * Results pass through the fields items, displayedVideoList and subChannelVideoList rather than
 * through emitted values. Visibility (isMidFrag) gates the adverts, banners, analytics and
 * title-bar updates, and it also triggers reloads.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.drakeet.multitype.ItemViewProvider;
import me.drakeet.multitype.Items;

import oncc.packages.R;
import oncc.packages.common.JsonForceListManager;
import oncc.packages.common.LongWaitManager;
import oncc.packages.core.App;
import oncc.packages.core.AppConstant;
import oncc.packages.custom_view.CusToolbar;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.custom_view.adController.banner.BannerController;
import oncc.packages.custom_view.adController.transpage.TranspageController;
import oncc.packages.drawerfragment_bkn.AddOnLifeCyclePagerSubFragment;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.TvClickListener;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.VideoGroupItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.VideoListItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.provider.VideoGroupItemProvider;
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

public class OntvArchiveMultiChannelFragment extends AddOnLifeCyclePagerSubFragment implements SwipeRefreshLayout.OnRefreshListener, TvClickListener {

    private SwipeRefreshLayout swLayout;
    private LongWaitManager _lManager = null;
    private AdvertMultiTypeAdapter adapter;
    private RecyclerView rList;

    //banner
    private BannerController bottomBannerController = null;

    //transpage
    private TranspageController transpageController = null;

    /**
     * Set by setUserVisibleHint. Ads, analytics, banners, the title bar, scroll-info forwarding
     * and updateChannel all run only while this is true.
     */
    private boolean isMidFrag = false;
    /**
     * False from the start of onRefresh until the sub-channel step reaches the UI thread.
     * loadAdvert and setUserVisibleHint check it, so adverts and hide-time reloads only follow a
     * finished load.
     */
    private boolean dataIsCompleted = false;
    private boolean isPause;
    /**
     * The running loadChannelList pipeline; clearSub unsubscribes it and sets it to null.
     */
    private Subscription sub;
    /**
     * Holds the delayed retries posted from onError. clearSub removes every pending one.
     */
    private final Handler retryHandler = new Handler();
    /**
     * Every sub-channel video that passes the time check, duplicates included. onItemClick and
     * updateChannel search it by id to find a video's channel.
     */
    private List<VideoListItem> subChannelVideoList;
    /**
     * Ids already placed on screen, shared by main and sub channels so that no video is shown
     * twice. The main channel takes up to 4 and each sub channel up to 2 more.
     */
    private List<VideoListItem> displayedVideoList;
    /**
     * Adapter rows. processMainChannel replaces this list and processOtherChannel appends group
     * rows to it.
     */
    private Items items;
    /**
     * Latest non-null server time. Sub-channel videos dated after it are left out.
     */
    private Date serverTime;
    private AppBarLayout.OnOffsetChangedListener _onOffsetChangedListener = null;
    private RecyclerView.OnScrollListener _onScrollListener = null;
    /**
     * The menu's frag_tv value, or empty without menu data. When empty, main-channel rows are
     * shown; the value also picks the ITVC zone.
     */
    private String tvChannel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ontv_revamp_list, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stops the spinner, detaches listeners, cancels the load and pending retries, and
        // releases the ad controllers and the wait timer before the views are dropped.
        swLayout.setRefreshing(false);

        //Remove scroll listeners
        removeOnScrollListener();

        //Clear sub
        clearSub();

        //BottomBanner
        if (bottomBannerController != null) {
            bottomBannerController.release();
        }

        //Transpage
        if (transpageController != null) {
            transpageController.release();
        }

        //Advert
        if (adapter != null) {
            adapter.releaseAdvert();
        }

        if (_lManager != null) {
            _lManager.stopTimer();
        }

        // Empties the root layout so that no child views stay attached after destruction.
        if (getView() != null && getView() instanceof ViewGroup) {
            ((ViewGroup) getView()).removeAllViews();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPause = true;

        if (rList != null && adapter != null) {
            adapter.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isPause = false;

        if (rList != null && adapter != null) {
            // Rebinds rows and passes the stored scroll listener back to the adapter so it can
            // resume its advert handling.
            adapter.notifyDataSetChanged();
            adapter.onResume(rList, _onScrollListener);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isMidFrag) {
        super.setUserVisibleHint(isMidFrag);
        this.isMidFrag = isMidFrag;

        // On becoming visible, ads, analytics and the title are refreshed, and the list advert
        // loads only if data is already complete. On hiding, the advert is released and a finished
        // list is reloaded. Because dataIsCompleted starts false, onRefresh is not reached from
        // here before the first load.
        if (isMidFrag) {
            refreshCallBack();
            if (dataIsCompleted && adapter != null) {
                loadAdvert();
            }
        } else {
            if (adapter != null) {
                adapter.releaseAdvert();
            }

            if (dataIsCompleted) {
                onRefresh();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init must run before onRefresh, which uses swLayout and _lManager.
        init(view);
        onRefresh();
    }

    private void init(View view) {
        swLayout = view.findViewById(R.id.swLayout);
        swLayout.setOnRefreshListener(this);

        // The runnable given to LongWaitManager cancels the load and any queued retry and hides
        // the spinner. onRefresh starts its timer; onCompleted and onDestroyView stop it.
        _lManager = new LongWaitManager(view.findViewById(R.id.progMsgImg), new Runnable() {
            @Override
            public void run() {
                clearSub();
                swLayout.setRefreshing(false);
            }
        });

        String frag_section = "";
        if (getMenuData() != null) {
            frag_section = getMenuData().frag_section;
        }

        tvChannel = getMenuData() != null ? getMenuData().frag_tv : "";

        rList = view.findViewById(R.id.rList);
        rList.setLayoutManager(new CusLinearLayoutManager(getActivity()));
        adapter = new AdvertMultiTypeAdapter(getActivity(), frag_section);
        rList.setAdapter(adapter);
        // Added after rList and adapter are set, because both listeners call
        // adapter.setAdVideoScrollInfo(rList).
        addOnScrollListener();

        // Single videos (main channel) and VideoGroupItem pairs (sub channels) get their own
        // providers, both reporting clicks to this fragment.
        adapter.register(VideoListItem.class, new VideoListItemFocusProvider(frag_section, this));
        adapter.register(VideoGroupItem.class, new VideoGroupItemProvider(frag_section, this));
    }

    @Override
    public void onRefresh() {
        // Scrolls to the top and drops adverts, then gives the shared lists new instances so
        // nothing from the previous load stays.
        if (rList != null) { rList.scrollToPosition(0); }
        if (adapter != null) { adapter.releaseAdvert(); }

        dataIsCompleted = false;
        subChannelVideoList = new ArrayList<>();
        displayedVideoList = new ArrayList<>();
        items = new Items();

        refreshCallBack();
        swLayout.setRefreshing(true);
        _lManager.startTimer();
        // The spinner and the wait timer are started before the load; onCompleted or the timer's
        // runnable turns them off.
        loadChannelList();
    }

    private void loadChannelList() {
        // Cancels any earlier pipeline and queued retry so only one load runs at a time.
        clearSub();
        // Returns once the view is gone, which also ends the retry loop started in onError.
        if (getView() == null) return;

        sub =
            // Start the pipeline on the io thread.
            Observable.just(null).subscribeOn(Schedulers.io())

            // Get server time
            .flatMap(new Func1<Object, Observable<Date>>() {
                @Override
                public Observable<Date> call(Object o) {
                    return App.getInstance().getServerTime();
                }
            })

            //Create main channel api
            .flatMap(new Func1<Date, Observable<String>>() {
                @Override
                public Observable<String> call(Date mServerTime) {

                    // A null server time keeps the earlier value in serverTime.
                    if (mServerTime != null) {
                        serverTime = mServerTime;
                    }

                    // processMainChannel emits one null when done, so processOtherChannel below
                    // starts once after the main rows are on screen.
                    return processMainChannel();
                }
            })

            //Create other channel api
            .subscribeOn(Schedulers.io()).flatMap(new Func1<String, Observable<String>>() {
                @Override
                public Observable<String> call(String s) {

                   return processOtherChannel();
                }
            })


            // To UI.
            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
                @Override
                public void onCompleted() {
                    // On success the timer stops and the subscription and retries are cleared.
                    // updateChannel then refreshes the playing video's channel.
                    _lManager.stopTimer();
                    clearSub();
                    if (getView() != null) {
                        if (swLayout != null) {
                            swLayout.setRefreshing(false);
                        }
                        updateChannel();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (getView() != null) {
                        // Any error from a step not guarded by onErrorResumeNext lands here,
                        // including a failed main-channel request or any Nicam request. The whole
                        // load is retried after 1000 ms for as long as the view exists, unless
                        // clearSub (a refresh or the long wait) removes the retry first.
                        retryHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadChannelList();
                            }
                        }, 1000);
                    }
                }

                @Override
                public void onNext(String s) {}
            });
    }

    private Observable<String> processMainChannel() {
        // A HashMap local to this call; only processNicamJs for this one channel writes to it.
        String channelId = (getMenuData() != null ? getMenuData().frag_channel : "");
        Map<String, List<VideoListItem>> map = new HashMap<>();
        String link = IpConfigIns.getConfig().getOntvListDomain();

        //Main channel
        return RetrofitManager.getRetrofit(link)
            .create(TvApi.class)
            .getChannelXml(channelId, "1", App.getInstance().getTimeStamp()).
                subscribeOn(Schedulers.io())

            //get js
            .flatMap(new Func1<String, Observable<String>>() {
                @Override
                public Observable<String> call(String xml) {
                    return processNicamJs(map, channelId, xml);
                }
            })

            //update main channel list
            .flatMap(new Func1<String, Observable<String>>() {
                @Override
                public Observable<String> call(String s) {

                    // Rebuilt here, so rows from an earlier pass of the same load (such as after a
                    // retry) are dropped before the group rows are appended.
                    items = new Items();
                    
                    //Add main channel
                    if (tvChannel.isEmpty()) {
                        List<VideoListItem> subChannelVideoListItem = map.get(channelId);
                        if (subChannelVideoListItem != null) {
                            for (VideoListItem item : subChannelVideoListItem) {
                                if (displayedVideoList.size() < 4 && !isDuplicated(displayedVideoList, item)) {
                                    displayedVideoList.add(item);
                                }
                            }
                        }
                        items.addAll(displayedVideoList);
                    }

                    return Observable.just(null);
                }
            })

            //Update ui
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(new Func1<String, Observable<String>>() {
                @Override
                public Observable<String> call(String s) {
                    //Update main channel ui
                    if (getView() != null) {
                        // A copy, since processOtherChannel adds its group rows to items on an io
                        // thread while the list shows.
                        adapter.setItems(new ArrayList<>(items));
                        adapter.notifyDataSetChanged();
                    }
                    return Observable.just(null);
                }
            });

    }

    private Observable<String> processOtherChannel() {
        String channelId = getMenuData() != null ? getMenuData().frag_channel : "";
        // A concurrent map, since each sub-channel chain is subscribed on io threads and
        // processNicamJs may write to it from several at once.
        Map<String, List<VideoListItem>> map = new ConcurrentHashMap<>();
        // OntvHelper returns the sub channels as one comma-separated string; each piece becomes
        // its own request.
        String[] channelIdArray = OntvHelper.getSubChannels(channelId).split(",");

        //Other channels
        return Observable.just(Arrays.asList(channelIdArray))
            .flatMapIterable(new Func1<List<String>, Iterable<String>>() {
                @Override
                public Iterable<String> call(List<String> chan) {
                    return chan;
                }
            })
            .flatMap(new Func1<String, Observable<String>>() {
                @Override
                public Observable<String> call(final String mChannelId) {

                    return RetrofitManager.getRetrofit(IpConfigIns.getConfig().getOntvListDomain())
                        .create(TvApi.class)
                        .getChannelXml(mChannelId, "1", App.getInstance().getTimeStamp())
                        .onErrorResumeNext(new Func1<Throwable, Observable<? extends String>>() {
                            @Override
                            public Observable<? extends String> call(Throwable throwable) {
                                return Observable.just(null);
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .flatMap(new Func1<String, Observable<String>>() {
                            @Override
                            public Observable<String> call(String str) {
                                return processNicamJs(map, mChannelId, str);
                            }
                        });
                }
            })
            .toList()

            //Build one group item per sub channel
            .flatMap(new Func1<List<String>, Observable<String>>() {
                @Override
                public Observable<String> call(List<String> s) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

                    // Iterates channelIdArray rather than the map, so rows follow the sub-channel
                    // order whatever order the requests finished in.
                    for (String id : channelIdArray) {
                        List<VideoListItem> subChannelVideoListItem = map.get(id);
                        VideoListItem primaryItem = null;
                        VideoListItem secondaryItem = null;
                        List<VideoListItem> twoVideoArray = new ArrayList<>();
                        if (subChannelVideoListItem != null) {
                            for (VideoListItem item : subChannelVideoListItem) {
                                Date parsedDate = null;
                                //Skip videos dated after the server time.
                                if (OntvHelper.shouldCheckByTime(id) && item.getId() != null) {
                                    try {
                                        parsedDate = OntvHelper.parseVideoIdToDate(item.getId());
                                        item.setPubDate(format.format(parsedDate));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // With serverTime at 12:00, a video whose id parses to 12:05
                                    // is skipped. It is also left out of subChannelVideoList.
                                    if (serverTime != null && parsedDate != null && parsedDate.after(serverTime)) {
                                        continue;
                                    }
                                }

                                subChannelVideoList.add(item);

                                //Find first and second channel video.
                                if (twoVideoArray.size() < 2 && !isDuplicated(displayedVideoList, item)) {
                                    displayedVideoList.add(item);
                                    twoVideoArray.add(item);
                                }
                            }
                        }

                        //Build items
                        if (twoVideoArray.size() > 0) {primaryItem = twoVideoArray.get(0);}
                        if (twoVideoArray.size() > 1) {secondaryItem = twoVideoArray.get(1);}
                        // A channel with no eligible video gets no row; a single video gives a
                        // group whose secondary is null.
                        if (primaryItem != null) {
                            items.add(new VideoGroupItem(primaryItem, secondaryItem));
                        }
                    }

                    return Observable.just(null);
                }
            })

            //Update ui
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(new Func1<String, Observable<String>>() {
                @Override
                public Observable<String> call(String s) {
                    // Marked complete even if the view is gone, so setUserVisibleHint can still
                    // load adverts or reload.
                    dataIsCompleted = true;
                    //Update other channel ui
                    if (getView() != null) {
                        adapter.setItems(items);

                        // The list advert loads only while visible; otherwise setUserVisibleHint
                        // loads it later.
                        if (adapter != null && isMidFrag) {
                            loadAdvert();
                        }

                        adapter.notifyDataSetChanged();
                    }

                    return Observable.just(null);
                }
            });

    }

    private Observable<String> processNicamJs(final Map<String, List<VideoListItem>> map, final String channelId, String xml) {

        // A null response (a failed sub-channel request) or unparseable XML emits one null and
        // leaves the map untouched.
        if (xml == null) {
            return Observable.just(null);
        }

        VideoXmlResult videoXmlResult = parseVideoXmlResult(xml);
        if (videoXmlResult == null) {
            return Observable.just(null);
        }

        long earliestTimeStamp;
        long lastestTimeStamp;
        final List<TvVideo> tvVideoList = TvVideo.getOntvVideoList_noLoadMore(videoXmlResult);

        // Both bounds start from the first video's timestamp and then widen with every positive
        // one. For example, 300, 100, 0, 500 give earliest 100 and latest 500, with the 0 ignored.
        if (tvVideoList.size() > 0) {
            earliestTimeStamp = App.getInstance().tsToLong(tvVideoList.get(0).getCreatetime());
            lastestTimeStamp = App.getInstance().tsToLong((tvVideoList.get(0).getCreatetime()));
        } else {
            earliestTimeStamp = 0;
            lastestTimeStamp = 0;
        }

        for (TvVideo tvVideo : tvVideoList) {
            long timeStamp = App.getInstance().tsToLong(tvVideo.getCreatetime());

            if (timeStamp > 0) {
                //Get the earliest time stamp
                if (timeStamp < earliestTimeStamp) {
                    earliestTimeStamp = timeStamp;
                }
                //Get the last time stamp
                if (timeStamp > lastestTimeStamp) {
                    lastestTimeStamp = timeStamp;
                }
            }
        }

        // The bounds become day strings in the device's default time zone; an empty video list
        // formats the epoch for both.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        String earliestDateString = format.format(new Date(earliestTimeStamp));
        String lastestDateString = format.format(new Date(lastestTimeStamp));

        //Add to map
        return RetrofitManager.getRetrofit(IpConfigIns.getConfig().getOntvNicamMapDomain())
            .create(TvApi.class)
            .getNicamJs(earliestDateString, lastestDateString)
            .flatMap(new Func1<String, Observable<String>>() {
                @Override
                public Observable<String> call(String s) {
                   // The whole Nicam array is handed to every VideoListItem built for this
                   // channel.
                   NicamData[] nicamData = new Gson().fromJson(s, NicamData[].class);

                   List<VideoListItem> items = new ArrayList<>();

                   for (TvVideo video : tvVideoList) {
                       VideoListItem item = new VideoListItem(
                           channelId,
                           video,
                           nicamData,
                           IpConfigIns.getConfig().getOntvVideoDomain(),
                           IpConfigIns.getConfig().getOntvVideoThumbnailDomain(),
                           true
                       );

                       items.add(item);
                   }

                   // Keyed by channel id, replacing any list stored earlier for that channel.
                   map.put(channelId, items);
                   return Observable.just(null);
                }
            });
    }

    private VideoXmlResult parseVideoXmlResult(String videoResultString) {
        // The XML becomes JSON and goes through AppUtils.getNoEmptyStringJSONObject. The three
        // forceList paths mark the video, url and keyword nodes, which formatObject rewrites
        // before Gson maps the result to VideoXmlResult.
        try {
            XmlToJson xmlToJson = new XmlToJson.Builder(videoResultString)
                    .build();
            JSONObject jsonObject = xmlToJson.toJson();
            jsonObject = AppUtils.getNoEmptyStringJSONObject(jsonObject);
            JsonForceListManager jsonForceListManager = new JsonForceListManager();
            jsonForceListManager.forceList("/videolist/list/video");
            jsonForceListManager.forceList("/videolist/list/video/url");
            jsonForceListManager.forceList("/videolist/list/video/keywordList/keyword");

            jsonForceListManager.formatObject(jsonObject);

            if (jsonObject != null) {
                Gson gson = new Gson();
                String jsonString = jsonObject.toString();
                return gson.fromJson(jsonString, VideoXmlResult.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A JSONException or a null JSON object yields null, which processNicamJs treats as no
        // data.
        return null;
    }

    private boolean isDuplicated(List<VideoListItem> subChannelVideoList, VideoListItem newItem) {
        // Compares ids without regard to case. A null list or null item counts as not duplicated.
        if (subChannelVideoList != null && newItem != null) {
            for (VideoListItem item : subChannelVideoList) {
                if (item.getId().equalsIgnoreCase(newItem.getId())) {
                    return true;
                }
            }
        }

        return false;
    }

    public void addOnScrollListener() {

        //For appbar offset change
        if (getActivity() != null) {
            // The app-bar listener lives in the activity, so it is kept in a field for
            // removeOnScrollListener to detach. Both listeners forward scroll info only while
            // isMidFrag and swallow any exception.
            AppBarLayout appBarLayout = getActivity().findViewById(R.id.appbar);

            if (appBarLayout != null) {
                appBarLayout.addOnOffsetChangedListener(_onOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
                    @Override
                    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                        try {
                            if (isMidFrag) {
                                adapter.setAdVideoScrollInfo(rList);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        //For recyclerView offset change
        if (rList != null) {
            rList.addOnScrollListener(_onScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    try {
                        if (isMidFrag) {
                            adapter.setAdVideoScrollInfo(rList);
                        }
                    } catch (Exception e) {}
                }
            });
        }
    }

    public void removeOnScrollListener() {
        // Each listener field is cleared once detached, so a second call does nothing. The app-bar
        // listener stays stored if the app bar cannot be found.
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
        // Pending retries are removed as well as the subscription, so neither a running load nor a
        // queued one survives.
        retryHandler.removeCallbacksAndMessages(null);
        if (sub != null) {
            sub.unsubscribe();
            sub = null;
        }
    }

    ///////////////// TvClickListener ///////////////////
    @Override
    public void onItemClick(ItemViewProvider provider, VideoListItem vi) {
        if (getActivity() == null) return;

        // For single-video rows, the channel comes from subChannelVideoList by id. A main-channel
        // video that also appears in a sub channel gets that sub channel's id; otherwise it gets
        // an empty id.
        if (provider instanceof VideoListItemFocusProvider) {
            if (subChannelVideoList != null) {
                String channelId = "";
                for (VideoListItem item : subChannelVideoList) {
                    if (item.getId().equalsIgnoreCase(vi.getId())) {
                        channelId = item.getChannelId();
                        break;
                    }
                }

                vi.setChannelId(channelId);
            }
        }

        Bundle bundle = new Bundle();
        // Menu and page values are added only when both arguments and menu data exist; otherwise
        // the bundle stays empty.
        if (getArguments() != null && getMenuData() != null) {
            bundle.putString("menuKey", getArguments().getString("menuKey", "BknHkT"));
            bundle.putString("pageId", getMenuData().page_id);
            bundle.putString("itvcZoneId", getTvItvcZoneId());
            bundle.putString("topMenuType", getArguments().getString("topMenuType"));
        }

        // Start the listActivity.
        Intent intent = new Intent();
        intent.setClass(getActivity(), OntvPlayerListActivity.class);
        // CLEAR_TOP brings back an existing player list activity with the activities above it
        // closed, instead of stacking a new one on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);

        //Set videoItem
        Gson gson = new Gson();
        // The clicked item travels as JSON. OntvHelper is also told it is now playing before the
        // activity starts.
        intent.putExtra("videoItem", gson.toJson(vi));

        // Set playingItem
        OntvHelper.setVideoPlaying(vi);
        startActivity(intent);
    }

    private void updateChannel() {
        // Runs only while visible and while a video is playing. The channel is found by the same
        // id lookup as in onItemClick, with an empty id when nothing matches, and then listeners
        // are notified.
        if (!isMidFrag || OntvHelper.getVideoPlaying() == null) return;
        String channelId = "";

        for (VideoListItem item : subChannelVideoList) {
            if (item.getId().equalsIgnoreCase(OntvHelper.getVideoPlaying().getId())) {
                channelId = item.getChannelId();
                break;
            }
        }

        OntvHelper.getVideoPlaying().setChannelId(channelId);
        OntvHelper.notifyChannelUpdate();
    }

    private void loadUrchinGa() {
        // Logs the screen view only with menu data and while visible.
        if (getMenuData() == null || !isMidFrag) return;

        GaHandler.gaLogWithScreenName(
                getActivity(),
                getMenuData().ga_screenName,
                getMenuData().urchin_tag + "/main",
                getMenuData().urchin_content + "_主頁",
                "主頁",
                "Finish loading",
                null,
                null
        );

        // A second load_more event is logged when ga_needRefresh reads "true" in any letter case.
        if (getMenuData().ga_needRefresh.equalsIgnoreCase("true")) {
            GaHandler.gaLogEventOnly(
                    getActivity(),
                    getMenuData().ga_screenName,
                    getMenuData().urchin_tag + "/main/load_more1",
                    getMenuData().urchin_content + "_主頁延伸1",
                    "主頁延伸1",
                    "Finish loading",
                    null,
                    null
            );
        }
    }

    private void loadBottomBanner() {
        if (getActivity() == null || getMenuData() == null) return;

        //Bottom banner
        if (bottomBannerController == null) {
            LinearLayout bannerLayout = getActivity().findViewById(R.id.bannerLayer);
            bottomBannerController = new BannerController(getActivity(), bannerLayout, getMenuData().frag_adPosKey);
        }
        else {
            bottomBannerController.cleanWebViewWithoutDestroy();
        }

        CLog.d("dev","bottom " + App.getInstance().getTranspageZoneIfIsOpened(getMenuData().frag_bannerzone));

        bottomBannerController.startLoadOpx("list", getMenuData().frag_bannerzone,"");
    }

    private void loadTranspage() {
        if (getMenuData() == null) return;

        // Created once; the zone passed on comes from getTranspageZoneIfIsOpened for the menu's
        // transpage zone.
        if (transpageController == null) {
            transpageController = new TranspageController(getActivity(), getMenuData().frag_adPosKey);
        }

        CLog.d("dev","transpage " + App.getInstance().getTranspageZoneIfIsOpened(getMenuData().frag_transpagezone));

        transpageController.startLoadOpx("list", App.getInstance().getTranspageZoneIfIsOpened(getMenuData().frag_transpagezone),"");
    }

    private void loadAdvert() {
        // Needs finished data, an adapter, visibility and menu data. It is called from
        // setUserVisibleHint and after the sub-channel rows are shown.
        if (dataIsCompleted && adapter != null && isMidFrag && getMenuData() != null) {
            adapter.loadAdvert(getMenuData().frag_advertzone, getMenuData().frag_advertindex, getMenuData().frag_miniSiteId, getMenuData().frag_adPosKey);
        }
    }

    private void updateTitleBar() {
        if (getActivity() == null || getMenuData() == null) return;

        CusToolbar cusToolbar = getActivity().findViewById(R.id.custoolbar);
        if (cusToolbar != null) {
            // Selects the menu's section in the activity toolbar without the extra behaviour that
            // the false flag turns off.
            cusToolbar.select(getMenuData().titlebar_section, false);
        }
    }
    ///////////////////////////////////////////////////

    /////// OVERRIDE CALL BACK ///////
    @Override
    public ViewGroup getImportantLiveContainer() {
        // This page has no important-live container and never asks to show one, so the create and
        // clear hooks below do nothing.
        return null;
    }

    @Override
    public boolean shouldShowImportantLive() {
        return false;
    }

    @Override
    public void onImportantLiveCreate() {

    }

    @Override
    public void onImportantLiveClear() {

    }

    @Override
    protected void backCallBack() {
        // Unlike refreshCallBack, this skips the transpage and passes false to loadImportantLive.
        if (isMidFrag) {
            loadImportantLive(false);
            loadUrchinGa();
            loadBottomBanner();
            updateTitleBar();
        }
    }

    @Override
    protected void loadMoreCallBack() {

    }

    @Override
    protected void refreshCallBack() {
        // Called from onRefresh and on becoming visible. Everything here runs only while visible.
        if (isMidFrag) {
            loadImportantLive(true);
            loadUrchinGa();
            loadBottomBanner();
            loadTranspage();
            updateTitleBar();
        }
    }

    //////// Getter ///////
    private String getTvItvcZoneId() {
        // "497" is the news channel, "498" the entertainment channel
        switch (tvChannel) {
            case "497":
                return AppConstant.AdValues.ITVC_ZONE_ID_TV_NEWS;
            case "498":
                return AppConstant.AdValues.ITVC_ZONE_ID_TV_ENTERTAINMENT;
            // Any other value, including the empty string used without menu data, falls back to
            // the general zone.
            default:
                return AppConstant.AdValues.ITVC_ZONE_ID;
        }
    }

    private TopMenu.MenuItemData getMenuData() {
        // Looked up anew on every call from the activity's TopMenu, by the pager position (default
        // 0) and the menu type. Returns null when the fragment is detached, has no arguments, or
        // the top menu is missing.
        if (getActivity() != null && getArguments() != null) {
            int pagerPage = getArguments().getInt("pagerPosition", 0);
            String menuType = getArguments().getString("topMenuType");
            View topMenu = getActivity().findViewById(R.id.topMenu);

            if (topMenu != null) {
                return ((TopMenu) topMenu).getMenuItemData(pagerPage, menuType);
            }
        }

        return null;
    }
    ///////////////////////////////
}
