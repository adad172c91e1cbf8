package oncc.packages.http_request;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.FuncN;
import rx.schedulers.Schedulers;

/**
 * Runs requests on the io scheduler and delivers the results on the main thread.
 */
public class RxSubHandler {

    public <T> Subscription subscribe(Observable<T> observable, Subscriber<T> subscriber) {
        return observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Runs all requests together and delivers their responses as one array, in list order. One
     * failed request fails the whole set.
     */
    @SuppressWarnings("unchecked")
    public Subscription subscribe(List<? extends Observable> observables, Subscriber<String[]> subscriber) {
        return Observable.zip((List<Observable<?>>) observables, new FuncN<String[]>() {
                    @Override
                    public String[] call(Object... args) {
                        String[] result = new String[args.length];
                        for (int i = 0; i < args.length; i++) {
                            result[i] = (String) args[i];
                        }
                        return result;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * preExecute runs at once on the calling thread, doInBackground on the io scheduler and
     * postExecute with its result on the main thread.
     */
    public Subscription async(final AsyncCallBack callBack) {
        callBack.preExecute();
        return Observable.defer(new Func0<Observable<Object>>() {
                    @Override
                    public Observable<Object> call() {
                        return Observable.just(callBack.doInBackground());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        callBack.postExecute(o);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        callBack.postExecute(null);
                    }
                });
    }

    public interface AsyncCallBack {
        void preExecute();

        Object doInBackground();

        void postExecute(Object object);
    }
}
