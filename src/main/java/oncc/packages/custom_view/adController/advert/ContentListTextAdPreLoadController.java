/*
 * Requests an article text ad for a given fragment type, zone, article and keyword, and hands any
 * ad received to a FetchListener. fetch() logs its inputs and starts the request through the
 * inherited startLoadOpxArticleTextAd. A received ad arrives in onDataComplete and is forwarded
 * only if both it and the listener are non-null. Load errors are not reported to the listener.
 */
package oncc.packages.custom_view.adController.advert;

import android.text.TextUtils;

import oncc.packages.common.AdZoneCounter;
import oncc.packages.custom_view.adController.ad_abstract.OpxAdController;
import oncc.packages.jsondata.opxXML.OpenXAD;
import oncc.packages.log.CLog;
import oncc.packages.storage.OnccChannel;

public class ContentListTextAdPreLoadController extends OpxAdController {

    private static final String TAG = "ContentListTextAdPreLoadController";

    private String zone;
    private String from;
    private String fragType;
    private String articleId;
    private String keyword;
    private FetchListener listener;

    public ContentListTextAdPreLoadController(String fragType, String zone, String keyword, String articleId, String from, FetchListener listener) {
        this.zone = zone;
        this.from = from;
        this.fragType = fragType;
        this.articleId = articleId;
        this.keyword = keyword;
        this.listener = listener;
    }


    @Override
    public void onLoadAdError() {
    }

    /**
     * Returns "" if from, adType or zone is empty, or if from is "push". Otherwise the prefix is
     * "hk" when from starts with "ontv", empty for "others" or "odn", and the channel country in
     * all other cases. For example, from "ontvnews", adType "t" and a zone count of 3 give
     * "hkontvnews_t_al_3". The zone parameter is used here, not the field.
     */
    @Override
    public String getAdPosString(String adType, String zone) {
        if (!TextUtils.isEmpty(from) && !TextUtils.isEmpty(adType) && !TextUtils.isEmpty(zone)) {
            if (!from.equalsIgnoreCase("push")) {
                String id = "";
                if (from.startsWith("ontv")) {
                    id = "hk";
                } else if (from.startsWith("others") || from.startsWith("odn")) {
                    id = "";
                } else {
                    id = "" + OnccChannel.getCountry();
                }
                String ad_pos_string = id + from + "_" + adType + "_al_" + AdZoneCounter.getZoneCount(zone);
                return ad_pos_string;
            } else {
                return "";
            }
        }
        return "";
    }

    @Override
    public void onDataComplete(OpenXAD opxAd) throws Exception {
        if (listener != null && opxAd != null) {
            listener.onLoadSuccess(opxAd);
        }
    }


    public void fetch() {

        CLog.d(TAG, "start fetch()");
        CLog.d(TAG, "articleId >> " + articleId);
        CLog.d(TAG, "fragType >> " + fragType);
        CLog.d(TAG, "zone >> " + zone);
        CLog.d(TAG, "keyword >> " + keyword);

        // A failure while starting the request is only printed, so the listener hears nothing.
        try {
            startLoadOpxArticleTextAd(fragType, zone, articleId, keyword);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface FetchListener {
        void onLoadSuccess(OpenXAD openXAD);
    }

}
