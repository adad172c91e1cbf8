/*
 * Downloads seven remote configuration texts in one Rx chain and saves each non-empty response
 * into its own config holder. startDownload cancels any earlier chain, then on an io thread builds
 * one Observable per config, merges them with flatMap and gathers every emission with toList. The
 * subscriber ignores the outcome because saving happens inside each source's doOnNext. Each source
 * first wipes its stored config when the stored version code is below the fixed current one. It
 * also turns any request error into an empty string, so a failed download stores nothing and does
 * not end the chain for the others.
 */
package oncc.packages.core;

import android.text.TextUtils;

import java.util.List;

import oncc.packages.R;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.TvConfigHelper;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.instance.CommOrderingConfigIns;
import oncc.packages.instance.DistrictMappingIns;
import oncc.packages.instance.EmojiGroupIns;
import oncc.packages.instance.HkEditorPickTypeConfigIns;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.instance.MSCodeIns;
import oncc.packages.instance.MappingTSConfigIns;
import oncc.packages.instance.OntvChannelMapIns;
import oncc.packages.log.CLog;
import oncc.packages.retrofit_api.API_CommList;
import oncc.packages.retrofit_api.API_Content;
import oncc.packages.retrofit_api.API_ConvertTS;
import oncc.packages.retrofit_api.API_TopTenNews;
import oncc.packages.retrofit_api.API_config;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.storage.PrefManager_apply;

import retrofit2.Retrofit;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DelayConfigDownloader {

    private static DelayConfigDownloader instance;

    /**
     * Handle of the running download chain, kept so that a new startDownload call can cancel the
     * previous one first.
     */
    private Subscription sub;

    /**
     * Lazily creates the shared instance on first call; later calls return the same object, so sub
     * is shared by all callers.
     */
    public static DelayConfigDownloader getInstance() {
        if (instance == null)
            instance = new DelayConfigDownloader();
        return instance;
    }

    /**
     * 下載再下載的config
     */
    public void startDownload() {
        // Unsubscribing first leaves only the latest call's chain running.
        if (sub != null) {
            sub.unsubscribe();
            sub = null;
        }

        // Starting from a single dummy item makes the builders below run inside flatMap on an io
        // thread rather than on the caller's thread, including their preference clearing and
        // Retrofit setup.
        sub = Observable.just("")
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Observable<String>>>() {
                    @Override
                    public Observable<Observable<String>> call(String s) {
                        // Emits the seven config observables as items; oTsMapping may contribute
                        // an already-finished empty observable instead of a request.
                        return Observable.just(
                                oDistrictMapping(),
                                oMsErrCode(),
                                oCommOrderingConfig(),
                                oEmojiGroupObj_hk(),
                                oHkEditorPickTypeObj(),
                                oOntvSectionMap(),
                                oTsMapping()
                        );
                    }
                })
                .flatMap(new Func1<Observable<String>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<String> stringObservable) {
                        // Flattening subscribes to each config observable and merges their
                        // strings; toList then emits one list only after every source has
                        // completed.
                        return stringObservable;
                    }
                })
                .toList()
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<List<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Request failures are already turned into empty strings inside each source,
                    // so only other failures end up here, such as an exception thrown while
                    // building a source or while saving a response.
                    @Override
                    public void onError(Throwable e) {

                    }

                    // The merged list is not used, since each source already saved its own data in
                    // doOnNext.
                    @Override
                    public void onNext(List<Object> objects) {

                    }
                });

    }

    /**
     * Resolves a string resource through the application instance, and throws a
     * NullPointerException with a message when there is none; inside the chain that exception
     * reaches onError.
     */
    private String getString(int sid) {
        if (App.getInstance() != null)
            return App.getInstance().getString(sid);
        else
            throw new NullPointerException("application is null");
    }

    /**
     * True when the fixed value 372 is greater than the number stored under verCode, which
     * defaults to 0. With nothing stored it returns true; a stored 371 gives true and a stored 372
     * gives false. Both sides are parsed back from strings before the comparison.
     */
    private boolean isVersionUpdate() {
        String currentVersion = "372";
        String preferencesVersion = String.valueOf(PrefManager_apply.getInt("verCode", 0));
        return Integer.parseInt(currentVersion) > Integer.parseInt(preferencesVersion);
    }

    /**
     * 翻譯做轉換
     */
    private Observable<String> oDistrictMapping() {
        // On a version change the old saved mapping is cleared before downloading, so a failed or
        // empty response leaves nothing from the older version.
        if (isVersionUpdate()) {
            DistrictMappingIns.clearPref();
        }
        Retrofit retrofit_mapping = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getHkCountryMapDomain());
        API_config mapping_service = retrofit_mapping.create(API_config.class);
        Observable<String> mappingObb = mapping_service.getDistrictMapping(App.getInstance().getTimeStamp())
                .onErrorReturn(new Func1<Throwable, String>() {
                    @Override
                    public String call(Throwable throwable) {
                        return "";
                    }
                })
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        // Only a non-empty body is saved. The empty fallback from a failure leaves
                        // the stored config as it was, or cleared if the version check cleared it.
                        if (!TextUtils.isEmpty(s)) {
                            CLog.d("yyr-debug", "DistrictMappingIns.saveConfig(s) will call");
                            DistrictMappingIns.saveConfig(s);
                        }
                    }
                });

        return mappingObb;
    }

    /**
     * 召會錯誤代碼
     */
    private Observable<String> oMsErrCode() {
        if (isVersionUpdate()) {
            MSCodeIns.clearPref();
        }
        // Unlike the other sources, this one uses the fixed base URL constant instead of a domain
        // from IpConfigIns.
        Retrofit retrofit = RetrofitManager.getRetrofit(AppConstant.ConfigValues.BASE_URL);
        API_config service = retrofit.create(API_config.class);
        Observable<String> oCodeError = service.getMembershipMsgCode(App.getInstance().getTimeStamp())
                .onErrorReturn(new Func1<Throwable, String>() {
                    @Override
                    public String call(Throwable throwable) {
                        return "";
                    }
                })
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        if (!TextUtils.isEmpty(s)) {
                            MSCodeIns.saveConfig(s);
                        }
                    }
                });

        return oCodeError;
    }

    /**
     * 下載置頂順序
     */
    private Observable<String> oCommOrderingConfig() {
        if (isVersionUpdate()) {
            CommOrderingConfigIns.clearPref();
        }
        // The domain comes from a string resource through getString, so this source needs the
        // application instance to exist.
        Retrofit retrofit = RetrofitManager.getRetrofit(getString(R.string.APP_CONFIG_DOMAIN));
        API_CommList _service = retrofit.create(API_CommList.class);

        Observable<String> obBkn = _service.getHkSortList(App.getInstance().getTimeStamp())
                .onErrorReturn(new Func1<Throwable, String>() {
                    @Override
                    public String call(Throwable throwable) {
                        return "";
                    }
                })
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        if (!TextUtils.isEmpty(s))
                            CommOrderingConfigIns.saveConfig(s);
                    }
                });

        return obBkn;
    }

    private Observable<String> oEmojiGroupObj_hk() {
        if (isVersionUpdate()) {
            EmojiGroupIns.clearPref();
        }
        Retrofit retrofit = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getHkContentDomain());
        API_Content api_content = retrofit.create(API_Content.class);
        Observable<String> oEmojiGroupHk = api_content.getEmojiGroup(App.getInstance().getTimeStamp())
                .onErrorReturn(new Func1<Throwable, String>() {
                    @Override
                    public String call(Throwable throwable) {
                        return "";
                    }
                })
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        // Saved with the region key hk; this class requests no other region.
                        if (!TextUtils.isEmpty(s))
                            EmojiGroupIns.saveConfig(s, "hk");
                    }
                });
        return oEmojiGroupHk;
    }

    /**
     * 下載文章分享頁的編輯精選分類配置（香港地區才會有）
     */
    private Observable<String> oHkEditorPickTypeObj(){
        if (isVersionUpdate()) {
            HkEditorPickTypeConfigIns.clearPref();
        }
        Retrofit retrofit = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getHkEditorPickDomain());
        API_TopTenNews service = retrofit.create(API_TopTenNews.class);

        Observable<String> ob = service.getContentEditorPickType(App.getInstance().getTimeStamp())
                .onErrorReturn(new Func1<Throwable, String>() {
                    @Override
                    public String call(Throwable throwable) {
                        return "";
                    }
                })
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        if (!TextUtils.isEmpty(s)) {
                            CLog.d("yyr-debug","HkEditorPickTypeConfigIns.saveConfig(s) will call");
                            HkEditorPickTypeConfigIns.saveConfig(s);
                        }
                    }
                });
        return ob;
    }

    private Observable<String> oOntvSectionMap() {
        if (isVersionUpdate()) {
            OntvChannelMapIns.clearPref();
        }
        // The domain is TvConfigHelper's constant rather than a value from IpConfigIns.
        Retrofit retrofit_mapping = RetrofitManager.getRetrofit(TvConfigHelper.DOMAIN_ONTV_LIVE);
        API_config mapping_service = retrofit_mapping.create(API_config.class);
        Observable<String> mappingObb = mapping_service.getOntvSectionMap(App.getInstance().getTimeStamp())
                .onErrorReturn(new Func1<Throwable, String>() {
                    @Override
                    public String call(Throwable throwable) {
                        return "";
                    }
                })
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        if (!TextUtils.isEmpty(s)) {
                            OntvChannelMapIns.saveConfig(s);
                        }
                    }
                });

        return mappingObb;
    }

    private Observable<String> oTsMapping() {
        // For Hong Kong Chinese nothing is fetched or cleared. A single empty string is returned,
        // which saves nothing but still adds one item to the merged list.
        if (OnccLanguage.isZhHk())
            return Observable.just("");

        if (isVersionUpdate()) {
            MappingTSConfigIns.clearPref();
        }

        Retrofit retrofit_mapping = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getTsChineseDomain());
        API_ConvertTS mapping_service = retrofit_mapping.create(API_ConvertTS.class);
        Observable<String> mappingObb = mapping_service.getTSMapping(App.getInstance().getTimeStamp())
                .onErrorReturn(new Func1<Throwable, String>() {
                    @Override
                    public String call(Throwable throwable) {
                        return "";
                    }
                })
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        if (!TextUtils.isEmpty(s)) {
                            MappingTSConfigIns.saveConfig(s);
                        }
                    }
                });

        return mappingObb;

    }


}
