package oncc.packages.core;

import android.app.Activity;

import oncc.packages.instance.BasicConfigIns;
import oncc.packages.log.CLog;

/**
 * Tracks the time the app spends without a registered screen. When a screen registers after
 * longer than NewsConfig.backgroundToFrontPage seconds, the user is taken back to the front page.
 */
public class AppTracker {

    private static AppTracker instance;

    private Activity registeredActivity;
    private long leaveTime = 0;

    public static AppTracker getInstance() {
        if (instance == null) instance = new AppTracker();
        return instance;
    }

    public void registerActivity(Activity activity) {
        registeredActivity = activity;
        long away = leaveTime > 0 ? System.currentTimeMillis() - leaveTime : 0;
        leaveTime = 0;
        int limit;
        try {
            limit = BasicConfigIns.getConfig().getNewsConfig().getBackgroundToFrontPage();
        } catch (Exception e) {
            return;
        }
        if (limit > 0 && away > limit * 1000L && !activity.isFinishing()) {
            CLog.d("AppTracker", "back after " + away + " ms, to front page");
            App.getInstance().setInitTPOpened(false);
            App.getInstance().toFrontPage(activity, "onbkn_news", App.getInstance().getFrontPageAction(null));
        }
    }

    public void unRegisterActivity(Activity activity) {
        if (registeredActivity == activity) {
            registeredActivity = null;
            leaveTime = System.currentTimeMillis();
        }
    }

    /** Forgets the time away, so the next registration stays on its screen. */
    public void reset() {
        leaveTime = 0;
    }

    public void clear() {
        registeredActivity = null;
        leaveTime = 0;
    }
}
