package oncc.packages.http_request;

import android.os.Handler;
import android.os.Looper;

import com.news.on.BuildConfig;

import java.util.HashMap;
import java.util.Map;

import oncc.packages.retrofit_api.ApiCommon;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * One Retrofit per base URL, all on the shared OkHttp client. Bodies come back as plain text
 * (scalars first), and calls return RxJava 1 Observables. Enqueued calls answer on the main thread,
 * as Retrofit does on a phone.
 */
public class RetrofitManager {

    /**
     * Base for calls that pass a full URL with @Url.
     */
    public static final String DEFAULT_BASE_URL = BuildConfig.CONFIG_SERVER;

    private static final Map<String, Retrofit> retrofitMap = new HashMap<>();

    public static synchronized Retrofit getRetrofit(String baseUrl) {
        Retrofit retrofit = retrofitMap.get(baseUrl);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(OkHttpClientManager.getClientInstance())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
            retrofitMap.put(baseUrl, retrofit);
        }
        return retrofit;
    }

    /**
     * GET of a full URL; the caller picks the schedulers.
     */
    public static Observable<String> getString(String url) {
        return getRetrofit(DEFAULT_BASE_URL).create(ApiCommon.class).downloadString(url);
    }

    /**
     * GET of a full URL, fetched on io and delivered on the main thread.
     */
    public static Observable<String> getFullLinkObs(String url) {
        return getString(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
