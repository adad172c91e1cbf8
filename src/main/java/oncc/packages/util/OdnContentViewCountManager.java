/*
 * Fetches the ODN view count for one detail-page ContentDate and writes it into that object.
 * getContent() supplies the yyyyMMdd date that is checked against the cut-off and sent as the
 * request parameter. getArticleId() picks the matching entry out of the parsed response. Every
 * outcome, including the early exits, ends in notifyComplete, which posts an
 * OdnViewCountContentBroadCast on EventBus before calling the listener.
 */
package oncc.packages.util;

import android.text.TextUtils;

import oncc.packages.http_request.RetrofitManager;
import oncc.packages.jsondata.odn.OdnViewCountContentBroadCast;
import oncc.packages.retrofit_api.API_NewsList_DateFolder;
import oncc.packages.viewholder.bean.ContentDate;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OdnContentViewCountManager extends OdnBaseViewCountManager {
    public static OdnContentViewCountManager instance;

    /**
     * Shared instance created lazily; the field is public, so it can also be set directly.
     */
    public static OdnContentViewCountManager getInstance() {
        if(instance == null) instance = new OdnContentViewCountManager();
        return instance;
    }

    /**
     * A missing domain, content date or article id ends the call with the broadcast and the
     * listener, leaving the item unchanged.
     */
    public void fetch(final ContentDate contentDate, final OdnBaseViewCountManager.OnCompleteListener listener) {
        if(    TextUtils.isEmpty(getDomain())
                || contentDate == null
                || TextUtils.isEmpty(contentDate.getContent())
                || TextUtils.isEmpty(contentDate.getArticleId())){
            notifyComplete(listener);
            return;
        }

        // Old dates and items without the total-hit filter get NOT_SHOW instead of a request.
        if(isBeforeCutOffDate(contentDate.getContent()) || !contentDate.isTotalHitFilter()){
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
                    public void onCompleted() {
                        notifyComplete(listener);
                    }

                    @Override
                    public void onError(Throwable e) {
                        notifyComplete(listener);
                    }

                    @Override
                    public void onNext(String s) {
                        if(s == null) return;
                        // Each response replaces the whole map, so after this call it holds only
                        // this day's counts.
                        createViewCountMap(new String[]{s});
                        setContentDate(contentDate);
                    }
                });
    }

    public void setContentDate(ContentDate contentDate){
        if(viewCountMap == null || contentDate == null || TextUtils.isEmpty(contentDate.getArticleId())) return;
        try{
            // An article id absent from the map throws inside the try and leaves the item's count
            // as it was.
            String viewCount = viewCountMap.get(contentDate.getArticleId()).getViewCount();
            contentDate.setViewCount(viewCount);
        }catch (Exception e){

        }
    }

    @Override
    protected void notifyComplete(OnCompleteListener listener){
        // The broadcast goes out on every call, before the listener, whether or not a count was
        // set.
        EventBus.getDefault().post(new OdnViewCountContentBroadCast());
        if(listener != null) listener.onComplete();
    }
}
