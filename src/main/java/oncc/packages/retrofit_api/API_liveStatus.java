/*
 * Retrofit GET endpoints for three live scripts (status, URL and popup), each taking a t query
 * value and emitting a String.
 */
package oncc.packages.retrofit_api;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface API_liveStatus {
    @GET("live_status.js")
    Observable<String> getLiveStatus(@Query("t") String t);

    @GET("live_url.js")
    Observable<String> getNewsLiveStatus(@Query("t") String t);

    @GET("live_popup.js")
    Observable<String> getLivePopup(@Query("t") String t);


}
