/*
 * Singleton that preloads full-screen ads and hands them out by kind. Requests go into
 * _loadingQueue and run one at a time under _queueingLock; each result goes through loaded, which
 * stores a successful ad and starts the next request. _loadedData and _loadedAds are parallel
 * lists, with the entry at index i of one describing the ad at index i of the other, so both are
 * always added to and removed from together. showAd takes the first match, then queues a
 * replacement of the same kind.
 */
package oncc.packages.custom_view.adController.transpage;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.interstitial.InterstitialAdListener;
import com.tradplus.ads.open.interstitial.TPInterstitial;

import java.util.ArrayList;
import java.util.List;

import oncc.packages.core.AppConstant;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.log.CLog;

/**
 * Keeps preloaded full-screen (transpage) ads of the ad networks, like FlipAdInventory does for
 * banners. showAd shows the oldest loaded ad of the asked kind; with none loaded the back-fill
 * listener runs. Either way one ad of that kind is fetched for next time.
 */
public class TPInventory {
    private final static String TAG = "TPInventory";

    public interface BackFillInterface {
        void run();
    }

    /**
     * Values of TPInventoryData.type that queueing dispatches on; any other value is treated at
     * once as a failed load.
     */
    public static final int ADMOB = 0;
    public static final int SMAATO = 2;
    public static final int ADMOBX = 3;
    public static final int TRADPLUS = 4;

    private static TPInventory _ins;

    private Activity _activity;
    private BackFillInterface _bfInf = null;
    /**
     * True while one request is in flight; only loaded sets it back to false, so every branch of
     * queueing must end by calling loaded.
     */
    private boolean _queueingLock = false;
    private final List<TPInventoryData> _loadingQueue = new ArrayList<>();
    private final List<TPInventoryData> _loadedData = new ArrayList<>();
    private final List<Object> _loadedAds = new ArrayList<>();

    private TPInventory(Activity ac) {
        _activity = ac;
        String invType = "";
        try {
            invType = BasicConfigIns.getConfig().getAdConfig().getDefInvType();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the default inventory type is preloaded.
        for (int i = 0; i < initItemNum(); i++) {
            if ("smaato".equalsIgnoreCase(invType)) {
                fetchAd(new TPInventoryData(SMAATO));
            } else if ("admob".equalsIgnoreCase(invType)) {
                fetchAd(new TPInventoryData(ADMOB));
            }
        }
    }

    /**
     * The most recent Activity passed in is the one used to load and show ads.
     */
    public static TPInventory getInstance(Activity ac) {
        if (_ins == null) {
            _ins = new TPInventory(ac);
        }
        // Runs on every call, including the first, so the latest Activity replaces any earlier
        // one.
        _ins._activity = ac;
        return _ins;
    }

    private int maxItemCount() {
        try {
            return BasicConfigIns.getConfig().getAdConfig().getTpInvMaxItemCnt();
        } catch (Exception e) {
            // Fallback cap used when the config cannot be read.
            return 10;
        }
    }

    private int initItemNum() {
        try {
            return BasicConfigIns.getConfig().getAdConfig().getTpIntInitItemNum();
        } catch (Exception e) {
            // Fallback preload count used when the config cannot be read.
            return 1;
        }
    }

    public void setBackFillInterface(BackFillInterface bi) {
        _bfInf = bi;
    }

    public void showAd(TPInventoryData data) {
        Object ad = null;
        for (int i = 0; i < _loadedData.size(); i++) {
            if (_loadedData.get(i).sameAd(data)) {
                // The same index is removed from both lists to keep them parallel.
                ad = _loadedAds.remove(i);
                _loadedData.remove(i);
                break;
            }
        }
        CLog.d(TAG, "showAd type " + data.type + " loaded > " + (ad != null));
        if (ad instanceof InterstitialAd) {
            showInterstitial((InterstitialAd) ad);
        } else if (ad instanceof TPInterstitial) {
            // Set before showing; the listener attached when this ad was loaded clears it on
            // close.
            AppConstant.AdValues.tpIsOpened = true;
            ((TPInterstitial) ad).showAd(_activity, null);
        } else if (_bfInf != null) {
            _bfInf.run();
        }
        // The replacement reuses the same data object, so it asks for the same kind and ad unit.
        fetchAd(data);
    }

    private void showInterstitial(InterstitialAd ad) {
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                AppConstant.AdValues.tpIsOpened = true;
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                AppConstant.AdValues.tpIsOpened = false;
            }
        });
        ad.show(_activity);
    }

    /**
     * Only loaded ads count towards the cap. One request runs at a time; the others wait.
     */
    private void fetchAd(TPInventoryData data) {
        if (_loadedData.size() < maxItemCount()) {
            _loadingQueue.add(data);
            queueing();
        }
    }

    private void queueing() {
        // With no Activity the queue keeps its entries, and they run on the next fetch or load
        // result.
        if (_queueingLock || _loadingQueue.isEmpty() || _activity == null) return;
        _queueingLock = true;
        final TPInventoryData data = _loadingQueue.remove(0);
        switch (data.type) {
            case ADMOB:
            case SMAATO:
            case ADMOBX:
                // Smaato's full-screen ads come through AdMob mediation.
                String adUnit = data.type == ADMOBX ? data.adUnitId
                        : (data.type == SMAATO ? "YOUR_SMAATO_MEDIATION_AD_UNIT_ID" : "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
                // A failed load is reported as a null ad, so the lock is released either way.
                InterstitialAd.load(_activity, adUnit, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        loaded(data, ad);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        loaded(data, null);
                    }
                });
                break;
            case TRADPLUS:
                final TPInterstitial tpInterstitial = new TPInterstitial(_activity, data.adUnitId);
                tpInterstitial.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onAdLoaded(TPAdInfo info) {
                        // The listener keeps a reference to the TPInterstitial, which is the
                        // object stored and later shown.
                        loaded(data, tpInterstitial);
                    }

                    @Override
                    public void onAdFailed(TPAdError error) {
                        loaded(data, null);
                    }

                    @Override
                    public void onAdClosed(TPAdInfo info) {
                        AppConstant.AdValues.tpIsOpened = false;
                    }
                });
                tpInterstitial.loadAd();
                break;
            default:
                loaded(data, null);
                break;
        }
    }

    /**
     * A null ad is a failed load. The cap is checked again, as several loads may have queued.
     */
    private void loaded(TPInventoryData data, Object ad) {
        CLog.d(TAG, "load type " + data.type + (ad != null ? " success" : " failed"));
        // Example: with a cap of 10 and 9 ads loaded, two fetches both queue; the first success
        // makes 10, and the second loaded ad is dropped.
        if (ad != null && _loadedData.size() < maxItemCount()) {
            _loadedData.add(data);
            _loadedAds.add(ad);
        }
        _queueingLock = false;
        // Starts the next queued request; with nothing queued this returns at once.
        queueing();
    }
}
