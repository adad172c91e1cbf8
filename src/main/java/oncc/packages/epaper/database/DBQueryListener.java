package oncc.packages.epaper.database;

import java.util.List;

/**
 * Both callbacks run from onPostExecute on the UI thread. DBQueryHelper always passes -1 as the
 * error to queryFailed.
 */
public interface DBQueryListener {

    /**
     * call when the DBQueryHelper get the result
     *
     * @param query query command
     * @param result result
     */
    public void queryFinished(DBQuery query, List<Object> result);

    /**
     * call when the DBQueryHelper fails to execute the query
     *
     * @param query query command
     * @param error error code
     * @param errorMsg error message
     */
    public void queryFailed(DBQuery query, int error, String errorMsg);

}
