/*
 * A background Android service that downloads e-paper page images and reports progress through
 * notifications and an event bus. On creation it reuses or creates a shared binder and asks the
 * database for issues still being downloaded. queryFinished puts each issue's unfinished pages
 * back into the to-download state, marks fully downloaded issues as finished, and otherwise starts
 * the download chain. The chain is an RxJava observable that runs on the io scheduler: it
 * repeatedly takes the next pending page from the database, saves its big, phone-small and thumb
 * images into a per-page folder, records the page as downloaded, and posts a progress or finish
 * notification. A chain starts only when an activity is current and no chain is running, and a
 * shared wait counter ends it after five 2-second waits.
 */
package oncc.packages.epaper;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.epaper.database.DBQuery;
import oncc.packages.epaper.database.DBQueryHelper;
import oncc.packages.epaper.database.DBQueryListener;
import oncc.packages.epaper.database.DatabaseManager;
import oncc.packages.epaper.model.BitmapHelper;
import oncc.packages.epaper.model.Issue;
import oncc.packages.epaper.model.Model;
import oncc.packages.epaper.model.NotificationHandler;
import oncc.packages.epaper.model.Page;
import oncc.packages.epaper.model.PublicationFactory;
import oncc.packages.frontpage.FrontPageActivity;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.log.CLog;
import oncc.packages.util.AppUtils;
import oncc.packages.util.HttpPathUtils;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Implements DBQueryListener so that results of the DBQueryHelper started in onCreate come back to
 * queryFinished or queryFailed.
 */
public class DataSourceService extends Service implements DBQueryListener {
    private static final String logTag = "DataSourceService";
    /**
     * Static, so every instance of the service and every client share one binder; it is taken from
     * App when App already holds one.
     */
    private static DataSourceBinder binder;
    /**
     * Keys for the per-page ContentValues that carries notification data from the download step to
     * the notify calls.
     */
    private static final String KEY_TITLE = "notifTitle", KEY_PROGRESS = "notifProgress", KEY_ERROR = "error",
            KEY_PROGRESS_MAX = "progress_max";
    private Handler handler;
    private ExecutorService executorService;
    private Context self;
    /**
     * Subscription of the current download chain; ensureDownloadingTasks reads it to decide
     * whether a chain is already running.
     */
    private Subscription subscription;
    private DatabaseManager dbManager = DatabaseManager.DefaultDBManager(App.getInstance());
    private PublicationFactory factory = PublicationFactory.newInstance();
    private String serverName;
    /**
     * Counts 2-second waits within one chain and is reset only when a new chain starts, not after
     * a saved page, so waits add up across the chain: two idle polls, one saved page and three
     * failed pages end it.
     */
    private int sleepCount = 0;
    /**
     * Used as the number of extra existence checks for a page's big image before it is fetched.
     */
    final private int maxDownloadTasks = 1;
    /**
     * Filled by recurseGroup: the default color of the marker TextView, and its text size
     * converted from pixels to sp, with 11 sp kept until a match is found.
     */
    private Integer notification_text_color = null;
    private float notification_text_size = 11.0f;
    @Override
    public void onCreate() {
        super.onCreate();
        // Short-circuit order: App is asked only when the static field is empty, and the
        // assignment inside the condition keeps App's binder when it has one; a new binder is
        // created only if both are null.
        if (binder == null && (binder = App.getInstance().getDsBinder()) == null) {
            binder = new DataSourceBinder();
            binder.onCreate(getApplicationContext());
        }
        self = this;
        this.handler = new Handler();
        this.executorService = Executors.newCachedThreadPool();

        // Handle downloading issues
        DBQueryHelper dbHelper = new DBQueryHelper(getApplicationContext());
        dbHelper.setListener(this);
        // The result arrives through the listener set above, in queryFinished or queryFailed, each
        // keyed on this same query string.
        dbHelper.execute(new DBQuery("getdownloadingissues"));
    }

    @Override
    public void queryFinished(DBQuery query, List<Object> queryResult) {
        CLog.d(logTag, "queryFinished");
        if (query.getQueryString().equalsIgnoreCase("getdownloadingissues")) {
            // The double cast turns the List<Object> into List<Issue>; it is unchecked and relies
            // on this query returning Issue objects.
            for (Issue issue : (List<Issue>) ((List<?>) queryResult)) {
                int numPagesFinished = 0;
                for (Page page : issue.allPages()) {
                    // Set pages' status to 'Ready to be downloaded'.
                    if (page.getDownLoadStatus() != Model.DOWNLOADED && page.getDownLoadStatus() != Model.PAGE_TO_DOWNLOAD) {
                        page.setDownloadStatus(Model.PAGE_TO_DOWNLOAD);
                        ContentValues values = new ContentValues();
                        values.put("downloadstatus", "3");
                        DatabaseManager.DefaultDBManager(App.getInstance()).updatePage(page.getPublicationCode(), page.getPubDate(), page.getPageId(), values);
                        values.clear();
                    }
                    // ////
                    else if (page.getDownLoadStatus() == Model.PAGE_TO_DOWNLOAD) {
                        // Nothing to do.
                    }
                    // ////
                    else if (page.getDownLoadStatus() == Model.DOWNLOADED) {
                        numPagesFinished++;
                    }
                    // ////
                }
                // With 10 pages with update and all 10 DOWNLOADED, the issue row gets status "2";
                // with 9, a chain is started. Several unfinished issues each call
                // ensureDownloadingTasks, but only the first call starts a chain.
                if (numPagesFinished == issue.getNumberOfPagesWithUpdate()) {
                    // Set issue's status to 'Download finished'
                    ContentValues values = new ContentValues();
                    values.put("downloadstatus", "2");
                    DatabaseManager.DefaultDBManager(App.getInstance()).updateIssue(issue.getPublicationCode(), issue.getPublicationDate(), values);
                    values.clear();
                } else {
                    // Start downloading the issue.
                    this.ensureDownloadingTasks();
                }
            }
        }
    }

    @Override
    public void queryFailed(DBQuery query, int errCode, String errMsg) {
        CLog.d(logTag, "queryFailed");
        // A failed lookup leaves downloads unstarted until a later onStartCommand calls
        // ensureDownloadingTasks.
        if (query.getQueryString().equalsIgnoreCase("getdownloadingissues")) {
            // nothing to do now.
        }
    }

    /**
     * A call starts a new download chain only when none is running. The field keeps that chain's
     * subscription, which is the one onDestroy unsubscribes.
     */
    private void ensureDownloadingTasks() {
        CLog.d(logTag, "ensureDownloadingTasks: crtActivity: " + App.getInstance().crtActivity);
        // With no current activity nothing starts; a later onStartCommand tries again.
        if (App.getInstance().crtActivity == null) {
            return;
        }
        if (subscription != null && !subscription.isUnsubscribed()) {
            return;
        }
        // A new chain gets a fresh budget of five waits.
        sleepCount = 0;
        this.subscription = downloadIssueObservable().subscribe();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CLog.d(logTag, "onStartCommand");
        ensureDownloadingTasks();
        // START_STICKY asks the system to recreate the service after killing it, which again runs
        // onStartCommand and ensureDownloadingTasks.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Releases the shared binder and stops the running chain, if any.
        binder.onDestroy();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each client gets the same static binder.
        return binder;
    }

    public void stopDownloadServce() {

    }



    /**
     * Posts a completion event for the issue and shows a completion notification, keyed by the
     * same pubCode and pubDate as the progress notifications for that issue.
     */
    private void notifyFinish(String pubCode, String pubDate, String pubTitle) {
        // Notify listeners that the download of this issue has finished
        Util.getEventBus().post(new Util.DownloadUpdateEvent(pubCode, pubDate, true));

        NotificationHandler mNotificationHandler = NotificationHandler.sharedHandler();

        Intent notificationIntent;

        notificationIntent = new Intent(DataSourceService.this, FrontPageActivity.class);
        notificationIntent.putExtra("pubcode", pubCode);
        notificationIntent.putExtra("pubdate", pubDate);
        // The request code comes from pubcode and pubdate, so each issue gets its own
        // PendingIntent. Extras are not part of Intent matching, so FLAG_UPDATE_CURRENT only
        // refreshes the extras of that issue's PendingIntent.
        PendingIntent pendingNotificationIntent = PendingIntent.getActivity(DataSourceService.this, (pubCode + pubDate).hashCode(), notificationIntent, AppUtils.getPendingIntentFlag(PendingIntent.FLAG_UPDATE_CURRENT));

        Notification notification = new Notification();
        // On Android O and later the notification is built with a channel id so it can be posted
        // on that channel; the fields set below then apply to the built object. Older versions use
        // the plain constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder notificationBuilder = new Notification.Builder(DataSourceService.this, "");
            notificationBuilder.setChannelId("my_notification_channel_id");
            notification = notificationBuilder.build();
        }
        notification.icon = R.drawable.oncc_push_icon;
        notification.when = System.currentTimeMillis();
        notification.contentIntent = pendingNotificationIntent;


        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.oncc_complete_notification);
        contentView.setTextViewText(R.id.notification_complete_title, pubTitle);
        notification.contentView = contentView;
        // FLAG_AUTO_CANCEL dismisses the notification when the user taps it and opens
        // FrontPageActivity.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        mNotificationHandler.notify(pubCode, pubDate, notification);
    }
    /**
     * Posts a progress event and shows the progress layout; the title gets an error suffix when
     * error is non-null, otherwise a paused suffix if NotificationHandler reports this issue as
     * paused.
     */
    private void notifyDldProgress(String tickerText, String pubCode, String pubDate, String title, final Integer max, final Integer progress, String error) {
        Util.getEventBus().post(new Util.DownloadUpdateEvent(pubCode, pubDate));
        NotificationHandler mNotificationHandler = NotificationHandler.sharedHandler();

        Intent notificationIntent;

        notificationIntent = new Intent(DataSourceService.this, FrontPageActivity.class);
        notificationIntent.putExtra("pubcode", pubCode);
        notificationIntent.putExtra("pubdate", pubDate);
        String contentTitle = title;
        if (error != null) {
            notificationIntent.putExtra("extra_msg", error);
            contentTitle += "下載發生錯誤";
        } else {
            if (mNotificationHandler.checkPaused(pubCode,pubDate) == true) {
                contentTitle += " (暫停)";
            }
        }
        // Same request code scheme as notifyFinish, so progress and completion for one issue reuse
        // one PendingIntent, and its extras, including extra_msg, are replaced each time.
        PendingIntent pendingNotificationIntent = PendingIntent.getActivity(DataSourceService.this, (pubCode + pubDate).hashCode(), notificationIntent, AppUtils.getPendingIntentFlag(PendingIntent.FLAG_UPDATE_CURRENT));
        ILLog.d(logTag, pubCode + pubDate + " update");

        Notification notification = new Notification();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder notificationBuilder = new Notification.Builder(DataSourceService.this, "");
            notificationBuilder.setChannelId("my_notification_channel_id");
            notification = notificationBuilder.build();
        }
        notification.icon = R.drawable.oncc_push_icon;
        if (tickerText != null) {
            notification.tickerText = tickerText;
        }
        notification.when = System.currentTimeMillis();
        notification.contentIntent = pendingNotificationIntent;


        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.oncc_notificationbar_layout);
        // Example: progress 3 and max 8 give 37.5, shown as "37.5%" by the "##.#" pattern; 6 of 8
        // gives "75%".
        float curprogresspercentage = (float) progress / (float) max * 100;
        DecimalFormat df = new DecimalFormat("##.#");
        contentView.setTextViewText(R.id.notification_download_title, contentTitle);
        contentView.setTextViewText(R.id.notification_percentage, df.format(curprogresspercentage) + "%");
        // For these two progress values only the text fields are set and the progress bar keeps
        // its layout state.
        if (progress == -102 || progress == -103) {
        } else
            contentView.setProgressBar(R.id.notificaiton_download_progressbar, max, progress, false);
        notification.contentView = contentView;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        mNotificationHandler.notify(pubCode, pubDate, notification);
    }

    private final String COLOR_SEARCH_RECURSE_TIP = "SOME_SAMPLE_TEXT";
    /**
     * Depth-first search of a view tree for the TextView whose text equals the marker string. The
     * first match copies its color and its size, divided by scaledDensity to turn pixels into sp
     * (33 px at 3.0 gives 11 sp), and returning true stops the search in every enclosing call.
     */
    private boolean recurseGroup(ViewGroup gp) {
        final int count = gp.getChildCount();
        for (int i = 0; i < count; ++i) {
            if (gp.getChildAt(i) instanceof TextView) {
                final TextView v;
                v = (TextView) gp.getChildAt(i);
                if (COLOR_SEARCH_RECURSE_TIP.equals(v.getText().toString())) {
                    notification_text_color = v.getTextColors().getDefaultColor();
                    notification_text_size = v.getTextSize(); // In unit of PIXEL. So need to convert to sp later.
                    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    wm.getDefaultDisplay().getMetrics(outMetrics);
                    notification_text_size /= outMetrics.scaledDensity;
                    return true;
                }
            } else if (gp.getChildAt(i) instanceof ViewGroup) {
                if (recurseGroup((ViewGroup) gp.getChildAt(i)))
                    return true;
            }
        }
        return false;
    }


    /**
     * Builds one step of the download loop: each emission fetches the next pending page, saves its
     * files, then returns a fresh copy of this observable, so pages download one after another.
     * The chain ends only after five waits, from idle polls or from pages that were not saved. The
     * lock guards only building the observable, not
     * the work inside it.
     */
    private synchronized Observable<String> downloadIssueObservable() {
        // just(null) emits once and subscribeOn(io) runs the flatMap body on an io thread, so the
        // sleeps and network calls stay off the main thread. Each body returns the next step, so
        // steps are chained through flatMap and the one subscription from ensureDownloadingTasks
        // covers the whole chain.
        return Observable.just(null).subscribeOn(Schedulers.io()).flatMap(new Func1<Object, Observable<String>>() {

            @Override
            public Observable<String> call(Object arg0) {
                Issue item = null;
                Page nextPage = null;
                try {
                    // The page row gives pubcode and pubdate, which are used to read the issue and
                    // publication rows that the factory needs to build the Issue and Page; if any
                    // of these reads returns null, nextPage stays null.
                    ContentValues nextToDownloadPage = dbManager.nextToDownloadPage();
                    if (nextToDownloadPage != null) {
                        // get next page to download
                        String pubCode = nextToDownloadPage.getAsString("pubcode");
                        String pubDate = nextToDownloadPage.getAsString("pubdate");

                        ContentValues issueContent = dbManager.selectIssue(pubCode, pubDate);
                        if (issueContent != null) {
                            ContentValues publicationContent = dbManager.selectPub(pubCode);
                            if (publicationContent != null) {
                                item = factory.genIssue(factory.genPublication(publicationContent), issueContent);

                                nextPage = factory.genPage(item, nextToDownloadPage);
                                publicationContent.clear();
                                publicationContent = null;
                            }
                            issueContent.clear();
                            issueContent = null;
                        }
                        nextToDownloadPage.clear();
                        nextToDownloadPage = null;
                    }
                } catch (Exception e) {
                    // Treated as having no page to download.
                }
                // No page to download: wait 2 s and count the wait. On the fifth wait the chain
                // ends with just(null), and once it completes ensureDownloadingTasks can start a
                // new chain.
                if (nextPage == null) {
                    try {
                        ILLog.d(logTag, "sleep 2s");
                        Thread.sleep(2000);
                        sleepCount++;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (sleepCount >= 5)
                        return Observable.just(null);
                    return downloadIssueObservable();
                }
                boolean bigSourceError;
                boolean pageSaved = false;
                String publicationCode = nextPage.getPublicationCode();
                String pubDate = nextPage.getPubDate();

                ContentValues notifValues = new ContentValues();
                notifValues.put("pubcode", publicationCode);
                notifValues.put("pubdate", pubDate);
                // An empty title is used when no Issue could be built.
                String notifTitle = (item != null) ? item.getCombinedTitle() : "";
                notifValues.put(KEY_TITLE, notifTitle);


                // One folder per page, derived from its publication code, date and page id; the
                // three image files are saved under it by name.
                File publicationDir = Model.getDownloadDir(nextPage.getPublicationCode(), nextPage.getPubDate(), nextPage.getPageId());
                if (!publicationDir.exists())
                    publicationDir.mkdirs();
                // If the folder cannot be created the page is skipped, and the wait below applies.
                if (publicationDir.exists()) {
                    try {
                        // With maxDownloadTasks 1 the loop checks once more: if the big file is
                        // still missing it breaks at trial 0 and the file is fetched; if it
                        // appeared in between, trial reaches 1 and the file counts as existing.
                        boolean bigSourceExists = BitmapHelper.BitmapExists(publicationDir, "big");
                        if (!bigSourceExists) {
                            // Check again before downloading
                            int trial = 0;
                            for (; trial < maxDownloadTasks; trial++) {
                                if (!BitmapHelper.BitmapExists(publicationDir, "big"))
                                    break;
                            }
                            bigSourceExists = (trial == maxDownloadTasks) ? true : false;
                        }
                        bigSourceError = false;
                        if (!bigSourceExists) {
                            File bigSource = new File(publicationDir, "big");
                            // The big image is fetched through MembershipManager, while the other
                            // two use BitmapHelper; a false result marks the big image as failed.
                            bigSourceError = !MembershipManager.getBigBitmapStreamAndSave(HttpPathUtils.concat(IpConfigIns.getConfig().getEpaperDomain(), nextPage.getBigSource()), bigSource);
                        }
                        // Each image starts as failed and is cleared either by finding the file
                        // already present or by a successful fetch, so a retry only fetches the
                        // files that are still missing.
                        boolean phoneSmallSourceError = true;
                        if (!BitmapHelper.BitmapExists(publicationDir, "phonesmall")) {
                            File phoneSmallSource = new File(publicationDir, "phonesmall");
                            phoneSmallSourceError = !BitmapHelper.LoadBitmapStreamAndSave(HttpPathUtils.concat(IpConfigIns.getConfig().getEpaperDomain(), nextPage.getPhoneSmallSrc()), phoneSmallSource);
                        } else {
                            phoneSmallSourceError = false;
                        }

                        boolean thumbSourceError = true;
                        if (!BitmapHelper.BitmapExists(publicationDir, "thumb")) {
                            File thumbSource = new File(publicationDir, "thumb");
                            thumbSourceError = !BitmapHelper.LoadBitmapStreamAndSave(HttpPathUtils.concat(IpConfigIns.getConfig().getEpaperDomain(), nextPage.getThumbSource()), thumbSource);
                        } else {
                            thumbSourceError = false;
                        }
                        if (!phoneSmallSourceError && !thumbSourceError && !bigSourceError) {
                            String pageId = nextPage.getPageId();
                            String contentPath = "file://" + Model.getRelativeDownloadPath(publicationCode, pubDate, pageId);
                            dbManager.updateDownloadedPageRevamp(publicationCode, pubDate, pageId, contentPath);
                            pageSaved = true;
                            Log.d(logTag, "save: " + contentPath);

                            //Update UI
                            int numberOfDownloadedPages = dbManager.getNumberOfDownloadedPages(publicationCode, pubDate);
                            int numberOfPagesWithUpdate = 0;
                            if (item != null) {
                                numberOfPagesWithUpdate = item.getNumberOfPagesWithUpdate();
                            }
                            // Taking the larger value keeps progress from exceeding max: if the
                            // Issue reports 10 pages and the database counts 12 downloaded, max is
                            // 12 and the issue shows as finished.
                            int max = Math.max(numberOfPagesWithUpdate, numberOfDownloadedPages);


                            notifValues.put(KEY_PROGRESS, numberOfDownloadedPages);
                            notifValues.put(KEY_PROGRESS_MAX, max);

                            // The values are read back out of notifValues, so the notify calls
                            // receive exactly what was stored for this page.
                            int progress = notifValues.getAsInteger(KEY_PROGRESS);
                            int progress_max = notifValues.getAsInteger(KEY_PROGRESS_MAX);
                            String pubCode = notifValues.getAsString("pubcode"), pubDate2 = notifValues.getAsString("pubdate");
                            String title = notifValues.getAsString(KEY_TITLE);
                            String notifError = notifValues.getAsString(KEY_ERROR);

                            if (notifError != null) {
                                ILLog.d(logTag, "caught 1");
                                notifyDldProgress(notifError, pubCode, pubDate2, title, progress_max, progress, notifError);
                            }
                            else if (progress_max == progress) {
                                ILLog.d(logTag, "caught 2");
                                notifyFinish(publicationCode, pubDate, notifTitle);
                            }
                            else {
                                notifyDldProgress(notifError, pubCode, pubDate2, title, progress_max, progress, notifError);
                            }
                        }
                    }catch (Exception e){
                        // Any exception while fetching or saving leaves pageSaved false, so the
                        // page is not recorded as downloaded and takes the wait below.
                        Log.e(logTag,"downloadIssueObservable error: "+e.getLocalizedMessage());
                    }
                }
                // After a page is saved, go straight on to the next one. A page that was not saved
                // waits 2 s first and counts like an idle poll.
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
                // Continue with the next step of the chain; its database query picks whatever page
                // is pending next.
                return downloadIssueObservable();
            }
        });
    }
}
