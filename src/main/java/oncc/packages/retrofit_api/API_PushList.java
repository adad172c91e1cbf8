/*
 * Retrofit GET endpoints for the full and short push notification script lists under a country
 * path segment, plus a fixed test script, each emitted as a String Observable.
 */
package oncc.packages.retrofit_api;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface API_PushList {
    @GET("{country}/bkn/js/notificationCombinedList_mobile.js")
    Observable<String> getPushList(@Path("country") String country, @Query("t") String t);

    //get pushNoticeTilte
    @GET("{country}/bkn/js/notificationCombinedShortList_mobile.js")
public    Observable<String> getpushTilte(@Path("country") String country,@Query("t") String t);

    @GET("testingjs.js")
    Observable<String> gettestjs();
}
