/*
 * Fills in view counts for news-list items that carry videos. It fetches hit counts for each video
 * creation date and keeps them in one shared cache keyed by date. fetch walks the items and
 * applies counts at once to items whose dates are all cached. It fires one request for each
 * uncached date through RxSubHandler. Responses are parsed into the cache and flattened by
 * getVIdToViewCountMap into a video-id-to-count map, and setResultToNewsListData writes the
 * largest count among an item's videos into the item and marks it checked.
 */
package oncc.packages.util;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import oncc.packages.common.StringManager;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvRequestHelper;
import oncc.packages.http_request.CusSubscriber;
import oncc.packages.http_request.RxSubHandler;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.jsondata.newslist.VideoData;
import oncc.packages.jsondata.videolist.VideoHitCount;

import rx.Observable;

/*
* 新聞列表 放videoview 的觀看次數
*
* 用法是 fetch
* */
public class NewsListVideoViewCountManager {
    /**
     * Created lazily by getInstance, so every caller shares the same results cache.
     */
    private static NewsListVideoViewCountManager instance;

    /**
     * Maps a video creation date, as given by getVcreateDate, to the hit counts returned for that
     * date. It only grows until clear(), and it lets later fetch calls skip dates already loaded.
     */
    private HashMap<String, VideoHitCount[]> results;

    public static NewsListVideoViewCountManager getInstance() {
        if(instance == null) instance = new NewsListVideoViewCountManager();
        return instance;
    }

    /**
     * shouldUpdateOldData lets items already marked as checked be processed again; without it they
     * are skipped both here and in setResultToNewsListData.
     */
    public void  fetch(String tag, final ArrayList<NewsListData> newsListDataList, final OnCompleteListener listener, boolean shouldUpdateOldData) {
        try{
            ArrayList<Observable<String>> observableList = new ArrayList<>();
            // Holds the dates in request order. The response array is matched to it by index, so
            // it must grow in step with observableList.
            final ArrayList<String> yyyyMMddList = new ArrayList<>();
            // Stops the same date from being requested twice when several videos or items share
            // it.
            final HashSet<String> requestedSet = new HashSet<>();

            // Snapshot of the cache taken before any new response arrives, used for the items that
            // are served entirely from cache below.
            HashMap<String, Integer> vIdToViewCountMap = getVIdToViewCountMap();
            for(NewsListData newsListData : newsListDataList){
                // && binds tighter than ||, so an item is skipped when it has no usable video
                // data, or when it is already checked and old data is not to be updated.
                if(!isNewsListHasValidVideo(newsListData) || newsListData.isCheckVideoViewCount() && !shouldUpdateOldData) continue;
                boolean hasCachedDate = false, hasUncachedDate = false;

                for(VideoData videoData : newsListData.getVideoData()){

                    // Null video entries and empty dates are passed over, so they neither count as
                    // cached nor trigger a request.
                    String vcreateDate = videoData != null && !TextUtils.isEmpty(videoData.getVcreateDate()) ? videoData.getVcreateDate() : "";
                    if(TextUtils.isEmpty(vcreateDate)) continue;
                    // A cached date needs no request, so when all of an item's dates are cached
                    // the counts go to this one item straight away.
                    if(getResults().containsKey(vcreateDate)){
                        hasCachedDate = true;
                    }else{ // 建立日期
                        hasUncachedDate = true;
                        if(!requestedSet.contains(vcreateDate)){
                            requestedSet.add(vcreateDate);
                            yyyyMMddList.add(vcreateDate);

                            // A failed request yields an empty string instead of an error, so one
                            // bad date does not end the whole batch; the empty result is skipped
                            // during parsing.
                            Observable<String> observable = OntvRequestHelper.requestVideoHitCountList(vcreateDate).onErrorReturn(throwable -> "");
                            observableList.add(observable);
                        }
                    }
                }
                // Items that mix cached and uncached dates wait for the network results, which are
                // then applied to the full list.
                if(hasCachedDate && !hasUncachedDate){
                    setResultToNewsListData(tag, vIdToViewCountMap, createNewsList(newsListData), shouldUpdateOldData);
                }
            }
            // With nothing to request, the cache-only updates above are all that happens, and the
            // listener is told at once.
            if(!AppUtils.isValidList(observableList)){
                notifyComplete(listener);
                return;
            }
            RxSubHandler handler = new RxSubHandler();
            handler.subscribe(observableList, new CusSubscriber<String[]>() {
                @Override
                public void onNext(String[] data) {

                    if(data == null || newsListDataList == null) return;

                    // data[index] is taken to answer yyyyMMddList.get(index). A response that
                    // fails to parse is dropped and leaves that date uncached, so a later fetch
                    // asks for it again.
                    for (int index = 0; index < data.length; index++) {
                        try{
                            if(!TextUtils.isEmpty(data[index])){
                                VideoHitCount[] videoHitCounts = new Gson().fromJson(data[index], VideoHitCount[].class);
                                getResults().put(yyyyMMddList.get(index), videoHitCounts);
                            }
                        }catch (Exception e){

                        }
                    }
                    // Applied to the whole list with a fresh id map that now includes the new
                    // dates, so items already handled from cache are reached again only when
                    // shouldUpdateOldData is true.
                    setResultToNewsListData(tag, newsListDataList, shouldUpdateOldData);
                }

                @Override
                public void onCompleted() {
                    notifyComplete(listener);
                }

                @Override
                public void tryOnError(Throwable e) {
                    notifyComplete(listener);
                }
            });

        }catch (Exception e){
            // An exception while building the requests still releases the listener.
            notifyComplete(listener);
        }
    }

    public void setResultToNewsListData(String tag, final ArrayList<NewsListData> newsListDataList, boolean shouldUpdateOldData) {
        HashMap<String, Integer> vIdToViewCountMap = getVIdToViewCountMap();
        setResultToNewsListData(tag, vIdToViewCountMap, newsListDataList, shouldUpdateOldData);
    }

    /**
     * Returns at once when the id map is null or empty, so items stay unchecked and can be handled
     * by a later call.
     */
    public void setResultToNewsListData(String tag, HashMap<String, Integer> vIdToViewCountMap, final ArrayList<NewsListData> newsListDataList, boolean shouldUpdateOldData) {

        if(vIdToViewCountMap == null || vIdToViewCountMap.isEmpty() || !AppUtils.isValidList(newsListDataList)) return;
        try{
            for (NewsListData newsListData : newsListDataList) {
                if(!isNewsListHasValidVideo(newsListData) || newsListData.isCheckVideoViewCount() && !shouldUpdateOldData) continue;
                VideoData[] videoData = newsListData.getVideoData();
                // Keeps the largest count among the item's videos; for example, videos with counts
                // 40 and 250 give 250.
                int maxViewCount = 0;

                int len = videoData.length;
                for (int i = 0; i < len; i++) {
                    VideoData vd = videoData[i];
                    if(vd != null && !TextUtils.isEmpty(vd.getVid()) ){
                        String vid = vd.getVid();
                        if(vIdToViewCountMap.containsKey(vid)){
                            Integer value = vIdToViewCountMap.get(vid);
                            if(value != null && value > maxViewCount) maxViewCount = value;
                        };
                    }
                }

                int oldViewCount = StringManager.optInt(newsListData.getViewCount(), 0);
                // The count only rises: a stored 120 with a fetched maximum of 300 becomes "300"
                // and viewCountStr is cleared, while a stored 500 stays as it is. Items whose
                // videos have no known count keep their value but are still marked checked.
                if(oldViewCount < maxViewCount){
                    newsListData.setViewCountStr("");
                    newsListData.setViewCount(maxViewCount + "");
                }

                newsListData.setIsCheckVideoViewCount(true);
            }
        }catch (Exception e){

        }
    }

    /**
     * Flattens the date-keyed cache into video id to hit count. An id found under several dates
     * keeps whichever entry HashMap iteration reaches last. Returns null, not an empty map, when
     * nothing is cached.
     */
    public HashMap<String, Integer> getVIdToViewCountMap(){
        if(getResults() == null || getResults().isEmpty()) return null;

        HashMap<String, Integer> result = new HashMap<>();
        Set<Map.Entry<String, VideoHitCount[]>> dateToVideoHieCountMap = getResults().entrySet();
        for (Map.Entry<String, VideoHitCount[]> videoHitCountMapEntry : dateToVideoHieCountMap) {
            if(videoHitCountMapEntry == null || videoHitCountMapEntry.getValue() == null) continue;
            VideoHitCount[] videoHitCounts = videoHitCountMapEntry.getValue();

            for(VideoHitCount videoHitCount : videoHitCounts){
                if(videoHitCount == null || TextUtils.isEmpty(videoHitCount.getId())) continue;
                result.put(videoHitCount.getId(), videoHitCount.getHitCount());
            }
        }
        return result;
    }

    /**
     * Merges externally loaded counts into the cache; a date already present is replaced by the
     * new array.
     */
    public void insertResult(HashMap<String, VideoHitCount[]> videoHitCountMap){
        if(videoHitCountMap == null || videoHitCountMap.isEmpty()) return;
        getResults().putAll(videoHitCountMap);
    }

    public HashMap<String, VideoHitCount[]> getResults(){
        if(results == null) results = new HashMap<>();
        return results;
    }

    public void clear(){
        getResults().clear();
    }

    /**
     * An item qualifies when it has a video array and its view count has not been set to
     * NewsListViewCountManager.NOT_SHOW, which that class assigns to news whose count is hidden.
     */
    boolean isNewsListHasValidVideo(NewsListData newsListData){
        return newsListData != null && newsListData.getVideoData() != null
                && !AppUtils.nullToEmpty(newsListData.getViewCount()).equals(NewsListViewCountManager.NOT_SHOW);
    }

    /**
     * Wraps a single item so the list-based setResultToNewsListData can be reused for it.
     */
    ArrayList<NewsListData> createNewsList(NewsListData newsListData){
        ArrayList<NewsListData> newsListDataList = new ArrayList<>();
        newsListDataList.add(newsListData);
        return newsListDataList;
    }

    void notifyComplete(OnCompleteListener listener){
        if(listener != null) listener.onComplete();
    }

    public interface OnCompleteListener{
        void onComplete();
    }
}
