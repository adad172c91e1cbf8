/*
 * A single Retrofit GET endpoint that fetches a country's transport snapshot script as a String
 * Observable.
 */
package oncc.packages.retrofit_api;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface API_Traffic {
    @GET("{country}/bkn/js/transportSnapshot_v2.js")
    Observable<String> getTrafficConditionsList(@Path("country") String country, @Query("t") String t);

}
