/*
 * Sets up the app's notification channels and schedules the removal of one notification. init must
 * run before notifications are posted on API 26 or later, where each notification needs a channel;
 * on earlier versions it does nothing. clearForegroundNotification reposts a shared runnable that
 * cancels notification ID 1 one second later.
 */
package oncc.packages.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import androidx.core.app.NotificationManagerCompat;

import oncc.packages.core.App;

public class PushManager
{
    private static final String name = "on.cc";
    private static final String description = "news notification";
    private static final String name_mute = "on.cc mute";

    public static final String CHANNEL_ID = "channelONCC";
    public static final String CHANNEL_ID_MUTE = "channelONCC_mute";
    /**
     * Created when the class loads, so it uses the Looper of the thread that first touches
     * PushManager.
     */
    private static Handler handler = new Handler();
    private static Runnable rClearNotification = new Runnable()
    {
        @Override
        public void run()
        {
            NotificationManagerCompat.from(App.getInstance()).cancel(1);
        }
    };

    public static void init(Context context)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationManager mNotificationManager =
                context.getApplicationContext()
                    .getSystemService(NotificationManager.class);
            NotificationChannel channel =
                new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH);

            channel.setDescription(description);

            NotificationChannel mute_channel =
                new NotificationChannel(CHANNEL_ID_MUTE, name_mute, NotificationManager.IMPORTANCE_HIGH);
            mute_channel.setDescription(description);

            // Null sound and disabled vibration make this the silent channel; it shares the high
            // importance and the description of the normal channel.
            mute_channel.setSound(null, null);
            // set_vibrate
            mute_channel.enableVibration(false);

            if (mNotificationManager != null)
            {
                // Creating a channel whose ID already exists does not add a second one, so init
                // may run more than once.
                mNotificationManager.createNotificationChannel(channel);
                mNotificationManager.createNotificationChannel(mute_channel);
            }
        }
    }

    /**
     * 觸發delay Clear Foreground NotificationService，若已觸發(handler已經post
     * runnable)，自動清頭
     */
    public static void clearForegroundNotification()
    {
        // The pending runnable is removed first, so repeated calls within a second push the cancel
        // back and only the last call's timer fires.
        if (handler != null && rClearNotification != null)
            handler.removeCallbacks(rClearNotification);
        if (handler != null)
            handler.postDelayed(rClearNotification, 1000L);
    }
}
