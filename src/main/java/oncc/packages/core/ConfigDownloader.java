/*
 * Three config requests are built against the config server with one shared app timestamp and
 * handed together to RxSubHandler, whose subscriber receives their bodies as a String array in the
 * order they were added. Each request turns its own failure into an empty string, so one failed
 * config does not cancel the others, and onNext saves only the non-empty bodies. The combined body
 * is split by saveCombineConfig into its named parts. The completion path and the error path both
 * end in finish, which starts the delayed configs and then runs the caller's callback.
 */
package oncc.packages.core;

import android.os.Build;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import oncc.packages.http_request.CusSubscriber;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.http_request.RxSubHandler;
import oncc.packages.instance.AddOnMenuConfigIns;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.instance.BottomTabConfigIns;
import oncc.packages.instance.BottomTabInfoConfigIns;
import oncc.packages.instance.BottomTabOrderConfigIns;
import oncc.packages.instance.DrawerConfigIns;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.instance.TextNewsConfigIns;
import oncc.packages.instance.TitleBarConfigIns;
import oncc.packages.instance.TopMenuConfigIns;
import oncc.packages.retrofit_api.API_config;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

/**
 * Downloads the main configs at launch: the domains (IpConfigV4.js), the basic config
 * (BasicConfigV1.js) and the combined config, whose parts are keyed by each *ConfigIns CONFIG_NAME.
 * Each one that arrives is stored; a failed one leaves the stored or bundled copy in use. Then the
 * delayed configs start and the callback runs on the main thread, whatever the outcome.
 */
public class ConfigDownloader {

    /**
     * The running download of this instance, kept so that a second startDownload call can cancel
     * the first before starting again.
     */
    private Subscription sub;

    public void startDownload(final Runnable callback) {
        // Unsubscribing the earlier download drops its remaining results and its callback, so only
        // the newest call saves configs and runs finish.
        if (sub != null) {
            sub.unsubscribe();
            sub = null;
        }

        API_config service = RetrofitManager.getRetrofit(AppConstant.ConfigValues.BASE_URL).create(API_config.class);
        // The same timestamp is sent with all three requests.
        String timeStamp = App.getInstance().getTimeStamp();

        // onNext reads s[0] as IpConfig, s[1] as BasicConfig and s[2] as the combined config.
        List<Observable<String>> api = new ArrayList<Observable<String>>();
        // The order of these adds fixes the indexes read in onNext; moving a line changes which
        // config each body is saved as.
        api.add(service.getIpConfig(timeStamp).onErrorReturn(emptyOnError()));
        api.add(service.getBasicConfig("372", String.valueOf(Build.VERSION.SDK_INT), Build.VERSION.RELEASE,
                App.getInstance().getUPDD(), timeStamp).onErrorReturn(emptyOnError()));
        api.add(service.getCombineConfig("372", timeStamp).onErrorReturn(emptyOnError()));

        sub = new RxSubHandler().subscribe(api, new CusSubscriber<String[]>() {
            @Override
            public void onNext(String[] s) {
                // TextUtils.isEmpty also treats null as empty, so a failed or missing body leaves
                // that config's stored copy untouched.
                if (!TextUtils.isEmpty(s[0])) {
                    IpConfigIns.saveConfig(s[0]);
                }
                if (!TextUtils.isEmpty(s[1])) {
                    BasicConfigIns.saveConfig(s[1]);
                }
                if (!TextUtils.isEmpty(s[2])) {
                    saveCombineConfig(s[2]);
                }
            }

            @Override
            public void tryOnError(Throwable e) {
                // A failure of the combined stream still goes through finish, so the caller is
                // still called back and the delayed configs still start.
                finish(callback);
            }

            @Override
            public void onCompleted() {
                finish(callback);
            }
        });
    }

    /**
     * Used by each request so that its error becomes an empty body instead of ending the whole
     * combined stream; the Throwable itself is dropped.
     */
    private Func1<Throwable, String> emptyOnError() {
        return new Func1<Throwable, String>() {
            @Override
            public String call(Throwable throwable) {
                return "";
            }
        };
    }

    /**
     * A part missing from the combined config keeps its stored copy.
     */
    private void saveCombineConfig(String json) {
        // optString returns an empty string for a missing key, which is what the isEmpty checks
        // skip. A body that is not valid JSON saves nothing, and an exception partway through
        // keeps the parts saved before it and skips the rest.
        try {
            JSONObject combine = new JSONObject(json);
            String part;
            if (!(part = combine.optString(DrawerConfigIns.CONFIG_NAME)).isEmpty()) DrawerConfigIns.saveConfig(part);
            if (!(part = combine.optString(TopMenuConfigIns.CONFIG_NAME)).isEmpty()) TopMenuConfigIns.saveConfig(part);
            if (!(part = combine.optString(TitleBarConfigIns.CONFIG_NAME)).isEmpty()) TitleBarConfigIns.saveConfig(part);
            if (!(part = combine.optString(BottomTabConfigIns.CONFIG_NAME)).isEmpty()) BottomTabConfigIns.saveConfig(part);
            if (!(part = combine.optString(BottomTabInfoConfigIns.CONFIG_NAME)).isEmpty()) BottomTabInfoConfigIns.saveConfig(part);
            if (!(part = combine.optString(BottomTabOrderConfigIns.CONFIG_NAME)).isEmpty()) BottomTabOrderConfigIns.saveConfig(part);
            if (!(part = combine.optString(AddOnMenuConfigIns.CONFIG_NAME)).isEmpty()) AddOnMenuConfigIns.saveConfig(part);
            if (!(part = combine.optString(TextNewsConfigIns.CONFIG_NAME)).isEmpty()) TextNewsConfigIns.saveConfig(part);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void finish(Runnable callback) {
        // The delayed download is started before the callback runs, so a callback that throws
        // cannot stop it.
        DelayConfigDownloader.getInstance().startDownload();
        callback.run();
    }
}
