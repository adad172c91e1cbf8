/*
 * Pages through one channel's videos newest year first and delivers them to a listener as a
 * growing cached list. A page-one fetch resets state, takes the server time to choose a year, and
 * loads that year's channel list plus the channel's pinned list. Each page then takes the next
 * slice of the merged list, fetches every video's detail XML, converts it to records, adds view
 * counts grouped by creation day, and downloads Nicam data. Items not already cached are appended
 * before the listener is called. The shared fields (year, videoList, lastIndex, toTopIndexOffset,
 * the subscriptions) carry the position between calls, so fetchData(1) must come before later page
 * numbers.
 */
package oncc.packages.request;

import android.os.Handler;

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

import oncc.packages.core.App;
import oncc.packages.drawerfragment_bkn.ontvRevamp.TvApi;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.VideoListItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.gson.OntvVideoGson;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvRequestHelper;
import oncc.packages.http_request.CusSubscriber;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.http_request.RxSubHandler;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.nicam.NicamData;
import oncc.packages.jsondata.videolist.MultimediaRecord;
import oncc.packages.jsondata.videolist.ToTopResult;
import oncc.packages.jsondata.videolist.VideoGroup;
import oncc.packages.jsondata.videolist.VideoHitCount;
import oncc.packages.util.AppUtils;
import oncc.packages.util.NewsListVideoViewCountManager;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class VideoListRepo {

    /**
     * Counts consecutive channel-list failures; at 2 the retry loop stops and hasNext turns false,
     * and a successful channel-list load resets it to 0.
     */
    int requestErrorCount;
    String channelId;
    /**
     * lastIndex is the position in videoList where the next page starts. toTopIndexOffset is the
     * total size of lists from later years already consumed, so pinned order numbers keep counting
     * across years.
     */
    int pageSize, lastIndex, toTopIndexOffset, pageNo;
    String year;
    SimpleDateFormat yearFormat;
    boolean isLoadedToTopList = false;
    Date serverTime;

    List<VideoGroup.MultiMediaRecordList.Video> videoList;
    List<ToTopResult.ToTopVideo> videoToTopList;
    NicamData[] nicamList;
    NicamManager nicamManager;
    /**
     * subscription holds the one chained request now running and is cancelled before each new
     * step; subList holds the parallel hit-count requests, which clearSub leaves running.
     */
    Subscription subscription;
    List<Subscription> subList;
    /**
     * View-count arrays keyed by yyyyMMdd day string, kept across refresh and emptied only by
     * clearYyyyMMddVideoHitCountMap.
     */
    HashMap<String, VideoHitCount[]> yyyyMMddVideoHitCountMap;



    OnFunStarVideoTabListener listener;
    public interface OnFunStarVideoTabListener {
        void OnFunStarVideoCompleted(List<VideoListItem> items);
    }

    CacheVideoModel cacheModel;
    /**
     * Holds every item delivered so far together with the page number of the latest delivery; the
     * listener always receives this whole list, not just the newest page.
     */
    public class CacheVideoModel {
        public int page;
        public ArrayList<VideoListItem> cacheItems;
        public void update(int page, ArrayList<VideoListItem> items) {
            this.page = page;
            cacheItems = items;
        }

        public boolean hasCacheItems() {
            return cacheItems != null && !cacheItems.isEmpty();
        }

        public ArrayList<VideoListItem> provideCacheItems() {
            if(cacheItems == null) cacheItems = new ArrayList<>();
            return cacheItems;
        }

        public void clear() {
            provideCacheItems().clear();
        }
    }

    CacheVideoModel getCacheModel() {
        if(cacheModel == null) cacheModel = new CacheVideoModel();
        return cacheModel;
    }

    public VideoListRepo(String channelId, int pageSize) {
        this.channelId = channelId;
        this.pageSize = pageSize;
        // Runs refresh here so the cache list exists and all counters start at their page-one
        // values before the first fetch.
        refresh();
    }

    public List<VideoListItem> getItems() {
        // The null check on getCacheModel never fires because it creates the model on demand;
        // after refresh the list is empty rather than null.
        return getCacheModel() == null? null : getCacheModel().cacheItems;
    }

    /**
     * Resets paging to the first page and forgets loaded lists. It cancels both kinds of pending
     * requests so late callbacks from an earlier load cannot add to the fresh cache.
     */
    public void refresh() {
        isLoadedToTopList = false;
        requestErrorCount = 0;
        lastIndex = 0;
        toTopIndexOffset = 0;
        pageNo = 1;
        videoList = null;
        videoToTopList = null;
        nicamList = null;

        yearFormat = new SimpleDateFormat("yyyy", Locale.US);
        year = null;

        getCacheModel().clear();
        clearSubList();
        clearSub();
    }

    public boolean hasNext() {
        // Stays true until two consecutive channel-list failures have ended the retry loop.
        return requestErrorCount < 2;
    }

    public boolean hasCacheItems() {
        return getCacheModel() != null && getCacheModel().hasCacheItems();
    }

    /**
     * Page 1 restarts from scratch. A later page either finishes at once with no new items once
     * errors are exhausted, steps back one year when the current list is used up, or takes the
     * next slice of the current list.
     */
    public void fetchData(int pageNo, OnFunStarVideoTabListener listener) {
        this.listener = listener;
        this.pageNo = pageNo;

        if(pageNo == 1) {
            refresh();
            loadChannelList();

        } else {
            if(!hasNext()) {
                onDataCompleted(new ArrayList<>());

            } else {
                if(isAllVideoLoadedThisYear()) {
                    setDataForPreviousYear();
                    loadChannelList();

                } else {
                    loadVideosContent();
                }
            }
        }
    }

    void loadChannelList() {
        clearSub();

        // Observable.just(null) only starts the chain on the IO scheduler; the server-time
        // request, the channel list and the pinned list then run one after another.
        subscription =
            Observable.just(null).subscribeOn(Schedulers.io())
                .flatMap(obj -> App.getInstance().getServerTime())
                .flatMap(date -> {
                    // Falls back to the device clock when no server time is returned. The year is
                    // derived only when unset, so a previous-year step keeps its chosen year.
                    if (date != null)
                        serverTime = date;
                    else
                        serverTime = new Date();
                    if (year == null)
                        year = yearFormat.format(serverTime);
                    return OntvRequestHelper.requestChannelList(channelId, year);
                })
                .flatMap(list -> {
                    videoList = list;
                    return processToTopList();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {

                    @Override
                    public void onCompleted() {
                        requestErrorCount = 0;
                        loadVideosContent();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Retries after a 500 ms delay. Example: the first failure makes the count
                        // 1 and retries; a second failure makes it 2 and finishes with an empty
                        // result. Before retrying, the year steps back when there is no list yet
                        // or the current list is fully consumed.
                        new Handler().postDelayed(() -> {
                            requestErrorCount++;
                            if(year == null || year.isEmpty()) year = yearFormat.format(new Date());
                            if(requestErrorCount < 2 && Integer.parseInt(year) > 1970) {

                                if(videoList == null || (videoList != null && lastIndex >= videoList.size())) {
                                    // if videos in video list reloaded in previous year, we need set a new empty video list to prevent repetitive load
                                    year = (Integer.parseInt(year) -1) + "";
                                    lastIndex = 0;
                                    videoList = new ArrayList<>();
                                }
                                loadChannelList();

                            } else {
                                onDataCompleted(new ArrayList<>()); // after retry twice, we will force finish.
                            }
                        }, 500);
                    }

                    @Override
                    public void onNext(String s) {}
                });
    }

    /**
     * Pinned videos are removed and then re-inserted on every page, so entries inserted on an
     * earlier page are not duplicated.
     */
    void loadVideosContent() {
        if(videoList == null || videoList.isEmpty()) {
            onDataCompleted(new ArrayList<>());

        } else {
            clearSub();

            // remove to top videos in video list
            ArrayList<VideoGroup.MultiMediaRecordList.Video> tempList = new ArrayList<>();
            for(VideoGroup.MultiMediaRecordList.Video video : videoList) if(!inToTopList(video)) tempList.add(video);
            videoList = tempList;

            // re-insert to top videos to video list according to order
            if(videoToTopList != null) for(ToTopResult.ToTopVideo toTopVideo : videoToTopList) {
                // Turns a one-based pinned order into a position in this year's list. Example:
                // order 23 with 20 videos already consumed from a later year gives index 2.
                // Out-of-range positions are skipped, so those pinned videos do not appear in this
                // year's list.
                int index = toTopVideo.getOrder()-1-toTopIndexOffset;
                if(index < videoList.size() && index >= 0) videoList.add(index,VideoGroup.MultiMediaRecordList.Video.fromToTopVideo(toTopVideo));
            }

            // Example: lastIndex 10, pageSize 10 and 15 videos give targetIndex 15, so the last
            // page can be short.
            int targetIndex = Math.min(lastIndex + pageSize, videoList.size());

            final List<Observable<String>> requestList = new ArrayList<>();
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat segment = new SimpleDateFormat("yyyyMM", Locale.US);
            segment.setTimeZone(TimeZone.getTimeZone("Asia/Hong_Kong"));
            for (int i = lastIndex; i < targetIndex; i ++) {
                // Creation times are Unix seconds, multiplied by 1000 for milliseconds. The
                // request path uses that instant's year and month in Hong Kong time, from the
                // segment formatter's own time zone.
                long multiSec = Long.parseLong(videoList.get(i).getCreateTime());
                calendar.setTimeInMillis(multiSec * 1000);
                calendar.setTimeZone(TimeZone.getTimeZone("Asia/Hong_Kong"));
                Date date = calendar.getTime();
                requestList.add(RetrofitManager.getRetrofit(IpConfigIns.getConfig().getOntvListDomain()).create(TvApi.class)
                    .getVideoDetail(segment.format(date),videoList.get(i).getVideoId(),App.getInstance().getTimeStamp())
                    .onErrorReturn(new Func1<Throwable, String>() {
                        @Override
                        public String call(Throwable throwable) {
                            // A failed detail request yields an empty string instead of an error,
                            // so one missing video does not cancel the whole batch.
                            return "";
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()));
            }

            subscription = new RxSubHandler().subscribe(requestList, new CusSubscriber<String[]>() {
                List<MultimediaRecord> multimediaRecordList = new ArrayList<>();

                @Override
                public void onCompleted() {
                    // lastIndex advances to targetIndex on both success and error, so the next
                    // page never asks for this slice again.
                    lastIndex = targetIndex;
                    loadHitCount(multimediaRecordList);
                }

                @Override
                public void tryOnError(Throwable e) {
                    lastIndex = targetIndex;
                    loadHitCount(multimediaRecordList);
                }

                @Override
                public void onNext(String[] strings) {
                    // Receives the responses of the whole batch together; each XML body is
                    // converted to JSON and its multimediaRecord object becomes a record. An entry
                    // whose parsing throws JSONException is left out.
                    multimediaRecordList = new ArrayList<>();
                    for(String mutipleRecordStr: strings) {
                        try {
                            XmlToJson xmlToJson = new XmlToJson.Builder(mutipleRecordStr).build();
                            JSONObject jo = AppUtils.getNoEmptyStringJSONObject(xmlToJson.toJson());
                            if (jo != null) {
                                String json = jo.getJSONObject("multimediaRecord").toString();
                                MultimediaRecord record = OntvVideoGson.create().fromJson(json,MultimediaRecord.class);
                                multimediaRecordList.add(record);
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
     * Collects the distinct creation days of the records that App allows to show a count, then
     * requests each day's count list in parallel. requestList is a copy that shrinks as each day
     * finishes, and the last day to finish moves on to the Nicam step.
     */
    private void loadHitCount(final List<MultimediaRecord> multimediaRecordList) {
        clearSub();

        final Set<String> requestList = new HashSet<>();
        final Set<String> dateRequestList = new HashSet<>();

        for(MultimediaRecord record : multimediaRecordList) {
            if(App.getInstance().isShowOntvVideoHitCount(record.getCreateTime())) { // 只顯示之前的hitCount
                String yyyyMMdd = App.getInstance().getYYYYMMDDFromMillis(Long.parseLong(record.getCreateTime()) * 1000);
                dateRequestList.add(yyyyMMdd);
                requestList.add(yyyyMMdd);
            }
        }
        // 沒有拿下來的不用查了
        if(dateRequestList.isEmpty()) {
            // No record qualifies, so no count requests are made and the chain goes straight to
            // the Nicam step.
            loadNicamJs(multimediaRecordList);

        } else {
            for(final String yyyyMMdd : dateRequestList) {
                if (subList==null)
                    subList = new ArrayList<>();
                subList.add(
                        OntvRequestHelper.requestVideoHitCountList(yyyyMMdd)
                        .subscribe(new Subscriber<String>() {
                            @Override
                            public void onCompleted() {
                                requestList.remove(yyyyMMdd);
                                // Only the day request that empties the set continues, so
                                // loadNicamJs runs once however many days were requested.
                                if(requestList.isEmpty()) {
                                    loadNicamJs(multimediaRecordList);
                                    addToNewListVideoViewCountManager();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                requestList.remove(yyyyMMdd);
                                if(requestList.isEmpty())
                                    loadNicamJs(multimediaRecordList);
                            }

                            @Override
                            public void onNext(String vidoHitCountListStr) {
                                // Maps video id to count for this day and stores the raw array for
                                // the view-count manager. If parsing fails the map stays empty and
                                // no record is changed.
                                Map<String, Integer> hitCountMap = new HashMap<>();
                                try {
                                    Gson gson = new Gson();
                                    VideoHitCount[] videoHitCountList = gson.fromJson(vidoHitCountListStr, VideoHitCount[].class);
                                    for(VideoHitCount videoHitCount : videoHitCountList) {
                                        if (videoHitCount.getId() != null)
                                            hitCountMap.put(videoHitCount.getId(), videoHitCount.getHitCount());
                                    }
                                    getYyyyMMddVideoHitCountMap().put(yyyyMMdd, videoHitCountList);
                                } catch(Exception ignored) {}

                                for(MultimediaRecord record : multimediaRecordList) {
                                    if (hitCountMap.get(record.getVideoId()) != null) {
                                        Integer hitCount = hitCountMap.get(record.getVideoId());
                                        record.setHitCount(hitCount);
                                    }
                                }
                            }
                        })
                );
            }
        }
    }

    /**
     * The callback saves the downloaded Nicam data for item building and finishes the page;
     * subscription then holds the download, so a refresh cancels it.
     */
    void loadNicamJs(final List<MultimediaRecord> multipleRecordList) {
        clearSub();

        nicamManager = new NicamManager(multipleRecordList);
        subscription = nicamManager.downloadNicam(nicamData -> {
            nicamList = nicamData;
            onDataCompleted(multipleRecordList);
        });
    }

    /**
     * Builds items from the records in the order they arrived and appends only those whose id is
     * not yet cached. The cache and listener therefore keep earlier pages first.
     */
    void onDataCompleted(List<MultimediaRecord> multipleRecordList) {
        clearSub();
        clearSubList();

        // data from api is still in original order in the loading period
        // when data arrived, we check duplication of each item
        // and insert data to cache model at the same time
        List<VideoListItem> apiItems = new ArrayList<>();
        for (MultimediaRecord rec : multipleRecordList) {
            VideoListItem vItem = new VideoListItem(channelId, rec, nicamList, IpConfigIns.getConfig().getOntvVideoDomain(), IpConfigIns.getConfig().getOntvVideoThumbnailDomain(), false);
            vItem.setChannelIdFromMainChannel(channelId, rec);
            apiItems.add(vItem);
        }

        ArrayList<VideoListItem> prevItems = getCacheModel().provideCacheItems();
        for(VideoListItem item : apiItems)  {
            if(!isDuplicatedItem(prevItems, item))
                prevItems.add(item);
        }
        getCacheModel().update(pageNo, prevItems);
        notifyListener(prevItems);
    }

    boolean isDuplicatedItem(List<VideoListItem> cacheItems, VideoListItem item) {
        if(cacheItems == null || item == null) return false;
        for(VideoListItem cacheItem :  cacheItems) {
            // Ids are compared ignoring case; with an empty cache nothing counts as a duplicate.
            if(cacheItem.getId().equalsIgnoreCase(item.getId())) return true;
        }
        return false;
    }

    /**
     * The pinned list is requested only until a non-empty one has loaded. A network error or parse
     * failure gives an empty result instead of failing the channel-list chain, and an empty result
     * is requested again on the next load.
     */
    Observable<String> processToTopList() {
        if(isLoadedToTopList) return Observable.just(null);

        return RetrofitManager.getRetrofit(IpConfigIns.getConfig().getOntvToTopListDomain()).create(TvApi.class)
                        .getChannelToTopList(channelId, App.getInstance().getTimeStamp())
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .onErrorResumeNext(throwable -> Observable.just(null))
                        .flatMap(resultString -> {
                            try {
                                Gson gson = new Gson();
                                ToTopResult result = gson.fromJson(resultString, ToTopResult.class);
                                for(ToTopResult.ToTopVideo video : result.getVideos()) {
                                    if (videoToTopList == null)
                                        videoToTopList = new ArrayList<>();
                                    videoToTopList.add(video);
                                }
                            } catch (Exception ignored) {}

                            isLoadedToTopList = videoToTopList != null && !videoToTopList.isEmpty();
                            return Observable.just(null);
                        });
    }

    boolean inToTopList(VideoGroup.MultiMediaRecordList.Video video) {
        if(videoToTopList == null || video == null) return false;

        for(ToTopResult.ToTopVideo toTopvideo : videoToTopList) {
            // Matches pinned and listed videos by video id, ignoring case.
            if(toTopvideo.getvId().equalsIgnoreCase(video.getVideoId())) return true;
        }
        return false;
    }

    boolean isAllVideoLoadedThisYear() {
        // False while no list has loaded, so fetchData keeps paging until a list exists and is
        // fully consumed.
        return videoList != null && lastIndex >= videoList.size();
    }

    /**
     * Moves to the previous year and adds this year's list size to the offset, so pinned orders
     * continue counting from where this year ended. Any parse failure is swallowed and leaves the
     * fields partly updated.
     */
    void setDataForPreviousYear() {
        try{
            year = (Integer.parseInt(year) -1) + "";
            lastIndex = 0;
            toTopIndexOffset += videoList.size();
            videoList = new ArrayList<>();
        } catch(Exception ignored) {}
    }

    void clearSub() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    /**
     * Cancels every pending hit-count request and empties the list, but keeps the list object for
     * reuse.
     */
    void clearSubList() {
        if (subList == null)
            return;
        for (Subscription sub:subList) {
            sub.unsubscribe();
        }
        subList.clear();
    }

    public HashMap<String, VideoHitCount[]> getYyyyMMddVideoHitCountMap() {
        if(yyyyMMddVideoHitCountMap == null) yyyyMMddVideoHitCountMap = new HashMap<>();
        return yyyyMMddVideoHitCountMap;
    }

    public void clearYyyyMMddVideoHitCountMap() {
        yyyyMMddVideoHitCountMap = null;
    }

    /**
     * Passes all stored day counts to the shared view-count manager only when the app allows view
     * counts; any exception it throws is swallowed.
     */
    void addToNewListVideoViewCountManager() {
        try {
            if (AppUtils.isAllowNewsVideoViewCount())
                NewsListVideoViewCountManager.getInstance().insertResult(getYyyyMMddVideoHitCountMap());
        } catch(Exception ignored) {
            
        }
    }

    /**
     * Nothing is delivered while no listener has been set, because fetchData stores the listener
     * on every call.
     */
    void notifyListener(ArrayList<VideoListItem> items) {
        if(listener != null) listener.OnFunStarVideoCompleted(items);
    }
}
