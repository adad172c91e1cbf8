/*
 * Retrofit GET endpoints for paged related-news scripts keyed by country, section and event, and
 * for paged author content scripts; all emit the raw body as a String Observable.
 */
package oncc.packages.retrofit_api;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface API_RelatedNews {
    /**
     * Retrofit turns the int page into path text, so eventId 12 with eventPage 3 resolves to
     * event_12_3.js under the section folder.
     */
    @GET("{countryCode}/bkn/cnt/{sectionName}/event_{eventId}_{eventPage}.js")
    Observable<String> getRelatedNews(@Path("countryCode") String countryCode,
                                      @Path("sectionName") String sectionName,
                                      @Path("eventId") String eventId,
                                      @Path("eventPage") int eventPage);

    /**
     * Uses the same path as the overload above and adds a t query parameter; Java picks the
     * overload by argument count.
     */
    @GET("{countryCode}/bkn/cnt/{sectionName}/event_{eventId}_{eventPage}.js")
    Observable<String> getRelatedNews(@Path("countryCode") String countryCode,
                                      @Path("sectionName") String sectionName,
                                      @Path("eventId") String eventId,
                                      @Path("eventPage") int eventPage,
                                      @Query("t") String t);


    // 評論作者更多內文
    @GET("{country}/bkn/js/author/com/{authorKey}_{eventPage}.js")
    Observable<String> getCommRelatedNews(@Path("country") String country,
                                          @Path("authorKey") String authorKey,
                                          @Path("eventPage") int eventPage,
                                          @Query("t") String t);

}
