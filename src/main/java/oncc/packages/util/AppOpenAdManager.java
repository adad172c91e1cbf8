/*
 * Manages one app-open ad at a time. loadAd preloads an ad into memory, and showAdIfAvailable
 * shows it on the current activity when remote config and the current screen allow it. The dismiss
 * and show-failure callbacks clear the ad and start the next preload. The caller's listener is
 * notified whenever a call ends without showing, and after dismissal or a failed show once showing
 * has begun. The in-memory show flag is mirrored into shared preferences. The last show time and
 * the last ad-server response time are persisted as epoch-millisecond strings, and the period
 * checks read them back.
 */
package oncc.packages.util;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

import oncc.packages.core.App;
import oncc.packages.core.AppConstant;
import oncc.packages.core.FullScreenToggleListener;
import oncc.packages.core.Launcher;
import oncc.packages.custom_view.adController.transpage.TranspageActivity;
import oncc.packages.custom_view.adController.transpage.VideoTranspageActivity;
import oncc.packages.drawerfragment_bkn.memberShip.MemberBaseActivity;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.ZoomImageGalleryActivity;
import oncc.packages.drawerfragment_setting.AdvSettingFragment;
import oncc.packages.drawerfragment_setting.ReportSettingFragment;
import oncc.packages.drawerfragment_setting.SettingFragment;
import oncc.packages.drawerfragment_setting.WebViewActivity;
import oncc.packages.drawerfragment_webview.WebViewFragment;
import oncc.packages.epaper.BaseEpaperActivity;
import oncc.packages.epaper.EPaperLargePageActivity;
import oncc.packages.epaper.EPaperMainFragment;
import oncc.packages.epaper.EPaperPageActivity;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.storage.PrefManager_commit;
import oncc.packages.tutorial_page.StartPageChangeLocationActivity;
import oncc.packages.tutorial_page.UserGuideActivity;

public class AppOpenAdManager {

    static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    //Prefs Key
    public static final String PREF_IS_SHOWING_OPEN_AD = "PREF_IS_SHOWING_OPEN_AD";
    /**
     * Stored by saveLastShowAdTime as a decimal epoch-millisecond string and parsed back in
     * wasMoreThanLastShowAdPeriod.
     */
    static final String PREF_LAST_AD_SHOW_TIME = "PREF_LAST_AD_SHOW_TIME";
    /**
     * Stored by the static saveRequestAdServerResponseTime and read by the static
     * wasMoreThanLastAdServerReponseTime, so neither needs an instance.
     */
    static final String PREF_LAST_REQUEST_AD_SERVER_RESPONSE_TIME = "PREF_LAST_REQUEST_AD_SERVER_RESPONSE_TIME";



    /**
     * Set only by a successful load and cleared on dismiss or show failure; it counts as usable
     * only while isAdAvailable also accepts its age.
     */
    AppOpenAd appOpenAd = null;
    /**
     * Keeps at most one AppOpenAd.load in flight; it is cleared on success, on failure and when
     * load throws.
     */
    boolean isLoadingAd = false;//only for "preload", not include "show"
    boolean isShowingAd = false;
    /**
     * Set to true on dismissal and never cleared in this class; callers reset it through
     * setIsAdDismissing.
     */
    boolean isAdDismissing = false;
    /**
     * Becomes true the first time a load actually starts and is never reset.
     */
    boolean isAlreadyPreLoad = false;

    /**
     * Stays 0 until the first successful load, so the elapsed time is huge and
     * wasLessThanReloadPeriod returns false.
     */
    long loadTime = 0;//kept in memory only, not persisted

    public AppOpenAdManager() {}

    public interface OnShowAdCompleteListener {
        public void onShowAdComplete();
    }

    public void showAdIfAvailable(final OnShowAdCompleteListener onShowAdCompleteListener) {
        try{
            // Screen and config gate first; when it fails, the caller continues at once and no
            // load is started.
            if (!isValidToShowAd() || App.getInstance().getCurrentActivity() == null) {
                notifyComplete(onShowAdCompleteListener);
                return;
            }

            // With no usable ad, a preload starts for a later call, but this call does not wait
            // for it: the listener fires immediately.
            if (!isAdAvailable()){
                loadAd();
                notifyComplete(onShowAdCompleteListener);
                return;
            }

            // The callback must be attached before show so that dismissal or failure can release
            // the ad, reload and notify the caller.
            appOpenAd.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            isAdDismissing = true;
                            // appOpenAd must be cleared before loadAd, otherwise isAdAvailable
                            // could still be true and loadAd would return without loading.
                            appOpenAd = null;
                            setIsShowingAd(false);

                            loadAd();
                            notifyComplete(onShowAdCompleteListener);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            appOpenAd = null;
                            setIsShowingAd(false);

                            loadAd();
                            notifyComplete(onShowAdCompleteListener);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                        }
                    });

            // Marked as showing before show is called, so any isValidToShowAd check made while the
            // ad is on screen returns false.
            setIsShowingAd(true);

            AppConstant.AdValues.tpBack = true;
            appOpenAd.show(App.getInstance().getCurrentActivity());
        }catch (Exception e) {
            notifyComplete(onShowAdCompleteListener);
        }
    }

    public void loadAd() {

        try {
            // Skips when config disallows app-open ads, a load is already running, or a fresh ad
            // is already held.
            if (!isConfigAllow() || isLoadingAd || isAdAvailable() || App.getInstance()==null){
                return;
            }
            isAlreadyPreLoad = true;
            isLoadingAd = true;

            AppOpenAd.load(
                    App.getInstance(), AD_UNIT_ID, new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(AppOpenAd ad) {
                            appOpenAd = ad;
                            isLoadingAd = false;
                            try {
                                // Starts the reload period that isAdAvailable measures against.
                                loadTime = (new Date()).getTime();
                            }catch (Exception e){}

                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // No retry here; the next loadAd call, for example from a later show
                            // attempt, tries again.
                            isLoadingAd = false;
                        }
                    });
        } catch (Exception e) {
            // Clearing the flag on an exception keeps later loadAd calls from being blocked
            // forever.
            isLoadingAd = false;
        }
    }


    void notifyComplete(OnShowAdCompleteListener onShowAdCompleteListener) {
        if (onShowAdCompleteListener != null) {
            onShowAdCompleteListener.onShowAdComplete();
        }
    }

    void saveLastShowAdTime() {
        try{PrefManager_commit.putString(PREF_LAST_AD_SHOW_TIME, "" + (new Date()).getTime());}catch (Exception e){}
    }
    public static void saveRequestAdServerResponseTime() {
        try{PrefManager_commit.putString(PREF_LAST_REQUEST_AD_SERVER_RESPONSE_TIME, "" + (new Date()).getTime());}catch (Exception e){}
    }

    /**
     * Compares the ad's age with the reload period in minutes. For example, with a 60-minute
     * period an ad loaded 10 minutes ago gives 600,000 ≤ 3,600,000, which is true. A config
     * exception yields false.
     */
    boolean wasLessThanReloadPeriod() {
        boolean result = false;
        try{
            long dateDifference =
                    (new Date()).getTime() - loadTime;
            result = dateDifference <= (60000 * BasicConfigIns.getConfig().getAdConfig().getAppOpenReloadPeriodMin());
        }catch (Exception e){}
        return result;
    }
    /**
     * Returns true when no show time is stored or more than the background period, in seconds, has
     * passed. For example, with a 30 s period and the last show 45,000 ms ago, 45,000 > 30,000. An
     * unparseable value or a config error returns false.
     */
    public boolean wasMoreThanLastShowAdPeriod() {
        boolean result = false;
        String laspShowAdTimeStr = PrefManager_commit.getString(PREF_LAST_AD_SHOW_TIME, "");
        if (TextUtils.isEmpty(laspShowAdTimeStr)){
            return true;
        }
        try{
            long laspShowAdTime = Long.parseLong(laspShowAdTimeStr);
            long duration = (new Date()).getTime() - laspShowAdTime;
            if (duration > BasicConfigIns.getConfig().getAdConfig().getAppOpenBgPeriodSecond() * 1000){
                return true;
            }
        }catch (Exception e){

        }
        return result;
    }

    /**
     * Same rule as wasMoreThanLastShowAdPeriod but uses the revamp period; an empty value means
     * true and any exception means false.
     */
    public static boolean wasMoreThanLastAdServerReponseTime(){
        try{
            String laspLoadAdServerResponseTimeStr = PrefManager_commit.getString(PREF_LAST_REQUEST_AD_SERVER_RESPONSE_TIME, "");
            if (TextUtils.isEmpty(laspLoadAdServerResponseTimeStr)){
                return true;
            }
            long laspLoadAdServerResponseTime = Long.parseLong(laspLoadAdServerResponseTimeStr);
            long duration = (new Date()).getTime() - laspLoadAdServerResponseTime;
            if (duration > BasicConfigIns.getConfig().getAdConfig().getAppOpenBgPeriodSecondRevamp() * 1000){
                return true;
            }
        }catch (Exception e){

        }
        return false;
    }
    /**
     * Refuses when the app or config is missing, on listed activities and fragments, and on
     * full-screen screens; only then does it check the runtime flags. Any exception returns false.
     */
    public boolean isValidToShowAd() {

        boolean result = false;

        try{
            if (App.getInstance() == null) {
                return false;
            }

            if (!isConfigAllow()) {
                return false;
            }

            Activity currentActivity = App.getInstance().getCurrentActivity();
            if (currentActivity == null) {
                return false;
            } else if (currentActivity instanceof Launcher ||
                    currentActivity instanceof UserGuideActivity ||
                    currentActivity instanceof StartPageChangeLocationActivity ||
                    currentActivity instanceof AdActivity ||
                    currentActivity instanceof TranspageActivity ||
                    currentActivity instanceof VideoTranspageActivity ||
                    currentActivity instanceof EPaperLargePageActivity ||
                    currentActivity instanceof WebViewActivity ||
                    currentActivity instanceof ZoomImageGalleryActivity ||
                    currentActivity instanceof MemberBaseActivity) {
                return false;
            } else if (currentActivity instanceof BaseEpaperActivity && !(currentActivity instanceof EPaperPageActivity)) { //among e-paper screens, only EPaperPageActivity may show the ad

                return false;
            } else if (currentActivity != null && currentActivity instanceof FullScreenToggleListener && ((FullScreenToggleListener) currentActivity).isFullScreen()) {
                return false;
            }

            // The fragment check runs even when the activity passed, because these fragments can
            // be hosted by an allowed activity.
            Fragment currentFragment = App.getInstance().getCurrentFragment();
            if (currentFragment != null && (currentFragment instanceof ReportSettingFragment || currentFragment instanceof WebViewFragment || currentFragment instanceof SettingFragment || currentFragment instanceof AdvSettingFragment || currentFragment instanceof EPaperMainFragment)) {
                return false;
            }

            // Also blocked while an ad is already showing, while AppConstant.AdValues.tpIsOpened
            // is set, or while the app reports an external browser open.
            result = !isShowingAd && !AppConstant.AdValues.tpIsOpened && !App.getInstance().isOpenExternalBrowser;

        }catch (Exception e){

        }

        return result;
    }

    boolean isAdAvailable() {

        // a loaded ad is only used within the configured reload period
        return appOpenAd != null
                && wasLessThanReloadPeriod()
                ;
    }


    /**
     * Each link of the config chain is null-checked, so a missing config or ad config disables
     * both loading and showing.
     */
    private boolean isConfigAllow() {
        return BasicConfigIns.getConfig() != null
                && BasicConfigIns.getConfig().getAdConfig() != null
                && BasicConfigIns.getConfig().getAdConfig().isAllowAppOpen();
    }

    public boolean isShowingAd() {
        return isShowingAd;
    }
    public boolean isAdDismissing() {
        return isAdDismissing;
    }
    public void setIsAdDismissing(boolean isAdDismissing) {
        this.isAdDismissing = isAdDismissing;
    }

    private void setIsShowingAd(boolean isShowingAd) {
        try {
            // The field is written before the preference, so the in-memory state still changes if
            // the preference write throws.
            this.isShowingAd = isShowingAd;
            PrefManager_commit.putBoolean(PREF_IS_SHOWING_OPEN_AD, isShowingAd);
        }catch (Exception e){

        }
    }

    public boolean isAlreadyPreLoad() {
        return isAlreadyPreLoad;
    }
}
