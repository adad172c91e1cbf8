/*
 * Declares highlight-list and article-order-list fetches keyed by a category path segment, plus
 * one that takes a complete URL.
 */
package oncc.packages.retrofit_api;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

@SuppressWarnings("JavadocBlankLines")
public interface API_Luxury {

    @GET("js/bknHighlight_{luxury_cate}.js")
    Observable<String> getLuxuryListData(@Path("luxury_cate") String luxury_cate, @Query("t") String timpstamp);

    /**
     * Builds the same request as getLuxuryListData.
     */
    @GET("js/bknHighlight_{luxury_cate}.js")
    Observable<String> getLuxuryListData2(@Path("luxury_cate") String luxury_cate, @Query("t") String timpstamp);

    @GET("js/{luxury_cate}_articleOrderList.js")
    Observable<String> getArticleOrderList(@Path("luxury_cate") String luxury_cate, @Query("t") String timpstamp);

    @GET
    Observable<String> getLuxuryCateContentListData(@Url String luxury_cate);
}
