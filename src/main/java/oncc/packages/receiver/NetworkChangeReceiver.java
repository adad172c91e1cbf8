/*
 * On each broadcast it receives, reads the current network status through ConnectivityInfo, logs
 * it, and stores it on the App singleton for other code to read.
 */
package oncc.packages.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import oncc.packages.common.ConnectivityInfo;
import oncc.packages.core.App;
import oncc.packages.log.CLog;

public class NetworkChangeReceiver extends BroadcastReceiver {
	private static final String TAG = "NetworkChangeReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {

		// The status is queried fresh; the intent's extras are not read.
		int status = ConnectivityInfo.getNetworkStatus();

		CLog.d(TAG, "status changed: " + status);

		App.getInstance().setNetworkStatus(status);
	}
}
