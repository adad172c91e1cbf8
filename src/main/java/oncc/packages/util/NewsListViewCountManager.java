/*
 * Loads article view counts for a news list or a detail page from a hit-count endpoint that is
 * queried by date and section, on a host taken from IpConfigIns. The list fetch groups items into
 * sets of yyyyMMdd dates per section and drops dates already requested earlier. It sends one
 * request for each remaining pair through RxSubHandler, merges the parsed results into
 * viewCountMap by article id and copies matching counts into the items. Items published before the
 * configured cut-off, or lacking the total-hit filter, are marked NOT_SHOW instead. viewCountMap
 * and lastRequestMap persist across calls on one instance until refresh(), and the early exits and
 * the end of each request call the listener with viewCountMap.
 */
package oncc.packages.util;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import oncc.packages.http_request.CusSubscriber;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.http_request.RxSubHandler;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.content.ContentData;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.jsondata.newslist.NewsListViewCount;
import oncc.packages.retrofit_api.API_NewsList_DateFolder;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/*
* 新聞列表 觀看次數
*
* 用法是 fetch
*
* */
public class NewsListViewCountManager {

    /**
     * Maps article id to its fetched count. It is filled only by the list fetch and kept between
     * calls, so later lists can reuse counts without new requests.
     */
    HashMap<String, NewsListViewCount> viewCountMap = new HashMap<>();  // 儲存全部數據

    /**
     * Maps a section to the yyyyMMdd dates already requested for it. It is updated only when a
     * batch completes, so dates from a batch that errors are asked for again next time. Dates
     * whose request fell back to an empty response are still recorded and are requested again only
     * after refresh().
     */
    HashMap<String, Set<String>> lastRequestMap = new HashMap<>();      // 儲存上次 request param

    /**
     * Publication dates arrive as yyyy-MM-dd HH:mm:ss and are turned into the yyyyMMdd form used
     * by the endpoint and the cut-off config. Both formats are created lazily and reused.
     */
    SimpleDateFormat pubDateFormat;
    SimpleDateFormat localDateFormat;

    Date cutOffDate;    // news published before this date get no view count

    public static final String NOT_SHOW = "-1"; // 不顯示觀看次數

    public interface OnCompleteListener{
        void onComplete(HashMap<String, NewsListViewCount> viewCountMap);
    }

    /* 詳細頁 */
    public void fetch(ContentData contentData, final OnCompleteListener listener) {
        // Needs a pub date, a section and a configured domain; if any is missing, the listener is
        // told without touching the item's view count.
        if(   contentData == null
                || TextUtils.isEmpty(contentData.getPubDate())
                || TextUtils.isEmpty(contentData.getSection())
                || TextUtils.isEmpty(getDomain())){
            notifyComplete(listener);
            return;
        }

        // Old articles and articles without the total-hit filter get NOT_SHOW, so the count is
        // hidden instead of fetched.
        if(isBeforeCutOffDate(contentData.getPubDate()) || !contentData.isTotalHitFilter()){
            contentData.setViewCount(NOT_SHOW);
            notifyComplete(listener);
            return;
        }

        String pubDate = contentData.getPubDate();
        String requestDate = "";
        try {
            // A pub date that fails to parse leaves requestDate empty, and the check below then
            // ends the call with no request and no NOT_SHOW.
            requestDate = getLocalDateFormat().format(getPubDateFormat().parse(pubDate));
        } catch (Exception e) {
        }

        if(TextUtils.isEmpty(requestDate)){
            notifyComplete(listener);
            return;
        }

        // Commas are stripped from the section in the same way as in createRequestMap, so both
        // paths send the same section value.
        String section = contentData.getSection().replace(",", "");

        RetrofitManager.getRetrofit(getDomain()).create(API_NewsList_DateFolder.class)
                .getNewsListHitCount(requestDate, section)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        notifyComplete(listener);
                    }

                    @Override
                    public void onError(Throwable e) {
                        notifyComplete(listener);
                    }

                    @Override
                    public void onNext(String data) {
                        try {
                            // The response is a JSON array covering the whole section and day, and
                            // only the entry whose id equals this article's id is used. A parse
                            // failure or a missing article id is swallowed and leaves the count
                            // unchanged. These counts are not stored in viewCountMap.
                            NewsListViewCount[] newsListViewCounts = new Gson().fromJson(data, NewsListViewCount[].class);

                            for(NewsListViewCount viewCount : newsListViewCounts){
                                if(contentData.getArticleId().equals(viewCount.getId())){
                                    contentData.setViewCount(viewCount.getViewCount());
                                    break;
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /* 列表頁 */
    public void fetch(final List<NewsListData> newsListData, final OnCompleteListener listener) {
        // An empty list or a missing domain ends the call at once, passing on the counts gathered
        // so far.
        if(!AppUtils.isValidList(newsListData) || TextUtils.isEmpty(getDomain())){
            notifyComplete(listener);
            return;
        }

        // Building the map also marks out-of-range items NOT_SHOW as a side effect, even when the
        // method then returns without a request.
        final HashMap<String, Set<String>> requestMap = createRequestMap(newsListData);
        if (requestMap == null || requestMap.isEmpty()) {
            notifyComplete(listener);
            return;
        }
        ArrayList<Observable<String>> list = new ArrayList<>();
        for (HashMap.Entry<String, Set<String>> entry : requestMap.entrySet()) {
            String section = entry.getKey();
            Set<String> dateSet = entry.getValue();
            if(TextUtils.isEmpty(section) || dateSet == null){
                continue;
            }

            /*
            * remove addressed dates to avoid repeated request
            * */
            if( lastRequestMap != null && lastRequestMap.get(section) != null)
                dateSet.removeAll(lastRequestMap.get(section));

            // dateSet was trimmed in place above, so the same sets later passed to
            // saveLastRequestMap hold only the dates requested in this batch.
            for(String date : dateSet){
                if(TextUtils.isEmpty(date)){
                    continue;
                }

                // Each failure becomes an empty string, so one date's error does not abort the
                // rest; saveResultToViewCountMap ignores the empty result.
                Observable<String> observable = RetrofitManager.getRetrofit(getDomain()).create(API_NewsList_DateFolder.class)
                        .getNewsListHitCount(date, section)
                        .onErrorReturn(new Func1<Throwable, String>() {
                            @Override
                            public String call(Throwable throwable) {
                                return "";
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
                list.add(observable);
            }
        }

        // When every date has already been requested, counts are copied from viewCountMap alone.
        if(!AppUtils.isValidList(list)){
            setNewsListData(newsListData);
            notifyComplete(listener);
            return;
        }

        RxSubHandler rxSubHandler = new RxSubHandler();
        rxSubHandler.subscribe(list, new CusSubscriber<String[]>() {
            @Override
            public void tryOnError(Throwable e) {
                notifyComplete(listener);
            }

            @Override
            public void onCompleted() {
                // Dates are marked as done only after a full batch, so tryOnError leaves them
                // eligible for the next fetch.
                saveLastRequestMap(requestMap);
                notifyComplete(listener);
            }

            @Override
            public void onNext(String[] data) {
                if(data != null){
                    for (String item : data) {
                        saveResultToViewCountMap(item);
                    }
                }

                // Counts go only to items whose id appears in viewCountMap; other items keep their
                // current value.
                setNewsListData(newsListData);
            }
        });
    }

    /**
     * Returns null only for an empty list, and otherwise a map that may be empty. For example,
     * three items in one section, two of them from the same day, give one key with a set of two
     * dates.
     */
    HashMap<String, Set<String>> createRequestMap(List<NewsListData> newsListData){
        if(!AppUtils.isValidList(newsListData)) return null;
        // Key - section
        // Value - request dates
        HashMap<String, Set<String>> dateToSectionMap = new HashMap<>();

        try{
            for (NewsListData data : newsListData) {
                /*
                * 新聞: 不是 新聞列表 的, 不用[顯示觀看次數]
                * */
                if (    data == null
                        || TextUtils.isEmpty(data.getPubDate())
                        || TextUtils.isEmpty(data.getSection())
                        || data.getType() == 110
                        || data.getType() == 200
                        || data.getType() == 155) continue;

                /*
                * 新聞: 過了截數日期 / 無 totalHit filter 不用[顯示觀看次數]
                * */
                if(!data.isTotalHitFilter() || isBeforeCutOffDate(data.getPubDate())){
                    // Excluded items get NOT_SHOW right here, and NewsListVideoViewCountManager
                    // also checks for that value.
                    data.setViewCount(NOT_SHOW);
                    continue;
                }

                try{
                    String section = data.getSection().replace(",", "");

                    Set<String> datesForSection = dateToSectionMap.get(section);
                    // The set is created the first time a section appears and is put back below,
                    // so the dates from every item of that section collect in one set.
                    if(datesForSection == null){
                        datesForSection = new HashSet<>();
                    }

                    // A parse failure is caught for each item separately, so one bad date only
                    // drops that item from the request.
                    String date = getLocalDateFormat().format(getPubDateFormat().parse(data.getPubDate()));
                    if(!TextUtils.isEmpty(date)){
                        datesForSection.add(date);
                    }

                    dateToSectionMap.put(section, datesForSection);
                }catch (Exception e){
                }
            }
        }catch (Exception e){

        }

        return dateToSectionMap;
    }

    /**
     * For a section seen for the first time, the set from requestMap itself is stored, so later
     * addAll calls for that section grow that same set object.
     */
    void saveLastRequestMap(HashMap<String, Set<String>> requestMap){
        if(lastRequestMap == null || requestMap == null) return;

        Set<Map.Entry<String, Set<String>>> sectionToDateSet = requestMap.entrySet();
        for (Map.Entry<String, Set<String>> entry : sectionToDateSet) {
            String section = entry.getKey();
            Set<String> dateSet = entry.getValue();
            if(TextUtils.isEmpty(section) || dateSet == null || dateSet.isEmpty() ) continue;

            if(lastRequestMap.get(section) == null){
                lastRequestMap.put(section, dateSet);
            }else{
                lastRequestMap.get(section).addAll(dateSet);
            }
        }
    }

    /**
     * Gson parses a JSON array of counts, and an empty or unparsable response ends in the catch.
     * Parsed entries are stored by id, replacing any earlier count for the same article.
     */
    void saveResultToViewCountMap(String data){
        try {
            NewsListViewCount[] newsListViewCounts = new Gson().fromJson(data, NewsListViewCount[].class);
            for(NewsListViewCount viewCount : newsListViewCounts){
                if(viewCount == null || TextUtils.isEmpty(viewCount.getId())) continue;
                viewCountMap.put(viewCount.getId(), viewCount);
            }
        } catch (Exception e) {
        }
    }

    void setNewsListData(List<NewsListData> newsListData){
        if(!AppUtils.isValidList(newsListData)) return;
        for (NewsListData data : newsListData) {
            // Items without the total-hit filter are skipped, so a NOT_SHOW already set on them is
            // never overwritten.
            if (data == null || TextUtils.isEmpty(data.getArticleId()) || !data.isTotalHitFilter()) continue;
            NewsListViewCount viewCount = viewCountMap != null ? viewCountMap.get(data.getArticleId()) : null;
            if (viewCount != null){
                data.setViewCount(viewCount.getViewCount());
            }
        }
    }

    /**
     * An empty domain, including when no IP config is loaded, makes both fetch methods return
     * without a request.
     */
    String getDomain() {
        return IpConfigIns.getConfig() != null ? IpConfigIns.getConfig().getNewsListViewCountDomain() : "";
    }

    /**
     * Parsed once from config in yyyyMMdd form and cached. If parsing fails it stays null, and
     * parsing is tried again on the next call.
     */
    Date getCutOffDate(){
        try {
            if (cutOffDate == null) {
                cutOffDate = getLocalDateFormat().parse(BasicConfigIns.getConfig().getNewsConfig().getViewCountCutOff());
            }
        } catch (Exception e) {
        }

        return cutOffDate;
    }

    /**
     * The pub date keeps its time while the cut-off is midnight of its day, so anything published
     * on the cut-off day is not before it. A parse error or a null cut-off (Date.before(null)
     * throws) returns true, so the item is hidden rather than shown.
     */
    boolean isBeforeCutOffDate(String date) {
        try {
            Date checkDate = getPubDateFormat().parse(date);
            Date cutOffDate = getCutOffDate();
            return checkDate.before(cutOffDate);
        } catch (Exception e) {
            // default to make no results shown
            return true;
        }
    }

    SimpleDateFormat getPubDateFormat(){
        if(pubDateFormat == null)
            pubDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);

        return pubDateFormat;
    }

    SimpleDateFormat getLocalDateFormat(){
        if(localDateFormat == null)
            localDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);

        return localDateFormat;
    }

    /**
     * Clears both caches, so the next list fetch requests every date again.
     */
    public void refresh(){
        if(lastRequestMap != null) lastRequestMap.clear();
        if(viewCountMap != null) viewCountMap.clear();
    }

    /**
     * The listener receives the manager's own map, so later fetches and refresh() change what it
     * holds.
     */
    public void notifyComplete(final OnCompleteListener listener){
        if(listener != null){
            listener.onComplete(viewCountMap);
        }
    }
}
