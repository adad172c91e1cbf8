/*
 * Turns the error stream of retryWhen into a retry schedule. Each error is flatMapped either to a
 * timer of delayMs, whose emission makes retryWhen resubscribe, or to an error that ends the
 * chain.
 */
package oncc.packages.http_request;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

/**
 * For retryWhen: resubscribes after delayMs, up to retries times, then passes the error on.
 */
public class ObservableRetryDelay implements Func1<Observable<? extends Throwable>, Observable<?>> {

    private final int retries;
    private final int delayMs;
    /**
     * Counts errors across every call on this instance, and nothing here resets it.
     */
    private int retryCount = 0;

    public ObservableRetryDelay(int retries, int delayMs) {
        this.retries = retries;
        this.delayMs = delayMs;
    }

    @Override
    public Observable<?> call(Observable<? extends Throwable> attempts) {
        return attempts.flatMap(new Func1<Throwable, Observable<?>>() {
            @Override
            public Observable<?> call(Throwable throwable) {
                // The count is pre-incremented. With retries 2, the first and second errors each
                // wait delayMs and retry, and the third is passed on.
                if (++retryCount <= retries) {
                    return Observable.timer(delayMs, TimeUnit.MILLISECONDS);
                }
                return Observable.error(throwable);
            }
        });
    }
}
