/*
 * Fills view counts into a list of news items by asking for hit counts once per distinct
 * publication date, using the domain, cut-off check and count map it inherits from
 * OdnBaseViewCountManager. fetch gathers the dates and builds one request per date. It subscribes
 * to all of them together through RxSubHandler, turns each batch of responses into the shared
 * viewCountMap, and copies the matching counts onto the items. The listener is called on
 * completion or error, or at once when there is nothing to request.
 */
package oncc.packages.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oncc.packages.http_request.CusSubscriber;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.http_request.RxSubHandler;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.jsondata.newslist.NewsListViewCount;
import oncc.packages.retrofit_api.API_NewsList_DateFolder;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OdnListViewCountManager extends OdnBaseViewCountManager {

    /**
     * Shared instance, created on the first getInstance call; getInstance checks and assigns it
     * without locking.
     */
    public static OdnListViewCountManager instance;

    public static OdnListViewCountManager getInstance(){
        if ( instance == null ) instance = new OdnListViewCountManager();
        return instance;
    }

    public void fetch(final List<NewsListData> list, final OnCompleteListener listener){
        if ( !AppUtils.isValidList(list) || TextUtils.isEmpty(getDomain()) ){
            notifyComplete(listener);
            return;
        }
        // Building the set also marks filtered-out items with "-1". An empty set means every item
        // was skipped or had no date, so the listener fires right away.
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

        // Reached only if every date string in the set was empty.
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
                // The whole response array is merged into viewCountMap, and then every item in the
                // list is updated from it.
                createViewCountMap(response);
                setNewsListData(list);
            }
        });
    }

    //set article view count
    public void setNewsListData(List<NewsListData> list){
        // Items whose article id is not in the map, or that fail the total-hit filter, keep the
        // view count they already have.
        if ( viewCountMap == null || !AppUtils.isValidList(list) ) return;
        try{
            for ( NewsListData data : list ){
                if ( data == null || TextUtils.isEmpty(data.getArticleId()) || !data.isTotalHitFilter() ) continue;
                NewsListViewCount viewCount = viewCountMap.get(data.getArticleId());
                if ( viewCount != null ) data.setViewCount(viewCount.getViewCount());
            }
        }catch (Exception e){}
    }

    /**
     * Collects distinct pubDate strings, so three items where two share a date produce two
     * requests. Items without a pubDate are left untouched. Items that fail the total-hit filter
     * or fall before the cut-off get "-1" and no request. An exception ends the loop, but the
     * partial set is still returned.
     */
    HashSet<String> createRequestSet(final List<NewsListData> list){
        if ( !AppUtils.isValidList(list) ) return null;
        HashSet<String> set = new HashSet<>();
        try{
            for ( NewsListData data : list ){
                if ( data == null || TextUtils.isEmpty(data.getPubDate()) ) continue;
                if ( !data.isTotalHitFilter() || isBeforeCutOffDate(data.getPubDate()) ){
                    data.setViewCount("-1");
                    continue;
                }
                set.add(data.getPubDate());
            }
        }catch (Exception e){}
        return set;
    }

    /**
     * Calls the listener only when one was given.
     */
    @Override
    protected void notifyComplete(OdnBaseViewCountManager.OnCompleteListener listener) {
        if ( listener != null ) listener.onComplete();
    }
}
