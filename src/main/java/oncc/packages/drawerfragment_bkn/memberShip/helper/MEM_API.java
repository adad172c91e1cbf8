/*
 * Retrofit service for the membership and auth endpoints, resolved against the membership base URL
 * passed to RetrofitManager. Every call returns an Observable<String> of the raw response body,
 * which callers decode through MEM_Helper.getMsCodeItem or JSON parsing. An HTTP error status
 * arrives as an HttpException in onError, and nothing is sent until the Observable is subscribed.
 */
package oncc.packages.drawerfragment_bkn.memberShip.helper;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

import rx.Observable;

public interface MEM_API {

    @POST("api/onccmem/v1/users/verify/email/send")
    Observable<String> requestValidation(
            @Header("app_id") String app_id,
            @Header("Content-Type") String contentType,
            @Body RequestBody request
    );


    /**
     * Shares its path with refreshToken; the two differ only in the form body built by
     * MemberManager, which carries username and password here and grant_type=refresh_token there.
     */
    @POST("api/onccauth/v1/oauth/token")
    Observable<String> loginToken(
            @Header("Authorization") String authorization,
            @Body RequestBody request
    );


    @GET("api/onccmem/v1/users")
    Observable<String> readUserProfile(
            @Header("Authorization") String authorization
    );


    @POST("api/onccmem/v1/users")
    Observable<String> registerOnccAcc(
            @Header("app_id") String app_id,
            @Header("Content-Type") String content_type,
            @Body RequestBody request
    );


    /**
     * Takes the user's bearer token, and its body is the JSON userInfo object built in
     * UpdateUserProfileFragment.
     */
    @PUT("api/onccmem/v1/users")
    Observable<String> editUserProfile(
            @Header("Authorization") String authorization,
            @Header("Content-Type") String content_type,
            @Body RequestBody request
    );

    /**
     * Sends t as a query parameter, with no header or body.
     */
    @GET("js/serverTimeJson.js")
    Observable<String> getMemServerTime(
            @Query("t") String mCurrHrStr
    );


    @POST("api/onccauth/v1/oauth/token")
    Observable<String> refreshToken(
            @Header("Authorization") String authorization,
            @Body RequestBody request
    );

    @POST("api/onccmem/v1/users/pwd/change")
    Observable<String> changePassword(
            @Header("Authorization") String authorization,
            @Header("Content-Type") String content_type,
            @Body RequestBody request
    );

    /**
     * Sends no Authorization header; the access token travels in the JSON body instead.
     */
    @POST("api/onccauth/v1/oauth/logout")
    Observable<String> logout(
            @Header("Content-Type") String content_type,
            @Body RequestBody request

    );

    // Facebook
    // start
    @POST("api/onccmem/v1/users/facebook/register")
    Observable<String> fbReg(
            @Header("Content-Type") String content_type,
            @Header("app_id") String appid,
            @Body RequestBody request
    );

    @POST("api/onccauth/v1/oauth/facebook")
    Observable<String> fbLogin(
            @Header("Content-Type") String content_type,
            @Body RequestBody request
    );
    // Facebook
    // end


    @POST("api/onccmem/v1/users/pwd/reset/email/send")
    Observable<String> requestForgetPw(
            @Header("app_id") String app_id,
            @Header("Content-Type") String content_type,
            @Body RequestBody request
    );

    /**
     * Needs both the bearer token and the app_id header.
     */
    @POST("api/onccmem/v1/users/sendDeleteEmail")
    Observable<String> sendDeleteEmail(
            @Header("Authorization") String authorization,
            @Header("app_id") String app_id
    );

}
