/*
 * Fetches one ITVC video ad and reduces it to a single ItvcCombine that is delivered through
 * ItvcListener. downloadItvc arms a Handler timeout and starts one Rx chain on an io thread. That
 * chain downloads the v1 XML from a URL built from AppConstant values, zoneId and adSec. It then
 * downloads the first v1 media URL as a v2 VAST document, unless that URL is already an .mp4 or a
 * Google IMA link. Each XML becomes JSON, is narrowed by getContent to duration, media,
 * impression, tracking and click-through, and is parsed by Gson into _v1 or _v2. On the main
 * thread onItvcComplete merges both into _result and logs impressions, while the shared sub and
 * timer let completion, error, timeout or release cancel the remaining work.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.player;

import android.os.Handler;

import com.google.gson.Gson;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import oncc.packages.appcount.ImpressionLog;
import oncc.packages.common.JsonForceListManager;
import oncc.packages.core.App;
import oncc.packages.core.AppConstant;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.jsondata.itvc.combine.ItvcCombine;
import oncc.packages.jsondata.itvc.v1.ItvcV1;
import oncc.packages.jsondata.itvc.v1.URL;
import oncc.packages.jsondata.itvc.v2.ItvcV2;
import oncc.packages.log.CLog;
import oncc.packages.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ItvcManager {
    private static final String TAG = "ItvcManager";

    /**
     * Template for the v1 URL; processV1 fills its {domain}, {adver}, {timestamp}, {zoneId} and
     * {appVer} placeholders and then appends adSec.
     */
    private static final String _itvcSamplePathV1 = AppConstant.AdValues.ITVC_SAMPLE_PATH;
    private static final String _adServerBaseUrl = AppConstant.AdValues.DOMAIN;
    private static final String _adVersionNumber = AppConstant.AdValues.ADVER;

    /**
     * Holds the single running download chain; clearSub unsubscribes it, which is how the timeout,
     * release and a new download stop work in flight.
     */
    private Subscription sub = null;
    /**
     * Parsed documents of the current download; each stays null when its fetch is skipped or its
     * parsing throws, and onItvcComplete reads null as no data from that step.
     */
    private ItvcV1 _v1 = null;
    private ItvcV2 _v2 = null;

    /**
     * Merged ad handed to downloadSuccess; it stays null when no video path is found, so the
     * listener can receive null.
     */
    private ItvcCombine _result = null;

    /**
     * Created with the constructing thread's Looper, so the manager must be built on a thread that
     * has one; the timeout runnable runs on that thread.
     */
    private Handler handler = null;
    private Runnable rTimeOut = null;
    /**
     * Default only; the constructor replaces it with the configured ITVC timeout in milliseconds.
     */
    private int msTimeOut = 1000;
    private ItvcListener listener = null;

    private String zoneId = AppConstant.AdValues.ITVC_ZONE_ID;

    /**
     * Query-string suffix for the v1 URL; empty until setArticleAdSec or setVideoAdSec runs, and
     * each of those calls replaces the previous value.
     */
    private String adSec = "";

    public ItvcManager(ItvcListener listener) {
        this.listener = listener;

        handler = new Handler();
        // Fires when the chain has not finished within msTimeOut; unsubscribing before calling
        // timeOut stops the chain from reporting afterwards.
        rTimeOut = new Runnable() {
            @Override
            public void run() {
                clearSub();

                // callback result
                if (ItvcManager.this.listener != null) {
                    ItvcManager.this.listener.timeOut();
                }
            }
        };
        msTimeOut = BasicConfigIns.getConfig().getAdConfig().getItvc_timeout();
    }

    /**
     * Removing any pending run first keeps at most one timeout queued, so a repeated downloadItvc
     * restarts the countdown instead of adding a second one.
     */
    private void startTimer() {
        stopTimer();
        handler.postDelayed(rTimeOut, msTimeOut);
    }

    private void stopTimer() {
        handler.removeCallbacks(rTimeOut);
    }

    /**
     * Clearing the three results before starting keeps data from an earlier ad out of this ad's
     * merge.
     */
    public void downloadItvc() {
        startTimer();

        _v1 = null;
        _v2 = null;
        _result = null;

        startDownload();
    }

    /**
     * Stops both the timeout and the chain, so neither calls the listener after the owner is done.
     */
    public void release() {
        stopTimer();
        clearSub();
    }


    // 關閉所有 sub
    private void clearSub() {
        if (sub != null) {
            sub.unsubscribe();
            sub = null;
        }
    }

    /**
     * 下載並解析 v1 , v2
     * 下載 xml 回來後需先用 xml2json 將 xml 轉化成 json(XmlToJson.Builder).
     * 之後用 Gson 的 fromJson() 轉化到對應的 PoJo(ItvcV1)
     */
    private void startDownload() {

        clearSub();

        // just(null) only supplies a trigger on the io scheduler; the second flatMap waits for
        // processV1's emission and ignores its value, so v2 handling always sees the _v1 that v1
        // produced.
        sub = Observable.just(null)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Object, Observable<String>>() {
                    @Override
                    public Observable<String> call(Object o) {
                        return processV1();
                    }
                })
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        return processV2();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    // Runs on the main thread after both steps, so the merge, ImpressionLog calls
                    // and downloadSuccess all happen there.
                    @Override
                    public void onCompleted() {
                        stopTimer();
                        clearSub();
                        onItvcComplete();
                        if (listener != null) {
                            listener.downloadSuccess(_result);
                        }
                    }

                    // Only errors that escape the steps, such as a failed download, end here; XML
                    // and Gson errors are caught inside handleV1Data and handleV2Data and lead to
                    // onCompleted instead.
                    @Override
                    public void onError(Throwable e) {
                        stopTimer();
                        clearSub();
                        if (listener != null) {
                            listener.downloadFail();
                        }
                    }

                    // Emissions are null placeholders; the data travels through the _v1 and _v2
                    // fields.
                    @Override
                    public void onNext(String s) {

                    }
                });
    }

    /**
     * Builds the v1 URL and parses the reply on the io thread. For example, after
     * setArticleAdSec("42", "t"), the filled template ends with "&articleId=42&vcreateTime=t".
     */
    private Observable<String> processV1() {
        // 組出 itvc v1 路徑
        String adUrl = _itvcSamplePathV1.replace("{domain}", _adServerBaseUrl)
                .replace("{adver}", _adVersionNumber)
                .replace("{timestamp}", App.getInstance().getTimeStamp())
                .replace("{zoneId}", zoneId).replace("{appVer}", "5.77a") + adSec;
        CLog.d(TAG, "download itvc V1: " + adUrl);

        return RetrofitManager.getFullLinkObs(adUrl)
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        handleV1Data(s);
                        return Observable.just(null);
                    }
                });
    }

    /**
     * Reads the _v1 left by the previous step, and only the first v1 media file decides which
     * branch runs.
     */
    private Observable<String> processV2() {
        // 如果v1有 → 解析 v1
        if (_v1 != null && _v1.getMediaFile().length > 0) {
            // v2 路徑
            String adUrl = _v1.getMediaFile()[0].getURL();

            // An .mp4 anywhere in the URL marks it as a direct video, so v2 is skipped and
            // onItvcComplete uses this v1 URL as videoPath.
            if (!adUrl.isEmpty() && adUrl.contains(".mp4")) {
                // v1 已有 mp4 path, 不需下載 v2
                return Observable.just(null);
            }

            // An IMA link is not downloaded either, and it then becomes videoPath; any other URL
            // is fetched and parsed as a v2 document.
            if (isGoogleAdsPath(adUrl)) {
                // 交由 Google IMA 播放
                return Observable.just(null);
            } else {
                CLog.d(TAG, "download itvc V2: " + adUrl);

                // 下載 → 處理 itvc v2
                return RetrofitManager.getFullLinkObs(adUrl)
                        .flatMap(new Func1<String, Observable<String>>() {
                            @Override
                            public Observable<String> call(String s) {
                                handleV2Data(s);
                                return Observable.just(null);
                            }
                        });
            }
        }
        // Without a parsed v1 or its media file there is nothing to follow, so the chain completes
        // and no result is built.
        return Observable.just(null);
    }

    /**
     * Any exception thrown before the Gson assignment leaves _v1 null; it is printed and
     * swallowed, so processV2 then skips v2 and the chain still completes.
     */
    private void handleV1Data(String v1) {
        try {
            // remove BOM
            String removeBomV1 = v1.replace("\uFEFF", "");

            // xml to json
            XmlToJson xmlToJson = new XmlToJson.Builder(removeBomV1).build();
            // The BOM is stripped first so the XML text starts at its declaration. XmlToJson turns
            // repeated sibling elements into a JSONArray and single ones into plain values, so
            // getContent and formatToJSONArray must handle both shapes.
            JSONObject jsonV1 = xmlToJson.toJson();

            jsonV1 = AppUtils.getNoEmptyStringJSONObject(jsonV1);

            // 產生自訂 json object
            JSONObject newJsonV1 = new JSONObject();

            // 遍歷需要的 key
            newJsonV1.put("duration", formatToJSONArray(getContent(jsonV1, "VideoAdServingTemplate/Ad/InLine/Video/Duration")));
            // A missing path gives [] and a single element gives a one-item array, so every field
            // reaches Gson as an array whatever the XML held.
            newJsonV1.put("mediaFile", formatToJSONArray(getContent(jsonV1, "VideoAdServingTemplate/Ad/InLine/Video/MediaFiles/MediaFile")));
            newJsonV1.put("impression", formatToJSONArray(getContent(jsonV1, "VideoAdServingTemplate/Ad/InLine/Impression")));
            newJsonV1.put("tracking", formatToJSONArray(getContent(jsonV1, "VideoAdServingTemplate/Ad/InLine/TrackingEvents/Tracking")));
            newJsonV1.put("clickThrough", formatToJSONArray(getContent(jsonV1, "VideoAdServingTemplate/Ad/InLine/Video/VideoClicks/ClickThrough")));

            JsonForceListManager jsonForceListManager = new JsonForceListManager();
            // 表示 impression 是 ArrayList
            jsonForceListManager.forceList("/impression/URL");
            // Must run before Gson parsing, because onItvcComplete iterates
            // getImpression()[i].getURL() as a collection even when an impression has only one
            // URL.
            jsonForceListManager.formatObject(newJsonV1);

            _v1 = new Gson().fromJson(newJsonV1.toString(), ItvcV1.class);
            _v1.setImpressionAdvertisingId();
            _v1.setClickThroughAdvertisingId();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pipeline as handleV1Data but with VAST paths and no forced lists or advertising ids. On
     * failure _v2 stays null, and onItvcComplete then keeps the v1 media URL as videoPath.
     */
    private void handleV2Data(String v2) {
        try {
            // remove BOM
            String removeBomV2 = v2.replace("\uFEFF", "");

            XmlToJson xmlToJson = new XmlToJson.Builder(removeBomV2).build();
            JSONObject jsonV2 = xmlToJson.toJson();
            jsonV2 = AppUtils.getNoEmptyStringJSONObject(jsonV2);

            // 產生自訂 json object
            JSONObject newJsonV2 = new JSONObject();

            // 遍歷需要的 key
            newJsonV2.put("duration", formatToJSONArray(getContent(jsonV2, "VAST/Ad/InLine/Creatives/Creative/Linear/Duration")));
            newJsonV2.put("mediaFile", formatToJSONArray(getContent(jsonV2, "VAST/Ad/InLine/Creatives/Creative/Linear/MediaFiles/MediaFile")));
            newJsonV2.put("impression", formatToJSONArray(getContent(jsonV2, "VAST/Ad/InLine/Impression")));
            newJsonV2.put("tracking", formatToJSONArray(getContent(jsonV2, "VAST/Ad/InLine/Creatives/Creative/Linear/TrackingEvents/Tracking")));
            newJsonV2.put("clickThrough", formatToJSONArray(getContent(jsonV2, "VAST/Ad/InLine/Creatives/Creative/Linear/VideoClicks/ClickThrough")));

            _v2 = new Gson().fromJson(newJsonV2.toString(), ItvcV2.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges in a fixed order. v1 supplies duration, videoPath, destination and the first tracking
     * and impression URLs, and v2 then overrides destination and videoPath and appends its own
     * URLs.
     */
    private void onItvcComplete() {
        //////////// 把 v1 和 v2 需要的資料抽出來到 ItvcCombine //////////////

        JSONArray impression = new JSONArray();
        JSONArray start = new JSONArray();
        JSONArray midpoint = new JSONArray();
        JSONArray firstQuartile = new JSONArray();
        JSONArray thirdQuartile = new JSONArray();
        JSONArray complete = new JSONArray();

        String duration = "";
        String videoPath = "";
        String destination = "";

        if (_v1 != null) {
            // 抽出 v1 資料
            duration = _v1.getDuration().length > 0 ? _v1.getDuration()[0].trim() : duration;
            videoPath = _v1.getMediaFile().length > 0 ? _v1.getMediaFile()[0].getURL().trim() : videoPath;
            destination = _v1.getClickThrough().length > 0 ? _v1.getClickThrough()[0].getURL().getContent().trim() : destination;

            // Keeps every URL of every impression, in document order.
            for (int i = 0; i < _v1.getImpression().length; i++) {
                for (URL url : _v1.getImpression()[i].getURL()) {
                    impression.put(url.getContent().trim());
                }
            }

            // Matching ignores case, so "Start" and "START" both go to start; events other than
            // these five are dropped.
            for (int i = 0; i < _v1.getTracking().length; i++) {
                if (_v1.getTracking()[i].getEvent().equalsIgnoreCase("start")) {
                    start.put(_v1.getTracking()[i].getURL().getContent().trim());
                } else if (_v1.getTracking()[i].getEvent().equalsIgnoreCase("midpoint")) {
                    midpoint.put(_v1.getTracking()[i].getURL().getContent().trim());
                } else if (_v1.getTracking()[i].getEvent().equalsIgnoreCase("firstQuartile")) {
                    firstQuartile.put(_v1.getTracking()[i].getURL().getContent().trim());
                } else if (_v1.getTracking()[i].getEvent().equalsIgnoreCase("thirdQuartile")) {
                    thirdQuartile.put(_v1.getTracking()[i].getURL().getContent().trim());
                } else if (_v1.getTracking()[i].getEvent().equalsIgnoreCase("complete")) {
                    complete.put(_v1.getTracking()[i].getURL().getContent().trim());
                }
            }
        }

        if (_v2 != null) {
            // 抽出 v2 媒體 url(videoPath), 沒有 mp4 時為空
            String v2VideoPath = "";
            if (_v2.getMediaFile().length > 0) {
                // If several media files contain .mp4, the last one wins; for example, [a.flv,
                // b.mp4, c.mp4] gives c.mp4.
                for (int i = 0; i < _v2.getMediaFile().length; i++) {
                    if (_v2.getMediaFile()[i].getContent().contains(".mp4")) {
                        v2VideoPath = _v2.getMediaFile()[i].getContent().trim();
                    }
                }
            }

            // 抽出 v2 media destination
            destination = (_v2.getClickThrough().length > 0) ? _v2.getClickThrough()[0].trim() : destination;

            // copy impression 和 video event tracking 到 v1(v1 優先)
            for (int i = 0; i < _v2.getImpression().length; i++) {
                // v2 URLs are appended after the v1 ones, so each array lists v1 entries first.
                impression.put(_v2.getImpression()[i].getContent().trim());
            }

            for (int i = 0; i < _v2.getTracking().length; i++) {
                if (_v2.getTracking()[i].getEvent().equalsIgnoreCase("start")) {
                    start.put(_v2.getTracking()[i].getContent().trim());
                } else if (_v2.getTracking()[i].getEvent().equalsIgnoreCase("midpoint")) {
                    midpoint.put(_v2.getTracking()[i].getContent().trim());
                } else if (_v2.getTracking()[i].getEvent().equalsIgnoreCase("firstQuartile")) {
                    firstQuartile.put(_v2.getTracking()[i].getContent().trim());
                } else if (_v2.getTracking()[i].getEvent().equalsIgnoreCase("thirdQuartile")) {
                    thirdQuartile.put(_v2.getTracking()[i].getContent().trim());
                } else if (_v2.getTracking()[i].getEvent().equalsIgnoreCase("complete")) {
                    complete.put(_v2.getTracking()[i].getContent().trim());
                }
            }

            // A parsed v2 always replaces videoPath, even when it is empty, so a v2 with no .mp4
            // media file yields no result.
            videoPath = v2VideoPath;
        }

        // When videoPath is empty, _result stays null because downloadItvc reset it.
        try {
            // 有 videoPath 才建立 ItvcCombine 物件
            if (!videoPath.isEmpty()) {
                JSONObject json = new JSONObject();
                json.put("duration", duration);
                json.put("videoPath", videoPath);
                json.put("destination", destination);
                json.put("impression", impression);
                json.put("start", start);
                json.put("midpoint", midpoint);
                json.put("firstQuartile", firstQuartile);
                json.put("thirdQuartile", thirdQuartile);
                json.put("complete", complete);

                // Serializing the merged JSON lets Gson fill ItvcCombine from the same keys.
                _result = new Gson().fromJson(json.toString(), ItvcCombine.class);

                // 可以開始計數上報
                if (_result.getImpression() != null) {
                    // Each impression URL is logged once here, on the main thread, before
                    // downloadSuccess is called.
                    for (String url : _result.getImpression()) {
                        ImpressionLog.log(url);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Normalizes a getContent result: null becomes [], a JSONArray is returned as it is, and a
     * JSONObject or string is wrapped in a one-item array.
     */
    private JSONArray formatToJSONArray(Object o) {
        if (o == null) {
            return new JSONArray();
        } else if (o instanceof JSONArray) {
            return (JSONArray) o;
        } else {
            // 單一物件或值
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(o);
            return jsonArray;
        }
    }

    /**
     * 從 JSONObject 按傳入的 jsonPath 找到對應 value ,
     * 若 value 是 JSONArray 的話, 會取出第一個 JSONObject 來找
     *
     * @param root from root JSONObject
     * @param jsonPath path - Care about cases(Same as the key)
     * @return 找到的 value, 找不到或參數無效時為 null
     */
    private Object getContent(JSONObject root, String jsonPath) {
        // For example, with path "VAST/Ad/InLine/Impression" and Ad an array, the walk reads VAST,
        // then Ad, then InLine from Ad[0], then Impression. Empty segments are skipped, and a
        // missing key or an empty array throws and gives null. If a string is reached early, the
        // remaining keys are ignored and the string is returned.
        Object finalObj = root;
        try {
            if (root == null || jsonPath == null || jsonPath.isEmpty()) {
                throw new JSONException("getContent(<root>, <jsonPath>) > parameters not valid");
            }

            String[] keys = jsonPath.split("/");
            for (String key : keys) {
                if (key == null || key.isEmpty()) { continue; }

                if (finalObj instanceof JSONObject) {
                    finalObj = ((JSONObject) finalObj).get(key);
                }
                else if (finalObj instanceof JSONArray) {
                    finalObj = ((JSONArray) finalObj).getJSONObject(0).get(key);
                }
            }
        } catch (JSONException e) {
            return null;
        }
        return finalObj;
    }

    /**
     * Takes effect when processV1 next builds the v1 URL.
     */
    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    /**
     * 設置文章廣告識別碼
     *
     * @param articleId
     * @param vcreateTime
     */
    public void setArticleAdSec(String articleId, String vcreateTime) {
        // For example, ("42", "t") gives "&articleId=42&vcreateTime=t", which is appended to the
        // v1 URL.
        adSec = String.format("&articleId=%s&vcreateTime=%s", articleId, vcreateTime);
    }

    /**
     * 設置影音廣告識別碼
     *
     * @param programId
     * @param groupList
     */
    public void setVideoAdSec(String programId, String groupList) {
        // Replaces any article values, so adSec carries only one kind of identifier at a time.
        adSec = String.format("&programId=%s&groupList=%s", programId, groupList);
    }

    /**
     * check path 有沒有 include google ima SDK 需要的 host
     */
    public boolean isGoogleAdsPath(String adUrl) {
        // A plain substring match against the configured IMA host; a null adUrl, a null host or
        // missing config throws and gives false.
        try {
            return adUrl.contains(BasicConfigIns.getConfig().getAdConfig().getGoogleIMAHost());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * downloadSuccess and downloadFail arrive on the main thread and timeOut on the Handler's
     * thread; downloadSuccess may receive null.
     */
    public interface ItvcListener {
        void downloadSuccess(ItvcCombine result);

        void timeOut();

        void downloadFail();
    }
}
