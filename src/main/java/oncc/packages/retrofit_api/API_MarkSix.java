/*
 * Declares fetches for the latest results, result history, a real-time results file and paged
 * event news, most keyed by a country folder.
 */
package oncc.packages.retrofit_api;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

@SuppressWarnings("JavadocBlankLines")
public interface API_MarkSix {


    @GET("{country}/bkn/js/marksix.js")
    Observable<String> getMarkSixResult(@Path("country") String country, @Query("ts") String timpstamp);

    @GET("{country}/bkn/js/marksixHistory.js")
    Observable<String> getMarkSixLastTenResult(@Path("country") String country, @Query("ts") String timpstamp);


    /**
     * Overload without arguments; it requests a different, fixed path than the two-argument form.
     */
    @GET("marksix/markSixRealTime.js")
    Observable<String> getMarkSixResult();

    @GET("{country}/bkn/cnt/news/event_{eventID}_{page}.js")
    Observable<String> getMarkSixNewsList(@Path("country") String country, @Path("eventID") String eventID,
                                          @Path("page") int page, @Query("ts") String timpstamp);

}
