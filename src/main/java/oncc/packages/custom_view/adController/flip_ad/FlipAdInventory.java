/*
 * Keeps a shared cache of pre-loaded banner views from AdMob or Smaato so a flip view can take one
 * at once instead of waiting for a network load. Each load request becomes a Runnable in a loading
 * queue, and queueing() starts only one at a time, guarded by _queueingLock. The SDK's loaded or
 * failed callback clears the lock and starts the next request. Loaded views go into _loadedTPQueue
 * up to maxItemCount(). getBanner() takes the oldest one, asks for a replacement, and calls the
 * back-fill listener when the cache is empty.
 */
package oncc.packages.custom_view.adController.flip_ad;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.smaato.sdk.banner.ad.AutoReloadInterval;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerError;
import com.smaato.sdk.banner.widget.BannerView;

import java.util.ArrayList;
import java.util.List;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.custom_view.adController.banner.SmaatoBannerController;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.log.CLog;

public class FlipAdInventory {
    private final static String TAG = "FlipAdInventory";
    private static FlipAdInventory _ins;

    // Listener of back fill ads
    public interface BackFillInterface {
        void run();
    }

    /**
     * When null, loadBackFill() does nothing, so an empty cache just makes getBanner() return
     * null.
     */
    private BackFillInterface _bfInf = null;
    /**
     * Set by queueing() just before a load starts; cleared only inside the AdMob and Smaato load
     * callbacks, which then start the next pending load.
     */
    private boolean _queueingLock = false;

    // Banner provider
    public static final int ADMOB = 0;
    public static final int SMAATO = 1;

    // The activity used to build the ad views
    private Activity _activity = null;
    // Save the views loaded from ad network
    private List<View> _loadedTPQueue = null;
    /**
     * Pending load jobs, run in the order they were added.
     */
    private List<Runnable> _loadingRunnableQueue = null;

    private FlipAdInventory(Activity ac) {
        _activity = ac;
        _loadedTPQueue = new ArrayList<>();
        _loadingRunnableQueue = new ArrayList<>();
        String ivnType = BasicConfigIns.getConfig().getAdConfig().getDefInvType();
        // Only a default type of "smaato", in any letter case, prefetches; with initItemNum()
        // returning 3, three Smaato jobs are queued, the first starts at once and the other two
        // wait behind the lock.
        for (int i = 0; i < initItemNum(); i++) {
            if (ivnType.equalsIgnoreCase("smaato")) {
                this.fetchAd(SMAATO);
            }
        }
    }

    public static FlipAdInventory getInstance(Activity ac) {
        // The most recent Activity passed in is the one used to build new ad views.
        if (_ins == null) {
            _ins = new FlipAdInventory(ac);
        }
        _ins._activity = ac;
        return _ins;
    }
    // -----------------------------------------------
    //				Getter
    // -----------------------------------------------

    private int maxItemCount() {
        // Falls back to 10 when the config lookup throws.
        int result = 10;
        try {
            result = BasicConfigIns.getConfig().getAdConfig().getFlipAdInvMaxItemCnt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private int initItemNum() {
        // Falls back to 1 when the config lookup throws.
        int result = 1;
        try {
            result = BasicConfigIns.getConfig().getAdConfig().getFlipAdIntInitItemNum();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // -----------------------------------------------
    //				Main function
    // -----------------------------------------------

    // Get pre-loaded banner (like super cache for views)
    public View getBanner(int bannerType) {
        CLog.d(TAG, "current inv cnt >> "  + this.getInventoryCount());
        View ad = null;
        // The view is removed from the cache, so each cached view is handed out at most once.
        if (_loadedTPQueue.size() > 0) {
            ad = _loadedTPQueue.get(0);
            _loadedTPQueue.remove(ad);
        } else {
            //ask client to load any type of ads in back fill case
            this.loadBackFill();
        }
        // Whatever, just load one ad
        fetchAd(bannerType);
        // Returns null when the cache was empty; the replacement requested above only arrives
        // later through a load callback.
        return ad;
    }

    private void fetchAd(int provider) {
        // Only finished views are counted here, not jobs still waiting, so more loads can be
        // queued than there is room for; the load callbacks check the limit again.
        if (_loadedTPQueue.size() < this.maxItemCount()) {
            // A provider value other than ADMOB or SMAATO queues nothing.
            switch(provider) {
                case ADMOB:
                    doAdmob();
                    break;

                case SMAATO:
                    doSmaato();
                    break;
            }
        }
    }

    private void doAdmob() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                AdSize adSize = AdSize.MEDIUM_RECTANGLE;
                String bannerId = "YOUR_ADMOB_AD_UNIT_ID";
                addAdmobBanner(adSize, bannerId);
            }
        };
        // The job is only queued here; it runs now only if no other load is in flight.
        _loadingRunnableQueue.add(r);
        this.queueing();
    }
    private void doSmaato() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                SmaatoBannerController.SmaatoData adData =
                        new SmaatoBannerController.SmaatoData("YOUR_SMAATO_PUBLISHER_ID",
                                "YOUR_SMAATO_ADSPACE_ID", BannerAdSize.MEDIUM_RECTANGLE_300x250);
                addSmaatoBanner(adData);
            }
        };
        _loadingRunnableQueue.add(r);
        this.queueing();
    }

    private void queueing() {
        // The lock is set and the job removed before run(), so if a callback fired during run()
        // and called queueing() again, it would not start the same job a second time or overlap
        // with it.
        if (!_queueingLock && _loadingRunnableQueue.size() > 0) {
            _queueingLock = true;
            Runnable r = _loadingRunnableQueue.get(0);
            _loadingRunnableQueue.remove(r);
            r.run();
        }
    }

    private void loadBackFill() {
        if (_bfInf != null) {
            _bfInf.run();
        }
    }
    //set listener
    public void setBackFillInterface(BackFillInterface bi) {
        _bfInf = bi;
    }



    public int getInventoryCount() {
        return _loadedTPQueue.size();
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller change the cache itself.
     */
    public List<View> getInventoryList() {
        return _loadedTPQueue;
    }

    // -----------------------------------------------
    //			Internal implementation
    // -----------------------------------------------
    public void addAdmobBanner(AdSize adSize, String adId) {
        final LinearLayout layoutContainer = new LinearLayout(_activity);
        layoutContainer.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        final FrameLayout adContainer = new FrameLayout(_activity);
        adContainer.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        adContainer.setBackgroundColor(Color.TRANSPARENT);
        layoutContainer.addView(adContainer);
        // The progress layout is added before the AdView, so the FrameLayout draws the ad on top
        // of it.
        adContainer.addView(LayoutInflater.from(_activity).inflate(R.layout.banner_progress, layoutContainer, false));

        final AdView adView = new AdView(_activity);
        // Both providers give their ad view this same tag.
        adView.setTag("articleLrecBannerInv");
        adContainer.addView(adView);
        adView.setAdSize(adSize);
        adView.setAdUnitId(adId);
        FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        adView.setLayoutParams(adParams);
        adView.setAdListener(new AdListener() {
                                 @Override
                                 public void onAdClosed () {
                                     super.onAdClosed();
                                 }
                                 @Override
                                 public void onAdOpened() {
                                     super.onAdOpened();
                                 }
                                 @Override
                                 public void onAdLoaded() {
                                     super.onAdLoaded();
                                     // The limit is checked again because several queued loads may
                                     // finish after the cache has already filled.
                                     if (_loadedTPQueue.size() < maxItemCount()) {
                                         _loadedTPQueue.add(layoutContainer);
                                     } else {
                                         // When the cache is full, the freshly loaded ad is
                                         // destroyed instead of being cached.
                                         adView.destroy();
                                     }
                                     CLog.d(TAG, "admob load success, added into FlipAd queue");
                                     // Clearing the lock before queueing() lets the next waiting
                                     // job start; without this the loading queue would stop here.
                                     _queueingLock = false;
                                     queueing();
                                 }

                                 @Override
                                 public void onAdFailedToLoad(LoadAdError loadAdError) {
                                     super.onAdFailedToLoad(loadAdError);
                                     CLog.d(TAG, "admob load failed");
                                     // A failed load still releases the lock, so one failure does
                                     // not block the jobs behind it.
                                     _queueingLock = false;
                                     queueing();
                                     adView.destroy();
                                 }
                             }
        );
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    //for smaato
    public float getSmaatoRatio(final BannerAdSize adSize) {
        // Returns the width-to-height ratio used to size the ad slot; for example, 300x250 gives
        // 1.2 and 728x90 gives about 8.09.
        switch (adSize) {
            case MEDIUM_RECTANGLE_300x250:
                return 1.2f;
            case SKYSCRAPER_120x600:
                return 0.2f;
            case LEADERBOARD_728x90:
                return 8.088889f;
            default:
                return 6.4f;
        }
    }

    private void addSmaatoBanner(SmaatoBannerController.SmaatoData data) {
        // Config the ad view
        final Activity ac = _activity;
        final LinearLayout mRootView = new LinearLayout(ac);

        final FrameLayout mid_article_gg_ad_space = new FrameLayout(ac);
        // The slot height comes from the screen width divided by the ratio; with a screen width of
        // 1080 and MEDIUM_RECTANGLE_300x250, that is 1080 / 1.2 = 900 px.
        mid_article_gg_ad_space.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int)(App.getInstance().getScreenWidth() / getSmaatoRatio(data.adDimension))));
        mRootView.addView(mid_article_gg_ad_space);
        final BannerView mBannerView = new BannerView(ac);
        // The banner is as wide as the screen, matching the width used to work out the slot height
        // above.
        mBannerView.setLayoutParams(new FrameLayout.LayoutParams(App.getInstance().getScreenWidth(), FrameLayout.LayoutParams.WRAP_CONTENT));
        // turn off smaato AutoRefresh
        mBannerView.setAutoReloadInterval(AutoReloadInterval.DISABLED);
        mBannerView.setTag("articleLrecBannerInv");

        // The progress view sits under the banner in the same FrameLayout until onAdLoaded hides
        // it.
        View adLoadingV = LayoutInflater.from(ac).inflate(R.layout.banner_progress, mRootView, false);
        mid_article_gg_ad_space.addView(adLoadingV);
        mid_article_gg_ad_space.addView(mBannerView);

        mBannerView.setEventListener(new BannerView.EventListener() {
            @Override
            public void onAdLoaded(BannerView bannerView) {
                if (adLoadingV != null) {
                    adLoadingV.setVisibility(View.GONE);
                }

                if (_loadedTPQueue.size() < maxItemCount()) {
                    // The outer root view is cached, not the BannerView, so the slot and progress
                    // view go along with it.
                    _loadedTPQueue.add(mRootView);
                } else {
                    mBannerView.destroy();
                }

                CLog.d(TAG, "smaato load success, added into FlipAd queue");
                _queueingLock = false;
                queueing();
            }

            @Override
            public void onAdFailedToLoad(BannerView bannerView, BannerError bannerError) {
                CLog.d(TAG, "smaato load failed");
                // As in the AdMob path, a failure releases the lock and moves on to the next job
                // before the view is destroyed.
                _queueingLock = false;
                queueing();
                //try to free resource to avoid memory leak
                if (mBannerView != null) {
                    mBannerView.destroy();
                }
            }

            @Override
            public void onAdTTLExpired(BannerView bannerView) {

            }

            @Override
            public void onAdImpression(BannerView bannerView) {
            }
            @Override
            public void onAdClicked(BannerView bannerView) {

            }
        });
        // Loading starts here; the outcome comes back only through the listener set above, which
        // is what moves the loading queue on.
        mBannerView.loadAd(data.adspaceId, data.adDimension);
    }

}
