/*
 * Launcher runs the app's startup sequence: it records advertising info off the main thread, gets
 * runtime permissions, then calls startLauncher, which resets state, sets up AWS subscriptions and
 * clears cached configs for the version rule. It then fetches server time and the splash config
 * together, picks a cover image from them, and downloads the remaining config through
 * ConfigDownloader. When that download's continuation runs, it checks the ePaper payment return
 * link, shows consent if allowed, runs the version check, clears OBB files and removes expired
 * ePapers. The version check either shows an update dialog or calls startUserGuide, which hands
 * the launch intent to App.handleDeepLink after the configured splash delay. Every permission
 * outcome still leads to startLauncher, so a denial never blocks startup.
 */
package oncc.packages.core;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import oncc.packages.R;
import oncc.packages.amazon.AWSData;
import oncc.packages.amazon.AWSLocalStorage;
import oncc.packages.amazon.AWSManager;
import oncc.packages.epaper.EPaperCoverLogoDownloadManager;
import oncc.packages.epaper.model.Model;
import oncc.packages.frontpage.CurrentActivityAbs;
import oncc.packages.http_request.CusSubscriber;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.http_request.RxSubHandler;
import oncc.packages.instance.AddOnMenuConfigIns;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.instance.BottomTabConfigIns;
import oncc.packages.instance.BottomTabInfoConfigIns;
import oncc.packages.instance.BottomTabOrderConfigIns;
import oncc.packages.instance.CheConfigIns;
import oncc.packages.instance.CnEditorPickTypeConfigIns;
import oncc.packages.instance.CommOrderingConfigIns;
import oncc.packages.instance.DistrictMappingIns;
import oncc.packages.instance.DrawerConfigIns;
import oncc.packages.instance.EmojiGroupIns;
import oncc.packages.instance.EmojiSectionConfigIns;
import oncc.packages.instance.HkEditorPickTypeConfigIns;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.instance.LuiConfigIns;
import oncc.packages.instance.MSCodeIns;
import oncc.packages.instance.MappingTSConfigIns;
import oncc.packages.instance.SkyConfigIns;
import oncc.packages.instance.SplashScreenConfigIns;
import oncc.packages.instance.TextNewsConfigIns;
import oncc.packages.instance.TitleBarConfigIns;
import oncc.packages.instance.TopMenuConfigIns;
import oncc.packages.instance.TwEditorPickTypeConfigIns;
import oncc.packages.instance.WongConfigIns;
import oncc.packages.jsondata.config.SplashScreenConfig;
import oncc.packages.jsondata.config.basic_config.EpaperConfig;
import oncc.packages.jsondata.newslist.ServerTime;
import oncc.packages.log.CLog;
import oncc.packages.permission.PermissionCheckUtil;
import oncc.packages.retrofit_api.API_NewsList_DateFolder;
import oncc.packages.retrofit_api.API_config;
import oncc.packages.storage.OnccChannel;
import oncc.packages.storage.PrefManager_apply;
import oncc.packages.util.AppUtils;
import oncc.packages.util.BaseActivityResult;
import oncc.packages.util.ConsentFormManager;
import oncc.packages.util.EmojiSectionToEventManager;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class Launcher extends CurrentActivityAbs {

    /**
     * Both settings request codes are handled the same way in onActivityResult: returning from
     * either screen reruns initChecking.
     */
    private static final int REQ_CODE_SETTING = 9001;
    private static final int REQ_CODE_WIFI_SETTING = 9002;

    /**
     * Used only below the SDK 33 flow; startFlowAndroid13 builds its own array and does not touch
     * this field.
     */
    private String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Assigned only in initAws, and only once the "saveCountryComplete" preference reads "1".
     */
    private AWSManager _awsManager;

    /**
     * onDestroy unsubscribes this and sets it to null, so no pending config callback reaches a
     * destroyed activity.
     */
    protected Subscription _subscriptionConfig;

    /**
     * Created on the first downloadConfig call and reused by any later call.
     */
    private ConfigDownloader configDownloader;

    /**
     * showProgress looks this view up again on every call, so the stored value is always the
     * latest lookup.
     */
    private View progress;

    private String downloadLink = "";

    /**
     * Converts the configured megabytes to bytes when the activity instance is built, for example
     * 100 MB becomes 100 × 1024 × 1024 = 104,857,600 bytes.
     */
    private long minStorageSizeNeeded = BasicConfigIns.getConfig().getStorageConfig().getSufficientStorageInMb() * 1024 * 1024;
    private boolean notEnoughStorageWarning = false;

    private boolean needDownloadExFiles = false;
    private boolean needUnzipObbs = false;
    /**
     * Holds the raw yyyyMMddHHmmss server string, which is passed later to
     * Model.delete30DaysEPaper; it stays null if the server-time JSON cannot be read.
     */
    private String serverTimeJson;

    /**
     * Unsubscribing after super.onDestroy still runs before the instance is released, so config
     * callbacks stop here.
     */
    @Override
    protected void onDestroy() {
        CLog.d("apk-expansion", "onDestroy()");
        super.onDestroy();

        if (_subscriptionConfig != null) {
            _subscriptionConfig.unsubscribe();
            _subscriptionConfig = null;
        }
    }


    /**
     * getAdvertisingInfo and fetchEmojiSection do not depend on the permission result, so they run
     * alongside initChecking rather than after it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_launcher);
        getAdvertisingInfo(); //getting limit ad tracking value & Advertising Id
        initChecking();
        fetchEmojiSection();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }


    private void initChecking() {
        // Clears the App flag before any branch runs, so each pass through the checks starts from
        // the same state.
        App.getInstance().setInitTPOpened(false);

        // On SDK 33 and above the storage permission below is not requested; startFlowAndroid13
        // asks for notification and media permissions instead.
        if( AppUtils.isSdkVersion33() ){
            startFlowAndroid13();
            return;
        }

        // If the permission is missing, the request result arrives in onRequestPermissionsResult,
        // which calls startLauncher whatever the user chose.
        if (PermissionCheckUtil.hasPermission(permissions)) {
            CLog.d("apk-expansion", "granted external storage permission");
            startLauncher();
        } else {
            CLog.d("apk-expansion", "no external storage permission");
            PermissionCheckUtil.requestPermission(this, permissions);
        }
    }

    /**
     * Runs once permissions are settled: it shows the progress block, prepares state and caches,
     * then hands off to checkServerTime, where the rest of startup continues asynchronously.
     */
    private void startLauncher() {

        CLog.d("yyr-debug","startLauncher()");

        CLog.d("img-cover", "startLauncher()");

            showProgress(true);

            DimSet.reset();
            // AWS setup is skipped entirely when Google APIs are unavailable, so _awsManager stays
            // null in that case.
            if( AppUtils.isGoogleApiAvailable() ){
                initAws(new AWSData(this));
            }

            OnccChannel.setCountry("hk");

            App.getInstance().updateGlideSignature();

            // A launch intent without the "appOpenedGa" extra counts as true.
            App.getInstance().set_needAppOpenedGa(getIntent().getBooleanExtra("appOpenedGa", true));

            App.getInstance().gaAppIsOpening(this);

        // This must run before checkServerTime, because it clears SplashScreenConfigIns; running
        // it afterwards would wipe the splash config that onNext has just saved.
        clearConfigByVersion(); 

        checkServerTime();
    }

    /**
     * Builds two requests on the io scheduler with results observed on the main thread and passes
     * both to RxSubHandler. onNext reads s[0] as the server time and s[1] as the splash config,
     * matching the order in which they are added to the list.
     */
    private void checkServerTime() {
        CLog.d("yyr-debug","checkServerTime()");

        List<Observable<String>> api = new ArrayList<Observable<String>>();

        Observable<String> serverTime = RetrofitManager.getRetrofit(
                IpConfigIns.getConfig().getNewsServerTimeDomain())
                .create(API_NewsList_DateFolder.class)
                .getServerTime(App.getInstance().getTimeStampSecond())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        // get SplashScreenConfig
        Observable<String> splashScreenConfig = RetrofitManager.getRetrofit(AppConstant.ConfigValues.BASE_URL)
                .create(API_config.class)
                .getSplashScreenConfig(App.getInstance().getTimeStamp())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        api.add(serverTime);
        api.add(splashScreenConfig);

        new RxSubHandler().subscribe(api, new CusSubscriber<String[]>() {

            // Shared by onNext and updateImages; it parses both the server time and each splash
            // entry's start and end dates, so all three must use the yyyyMMddHHmmss pattern.
            private SimpleDateFormat serverFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            // A null value means no usable server time, and updateImages then shows the default
            // cover.
            private Date serverTime = null;

            @Override
            public void onNext(String[] s) {

                try{
                    // A JSON or parse failure leaves serverTime null; the splash config is still
                    // saved by the separate try block below.
                    serverTimeJson = new Gson().fromJson(s[0], ServerTime.class).getServerTime();
                    serverTime = serverFormat.parse(serverTimeJson);
                    App.getInstance().setServerTimeDate(serverTime);
                }catch(Exception ex){
                    serverTime = null;
                    CLog.d("img-cover", "server time format error");
                }

                try{
                    SplashScreenConfigIns.saveConfig(s[1]);
                } catch(Exception ex){
                    CLog.d("img-cover", "SplashScreenConfigIns.saveConfig error");
                }
            }

            // Any request error ends up here. serverTime keeps whatever onNext set earlier, and
            // downloadConfig still runs, so a network failure does not stop startup.
            @Override
            public void tryOnError(Throwable e) {
                // if fail to fetch server time
                // use default cover image
                updateImages();
                downloadConfig();
            }

            // The image update is posted to the UI thread while downloadConfig starts right away,
            // so the cover and the config download proceed independently.
            @Override
            public void onCompleted() {

                runOnUiThread(new Runnable() {
                    public void run() {
                        updateImages();
                    }
                });

                downloadConfig();
            }

            // Hides the progress block, then uses the first splash entry whose date window
            // contains the server time to pick a drawable name. If no entry matches, the name
            // stays "cover_content".
            void updateImages(){
                CLog.d("img-cover", "updateImages()");
                showProgress(false);

                try{
                    if( serverTime != null ){
                        // get SplashScreenConfig
                        String splashScreenConfig = SplashScreenConfigIns.getConfig();
                        SplashScreenConfig[] splashConfig = new Gson().fromJson(splashScreenConfig, SplashScreenConfig[].class);

                        // binding imageView
                        ImageView bgImg = findViewById(R.id.background);
                        ImageView logoImg = findViewById(R.id.imageView);

                        // init image id
                        String imageId = "cover_content";

                        // find out correct image id
                        if (splashConfig != null && splashConfig.length > 0) {
                            // An entry whose dates fail to parse is skipped through the catch, and
                            // the loop moves on to the next one.
                            for (SplashScreenConfig config : splashConfig) {
                                String startDate = config.getStartDate();
                                String endDate = config.getEndDate();
                                try{
                                    Date startTime = serverFormat.parse(startDate);
                                    Date endTime = serverFormat.parse(endDate);
                                    // The comparisons are strict: a server time equal to an
                                    // entry's start or end does not match. A match also needs both
                                    // image views to exist.
                                    if (bgImg != null && logoImg != null && serverTime.after(startTime) && serverTime.before(endTime)) {
                                        imageId = config.getImageId();
                                        break;
                                    }
                                }catch(Exception ex){
                                    ex.printStackTrace();
                                }
                            }
                        }

                        // set image
                        if (bgImg != null) {
                            bgImg.setImageResource(R.drawable.cover_background);
                        }
                        // A drawable name with no matching resource gives id 0, which the next
                        // line replaces with the default cover.
                        int resID = App.getInstance().getDrawableId(imageId);

                        resID = resID == 0 ? R.drawable.cover_content : resID;

                        if (logoImg != null) {
                            CLog.d("img-cover", "set festival image cover");
                            Glide.with(Launcher.this)
                                    .load(resID)
                                    .into(logoImg);

                        }
                    }else{
                        CLog.d("img-cover", "set default image cover");
                        ImageView logoImg = findViewById(R.id.imageView);
                        logoImg.setImageResource(R.drawable.cover_content);
                    }
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * A missing "verCode" reads as 0, so a fresh install also clears every config. After clearing,
     * the stored value becomes 372, so later launches skip this block. The ePaper logo flag is set
     * only for a stored value from 1 to 325. For example, stored 300 clears and sets the flag,
     * stored 0 clears without the flag, and stored 372 does nothing.
     */
    private void clearConfigByVersion() {
        // clear json config cache when the stored version code is older than this version
        int verCode = PrefManager_apply.getInt("verCode", 0);
        if (372 > verCode) {

            // clear cached config after version update
            BasicConfigIns.clearPref();
            DrawerConfigIns.clearPref();
            TopMenuConfigIns.clearPref();
            BottomTabConfigIns.clearPref();
            TitleBarConfigIns.clearPref();
            IpConfigIns.clearPref();
            AddOnMenuConfigIns.clearPref();
            CommOrderingConfigIns.clearPref();
            MappingTSConfigIns.clearPref();
            EmojiGroupIns.clearPref();
            HkEditorPickTypeConfigIns.clearPref();
            CnEditorPickTypeConfigIns.clearPref();
            TwEditorPickTypeConfigIns.clearPref();
            SplashScreenConfigIns.clearPref();
            DistrictMappingIns.clearPref();
            MSCodeIns.clearPref();
            TextNewsConfigIns.clearPref();

            // for oncc.epaper, should download logo next time
            if( verCode > 0 && verCode < 326 ){
                EPaperCoverLogoDownloadManager.setVersionUpgradeNeedDownload(true);
            }

            // The new version is written before the remaining clearPref calls, but all of them
            // still run in this same call.
            PrefManager_apply.putInt("verCode", 372);

                BottomTabInfoConfigIns.clearPref();
                BottomTabOrderConfigIns.clearPref();
            
                // wong config
                WongConfigIns.clearPref();

            CheConfigIns.clearPref();
            SkyConfigIns.clearPref();
            LuiConfigIns.clearPref();

            // clear emoji section config
            EmojiSectionConfigIns.clearPref();

        }
    }


    /**
     * Acts only when the country save is marked done. It may wipe the cached failed subscriptions,
     * forces the publish country to "hk", and marks a new subscription as needed if the country
     * was something else.
     */
    private void initAws(AWSData localValue) {

        CLog.d("aws-debug", "Launcher initAws(.) called");

        boolean needSubscribe = false;

        // The "saveCountryComplete" value counts as done only when it equals "1", ignoring case; a
        // missing value defaults to "0".
        android.content.SharedPreferences saveCountryStatus
                = this.getSharedPreferences("myPrefs", 0);

        String isDoneSaveCountry = saveCountryStatus
                .getString("saveCountryComplete", "0");
        boolean doneSaveCountry = isDoneSaveCountry
                .equalsIgnoreCase("1") ? true : false;

        CLog.d("aws-debug", "Launcher initAws(.) allowRetryFailSubscriptionWhenAppLaunch >> " + BasicConfigIns.getConfig().getAwsConfig().isAllowRetryFailSubscriptionWhenAppLaunch());
        CLog.d("aws-debug", "Launcher initAws(.) forceClearCachedFailSubscriptionWhenAppLaunch >> " + BasicConfigIns.getConfig().getAwsConfig().isForceClearCachedFailSubscriptionWhenAppLaunch());

        AWSLocalStorage localStorage = new AWSLocalStorage(App.getInstance().getApplicationContext());

        // Clearing the stored failed-subscription map happens before AWSManager.getInstance runs
        // below.
        if( BasicConfigIns.getConfig().getAwsConfig().isForceClearCachedFailSubscriptionWhenAppLaunch() ){
            CLog.d("aws-debug", "Launcher initAws(.) ForceClearCachedFailSubscriptionWhenAppLaunch");

            localStorage.putString("failSubscriptionJSONMap", "");
        }

        if( doneSaveCountry ){
            _awsManager = AWSManager.getInstance(this, null);
            //force to use non-plk country
            if( localValue.getAWS_pubcountrycode().equalsIgnoreCase("hk") ){
                // no need to subscribe
            } else {
                // When breaking-news subscription is on, the sections are replaced with the fixed
                // list below before subscribing.
                localValue.setAWS_pub ("hk");

                if (localValue.getAWS_bknSubscribe()) {
                    ArrayList<String> sectionFixed = new ArrayList<String>();
                    sectionFixed.add("loc");
                    sectionFixed.add("ent");
                    sectionFixed.add("fin");
                    sectionFixed.add("spt");
                    sectionFixed.add("lfs");
                    sectionFixed.add("hrs");
                    sectionFixed.add("vid");
                    localValue.setAWS_section(sectionFixed);
                }

                needSubscribe = true;
            }

            // A pending failed subscription takes priority over needSubscribe. If retrying is
            // allowed it restarts and returns; if not, no new subscription is sent on this launch.
            if (!_awsManager.anyThreadIsRunning()
                    && _awsManager.failSubscriptionExist()) {
                CLog.d("aws-debug", "Launcher initAws(.) !_awsManager.anyThreadIsRunning() && _awsManager.failSubscriptionExist()");

                if( BasicConfigIns.getConfig().getAwsConfig().isAllowRetryFailSubscriptionWhenAppLaunch() ){
                    _awsManager.restartFailSubscription();
                    return;
                }

            } else if( needSubscribe ){
                // Reached only when no failed subscription is pending, or a thread is still
                // running, and the country was just switched to "hk".
                _awsManager.subscribe(localValue.getAwsLocalValue());
            }
        }
    }

    //For ePaper
    private void downloadConfig() {

        // Passes ConfigDownloader a continuation that runs the remaining startup steps in a fixed
        // order. The version check in checkAppReleaseVersion is what finally leads to the
        // deep-link handoff.
        CLog.d("img-cover", "downloadConfig()");
        if (configDownloader == null) configDownloader = new ConfigDownloader();
        configDownloader.startDownload(new Runnable() {
            @Override
            public void run() {

                // check if app start from Huawei ePaper payment flow
                checkIfAppStartFromMSiteEpaperHuaweiFlow();

                //callUMP
                if( AppUtils.isAllowUMP() ){
                    // Consent is requested only when AppUtils allows it, before the version check
                    // can show its own dialog.
                    ConsentFormManager.getInstance().callUMP(Launcher.this);
                }

                checkAppReleaseVersion();

                // Clears OBB files on a background thread, so the steps after it do not wait for
                // it.
                clearObbFiles();

                // Errors here, such as missing ePaper config, are swallowed so the rest of the
                // continuation still runs.
                try{
                    EpaperConfig config = BasicConfigIns.getConfig().getEpaperConfig();
                    if( config.isAllowRemoveExpireEpaper()
                        && config.getePaperExpireDays() > 0 ){

                        // serverTimeJson can still be null here if the server-time request or its
                        // JSON failed.
                        Model.delete30DaysEPaper(serverTimeJson);
                    }
                }catch(Exception ex){
                }

                /*
                *   turn off AppLovin MAX Creative Debugger
                * */
                AppUtils.disableApplovinMaxCreativeDebugger();

            }
        });

    }

    /**
     * Picks the store's version number: Google Play when it is available, otherwise the
     * manufacturer store on that brand, otherwise the Google Play number. An update is offered
     * when 372 is at least the minimum and below that store version. With min 300 and store 380
     * the dialog appears; with store 372 the code goes straight to startUserGuide.
     */
    private void checkAppReleaseVersion(){
        CLog.d("app-update","checkAppReleaseVersion()");

        CLog.d("img-cover", "checkAppReleaseVersion()");

        String _packageName = BasicConfigIns.getConfig().getVersionConfig().getPackageName();
        int _minVersionAllow = BasicConfigIns.getConfig().getVersionConfig().getMinVersionAllow();
        int _googleStoreVersion = BasicConfigIns.getConfig().getVersionConfig().getGoogleStoreVersion();
        int _huaweiStoreVersion = BasicConfigIns.getConfig().getVersionConfig().getHuaweiStoreVersion();
        boolean _is_forceupdate = BasicConfigIns.getConfig().getVersionConfig().isForceUpdate();
        String _message = BasicConfigIns.getConfig().getVersionConfig().getMessage();

        boolean isUpdateAvailable = false;

        if( AppUtils.isGooglePlayStoreAvailable() ){
            if( 372 >= _minVersionAllow
                    && 372 < _googleStoreVersion ){
                isUpdateAvailable = true;
            }
        } else if( AppUtils.checkBrandOrManufacturer("huawei") ){
            if( 372 >= _minVersionAllow
                    && 372 < _huaweiStoreVersion ){
                isUpdateAvailable = true;
            }
        } else {
            if( 372 >= _minVersionAllow
                    && 372 < _googleStoreVersion ){
                isUpdateAvailable = true;
            }
        }

        if( isUpdateAvailable ){

                // Setting it non-cancelable means the dialog closes only through its buttons.
                AlertDialog.Builder alertDialogBuilder
                        = new AlertDialog.Builder(Launcher.this)
                        .setCancelable(false)
                        .setMessage(_message)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setTitle(App.getInstance().translate("軟件更新"));

                // A forced update shows only "update now". An optional one adds "later", which
                // continues to startUserGuide, so only that path keeps startup going.
                if (_is_forceupdate) {
                    alertDialogBuilder
                            .setPositiveButton(App.getInstance().translate("立即更新"),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            downloadNewVersion(_packageName);
                                            // The process is killed right after the store intent
                                            // is sent, so the app does not carry on with an old
                                            // config.
                                            android.os.Process.killProcess(android.os.Process.myPid());
                                        }
                                    });
                } else {
                    alertDialogBuilder
                            .setPositiveButton(App.getInstance().translate("立即更新"),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            downloadNewVersion(_packageName);
                                            android.os.Process.killProcess(android.os.Process.myPid());
                                        }
                                    })
                            .setNegativeButton(App.getInstance().translate("稍後更新"),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            startUserGuide();
                                        }
                                    })
                    ;
                }

                // Skipping show while the activity is finishing avoids attaching a dialog to a
                // window that is being torn down.
                if (!isFinishing()) {
                    alertDialogBuilder.show(); //prevent crash issue after activity stops
                }

        } else {
            startUserGuide();
        }

    }

    /**
     * Tries the Google Play app with a market URI first, then the manufacturer store with the same
     * URI, and finally the Play web page in a browser. Each attempt that starts returns at once; a
     * failed attempt falls through to the next, and a browser failure is silently ignored.
     */
    private void downloadNewVersion(String packageName){
        CLog.d("app-update", "downloadNewVersion(.)");

        Uri googleAppStoreUri = Uri.parse(String.format("market://details?id=%s", packageName));

        if( AppUtils.isGooglePlayStoreAvailable() ){

                // If play store is installed, open play store
                try {
                    CLog.d("app-update", "downloadNewVersion(.) try open google play store");
                    Intent intent = new Intent(Intent.ACTION_VIEW, googleAppStoreUri);
                    // Setting root package name to com.android.vending opens the
                    // Google Play app
                    // directly.
                    intent.setPackage("com.android.vending");
                    // NEW_TASK together with CLEAR_TASK starts the store in a fresh task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    return;
                } catch (Exception e) {
                    // fall back to other stores or the browser
                    CLog.d("app-update", "downloadNewVersion(.) fail to open google play store");
                    e.printStackTrace();
                }

        }


        if( AppUtils.checkBrandOrManufacturer("huawei") && AppUtils.isHuaweiAppStoreAvailable() ){

            try {
                CLog.d("app-update", "downloadNewVersion(.) try open huawei app store");
                Intent intent = new Intent(Intent.ACTION_VIEW, googleAppStoreUri);
                intent.setPackage("com.huawei.appmarket");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                return;
            } catch (Exception e) {
                CLog.d("app-update", "downloadNewVersion(.) fail to open huawei app store");
                e.printStackTrace();
            }


        }

        //external browser
        try {
            Uri webViewUri = Uri.parse(String.format("https://play.google.com/store/apps/details?id=%s", packageName));
            Intent intent = new Intent(Intent.ACTION_VIEW, webViewUri);
            startActivity(intent);
        } catch (Exception e) {
        }

    }
    /**
     * A negative configured duration becomes 0, meaning no delay; 1500 waits 1.5 seconds. The
     * Handler is created on the calling thread, which is the main thread for the dialog button and
     * the download continuation paths.
     */
    private void startUserGuide() {
        CLog.d("img-cover", "startUserGuide()");
        final int splashScreenDuration = Math.max(0, BasicConfigIns.getConfig().getNewsConfig().getSplashScreenDuration());
        CLog.d("img-cover", "splashScreenDuration > " + splashScreenDuration);

        // postDelayed, let device show splash screen longer

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CLog.d("img-cover", "App.getInstance().handleDeepLink(..) will call");
                App.getInstance().handleDeepLink(Launcher.this, getIntent());
            }
        }, splashScreenDuration);
    }

    /**
     * Does nothing if the layout has no progressBlock view. Hiding uses GONE, so the block takes
     * no space.
     */
    private void showProgress(boolean visible) {
        progress = findViewById(R.id.progressBlock);

        if (progress != null) {
            if (visible) {
                progress.setVisibility(View.VISIBLE);
            } else {
                progress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only request code 1001 is handled. A denial shows a toast and then calls startLauncher; a
     * grant or an empty result array also calls startLauncher, so startup never waits on this
     * permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        CLog.d("apk-expansion", "onRequestPermissionsResult(...) requestCode >> " + requestCode);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 1001:

                    // An empty grantResults array, as when the request is interrupted, takes the
                    // else branch without a toast.
                    if(grantResults.length>0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        AppUtils.showToast(this,
                                App.getInstance().translate(
                                        getString(R.string.no_external_storage_permission_hints)
                                ),
                                Toast.LENGTH_LONG);

                        startLauncher();

                    } else {

                        startLauncher();
                    }

                break;

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        CLog.d("apk-expansion", "requestCode > " + requestCode + ", resultCode > " + resultCode);

        // Coming back from the settings or Wi-Fi settings screen runs the permission check again
        // from the start.
        switch (requestCode){
            case REQ_CODE_SETTING:
            case REQ_CODE_WIFI_SETTING:
                initChecking();
            break;
        }

    }

    private void getAdvertisingInfo() {
        // getAdvertisingIdInfo blocks and may not run on the main thread, so it runs on the
        // AsyncTask executor.
        AsyncTask.execute(() -> {

            AdvertisingIdClient.Info idInfo = null;
            try {
                idInfo = AdvertisingIdClient.getAdvertisingIdInfo(App.getInstance());
                String advertId = idInfo.getId();
                // An empty id is not stored, so any previously saved value remains; the limit flag
                // is always written as "1" or "0".
                if(!TextUtils.isEmpty(advertId))
                    PrefManager_apply.putString("ADVERTISING_ID", advertId);
                PrefManager_apply.putString("LIMIT_AD_TRACKING", idInfo.isLimitAdTrackingEnabled() ? "1" : "0");

            } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
                e.printStackTrace();
            }
        });
    }

    private void fetchEmojiSection(){
        EmojiSectionToEventManager.getInstance().fetchMap();
    }

    private void clearObbFiles(){
        try{
            // Each step of the null check guards the next, so a missing config or storage section
            // skips clearing instead of throwing.
            if( BasicConfigIns.getConfig() != null
                    && BasicConfigIns.getConfig().getStorageConfig() != null
                    && BasicConfigIns.getConfig().getStorageConfig().isAllowClearObb() ){

                // The subscriber ignores every event; it exists only so that subscribe triggers
                // the background work.
                final Subscriber<Object> observer = new Subscriber<Object>() {

                    public void onNext(Object object) {
                    }

                    public void onError(Throwable e) {
                    }

                    public void onCompleted() {
                    }
                };


                // The flatMap runs AppUtils.clearObbFiles on the io scheduler when subscribed; no
                // result is used.
                Observable.just("")
                        .flatMap( str -> {
                            AppUtils.clearObbFiles();
                            return Observable.just(null);
                        })
                        .subscribeOn(Schedulers.io())
                        .subscribe(observer);
            }
        }catch(Exception ex){
        }
    }




    /**
     * Created as a field initializer, so it exists before onCreate runs; below SDK 33 it is null
     * and never used.
     */
    BaseActivityResult<String[], Map<String, Boolean>> permissionResultLauncher = AppUtils.isSdkVersion33() ? BaseActivityResult.registerForMutiplePermissionResult(this) : null;

    /**
     * On SDK 34 and above only the notification permission is requested; on SDK 33 the media image
     * and video permissions are added. Every path ends in exactly one startLauncher call.
     */
    private void startFlowAndroid13(){

        String[] permissions;
        boolean isAndroid14Plus = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            isAndroid14Plus = true;
        }

        if(isAndroid14Plus)
            permissions = new String[]{Manifest.permission.POST_NOTIFICATIONS};
        else
            permissions = new String[]{Manifest.permission.POST_NOTIFICATIONS,
                    Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};


        if(PermissionCheckUtil.hasPermission(permissions)){
           startLauncher();
        } else {
            if( permissionResultLauncher != null ){
                permissionResultLauncher.launch(permissions, map -> {
                    // Any false value in the result map means at least one permission was refused;
                    // the only difference is the toast shown before startLauncher.
                    if(map != null && map.containsValue(false)){
                        // some permissions were not granted
                        AppUtils.showToast(Launcher.this,
                                App.getInstance().translate(
                                        getString(R.string.no_external_storage_permission_hints)
                                ),
                                Toast.LENGTH_LONG);
                        startLauncher();
                    }else {
                        startLauncher();
                    }
                });
                // Returning here stops the fallback startLauncher below, so the launcher starts
                // only from the callback.
                return;
            }
            // Reached only when no result launcher exists, so startup goes ahead without asking.
            startLauncher();
        }
    }

    // check if app started from the Huawei ePaper payment back-to-app url
    void checkIfAppStartFromMSiteEpaperHuaweiFlow()
    {
        // Does a substring match of the launch URI against the configured return URL. A null
        // intent, data or URL sets nothing, and any exception, such as missing ePaper config, is
        // ignored.
        String url = null;
        try{
            Uri data = (getIntent() != null) ? getIntent().getData() : null;
            url = (data != null) ? data.toString() : null;

            if( !TextUtils.isEmpty(url)
                    && url.contains(BasicConfigIns.getConfig().getEpaperConfig().getHuaweiPaymentBackToAppUrl()) ){
                App.getInstance().setAppStartFromMSiteEpaperHuaweiFlow(true);
            }
        }catch(Exception ex){
        }
    }
}
