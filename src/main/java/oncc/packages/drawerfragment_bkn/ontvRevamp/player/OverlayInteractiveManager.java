/*
 * Fetches the overlay interactive ad list for one video and delivers it through
 * OverlayInteractiveListener, using the same timeout-and-subscription pattern as ItvcManager.
 * download stores videoId, arms a Handler timeout taken from the configured ITVC timeout, and
 * starts one Rx chain. That chain calls the OpenX API on the configured overlay domain, parses the
 * JSON reply with Gson into OverlayInteractive objects, and stores them in result. Completion and
 * error each stop the timer, clear the shared sub and call the listener, and the timeout clears
 * sub before calling timeOut.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.player;

import android.os.Handler;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oncc.packages.core.App;
import oncc.packages.core.AppConstant;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.retrofit_api.API_OpenX;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class OverlayInteractiveManager {
    private static final String TAG = "OverlayInteractiveManager";
    /**
     * Filled only by a successful fetch and not reset by download, so a call that fetches nothing
     * passes on the list from an earlier call, or null if there was none.
     */
    private List<OverlayInteractive> result;

    private Subscription sub = null;
    private Handler handler = null;
    private Runnable rTimeOut = null;
    private int msTimeOut = 1000;
    private OverlayInteractiveListener listener = null;

    private String zoneId = AppConstant.AdValues.ITVC_ZONE_ID;
    private String videoId;

    public OverlayInteractiveManager(OverlayInteractiveListener listener) {
        this.listener = listener;

        // Bound to the constructing thread's Looper, which must exist; the timeout runs on that
        // thread.
        handler = new Handler();
        rTimeOut = new Runnable() {
            @Override
            public void run() {
                clearSub();

                // callback result
                if (OverlayInteractiveManager.this.listener != null) {
                    OverlayInteractiveManager.this.listener.timeOut();
                }
            }
        };
        msTimeOut = BasicConfigIns.getConfig().getAdConfig().getItvc_timeout();
    }

    private void startTimer() {
        stopTimer();
        handler.postDelayed(rTimeOut, msTimeOut);
    }

    private void stopTimer() {
        handler.removeCallbacks(rTimeOut);
    }

    /**
     * videoId is stored before the chain starts because processOverlayInteractiveJS reads the
     * field when the chain runs.
     */
    public void download(String videoId) {
        this.videoId = videoId;
        startTimer();
        startDownload();
    }

    public void release() {
        stopTimer();
        clearSub();
    }

    // 關閉所有 sub
    private void clearSub() {
        if (sub != null) {
            sub.unsubscribe();
            sub = null;
        }
    }

    private void startDownload() {
        clearSub();

        // just(null) only triggers the request on the io scheduler, and sub keeps the chain so the
        // timeout and release can cancel it.
        sub = Observable.just(null)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Object, Observable<String>>() {
                    @Override
                    public Observable<String> call(Object o) {
                        return processOverlayInteractiveJS();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        stopTimer();
                        clearSub();
                        onComplete();
                        if (listener != null) {
                            listener.downloadSuccess(result);
                        }
                    }

                    // A failed request or a Gson parse exception thrown inside the flatMap arrives
                    // here.
                    @Override
                    public void onError(Throwable e) {
                        stopTimer();
                        clearSub();
                        if (listener != null) {
                            listener.downloadFail();
                        }
                    }

                    @Override
                    public void onNext(String s) {
                    }
                });
    }

    /**
     * With a null or empty videoId no request is made and the chain completes at once, so
     * downloadSuccess still fires.
     */
    private Observable<String> processOverlayInteractiveJS() {
        if (videoId != null && !videoId.isEmpty()) {
            // The observeOn(mainThread) before flatMap makes the Gson parsing and the write to
            // result run on the main thread.
            return RetrofitManager.getRetrofit(IpConfigIns.getConfig().getOverlayInteractiveDomain())
                    .create(API_OpenX.class).getOverlayInteractiveAd(videoId, App.getInstance().getTimeStamp())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new Func1<String, Observable<String>>() {
                        @Override
                        public Observable<String> call(String s) {

                            OverlayInteractive[] array = new Gson().fromJson(s, OverlayInteractive[].class);
                            result = new ArrayList<>();
                            Collections.addAll(result, array);

                            return Observable.just(null);
                        }
                    });
        }
        return Observable.just(null);
    }

    private void onComplete() {

    }

    /**
     * downloadSuccess and downloadFail are called on the main thread and timeOut on the Handler's
     * thread.
     */
    public interface OverlayInteractiveListener {
        void downloadSuccess(List<OverlayInteractive> result);

        void timeOut();

        void downloadFail();
    }
}
