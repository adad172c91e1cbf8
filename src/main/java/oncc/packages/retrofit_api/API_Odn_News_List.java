/*
 * Declares ODN fetches: a hidden-section file and publication date, a deprecated XML list, a dated
 * video list, a current section list and a dated video list per section. The section-list and
 * video-revamp calls emit the whole Response, the rest only the body.
 */
package oncc.packages.retrofit_api;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

@SuppressWarnings("JavadocBlankLines")
public interface API_Odn_News_List {

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path on
     * the base URL; methods without the slash resolve under that base path instead.
     */
    @GET("/asset/js/{date}/hiddenSection.js")
    Observable<String> getHiddenSection(@Path("date") String yyyyMMdd);

    /**
     * Get all ODn News List
     *
     * @param catgeory
     * @param subCatgeory
     * @param timpstamp
     * @return
     */
    @Deprecated
    @GET("odntsn/xml/articles/odn{section1}/odn{section2}_list_iphone.xml")
    Observable<String> getOdnList(@Path("section1") String catgeory,
                                  @Path("section2") String subCatgeory,
                                  @Query("t") String timpstamp);



    /**
     * ODN影像
     *
     * @param timpstamp
     * @return
     */
    @GET("cnt/keyinfo/{yyyyMMdd}/videolist.xml")
    Observable<String> getOdnVideoList(@Path("yyyyMMdd") String yyyyMMdd,
                                       @Query("t") String timpstamp);




    /**
     *
     * @param subCatgeory
     * @param sectionCode
     * @return
     */
    @GET("/section/{section}/js/{sectionCode}/sectmain_current.js")
    Observable<Response<String>> getOdnNewsList(@Path("section") String subCatgeory,
                                                @Path("sectionCode") String sectionCode);

    /**
     *
     * @param catgeory
     * @param yyyyMMdd
     * @return
     */
    @GET("asset/{section}/{date}/video/articleVideo_{section}.js")
    Observable<Response<String>> getOdnVideoRevampList(@Path("section")String catgeory,
                                    @Path("date")String  yyyyMMdd);

    /**
     * 發佈日期
     *
     * @return
     */
    @GET("/asset/js/pubdate.js")
    Observable<String> getPubDate();
}
