/*
 * Keeps RxJava error handling from crashing the stream: subclasses handle errors in tryOnError,
 * and any Exception it throws is logged rather than rethrown.
 */
package oncc.packages.http_request;

import oncc.packages.util.CrashLog;

import rx.Subscriber;

public abstract class CusSubscriber<T> extends Subscriber<T> {
    @Override
    public final void onError(Throwable e) {
        try {
            tryOnError(e);
        } catch (Exception ex) {
            CrashLog.getInstance().logException(ex);
        }
    }

    public abstract void tryOnError(Throwable e);
}
