/*
 * Broadcast receiver whose onReceive looks up the system NotificationManager from the receiving
 * context.
 */
package oncc.packages.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OnccReceiver extends BroadcastReceiver {

	/**
	 * A public no-argument constructor lets the system create the receiver.
	 */
	public OnccReceiver(){}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
	}
	
}
