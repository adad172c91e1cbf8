/*
 * Receives push payloads as service start intents and forwards them to PushPopupActivity. Each
 * start first posts a notification and then drops the foreground state, on Android O and later. It
 * then copies the push extras into a fresh Bundle, keeping a single id field. Finally it launches
 * the activity, either from the app's current activity or from the service itself. Payloads
 * without an action, extras or content are logged and dropped, and every path returns
 * START_STICKY.
 */
package oncc.packages.amazon.popup;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import oncc.packages.R;
import oncc.packages.common.PushManager;
import oncc.packages.core.App;
import oncc.packages.log.CLog;

public class PushPopupService extends Service {
    public static final String TAG = "aws";

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it is driven only through start
        // intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This runs before any payload check, so even a dropped payload still posts the
        // notification.
        startForegroundNotification();
        if (intent != null && intent.getAction() != null) {
            Intent localIntent = new Intent();
            localIntent.setClass(this, PushPopupActivity.class);
            if (intent.getExtras() == null) {
                CLog.d(TAG, "PushPopupService : onStartCommand() : intent extras is null");
                return START_STICKY;
            }
            // The two-argument getString returns the default when the key is missing, so content,
            // pid, pushkey, liveId and vid are never null. Keywords and the zones may be null and
            // are copied as they are.
            String content = intent.getExtras().getString("content", "");
            String pid = intent.getExtras().getString("pid", "");
            String keywords = intent.getExtras().getString("keywords");
            String zoneA = intent.getExtras().getString("zoneA");
            String zoneB = intent.getExtras().getString("zoneB");
            String zoneC = intent.getExtras().getString("zoneC");
            String pushkey = intent.getExtras().getString("pushkey", "");
            String liveId = intent.getExtras().getString("liveId", "");
            String vid = intent.getExtras().getString("vid", "");
            if (content.isEmpty()) {
                CLog.d(TAG, "PushPopupService : onStartCommand() : no content");
                return START_STICKY;
            }
            Bundle b = new Bundle();
            b.putString("content", content);
            // A live id takes precedence over a video id, which takes precedence over the plain pid
            if (!liveId.isEmpty()) {
                // For example, liveId "L7" with vid "V2" puts pid "L7" and no vid key. An empty
                // liveId with vid "V2" puts only vid.
                b.putString("pid", liveId);
            } else if (!vid.isEmpty()) {
                b.putString("vid", vid);
            } else {
                b.putString("pid", pid);
            }
            b.putString("keywords", keywords);
            b.putString("zoneA", zoneA);
            b.putString("zoneB", zoneB);
            b.putString("zoneC", zoneC);
            if (!pushkey.isEmpty()) {
                b.putString("pushkey", pushkey);
            }
            // The containsKey check leaves a missing nid out of the bundle rather than writing 0,
            // the int default.
            if (intent.getExtras().containsKey("nid")) {
                int nid = intent.getExtras().getInt("nid");
                b.putInt("nid", nid);
            }
            localIntent.putExtras(b);
            // Started from an existing activity, the popup joins that task. Started from the
            // service context, Android requires FLAG_ACTIVITY_NEW_TASK, and CLEAR_TASK empties the
            // target task first.
            if (App.getInstance().crtActivity != null) {
                localIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                App.getInstance().crtActivity.startActivity(localIntent);
            } else {
                localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(localIntent);
            }
        } else {
            CLog.d(TAG, "PushPopupService : onStartCommand() : intent is null");
        }
        // START_STICKY asks the system to recreate the service after it is killed. Such a restart
        // may deliver a null intent, which the else branch above logs.
        return START_STICKY;
    }

    private void startForegroundNotification() {
        try{
            PushManager.init(App.getInstance());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationCompat.Builder builder =
                        new NotificationCompat.Builder(App.getInstance(), "channelONCC_mute");
                builder.setColor(Color.parseColor("#ef7e25"))
                    .setSmallIcon(R.drawable.oncc_push_icon)
                    .setContentTitle("東網 " + App.getInstance().getString(R.string.appcase))
                    .setContentText("手機應用程式執行中")
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setDefaults(0);
                // Entering the foreground state and leaving it at once with stopForeground(false)
                // keeps the notification posted while the service is no longer foreground.
                // PushManager.clearForegroundNotification is then called. Any exception in this
                // method is caught and ignored, so the payload is still processed.
                startForeground(1, builder.build());
                stopForeground(false);
                PushManager.clearForegroundNotification();
            }
        }catch (Exception e){}
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
