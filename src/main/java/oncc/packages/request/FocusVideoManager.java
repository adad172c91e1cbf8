/*
 * Fetches a section's featured videos in a fixed chain of requests and hands the results to a
 * listener, then merges those videos into news lists. loadFocusVideo resets the state and starts
 * the chain: the video list, then one detail request per video, then per-day hit counts, then
 * nicam data, and finally the listener. One subscription field holds whichever stage is running,
 * and each stage cancels it before starting its own. Most stages move on to the next one on error
 * as well as on completion, so the listener can receive partial results. The merge methods read
 * the list, records and nicam array that the chain fills, so they are meant to be called after the
 * listener fires.
 */
package oncc.packages.request;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.util.TimeZone;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import oncc.packages.common.JsonForceListManager;
import oncc.packages.core.App;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.drawerfragment_bkn.ontvRevamp.TvApi;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.VideoListItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.gson.OntvVideoGson;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvRequestHelper;
import oncc.packages.drawerfragment_bkn.pager_subfragment.NewsListAdapter;
import oncc.packages.http_request.CusSubscriber;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.http_request.RxSubHandler;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.newslist.FocusVideo;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.jsondata.nicam.NicamData;
import oncc.packages.jsondata.videolist.MultimediaRecord;
import oncc.packages.jsondata.videolist.VideoHitCount;
import oncc.packages.log.CLog;
import oncc.packages.retrofit_api.API_NewsList_DateFolder;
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

public class FocusVideoManager {
    private static String TAG = "FocusVideoManager";
    /**
     * Read once at construction and used as the base URL for the focus video list request.
     */
    private String focusVideoDomain;

    /**
     * Shared by every stage of the chain, and it may come in from the caller; each stage
     * unsubscribes and replaces it so only one request group is active.
     */
    private Subscription subscription;
    private FocusVideoDownloadListener listener;
    /**
     * Sorted by ascending index once the list arrives; the merge methods depend on that order.
     */
    private ArrayList<FocusVideo> focusVideoList;
    /**
     * Keyed by the video id taken from each parsed detail record, so a duplicate id keeps the last
     * record.
     */
    private HashMap<String, MultimediaRecord> multimediaRecordMap;
    /**
     * Stays an empty array until the nicam stage reports, so the merge methods never receive null
     * here.
     */
    private NicamData[] nicamList;

    private NicamManager nicamManager;

    private TopMenu.MenuItemData menuItemData;

    /**
     * Maps a yyyyMMdd day key to the raw hit count array fetched for that day; it is reached
     * through the lazy getter because it can be null.
     */
    private HashMap<String, VideoHitCount[]> yyyyMMddVideoHitCountMap;

    /**
     * The hit count map is not created here; getYyyyMMddVideoHitCountMap builds it on first use.
     */
    public FocusVideoManager(Subscription subscription, TopMenu.MenuItemData menuItemData) {
        focusVideoDomain = IpConfigIns.getConfig().getHkVideoFocusDomain();
        focusVideoList = new ArrayList<>();
        multimediaRecordMap = new HashMap<>();
        this.subscription = subscription;
        this.nicamList = new NicamData[0];
        this.menuItemData = menuItemData;
    }

    /**
     * Clears all results from any earlier run so a reload never mixes old and new data; the
     * earlier request is cancelled in loadFocusVideoList.
     */
    public void loadFocusVideo(FocusVideoDownloadListener listener) {
        this.listener = listener;
        this.focusVideoList = new ArrayList<>();
        this.multimediaRecordMap = new HashMap<>();
        this.nicamList = new NicamData[0];
        this.yyyyMMddVideoHitCountMap = new HashMap<>();
        loadFocusVideoList();
    }

    private void loadFocusVideoList() {
        if (this.subscription != null) {
            this.subscription.unsubscribe();
            this.subscription = null;
        }

        // Filled in onNext as video id to create time and read once the request ends; a repeated
        // id keeps its last create time.
        HashMap<String, String> focusVideoRequestMap = new HashMap<>();

        Observable<String> observable = RetrofitManager
                .getRetrofit(focusVideoDomain)
                .create(API_NewsList_DateFolder.class)
                .getFocusVideoList(menuItemData.frag_sectionCode, App.getInstance().getTimeStamp())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        // Both terminal callbacks continue to the detail stage, so a failed list request still
        // reaches the listener, with an empty map and therefore empty results.
        this.subscription = observable.subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
                loadFocusVideoDetails(focusVideoRequestMap);
            }

            @Override
            public void onError(Throwable e) {
                loadFocusVideoDetails(focusVideoRequestMap);
            }

            @Override
            public void onNext(String focusVideoJsString) {
                // The response is a JSON array of focus entries and replaces any earlier list.
                FocusVideo[] focusVideoArray = new Gson().fromJson(focusVideoJsString, FocusVideo[].class);
                focusVideoList = new ArrayList<>();
                focusVideoList.addAll(Arrays.asList(focusVideoArray));

                // Compares by subtracting indexes, giving ascending order. The merge offsets
                // assume that earlier slots are filled first.
                Collections.sort(focusVideoList, new Comparator<FocusVideo>() {
                    @Override
                    public int compare(FocusVideo focusVideo, FocusVideo t1) {
                        return focusVideo.getIndex() - t1.getIndex();
                    }
                });

                // Walks the unsorted array, which is fine because only the map is built here;
                // entries without a video id are left out of the detail requests.
                for (FocusVideo focusVideo: focusVideoArray) {
                    if (focusVideo.getVvId() != null && !focusVideo.getVvId().isEmpty()) {
                        focusVideoRequestMap.put(focusVideo.getVvId(), focusVideo.getVvCreateTime());
                    }
                }
            }
        });
    }

    /**
     * Builds one detail request per video id, then parses the responses into MultimediaRecords.
     * With nothing to look up, it calls the listener at once with the list, an empty map and the
     * current nicam array, and skips every later stage.
     */
    private void loadFocusVideoDetails(HashMap<String, String> focusVideoMap) {
        if (focusVideoMap == null || focusVideoMap.isEmpty()) {
            if (listener != null) listener.onCompleted(focusVideoList, multimediaRecordMap, nicamList);
            return;
        }

        if (this.subscription != null) {
            this.subscription.unsubscribe();
            this.subscription = null;
        }

        List<Observable<String>> observableList = new ArrayList<>();
        // Detail responses are grouped into month folders, so each create time is formatted as
        // yyyyMM in Hong Kong time to build the request path.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Hong_Kong"));
        Calendar calendar = Calendar.getInstance();

        for (Map.Entry<String, String> webPageEntry : focusVideoMap.entrySet()) {
            String vvId = webPageEntry.getKey();
            String vvCreateTime = webPageEntry.getValue();

            try {
                // Create times are in epoch seconds; multiplying by 1000 gives the milliseconds
                // Calendar expects, for example "1700000000" becomes 1700000000000.
                calendar.setTimeInMillis(Long.parseLong(vvCreateTime) * 1000);
            } catch (Exception e) {
                String msg = (e.getMessage() == null ? "loadFocusVideoDetails(.) parse createTime throw exception" : e.getMessage());
                // A bad create time is only logged, and the request is still built.
                FirebaseCrashlytics.getInstance().log(msg);
            }
            calendar.setTimeZone(TimeZone.getTimeZone("Asia/Hong_Kong"));
            Date date = calendar.getTime();
            Observable<String> observable = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getOntvListDomain())
                    .create(TvApi.class)
                    .getVideoDetail(sdf.format(date), vvId, App.getInstance().getTimeStamp())
                    .onErrorReturn(new Func1<Throwable, String>() {
                        @Override
                        public String call(Throwable throwable) {
                            return "";
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            observableList.add(observable);
        }

        // onNext receives an array of response strings, and both terminal callbacks pass whatever
        // records were parsed on to the hit count stage.
        this.subscription = new RxSubHandler().subscribe(observableList, new CusSubscriber<String[]>() {
            List<MultimediaRecord> multimediaRecordList = new ArrayList<>();

            @Override
            public void tryOnError(Throwable tryE) {
                CLog.d(TAG, "loadVideos: tryOnError: " + tryE.getMessage());
                loadHitCount(multimediaRecordList);
            }

            @Override
            public void onCompleted() {
                loadHitCount(multimediaRecordList);
            }

            @Override
            public void onNext(String[] strings) {
                // Both collections are rebuilt here, so only the most recent array delivered is
                // kept.
                multimediaRecordList = new ArrayList<>();
                multimediaRecordMap = new HashMap<>();
                for (String videoXmlString : strings) {
                    JSONObject jobj;
                    try {
                        XmlToJson jsonObject = new XmlToJson.Builder(videoXmlString).build();
                        jobj = jsonObject.toJson();
                        // The JSON converted from the XML has its empty strings handled by
                        // AppUtils, and then three video paths are registered with
                        // JsonForceListManager and applied to it.
                        jobj = AppUtils.getNoEmptyStringJSONObject(jobj);
                        JsonForceListManager jsonForceListManager = new JsonForceListManager();
                        jsonForceListManager.forceList("/videolist/list/video");
                        jsonForceListManager.forceList("/videolist/list/video/url");
                        jsonForceListManager.forceList("/videolist/list/video/keywordList/keyword");
                        jsonForceListManager.formatObject(jobj);
                        if (jobj != null) {
                            // getJSONObject throws JSONException when the key is absent. The catch
                            // below then skips only this response.
                            JSONObject multimediaRecordJsonObject = jobj.getJSONObject("multimediaRecord");
                            String multimediaRecordJsonString = multimediaRecordJsonObject.toString();
                            MultimediaRecord mRecord = OntvVideoGson.create().fromJson(multimediaRecordJsonString, MultimediaRecord.class);
                            multimediaRecordList.add(mRecord);
                            multimediaRecordMap.put(mRecord.getVideoId(), mRecord);
                        }
                    } catch (JSONException e) {
                        // A response that fails to convert is skipped, and the others in the array
                        // are still processed.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Collects the distinct days of the records that should show a hit count, fetches each day's
     * counts, writes them onto the records, and then moves on to the nicam stage whatever the
     * outcome.
     */
    private void loadHitCount(List<MultimediaRecord> multimediaRecordList) {
        if (this.subscription != null) {
            this.subscription.unsubscribe();
            this.subscription = null;
        }

        Set<String> yyyyMMddSet = new HashSet<>();
        for (MultimediaRecord record : multimediaRecordList) {
            // Only records App accepts for hit count display add a day, and the set makes sure
            // each day is requested once, however many records share it.
            if (App.getInstance().isShowOntvVideoHitCount(record.getCreateTime())) {
                yyyyMMddSet.add(App.getInstance().getYYYYMMDDFromMillis(Long.parseLong(record.getCreateTime()) * 1000));
            }
        }

        // When no record needs a count, no hit count request is made and the chain goes straight
        // to nicam.
        if (yyyyMMddSet.isEmpty()) {
            loadNicamJs(multimediaRecordList);
        } else {
            List<Observable<String>> observableList = new ArrayList<>();
            for (String yyyyMMdd: yyyyMMddSet) {
                // A failed day request turns into null. Gson returns null for a null string, so
                // the loop below throws and the empty catch leaves colorMap empty and stores
                // nothing for that day.
                observableList.add(OntvRequestHelper.requestVideoHitCountList(yyyyMMdd)
                        .onErrorReturn(s -> null)
                        .flatMap(s -> {
                            // Maps video id to hit count for this day only; entries without an id
                            // are dropped.
                            Map<String, Integer> colorMap = new HashMap<>();
                            try {
                                Gson gson = new Gson();
                                VideoHitCount[] hitCountArray = gson.fromJson(s, VideoHitCount[].class);
                                for (VideoHitCount hitCount: hitCountArray) {
                                    if (hitCount.getId() != null) colorMap.put(hitCount.getId(), hitCount.getHitCount());
                                }

                                // The raw array is kept per day so that
                                // addToNewListVideoViewCountManager can pass it on later.
                                getYyyyMMddVideoHitCountMap().put(yyyyMMdd, hitCountArray);
                            } catch (Exception e) {
                            }

                            // Copies counts onto the records by video id; a record missing from
                            // this day's list keeps its current count.
                            for (MultimediaRecord record : multimediaRecordList) {
                                if (colorMap.get(record.getVideoId()) != null) {
                                    record.setHitCount(colorMap.get(record.getVideoId()));
                                }
                            }
                            // The value is ignored; emitting one item only marks this day as done.
                            return Observable.just(null);
                        }));
            }

            // flatMap runs all the day requests at once, and toList waits until every one has
            // finished before the terminal callbacks run.
            this.subscription = Observable.from(observableList)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Func1<Observable<String>, Observable<?>>() {
                        @Override
                        public Observable<?> call(Observable<String> stringObservable) {
                            return stringObservable;
                        }
                    })
                    .toList()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<Object>>() {
                        @Override
                        public void onCompleted() {
                            loadNicamJs(multimediaRecordList);
                            // Runs only on the success path, after the nicam stage has been
                            // started.
                            addToNewListVideoViewCountManager();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // An error skips the view count update but still finishes the chain
                            // through nicam.
                            loadNicamJs(multimediaRecordList);
                        }

                        @Override
                        public void onNext(List<Object> objects) {
                        }
                    });
        }
    }

    /**
     * Hands the records to a new NicamManager and keeps its subscription as the current one. That
     * subscription is null when no record id contains "nicam", and in that case the listener has
     * already been called.
     */
    private void loadNicamJs(List<MultimediaRecord> multimediaRecordList) {
        if (this.subscription != null) {
            this.subscription.unsubscribe();
            this.subscription = null;
        }

        this.nicamManager = new NicamManager(multimediaRecordList);
        this.subscription = this.nicamManager.downloadNicam(new NicamManager.NicamDownloadListener() {
            @Override
            public void onCompleted(NicamData[] nicamList) {
                // Stored on the manager so that later merge calls can build items with this nicam
                // data.
                FocusVideoManager.this.nicamList = nicamList;
                if (listener != null) listener.onCompleted(focusVideoList, multimediaRecordMap, FocusVideoManager.this.nicamList);
            }
        });
    }

    /**
     * Returns a copy of the list with focus videos inserted at slot (index - 1) * 2 + offset + 1,
     * where offset counts the videos already inserted. With [A,B,C,D], index 1 goes to position 1,
     * giving [A,F1,B,C,D], and index 2 goes to 2 + 1 + 1 = 4, giving [A,F1,B,C,F2,D].
     */
    public List<NewsListData> getMergedList(List<NewsListData> list, int newsListIndex) {
        int offset = 0;
        List<NewsListData> result = new ArrayList<>(list);
        for (FocusVideo focusVideo: focusVideoList) {
            if (focusVideo.getVvId() == null || focusVideo.getVvId().isEmpty()) continue;

            int index = ((focusVideo.getIndex() - 1) * 2) + offset + 1;
            // Adding at position size is allowed and appends, so the loop stops only when the slot
            // is past the end. Because of the ascending sort, every later video would be even
            // farther out.
            if (result.size() < index) break;

            MultimediaRecord multimediaRecord = multimediaRecordMap.get(focusVideo.getVvId());
            // Videos whose details never arrived are skipped and do not advance offset.
            if (multimediaRecord != null) {
                VideoListItem videoListItem = new VideoListItem(multimediaRecord, nicamList,
                        IpConfigIns.getConfig().getOntvVideoDomain(), IpConfigIns.getConfig().getOntvVideoThumbnailDomain());
                NewsListData newsListData = NewsListData.createPushListVideoData(videoListItem, newsListIndex, menuItemData.page_id);
                newsListData.setType(NewsListAdapter.TYPE_NEWS_FOCUS_VIDEO);
                newsListData.setMenuItemData(App.getInstance().findMenuItemDataByFragTv(videoListItem.getMainTvChannelId()));
                result.add(index, newsListData);
                offset++;
            }
        }
        return result;
    }
    /**
     * Same placement rules as getMergedList, but the inserted items get the fun star focus video
     * type.
     */
    public List<NewsListData> getFunStarMergedList(List<NewsListData> list, int newsListIndex) {
        int offset = 0;
        List<NewsListData> result = new ArrayList<>(list);
        for (FocusVideo focusVideo: focusVideoList) {
            if (focusVideo.getVvId() == null || focusVideo.getVvId().isEmpty()) continue;

            int index = ((focusVideo.getIndex() - 1) * 2) + offset + 1;
            if (result.size() < index) break;

            MultimediaRecord multimediaRecord = multimediaRecordMap.get(focusVideo.getVvId());
            if (multimediaRecord != null) {
                VideoListItem videoListItem = new VideoListItem(multimediaRecord, nicamList,
                        IpConfigIns.getConfig().getOntvVideoDomain(), IpConfigIns.getConfig().getOntvVideoThumbnailDomain());
                NewsListData newsListData = NewsListData.createPushListVideoData(videoListItem, newsListIndex, menuItemData.page_id);
                newsListData.setType(NewsListAdapter.TYPE_FUN_STAR_FOCUS_VIDEO);
                newsListData.setMenuItemData(App.getInstance().findMenuItemDataByFragTv(videoListItem.getMainTvChannelId()));
                result.add(index, newsListData);
                offset++;
            }
        }
        return result;
    }

    /**
     * Receives the sorted focus list, the detail records by video id and the nicam array once the
     * chain ends.
     */
    public interface FocusVideoDownloadListener {
        void onCompleted(ArrayList<FocusVideo> focusVideoList,
                         HashMap<String, MultimediaRecord> multimediaRecordMap,
                         NicamData[] nicamList);
    }

    /**
     * Recreates the map after clearYyyyMMddVideoHitCountMap has set it to null, so callers always
     * get a non-null map.
     */
    public HashMap<String, VideoHitCount[]> getYyyyMMddVideoHitCountMap() {
        if (this.yyyyMMddVideoHitCountMap == null) {
            this.yyyyMMddVideoHitCountMap = new HashMap<>();
        }
        return yyyyMMddVideoHitCountMap;
    }

    public void clearYyyyMMddVideoHitCountMap() {
        this.yyyyMMddVideoHitCountMap = null;
    }

    /**
     * Pushes the per-day hit counts only when AppUtils allows news video view counts; any
     * exception is swallowed.
     */
    void addToNewListVideoViewCountManager() {
        try {
            if (AppUtils.isAllowNewsVideoViewCount()) {
                NewsListVideoViewCountManager.getInstance().insertResult(getYyyyMMddVideoHitCountMap());
            }
        } catch (Exception e) {
        }
    }

}
