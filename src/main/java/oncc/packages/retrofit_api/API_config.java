/*
 * Retrofit GET endpoints for the app's remote configuration scripts, such as IP, menu, tab,
 * drawer, title bar, splash, membership message, district mapping and share suffix data; each
 * takes a t query value and returns the raw body as a String Observable.
 */
package oncc.packages.retrofit_api;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface API_config {
    @GET("IpConfigV4.js")
    Observable<String> getIpConfig(@Query("t") String t);

    @GET("AddonMenuConfigV3.js")
    Observable<String> getAddOnMenuConfig(@Query("t") String t);

    @GET("BottomTabConfigV7.js")
    Observable<String> getBottomTabConfig(@Query("t") String t);

    @GET("DrawerConfigV4.js")
    Observable<String> getDrawerConfig(@Query("t") String t);

    @GET("TitleBarConfigV3.js")
    Observable<String> getTitleBarConfig(@Query("t") String t);

    /**
     * Besides t, this sends the caller's version, apilevel, osversion and updd values as query
     * parameters.
     */
    @GET("BasicConfigV1.js")
    Observable<String> getBasicConfig(@Query("version") String version,
                                      @Query("apilevel") String apilevel,
                                      @Query("osversion") String osversion, @Query("updd") String updd, @Query("t") String t);

    /**
     * The version number sits inside the file name, so n=5 requests CombineConfigV5.js.
     */
    @GET("CombineConfigV{n}.js")
    Observable<String> getCombineConfig(@Path("n") String n, @Query("t") String t);

    @GET("SplashScreenConfig.js")
    Observable<String> getSplashScreenConfig(@Query("t") String t);

    @GET("TopMenuConfigV10.js")
    Observable<String> getTopMenuConfig(@Query("t") String t);

    @GET("MembershipMsgCode.js")
    Observable<String> getMembershipMsgCode(@Query("t") String t);

    @GET("hk/bkn/js/countryMapping/country.js")
    Observable<String> getDistrictMapping(@Query("t") String t);

    @GET("hk/bkn/js/shareSuffix.js")
    Observable<String> getSuffixText(@Query("t") String t);

    @GET("config/section.js")
    Observable<String> getOntvSectionMap(@Query("t") String t);

}
