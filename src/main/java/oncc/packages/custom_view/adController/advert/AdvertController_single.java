/*
 * Fills one ad slot in a list row from an OpenX answer. onDataComplete turns the answer's target
 * string into a Target and logs the impression for every target except mini-site. It then hands
 * R.id.adContainer to the matching sub-controller, which is created on first use and reused
 * afterwards. Each outcome comes back to onAdSuccess or onAdFail, either directly or through the
 * listener given to the sub-controller. onAdSuccess opens the container, tags it and may add a
 * white gap; onAdFail collapses it. Both then report the Target to the optional OnAdListener.
 * Video ads also follow the host's visibility and pause/resume calls.
 */
package oncc.packages.custom_view.adController.advert;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;
import com.vpon.ads.VponAdListener;

import oncc.packages.R;
import oncc.packages.appcount.ImpressionLog;
import oncc.packages.common.AdZoneCounter;
import oncc.packages.custom_view.adController.OpenXAdListener;
import oncc.packages.custom_view.adController.ad_abstract.OpxAdController;
import oncc.packages.custom_view.adController.advert.mini_site_helper.MiniSiteAd;
import oncc.packages.custom_view.adController.advert.mini_site_helper.MiniSiteAdManager;
import oncc.packages.custom_view.adController.banner.AdmobBottomBannerController;
import oncc.packages.custom_view.adController.banner.AdxBannerController;
import oncc.packages.custom_view.adController.banner.HouseadBottomBannerController;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.jsondata.opxXML.OpenXAD;
import oncc.packages.log.CLog;
import oncc.packages.storage.OnccChannel;

/**
 * One advert slot of a list: fills R.id.adContainer of the root view with the ad the OpenX target
 * names (house ad, AdMob, AdX, video, Vpon native or mini-site). The container stays collapsed
 * until an ad is shown.
 */
public class AdvertController_single extends OpxAdController implements OpenXAdListener {

    /**
     * UNKNOWN is both the starting value of _target and the result for any target string that
     * toTarget does not match.
     */
    public enum Target {
        UNKNOWN, HOUSEAD, ADMOB, ADX, VIDEOAD, VPON, MINISITE
    }

    public interface OnAdListener {
        void onAdSuccess(Target target);

        void onAdFail(Target target);
    }

    private View _rootView;
    /**
     * The row after this ad; addPadding adds no gap when it is null or of type -1.
     */
    private NewsListData _nextItem;
    /**
     * Set through setCurrentItem; a type of 500 suppresses the gap.
     */
    private NewsListData _currentItem;
    /**
     * Never null after construction, which lets getAdPosString call startsWith safely.
     */
    private String _from;
    /** Running index of the numeric zones of the list, -1 for the others. */
    private int _counter;
    private MiniSiteAdManager _miniSiteAdManager;
    private View _vponObstructionView;
    private OnAdListener _adListener;
    /**
     * Replaced on every onDataComplete and passed to the listener on both success and failure.
     */
    private Target _target = Target.UNKNOWN;

    private HouseadBottomBannerController _houseAdController;
    private AdmobBottomBannerController _admobController;
    private AdxBannerController _adxController;
    private VideoAdController _videoAdController;
    private VponNativeAdController _vponController;
    private MiniSiteAdController _miniSiteController;

    public AdvertController_single(View rootView, NewsListData nextItem, String from, int counter, MiniSiteAdManager miniSiteAdManager) {
        _rootView = rootView;
        _nextItem = nextItem;
        _from = from == null ? "" : from;
        _counter = counter;
        _miniSiteAdManager = miniSiteAdManager;
        // Only the house-ad controller is built up front; the others are made the first time their
        // target comes up.
        _houseAdController = new HouseadBottomBannerController(rootView.getContext(), null);
    }

    public AdvertController_single(View rootView, String from, int counter) {
        // With no next item and no mini-site manager, this slot never gets the white gap, and its
        // mini-site targets always fail.
        this(rootView, null, from, counter, null);
    }

    /**
     * "ignore" has no position key. Otherwise e.g. "hkontv_list_a1_3": the label is the
     * zero-based counter plus one.
     */
    @Override
    public String getAdPosString(String adType, String zone) {
        if ("ignore".equalsIgnoreCase(adType)) return "";
        String prefix = "";
        // The prefix is "hk" for ontv pages, empty for others, odn and epaper, and the current
        // country for the rest.
        if (_from.startsWith("ontv")) {
            prefix = "hk";
        } else if (!_from.startsWith("others") && !_from.startsWith("odn") && !_from.startsWith("epaper")) {
            prefix = "" + OnccChannel.getCountry();
        }
        // A counter of -1, used for non-numeric zones, produces "_a0".
        return prefix + _from + "_" + adType + "_a" + (_counter + 1) + "_" + AdZoneCounter.getZoneCount(zone);
    }

    public Target toTarget(String target) {
        // Checked in order, and the first match wins. "advert:12" and "advert:12x" give HOUSEAD.
        // "msA" to "msJ" give MINISITE, but "msc" and "msK" do not. "admob" and "admobA" match
        // ignoring case, while "admobX" must appear with that exact case. Both "va" and "va:x"
        // give VIDEOAD.
        if (target.matches("advert\\:\\d+(.*?)")) {
            return Target.HOUSEAD;
        } else if (target.matches("ms[A-J]")) {
            return Target.MINISITE;
        } else if (target.equalsIgnoreCase("admob") || target.equalsIgnoreCase("admobA")) {
            return Target.ADMOB;
        } else if (target.contains("admobX")) {
            return Target.ADX;
        } else if (target.matches("va(\\:.*)?")) {
            return Target.VIDEOAD;
        } else if (target.equalsIgnoreCase("vpon")) {
            return Target.VPON;
        }
        return Target.UNKNOWN;
    }

    @Override
    public void onDataComplete(OpenXAD opxAd) throws Exception {
        // An answer with no ad or no target throws out of this method before any view is changed.
        String target = opxAd.getAd().getTarget().trim();
        _target = toTarget(target);
        CLog.d("ad-target", "AdvertController_single target > " + _target);
        LinearLayout adContainer = getAdContainer();
        // Mini-site ads skip the impression log; every other target, UNKNOWN included, is logged.
        if (_target != Target.MINISITE) logImpression(opxAd.getAd().getLogUrl());

        switch (_target) {
            case HOUSEAD:
                // The banner is loaded even for "advert:0". Success depends only on the target:
                // "advert:05" gives "05", which is not "0", so it succeeds.
                _houseAdController.loadBottomBanner(adContainer, opxAd.getAd().getHtml().trim(), target);
                // "advert:0" means no ad.
                if (!target.replace("advert:", "").trim().equalsIgnoreCase("0")) {
                    onAdSuccess();
                } else {
                    onAdFail();
                }
                break;
            case ADMOB:
                if (_admobController == null)
                    _admobController = new AdmobBottomBannerController(_rootView.getContext(), "YOUR_ADMOB_AD_UNIT_ID");
                _admobController.setInlineAdaptive(opxAd.isAdmobAdaptive());
                _admobController.setContentUrl(getContentUrl());
                // The medium rectangle (300x250) fills the in-list slot; this object receives the
                // success or failure.
                _admobController.loadBottomBanner(adContainer, AdSize.MEDIUM_RECTANGLE, this);
                break;
            case ADX:
                if (_adxController == null) _adxController = new AdxBannerController(_rootView.getContext());
                _adxController.setAdUnit("/NETWORK_CODE/ca-mb-app-pub-PUBLISHER_ID-tag/", opxAd);
                _adxController.setInlineAdaptive(opxAd.isAdmobXAdaptive());
                _adxController.setContentUrl(getContentUrl());
                _adxController.loadBanner(adContainer, AdSize.MEDIUM_RECTANGLE, this);
                break;
            case VIDEOAD:
                // A video that is not allowed here fails the slot, so the container stays
                // collapsed.
                if (!isVideoAdAllowed()) {
                    onAdFail();
                    break;
                }
                if (_videoAdController == null) _videoAdController = new VideoAdController(_rootView.getContext());
                _videoAdController.loadBottomBanner(adContainer, opxAd);
                // Success is reported as soon as loading starts, without waiting for the video
                // itself.
                onAdSuccess();
                break;
            case VPON:
                // A context that is not an Activity gives the Vpon controller a null activity.
                Activity activity = _rootView.getContext() instanceof Activity ? (Activity) _rootView.getContext() : null;
                if (_vponController == null) _vponController = new VponNativeAdController(activity, _rootView);
                // The obstruction view is passed again on every load, since it may have been set
                // after the controller was created.
                _vponController.addObstructView(_vponObstructionView);
                _vponController.loadAd(false, new VponAdListener() {
                    @Override
                    public void onAdLoaded() {
                        onAdSuccess();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        onAdFail();
                    }
                });
                break;
            case MINISITE:
                // "msC" shows the group "bannerC" of the list's mini-site table.
                MiniSiteAd miniSiteAd = _miniSiteAdManager == null ? null : _miniSiteAdManager.getBannerData("banner" + target.substring(2));
                if (_miniSiteController == null) _miniSiteController = new MiniSiteAdController();
                if (miniSiteAd != null) _miniSiteController.inflateBanner(adContainer, miniSiteAd);
                // A banner that was inflated still fails unless adIsValid confirms it.
                if (miniSiteAd != null && _miniSiteController.adIsValid()) {
                    onAdSuccess();
                } else {
                    onAdFail();
                }
                break;
            default:
                onAdFail();
                break;
        }
    }

    /**
     * Video adverts only take the list positions the config names; without a list every numeric
     * zone may carry one.
     */
    private boolean isVideoAdAllowed() {
        // Non-numeric zones (counter -1) never show a video.
        if (_counter < 0) return false;
        try {
            int[] positions = BasicConfigIns.getConfig().getAdConfig().getVideoAdPositionList();
            // With no list configured, every position is allowed; an empty array allows none.
            if (positions == null) return true;
            for (int position : positions) {
                if (position == _counter) return true;
            }
            return false;
        } catch (Exception e) {
            // Any exception while reading the config allows the video.
            return true;
        }
    }

    private void logImpression(String logUrl) {
        if (logUrl != null && !logUrl.trim().isEmpty()) ImpressionLog.log(logUrl.trim());
    }

    private LinearLayout getAdContainer() {
        // Null when there is no root view; onAdSuccess and collapse use the result inside
        // try/catch, so a null container only prints a trace there.
        return _rootView == null ? null : (LinearLayout) _rootView.findViewById(R.id.adContainer);
    }

    @Override
    public void onAdSuccess() {
        try {
            LinearLayout adContainer = getAdContainer();
            // WRAP_CONTENT undoes the zero height that collapse sets.
            adContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            adContainer.setVisibility(View.VISIBLE);
            // NewsListAdapter reads this tag to draw the separator under a shown ad.
            adContainer.setTag("onAdSuccess");
            // Video ads never get the gap.
            addPadding(adContainer, _target == Target.VIDEOAD);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener is called even if setting up the layout threw.
        if (_adListener != null) _adListener.onAdSuccess(_target);
    }

    @Override
    public void onAdFail() {
        collapse();
        if (_adListener != null) _adListener.onAdFail(_target);
    }

    /**
     * A white gap under the ad, unless it is a video, a fun star row (type 500) or no real row
     * follows (type -1).
     */
    public void addPadding(ViewGroup adContainer, boolean isVideoAd) {
        // Each call that passes these checks adds one padding_white view to the container.
        if (isVideoAd || adContainer == null || _nextItem == null || _nextItem.getType() == -1) return;
        if (_currentItem != null && _currentItem.getType() == 500) return;
        try {
            adContainer.addView(LayoutInflater.from(adContainer.getContext()).inflate(R.layout.padding_white, null));
        } catch (Exception e) {
        }
    }

    private void collapse() {
        try {
            LinearLayout adContainer = getAdContainer();
            // Both a zero height and GONE are set, matching the explicit WRAP_CONTENT in
            // onAdSuccess. Clearing the tag removes the adapter's separator.
            adContainer.getLayoutParams().height = 0;
            adContainer.setVisibility(View.GONE);
            adContainer.setTag(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadAdError() {

    }

    @Override
    public void cleanWebViewWithoutDestroy() {
        super.cleanWebViewWithoutDestroy();
        // A recycled slot is collapsed so the row shows no empty ad space until a new ad succeeds.
        collapse();
    }

    @Override
    public void release() {
        super.release();
        // Only sub-controllers that were actually created are non-null and get released.
        if (_houseAdController != null) _houseAdController.release();
        if (_admobController != null) _admobController.release();
        if (_adxController != null) _adxController.release();
        if (_videoAdController != null) _videoAdController.release();
        if (_vponController != null) _vponController.release();
        if (_miniSiteController != null) _miniSiteController.release();
    }

    /**
     * Only a video advert reacts: it plays while more than half of it is on screen.
     */
    public void setVisible30Percent(boolean isVisible) {
        // Ignored for every other target, and before any video controller exists.
        if (_target == Target.VIDEOAD && _videoAdController != null) {
            _videoAdController.setVideoView(isVisible);
        }
    }

    public void onPause() {
        if (_videoAdController != null) _videoAdController.onPause();
    }

    public void onResume() {
        if (_videoAdController != null) _videoAdController.onResume();
    }

    public void setAdListener(OnAdListener listener) {
        _adListener = listener;
    }

    public void setVponObstructionView(View view) {
        _vponObstructionView = view;
    }

    public void setCurrentItem(NewsListData currentItem) {
        _currentItem = currentItem;
    }

    public View getRootView() {
        return _rootView;
    }
}
