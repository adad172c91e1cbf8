/*
 * Receives a broadcast with an int extra "notificationId", logs it and removes that id from the
 * list kept by NotificationId; a missing key reads as 0.
 */
package oncc.packages.amazon.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import oncc.packages.log.CLog;

public class NotificationDismissedReceiver extends BroadcastReceiver {

    static final String TAG = "aws";

    @Override
    public void onReceive(Context context, Intent intent) {
        int notificationId = intent.getExtras().getInt("notificationId");
        CLog.d(TAG, "NotificationDismissedReceiver" + notificationId);
        NotificationId.getInstance().removePushByNid(notificationId);
    }
}
