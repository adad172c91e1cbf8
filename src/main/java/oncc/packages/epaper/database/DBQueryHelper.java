/*
 * Runs one DBQuery on a background thread as an AsyncTask. doInBackground picks a loader by
 * command name; the loader reads rows through DatabaseManager and turns them into Publication,
 * Issue, Page and Section objects with PublicationFactory. onPostExecute then passes the list to
 * the DBQueryListener on the main thread, reports failure for a null result, and clears the
 * query's argument ContentValues. Loaders clear each row once it has been converted. Set the
 * listener before execute, because it is read only when the result is delivered.
 */
package oncc.packages.epaper.database;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oncc.packages.epaper.DataSourceBinder;
import oncc.packages.epaper.ILLog;
import oncc.packages.epaper.model.Issue;
import oncc.packages.epaper.model.Model;
import oncc.packages.epaper.model.Publication;
import oncc.packages.epaper.model.PublicationFactory;
import oncc.packages.epaper.model.Section;
import oncc.packages.instance.EPaperConfigIns;
import oncc.packages.util.AppUtils;

public class DBQueryHelper extends AsyncTask<DBQuery, Integer, List<Object>> {

    private static final String TAG = "DBQueryHelper";

    private DBQuery query;
    private DBQueryListener listener;
    private DatabaseManager dbManager;
    private PublicationFactory factory;

    private String serverName;

    public DBQueryHelper(Context context) {
        this.dbManager = DatabaseManager.DefaultDBManager(context);
        this.factory = PublicationFactory.newInstance();
        this.serverName = DataSourceBinder.getServerName();
    }

    public DBQueryHelper(Context context, DBQueryListener listener) {
        this(context);
        this.listener = listener;
    }

    @Override
    protected List<Object> doInBackground(DBQuery... params) {
        // Only the first DBQuery is used and any further ones are ignored. It is also stored so
        // that onPostExecute can hand it back to the listener.
        DBQuery dbQuery = params[0];
        setQuery(dbQuery);
        List<Object> result = null;

        String queryStr = dbQuery.getQueryString();
        ILLog.d(TAG, "doInBackground: " + queryStr);
        ContentValues cv = dbQuery.getQueryArgs();
        // An unknown command leaves result null, which onPostExecute reports through queryFailed.
        if (queryStr.equalsIgnoreCase(DBQuery.QUERY_ALLPUBS)) {
            result = getAllPubs();
        } else if (queryStr.equalsIgnoreCase(DBQuery.QUERY_ALLPUBS_IN_SERVER_ORDER)) {
            result = getAllPubInServerOrder();

        } else if (queryStr.equalsIgnoreCase(DBQuery.QUERY_ALLPUBS_ODN)) {
            result = getAllPubs(true);

        } else if (queryStr.equalsIgnoreCase(DBQuery.QUERY_ALLPUBS_NON_ODN)) {
            result = getAllPubs(false);

        } else if (queryStr.equalsIgnoreCase(DBQuery.QUERY_ISSUE)) {
            // The issue and section commands read cv without a null check, so their arguments must
            // be set. A missing key gives a null pubcode or pubdate.
            result = getIssue(cv.getAsString("pubcode"),
                    cv.getAsString("pubdate"));

        } else if (queryStr.equalsIgnoreCase(DBQuery.QUERY_DOWNLOADING_ISSUES)) {
            result = getDownloadingIssues();

        } else if (queryStr.equalsIgnoreCase(DBQuery.QUERY_ISSUE_SECTIONS)) {
            result = getIssueSections(cv.getAsString("pubcode"),
                    cv.getAsString("pubdate"));

        } else if (queryStr.equalsIgnoreCase(DBQuery.QUERY_ALLPUBSINFO)) {
            result = getAllPubInfo();
        }
        return result;
    }

    @Override
    protected void onPostExecute(List<Object> result) {
        Log.d(TAG, "DBQueryHelper onPostExecute -- listener null:" + (listener == null));

        // A null result means the loader found nothing or the command was unknown, and it is
        // reported with error code -1. getDownloadingIssues and getIssueSections return empty
        // lists instead of null, so they always go through queryFinished.
        if (listener != null) {
            if (result != null) {
                Log.d(TAG, "onPostExecute: listener queryFinished ");
                listener.queryFinished(query, result);
            } else {
                Log.d(TAG, "onPostExecute: listener queryFailed ");
                listener.queryFailed(query, -1, "no required data in database");
            }
        } else
            Log.e(TAG, "onPostExecute: listener == null");

        // The arguments are cleared only after the listener has run. A listener must therefore
        // read them inside its callback, and the same DBQuery can't be rerun with them afterwards.
        if (query != null) {
            ContentValues cv = query.getQueryArgs();
            if (cv != null) {
                cv.clear();
            } else
                Log.e(TAG, "onPostExecute: cv ==null");
        } else
            Log.e(TAG, "onPostExecute: query == null");
    }

    public void setQuery(DBQuery query) {
        this.query = query;
    }

    public DBQuery getQuery() {
        return this.query;
    }

    public void setListener(DBQueryListener listener) {
        this.listener = listener;
    }

    /**
     * 按 server config 的顺序返回出版物, 只保留第一个 ODN 出版物
     * @return
     */
    public List<Object> getAllPubInServerOrder() {
        Issue[] loadedConfig = EPaperConfigIns.getConfig();
        List<Object> pubList = getAllPubs();

        List<Object> result = new ArrayList<>();
        // 如果本地數據為空或 server config 為空，则直接返回 pubList.
        if (!AppUtils.isValidList(pubList) || (loadedConfig == null || loadedConfig.length <= 0)) {
            return pubList;
        }

        // Publications are indexed by the key of their first issue. A publication with no first
        // issue, or with an empty key, can't match any config item and is dropped.
        Map<String, Publication> pubMap = new HashMap<String, Publication>();
        for (Object obj : pubList) {
            if (obj == null || !(obj instanceof Publication))
                continue;
            Publication pub = (Publication) obj;
            Issue latestIssue = pub.getIssue(0);
            if (latestIssue == null || TextUtils.isEmpty(latestIssue.getKey()))
                continue;
            pubMap.put(latestIssue.getKey(), pub);
        }

        // The server config is walked in order, keeping only publications found locally. Once an
        // ODN publication has been added, later config items flagged ODN are skipped. Example:
        // config items A (ODN), B and C (ODN), each with a local publication of the same flag,
        // give [A, B].
        Boolean odnFlag = false;
        for (Issue item : loadedConfig) {

            if (item == null || TextUtils.isEmpty(item.getKey()))
                continue;

            if (odnFlag && item.isOdn())
                continue;

            String key = item.getKey();
            Publication pub = (pubMap.get(key) != null ? pubMap.get(key) : null);
            if (pub == null)
                continue;

            result.add(pub);

            if (pub.isOdn())
                odnFlag = true;
        }
        return result;
    }

    /**
     * 獲取所有出版物
     *
     * @return
     */
    public List<Object> getAllPubs() {
        List<Object> results = new ArrayList<Object>();
        Publication pub;
        Issue iss;

        // Each publication row is expanded with all of its issues. A publication whose issue query
        // returns null is left out of the result.
        List<ContentValues> allPubs = dbManager.selectAllPubs();

        // A null row list is passed on as null, which the caller reports as a failure. An empty
        // table gives an empty list.
        if (allPubs == null)
            return null;
        for (ContentValues key : allPubs) {
            pub = factory.genPublication(key);

            List<ContentValues> allIssues = dbManager.selectAllIssues(
                    pub.getPublicationCode());  //取出所有该pub 的期刊列表
            if (allIssues == null) {
                key.clear();
                continue;
            }
            for (ContentValues cv2 : allIssues) {
                iss = factory.genIssue(pub, cv2);
                pub.addIssue(iss);

                // Each issue row is cleared once converted, because the Issue object now holds its
                // data.
                cv2.clear();
            }
            results.add(pub);
            key.clear();
        }
        allPubs.clear();
        return results;
    }

    /**
     * 获取所有ODN或非ODN的出版物
     * @param flag
     * @return
     */
    private List<Object> getAllPubs(boolean flag) {
        List<Object> results = new ArrayList<Object>();

        Publication pub;
        Issue iss;

        // The odn column is passed with "=" for ODN or "<>" for non-ODN, and selectAllPubs builds
        // the filter from them. Everything after that matches getAllPubs().
        List<ContentValues> allPubs = dbManager.selectAllPubs(
                "odn", flag ? "=" : "<>");
        if (allPubs == null) return null;

        for (ContentValues key : allPubs) {
            pub = factory.genPublication(key);
            List<ContentValues> allIssues = dbManager.selectAllIssues(
                    pub.getPublicationCode());
            if (allIssues == null) {
                key.clear();
                continue;
            }

            for (ContentValues cv2 : allIssues) {

                iss = factory.genIssue(pub, cv2);

                pub.addIssue(iss);
                cv2.clear();
            }
            results.add(pub);
            key.clear();
        }
        allPubs.clear();
        return results;
    }

    /**
     * 获取指定出版物的指定期号
     * pubcode : 出版物代码
     * pubdate : 出版日期
     */
    private List<Object> getIssue(String pubcode, String pubdate) {
        List<Object> results = new ArrayList<Object>();
        ContentValues cv;

        Publication pub;
        Issue issue;

        // The lookup needs the issue row, its publication row, and both the page and section
        // lists. If any of these is null the method returns null, so the listener gets
        // queryFailed.
        cv = dbManager.selectIssue(pubcode, pubdate);
        if (cv == null) return null;

        ContentValues cvPub = dbManager.selectPub(pubcode);
        if (cvPub == null) {
            cv.clear();
            return null;
        }

        pub = factory.genPublication(cvPub);
        issue = factory.genIssue(pub, cv);
        List<ContentValues> allPages = dbManager.selectAllPages(
                pubcode, pubdate);
        List<ContentValues> allSections = dbManager.selectAllSections(
                pubcode, pubdate);

        if (allPages == null || allSections == null) {
            cvPub.clear();
            cv.clear();
            return null;
        }

        for (ContentValues cv2 : allPages) {
            issue.addPage(factory.genPage(issue, cv2));
            cv2.clear();
        }

        for (ContentValues cv2 : allSections) {

            Section s = factory.genSection(issue, cv2);

            // Subsections are optional: when their list is null the section is still added, just
            // without children.
            List<ContentValues> allSubsections = dbManager
                    .selectAllSubsections(pubcode, pubdate, s.getSectionId());
            if (allSubsections != null) {
                for (ContentValues cv3 : allSubsections) {

                    s.addSubsection(factory.genSubsection(s, cv3));

                    cv3.clear();
                }
                allSubsections.clear();
            }
            issue.addSection(s);
        }
        // The result holds exactly one Issue, with its pages and sections attached.
        results.add(issue);
        allPages.clear();
        allSections.clear();
        cvPub.clear();
        cv.clear();
        return results;
    }

    /**
     * 获取所有下载状态为正在下载的期号
     */
    private List<Object> getDownloadingIssues() {
        List<Object> results = new ArrayList<Object>();

        Publication pub;
        Issue iss;

        // Unlike getAllPubs, a null row list here gives an empty list, not null.
        List<ContentValues> allPubs = dbManager.selectAllPubs();
        if (allPubs == null)
            return results;

        for (ContentValues key : allPubs) {

            pub = factory.genPublication(key);

            List<ContentValues> allIssues = dbManager.selectAllIssues(
                    pub.getPublicationCode());
            if (allIssues == null) {
                key.clear();
                continue;
            }

            for (ContentValues cv2 : allIssues) {
                iss = factory.genIssue(pub, cv2);

                // 1: 正在下载
                if (iss.getDownLoadStatus() == Model.DOWNLOADING) {

                    // Only issues with the downloading status get their pages loaded. If the page
                    // list is null the issue is still added, with no pages.
                    List<ContentValues> allPages = dbManager.selectAllPages(
                            iss.getPublicationCode(), iss.getPublicationDate());

                    if (allPages != null) {
                        for (ContentValues cv3 : allPages) {
                            iss.addPage(factory.genPage(iss, cv3));

                            cv3.clear();
                        }
                        allPages.clear();
                    }

                    // The result holds Issue objects, not Publications.
                    results.add(iss);
                }
                cv2.clear();
            }
            allIssues.clear();
            key.clear();
        }
        allPubs.clear();
        return results;
    }

    /**
     * 获取出版物的某期所有版面信息
     */
    private List<Object> getIssueSections(String pubcode, String pubdate) {
        List<Object> results = new ArrayList<Object>();
        ContentValues issCV, pubCV;

        Publication pub;
        Issue issue;
        Section s;

        issCV = dbManager.selectIssue(pubcode, pubdate);
        // A missing issue or publication row gives an empty list rather than null, so the listener
        // still gets queryFinished.
        if (issCV == null)
            return results;

        pubCV = dbManager.selectPub(pubcode);
        if (pubCV == null) {
            issCV.clear();
            return results;
        }

        pub = factory.genPublication(pubCV);

        issue = factory.genIssue(pub, issCV);

        // The result holds Section objects directly, each with its subsections. The Issue is built
        // only to serve as their parent.
        List<ContentValues> allSections = dbManager
                    .selectAllSections(pubcode, pubdate);

        if (allSections != null) {
            for (ContentValues cv2 : allSections) {

                s = factory.genSection(issue, cv2);
                List<ContentValues> allSubsections = dbManager
                        .selectAllSubsections(pubcode, pubdate, s.getSectionId());
                if (allSubsections != null) {
                    for (ContentValues cv3 : allSubsections) {
                        s.addSubsection(factory.genSubsection(s, cv3));
                        cv3.clear();
                    }

                }

                results.add(s);  //加入版面结果集
                cv2.clear();

            }
        }
        pubCV.clear();
        issCV.clear();

        return results;
    }

    /**
     * 取出本地数据库中所有出版物信息
     */
    private List<Object> getAllPubInfo() {
        List<Object> results = new ArrayList<Object>();
        // The raw ContentValues rows are returned without conversion. They are not cleared,
        // because they are themselves the result.
        List<ContentValues> allPubs = dbManager.selectAllPubsInfo();
        if (allPubs == null)
            return null;
        for (ContentValues key : allPubs) {
            results.add(key);
        }
        allPubs.clear();
        return results;
    }

}
