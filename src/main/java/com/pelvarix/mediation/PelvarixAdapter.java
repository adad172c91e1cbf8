/*
 * Connects Google Mobile Ads mediation to the Vpon SDK for banner, interstitial and native ads.
 * Each load method reads a license key from the server parameters and builds a VponAdRequest
 * through getGeneralVponBuilder. That builder checks the SDK version, copies content URL and data
 * from the mediation extras and adds friendly obstruction views registered for that key; the
 * method then starts the matching SDK load. SDK events are reposted to the main looper and passed
 * to the mediation load callback, then to the per-format event callback that onSuccess returns and
 * the adapter keeps in a field. The loaded banner and interstitial are kept in fields so getView
 * and showAd can reach them later.
 */
package com.pelvarix.mediation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdConfiguration;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;
import com.google.android.gms.ads.mediation.MediationNativeAdCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.google.android.gms.ads.mediation.VersionInfo;
import com.pelvarix.ads.PelvarixAdRequest;
import com.vpon.ads.VponAdListener;
import com.vpon.ads.VponAdLoader;
import com.vpon.ads.VponAdRequest;
import com.vpon.ads.VponAdSize;
import com.vpon.ads.VponBanner;
import com.vpon.ads.VponFullScreenContentCallback;
import com.vpon.ads.VponInterstitialAd;
import com.vpon.ads.VponInterstitialAdLoadCallback;
import com.vpon.ads.VponNativeAd;
import com.vpon.pojo.VponObstructView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;


/**
 * One instance acts as both the loaded banner and the loaded interstitial handed to onSuccess;
 * banner fields and interstitial fields are separate, so loading one format leaves the other's
 * state untouched.
 */
public class PelvarixAdapter extends Adapter implements
        MediationBannerAd, MediationInterstitialAd {

    /**
     * Parsed by getVersionInfo_2 into three numbers, so it must stay three dot-separated integers:
     * fewer parts report 0.0.0 and a non-numeric part throws while parsing.
     */
    private static final String ADAPTER_VERSION = "2.1.0";
    /**
     * Tag for every Log.d call in the adapter; it embeds the version, giving
     * PELVARIX_ADAPTER(2.1.0).
     */
    private static final String LOG_TAG = "PELVARIX_ADAPTER(" + ADAPTER_VERSION + ")";

    // AdMob server parameters
    private static final String AD_UNIT_KEY = "pubid";
    /**
     * Mediation-extras key whose value becomes the request's content URL, used only when the
     * stored value is a String.
     */
    public static final String AD_CONTENT_URL = "contentURL";
    /**
     * Mediation-extras key whose value becomes the request's content data, used only when the
     * stored value is a HashMap.
     */
    public static final String AD_CONTENT_DATA = "contentData";
    /**
     * Error domain put on most AdError objects built here; the interstitial load failure and the
     * interstitial missing-key failure use other strings.
     */
    public static final String domain = "com.vpon";

    /**
     * Error domain for errors returned by the Vpon SDK.
     */

    private static final String VPON_SDK_ERROR_DOMAIN = "com.vpon";
    /**
     * A 320 by 50 size that getVponAdSizeByAdSize maps to the SDK BANNER size alongside
     * AdSize.BANNER.
     */
    public static final AdSize admobBannerSize = new AdSize(320, 50);

    /**
     * Returns the static registry shared by all adapter instances; getGeneralVponBuilder looks up
     * obstruction views in it by license key on every request.
     */
    public static VponObstruction getVponObstruction() {
        return vponObstruction;
    }

    /**
     * Created once with the class and not reassigned anywhere in the adapter, so every request
     * reads from the same registry.
     */
    private static VponObstruction vponObstruction = new VponObstruction();
    /**
     * Set by loadBannerAd and returned by getView; stays null until a banner load that has a
     * license key starts.
     */
    private VponBanner vponBanner = null;
    /**
     * Assigned only when onSuccess runs on the main thread after a banner load; until then the
     * null checks drop banner events.
     */
    private MediationBannerAdCallback mediationBannerAdCallback = null;
    /**
     * Holds a loaded interstitial from onAdLoaded until onAdShowedFullScreenContent clears it;
     * showAd does nothing while it is null.
     */
    private VponInterstitialAd interstitialAd = null;
    /**
     * Assigned from onSuccess after an interstitial load; while it is null, full-screen events are
     * not forwarded.
     */
    private MediationInterstitialAdCallback mediationInterstitialAdCallback = null;
    /**
     * Loader built in loadNativeAd; it is also handed to the native mapper created once the icon
     * download finishes.
     */
    private VponAdLoader vponNativeAd = null;
    /**
     * Filled by onSuccess only after the icon image has downloaded; native listener events that
     * come earlier are dropped.
     */
    private MediationNativeAdCallback mediationNativeAdCallback = null;

    /**
     * Maps the mediation banner size to an SDK size by equality with known constants.
     * MEDIUM_RECTANGLE gives IAB_MRECT and LEADERBOARD gives IAB_LEADERBOARD, while SMART_BANNER
     * and any size not listed, such as new AdSize(300, 600), fall back to BANNER.
     */
    private VponAdSize getVponAdSizeByAdSize(AdSize adSize) {
        if (adSize.equals(AdSize.BANNER) || adSize.equals(admobBannerSize)) {
            return VponAdSize.BANNER;
        } else if (adSize.equals(AdSize.SMART_BANNER)) {
            return VponAdSize.BANNER;
        } else if (adSize.equals(AdSize.FULL_BANNER)) {
            return VponAdSize.IAB_BANNER;
        } else if (adSize.equals(AdSize.MEDIUM_RECTANGLE)) {
            return VponAdSize.IAB_MRECT;
        } else if (adSize.equals(AdSize.LEADERBOARD)) {
            return VponAdSize.IAB_LEADERBOARD;
        } else if (adSize.equals(AdSize.LARGE_BANNER)) {
            return VponAdSize.LARGE_BANNER;
        } else {
            return VponAdSize.BANNER;
        }
    }

    /**
     * Drops the first character of PelvarixAdRequest.VERSION and parses three dot-separated numbers,
     * so a value of the form "v5.1.2" gives 5, 1 and 2. The request is rejected when major is at
     * most 4, for example 4.9.9 or 4.10.0. A shorter or non-numeric
     * version throws while parsing or indexing.
     */
    private void checkVersionValidation() {
        String[] version = PelvarixAdRequest.VERSION.substring(1).split("\\.");
        int major = Integer.parseInt(version[0]);
        int minor = Integer.parseInt(version[1]);
        int subMinor = Integer.parseInt(version[2]);

        if (major <= 4) {
            throw new IllegalArgumentException("Current mediation adapter(" + ADAPTER_VERSION + ") only support to v5.0.0 and above");
        }
    }

    /**
     * Request setup shared by all three formats. It runs the version check first, so a rejected
     * SDK version makes the load methods throw IllegalArgumentException to their caller instead of
     * reporting a failure through the load callback.
     */
    private VponAdRequest.Builder getGeneralVponBuilder(Context context, Bundle extras, String licenseKey) {

        checkVersionValidation();

        VponAdRequest.Builder builder = new VponAdRequest.Builder();

        // content url
        if (extras != null && extras.get(AD_CONTENT_URL) instanceof String) {
            // Null extras, or a value that is not a String, leave the content URL unset.
            builder.setContentUrl((String) extras.get(AD_CONTENT_URL));
        }

        // content data
        if (extras != null && extras.get(AD_CONTENT_DATA) instanceof HashMap<?, ?>) {
            // The cast is unchecked: only the map type is tested, not the types of its keys and
            // values.
            builder.setContentData((HashMap<String, String>) extras.get(AD_CONTENT_DATA));
        }

        // Views come from the static registry under this license key; a null list adds no
        // obstructions.
        List<VponObstructView> viewList = vponObstruction.getViewsByLicenseKey(licenseKey);

        if (viewList != null) {
            for (VponObstructView view : viewList) {
                builder.addFriendlyObstruction(view.getObstructView(), view.getPurpose(), view.getDescription());
            }
        }

        // Auto-refresh is switched off on every request built here, for banner, interstitial and
        // native alike.
        builder.setAutoRefresh(false);
        return builder;
    }

    /**
     * Adds the child-directed treatment tag from the mediation configuration on top of the shared
     * builder, then builds the final request.
     */
    private VponAdRequest getVponAdRequestByMediationAdRequest(MediationAdConfiguration adRequest, Context context, Bundle extras, String licenseKey) {

        VponAdRequest.Builder builder = getGeneralVponBuilder(context, extras, licenseKey);
        builder.tagForChildDirectedTreatment(adRequest.taggedForChildDirectedTreatment());

        return builder.build();
    }

    /**
     * Turns an SDK load error code into the integer put on the AdError: NO_FILL gives 9,
     * NETWORK_ERROR 2, INTERNAL_ERROR 0 and INVALID_REQUEST 1. Any other code also gives 0.
     */
    private int mapVponErrorCodeToAdMopErrorCode(int error) {
        if (error == VponAdRequest.VponErrorCode.NO_FILL.getErrorCode()) {
            return 9;
        } else if (error == VponAdRequest.VponErrorCode.NETWORK_ERROR.getErrorCode()) {
            return 2;
        } else if (error == VponAdRequest.VponErrorCode.INTERNAL_ERROR.getErrorCode()) {
            return 0;
        } else if (error == VponAdRequest.VponErrorCode.INVALID_REQUEST.getErrorCode()) {
            return 1;
        }
        return 0;
    }

    /**
     * Native load. It reads the license key from the server parameter named "parameter", whereas
     * banner and interstitial use "pubid", and builds a loader whose native listener downloads the
     * icon before reporting success. Success is reported only after that download, so a failed
     * icon download is reported as a load failure with code 2.
     */
    @Override
    public void loadNativeAd(final MediationNativeAdConfiguration mediationNativeAdConfiguration, final MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback> callback) {
        Log.d(LOG_TAG, "enter loadNativeAd");

        // The listeners below reach the context only through this weak reference, including the
        // mapper built after the icon download.
        final WeakReference<Context> contextReference = new WeakReference<Context>(mediationNativeAdConfiguration.getContext());
        // All callback traffic for this load goes through this handler, so mediation callbacks run
        // on the main thread whichever thread the SDK calls from.
        final Handler mainHandler = new Handler(mediationNativeAdConfiguration.getContext().getMainLooper());

        String licenseKey = mediationNativeAdConfiguration.getServerParameters().getString("parameter");
        // A missing key fails the load with code 1 through the handler and returns before any
        // loader is created.
        if (licenseKey == null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(new AdError(1, "vpon license key null", domain));
                }
            });
            return;
        }


        // Passes SDK events to the native event callback once it exists; onAdFailedToLoad is the
        // one event sent to the load callback instead.
        VponAdListener _adListener = new VponAdListener() {

            @Override
            public void onAdClosed() {
                mainHandler.post(new Runnable() {
                    public void run() {
                        if (mediationNativeAdCallback != null) {
                            mediationNativeAdCallback.onAdClosed();
                        }
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(final int error) {
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // The inner post puts the failure behind anything queued on the main
                        // thread since the outer runnable was posted.
                        mainHandler.post(new Runnable() {
                            public void run() {
                                callback.onFailure(new AdError(mapVponErrorCodeToAdMopErrorCode(error), "onAdFailedToLoad", domain));
                            }
                        });
                    }
                });
            }

            @Override
            public void onAdLeftApplication() {
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (mediationNativeAdCallback != null) {
                            mediationNativeAdCallback.onAdLeftApplication();
                        }
                    }
                });
            }

            @Override
            public void onAdOpened() {
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (mediationNativeAdCallback != null) {
                            mediationNativeAdCallback.onAdOpened();
                        }
                    }
                });
            }

            @Override
            public void onAdClicked() {
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (mediationNativeAdCallback != null) {
                            mediationNativeAdCallback.reportAdClicked();
                        }
                    }
                });
            }

            @Override
            public void onAdImpression() {
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (mediationNativeAdCallback != null) {
                            mediationNativeAdCallback.reportAdImpression();
                        }
                    }
                });
            }
        };


        final VponNativeAd.OnNativeAdLoadedListener nativeAdLoadedListener =
                new VponNativeAd.OnNativeAdLoadedListener() {

                    @Override
                    public void onNativeAdLoaded(final VponNativeAd vponadobj) {

                        // Only the icon URL is queued for download, under the key "_vpon_icon";
                        // the downloaded pool goes to the mapper as it is.
                        HashMap<String, String> imageUrls = new HashMap<String, String>();
                        imageUrls.put("_vpon_icon", vponadobj.getIcon().getUrl());

                        VponAdLoader.DownloadImagesTask task = new VponAdLoader.DownloadImagesTask
                                (new VponAdLoader.ImageDownloadListener() {
                                    @Override
                                    public void onDownloadSuccess(HashMap<String, Drawable> imagePool) {
                                        Log.d(LOG_TAG, "Image onDownloadSuccess");

                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The native event callback returned by onSuccess is
                                                // stored so the ad listener above can pass on later
                                                // events.
                                                mediationNativeAdCallback = callback.onSuccess(new VponUnifiedNativeAdMapper(contextReference.get(), vponNativeAd, vponadobj, imagePool));
                                            }
                                        });

                                    }

                                    @Override
                                    public void onDownloadFailed() {
                                        Log.d(LOG_TAG, "Image onDownloadFailed");

                                        mainHandler.post(new Runnable() {
                                            public void run() {
                                                // A failed icon download fails the whole load with
                                                // code 2, even though the ad itself has loaded.
                                                callback.onFailure(new AdError(2, "Image onDownloadFailed", domain));
                                            }
                                        });
                                    }
                                });

                        task.execute(imageUrls);
                    }
                };


        // The loader is stored in the field before loadAd so the success path can hand it to the
        // mapper.
        vponNativeAd = new VponAdLoader.Builder(contextReference.get(), licenseKey)
                .forNativeAd(nativeAdLoadedListener)
                .withAdListener(_adListener)
                .build();

        // Building the request runs the version check, which can throw here, after the loader
        // exists but before loadAd is called.
        VponAdRequest request = getVponAdRequestByMediationAdRequest(mediationNativeAdConfiguration, contextReference.get(), mediationNativeAdConfiguration.getMediationExtras(), licenseKey);

        vponNativeAd.loadAd(request);
    }

    /**
     * No SDK setup runs here; each load method creates its own SDK objects.
     */
    @Override
    public void initialize(Context context, InitializationCompleteCallback initializationCompleteCallback, List<MediationConfiguration> list) {
    }

    /**
     * Splits ADAPTER_VERSION on dots and builds VersionInfo from the first three parts, so "2.1.0"
     * gives 2, 1 and 0. Fewer than three parts logs and returns 0.0.0, and a non-numeric part
     * throws NumberFormatException.
     */
    public VersionInfo getVersionInfo_2() {
        String versionString = ADAPTER_VERSION;
        String[] splits = versionString.split("\\.");

        if (splits.length >= 3) {
            int major = Integer.parseInt(splits[0]);
            int minor = Integer.parseInt(splits[1]);
            int subminor = Integer.parseInt(splits[2]);
            return new VersionInfo(major, minor, subminor);
        }

        Log.d(LOG_TAG, "getVersionInfo format error.");
        return new VersionInfo(0, 0, 0);
    }

    public VersionInfo getSDKVersionInfo_2() {
        String versionString = VponAdRequest.VERSION;
        String[] splits = versionString.split("\\.");

        if (splits.length >= 3) {
            int major = Integer.parseInt(splits[0]);
            int minor = Integer.parseInt(splits[1]);
            int subminor = Integer.parseInt(splits[2]);
            return new VersionInfo(major, minor, subminor);
        }

        Log.d(LOG_TAG, "getSDKVersionInfo format error.");
        return new VersionInfo(0, 0, 0);
    }

    @Override
    public VersionInfo getVersionInfo() {
        return getVersionInfo_2();
    }

    @Override
    public VersionInfo getSDKVersionInfo() {
        return getSDKVersionInfo_2();
    }

    /**
     * Banner load. It requires the "pubid" server parameter and maps the requested size. It builds
     * the request before creating the banner, so a rejected version throws before any banner
     * exists, and then loads. The adapter itself is the loaded MediationBannerAd, and getView
     * returns the banner created here.
     */
    @Override
    public void loadBannerAd(final MediationBannerAdConfiguration mediationBannerAdConfiguration, final MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> mediationAdLoadCallback) {
        Log.d(LOG_TAG, "enter requestBannerAd");

        final WeakReference<Context> contextReference = new WeakReference<Context>(mediationBannerAdConfiguration.getContext());
        final Handler mainHandler = new Handler(mediationBannerAdConfiguration.getContext().getMainLooper());

        // Without the key, the load fails with code 1 on the main thread and no banner is created.
        if (mediationBannerAdConfiguration.getServerParameters().containsKey(AD_UNIT_KEY)) {

            String licenseKey = mediationBannerAdConfiguration.getServerParameters().getString(AD_UNIT_KEY);
            VponAdSize size = getVponAdSizeByAdSize(mediationBannerAdConfiguration.getAdSize());
            VponAdRequest request = getVponAdRequestByMediationAdRequest(mediationBannerAdConfiguration, contextReference.get(), mediationBannerAdConfiguration.getMediationExtras(), licenseKey);

            vponBanner = new VponBanner(contextReference.get(), licenseKey, size);

            // Load success and failure go to the load callback; every other event goes to the
            // banner event callback, which is null until onSuccess has run.
            vponBanner.setAdListener(new VponAdListener() {
                @Override
                public void onAdClosed() {
                    mainHandler.post(new Runnable() {
                        public void run() {
                            if ((mediationBannerAdCallback != null)) {
                                mediationBannerAdCallback.onAdClosed();
                            }
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(final int error) {

                    // Load failures go to the load callback, with the SDK code mapped through
                    // mapVponErrorCodeToAdMopErrorCode.
                    mainHandler.post(new Runnable() {
                        public void run() {
                            mediationAdLoadCallback.onFailure(
                                    new AdError(mapVponErrorCodeToAdMopErrorCode(error), "onAdFailedToLoad", domain)
                            );
                        }
                    });
                }

                @Override
                public void onAdLoaded() {
                    mainHandler.post(new Runnable() {
                        public void run() {
                            // onSuccess returns the event callback that later banner events are
                            // passed to, and the adapter keeps it in the field.
                            mediationBannerAdCallback = mediationAdLoadCallback.onSuccess(PelvarixAdapter.this);
                        }
                    });
                }

                @Override
                public void onAdOpened() {
                    mainHandler.post(new Runnable() {
                        public void run() {
                            if ((mediationBannerAdCallback != null)) {
                                mediationBannerAdCallback.onAdOpened();
                            }
                        }
                    });
                }

                @Override
                public void onAdClicked() {
                    mainHandler.post(new Runnable() {
                        public void run() {
                            if ((mediationBannerAdCallback != null)) {
                                mediationBannerAdCallback.reportAdClicked();
                            }
                        }
                    });
                }

                @Override
                public void onAdImpression() {
                    mainHandler.post(new Runnable() {
                        public void run() {
                            if ((mediationBannerAdCallback != null)) {
                                mediationBannerAdCallback.reportAdImpression();
                            }
                        }
                    });
                }

                @Override
                public void onAdLeftApplication() {
                    mainHandler.post(new Runnable() {
                        public void run() {
                            if ((mediationBannerAdCallback != null)) {
                                mediationBannerAdCallback.onAdLeftApplication();
                            }
                        }
                    });

                }
            });

            // Loading starts only after the listener is attached, so every load result reaches it.
            vponBanner.loadAd(request);

        } else {
            mainHandler.post(new Runnable() {
                public void run() {
                    mediationAdLoadCallback.onFailure(new AdError(1, "vpon license key null", domain));
                }
            });
        }
    }

    /**
     * Interstitial load. It requires "pubid", builds the request and uses the SDK's static load.
     * The ad it returns is stored so showAd can display it. The full-screen callback is attached
     * before the ad is stored and before onSuccess is posted, so the ad has its event wiring
     * before the mediation layer can ask to show it.
     */
    @Override
    public void loadInterstitialAd(final MediationInterstitialAdConfiguration mediationInterstitialAdConfiguration, final MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> mediationAdLoadCallback) {
        Log.d(LOG_TAG, "enter requestInterstitialAd");

        final WeakReference<Context> contextReference = new WeakReference<Context>(mediationInterstitialAdConfiguration.getContext());
        final Handler mainHandler = new Handler(mediationInterstitialAdConfiguration.getContext().getMainLooper());

        if (mediationInterstitialAdConfiguration.getServerParameters().containsKey(AD_UNIT_KEY)) {
            String licenseKey = mediationInterstitialAdConfiguration.getServerParameters().getString(AD_UNIT_KEY);

            Log.d(LOG_TAG, "key:" + licenseKey);
            VponAdRequest request = getVponAdRequestByMediationAdRequest(mediationInterstitialAdConfiguration, contextReference.get(), mediationInterstitialAdConfiguration.getMediationExtras(), licenseKey);

            VponInterstitialAd.load(contextReference.get(), licenseKey, request, new VponInterstitialAdLoadCallback() {

                @Override
                public void onAdFailedToLoad(VponAdRequest.VponErrorCode error) {
                    mainHandler.post(new Runnable() {
                        public void run() {
                            Log.d(LOG_TAG, "vpon onAdFailedToLoad");
                            // The SDK error enum is reduced to its integer code and mapped the
                            // same way as for the other formats.
                            mediationAdLoadCallback.onFailure(new AdError(mapVponErrorCodeToAdMopErrorCode(error.getErrorCode()), "", ""));
                        }
                    });
                }

                @Override
                public void onAdLoaded(VponInterstitialAd interstitialAd) {

                    Log.d(LOG_TAG, "IS onAdLoaded callback");

                    // Each override keeps the base class behaviour by calling super, then posts
                    // the matching mediation event to the main thread.
                    interstitialAd.setFullScreenContentCallback(new VponFullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();

                            mainHandler.post(new Runnable() {
                                public void run() {
                                    if (mediationInterstitialAdCallback != null) {

                                        mediationInterstitialAdCallback.reportAdClicked();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();

                            mainHandler.post(new Runnable() {
                                public void run() {
                                    if ((mediationInterstitialAdCallback != null)) {
                                        mediationInterstitialAdCallback.onAdClosed();
                                    }
                                }
                            });


                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(final int error) {
                            super.onAdFailedToShowFullScreenContent(error);

                            mainHandler.post(new Runnable() {
                                public void run() {
                                    if ((mediationInterstitialAdCallback != null)) {
                                        // The raw show error code is passed on unchanged, with a
                                        // text reason from getFullScreenErrorCodeReason; for
                                        // example, 3 gives APP_NOT_FOREGROUND.
                                        mediationInterstitialAdCallback.onAdFailedToShow(new AdError(error, getFullScreenErrorCodeReason(error), domain));
                                    }
                                }
                            });
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                            mainHandler.post(new Runnable() {
                                public void run() {
                                    if (mediationInterstitialAdCallback != null) {
                                        mediationInterstitialAdCallback.reportAdImpression();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                            // Clearing the field as soon as the ad shows makes a later showAd call
                            // do nothing until another interstitial loads.
                            PelvarixAdapter.this.interstitialAd = null;


                            mainHandler.post(new Runnable() {
                                public void run() {
                                    if (mediationInterstitialAdCallback != null) {

                                        mediationInterstitialAdCallback.onAdOpened();
                                    }
                                }
                            });
                        }
                    });

                    // Stored before onSuccess is posted, so showAd can find the ad by the time the
                    // mediation layer holds the adapter.
                    PelvarixAdapter.this.interstitialAd = interstitialAd;

                    mainHandler.post(new Runnable() {
                        public void run() {
                            mediationInterstitialAdCallback = mediationAdLoadCallback.onSuccess(PelvarixAdapter.this);
                        }
                    });
                }
            });


        } else {
            // Without the key the load fails with code 1; this error carries its own message and
            // domain strings instead of the shared domain.
            mainHandler.post(new Runnable() {
                public void run() {
                    mediationAdLoadCallback.onFailure(new AdError(
                            1,
                            "INVALID REQUEST",
                            "Fail to get vpon license key."));
                    Log.d(LOG_TAG, "invalid request license key not found");
                }
            });
        }
    }


    /**
     * Returns the banner created by the latest loadBannerAd, or null if none has been created.
     */
    @Override
    public View getView() {
        Log.d(LOG_TAG, "getView");
        return vponBanner;
    }

    /**
     * The context argument is not used: the stored interstitial shows itself, and with no stored
     * ad the call does nothing.
     */
    @Override
    public void showAd(Context context) {
        Log.d(LOG_TAG, "IS onAdLoaded showAd");

        if (interstitialAd != null) {
            interstitialAd.show();
        }
    }


    /**
     * Turns a show error code into a label. Codes 0 to 4 each have their own name, and any other
     * value, such as 7, falls back to INTERNAL_ERROR, the same as 0.
     */
    private String getFullScreenErrorCodeReason(int error) {

        switch (error) {
            case 0:
                return "INTERNAL_ERROR";
            case 1:
                return "AD_REUSED";
            case 2:
                return "NOT_READY";
            case 3:
                return "APP_NOT_FOREGROUND";
            case 4:
                return "MEDIATION_SHOW_ERROR";
            default:
                return "INTERNAL_ERROR";

        }
    }


}
