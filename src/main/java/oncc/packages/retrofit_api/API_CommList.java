/*
 * Retrofit service interface whose methods each describe one GET on the base URL and return a cold
 * RxJava Observable that emits the response body as a String. Nothing is sent until subscription,
 * and each subscription issues its own request. The daily list path is built from country, date
 * folder and section; the author lists are fixed files.
 */
package oncc.packages.retrofit_api;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

@SuppressWarnings("JavadocBlankLines")
public interface API_CommList {

    /**
     * @return BknDaily List
     */
    @GET("{country}/bkn/js/{yyyyMMdd}/{section}_dailyList.js")
    Observable<String> getDailyList(@Path("country") String country,
                                    @Path("yyyyMMdd") String yyyyMMdd,
                                    @Path("section") String section,
                                    @Query("t") String timpstamp);


    /**
     * HK Author Sort List
     *
     * @param timpstamp
     * @return
     */
    @GET("hk/bkn/cnt/commentary/oncc-global_commentary_list_order.js")
    Observable<String> getHkSortList(@Query("t") String timpstamp);



    /**
     * TW Author List
     *
     * @param timpstamp
     * @return
     */
    @GET("tw/bkn/bknAuthor/UTF8/authorList_4411.js")
    Observable<String> getTwAuthor(@Query("t") String timpstamp);

    /**
     * CN Author List
     *
     * @param timpstamp
     * @return
     */
    @GET("cn/bkn/bknAuthor/UTF8/authorList_5411.js")
    Observable<String> getCnAuthor(@Query("t") String timpstamp);


}
