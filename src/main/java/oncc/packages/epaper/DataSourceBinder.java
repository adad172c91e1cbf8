/*
 * Serves as the data layer behind an e-paper reader. It answers requests for publications, issues,
 * sections and big page images in three ways: it queues database queries on an executor, fetches
 * JSON from the e-paper server with RxJava, and runs AsyncTasks to load images and delete files.
 * Results go to the single listener field, and most delivery paths clear it right away, so a
 * caller sets a listener before each request. Query results come back through queryFinished and
 * queryFailed, which route by query string and may fall back to a server fetch. Server fetches
 * queue rows with prepareInsert and commit them in onCompleted, and onCreate must run first
 * because it creates every collaborator.
 */
package oncc.packages.epaper;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.os.AsyncTask;
import android.os.Binder;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;
import okhttp3.Response;

import oncc.packages.R;
import oncc.packages.epaper.database.DBQuery;
import oncc.packages.epaper.database.DBQueryHelper;
import oncc.packages.epaper.database.DBQueryListener;
import oncc.packages.epaper.database.DatabaseManager;
import oncc.packages.epaper.imageloader.FileCache;
import oncc.packages.epaper.imageloader.Utils;
import oncc.packages.epaper.model.BitmapHelper;
import oncc.packages.epaper.model.Issue;
import oncc.packages.epaper.model.IssueExtra;
import oncc.packages.epaper.model.IssuePageResult;
import oncc.packages.epaper.model.Model;
import oncc.packages.epaper.model.NotificationHandler;
import oncc.packages.epaper.model.Page;
import oncc.packages.epaper.model.Publication;
import oncc.packages.epaper.model.PublicationFactory;
import oncc.packages.epaper.model.Section;
import oncc.packages.epaper.model.SubsectionExtra;
import oncc.packages.epaper.remotedata.FlushedInputStream;
import oncc.packages.epaper.remotedata.HttpRequestHandler;
import oncc.packages.epaper.repo.EPaperPaymentRepo;
import oncc.packages.http_request.OkHttpClientManager;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.instance.EPaperConfigIns;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.instance.IssueExtraConfigIns;
import oncc.packages.instance.SubSectionExtraConfigIns;
import oncc.packages.log.CLog;
import oncc.packages.util.AppUtils;
import oncc.packages.util.HttpPathUtils;

import org.apache.http.entity.BufferedHttpEntity;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Implements DBQueryListener, so each DBQueryHelper built with this binder reports back through
 * queryFinished or queryFailed.
 */
public class DataSourceBinder extends Binder implements DBQueryListener {
    /**
     * Builds Publication, Issue, Page and Section objects from database ContentValues; every
     * method and inner task shares it.
     */
    private PublicationFactory factory = PublicationFactory.newInstance();

    private static final String logTag = "DataSourceBinder";

    private HttpRequestHandler httpRequestHandler;
    private DatabaseManager dbManager;
    private Context context;
    /**
     * A cached thread pool that runs every DBQueryHelper. getIssueFromDB creates a new one if this
     * is null.
     */
    private ExecutorService dbqExecutorService;
    /**
     * The single pending callback target. setListener replaces it and resetListener clears it
     * after most deliveries, so a request made without setting it first gets no answer.
     */
    private DataSourceListener listener;
    private FileCache fileCache;
    /**
     * Large-image tasks that have not yet removed themselves. loadLargeImage searches this list to
     * reuse work for the same page, and each task removes itself in onPostExecute.
     */
    private List<LargeImageLoader> imageLoadersList;

    /**
     * Must run before any other method, because every field used by the queries, downloads and
     * deletes is created here.
     */
    public void onCreate(Context c) {
        ILLog.d(logTag, "onCreate");
        this.context = c;
        httpRequestHandler = new HttpRequestHandler();
        dbManager = DatabaseManager.DefaultDBManager(c);
        dbqExecutorService = Executors.newCachedThreadPool();
        fileCache = new FileCache();
        imageLoadersList = new ArrayList<>();
    }

    public void onDestroy() {
        ILLog.d(logTag, "onDestroy");
        httpRequestHandler.close();
    }

    /* public interface */

    public void setListener(DataSourceListener l) {
        ILLog.d(logTag, "setListener to " + (l == null ? "null" : l.toString()));
        listener = l;
        // A null listener also detaches every image loader. Loads still running then finish
        // without calling back, and their stored paths are dropped.
        if (l == null) {
            clearListener();
        }
    }

    private void clearListener() {
        for (LargeImageLoader im : imageLoadersList) {
            im.clearTask();
        }
    }

    /**
     * The no-argument form takes the server path through fetchPubs.
     */
    public void getAllPubs() {
        getAllPubs(false);
    }

    /**
     * Static, so every binder shares one server name. It is filled from IpConfigIns the first time
     * it is read.
     */
    private static String servername;

    public static String getServerName() {
        if (servername == null) {
            servername = IpConfigIns.getConfig().getEpaperDomain();
        }
        return servername;
    }

    public static void setServerName(String name, boolean force) {
        // While a user is logged in, an unforced change is ignored and the current name stays;
        // force overrides that.
        if (force || !Model.isLogin()) {
            servername = name;
        }
    }

    public static void setServerName(String name) {
        setServerName(name, false);
    }

    /**
     * true reads the stored publications through a database query; false goes straight to the
     * server through fetchPubs.
     */
    public void getAllPubs(boolean isFetchPubsInfo) {
        if (isFetchPubsInfo) {
            String getAllPubsName = "getallpubs";
            // The server-order query is used only when the basic config and its e-paper config
            // both exist and ask for it. Any missing config keeps the plain getallpubs query.
            if (BasicConfigIns.getConfig() != null
                    && BasicConfigIns.getConfig().getEpaperConfig() != null
                    && BasicConfigIns.getConfig().getEpaperConfig().isMainPageOfflineDataInServerOrder()) {
                getAllPubsName = "getallpubs_in_server_order";
            }
            DBQuery query = new DBQuery(getAllPubsName);
            ContentValues cvs = new ContentValues();
            // force_refresh is stored as false, so queryFinished hands the database rows to the
            // listener and then clears it, instead of also fetching from the server.
            boolean forceRefresh = false;
            cvs.put("force_refresh", forceRefresh);
            query.setQueryArgs(cvs);
            new DBQueryHelper(context, this).executeOnExecutor(
                    dbqExecutorService, query);
            CLog.d("DataSourceBinder", "getAllPubs");
        } else {
            fetchPubs(Model.getPubConfigUrl());
        }
    }

    /**
     * Queues the getissue query and returns 0 at once; the issue reaches the listener later
     * through queryFinished. A forced refresh is rejected with DataSourceServiceException before
     * anything is queued.
     */
    public int getIssue(String pubCode, String pubDate, boolean forceRefresh) throws DataSourceServiceException {
        Log.d(logTag, "getIssue() called with: pubcode = [" + pubCode + "], pubdate = [" + pubDate + "], refresh = [" + forceRefresh + "]");
        ILLog.d(logTag, "getIssue: " + pubCode + "," + pubDate);
        if (forceRefresh) {
            throw new DataSourceServiceException("getIssue: refresh not implemented");
        } else {
            DBQuery query = new DBQuery("getissue");
            ContentValues cvs = new ContentValues();
            cvs.put("pubcode", pubCode);
            cvs.put("pubdate", pubDate);
            query.setQueryArgs(cvs);
            new DBQueryHelper(context, this).executeOnExecutor(
                    dbqExecutorService, query);
            CLog.d("DataSourceBinder", "getIssue");
        }
        return 0;
    }

    // ePaper Revamp
    public int getIssueRevamp(String pubCode, String pubDate, boolean forceRefresh) {
        // A forced refresh fetches pages and sections from the server and reports to the listener
        // set at call time. Otherwise the issue is read from the database.
        if (forceRefresh) {
            fetchIssuePages(pubCode, pubDate, listener);
        } else {
            getIssueFromDB(pubCode, pubDate);
        }
        return 0;
    }

    /**
     * Queues the same query as getIssue, but creates the executor if needed and swallows any
     * exception, so a failure here sends no callback.
     */
    public void getIssueFromDB(String pubCode, String pubDate) {
        try {
            if (dbqExecutorService == null) {
                dbqExecutorService = Executors.newCachedThreadPool();
            }

            DBQuery query = new DBQuery("getissue");
            ContentValues cvs = new ContentValues();
            cvs.put("pubcode", pubCode);
            cvs.put("pubdate", pubDate);
            query.setQueryArgs(cvs);
            new DBQueryHelper(context, this).executeOnExecutor(
                    dbqExecutorService, query);
        } catch (Exception e) {
        }

    }

    /**
     * Queues getissuesections. Rows reach listener.getSectionsReady; a failure reaches
     * getSectionsError with the pub code and date read back from the query args.
     */
    public int getSection(String pubCode, String pubDate)
            throws DataSourceServiceException {
        ILLog.d(logTag, "getSection: " + pubCode + "," + pubDate);

            DBQueryHelper dbQueryHelper = new DBQueryHelper(context, this);
            DBQuery query = new DBQuery("getissuesections");
            ContentValues cvs = new ContentValues();
            cvs.put("pubcode", pubCode);
            cvs.put("pubdate", pubDate);
            query.setQueryArgs(cvs);
            dbQueryHelper.executeOnExecutor(dbqExecutorService, query);
        CLog.d("DataSourceBinder", "getSection");
        return 0;
    }

    /**
     * Reuses a loader already working on the same page instead of starting a second download. Pub
     * code, date, section and page are compared without regard to case.
     */
    public int loadLargeImage(String pubCode, String pubDate, String sectionCode,
                              String pageCode, boolean forceRefresh) throws DataSourceServiceException {
        ILLog.d(logTag, "loadLargeImage: " + pubCode + "," + pubDate + ","
                + sectionCode + "," + pageCode);

        if (forceRefresh) {
            throw new DataSourceServiceException(
                    "loadLargeImage: refresh not implemented");
        }

        boolean newTaskNeeded = true;
        LargeImageLoader worker = null;
        int i;
        if (imageLoadersList != null) {
            for (i = 0; i < imageLoadersList.size(); i++) {
                worker = imageLoadersList.get(i);
                if (worker != null) {
                    // currentPage is set only inside doInBackground, so a loader that has not yet
                    // looked up its page is skipped here and cannot be matched.
                    Page p = worker.getLoadingPage();
                    if (p == null)
                        continue;
                    if (p.getPublicationCode().equalsIgnoreCase(pubCode)
                            && p.getPubDate().equalsIgnoreCase(pubDate)
                            && p.getScode().equalsIgnoreCase(sectionCode)
                            && p.getPcode().equalsIgnoreCase(pageCode)) {
                        newTaskNeeded = false;
                        break;
                    }
                }
            }
        }

        // A matching loader leads to one of three cases. If it finished with a path, the path is
        // resent now. If it finished with an error, a fresh loader starts. If it is still running,
        // it gets the new listener so its onPostExecute delivers there.
        if (newTaskNeeded == false) {
            if (worker.finished()) {
                if (worker.imageIsValid()) {
                    worker.setListener(listener);
                    worker.resendImagePaths();// resend
                } else {
                    newTaskNeeded = true; // retry after error
                }
            } else {
                worker.setListener(listener);
            }
        }

        // only a newly created loader is started
        LargeImageLoader newWorker = null;
        if (newTaskNeeded) {
            // refresh is always false here, because a forced refresh already threw above.
            newWorker = new LargeImageLoader(pubCode, pubDate, sectionCode,
                    pageCode, forceRefresh);
            // The loader is added before execute so later requests can search it; they match it
            // once doInBackground has set its page.
            imageLoadersList.add(newWorker);
        }
        if (newWorker != null) {
            newWorker.setListener(listener);
            newWorker.execute();
        }
        return 0;
    }

    /**
     * Starts downloading an issue, first fetching its page list from the server when the database
     * has none. Returns 0 whether or not the download starts; outcomes go to the listener.
     */
    public int startDownloadIssue(Context context,final String pubCode,
                                  final String pubDate, boolean forceRefresh)
            throws DataSourceServiceException {

            ILLog.d(logTag, "startDownloadIssue: " + pubCode + "," + pubDate);

            if (forceRefresh) {
                throw new DataSourceServiceException(
                        "startDownloadIssue: refresh not implemented");
            }
            testIssue(context,pubCode, pubDate);
        return 0;
    }

    /**
     * A null result from selectAllPages means no page rows yet, and the fetch's getIssueReady
     * callback then starts the download. If another page fetch is running, fetchIssuePages returns
     * at once and this callback never runs.
     */
    private void testIssue(final Context context, final String pubCode, final String pubDate) {
        List<ContentValues> pagesCV = dbManager.selectAllPages(pubCode, pubDate);
        if (pagesCV == null) {
            CLog.d(logTag, "testIssue: fetchIssuePages");
            fetchIssuePages(pubCode, pubDate, new DataSourceListener() {
                @Override
                public void getIssueReady(Object ret) {
                    startDownloadCatch(context,pubCode, pubDate);
                }
            });
        } else {
            startDownloadCatch(context,pubCode, pubDate);
        }
    }

    /**
     * Wraps startDownload so any exception from the database or the download manager is dropped
     * without a callback.
     */
    private void startDownloadCatch(Context context, String pubCode, String pubDate) {
        try {
            startDownload(context,pubCode, pubDate);
        } catch (Exception e) {
        }
    }

    private void startDownload(Context context, String pubCode, String pubDate) {
        dbManager.releaseIssue(pubCode, pubDate);
        ContentValues cvPub = dbManager.selectPub(pubCode);
        ContentValues cvIssue = dbManager.selectIssue(pubCode, pubDate);
        if (cvPub != null && cvIssue != null) {
            Publication pub = factory.genPublication(cvPub);
            Issue issue = factory
                    .genIssue(pub, cvIssue);
            // An issue already marked DOWNLOADED is reported as ready straight away and nothing is
            // queued.
            int status = issue.getDownLoadStatus();
            if (status == Model.DOWNLOADED) {
                if (listener != null) {
                    listener.startDownloadIssueReady(issue);
                    resetListener();
                }
            } else {
                ILLog.d(logTag, "change issue " + pubCode + " " + pubDate + " status to downloading");
                // Marks the issue DOWNLOADING both in memory and in the database before its pages
                // are prepared.
                issue.setDownloadStatus(Model.DOWNLOADING);
                dbManager.startDownloadIssue(pubCode,pubDate);
                List<ContentValues> pageCVs = dbManager.selectAllPages(pubCode,
                        pubDate);
                if (pageCVs != null) {
                    issue.setNumberOfPages(pageCVs.size());
                    // Pages already DOWNLOADED are counted, and every other page is reset to
                    // PAGE_TO_DOWNLOAD. For example, 20 page rows with 5 downloaded give
                    // numberOfPages 20 and downloadedPages 5.
                    int downloaded = 0;
                    for (ContentValues cv : pageCVs) {
                        Page page = factory.genPage(issue, cv);
                        if (page.getDownLoadStatus() == Model.DOWNLOADED) {
                            downloaded++;
                        } else {
                            page.setDownloadStatus(Model.PAGE_TO_DOWNLOAD);
                        }
                        issue.addPage(page);
                    }
                    issue.setDownloadedPages(downloaded);
                    // The prepared issue, with its pages and counts, is set as the current issue
                    // on Model before the download manager is started.
                    Model.setCurrentIssue(issue);

                    // A failure to get or start the manager is ignored, and the listener still
                    // receives startDownloadIssueReady.
                    try {
                        EPaperDownloadManager manager = EPaperDownloadManager.getInstance(context);
                        manager.startDownload();
                    } catch (Exception e) {
                    }

                    if (listener != null) {
                        listener.startDownloadIssueReady(issue);
                        resetListener();
                    }
                } else {
                    // With no page rows, pages are fetched with no listener. This path therefore
                    // sends no callback and does not start the download itself.
                    fetchIssuePages(pubCode, pubDate, null);
                }
            }
        } else {
            // Missing pub or issue rows are reported with code -1 and an empty description.
            if (listener != null) {
                listener.startDownloadIssueError(pubCode, pubDate, -1, "");
                resetListener();
            }
        }
    }

    /**
     * Pauses every issue whose stored download status is 1. Each issue's notification is paused
     * and the listener is told once per issue; then all issues are updated to paused in one
     * database call.
     */
    public void pauseDownloadIssue() {
        ILLog.d(logTag, "pauseDownloadIssue: All");
        NotificationHandler notificationHandler = NotificationHandler
                .sharedHandler();
        List<ContentValues> cvsIssues = dbManager
                .selectIssuesByDownloadStatus(1);
        if (cvsIssues != null) {
            for (ContentValues cvIssue : cvsIssues) {
                String pub_code = cvIssue.getAsString("pubcode");
                String pub_date = cvIssue.getAsString("pubdate");
                notificationHandler.pauseNotification(pub_code, pub_date);

                Issue issue = factory.genIssue(pub_code, cvIssue);
                if (listener != null) {
                    listener.pauseDownloadIssueReady(issue);
                }
            }
            // The listener is cleared only after the loop, so it receives one
            // pauseDownloadIssueReady per issue. It is not cleared when no issue matches.
            resetListener();
            dbManager.updateIssuesToPaused();
        }
    }

    /**
     * Pauses the issue in the database and its notification first, then reads the rows back, so
     * the listener receives the issue as stored after the pause.
     */
    public int pauseDownloadIssue(String pubCode, String pubDate) {
        ILLog.d(logTag, "pauseDownloadIssue: " + pubCode + "," + pubDate);
        dbManager.pauseIssue(pubCode, pubDate);
        NotificationHandler notificationHandler = NotificationHandler
                .sharedHandler();
        notificationHandler.pauseNotification(pubCode, pubDate);

        ContentValues cvPub = dbManager.selectPub(pubCode);
        ContentValues cvIssue = dbManager.selectIssue(pubCode, pubDate);
        if (cvPub != null && cvIssue != null) {
            Publication pub = factory.genPublication(cvPub);
            Issue issue = factory.genIssue(pub, cvIssue);
            if (listener != null) {
                listener.pauseDownloadIssueReady(issue);
                resetListener();
            }

        } else {
            if (listener != null) {
                listener.pauseDownloadIssueError(pubCode, pubDate, -1, "");
                resetListener();
            }
        }

        return 0;
    }

    /**
     * Makes the listener one-shot: each request path that calls this must be preceded by
     * setListener for the next request to be answered.
     */
    public void resetListener() {
        Log.d(logTag, "resetListener");
        listener = null;
    }

    /**
     * Rows reach listener.getAllPubsInfoReady. queryFailed does not report a failure of this
     * query.
     */
    public void getAllPubsInfo() {
        DBQuery query = new DBQuery("getallpubsinfo");
        query.setQueryArgs(new ContentValues());
        new DBQueryHelper(context, this).executeOnExecutor(dbqExecutorService,
                query);
    }

    /**
     * Rows reach listener.getAllPubsReady. With no listener set, queryFinished only logs an error.
     */
    public void getAllOdnPubs() {
        DBQuery query = new DBQuery("getallpubs_odn");
        query.setQueryArgs(new ContentValues());
        new DBQueryHelper(context, this).executeOnExecutor(dbqExecutorService,
                query);
    }

    public void getAllNonOdnPubs() {
        DBQuery query = new DBQuery("getallpubs_non_odn");
        query.setQueryArgs(new ContentValues());
        new DBQueryHelper(context, this).executeOnExecutor(dbqExecutorService,
                query);
    }

    /**
     * Cancels the pub's notifications, deletes its downloaded rows, then removes its image cache
     * folder and its download folder. The return value reflects only the download folder delete.
     */
    public boolean deletePubFile(String pubCode) {
        ILLog.d(logTag, "deletePub: " + pubCode);
        NotificationHandler notificationHandler = NotificationHandler
                .sharedHandler();
        notificationHandler.cancelNotification(pubCode);
        // clear database
        dbManager.deleteDownloadedPub(pubCode);
        // clear bitmap
        File cacheDir = new File(fileCache.getCacheDirPath(pubCode + "/"),
                pubCode);
        deleteFile(cacheDir);

        File pubDir = new File(Model.getDownloadDir(pubCode), "/");
        return deleteFile(pubDir);
    }

    /**
     * Runs deletePubFile on an AsyncTask. l receives deleteAllPubsFinished afterwards, whether or
     * not the delete succeeded.
     */
    public void deletePub(String pubCode, DataSourceListener l) {
        PubsDeleteTask task = new PubsDeleteTask(l);
        task.execute(pubCode);
    }

    /**
     * Always returns false; completion is signalled through l. When the storage folder is missing
     * or empty, l is called at once on the caller's thread, so l must not be null there.
     */
    public boolean deleteAllPubs(DataSourceListener l, boolean includeOdn) {
        ILLog.d(logTag, "deleteAllPubs");
        File storageFilesDir = new File(Model.getStorageFilesDir(), "/");
        if (storageFilesDir.exists() && storageFilesDir.listFiles() != null && storageFilesDir.listFiles().length != 0) {
            FileDeleteTask task = new FileDeleteTask(l, includeOdn);
            task.execute(storageFilesDir);
        } else {
            l.deleteAllPubsFinished();
        }
        return false;
    }

    /**
     * Removes an issue in this order: notifications, downloaded rows, finished image loaders,
     * cached page images, page and section rows, cover and logo files, then the issue folder. Any
     * exception returns false; otherwise the result is that of the folder delete.
     */
    public boolean deleteIssue(Issue issue) {
        try {
            String pubCode = issue.getPublicationCode();
            String pubDate = issue.getPublicationDate();

            ILLog.d(logTag, "deleteIssue: " + pubCode + "," + pubDate);

            // check notification & abort downloading
            NotificationHandler notificationHandler = NotificationHandler.sharedHandler();
            notificationHandler.cancelNotification(pubCode, pubDate);

            // clear database
            dbManager.deleteDownloadedIssue(pubCode, pubDate);

            if (imageLoadersList != null) {
                for (LargeImageLoader loader : imageLoadersList) {
                    if (loader == null) {
                        continue;
                    }
                    // Only finished loaders are removed; loaders still running stay in the list.
                    if (!loader.finished()) {
                        continue;
                    }
                    Page p = loader.getLoadingPage();
                    if (p == null) {
                        continue;
                    }
                    if (p.getPublicationCode().equalsIgnoreCase(pubCode)
                            && p.getPubDate().equalsIgnoreCase(pubDate)) {
                        // LargeImageLoader是async task
                        // 直接kill可能會因為拿不到result而丟出exception
                        // 所以只在porcess實際結束後才消滅task
                        loader.clearTask();
                        imageLoadersList.remove(loader);
                    }
                }
            }

            // Page rows must still exist here to build each page's four image URLs for cache
            // removal, so this step comes before deleteAllPageAndSection.
            ContentValues cvPub = dbManager.selectPub(pubCode);
            ContentValues cvIssue = dbManager.selectIssue(pubCode, pubDate);
            if (cvPub != null && cvIssue != null) {
                Publication pub = factory.genPublication(cvPub);
                Issue issueFull = factory.genIssue(pub, cvIssue);
                List<ContentValues> pageCVs = dbManager.selectAllPages(pubCode,
                        pubDate);
                if (pageCVs != null) {
                    for (ContentValues cv : pageCVs) {
                        Page page = factory.genPage(issueFull, cv);
                        fileCache.remove(page.getPhoneSmallSrc());
                        fileCache.remove(page.getSmallSource());
                        fileCache.remove(page.getThumbSource());
                        fileCache.remove(page.getBigSource());
                    }
                }
            }

            try {
                // The issue lock is set around the delete and also reset in the catch, so a
                // failing delete does not leave it set.
                dbManager.setLock_issue(true);
                dbManager.deleteAllPageAndSection(pubCode, pubDate);
                dbManager.setLock_issue(false);
            } catch (Exception e) {
                if (dbManager != null) {
                    dbManager.setLock_issue(false);
                }
            }
            try {
                //移除封面及標誌
                File coverFile = EPaperUtil.getDownloadFile(issue, "COVER");
                if (coverFile != null && coverFile.exists()) {
                    coverFile.delete();
                    //同時重置真實下載狀態
                    EPaperCoverLogoDownloadManager.getInstance().removeDownloadStatus(issue, "COVER");
                }
                // The cover is removed for every pub. The magazine and issue logos are removed
                // only when the pub code is not odn, compared without regard to case.
                if (!pubCode.equalsIgnoreCase("odn")) {
                    File magazineLogoFile = EPaperUtil.getDownloadFile(issue, "MAGAZINE_LOGO");
                    File issueLogoFile = EPaperUtil.getDownloadFile(issue, "ISSUE_LOGO");
                    if (magazineLogoFile != null && magazineLogoFile.exists()) {
                        magazineLogoFile.delete();
                        EPaperCoverLogoDownloadManager.getInstance().removeDownloadStatus(issue, "MAGAZINE_LOGO");
                    }
                    if (issueLogoFile != null && issueLogoFile.exists()) {
                        issueLogoFile.delete();
                        EPaperCoverLogoDownloadManager.getInstance().removeDownloadStatus(issue, "ISSUE_LOGO");
                    }
                }
            } catch (Exception e) {
            }

            // clear file
            File coverDir = new File(Model.getDownloadDir(pubCode, pubDate), "/");
            return deleteFile(coverDir);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the total bytes under the storage files folder, summed by sizeOfFile.
     */
    public long getCacheSize() {
        File dir = new File(Model.getStorageFilesDir(), "/");
        return sizeOfFile(dir);
    }

    /**
     * Recursive. A file contributes its length and a folder the sum of its children. A missing
     * path, or a folder that cannot be listed, contributes 0.
     */
    private long sizeOfFile(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long len = 0;
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    len += sizeOfFile(f);
                }
            }
        }
        return len;
    }

    /*
     * || --------------------------------------------- |||| private classes
     * |||| ---------------------------------------------
     */
    private class PubsDeleteTask extends AsyncTask<String, Void, Boolean> {

        /**
         * The callback for this one delete; it is cleared after it fires.
         */
        private DataSourceListener dsListener;

        public PubsDeleteTask(DataSourceListener l) {
            this.dsListener = l;
        }

        /**
         * params[0] is the pub code; only the first argument is used.
         */
        @Override
        protected Boolean doInBackground(String... params) {
            NotificationHandler notificationHandler = NotificationHandler
                    .sharedHandler();
            notificationHandler.cancelNotification(params[0]);
            return deletePubFile(params[0]);
        }

        /**
         * Reports deleteAllPubsFinished even for a single pub, then drops the listener so it fires
         * only once.
         */
        @Override
        protected void onPostExecute(Boolean pubsDeleted) {
            if (dsListener != null) {
                dsListener.deleteAllPubsFinished();
                dsListener = null;
            }
        }
    }// class PubsDeleteTask

    /**
     * Deletes downloaded data either for odn only or for everything except odn. The current
     * selection on Model is cleared before files are removed.
     */
    private class FileDeleteTask extends AsyncTask<File, Void, Boolean> {
        private DataSourceListener dsListener;
        private boolean isDeleteOdn = false;

        public FileDeleteTask(DataSourceListener l, boolean isDeleteOdn) {
            this.dsListener = l;
            this.isDeleteOdn = isDeleteOdn;
        }

        @Override
        protected Boolean doInBackground(final File... files) {
            NotificationHandler notificationHandler = NotificationHandler
                    .sharedHandler();
            notificationHandler.cancelAll();

            // The database side follows the same odn split as the path filter in deleteFile(File,
            // boolean).
            if (isDeleteOdn) {
                dbManager.deleteDownloadedPub("odn");
            } else {
                dbManager.deleteDownloadedPubExcept("odn");
            }

            // The current pub, issue, section, target page and page list are reset, so Model no
            // longer points at data being deleted.
            Model.setCurrentPub(null);
            Model.setCurrentIssue(null);
            Model.setCurrentSection(null);
            Model.setTargetPage(-1);
            Model.setPageList(null);

            return deleteFile(files[0], isDeleteOdn);
        }

        @Override
        protected void onPostExecute(Boolean filesDeleted) {
            if (dsListener != null) {
                dsListener.deleteAllPubsFinished();
                dsListener = null;
            }
        }
    }// class FileDeleteTask

    private class LargeImageLoader extends AsyncTask<Void, Integer, String> {
        private DataSourceListener dslistener;
        private String pubcode;
        private String pubdate;
        private String sectionCode;
        private String pageCode;
        boolean refresh;
        private String imagePath;
        private String errDesc;
        /**
         * Stays -1 unless a DataSourceServiceException supplies a code.
         */
        private int errCode;
        /**
         * Set in onPostExecute only when a listener was present at delivery.
         */
        private boolean loadFinished;
        private Page currentPage;
        private String issueId;

        public LargeImageLoader(String pubcode, String pubdate,
                                String sectionCode, String pageCode, boolean refresh) {
            super();
            this.pubcode = pubcode;
            this.pubdate = pubdate;
            this.pageCode = pageCode;
            this.sectionCode = sectionCode;
            this.refresh = refresh;
            imagePath = null;
            errDesc = null;
            errCode = -1;
            loadFinished = false;
        }

        public Page getLoadingPage() {
            return currentPage;
        }

        public String getImagePath() {
            return imagePath;
        }

        /**
         * Drops the result path and the listener, so a running task delivers to nobody and
         * imageIsValid then reports false.
         */
        public void clearTask() {
            imagePath = null;
            dslistener = null;
        }

        public void setListener(DataSourceListener l) {
            dslistener = l;
        }

        public boolean finished() {
            return loadFinished;
        }

        public boolean imageIsValid() {
            return (imagePath != null);
        }

        /**
         * Sends the stored result once and clears the listener. With no listener, nothing is sent
         * and the result is kept.
         */
        public void resendImagePaths() {
            if (dslistener != null) {
                if (imagePath != null) {
                    dslistener.loadLargeImageReady(imagePath);
                } else {
                    dslistener.loadLargeImageError(pubcode, pubdate, sectionCode, pageCode, errCode, errDesc);
                }
                dslistener = null;
            }
        }

        /**
         * Looks up the pub, issue and page rows in turn; any missing row gives null. The page key
         * is sectionCode followed by pageCode, so section A and page 1 give A1.
         */
        private Page getPage() {
            Page r = null;

            ContentValues cvPub = dbManager.selectPub(pubcode);
            if (cvPub != null) {
                Publication pub = factory.genPublication(cvPub);
                ContentValues cvIssue = (dbManager.selectIssue(pubcode, pubdate));
                if (cvIssue != null) {
                    Issue issue = factory.genIssue(pub, cvIssue);
                    ContentValues cvPage = dbManager.selectPage(pubcode, pubdate,
                            sectionCode + pageCode);
                    if (cvPage != null) {
                        r = factory.genPage(issue, cvPage);
                    }
                }
            }

            return r;
        }

        @Override
        protected String doInBackground(Void... params) {

            ILLog.d(logTag, "LargeImageLoader doInBackground");
            BitmapRegionDecoder bmpRegionDecoder = null;
            Bitmap b = null;
            ContentValues cv = new ContentValues();

            FileOutputStream fout_tmp = null;
            Response response = null;
            FlushedInputStream is = null;
            File file = null;
            boolean isOdn = false;

            String remoteBigSrc = null;
            String localBigSrc = null;
            String relativeBigSrc = null;
            boolean fetchFromLocal = false;
            // When there is no page row, errDesc is set to a user-facing message. That skips both
            // the local and the remote steps and makes the result null.
            currentPage = getPage();
            if (currentPage != null) {
                isOdn = currentPage.isOdn();
                ILLog.d("LargeImageLoader", currentPage.getPublicationCode() + "," + currentPage.getPubDate() + "," + currentPage.getPageId());
                remoteBigSrc = currentPage.getBigSource();
                localBigSrc = currentPage.getLocalBigSource();
            } else {
                errDesc = "此頁不存在";
            }

            if (errDesc == null && localBigSrc != null && !localBigSrc.equals("")) {
                //讀取本機
                String relativeFilePath = localBigSrc.substring(7, localBigSrc.length());
                File localBigDir = new File(Model.getStorageFilesDir(), relativeFilePath);
                ILLog.d(logTag, "local Big bmp url: " + localBigSrc);
                ILLog.d(logTag, "local Dir path: " + localBigDir.getPath());
                // An existing folder is not enough: the big bitmap inside it must exist too,
                // otherwise the remote path below is used.
                if (localBigDir.exists()) {
                    //檢查bmp 是否存在
                    if (BitmapHelper.BitmapExists(localBigDir, "big")) {
                        fetchFromLocal = true;
                        // The returned local path is rebuilt from the pub code, date and page key
                        // rather than taken from the stored value.
                        localBigSrc = Model.getRelativeDownloadPath(pubcode, pubdate, sectionCode + pageCode) + "/big";
                        relativeBigSrc = "file://" + localBigSrc;
                    } else {
                        fetchFromLocal = false;
                    }
                } else {
                    //表示沒有本機big
                    //清空此情況
                    cv.put("localbigsrc", "");
                    // Writes an empty localbigsrc back to the page row, so later loads of this
                    // page skip the local check.
                    dbManager.updatePage(pubcode, pubdate, sectionCode + pageCode, cv);
                    fetchFromLocal = false;
                }
            }

            if (!fetchFromLocal && errDesc == null) {
                // relativeBigSrc is set to the cache path before the check, so a cache hit returns
                // it without any network call.
                boolean cache = fileCache.cacheExists(remoteBigSrc);
                relativeBigSrc = "file://"
                        + fileCache.cachedFilePath(remoteBigSrc);

                if (!cache) {

                    // The local cache cleanup runs before every network download of a big image.
                    EPaperLocalCacheRemoveManager.getInstance().clearCache();

                    try {
                        // Two download paths exist. One decodes a buffered HTTP entity straight
                        // from memory; the other streams an OkHttp response to a temp file and
                        // decodes that.
                        if (!AppUtils.isAllowEPaperImageHttp2()) {
                            BufferedHttpEntity bhttpentity = MembershipManager.LoadRemoteBigBitmapEntity
                                    (
                                            HttpPathUtils.concat(IpConfigIns.getConfig().getEpaperDomain(), remoteBigSrc),
                                            false
                                    );
                            bmpRegionDecoder = BitmapRegionDecoder.newInstance(
                                    bhttpentity.getContent(), false);
                            ILLog.d(logTag, "decode region ");
                            b = BitmapHelper.SplitBitmap(bmpRegionDecoder,
                                    bhttpentity.getContent(), -1);
                            bhttpentity.getContent().close();
                        } else {
                            String fullUrl = HttpPathUtils.concat(IpConfigIns.getConfig().getEpaperDomain(), remoteBigSrc);
                            // odn requests get a signature parameter and the cookie-carrying
                            // client; all other requests use the plain e-paper client.
                            Request request = new Request.Builder().url(isOdn ? AppUtils.appendUrlWithSignatureParam(fullUrl) : fullUrl).build();
                            response = (isOdn ? OkHttpClientManager.getEpaperCookieClientInstance() : OkHttpClientManager.getEpaperClientInstance())
                                    .newCall(request).execute();
                            if (!response.isSuccessful()) {
                                String failMessage = "";
                                // A token error while logged in triggers one signature refresh per
                                // URL. The URL is recorded, so a second failure on it just fails,
                                // and a later success clears it. The M0305 message is carried
                                // through the IOException into errDesc.
                                if (AppUtils.isLogin() && ServerErrorType.isTokenError(response) && !SignatureRetryUrlHolder.Companion.contains(fullUrl)) {
                                    // 記錄已重試的網址，並重新取得簽名
                                    CLog.d("testJ", fullUrl + " retry ");
                                    SignatureRetryUrlHolder.Companion.add(fullUrl);
                                    EPaperPaymentRepo.Companion.getInstance().getProductSignatureDefaultAction();
                                    failMessage = "M0305";
                                }
                                throw new IOException(failMessage);
                            }
                            CLog.d("testJ", fullUrl + " load ");
                            SignatureRetryUrlHolder.Companion.clear(fullUrl);
                            File file_tmp_dir = new File(Model.getStorageFilesDir(),
                                    "/downloadtemp/");
                            if (!file_tmp_dir.exists()) {
                                file_tmp_dir.mkdirs();
                            }

                            // Every download writes to the same downloadtemp/temp file, and the
                            // finally block deletes it.
                            file = new File(file_tmp_dir, "temp");
                            file.createNewFile();
                            is = new FlushedInputStream(response.body().byteStream());
                            fout_tmp = new FileOutputStream(file);
                            Utils.CopyStream(is, fout_tmp);
                            // The temp file is opened separately for the region decoder and closed
                            // straight after; SplitBitmap is then given the file itself.
                            FileInputStream fis = new FileInputStream(
                                    file);
                            try {
                                bmpRegionDecoder = BitmapRegionDecoder
                                        .newInstance(fis, false);
                            } finally {
                                fis.close();
                            }
                            b = BitmapHelper.SplitBitmap(bmpRegionDecoder,
                                    file, -1);
                        }

                        // The decoded bitmap is stored under the cache's hashed file name for the
                        // remote URL. It is compressed as JPEG at quality 80 and registered, so
                        // cacheExists finds it next time.
                        File file_cache_dir = new File(fileCache.getCacheDirPath(remoteBigSrc));
                        File cachefile = new File(file_cache_dir, fileCache.hashedFileName(remoteBigSrc));
                        /* save b to cache */
                        FileOutputStream fout_cache = new FileOutputStream(cachefile);
                        b.compress(Bitmap.CompressFormat.JPEG, 80, fout_cache);
                        fileCache.cacheFile(cachefile, remoteBigSrc);

                        fout_cache.close();
                        b.recycle();
                        relativeBigSrc = "file://"
                                + fileCache.cachedFilePath(remoteBigSrc);
                        ILLog.d(logTag, "region image cache file path: "
                                + relativeBigSrc);
                        bmpRegionDecoder.recycle();
                    } catch (DataSourceServiceException e) {
                        e.printStackTrace();
                        // Only this exception sets errCode; 401, 402 and 500 differ only in what
                        // they log. Every catch sets errDesc, which makes doInBackground return
                        // null.
                        errCode = e.getErrCode();
                        errDesc = e.getMessage();
                        if (errCode == 401) {
                            ILLog.d(logTag, "load big bmp: un-authorized user");
                        } else if (errCode == 402) {
                            ILLog.d(logTag, "load big bmp: not subscribted to this pub");
                        } else if (errCode == 500) {
                            ILLog.d("load big bmp", "network not available");
                        }
                        relativeBigSrc = null;
                    } catch (MalformedURLException e) {
                        ILLog.d(logTag, "load big bmp: mal formed url exception");
                        errDesc = "Invalid URL: " + remoteBigSrc + " " + e.toString();
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        ILLog.d(logTag, "load big bmp: out of memory error");
                        System.gc();
                        errDesc = "記憶體不足";
                        e.printStackTrace();
                    } catch (UnknownHostException e) {
                        ILLog.d(logTag, "load big bmp: unknown host exception");
                        errDesc = "請檢查網絡連線";
                    } catch (IOException e) {
                        ILLog.d(logTag, "load big bmp: io exception");
                        // An IOException carrying M0305 keeps that code as errDesc, so the
                        // listener can tell it apart from a general failure.
                        if (AppUtils.nullToEmpty(e.getMessage()).contains("M0305")) {
                            errDesc = "M0305";
                        } else {
                            errDesc = "發生錯誤";
                        }
                        e.printStackTrace();
                    } catch (Exception e) {
                        ILLog.d(logTag, "load big bmp: unknown exception");
                        errDesc = "發生錯誤";
                        e.printStackTrace();
                    } finally {
                        // release resources and remove the temp file
                        try {
                            if (b != null) {
                                b.recycle();
                            }
                            if (response != null) {
                                response.close();
                            }
                            if (is != null) {
                                is.close();
                            }
                            if (fout_tmp != null) {
                                fout_tmp.close();
                            }
                            if (file != null) {
                                file.delete();
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }

            // A path is returned only when no error was recorded; both branches return
            // relativeBigSrc when it is set.
            if (errDesc == null) {
                if (fetchFromLocal) {
                    if (relativeBigSrc != null) {
                        return relativeBigSrc;
                    } else {
                        ILLog.d(logTag, "imagePaths has null entries");
                    }
                } else {
                    if (relativeBigSrc != null) {
                        return relativeBigSrc;
                    } else {
                        ILLog.d(logTag, "imagePaths has null entries");
                    }
                }
            }
            return null;
        }

        /**
         * Delivers once and clears the listener. The task then removes itself from
         * imageLoadersList, so loadLargeImage only sees loaders that have not reached this point.
         */
        @Override
        protected void onPostExecute(String result) {
            if (dslistener != null) {
                if (result != null) {
                    dslistener.loadLargeImageReady(result);
                } else {
                    dslistener.loadLargeImageError(pubcode, pubdate, sectionCode, pageCode, errCode, errDesc);
                }
                dslistener = null;
                loadFinished = true;
            }
            imageLoadersList.remove(this);
        }
    }// class LargeImageLoader


    void viewDB(Issue issue, String pbcode, String pbdate) {
        dbManager.selectAllPages(pbcode, pbdate);
        List<ContentValues> sectiondbpages = dbManager.selectAllSections(pbcode, pbdate);
        List<Object> subsecs = new ArrayList<>();
        if (sectiondbpages != null) {
            for (ContentValues cv : sectiondbpages) {
                Section s = factory.genSection(issue, cv);
                subsecs.add(dbManager.selectAllSubsections(pbcode, pbdate, s.getSectionId()));
            }
        }
        System.out.println("");
    }

    /**
     * The guard for fetchIssuePages. It is cleared in onCompleted, in onError and when setup
     * throws.
     */
    private boolean isFetchingIssuePages = false;
    private Subscription sub;

    /**
     * Only one page fetch runs at a time. A call made while one is running returns at once and
     * never calls its listener. sub holds only this fetch; fetchPubs keeps its own subscription.
     */
    private synchronized void fetchIssuePages(final String pubcode, final String pubdate, final DataSourceListener l) {
        if (isFetchingIssuePages) {
            return;
        }
        try {
            isFetchingIssuePages = true;
            // The issue row is read before subscribing. Its pagesURL, joined to the e-paper domain
            // with a timestamp added, is the request URL.
            ContentValues cv = dbManager.selectIssue(pubcode, pubdate);
            Issue issue = factory.genIssue(pubcode, cv);
            sub = RetrofitManager.getString(Model.addTimestamp(HttpPathUtils.concat(IpConfigIns.getConfig().getEpaperDomain(), issue.getPagesURL())))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {
                            // Old page and section rows are deleted under the issue lock, and the
                            // queued inserts are committed right after, so the new rows replace
                            // the old ones.
                            try {
                                if (dbManager != null) {
                                    dbManager.setLock_issue(true);
                                    dbManager.deleteAllPageAndSection(pubcode, pubdate);
                                    dbManager.commitInsert();
                                    dbManager.setLock_issue(false);
                                }
                            } catch (Exception e) {
                                if (dbManager != null) {
                                    dbManager.setLock_issue(false);
                                }
                            }
                            isFetchingIssuePages = false;

                            // l, not the listener field, receives the result; a null l means no
                            // callback.
                            if (l != null) {
                                l.getIssueReady(issue);
                            }
                        }

                        // On failure the issue is read from the database instead, and that result
                        // goes to the listener field rather than to l.
                        @Override
                        public void onError(Throwable e) {
                            isFetchingIssuePages = false;
                            getIssueFromDB(pubcode, pubdate);
                        }

                        @Override
                        public void onNext(String s) {
                            try {
                                // Only the first result element is used. An empty reply queues
                                // nothing, so onCompleted still deletes the issue's pages and
                                // sections and commits no replacements. A parse failure is passed
                                // on to onError.
                                IssuePageResult[] ipas = new Gson().fromJson(s, IssuePageResult[].class);
                                HashMap<String, SubsectionExtra> subsectionExtraHashMap = new HashMap<>();
                                // Old rows are loaded before anything is queued, so download state
                                // can be carried over for pages whose images did not change.
                                HashMap<String, Page> oldLocalPages = getDBPages(pubcode, pubdate);
                                if (ipas != null && ipas.length > 0) {
                                    for (Page p : ipas[0].getPages()) {
                                        p.setPublicationCode(issue.getPublicationCode());
                                        p.setPubDate(issue.getPublicationDate());
                                        // The big, thumb and phone small image URLs get a
                                        // timestamp added before they are queued for storage.
                                        p.setBigSource(Model.addTimestamp(p.getBigSource()));
                                        p.setThumbSource(Model.addTimestamp(p.getThumbSource()));
                                        p.setPhoneSmallSrc(Model.addTimestamp(p.getPhoneSmallSrc()));
                                        // 把舊有的圖片資料帶回來
                                        try {
                                            setFetchIssueDownloadStatus(pubcode, pubdate, p, oldLocalPages);
                                        } catch (Exception e) {
                                        }
                                        dbManager.prepareInsert(p);
                                        issue.addPage(p);
                                    }

                                    // Sections are numbered from 1 in response order, and
                                    // subsections take their parent's number. For example,
                                    // sections X, Y and Z get 1, 2 and 3, and every subsection of
                                    // Y gets 2.
                                    int id = 1;
                                    for (Section sn : ipas[0].getSections()) {
                                        sn.setPubCode(issue.getPublicationCode());
                                        sn.setPubDate(issue.getPublicationDate());
                                        sn.setSectionId(id++);
                                        dbManager.prepareInsert(sn);
                                        issue.addSection(sn);

                                        if (AppUtils.isValidList(sn.getSubsections())) {
                                            for (Section ss : sn.getSubsections()) {
                                                ss.setPubCode(issue.getPublicationCode());
                                                ss.setPubDate(issue.getPublicationDate());
                                                ss.setSectionId(sn.getSectionId());
                                                dbManager.prepareInsert(ss);
                                                String ssPageId = ss.getPageId();
                                                // Subsections without a page id are inserted but get
                                                // no extra entry; a repeated page id keeps the last
                                                // entry.
                                                if (!TextUtils.isEmpty(ssPageId)) {
                                                    subsectionExtraHashMap.put(ssPageId, new SubsectionExtra(pubcode, pubdate, ss.getPageId(), ss.getPageno(), ss.getPhone()));
                                                }
                                            }
                                        }
                                    }
                                }
                                // Runs even when the reply held no result;
                                // saveSubSectionExtraConfig skips an empty map.
                                saveSubSectionExtraConfig(pubcode, pubdate, subsectionExtraHashMap);
                            } catch (Exception e) {
                                throw new RuntimeException(e);
                            }
                        }
                    });
        } catch (Exception e) {
            isFetchingIssuePages = false;
        }
    }

    /**
     * Saves only a non-empty map, as an array in HashMap iteration order; any error is swallowed.
     */
    private void saveSubSectionExtraConfig(String pubCode, String pubDate, HashMap<String, SubsectionExtra> map) {
        try {
            if (map != null && !map.isEmpty()) {
                SubSectionExtraConfigIns.saveConfig(pubCode, pubDate, map.values().toArray(new SubsectionExtra[0]));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Copies the download status and local big source from the old row only when several
     * conditions all hold. The pub code, date, new page id and all three new image paths must be
     * non-empty, and an old page with the same id must exist. Its big, phone small and thumb paths
     * must also match after Model.getPathWithoutTimeStamp. Otherwise the page keeps the status
     * parsed from the server JSON.
     */
    private void setFetchIssueDownloadStatus(String pubCode, String pubDate, Page newPage, HashMap<String, Page> oldPageMap) {
        if (!TextUtils.isEmpty(pubCode) && !TextUtils.isEmpty(pubDate)) {
            if (newPage != null && !TextUtils.isEmpty(newPage.getPageId())) {
                if (oldPageMap != null && !TextUtils.isEmpty(newPage.phoneSmallSrc) && !TextUtils.isEmpty(newPage.bigsrc)
                        && !TextUtils.isEmpty(newPage.thumbSrc)) {
                    Page oldPage = oldPageMap.get(newPage.getPageId());
                    if (oldPage != null) {
                        String oldBig = Model.getPathWithoutTimeStamp(oldPage.bigsrc);
                        String oldSmall = Model.getPathWithoutTimeStamp(oldPage.phoneSmallSrc);
                        String oldThumb = Model.getPathWithoutTimeStamp(oldPage.thumbSrc);

                        String newBig = Model.getPathWithoutTimeStamp(newPage.bigsrc);
                        String newSmall = Model.getPathWithoutTimeStamp(newPage.phoneSmallSrc);
                        String newThumb = Model.getPathWithoutTimeStamp(newPage.thumbSrc);

                        if (oldBig.equals(newBig) && oldSmall.equals(newSmall) && oldThumb.equals(newThumb)) {
                            newPage.setDownloadStatus(oldPage.getDownLoadStatus());
                            newPage.setLocalBigSource(AppUtils.nullToEmpty(oldPage.getLocalBigSource()));
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps page id to page for one issue. Returns null when no row has a page id or when any step
     * throws; a later row with the same id replaces an earlier one.
     */
    private HashMap<String, Page> getDBPages(String pubCode, String pubDate) {
        HashMap<String, Page> map = null;
        try {
            List<ContentValues> pageValues = dbManager.selectAllPages(pubCode, pubDate);
            for (ContentValues cv : pageValues) {
                Page page = factory.genPage(pubCode, pubDate, cv);
                if (page != null && !TextUtils.isEmpty(page.getPageId())) {
                    if (map == null) {
                        map = new HashMap<>();
                    }
                    map.put(page.getPageId(), page);
                }
            }
        } catch (Exception e) {

        }
        return map;
    }

    /*
     * || --------------------------------------------- |||| static methods ||
     * ---------------------------------------------
     */
    public static boolean deleteFile(File file) {
        // Deletes a file, or a folder after recursing into its children. A missing path counts as
        // success. For a folder, the result is only whether the folder itself was removed, so a
        // child left behind shows up here as false.
        if (!file.exists()) {
            ILLog.d(logTag, "deleteFile. file not exists " + file.getPath());
            return true;
        }
        final File to = new File(file, "_delete");
        file.renameTo(to);
        if (file.isDirectory()) {
            ILLog.d("Service DownloadTask", "delete dir " + file.getPath());
            File[] dirFiles = file.listFiles();
            if (dirFiles != null) {
                for (File f : dirFiles) {
                    if (f != null)
                        deleteFile(f);
                }
            }
            return file.delete();
        }
        ILLog.d(logTag, "delete file " + file.getPath());
        return file.delete();
    }

    /**
     * A recursive filtered delete. With isDeleteOdn, a path is marked when it contains odn;
     * otherwise when it contains spe, or contains download but not odn. So .../download/x/page.jpg
     * is deleted in the second mode and .../download/odn/page.jpg is not. Unmarked folders are
     * still walked, so marked children inside them are removed.
     */
    private static boolean deleteFile(File file, boolean isDeleteOdn) {
        if (!file.exists()) {
            ILLog.d(logTag, "deleteFile. file not exists " + file.getPath());
            return true;
        }
        boolean needDelete = false;
        if (isDeleteOdn) {
            if (file.getPath().contains("odn")) {
                needDelete = true;
            }
        } else {
            if (file.getPath().contains("spe") || (!file.getPath().contains("odn") && file.getPath().contains("download"))) {
                needDelete = true;
            }
        }

        if (needDelete) {
            final File to = new File(file, "_delete");
            file.renameTo(to);
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f != null)
                        deleteFile(f, isDeleteOdn);
                }
            }
            files = file.listFiles();//根據上面子類刪除結果 重新抓取
            // A marked folder is removed only if it is empty after recursion. Every other folder
            // returns false.
            if (needDelete && (files == null || files.length == 0)) {
                ILLog.d(logTag, "delete dir " + file.getPath());
                return file.delete();
            } else {
                return false;
            }
        } else {
            if (needDelete) {
                ILLog.d(logTag, "delete file " + file.getPath());
                return file.delete();
            }
        }
        // An unmarked file is left in place and reported as false.
        return false;
    }

    /* delegation */
    @Override
    public void queryFinished(DBQuery q, List<Object> r) {
        // Routes the result by query string, compared without regard to case. Each branch delivers
        // to the listener field and clears it, except the publication-list branch when
        // force_refresh is true, which keeps the listener for the server fetch.
        String qs = q.getQueryString();
        Log.d(logTag, "queryFinished. queryString -- " + qs);
        if (qs.equalsIgnoreCase("getallpubs") || qs.equalsIgnoreCase("getallpubs_in_server_order")) {
            if (listener != null) {
                listener.getAllPubsReady(r);
                if (q.getQueryArgs().getAsBoolean("force_refresh")) {
                    fetchPubs(Model.getPubConfigUrl());
                } else {
                    resetListener();
                }
            }
        } else if (qs.equalsIgnoreCase("getallpubs_odn")) {
            if (listener != null) {
                ILLog.d(logTag, "getAllOdnPubs from db");
                listener.getAllPubsReady(r);
                resetListener();
            } else {
                Log.e(logTag, "queryFinished: listener ==null");
            }
        } else if (qs.equalsIgnoreCase("getallpubs_non_odn")) {
            if (listener != null) {
                ILLog.d(logTag, "getAllNonOdnPubs from db");
                listener.getAllPubsReady(r);
                resetListener();
            } else {
                Log.e(logTag, "queryFinished: listener ==null");
            }
        } else if (qs.equalsIgnoreCase("getissue")) {
            if (listener != null) {
                ILLog.d(logTag, "getIssue from db");
                // Assumes the getissue result has at least one element; only the first is
                // delivered.
                listener.getIssueReady(r.get(0));
                resetListener();
            } else {
                Log.e(logTag, "queryFinished: listener ==null");
            }
        } else if (qs.equalsIgnoreCase("getissuesections")) {
            if (listener != null) {
                listener.getSectionsReady(r);
                resetListener();
            }

        } else if (qs.equalsIgnoreCase("getallpubsinfo")) {
            if (listener != null) {
                listener.getAllPubsInfoReady(r);
                resetListener();
            }
        }
    }

    @Override
    public void queryFailed(DBQuery q, int code, String desc) {
        Log.d(logTag, "queryFailed");
        // Failures of either publication-list query fall back to the server. Of the other queries,
        // only getissuesections is reported; other failures give no callback.
        String qs = q.getQueryString();
        if (!qs.equalsIgnoreCase("getallpubs") && !qs.equalsIgnoreCase("getallpubs_in_server_order")) {
            if (qs.equalsIgnoreCase("getissuesections")) {
                if (listener != null) {
                    String pubCode = q.getQueryArgs().getAsString("pubcode");

                    String pubDate = q.getQueryArgs().getAsString("pubdate");

                    listener.getSectionsError(pubCode, pubDate, code, desc);
                    resetListener();
                }
            }
        } else {
            //讀取Server
            fetchPubs(Model.getPubConfigUrl());
        }
    }

    /**
     * pubCodes and toDeleteDBPubDateRecords are parallel lists: index i of the second holds the
     * stored dates for pubCodes[i]. Dates found in the server reply are removed, leaving the
     * stored dates the server no longer lists.
     */
    private List<String> pubCodes;
    private List<List<String>> toDeleteDBPubDateRecords;
    private List<String> toDeletePubCodes;
    /**
     * Rebuilt on the io thread for each fetch and read in onCompleted on the main thread.
     */
    private List<Object> pubList = new ArrayList<>();

    /**
     * Holds only the latest fetchPubs subscription.
     */
    private Subscription pubsSub;

    /**
     * The server issue list is parsed and the DB writes are queued on the io thread. They are
     * committed in onCompleted on the main thread. Any earlier publication-list fetch is cancelled
     * first. A running issue-page fetch is left alone.
     */
    private synchronized void fetchPubs(String pubsServiceUrlString) {
        ILLog.d(logTag, "fetchPubs from server");
        if (pubsSub != null) {
            pubsSub.unsubscribe();
        }
        pubsSub = RetrofitManager.getString(Model.addTimestamp(pubsServiceUrlString)).subscribeOn(Schedulers.io()).flatMap(new Func1<String, Observable<String>>() {
            @Override
            public Observable<String> call(String s) {
                try {
                    List<String> pubsList = new ArrayList<>();
                    pubList = new ArrayList<>();
                    Gson gson = new Gson();
                    // Parsing, saving the extra config and the raw reply, and pruning issues not
                    // on the server all happen before the database is compared.
                    Issue[] issues = gson.fromJson(s, Issue[].class);
                    setIssueExtra(issues);
                    EPaperConfigIns.saveConfig(s);

                    Model.deleteNotInServerIssues(issues);

                    toDeletePubCodes = dbManager.selectAllPubCodes();
                    toDeleteDBPubDateRecords = new ArrayList<List<String>>();
                    pubCodes = dbManager.selectAllPubCodes();
                    if (pubCodes != null) {
                        for (int i = 0; i < pubCodes.size(); i++) {
                            String aPubCode = pubCodes.get(i);
                            List<String> pubDates = dbManager.selectAllPubdates(aPubCode);
                            toDeleteDBPubDateRecords.add(i, pubDates);
                        }
                    } else {
                        toDeleteDBPubDateRecords = null;
                    }

                    // Collects the distinct pub codes in the order they first appear. odn gets the
                    // odn title string; every other code gets the magazine title.
                    for (Issue aI : issues) {
                        if (!pubsList.contains(aI.getPublicationCode())) {
                            pubsList.add(aI.getPublicationCode());
                        }
                    }

                    for (String str : pubsList) {
                        Publication aPub = new Publication();
                        aPub.setPublicationCode(str);
                        if (str.equals("odn")) {
                            aPub.setTitle(context.getString(R.string.odn));
                        } else {
                            aPub.setTitle(context.getString(R.string.magazine));
                        }

                        pubList.add(aPub);

                        // New pub codes are queued for insert; known ones are updated in the
                        // database at once.
                        if (pubCodes == null || !pubCodes.contains(str)) {
                            dbManager.prepareInsert(aPub);
                        } else {
                            ContentValues cv = dbManager.extractContentValuesForPub(aPub);
                            dbManager.updatePub(str, cv);
                        }
                    }

                    for (Issue aI : issues) {
                        String aI_pubCode = aI.getPublicationCode();
                        String aI_pubDate = aI.getPublicationDate();

                        // The issue id is the pub code followed by the pub date.
                        aI.setIssueId(aI.getPublicationCode() + aI.getPublicationDate());
                        aI.setBigSource(Model.addTimestamp(aI.getBigSource()));
                        // Issue需要被Publication所保管
                        for (Object pub : pubList) {
                            if (((Publication) pub).getPublicationCode().equals(
                                    aI.getPublicationCode())) {
                                ((Publication) pub).addIssue(aI);
                                break;
                            }
                        }

                        // Issues already stored are updated in place with the server's title,
                        // image sources, reverse flag and pages URL, keeping the stored download
                        // state. Issues not stored, or whose pub has no date list, are queued for
                        // insert.
                        if (pubCodes != null && pubCodes.contains(aI_pubCode)) {
                            int pubCodeIndex = pubCodes.indexOf(aI_pubCode);
                            List<String> aToDeleteDBPubDateList = toDeleteDBPubDateRecords.get(pubCodeIndex);
                            if (aToDeleteDBPubDateList != null) {

                                if (aToDeleteDBPubDateList.contains(aI_pubDate)) {
                                    aToDeleteDBPubDateList.remove(aI_pubDate);

                                    ContentValues pubCV = dbManager.selectIssue(aI_pubCode, aI_pubDate);
                                    Issue issueInDB = factory.genIssue(aI_pubCode, pubCV);
                                    issueInDB.setIssueId(aI.getIssueId());
                                    issueInDB.setTitle(aI.getTitle());
                                    issueInDB.setBigSource(aI.getBigSource());
                                    issueInDB.setSmallSource(aI.getSmallSource());
                                    issueInDB.setPhoneBigSource(aI.getPhoneBigSrc());
                                    issueInDB.setPhoneSmallSrc(aI.getPhoneSmallSrc());
                                    issueInDB.setReverse(aI.getReverse());
                                    issueInDB.setPagesURL(aI.getPagesURL());

                                    ContentValues cv = dbManager.extractContentValuesForIssue(issueInDB);
                                    dbManager.updateIssue(aI_pubCode, aI_pubDate, cv);
                                } else {
                                    dbManager.prepareInsert(aI);
                                }
                            } else {
                                dbManager.prepareInsert(aI);
                            }
                        } else {
                            dbManager.prepareInsert(aI);
                        }
                    }
                    // onNext ignores the emitted item. An empty or unparseable reply makes a step
                    // here throw; like any other failure it is caught, a null item is emitted, and
                    // onCompleted still runs.
                    return Observable.just(issues[0].getPagesURL());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return Observable.just(null);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
                // Commits every queued insert, then delivers pubList; the listener is not cleared
                // here.
                dbManager.commitInsert();
                if (listener != null) {
                    if (pubList != null)
                        listener.getAllPubsReady(pubList);
                }
            }

            @Override
            public void onError(Throwable e) {
                CLog.d(logTag, "fetchPubs onError: " + e.getMessage());
                // The error code sent is the throwable's hashCode, not an HTTP status.
                if (listener != null)
                    listener.getAllPubsError(e.hashCode(), e.getLocalizedMessage());
            }

            @Override
            public void onNext(String s) {

            }
        });
    }

    /**
     * Saves each issue's display date under its pub code and date. Null issues and issues with an
     * empty code or date are skipped.
     */
    private void setIssueExtra(Issue[] issues) {
        if (issues != null && issues.length > 0) {
            for (Issue issue : issues) {
                if (issue != null && !TextUtils.isEmpty(issue.getPublicationCode()) && !TextUtils.isEmpty(issue.getPublicationDate())) {
                    IssueExtra ie = new IssueExtra(issue.getPublicationCode(), issue.getPublicationDate(), issue.getDisplayDate());
                    IssueExtraConfigIns.saveConfig(ie.getPubCode(), ie.getPubDate(), ie);
                }
            }
        }
    }

    /**
     * Callbacks for BigBmpLoadTest; onPostExecute calls exactly one of them per run.
     */
    private interface BigBmpLoadTestListener {
        void testSucceed(String pubCode, String pubDate);

        void testFailed(String pubCode, String pubDate, int errCode, String errDesc);
    }

    /**
     * Test-loads the big image of page A1 of an issue and returns the failure, or null on success.
     */
    private class BigBmpLoadTest extends AsyncTask<String, Integer, DataSourceServiceException> {
        private String testPubCode;
        private String testPubDate;

        private BigBmpLoadTestListener testListener;

        public BigBmpLoadTest(String pubCode, String pubDate) {
            testPubCode = pubCode;
            testPubDate = pubDate;
        }

        public void setTestListener(BigBmpLoadTestListener listener) {
            testListener = listener;
        }

        @Override
        protected DataSourceServiceException doInBackground(String... params) {
            ILLog.d(logTag, "BigBmpLoadTest doInBackground");

            // When there is no A1 row, nothing is loaded and the test reports success.
            ContentValues cv1st = dbManager.selectPage(testPubCode, testPubDate, "A1");
            DataSourceServiceException ex = null;
            if (cv1st != null) {
                ContentValues cvPub = dbManager.selectPub(testPubCode);
                ContentValues cvIssue = (dbManager.selectIssue(testPubCode, testPubDate));
                Issue issueFull = factory.genIssue(factory.genPublication(cvPub), cvIssue);
                Page page1st = factory.genPage(issueFull, cv1st);
                try {
                    MembershipManager.TestLoadImage(HttpPathUtils.concat(IpConfigIns.getConfig().getEpaperDomain(), page1st.getBigSource()));
                } catch (DataSourceServiceException e) {
                    e.printStackTrace();
                    ex = e;
                } catch (Exception e) {
                    //直接當作需要登入
                    ex = new DataSourceServiceException(401, "需要登入");
                    e.printStackTrace();
                }
            }
            return ex;
        }

        @Override
        public void onPostExecute(DataSourceServiceException se) {
            // testListener must be set before execute, because it is called here without a null
            // check.
            if (se == null) {
                testListener.testSucceed(testPubCode, testPubDate);
            } else {
                testListener.testFailed(testPubCode, testPubDate, se.errCode, se.getMessage());
            }
        }
    }

}
