/*
 * Shows a video player above a paged list of videos from the channel of the video now playing, and
 * keeps the two in step. onRefresh resets state and calls loadChannelList, which first gets the
 * server time and then runs processChannel. processChannel fetches one channel XML page, parses
 * it, fetches nicam JSON for the page's date span, builds VideoListItems into a shared map, and
 * filters them into displayedVideoList for the adapter. The playing video lives in OntvHelper, so
 * clicks, next-video requests and channel updates set it there and rebuild the player fragment.
 * Scrolling to the end, or the playing video being absent from the list, pulls the next page while
 * hasNext holds.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import oncc.packages.common.StringManager;
import oncc.packages.core.App;
import oncc.packages.core.FullScreenToggleListener;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.custom_view.adController.banner.BannerController;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.LoadMore;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.TvClickListener;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.VideoListItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.player.ItvcFragment;
import oncc.packages.drawerfragment_bkn.ontvRevamp.player.OntvPlayerFragment2;
import oncc.packages.drawerfragment_bkn.ontvRevamp.provider.LoadMoreProvider;
import oncc.packages.drawerfragment_bkn.ontvRevamp.provider.VideoListItemNormalProvider;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.CusLinearLayoutManager;
import oncc.packages.frontpage.BaseActivity;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.instance.TopMenuConfigIns;
import oncc.packages.jsondata.nicam.NicamData;
import oncc.packages.jsondata.videolist.TvVideo;
import oncc.packages.jsondata.videolist.VideoXmlResult;
import oncc.packages.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class OntvPlayerListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, OntvHelper.VideoParent, TvClickListener, FullScreenToggleListener {
    private SwipeRefreshLayout swLayout;
    /**
     * Page number of the last channel list request, starting at 1; onRefresh sets it back to 1 and
     * onLoadMore adds one before each load.
     */
    private int page = 1;
    /**
     * advertIsLoaded makes adverts load once per refresh, firstListIsLoaded turns on scroll-driven
     * paging after the first page completes, and hasNext comes from the response's next field.
     */
    private boolean advertIsLoaded, firstListIsLoaded, hasNext;
    private AdvertMultiTypeAdapter adapter;
    private LongWaitManager _lManager;
    private List<VideoListItem> displayedVideoList; //送出去顯示的 item
    /**
     * The one request chain in flight; clearSub unsubscribes it before a new load starts, so pages
     * never load in parallel.
     */
    private Subscription sub;
    private RecyclerView rList;
    /**
     * Video whose channel the list shows, refreshed from OntvHelper.getVideoPlaying on init,
     * refresh and each player rebuild.
     */
    private VideoListItem vItem;
    private String section;
    private BannerController bottomBannerController = null;
    /**
     * Last server time received; a null result keeps the old value, and processChannel hides items
     * whose id-derived date is after it.
     */
    private Date serverTime;
    /**
     * Kept so it can be handed to adapter.onResume and later removed by removeOnScrollListener.
     */
    private RecyclerView.OnScrollListener _onScrollListener;

    private OntvPlayerFragment2 ontvPlayerFragment;
    private String itvcZoneId;

    private boolean isFullScreen = false;

    /**
     * Player frame layout params saved on entering full screen and put back, then cleared, on
     * leaving it.
     */
    private ViewGroup.LayoutParams playerFrameOriginalLp;

    /**
     * Set on every pause and not reset, so each onResume after the first pause re-sends analytics
     * and reloads the bottom banner.
     */
    private boolean onPaused;

    /**
     * What the adapter shows: all of displayedVideoList, plus a LoadMore footer when another page
     * exists.
     */
    private Items items;

    /**
     * Posts delayed retries of failed loads; clearSub removes any pending retry along with the
     * subscription.
     */
    private final Handler retryHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate so OntvHelper can call back into this activity from the
        // start; init must run before loadPlayerFragment and onRefresh, which use the adapter, the
        // views and vItem.
        OntvHelper.registerParent(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ontv_player);
        init();
        loadPlayerFragment(false);
        onRefresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        onPaused = true;
        if (swLayout != null) {
            swLayout.clearAnimation();
        }

        // A plain pause only pauses the adapter; resources are kept so onResume can pick up again.
        if (rList != null && adapter != null) {
            adapter.onPause();
        }

        // Only when finishing are the timer, adverts, banner, helper registration, scroll listener
        // and request released.
        if (isFinishing()) {
            //停timer
            swLayout.setRefreshing(false);
            if (_lManager != null) _lManager.stopTimer();
            if (adapter != null) {
                adapter.releaseAdvert();
            }
            if (bottomBannerController != null) {
                bottomBannerController.release();
            }
            OntvHelper.registerParent(null);
            removeOnScrollListener();
            clearSub();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        OntvHelper.registerParent(this);
        // With no playing video there is nothing to list, so the activity closes; the rest of the
        // method still runs.
        if (vItem == null) {
            finish();
        }

        if (rList != null && adapter != null) {
            adapter.onResume(rList, _onScrollListener);
        }
        // Only a resume after a pause re-sends analytics and reloads the banner; the first resume
        // leaves that to onRefresh.
        if (onPaused) {
            backCallBack();
        }
    }

    public void init() {
        hasNext = false;
        firstListIsLoaded = false;
        swLayout = findViewById(R.id.swLayout);
        swLayout.setOnRefreshListener(this);
        // The runnable given to LongWaitManager cancels the pending request and hides the refresh
        // spinner; onRefresh starts its timer and a completed load stops it.
        _lManager = new LongWaitManager((ImageView) findViewById(R.id.progMsgImg), new Runnable() {
            @Override
            public void run() {
                clearSub();
                swLayout.setRefreshing(false);
            }
        });
        // Portrait by default; toggleFullScreen switches between this and landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //frag_section
        section = getMenuData() != null ? getMenuData().frag_section : "";

        rList = findViewById(R.id.rList);

        //重新設定 rList 寬度
        rList.getLayoutParams().width = App.getInstance().getScreenWidth();

        rList.setLayoutManager(new CusLinearLayoutManager(this)); //set LayoutManager to RecyclerView
        adapter = new AdvertMultiTypeAdapter(this, section);
        rList.setAdapter(adapter);

        addOnScrollListener();

        // Must be read here, because onResume finishes the activity when this is still null.
        vItem = OntvHelper.getVideoPlaying();

        // VideoListItem rows and the LoadMore footer each get their own provider; these are the
        // only two item types put into items.
        adapter.register(VideoListItem.class, new VideoListItemNormalProvider(section, this));
        adapter.register(LoadMore.class, new LoadMoreProvider());

        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            // Passed on to the player fragment; stays null when the intent has no extras.
            itvcZoneId = bundle.getString("itvcZoneId", "");
        }
    }

    private void loadItvcFragment() {
        try {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.playerContainer, new ItvcFragment()).commit();
        } catch (Exception e) {

        }
    }

    /**
     * Builds the player arguments from menu data and the playing video, then swaps a new fragment
     * into the player container. isMuted carries the mute state from the old player to the new
     * one.
     */
    private void loadPlayerFragment(boolean isMuted) {
        Bundle bundle = new Bundle();
        bundle.putInt("controllerId", R.layout.player_controller_archive);
        bundle.putInt("parentContainerId", R.id.playerFrame);
        bundle.putString("urchinType", "ontv");
        // Prefers urchin_content_for_content when it is non-empty, else urchin_content, and sends
        // an empty string when no menu data exists.
        bundle.putString("urchinContent",
                getMenuData() != null ?
                        (!getMenuData().urchin_content_for_content.isEmpty() ?
                                getMenuData().urchin_content_for_content :
                                getMenuData().urchin_content)
                        : "");
        bundle.putString("urchinTag", getMenuData() != null ? getMenuData().urchin_tag : "");
        bundle.putString("gaScreenName", getMenuData() != null ? getMenuData().ga_screenName : "");
        bundle.putBoolean("showCaption", false);
        bundle.putBoolean("hideControlPanelOnCreate", true);
        bundle.putBoolean("showThumbnailDuration", true);
        bundle.putBoolean("autoPlay", true);
        bundle.putString("section", section);
        bundle.putString("itvcZoneId", itvcZoneId);
        // Sent as an int, 1 for muted and 0 otherwise.
        bundle.putInt("forceIsMuted", isMuted ? 1 : 0);
        bundle.putBoolean("is_ontv_video_list", true);

        // Falls back to the last known video when the helper has none, and the fragment receives
        // it as a Gson JSON string.
        vItem = OntvHelper.getVideoPlaying() != null ?
                OntvHelper.getVideoPlaying() : vItem;
        bundle.putString("vItem", new Gson().toJson(vItem));

        ontvPlayerFragment = new OntvPlayerFragment2();

        ontvPlayerFragment.setArguments(bundle);
        // commitAllowingStateLoss lets the swap go through from callbacks that arrive after state
        // is saved; any exception is ignored and the old player stays.
        try {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.playerContainer, ontvPlayerFragment).commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    @Override
    public void onRefresh() {
        // Scrolls to the top and drops adverts and paging state so the list is rebuilt from page 1
        // for the current channel.
        if (rList != null) rList.scrollToPosition(0);
        if (adapter != null) {
            adapter.releaseAdvert();
        }
        advertIsLoaded = false;
        hasNext = false;
        firstListIsLoaded = false;
        // Fresh lists, so items from an earlier channel are neither shown nor counted as
        // duplicates.
        displayedVideoList = new ArrayList<>();
        items = new Items();
        swLayout.setRefreshing(true);
        refreshCallBack();
        _lManager.startTimer();
        vItem = OntvHelper.getVideoPlaying();
        // A load starts only with a non-empty channel id; otherwise the spinner and timer are left
        // running for LongWaitManager to end.
        if (vItem != null && vItem.getChannelId() != null && !vItem.getChannelId().isEmpty()) {
            page = 1;
            loadChannelList(1);
        }
    }

    private void onLoadMore() {
        // loadChannelList stores the page in the field again, so the two stay equal.
        page++;
        loadChannelList(page);
        loadMoreCallBack();
    }

    private void loadChannelList(int page) {
        // Cancels any earlier chain and pending retry, so only this page's results reach the
        // adapter.
        clearSub();
        this.page = page;

        // Server time is fetched first so processChannel can filter by it; the chain starts on the
        // io scheduler.
        sub = Observable.just(null).subscribeOn(Schedulers.io())
                .flatMap(new Func1<Object, Observable<Date>>() {
                    @Override
                    public Observable<Date> call(Object o) {
                        return App.getInstance().getServerTime();
                    }
                })
                .flatMap(new Func1<Date, Observable<String>>() {
                    @Override
                    public Observable<String> call(Date serverTime) {
                        if (serverTime != null) {
                            OntvPlayerListActivity.this.serverTime = serverTime;
                        }
                        return processChannel(page);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        // The first completed load turns on scroll paging, stops the wait timer
                        // and spinner, then checks whether the playing video has shown up yet.
                        firstListIsLoaded = true;
                        _lManager.stopTimer();
                        swLayout.setRefreshing(false);
                        clearSub();
                        loadMoreIfNoVideoFound();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure retries page 1 after 1000 ms, whichever page was asked for,
                        // and keeps doing so until a load succeeds or clearSub runs.
                        retryHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadChannelList(1);
                            }
                        }, 1000);
                    }

                    // Nothing is emitted that matters; all the work happens as side effects inside
                    // the chain.
                    @Override
                    public void onNext(String s) {

                    }
                });
    }

    private Observable<String> processChannel(final int pageNumber) {
        // Shared between processNicamJs, which puts the built items in it under the channel id,
        // and the next step, which reads them back.
        final Map<String, List<VideoListItem>> itemsMap = new HashMap<>();
        final String channelId = vItem.getChannelId();
        return RetrofitManager.getRetrofit(IpConfigIns.getConfig().getOntvListDomain())
                .create(TvApi.class)
                .getChannelXml(channelId, pageNumber + "", App.getInstance().getTimeStamp())
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String response) {
                        return processNicamJs(itemsMap, response);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        List<VideoListItem> list = itemsMap.get(channelId);
                        // Matches the pubDate format written for time-checked channels.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

                        for (VideoListItem item : list) {
                            Date videoIdDate = null;
                            // For channels that OntvHelper checks by time, the id is parsed into a
                            // date that replaces pubDate. Items dated after the server time are
                            // skipped; if parsing fails, pubDate is left as it was and the item is
                            // kept.
                            if (OntvHelper.shouldCheckByTime(channelId) && item.getId() != null) {
                                try {
                                    videoIdDate = OntvHelper.parseVideoIdToDate(item.getId());
                                    item.setPubDate(sdf.format(videoIdDate));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                if (serverTime != null && videoIdDate != null) {
                                    if (videoIdDate.after(serverTime)) {
                                        continue;
                                    }
                                }
                            }


                            // Ids are compared case-insensitively, so a video repeated on a later
                            // page appears once. For example, a 10-item page 1 and a 10-item page
                            // 2 sharing 2 ids leave 18 entries.
                            if (!isDuplicated(displayedVideoList, item)) {
                                displayedVideoList.add(item);
                            }
                        }

                        // Rebuilt from the whole accumulated list every page, so the adapter
                        // always gets every page at once, with LoadMore last only while hasNext
                        // holds.
                        items = new Items();
                        items.addAll(displayedVideoList);

                        if (hasNext) {
                            items.add(new LoadMore());
                        }

                        return Observable.just(null);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        // On the first load after a refresh, adverts are requested once. Later
                        // pages only re-place the adverts already loaded among the longer list.
                        adapter.setItems(items);
                        if (items != null && adapter != null) {
                            if (advertIsLoaded && getMenuData() != null) {
                                adapter.updateLoadedAdvertItems(
                                        getMenuData().frag_contentAdvertzone,
                                        getMenuData().frag_contentAdvertindex);
                                adapter.notifyDataSetChanged();
                            } else {
                                adapter.notifyDataSetChanged();
                                advertIsLoaded = true;
                                loadAdvert();
                            }
                        }
                        return Observable.just(null);
                    }
                });
    }

    private Observable<String> processNicamJs(
            Map<String, List<VideoListItem>> itemsMap, String response) {
        // Null when the XML fails to parse; the method then emits null and stores nothing in
        // itemsMap.
        VideoXmlResult videoXmlResult = parseVideoXmlResult(response);
        if (videoXmlResult != null) {
            final List<TvVideo> tvVideoList = TvVideo.getOntvVideoList_noLoadMore(videoXmlResult);

            try {
                // A next value longer than 4 characters means another page exists; a missing field
                // throws and counts as no next page.
                hasNext = videoXmlResult.getVideolist().getNext().length() > 4;
            } catch (Exception e) {
                hasNext = false;
            }

            // Start and end begin at the first video's timestamp and then take the minimum and
            // maximum of all positive ones. For example, 3000, 1000 and 2000 give start 1000 and
            // end 3000. An empty page leaves both at 0.
            long startTs = 0;
            long endTs = 0;
            if (tvVideoList.size() > 0) {
                TvVideo tv = tvVideoList.get(0);
                long ts = App.getInstance().tsToLong(tv.getCreatetime());
                startTs = ts;
                endTs = ts;
            }

            for (TvVideo tv : tvVideoList) {
                long ts = App.getInstance().tsToLong(tv.getCreatetime());
                if (ts > 0) {
                    if (ts < startTs) {
                        startTs = ts;
                    }

                    if (ts > endTs) {
                        endTs = ts;
                    }
                }
            }

            // The span is sent as two yyyyMMdd day strings, formatted in the device's default time
            // zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
            String startDate = sdf.format(new Date(startTs));
            String endDate = sdf.format(new Date(endTs));
            return RetrofitManager.getRetrofit(IpConfigIns.getConfig().getOntvNicamMapDomain())
                    .create(TvApi.class)
                    .getNicamJs(startDate, endDate)
                    .flatMap(new Func1<String, Observable<String>>() {
                        @Override
                        public Observable<String> call(String json) {
                            // The full nicam array goes to each item; the last constructor
                            // argument is true only for the first item of page 1, read from the
                            // page field.
                            NicamData[] nicamDataArr = new Gson().fromJson(json, NicamData[].class);
                            List<VideoListItem> list = new ArrayList<>();
                            for (int i = 0; i < tvVideoList.size(); i++) {
                                list.add(new VideoListItem(vItem.getChannelId(), tvVideoList.get(i), nicamDataArr,
                                        IpConfigIns.getConfig().getOntvVideoDomain(),
                                        IpConfigIns.getConfig().getOntvVideoThumbnailDomain(),
                                        page == 1 && i == 0));
                            }
                            // Keyed by the current vItem's channel id, which processChannel reads
                            // back under the id it captured at the start.
                            itemsMap.put(OntvPlayerListActivity.this.vItem.getChannelId(), list);
                            return Observable.just(null);
                        }
                    });
        }

        return Observable.just(null);
    }

    private void clearSub() {
        // Pending retries are removed too; otherwise a queued retry could start a new load after a
        // cancel or refresh.
        retryHandler.removeCallbacksAndMessages(null);
        if (sub != null) {
            sub.unsubscribe();
            sub = null;
        }
    }

    /**
     * Returns true when an entry with the same id, ignoring case, is already present; a null list
     * or item counts as not duplicated.
     */
    private boolean isDuplicated(List<VideoListItem> list, VideoListItem item) {
        boolean duplicate = false;
        if (list != null && item != null) {
            for (VideoListItem _item : list) {
                if (_item.getId().equalsIgnoreCase(item.getId())) {
                    duplicate = true;
                    break;
                }
            }
        }
        return duplicate;
    }

    private void loadMoreIfNoVideoFound() {
        // Each load that completes calls this again, so pages keep loading one after another until
        // the playing video is in the list or no next page remains.
        if (!isFinishing() && OntvHelper.getVideoPlaying() != null && displayedVideoList != null && hasNext) {
            boolean found = false;
            VideoListItem videoPlaying = OntvHelper.getVideoPlaying();
            for (VideoListItem item : displayedVideoList) {
                if (item.getId().equalsIgnoreCase(videoPlaying.getId())) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                onLoadMore();
            }
        }
    }

    /**
     * Turns the channel XML into JSON and then into a VideoXmlResult; returns null on a
     * JSONException or a null object.
     */
    private VideoXmlResult parseVideoXmlResult(String xmlStr) {
        //XmlToJson
        XmlToJson xmlToJson = new XmlToJson.Builder(xmlStr).build();

        //xml to json string
        JSONObject jsonStrXml = xmlToJson.toJson();

        //xml to jsonObject
        JSONObject jsonObject = AppUtils.getNoEmptyStringJSONObject(jsonStrXml);

        //format
        JsonForceListManager formatter = new JsonForceListManager();
        // These paths are forced to arrays, so a single video, url or keyword still turns into a
        // one-element list for Gson instead of a bare object.
        formatter.forceList("/videolist/list/video");
        formatter.forceList("/videolist/list/video/url");
        formatter.forceList("/videolist/list/video/keywordList/keyword");

        try {
            formatter.formatObject(jsonObject);

            //to VideoXmlResult
            if (jsonObject != null) {
                String json = jsonObject.toString();
                VideoXmlResult videoXmlResult = new Gson().fromJson(json, VideoXmlResult.class);
                return videoXmlResult;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void notifyChannelUpdate(String channelId) {
        // Reloads from page 1 for whatever video OntvHelper now reports as playing.
        onRefresh();
    }

    @Override
    public void requestNextVideo(boolean isMuted) {
        boolean isRequested = false;

        // Nothing to move to before the first list arrives.
        if (items == null) {
            return;
        }

        // Finds the playing video's row and plays the next VideoListItem after it, skipping
        // non-video rows such as LoadMore. For example, with items A, B, LoadMore and B playing,
        // nothing is found.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof VideoListItem &&
                    ((VideoListItem) items.get(i)).getId().equalsIgnoreCase(OntvHelper.getVideoPlaying().getId())) {
                int nextIndex = i + 1;
                while (nextIndex < items.size()) {
                    if (items.get(nextIndex) instanceof VideoListItem) {
                        OntvHelper.setVideoPlaying((VideoListItem) items.get(nextIndex));
                        loadPlayerFragment(isMuted);
                        isRequested = true;
                        break;
                    }
                    nextIndex++;
                }
                if (isRequested) {
                    break;
                }
            }
        }

        // With no next video, full screen ends and the list scrolls to its last row, where the
        // LoadMore footer sits when another page exists.
        if (!isRequested) {
            if (isFullScreen()) {
                toggleFullScreen(0, null, null);
            }
            if (rList != null && adapter != null) {
                rList.scrollToPosition(adapter.getItemCount() - 1);
            }
        }
    }

    @Override
    public void notifyItvcCompleteToPlayer() {
        // After the ITVC segment the player is rebuilt unmuted for the playing video.
        loadPlayerFragment(false);
    }

    @Override
    public void notifyVideoPlaying() {
        if (adapter != null) {
            // Rebinds every row so they reflect the video that has just started.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean isFullScreen() {
        return isFullScreen;
    }

    @Override
    public void toggleFullScreen(int position, View view, Fragment fragment) {
        // Locked on the App instance; the position, view and fragment arguments are not used.
        synchronized (App.getInstance()) {
            FrameLayout targetFrame = findViewById(R.id.playerFrame);
            if (targetFrame != null) {
                if (isFullScreen) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    isFullScreen = false;

                    targetFrame.setLayoutParams(playerFrameOriginalLp);
                    playerFrameOriginalLp = null;
                } else {
                    // The frame's params are saved before being swapped for MATCH_PARENT
                    // PercentRelativeLayout params, so leaving full screen can put the original
                    // size back.
                    playerFrameOriginalLp = targetFrame.getLayoutParams();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);

                    isFullScreen = true;

                    targetFrame.setLayoutParams(
                            new PercentRelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT
                            ));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves full screen first and only closes the activity from the normal layout.
        if (isFullScreen) {
            toggleFullScreen(0, null, null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onItemClick(ItemViewProvider provider, VideoListItem item) {
        // The new player keeps the current player's mute state.
        OntvHelper.setVideoPlaying(item);
        //get is muted
        boolean isMuted = false;
        if (ontvPlayerFragment != null) {
            isMuted = ontvPlayerFragment.isMuted();
        }
        loadPlayerFragment(isMuted);
    }

    public void addOnScrollListener() {
        if (rList != null) {
            // The listener is kept in a field so it can be removed later and given to the adapter
            // on resume.
            rList.addOnScrollListener(_onScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // A fling that settles with the first or last row fully visible is stopped;
                    // any exception here is ignored.
                    if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        try {
                            if (((CusLinearLayoutManager) rList.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0 ||
                                    ((CusLinearLayoutManager) rList.getLayoutManager()).findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1) {
                                rList.stopScroll();
                            }
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (((CusLinearLayoutManager) rList.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0 ||
                            ((CusLinearLayoutManager) rList.getLayoutManager()).findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1) {
                        rList.stopScroll();
                    }

                    // When the last row is fully visible, the next page loads. hasNext is cleared
                    // first so later scroll events cannot queue more pages, and processNicamJs
                    // sets it again from the response.
                    if (((CusLinearLayoutManager) rList.getLayoutManager()).findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1) {
                        if (hasNext && firstListIsLoaded) {
                            hasNext = false;
                            onLoadMore();
                        }
                    }

                    try {
                        // Passes the scroll position to the adapter for its video adverts; any
                        // exception is only printed.
                        adapter.setAdVideoScrollInfo(rList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Cleared after removal, so a second call does nothing.
     */
    public void removeOnScrollListener() {
        if (rList != null && _onScrollListener != null) {
            rList.removeOnScrollListener(_onScrollListener);
            _onScrollListener = null;
        }
    }

    private void loadBottomBanner() {
        if (getMenuData() == null) return;

        // The controller is created once; later refreshes clear its web view and reuse it for the
        // next load.
        if (bottomBannerController == null) {
            LinearLayout bannerLayer = findViewById(R.id.bannerLayer);
            bottomBannerController = new BannerController(this, bannerLayer, getMenuData().frag_adPosKey);
        } else {
            bottomBannerController.cleanWebViewWithoutDestroy();
        }

        bottomBannerController.startLoadOpx("list", getMenuData().frag_contentbannerzone, "");
    }

    private void loadAdvert() {
        // Adverts need the menu's zone, index, mini-site id and position key, so nothing loads
        // without menu data.
        if (getMenuData() == null) return;

        if (adapter != null) {
            adapter.loadAdvert(
                    getMenuData().frag_contentAdvertzone,
                    getMenuData().frag_contentAdvertindex,
                    getMenuData().frag_miniSiteId,
                    getMenuData().frag_adPosKey);
        }
    }

    /**
     * Builds a new TopMenu from config on every call, with menuKey defaulting to BknHkT and pageId
     * to 0. Returns null when the intent has no extras.
     */
    private TopMenu.MenuItemData getMenuData() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle ext = getIntent().getExtras();
            String menuKey = ext.getString("menuKey", "BknHkT");
            String pageId = ext.getString("pageId", "0");
            String topMenuType = ext.getString("topMenuType");

            JSONObject data = TopMenuConfigIns.getConfig().optJSONObject(menuKey);
            TopMenu topMenu = new TopMenu(this);
            topMenu.setData(data, true, true, true);
            return topMenu.getMenuItemData(StringManager.optInt(pageId), topMenuType);
        }
        return null;
    }

    /**
     * Refresh and return from pause do the same two things: send screen analytics and reload the
     * bottom banner.
     */
    private void refreshCallBack() {
        loadUrchinGa();
        loadBottomBanner();
    }

    /**
     * Load-more sends only an analytics event, with no banner reload.
     */
    private void loadMoreCallBack() {
        loadUrchinGaLoadMore();
    }

    private void backCallBack() {
        loadUrchinGa();
        loadBottomBanner();
    }

    private void loadUrchinGa() {
        // Screen name is urchin_tag plus the channel id, so tag ontv with channel abc gives
        // ontv/abc. The category gets an underscore and the channel name appended when that name
        // is non-empty.
        if (getMenuData() == null || vItem == null) return;

        String channelId = vItem.getChannelId();
        String screenName = getMenuData().urchin_tag + "/" + channelId;
        String catId = getMenuData().urchin_content;

        GaHandler.gaUrchin_screenName(
                this,
                screenName,
                OntvHelper.getChannelName(channelId).isEmpty() ? catId : catId + "_" + OntvHelper.getChannelName(channelId),
                getMenuData().ga_screenName + " " + channelId,
                GaHandler.getGaCatLocal(OntvHelper.getChannelName(channelId)),
                "Finish loading",
                "子分類");
    }

    private void loadUrchinGaLoadMore() {
        if (getMenuData() == null || getMenuData() == null || vItem == null) return;

        String channelId = vItem.getChannelId();
        // The same screen name with /load_more added; the category joins urchin_content, the
        // channel name and the load-more label.
        String screenName = getMenuData().urchin_tag + "/" + channelId + "/load_more";
        String catId = getMenuData().urchin_content + "_" + OntvHelper.getChannelName(channelId) + "_" + "子分類延伸";

        GaHandler.gaUrchin_eventOnly(
                this,
                screenName,
                catId,
                getMenuData().ga_screenName + " " + channelId,
                GaHandler.getGaCatLocal("子分類延伸"),
                "Finish loading",
                "子分類延伸");
    }
}
