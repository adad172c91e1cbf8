/*
 * Drives the download and unpacking of APK expansion (OBB) files through the Google downloader
 * library. It runs as a lazily created singleton that is also the library's client callback.
 * startDownloadExpasion asks the library whether a download is needed and, if so, creates a client
 * stub and connects it. The library then reports back through onServiceConnected,
 * onDownloadStateChanged and onDownloadProgress. On STATE_COMPLETED the stub is disconnected and
 * ApkExpansionHelper.unzipObbFiles runs on a new thread, guarded by expansionUnzipping. Download
 * flags set beforehand are forwarded to the service when it connects.
 */
package oncc.packages.apk_expansion_related;

import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Messenger;

import androidx.appcompat.app.AlertDialog;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.core.Launcher;
import oncc.packages.log.CLog;
import oncc.packages.util.AppUtils;

public class ExpansionDownloaderManager implements IDownloaderClient{
	/**
	 * Created by getInstance on first call and never reset, so all callers share the stub, service
	 * proxy and flags below.
	 */
	private static ExpansionDownloaderManager mInstance;
	private IStub mDownloaderClientStub;
	private IDownloaderService mRemoteService;

	private int mDownloadState;

	/**
	 * Library download flags, where 0 means none are sent. They are stored by setDownloadFlags and
	 * applied only in onServiceConnected, so a change made after connection reaches the service
	 * only on the next connection.
	 */
	int downloadFlags = 0;

	/**
	 * True while an unzip thread is pending or has succeeded, so repeated completion events start
	 * just one unzip. It is reset by initDownloaderClient and by a failed unzip.
	 */
	private boolean expansionUnzipping = false;

	private ExpansionDownloaderManager() {
	}

	@Override
	public void onServiceConnected(Messenger m) {
		CLog.d("apk-expansion", "ExpansionDownloaderManager onServiceConnected(.)");
		mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
		// Registers this client's messenger with the remote service, so state and progress
		// callbacks come back to this object.
		mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());

		if(downloadFlags != 0) {
			mRemoteService.setDownloadFlags(downloadFlags);
		}
	}

	@Override
	public void onDownloadStateChanged(int newState) {
		CLog.d("apk-expansion", "ExpansionDownloaderManager onDownloadStateChanged(.) newState > " + newState);
		setDownloadState(newState);

		// Only STATE_COMPLETED triggers work; every other state is just recorded.
		switch (newState) {
			case STATE_COMPLETED:
				downloadCompleted();
				break;
			default:
				break;
		}
	}

	@Override
	public void onDownloadProgress(DownloadProgressInfo progress) {
		CLog.d("apk-expansion", "ExpansionDownloaderManager onDownloadProgress(.)");
		CLog.d("apk-expansion", "onDownloadProgress(.) progress.mOverallTotal > " + progress.mOverallTotal);
		CLog.d("apk-expansion", "onDownloadProgress(.) progress.mOverallProgress > " + progress.mOverallProgress);
		CLog.d("apk-expansion", "onDownloadProgress(.) progress.mCurrentSpeed > " + progress.mCurrentSpeed);
		CLog.d("apk-expansion", "onDownloadProgress(.) progress.mTimeRemaining > " + progress.mTimeRemaining);
	}

	public static ExpansionDownloaderManager getInstance() {
		if(mInstance == null) {
			mInstance = new ExpansionDownloaderManager();
		}
		return mInstance;
	}

	public void startDownloadExpasion() {
		CLog.d("apk-expansion", "ExpansionDownloaderManager startDownloadExpasion()");
		try {
			Context context = App.getInstance().getApplicationContext();
			PackageManager packageManager = context.getPackageManager();
			Intent launchIntent = packageManager.getLaunchIntentForPackage(App.getInstance().getPackageName());
			Intent targetIntent = new Intent(context, Launcher.class);
			targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Copying the launcher intent's action and categories makes the PendingIntent open
			// Launcher like a normal app launch. If the package has no launch intent, launchIntent
			// is null and the resulting exception is caught below, so no download starts.
			targetIntent.setAction(launchIntent.getAction());

			if (launchIntent.getCategories() != null) {
				for (String subcategory : launchIntent.getCategories()) {
					targetIntent.addCategory(subcategory);
				}
			}
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, targetIntent, AppUtils.getPendingIntentFlag(PendingIntent.FLAG_UPDATE_CURRENT));
			int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(context, pendingIntent, ApkExpansionDownloadService.class);

			CLog.d("apk-expansion", "startDownloadExpansionFiles() startResult > " + startResult);

			// The client stub is created only when the library reports that a download was started
			// or is already running. With NO_DOWNLOAD_REQUIRED, no callbacks are set up.
			if(startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
				initDownloaderClient();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void connectDownloaderClient() {
		if(mDownloaderClientStub != null) {
			mDownloaderClientStub.connect(App.getInstance().getApplicationContext());
		}
	}

	private void disconnectDownloaderClient() {
		if(mDownloaderClientStub != null) {
			mDownloaderClientStub.disconnect(App.getInstance().getApplicationContext());
		}
	}

	private void initDownloaderClient() {
		CLog.d("apk-expansion", "ExpansionDownloaderManager initDownloaderClient()");
		// Each call creates a new stub that replaces any earlier one.
		mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, ApkExpansionDownloadService.class);
		expansionUnzipping = false;
		mDownloaderClientStub.connect(App.getInstance().getApplicationContext());
	}

	private void setDownloadState(int newState) {
		if(mDownloadState != newState) {
			mDownloadState = newState;
		}
	}

	private void downloadCompleted() {
		CLog.d("apk-expansion", "ExpansionDownloaderManager downloadCompleted()");
		if(mDownloaderClientStub != null) {
			mDownloaderClientStub.disconnect(App.getInstance().getApplicationContext());
		}
		// Unzip the OBB files only once, on a background thread
		if (!expansionUnzipping) {
			expansionUnzipping = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						ApkExpansionHelper.unzipObbFiles();
						if(App.getInstance().crtActivity != null) {
							App.getInstance().crtActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Allow a later completion event to retry the unzip.
						expansionUnzipping = false;
					}
				}
			}).start();
		}
	}

	/**
	 * Drops the proxy and stub references without disconnecting the stub, and sets the state to
	 * -1.
	 */
	private void release() {
		mRemoteService = null;
		mDownloaderClientStub = null;
		mDownloadState = -1;
	}

	/**
	 * Shows an informational dialog on App's current activity using translated strings. Its
	 * confirm button only logs.
	 */
	private void notifyObbAvailable() {
		CLog.d("apk-expansion", "ExpansionDownloaderManager notifyObbAvailable()");
		App app = App.getInstance();
		new AlertDialog.Builder(app.crtActivity)
				.setTitle(app.getHtmlTextWithTranslate(app.getApplicationContext().getString(R.string.download_expansion_completed_title)).toString())
				.setMessage(app.getHtmlTextWithTranslate(app.getApplicationContext().getString(R.string.download_expansion_completed_msg)).toString())
				.setIcon(android.R.drawable.ic_dialog_info)
				.setCancelable(true)
						.setPositiveButton(app.getHtmlTextWithTranslate(app.getApplicationContext().getString(R.string.download_expansion_completed_confirm)).toString(),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										CLog.d("apk-expansion", "notifyObbAvailable() onClick(.)");
									}
								}).show();
	}

	public void setDownloadFlags(int downloadFlags) {
		this.downloadFlags = downloadFlags;
	}

}
