/*
 * Declares the reward-club HTTP endpoints as a Retrofit interface. Each method returns an RxJava
 * Observable that emits the response body as a String, so callers parse it themselves, and nothing
 * is sent until the Observable is subscribed. The v1 paths are relative and resolve under the base
 * URL's path. The v2 paths begin with a slash, so they resolve from the host root and replace any
 * base path. Header, body and path values are supplied by the caller on each call.
 */
package oncc.packages.drawerfragment_bkn.theClub;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface ClubApi {
    @POST("api/reward/v1/theclub/create")
    public Observable<String> create(
        @Header("Content-Type") String contentType,
        @Body RequestBody body
    );

    @POST("api/reward/v1/theclub/referrer/check")
    public Observable<String> referrerCheck(
        @Header("Content-Type") String contentType,
        @Body RequestBody body
    );

    /**
     * The language value is spliced into the file name and t becomes a query parameter, so
     * language "en" with t "123" requests editorpick/campArticlesen.js?t=123.
     */
    @GET("editorpick/campArticles{language}.js")
    public Observable<String> getTaskNewsList(
        @Path("language") String language,
        @Query("t") String tokenTimestamp
    );

    /**
     * Unlike the v1 create and referrer check calls, this one also carries an Authorization
     * header.
     */
    @POST("api/reward/v1/theclub/dailyclick")
    public Observable<String> dailyClick(
        @Header("Content-Type") String contentType,
        @Header("Authorization") String authorization,
        @Body RequestBody body
    );

    /* ClubV2 API Start */
    @POST("/api/reward/v2/user/create")
    public Observable<String> createAccount(
        @Header("Content-Type") String contentType,
        @Header("Authorization") String authorization,
        @Body RequestBody body
    );

    @POST("/api/reward/v2/user/referrer/check")
    public Observable<String> checkReferrer();

    @POST("/api/reward/v2/user/balance")
    public Observable<String> checkBalance();

    /**
     * The campaign id fills the {id} path segment, which Retrofit URL-encodes by default, and the
     * Authorization header is sent alongside the body.
     */
    @POST("/api/reward/v2/user/campaign/{id}/earn")
    public Observable<String> earnCoins(
            @Path("id") String campaignId,
            @Header("Content-Type") String contentType,
            @Header("Authorization") String authorization,
            @Body RequestBody body
    );

    @POST("/api/reward/v2/user/transaction")
    public Observable<String> queryTransaction();

    @POST("/api/reward/v2/category")
    public Observable<String> queryCategory();

    @POST("/api/reward/v2/category/{id}")
    public Observable<String> queryCategoryItems();

    @POST("/api/reward/v2/product")
    public Observable<String> queryItems();

    @POST("/api/reward/v2/product/{id}")
    public Observable<String> queryItemDetail();

    @POST("/api/reward/v2/user/product")
    public Observable<String> queryRedeemedItems();

    @POST("/api/reward/v2/user/record/{id}/product")
    public Observable<String> queryRedeemedItemDetail();

    @POST("/api/reward/v2/user/product/redeem")
    public Observable<String> redeem();

    @POST("/api/reward/v2/user/record/{id}/ecoupon/use")
    public Observable<String> eCoupon();

    @POST("/api/reward/v2/user/record/{id}/delivery")
    public Observable<String> registerDelivery();

    @POST("/api/reward/v2/user/record/{id}/delivery")
    public Observable<String> modifyDelivery();
    /* ClubV2 API End */
}
