/*
 * Resumes expansion-file downloading when its broadcast arrives. It hands the intent to the
 * downloader library, which starts ApkExpansionDownloadService only if a download is still
 * required.
 */
package oncc.packages.apk_expansion_related;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

import oncc.packages.log.CLog;

public class ExpansionDownloaderAlarmReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		CLog.d("apk-expansion", "ExpansionDownloaderAlarmReceiver onReceive(..)");
		CLog.d("apk-expansion", "onReceive(..) intent.getAction() > " + intent.getAction());
		// The EPI extra is read only to log whether it is present; it does not affect the call
		// below.
		PendingIntent pendingIntent = intent.getParcelableExtra("EPI");
		if (pendingIntent != null) {
			CLog.d("apk-expansion", "onReceive(..) pendingIntent != null");
		}
		try {
			DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, ApkExpansionDownloadService.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
