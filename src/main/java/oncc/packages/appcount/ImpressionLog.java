/*
 * Sends a fire-and-forget request to a given tracking URL and logs only whether it finished or
 * failed. The response body is thrown away.
 */
package oncc.packages.appcount;

import java.net.URLDecoder;

import oncc.packages.core.AppConstant;
import oncc.packages.http_request.CusSubscriber;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.http_request.RxSubHandler;
import oncc.packages.log.CLog;
import oncc.packages.retrofit_api.ApiCommon;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ImpressionLog {
    private static final String TAG = "ImpressionLog";

    public static void log(String url) {
        // The URL is decoded only for the log text; the request uses it exactly as given.
        CLog.d(TAG, "take >> " + URLDecoder.decode(url));
        // The request runs on the IO scheduler and its callbacks on the main thread. DOMAIN_DUMMY
        // only picks the Retrofit instance, and the full url is passed to downloadString.
        Observable<String> observable = RetrofitManager.getRetrofit(AppConstant.CommonDomain.DOMAIN_DUMMY)
                .create(ApiCommon.class)
                .downloadString(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        new RxSubHandler().subscribe(observable, new CusSubscriber<String>() {
            @Override
            public void onCompleted() {
                CLog.d(TAG, "loaded >> " + URLDecoder.decode(url));
            }

            @Override
            public void tryOnError(Throwable e) {
                CLog.d(TAG, "loaded error >> " + URLDecoder.decode(url));
            }

            @Override
            public void onNext(String s) {

            }
        });
   }
}
