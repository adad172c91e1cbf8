/*
 * Declares GETs for paged overall hit-count lists, per-country per-section hit counts and one
 * fixed highest-hit-count file, each with a t query parameter left out when null.
 */
package oncc.packages.retrofit_api;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

@SuppressWarnings("JavadocBlankLines")
public interface API_HIT_COUNT_LIST {
    /**
     * 瀏覽器 點看排行榜
     *
     * @return
     */
    @GET("js/hitCount/js/hitCount_all_UTF8_{page}.js")
    Observable<String> getHitCountList(@Path("page") int page, @Query("t") String timpstamp);

    /**
     * ctCode and sectionCode fill the path, e.g. hk and news give
     * hk/bkn/hitcount/web/js/hitCount_news_UTF8.js.
     */
    @GET("{ctCode}/bkn/hitcount/web/js/hitCount_{sectionCode}_UTF8.js")
    Observable<String> getContentHitCount(@Path("ctCode") String ctCode, @Path("sectionCode") String sectionCode, @Query("t") String timpstamp);

    @GET("highestHitCount/highestHitCount_822_842_862_882_952_992.js")
    Observable<String> getHighestHitCount(@Query("t") String timpstamp);

}
