/*
 * Retrofit GET endpoints for racing news lists: a paged XML list per section, a focus XML list and
 * a tips script, each emitted as a String.
 */
package oncc.packages.retrofit_api;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface API_Racing_Newslist {
    /**
     * section a with page 2 resolves to brknews/xml/bknrac/a/2.xml.
     */
    @GET("brknews/xml/bknrac/{section}/{page}.xml")
    Observable<String> getDailyList(@Path(value = "section") String section, @Path(value = "page") String page, @Query("t") String t);

    @GET("brknews/xml/bknrac/focus_news.xml")
    Observable<String> getFocusList(@Query("t") String t);

    @GET("ipad/ads/iphone/hkjc_racing/release/Tips/js/List.js")
    Observable<String> getTipsList(@Query("t") String t);
}
