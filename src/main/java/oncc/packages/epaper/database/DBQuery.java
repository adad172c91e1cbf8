/*
 * Holds one named command for DBQueryHelper plus its arguments. The string constants are the
 * command names that DBQueryHelper.doInBackground matches, ignoring case. The ContentValues carry
 * keys such as pubcode and pubdate. Set both the command and its arguments before passing the
 * object to the task.
 */
package oncc.packages.epaper.database;

import android.content.ContentValues;

public class DBQuery {

    public static final String QUERY_ALLPUBS = "getallpubs";
    public static final String QUERY_ALLPUBS_ODN = "getallpubs_odn";
    public static final String QUERY_ALLPUBS_NON_ODN = "getallpubs_non_odn";

    public static final String QUERY_ALLPUBS_IN_SERVER_ORDER = "getallpubs_in_server_order";
    public static final String QUERY_ISSUE = "getissue";
    public static final String QUERY_DOWNLOADING_ISSUES = "getdownloadingissues";
    public static final String QUERY_ISSUE_SECTIONS = "getissuesections";
    public static final String QUERY_ALLPUBSINFO = "getallpubsinfo";

    public static final String FORCE_REFRESH = "force_refresh";

    private String cmdString;
    /**
     * This may stay null for commands that take no arguments. DBQueryHelper clears it after the
     * result has been delivered.
     */
    private ContentValues params;

    public DBQuery() {
    }
    public DBQuery(String query) {
        this.cmdString = query;
    }

    public void setQuery(String query) {
        this.cmdString = query;
    }

    public void setQueryArgs(ContentValues cv) {
        this.params = cv;
    }

    public String getQueryString() {
        return cmdString;
    }

    public ContentValues getQueryArgs() {
        return params;
    }

}
