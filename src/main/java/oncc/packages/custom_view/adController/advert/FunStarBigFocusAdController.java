/*
 * Fetches a native in-house ad for a list slot and hands it to an optional OnAdLoadListener as a
 * NativeOnAd. When the OpenX data arrives, only the target "advert:native" is accepted. For that
 * target, its log URL and any prepend URL are sent as impressions before the success callback.
 * Every other target, and any load error, ends in onFail, and without a listener set the results
 * are dropped.
 */
package oncc.packages.custom_view.adController.advert;

import android.content.Context;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import oncc.packages.appcount.ImpressionLog;
import oncc.packages.common.AdZoneCounter;
import oncc.packages.core.App;
import oncc.packages.custom_view.OnAdLoadListener;
import oncc.packages.custom_view.adController.ad_abstract.OpxAdController;
import oncc.packages.jsondata.opxXML.BaseOnAd;
import oncc.packages.jsondata.opxXML.NativeOnAd;
import oncc.packages.jsondata.opxXML.OpenXAD;
import oncc.packages.log.CLog;
import oncc.packages.storage.OnccChannel;

public class FunStarBigFocusAdController extends OpxAdController {
    private static final String TAG = "FunStarBigFocusAdController";
    private Context mContext;
    private String mFrom;
    private OnAdLoadListener onAdLoadListener;

    public FunStarBigFocusAdController(Context context, String from) {
        mContext = context;
        mFrom = from;
    }

    /**
     * The match ignores letter case. It returns the int codes of the Target annotation below, so
     * any other string, such as "advert:12", gives UNKNOWN (-999).
     */
    private int toTarget(String target) {
        if (target.equalsIgnoreCase("advert:native")) {
            return 0;
        } else {
            return Target.UNKNOWN;
        }
    }


    @Override
    public void onDataComplete(OpenXAD opxAd) throws Exception {
        int target = toTarget(opxAd.getAd().getTarget().trim());
        CLog.d("ad-target", "FunStarNativeHouseAdController Target -> " + target);
        CLog.d(TAG, "Target : " + target);

        // toTarget yields only these two codes, so the switch covers each possible result.
        switch (target) {
            case Target.NATIVE_HOUSE_AD:
                doNativeHouseAd(opxAd);
                break;
            case Target.UNKNOWN:
                onFail();
        }

    }

    @Override
    public void onLoadAdError() {
        onFail();
    }

    /**
     * There is no empty check here, so mFrom must be non-null. For example, mFrom "others", adType
     * "n" and a zone count of 2 give "others_n_al_2".
     */
    @Override
    public String getAdPosString(String adType, String zone) {
        if (mFrom.equalsIgnoreCase("push")) {
            return "";
        } else {
            String id = "";
            if (mFrom.startsWith("ontv")) {
                id = "hk";
            } else if (mFrom.startsWith("others") ||
                    mFrom.startsWith("odn")) {
                id = "";
            } else {
                id = "" + OnccChannel.getCountry();
            }
            String ad_pos_string = id + mFrom + "_" + adType + "_al_" + AdZoneCounter.getZoneCount(zone);
            return ad_pos_string;
        }
    }

    public void release() {
        super.release();
    }

    private void doNativeHouseAd(OpenXAD opxAd) {
        if (mContext == null || opxAd == null
                || opxAd.getAd() == null) {
            onFail();
            return;
        }
        // post the log url.
        String logUrl = "";
        // The URL is checked both before and after trimming, so a blank or whitespace-only URL
        // sends nothing.
        if (!TextUtils.isEmpty(opxAd.getAd().getLogUrl())) {
            logUrl = opxAd.getAd().getLogUrl().trim();
        }
        if (!TextUtils.isEmpty(logUrl))
            ImpressionLog.log(logUrl);
        if (opxAd.getAd().getPrepend() != null) {
            String prepend = opxAd.getAd().getPrepend();
            // Both "[timestamp]" and "{timestamp}" are replaced in any letter case, and mixed
            // brackets such as "[timestamp}" also match. The prepend is logged even when it is an
            // empty string.
            prepend = prepend.replaceAll("(?i)[\\[{]timestamp[]}]", App.getInstance().getTimeStamp());
            ImpressionLog.log(prepend);
        }

        onSuccess(new NativeOnAd(opxAd));
    }

    /**
     * fetch fail
     */
    void onFail() {
        if (onAdLoadListener != null) {
            onAdLoadListener.onFail();
        }
    }

    /**
     * fetch success
     *
     * @param videoOnAd
     */
    void onSuccess(BaseOnAd videoOnAd) {
        if (onAdLoadListener != null) {
            onAdLoadListener.onSuccess(videoOnAd);
        }
    }


    /**
     * API to initial the listener
     *
     * @param onAdLoadListener
     */
    public void setOnAdLoadListener(OnAdLoadListener onAdLoadListener) {
        this.onAdLoadListener = onAdLoadListener;
    }

    /**
     * With SOURCE retention the annotation serves only as a holder for the int constants that the
     * switch uses as case labels.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface Target {
        int UNKNOWN = -999;
        int NATIVE_HOUSE_AD = 0;
    }


}
