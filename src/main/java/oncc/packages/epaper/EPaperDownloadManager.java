/*
 * Downloads e-paper page images in the background, one page at a time, and reports progress
 * through notifications and an event bus. startDownload resets the counters and subscribes to
 * downloadIssueObservable. On an IO thread, that observable asks DatabaseManager for the next
 * page, builds Issue and Page models with PublicationFactory, saves the big, phonesmall and thumb
 * images into a per-page directory, records the page and then returns itself through flatMap for
 * the next page. Empty polls and unsaved pages each wait two seconds; after five waits, or once
 * stopping is requested, the chain ends. A signature token error goes through
 * signatureWithTokenRefreshObservable, which refreshes the token and then either resumes the loop
 * or stops it, with all counters and flags kept on the one shared instance.
 */
package oncc.packages.epaper;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import java.io.File;
import java.text.DecimalFormat;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.epaper.database.DatabaseManager;
import oncc.packages.epaper.model.BitmapHelper;
import oncc.packages.epaper.model.EPaperResult;
import oncc.packages.epaper.model.Issue;
import oncc.packages.epaper.model.Model;
import oncc.packages.epaper.model.NotificationHandler;
import oncc.packages.epaper.model.Page;
import oncc.packages.epaper.model.PublicationFactory;
import oncc.packages.epaper.repo.EPaperPaymentObservable;
import oncc.packages.frontpage.FrontPageActivity;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.log.CLog;
import oncc.packages.util.AppUtils;
import oncc.packages.util.HttpPathUtils;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class EPaperDownloadManager {

    static final String logTag = "EPaperDownloadManager";
    /**
     * Single shared instance created lazily by getInstance, so the counters and flags below carry
     * over between calls.
     */
    static EPaperDownloadManager instance;
    /**
     * Replaced on every getInstance call; used to build notification intents and, when it is an
     * EPaperIssueListActivity, to show dialogs.
     */
    Context context;
    /**
     * Holds the subscription made by startDownload.
     */
    Subscription subscription;

    static final String KEY_ERROR = "error";
    static final String KEY_TITLE = "notifTitle";
    static final String KEY_PROGRESS = "notifProgress";
    static final String KEY_PROGRESS_MAX = "progress_max";
    /**
     * Counts the two-second waits since the last startDownload; it is not cleared when a page
     * succeeds, so five waits in total end the chain.
     */
    int sleepCount = 0;
    final static int MAX_SIGNATURE_RETRY = 3;
    /**
     * Counts token refreshes since the last successful image download; resetSignatureCount clears
     * it after each success.
     */
    int retrySignatureCount = 0;

    /**
     * True while a token refresh is in flight, so a second token error during that time ends its
     * chain instead of starting another refresh.
     */
    boolean isProcessingSignature = false;
    /**
     * Checked at the start of each download step; set when a refresh fails with a logout, payment
     * or non-server-member token error, and cleared by reset.
     */
    boolean isStopDownload = false;

    private EPaperDownloadManager(Context context){
        this.context = context;
    }

    /**
     * Returns the shared instance, creating it on the first call and otherwise only swapping in
     * the new context.
     */
    public static EPaperDownloadManager getInstance(Context context){
        if(instance == null){
            instance = new EPaperDownloadManager(context);
        }else{
            instance.context = context;
        }
        return instance;
    }

    /**
     * Clears the wait and retry counters and the stop flag before subscribing, so a new run always
     * starts with five waits and three token refreshes available.
     */
    public void startDownload(){
        sleepCount = 0;
        reset();
        subscription = downloadIssueObservable().subscribe();
    }

    /**
     * The synchronized lock only covers building the observable; the flatMap body runs later, at
     * subscription, on an IO scheduler thread.
     */
    private synchronized Observable<String> downloadIssueObservable(){
        return Observable.just(null).subscribeOn(Schedulers.io())
            .flatMap(new Func1<Object, Observable<String>>() {
                @Override
                public Observable<String> call(Object o) {
                    DatabaseManager dbManager;
                    PublicationFactory pubFactory;
                    try
                    {
                        // If the database or factory cannot be obtained, the chain ends at once
                        // with a null item.
                        dbManager = DatabaseManager.DefaultDBManager(App.getInstance());
                        pubFactory = PublicationFactory.newInstance();
                    }catch (Exception e){
                        return Observable.just(null);
                    }
                    ContentValues contentValues = null;
                    ContentValues pubcontentValues = null;
                    ContentValues issuecontentValues = null;
                    Page page = null;
                    Issue issue = null;
                    try{
                        // Any failure in this block, including the deliberate throws, is swallowed
                        // and leaves page null, which sends the step into the wait branch below.
                        contentValues = dbManager.nextToDownloadPage();
                        if(contentValues == null) throw new Exception(); // to skip all following code
                        String pubcode = contentValues.getAsString("pubcode");
                        String pubdate = contentValues.getAsString("pubdate");

                        issuecontentValues = dbManager.selectIssue(pubcode, pubdate);
                        // A page row without a matching issue or publication row also counts as
                        // nothing to download.
                        if(issuecontentValues == null) throw new Exception();
                        pubcontentValues = dbManager.selectPub(pubcode);
                        if(pubcontentValues == null) throw new Exception();
                        issue = pubFactory.genIssue(pubFactory.genPublication(pubcontentValues), issuecontentValues);
                        page = pubFactory.genPage(issue, contentValues);

                        // The rows are emptied and dropped once the models are built; nothing
                        // later in the step reads them.
                        pubcontentValues.clear();
                        pubcontentValues = null;
                        issuecontentValues.clear();
                        issuecontentValues = null;
                        contentValues.clear();
                        contentValues = null;
                    }catch (Exception e){
                    }

                    try{
                        // Ends the chain before any work once a failed token refresh has set the
                        // stop flag.
                        if(isStopDownload){
                            CLog.d("testJ", "isTokenError exit Observable.just(null)");
                            return Observable.just(null);
                        }
                        // No downloadable page: wait two seconds and poll again, ending the chain
                        // on the fifth wait. For example, with sleepCount at 4, this wait makes it
                        // 5 and the step returns Observable.just(null).
                        if(page == null) {
                            try {
                                Thread.sleep(2000);
                                sleepCount++;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            if(sleepCount >= 5) {
                                CLog.d("testJ", "exit Observable.just(null)" + sleepCount);
                                return Observable.just(null);
                            }else{
                                CLog.d("testJ", "try " + sleepCount);
                                return downloadIssueObservable();
                            }
                        }else{
                            CLog.d("testJ", "working retrySignatureCount" + retrySignatureCount);
                            String pubcode = page.getPublicationCode();
                            String pubdate = page.getPubDate();
                            ContentValues cv = new ContentValues();
                            cv.put("pubcode", pubcode);
                            cv.put("pubdate", pubdate);
                            // cv carries the data for the progress notification built further
                            // down.
                            cv.put(KEY_TITLE, (issue != null)? issue.getCombinedTitle() : "");

                            // There is one directory per page. If it cannot be created, the page
                            // is skipped, and the wait below applies.
                            boolean pageSaved = false;
                            File directory = Model.getDownloadDir(page.getPublicationCode(), page.getPubDate(), page.getPageId());
                            if (!directory.exists()) {
                                directory.mkdirs();
                            }
                            // Checked again because mkdirs can fail and leave no directory.
                            if (directory.exists()) {
                                try {
                                    boolean bigExist, downloadSmallSuccess, downloadThumbSuccess;
                                    EPaperResult eborder;
                                    // If the big image is missing, the loop checks once more;
                                    // empty becomes 1 only if the file has appeared since the
                                    // first check, and then the download is skipped.
                                    if (!BitmapHelper.BitmapExists(directory, "big")) {
                                        // check once more before downloading
                                        int empty = 0;
                                        while (empty < 1 && BitmapHelper.BitmapExists(directory, "big")) {
                                            empty++;
                                        }
                                        bigExist = empty == 1;
                                    } else {
                                        bigExist = true;
                                    }

                                    if (!bigExist) {
                                        // The URL is the configured e-paper domain joined with the
                                        // page's big-image path.
                                        eborder = AppUtils.downloadAndSaveBitmap(page.isOdn(),
                                                HttpPathUtils.concat(IpConfigIns.getConfig().getEpaperDomain(), page.getBigSource()),
                                                new File(directory, "big"));

                                        // A success clears the retry count; a token error hands
                                        // the rest of the chain to the refresh flow; any other
                                        // failure leaves bigExist false, so the page is not saved.
                                        if (eborder != null && eborder.isSucess()) {
                                            resetSignatureCount();
                                            bigExist = true;
                                        } else if (eborder != null && eborder.isSignatureTokenError()) {
                                            return signatureWithTokenRefreshObservable(eborder);
                                        }
                                    }

                                    downloadSmallSuccess = true;
                                    // Same pattern for the phone-sized image, which is only
                                    // fetched when it is not already on disk, so a rerun downloads
                                    // just the missing files.
                                    if(!BitmapHelper.BitmapExists(directory, "phonesmall")) {
                                        eborder = AppUtils.downloadAndSaveBitmap(page.isOdn(),
                                                HttpPathUtils.concat(IpConfigIns.getConfig().getEpaperDomain(), page.getPhoneSmallSrc()),
                                                new File(directory, "phonesmall"));

                                        if (eborder != null && eborder.isSucess()) {
                                            resetSignatureCount();
                                        } else if (eborder != null && eborder.isSignatureTokenError()) {
                                            return signatureWithTokenRefreshObservable(eborder);
                                        } else {
                                            downloadSmallSuccess = false;
                                        }
                                    }

                                    downloadThumbSuccess = true;
                                    // Same pattern for the thumbnail image.
                                    if(!BitmapHelper.BitmapExists(directory, "thumb")) {
                                        eborder = AppUtils.downloadAndSaveBitmap(page.isOdn(),
                                                HttpPathUtils.concat(IpConfigIns.getConfig().getEpaperDomain(), page.getThumbSource()),
                                                new File(directory, "thumb"));

                                        if (eborder != null && eborder.isSucess()) {
                                            resetSignatureCount();
                                        } else if (eborder != null && eborder.isSignatureTokenError()) {
                                            return signatureWithTokenRefreshObservable(eborder);
                                        } else {
                                            downloadThumbSuccess = false;
                                        }
                                    }

                                    // The page is recorded as downloaded only when all three
                                    // images are present. If any one is missing, the page is not
                                    // marked, and the wait below applies.
                                    if (downloadSmallSuccess && downloadThumbSuccess && bigExist) {
                                        String pgid = page.getPageId();
                                        String directoryPath = "file://" + Model.getRelativeDownloadPath(pubcode, pubdate, pgid);
                                        dbManager.updateDownloadedPageRevamp(pubcode, pubdate, pgid, directoryPath);
                                        pageSaved = true;
                                        Log.d(logTag, "save: " + directoryPath);

                                        // Counted after the update, so it already includes the
                                        // page just saved.
                                        int progress = dbManager.getNumberOfDownloadedPages(pubcode, pubdate);
                                        int progress_max = issue != null ? issue.getNumberOfPagesWithUpdate() : 0;
                                        cv.put(KEY_PROGRESS, progress);
                                        // The maximum is never allowed below the count. For
                                        // example, an issue reporting 10 pages with 12 downloaded
                                        // gives a maximum of 12, so progress equals the maximum
                                        // and the finish notification is shown.
                                        cv.put(KEY_PROGRESS_MAX, Math.max(progress_max, progress));

                                        // The values are read back from cv. When an error entry is
                                        // present, an error progress notification is shown;
                                        // otherwise the finish notification is shown when the
                                        // count reaches the maximum, and a progress notification
                                        // in every other case.
                                        int progress0 = cv.getAsInteger(KEY_PROGRESS);
                                        int progressMax0 = cv.getAsInteger(KEY_PROGRESS_MAX);
                                        String pubcode0 = cv.getAsString("pubcode");
                                        String pubdate0 = cv.getAsString("pubdate");
                                        String notifTitle0 = cv.getAsString(KEY_TITLE);
                                        String errorString = cv.getAsString(KEY_ERROR);
                                        if(errorString != null){
                                            ILLog.d(logTag, "caught 1");
                                            notifyDldProgress(errorString, pubcode0, pubdate0, notifTitle0, progressMax0, progress0, errorString);
                                        }else{
                                            if(progressMax0 == progress0){
                                                ILLog.d(logTag, "caught 2");
                                                notifyFinish(pubcode, pubdate, notifTitle0);
                                            }else{
                                                notifyDldProgress(errorString, pubcode0, pubdate0, notifTitle0, progressMax0, progress0, errorString);
                                            }
                                        }
                                    }
                                } catch (Exception ex) {
                                    // Any exception while saving images or updating the database
                                    // leaves pageSaved false, so the step waits and counts like an
                                    // empty poll.
                                    Log.e(logTag, "downloadIssueObservable error: " + ex.getLocalizedMessage());
                                }
                            }
                            // Each step returns a fresh downloadIssueObservable through flatMap,
                            // so pages are processed one after another. The chain ends only when a
                            // step returns Observable.just(null). A page that was not saved waits
                            // 2 s first and counts like an empty poll.
                            if (!pageSaved) {
                                try {
                                    Thread.sleep(2000);
                                    sleepCount++;
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                if (sleepCount >= 5)
                                    return Observable.just(null);
                            }
                            return downloadIssueObservable();
                        }
                    }catch (Exception e){
                    }
                    // Reached only when an exception escapes the branches above, and it ends the
                    // chain.
                    return Observable.just(null);
                }
            });
    }

    /**
     * Posts a finished event and shows an auto-cancelling notification that opens
     * FrontPageActivity for this issue.
     */
    private void notifyFinish(String pubcode, String pubdate, String title){
        // The true argument marks the event as finished, unlike the progress event posted by
        // notifyDldProgress.
        Util.getEventBus().post(new Util.DownloadUpdateEvent(pubcode, pubdate, true));
        NotificationHandler mNotificationHandler = NotificationHandler.sharedHandler();
        Intent intent = new Intent(context, FrontPageActivity.class);
        intent.putExtra("pubcode", pubcode);
        intent.putExtra("pubdate", pubdate);
        // The request code comes from pubcode and pubdate, so each issue gets its own PendingIntent.
        PendingIntent retPIntent = PendingIntent.getActivity(context, (pubcode + pubdate).hashCode(), intent,
                AppUtils.getPendingIntentFlag(PendingIntent.FLAG_UPDATE_CURRENT));

        // This method is deprecated. Use Notification.Builder instead.
        Notification notification = new Notification();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later, the notification comes from a Builder with a channel id;
            // older versions use the bare Notification. The fields below are then set directly on
            // either one.
            Notification.Builder notification0 = new Notification.Builder(context, "");
            notification0.setChannelId("my_notification_channel_id");
            notification = notification0.build();
        }

        notification.icon = R.drawable.oncc_push_icon;
        notification.when = System.currentTimeMillis();
        notification.contentIntent = retPIntent;
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.oncc_complete_notification);
        remoteView.setTextViewText(R.id.notification_complete_title, title);

        notification.contentView = remoteView;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Posting with the same pubcode and pubdate as the progress notification lets the handler
        // show this notification for the same issue.
        mNotificationHandler.notify(pubcode, pubdate, notification);
    }

    /**
     * Posts a progress event and shows or updates the per-issue progress notification; the caller
     * passes the same error string as both tickerText and notifyMessage.
     */
    private void notifyDldProgress(String tickerText, String pubcode, String pubdate,
                                   String title, Integer progress_max, Integer progress, String notifyMessage) {
        Util.getEventBus().post(new Util.DownloadUpdateEvent(pubcode, pubdate));
        NotificationHandler mNotificationHandler = NotificationHandler.sharedHandler();

        Intent intent = new Intent(context, FrontPageActivity.class);
        intent.putExtra("pubcode", pubcode);
        intent.putExtra("pubdate", pubdate);

        // A message marks the notification as an error and adds it to the intent; otherwise the
        // title is marked as paused when the handler reports this issue as paused.
        if (notifyMessage != null) {
            intent.putExtra("extra_msg", notifyMessage);
            title = title + "下載發生錯誤";
        } else {
            if (mNotificationHandler.checkPaused(pubcode, pubdate))
                title = title + " (暫停)";
        }

        // The request code matches the one in notifyFinish, so both notifications for an issue
        // share one PendingIntent that FLAG_UPDATE_CURRENT refreshes with the latest extras.
        PendingIntent retPIntent = PendingIntent.getActivity(context, (pubcode + pubdate).hashCode(), intent,
                AppUtils.getPendingIntentFlag(PendingIntent.FLAG_UPDATE_CURRENT));
        ILLog.d(logTag, pubcode + pubdate + " update");
        // This method is deprecated. Use Notification.Builder instead.
        Notification notification = new Notification();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder notification0 = new Notification.Builder(context, "");
            notification0.setChannelId("my_notification_channel_id");
            notification = notification0.build();
        }

        notification.icon = R.drawable.oncc_push_icon;

        if (tickerText != null) {
            notification.tickerText = tickerText;
        }

        notification.when = System.currentTimeMillis();
        notification.contentIntent = retPIntent;

        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.oncc_notificationbar_layout);


        // The percentage is formatted with at most one decimal place. For example, 3 of 12 gives
        // 25.0, shown as "25%", and 1 of 3 gives 33.33, shown as "33.3%".
        float percentage = (float) progress / progress_max * 100;
        DecimalFormat df = new DecimalFormat("##.#");
        remoteView.setTextViewText(R.id.notification_download_title, title);
        remoteView.setTextViewText(R.id.notification_percentage, df.format(percentage) + "%");
        // the negative codes -102 and -103 are special progress states without a progress bar
        if (progress != -102 && progress != -103) {
            remoteView.setProgressBar(R.id.notificaiton_download_progressbar, progress_max, progress, false);
        }
        notification.contentView = remoteView;

        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Shown under the issue's pubcode and pubdate.
        mNotificationHandler.notify(pubcode, pubdate, notification);
    }

    /**
     * Ends the chain with a null item when a refresh is already running or three refreshes have
     * been used since the last successful image. For example, three token errors each followed by
     * a successful refresh but no successful image raise the count to 3, so the fourth token error
     * stops the run.
     */
    Observable signatureWithTokenRefreshObservable(EPaperResult eResult) {
        CLog.d("testJ", "signatureWithTokenRefreshObservable retrySignatureCount " + retrySignatureCount);
        if(isProcessingSignature || (retrySignatureCount >= MAX_SIGNATURE_RETRY)) {
            CLog.d("testJ", "signatureWithTokenRefreshobservable  other error return");
            return Observable.just(null);
        }else{
            //token error
            retrySignatureCount++;
            // Set before the refresh starts and cleared when its result arrives, whatever the
            // outcome.
            isProcessingSignature = true;
            CLog.d("testJ", "signatureWithTokenRefreshobservable call");
            return EPaperPaymentObservable.Companion.signatureWithTokenRefreshObservable().flatMap(refreshResult-> {
                isProcessingSignature = false;

                // After a successful refresh, the same page is tried again, because it was never
                // marked as downloaded.
                if(refreshResult != null && refreshResult.isSucess()) {
                    return downloadIssueObservable();
                }else{
                    CLog.d("testJ", "signatureWithTokenRefreshobservable  notifyIssueActivityTokenError");
                    // Logout-type errors also log the user out through the activity; a missing
                    // payment shows its own dialog; a non-server-member token error only stops. In
                    // every failure case, this chain then ends.
                    if (refreshResult.isServerMemberTokenError() || refreshResult.isAlreadyLogoutError()) {
                        isStopDownload = true;
                        this.showLogoutDialog();
                    } else if (refreshResult.isSignatureNoPaymentError()) {
                        isStopDownload = true;
                        showSignatureNoPaymentDialog();
                    } else if (refreshResult.isNonServerMemberTokenError()) {
                        isStopDownload = true;
                    }
                    return Observable.just(null);
                }
            });
        }
    }

    /**
     * Called after each successful image download, so the three-refresh limit applies between
     * successes, not across the whole run.
     */
    public void resetSignatureCount(){
        retrySignatureCount = 0;
    }

    /**
     * Clears the retry count and the stop flag; startDownload calls this before every run.
     */
    public void reset(){
        resetSignatureCount();
        isStopDownload = false;
    }

    /**
     * Only acts when the current context is an EPaperIssueListActivity; for any other context, the
     * stop flag is still set but nothing is shown.
     */
    public void showLogoutDialog() {
        if (context != null && context instanceof EPaperIssueListActivity) {
            ((EPaperIssueListActivity)context).logout();
            ((EPaperIssueListActivity)context).showLogoutDialog();
        }
    }

    /**
     * Like showLogoutDialog, this only acts when the current context is an
     * EPaperIssueListActivity.
     */
    public void showSignatureNoPaymentDialog() {
        if (context != null && context instanceof EPaperIssueListActivity) {
            ((EPaperIssueListActivity)context).showSignatureNoPaymentDialog();
        }
    }
}
