/*
 * Retrofit GET endpoints for two fixed racing head-data script paths, each taking a t query value
 * and emitting the body as a String Observable.
 */
package oncc.packages.retrofit_api;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface API_RaceCard {
    @GET("data/racing/calcdata/apps_data/os_head.js")
    Observable<String> getOSHeadList(@Query("t") String t);

    @GET("data/racing/calcdata/apps_data/result_head.js")
    Observable<String> getResultHeadList(@Query("t") String t);

}
