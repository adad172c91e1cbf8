package oncc.packages.google_analytics;

import android.app.Activity;
import android.content.Context;

/**
 * Wraps page-view and event hits for a few fixed screens by passing literal screen, Urchin and
 * event strings to GaHandler. Each method makes exactly one GaHandler call and holds no state.
 */
public class GaBooster {
    /*
     * Ireport /ireport/main 爆料_主頁 主頁 Finish loading
     */
    public static void reportPage_view(Activity act) {
        GaHandler.gaLogWithScreenName(act, "Ireport", "/ireport/main", "爆料_主頁",
                "主頁", "Finish loading", null, null);
    }

    /*
     * /ireport/submit_success 爆料_成功遞交 Ireport submit success
     * Finish loading 主頁
     */
    public static void reportPage_submit_success(Activity act) {
        GaHandler.gaUrchin_screenName(act, "/ireport/submit_success", "爆料_成功遞交",
                "Ireport submit success",
                GaHandler.getGaCatLocal("成功遞交"),
                "Finish loading", "主頁");
    }

    /**
     * Takes a Context rather than an Activity, unlike the other methods here. It sends the live
     * schedule page view with fixed sports names.
     */
    public static void ontv_sport_live_schedule(Context context) {
        GaHandler.gaLogWithScreenName(context, "Live Schedule",
                "/sports/live_schedule", "體波_直播時間表", "直播時間表",
                "Finish loading", null, null);
    }

    /*
     * Classified /classified/main 分類廣告_主頁 主頁 Finish loading
     */
    public static void adEnquiry_click(Activity act) {
        GaHandler.gaLogWithScreenName(act, "Classified", "/classified/main",
                "分類廣告_主頁", "主頁", "Finish loading", null, null);
    }
}
