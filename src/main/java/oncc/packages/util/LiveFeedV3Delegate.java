/*
 * Fetches one string feed with Retrofit and RxJava, picking the source by content id. Results pass
 * through optional caller-supplied flatMap stages on the io scheduler and reach a listener on the
 * Android main thread. The setters must run before subscribe, because the stages are resolved when
 * the chain is built. setStopResponse mutes listener callbacks while the request is running, and
 * unsubscribe cancels the held subscription.
 */
package oncc.packages.util;

import android.text.TextUtils;

import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.TvConfigHelper;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.retrofit_api.API_Content;
import oncc.packages.retrofit_api.API_OntvList;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LiveFeedV3Delegate {

  Subscription sub;
  Func1<String, Observable<String>> case1FlatMap;
  Func1<String, Observable<String>> case1FlatMap2;
  Func1<String, Observable<String>> case2FlatMap;

  /**
   * Set by onCompleted or onError; from then on setStopResponse leaves isStopResponse unchanged.
   */
  boolean isComplete;
  boolean isStopResponse;

  public void setCase1FlatMap(Func1<String, Observable<String>> case1FlatMap) {
    this.case1FlatMap = case1FlatMap;
  }

  public void setCase1FlatMap2(Func1<String, Observable<String>> case1FlatMap2) {
    this.case1FlatMap2 = case1FlatMap2;
  }

  public void setCase2FlatMap(Func1<String, Observable<String>> case2FlatMap) {
    this.case2FlatMap = case2FlatMap;
  }

  /**
   * Read once per stage while subscribe builds the chain. If stopping was already requested or no
   * function was set, the stage maps any input to a single null item instead.
   */
  Func1<String, Observable<String>> getFlatMap(Func1<String, Observable<String>> flatMap) {
    if (isStopResponse || flatMap == null) {
      return s -> Observable.just(null);
    } else {
      return flatMap;
    }
  }

  /**
   * A null or empty contentId selects the live feed request with the case 2 stage and listener;
   * otherwise the content request runs through both case 1 stages in order. Either listener may be
   * null, and then its events are dropped.
   */
  public void subscribe(String contentId, ResultListener case1Listener, ResultListener case2Listener) {
    if (!TextUtils.isEmpty(contentId)) {
      sub = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getHkPushContentDomain())
          .create(API_Content.class)
          .getJsContent(contentId)
          .subscribeOn(Schedulers.io())
          .flatMap(getFlatMap(case1FlatMap))
          .flatMap(getFlatMap(case1FlatMap2))
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
              isComplete = true;
              if (!isStopResponse && case1Listener != null) {
                case1Listener.onCompleted();
              }
            }

            @Override
            public void onError(Throwable e) {
              isComplete = true;
              if (!isStopResponse && case1Listener != null) {
                case1Listener.onError(e);
              }
            }

            @Override
            public void onNext(String s) {
              if (!isStopResponse && case1Listener != null) {
                case1Listener.onNext(s);
              }
            }
          });
    } else {
      sub = RetrofitManager.getRetrofit(TvConfigHelper.DOMAIN_ONTV_LIVE)
          .create(API_OntvList.class)
          .getLiveFeed()
          .subscribeOn(Schedulers.io())
          .flatMap(getFlatMap(case2FlatMap))
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
              isComplete = true;
              if (!isStopResponse && case2Listener != null) {
                case2Listener.onCompleted();
              }
            }

            @Override
            public void onError(Throwable e) {
              isComplete = true;
              if (!isStopResponse && case2Listener != null) {
                case2Listener.onError(e);
              }
            }

            @Override
            public void onNext(String s) {
              if (!isStopResponse && case2Listener != null) {
                case2Listener.onNext(s);
              }
            }
          });
    }

  }

  /**
   * Once the request has ended the call is ignored, so the flag keeps the value it had at
   * completion.
   */
  public void setStopResponse(boolean stopResponse) {
    if (isComplete) {
      return;
    }
    isStopResponse = stopResponse;
  }

  /**
   * Nulling sub makes a second call do nothing.
   */
  public void unsubscribe() {
    if (sub != null) {
      sub.unsubscribe();
      sub = null;
    }

  }

  public interface ResultListener {
    void onCompleted();

    void onError(Throwable e);

    void onNext(String s);
  }
}
