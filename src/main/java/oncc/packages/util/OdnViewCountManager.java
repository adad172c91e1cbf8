/*
 * Looks up hit counts for articles, either for one ContentDate or for a list of news items.
 * Requests are addressed by a yyyyMMdd date string, and each response is a JSON array of counts
 * that are matched to articles by id and written back onto the caller's objects. Articles that
 * fail the total-hit filter, or are dated before the configured cut-off, are set to NOT_SHOW
 * without any request. The cut-off date and the date format are built on first use and reused, and
 * the listener is called once the request ends, whether it worked or failed.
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
import java.util.Set;

import oncc.packages.http_request.CusSubscriber;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.http_request.RxSubHandler;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.jsondata.newslist.NewsListViewCount;
import oncc.packages.retrofit_api.API_NewsList_DateFolder;
import oncc.packages.viewholder.bean.ContentDate;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OdnViewCountManager {

    /**
     * View count value that marks a count as hidden.
     */
    public final static String NOT_SHOW = "-1";
    /**
     * Parsed from the config by getCutOffDate. It stays null if parsing fails, so the next check
     * tries again.
     */
    Date cutOffDate;
    /**
     * Built by getDateFormat for the yyyyMMdd pattern.
     */
    SimpleDateFormat dateFormat;

    public void fetch(final ContentDate contentDate, final OnCompleteListener listener){
        if ( TextUtils.isEmpty(getDomain()) || contentDate == null || TextUtils.isEmpty(contentDate.getContent())
                || TextUtils.isEmpty(contentDate.getArticleId()) ){
            notifyComplete(listener);
            return;
        }
        //check the content not pass the cut off date
        if ( isBeforeCutOffDate(contentDate.getContent()) || !contentDate.isTotalHitFilter() ){
            contentDate.setViewCount(NOT_SHOW);
            notifyComplete(listener);
            return;
        }

        RetrofitManager.getRetrofit(getDomain()).create(API_NewsList_DateFolder.class)
                .getOdnHitCount(contentDate.getContent())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {notifyComplete(listener);}

                    @Override
                    public void onError(Throwable e) {
                        notifyComplete(listener);}

                    @Override
                    public void onNext(String response) {
                        try{
                            // Only the first entry whose id equals the article id is applied. A
                            // malformed or empty response throws inside the try and leaves the
                            // count unchanged.
                            NewsListViewCount[] array = new Gson().fromJson(response, NewsListViewCount[].class);
                            for( NewsListViewCount viewCount : array ){
                                if ( contentDate.getArticleId().equals(viewCount.getId()) ){
                                    contentDate.setViewCount(viewCount.getViewCount());
                                    return;
                                }
                            }
                        }catch (Exception e){}

                    }
                });
    }

    /**
     * Sends one request per distinct publication date. A failed request becomes an empty string,
     * so each date's response is handled on its own.
     */
    public void fetch(final List<NewsListData> list, final OnCompleteListener listener){
        if ( !AppUtils.isValidList(list) || TextUtils.isEmpty(getDomain()) ){
            notifyComplete(listener);
            return;
        }
        final Set<String> set = createRequestSet(list);
        if ( set == null || set.isEmpty() ){
            notifyComplete(listener);
            return;
        }
        List<Observable<String>> obList = new ArrayList<>();
        for ( String dateStr : set ){
            if ( TextUtils.isEmpty(dateStr) ) continue;
            Observable<String> ob = RetrofitManager.getRetrofit(getDomain()).create(API_NewsList_DateFolder.class)
                    .getOdnHitCount(dateStr)
                    .onErrorReturn(error -> "")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            obList.add(ob);
        }

        if ( !AppUtils.isValidList(obList) ){
            notifyComplete(listener);
            return;
        }
        new RxSubHandler().subscribe(obList, new CusSubscriber<String[]>() {
            @Override
            public void tryOnError(Throwable e) {
                notifyComplete(listener);
            }

            @Override
            public void onCompleted() {
                notifyComplete(listener);
            }

            @Override
            public void onNext(String[] response) {
                if ( response == null ) return;
                // Each element is the JSON for one date and is applied to the whole list in turn.
                // An item gets its count from whichever response contains its id, and a later
                // match overwrites an earlier one.
                for( String viewCountJson : response ){
                    setNewsListData(viewCountJson, list);
                }
            }
        });
    }

    //set article view count
    void setNewsListData(String viewCountJson, List<NewsListData> list){
        if ( !AppUtils.isValidList(list) ) return;
        try{
            HashMap<String,NewsListViewCount> map = new HashMap<>();
            NewsListViewCount[] arrayOfViewCount = new Gson().fromJson(viewCountJson, NewsListViewCount[].class);
            for ( NewsListViewCount obj : arrayOfViewCount ){
                if ( obj == null || TextUtils.isEmpty(obj.getId()) ) continue;
                map.put(obj.getId(), obj);
            }
            for ( NewsListData data : list ){
                if ( data == null || TextUtils.isEmpty(data.getArticleId()) || !data.isTotalHitFilter() ) continue;
                NewsListViewCount viewCount = map.get(data.getArticleId());
                if ( viewCount != null ) data.setViewCount(viewCount.getViewCount());
            }
        }catch (Exception e){}
    }

    /**
     * Same filtering as the list fetch: distinct pubDates are collected. Filtered items are set to
     * NOT_SHOW and left out, and items without a date are skipped.
     */
    HashSet<String> createRequestSet(final List<NewsListData> list){
        if ( !AppUtils.isValidList(list) ) return null;
        HashSet<String> set = new HashSet<>();
        try{
            for ( NewsListData data : list ){
                if ( data == null || TextUtils.isEmpty(data.getPubDate()) ) continue;
                if ( !data.isTotalHitFilter() || isBeforeCutOffDate(data.getPubDate()) ){
                    data.setViewCount(NOT_SHOW);
                    continue;
                }
                set.add(data.getPubDate());
            }
        }catch (Exception e){}
        return set;
    }

    /**
     * Also returns true when parsing or loading the cut-off fails, so such content is treated as
     * too old. A date equal to the cut-off is not before it, so it is still counted.
     */
    boolean isBeforeCutOffDate(String content){
        try{
            return getDateFormat().parse(content).before(getCutOffDate());
        }catch (Exception e){return true;}
    }

    /**
     * Throws when the config chain is null or the configured value does not parse;
     * isBeforeCutOffDate catches this.
     */
    Date getCutOffDate() throws Exception{
        if ( cutOffDate == null )
            cutOffDate = getDateFormat().parse(BasicConfigIns.getConfig().getNewsConfig().getOdnViewCountCutOff());
        return cutOffDate;
    }

    SimpleDateFormat getDateFormat(){
        if ( dateFormat == null )
            dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
        return dateFormat;
    }

    /**
     * Returns an empty string when no IP config is loaded, and fetch then finishes at once. An
     * empty configured domain is caught by the same isEmpty check.
     */
    String getDomain(){
        if ( IpConfigIns.getConfig() == null ) return "";
        return IpConfigIns.getConfig().getOdnViewCountDomain();
    }

    public void notifyComplete(OnCompleteListener listener){
        if ( listener != null ) listener.onComplete();
    }

    public interface OnCompleteListener{
        void onComplete();
    }
}
