/*
 * Declares GETs for paged section lists and a section highlight list, each returning a cold
 * Observable of the raw body.
 */
package oncc.packages.retrofit_api;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface API_EntList_DateFolder {
    //廣東娛樂
    @GET("{country}/bkn/cnt/{section}/{subsection}_list_{page}.js")
    Observable<String> getAllList(@Path("country") String country,
                                  @Path("section") String section,
                                  @Path("subsection") String subsection,
                                  @Path("page") int page);

    /**
     * Same path as the overload above plus a t query parameter; Java picks the overload by
     * argument count. A null timpstamp drops t, giving the same URL as the four-argument form,
     * e.g. hk, ent, gd, 2 gives hk/bkn/cnt/ent/gd_list_2.js.
     */
    @GET("{country}/bkn/cnt/{section}/{subsection}_list_{page}.js")
    Observable<String> getAllList(@Path("country") String country,
                                  @Path("section") String section,
                                  @Path("subsection") String subsection,
                                  @Path("page") int page,
                                  @Query("t") String timpstamp);


    //廣東娛樂_OnTop
    @GET("{country}/bkn/js/bknHighlight_{section}.js")
    Observable<String> getFocusList(@Path("country") String country,
                                    @Path("section") String section,
                                    @Query("t") String timpstamp);

}
