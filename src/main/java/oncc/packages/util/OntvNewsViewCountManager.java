/*
 * Overwrites view counts on news items with server hit counts fetched per section and date. The
 * holder's section set supplies entries of the form section,date, and one request is made per
 * entry. All requests are combined and the listener is notified when they complete or fail. Each
 * returned count is written into the item found by article id in the holder's map. Only items
 * marked as using the total hit filter are updated.
 */
package oncc.packages.util;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;

import oncc.packages.http_request.CusSubscriber;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.http_request.RxSubHandler;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.newslist.NewsListViewCount;
import oncc.packages.jsondata.newslist.OntvNewsListJsonData;
import oncc.packages.retrofit_api.API_NewsList_DateFolder;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OntvNewsViewCountManager extends OntvNewsBaseManager<Void> {

    public OntvNewsViewCountManager(OntvNewsListDataHolder holder) {
        super(holder);
    }

    @Override
    public void fetch(OnCompleteListener listener) {
        if (getViewCountSectionSet() == null || getViewCountSectionSet().isEmpty()) {
            notifyListener(listener);
            return;
        }
        ArrayList<Observable<String>> mObservable = new ArrayList<Observable<String>>();
        // Empty entries are skipped, and an entry with no comma makes params[1] throw, which skips
        // it too; "A,B" yields section A and date B.
        for (String asdString : getViewCountSectionSet()) {
            if (TextUtils.isEmpty(asdString)) continue;
            try {
                String[] params = asdString.split(",");
                String sectionCode = params[0];
                String date = params[1];

                mObservable.add(RetrofitManager.getRetrofit(IpConfigIns.getConfig().getNewsListViewCountDomain())
                        .create(API_NewsList_DateFolder.class)
                        .getNewsListHitCount(sectionCode, date)
                        .onErrorReturn(throwable -> "")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()));
            } catch (Exception e) {
            }
        }
        // When no entry produced a request, the listener is called straight away.
        if (!AppUtils.isValidList(mObservable)) {
            notifyListener(listener);
            return;
        }

        new RxSubHandler().subscribe(mObservable, new CusSubscriber<String[]>() {

            @Override
            public void onCompleted() {
                notifyListener(listener);
            }

            @Override
            public void tryOnError(Throwable e) {
                notifyListener(listener);
            }

            @Override
            public void onNext(String[] strings) {
                if (strings == null) {
                    return;
                }
                for (String jsonString : strings) {
                    try {
                        NewsListViewCount[] newsListViewCounts = new Gson().fromJson(jsonString, NewsListViewCount[].class);
                        for (NewsListViewCount viewCount : newsListViewCounts) {
                            if (viewCount != null) {
                                if (!TextUtils.isEmpty(viewCount.getId())) {
                                    OntvNewsListJsonData newsItem = (getMap() != null) ? getMap().get(viewCount.getId()) : null;
                                    // Unlike the video count manager, this replaces the value
                                    // outright, even with a lower count.
                                    if (newsItem != null && newsItem.isTotalHitFilter()) {
                                        newsItem.setViewCount(viewCount.getViewCount());
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }
}
