/*
 * Keeps an ordered, stored list of notification ids so the number of shown notifications stays
 * capped. getIdAndRemoveMostOld makes an id from the clock, cancels and drops the oldest ids when
 * the list is full, appends the new id and saves. removePushByNid and removePushAll shrink the
 * list. The list is a static LinkedList, loaded once from preferences as a JSON array and
 * rewritten whole after each change.
 */
package oncc.packages.amazon.receiver;

import android.app.NotificationManager;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;

import oncc.packages.core.App;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.log.CLog;
import oncc.packages.storage.PrefManager_commit;

public class NotificationId {
    private final static String PREF_KEY = "notificationId";
    private static final String TAG = "aws";
    /**
     * Default cap; the constructor replaces it with the configured maximum.
     */
    private static int MAX_NOTIFICATION_NUMBER = 40; // 推播數量限制

    private static NotificationId _ins = null;
    private static LinkedList<Integer> _config = null;
    private NotificationManager _notificationManager;

    private NotificationId() {
        MAX_NOTIFICATION_NUMBER = BasicConfigIns.getConfig().getAwsConfig().getMaxNumOfNotificationId();
        // Must be set before getConfig below, which may call cancelAll on it when nothing is
        // stored.
        _notificationManager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        _config = getConfig();

    }

    public static NotificationId getInstance() {
        if (_ins == null) {
            _ins = new NotificationId();
        }
        return _ins;
    }

    /**
     * 把 Notification Id 從設定檔移除
     *
     * @param removeId 移除的 Notification Id
     */
    public void removePushByNid(int removeId) {
        if (_config.size() > 0) {
            // The index is looked up first because remove(int) takes a position, not a value; only
            // the first matching entry is removed.
            if (_config.indexOf(removeId) >= 0) {
                //remove one.
                _config.remove(_config.indexOf(removeId));
                CLog.d(TAG, "removePushByNid " + removeId);
            }
            // Saved even when the id was not found, as long as the list is not empty.
            saveConfig(_config);
        }
    }

    /**
     * 移除所有Notification Id
     */
    public void removePushAll() {
        NotificationManager notificationManager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        _config.clear();
        saveConfig(_config);
    }

    /**
     * 取得新的 Notification Id，並且若夠數量上限會移除最舊的 Notification Id
     *
     * @return 新的 Notification Id
     */
    public synchronized int getIdAndRemoveMostOld() {
        // The cast keeps only the low 32 bits of the millisecond clock, so the id can be negative.
        int beforeId = (int) System.currentTimeMillis();

        // Drops ids from the front until one slot is free: with a cap of 40 and 40 stored, one id
        // is cancelled and removed, leaving 39, and the append below brings it back to 40.
        if (_config.size() >= MAX_NOTIFICATION_NUMBER) {
            do {
                int historyBeforeId = _config.getFirst();
                //通知欄中的舊 Id 通知移除
                _notificationManager.cancel(historyBeforeId);
                //取代最舊的ID
                _config.removeFirst();

                CLog.d(TAG, "old notification id is removed: " + historyBeforeId);
            } while (_config.size() >= MAX_NOTIFICATION_NUMBER);
        }

        _config.addLast(beforeId);


        saveConfig(_config);

        return beforeId;
    }

    /**
     * 取得目前 Notification Id 的設定
     * @return Notification Id 的 configuration
     */
    public LinkedList<Integer> getConfig() {
        if (_config == null) {
            // Stored as a JSON array; "[]" is the default when the key is absent.
            String s = PrefManager_commit.getString(PREF_KEY, "[]");

            //沒資料時，通知欄全清
            if (s.equalsIgnoreCase("[]")) {
                _notificationManager.cancelAll();
            }
            // The TypeToken subclass carries the LinkedList<Integer> type, so Gson builds that
            // list type.
            _config = new Gson().fromJson(s, new TypeToken<LinkedList<Integer>>() {
            }.getType());
        }
        return _config;
    }


    /**
     * 保存 Notification Id 的 configuration
     * @param data 欲保存的 configuration
     * @return 是否儲存成功
     */
    public boolean saveConfig(List<Integer> data) {
        try {
            Gson gson = new Gson();
            String json = gson.toJson(data, new TypeToken<List<Integer>>() {
            }.getType());
            // Null data yields false; otherwise the result of putString is returned, and any
            // exception also yields false.
            if (data != null) {
                return PrefManager_commit.putString(PREF_KEY, json);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
