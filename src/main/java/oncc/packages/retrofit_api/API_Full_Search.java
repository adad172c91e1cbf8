/*
 * Declares the hot-keyword filter fetch and two article searches with the same paging, date-range
 * and script parameters. One sends the query as q in the query string, the other as a path
 * segment.
 */
package oncc.packages.retrofit_api;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

@SuppressWarnings("JavadocBlankLines")
public interface API_Full_Search {

    @GET("hk/bkn/bknFilterHotKeyword/filterHotKeyword.js")
    Observable<String> getFilterHotKeywords();


    /**
     * page, limit, maxQueryTime and cn are primitives, so they are always sent; cn is written as
     * true or false, while null dates are omitted.
     */
    @GET("api/asrh/v1/articles/search")
    Observable<String> getONCCSearchResult(@Query("q") String queryString,
                                           @Query("page") int page,
                                           @Query("limit") int limit,
                                           @Query("maxQueryTime") int maxQueryTime,
                                           @Query("startdate") String startDate,
                                           @Query("enddate") String endDate,
                                           @Query("cn") boolean isSimpleChinese);



    /**
     * The query text is percent-encoded as one path segment, so a slash in it becomes %2F.
     */
    @GET("api/odnart/v1/search/{q}")
    Observable<String> getODNSearchResult(@Path("q") String queryString,
                                          @Query("page") int page,
                                          @Query("limit") int limit,
                                          @Query("maxQueryTime") int maxQueryTime,
                                          @Query("startdate") String startDate,
                                          @Query("enddate") String endDate,
                                          @Query("cn") boolean isSimpleChinese);
}
