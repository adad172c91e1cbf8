/*
 * Fetches the epaper configuration in two chained requests. The first array element of the config
 * JSON supplies the publication menu path, the update-time URL and the bar timeout. That
 * update-time URL is then requested, and its epaperUpdateTime is stored. All values go into Model
 * on an IO thread, and the listener hears of success or failure on the main thread. The single
 * shared instance keeps the current subscription, so a new call cancels the one still running.
 */
package oncc.packages.epaper;

import android.content.Context;

import oncc.packages.core.App;
import oncc.packages.epaper.model.Model;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.retrofit_api.API_Epaper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AppConfigRequestManager {

    private static final String TAG = "AppConfigRequestManager";
    private static AppConfigRequestManager ourInstance = new AppConfigRequestManager();
    private Subscription sub;

    public static AppConfigRequestManager getInstance() {
        return ourInstance;
    }

    private AppConfigRequestManager() {
    }

    public interface AppConfigDownloadListener {
        void appConfigDownloaded();

        void appConfigDownloadError();
    }

    public void readConfig(Context context, AppConfigDownloadListener listener){
        // Without an epaper domain, the call returns at once and the listener is never called.
        if(IpConfigIns.getConfig().getEpaperDomain()==null || IpConfigIns.getConfig().getEpaperDomain().isEmpty()){
            return;
        }

        // Once the earlier request is cancelled, its listener gets no callback.
        if (sub != null) {
            sub.unsubscribe();
            sub = null;
        }

        sub = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getEpaperDomain())
                .create(API_Epaper.class)
                .getEpaperConfig(App.getInstance().getTimeStamp())
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        String configUrl;
                        try {
                            JSONArray jSONArrayAppconfig = new JSONArray(s);
                            // Missing keys give an empty string or 0. An empty array makes
                            // optJSONObject(0) null, and the exception that follows also ends in
                            // onError.
                            configUrl = jSONArrayAppconfig.optJSONObject(0).optString("pub_memu_path");
                            Model.setPubConfigUrl(configUrl);

                            String updateTimeUrl = jSONArrayAppconfig.optJSONObject(0).optString("update_time");
                            Model.setUpdateTimeUrl(updateTimeUrl);

                            long barTimeout = jSONArrayAppconfig.optJSONObject(0).optLong("bar_timeout");
                            Model.setBarTimeout(barTimeout);


                            // The stream continues with the update-time request, so completion
                            // waits for both requests.
                            return processUpdateTime(updateTimeUrl);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // On unparseable JSON nothing is stored, and the stream ends in onError.
                        return Observable.error(new JSONException("Invalid epaper config"));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    // The single null value emitted is ignored in onNext.
                    @Override
                    public void onCompleted() {
                        if(listener!=null)
                            listener.appConfigDownloaded();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(listener!=null)
                            listener.appConfigDownloadError();
                    }

                    @Override
                    public void onNext(String s) {
                    }
                });

    }


    private Observable<String> processUpdateTime(String updateTimeUrl) {
        return RetrofitManager.getString(Model.addTimestamp(updateTimeUrl, App.getInstance().getTimeStamp()))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        // Unreadable JSON is only printed, and null is still emitted, so
                        // readConfig reports success with the update time left unchanged.
                        try {
                            JSONObject jSONObject = new JSONObject(s);
                            String updateTime = jSONObject.optString("epaperUpdateTime");
                            Model.setUpdateTime(updateTime);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return Observable.just(null);
                    }
                });
    }

}
