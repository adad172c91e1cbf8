/*
 * Declares the Retrofit endpoints for the video section, each returning an RxJava 1 Observable of
 * the raw response body as a String, so callers parse the XML or JS text themselves. Paths are
 * relative and resolve against the base URL of whichever Retrofit instance creates the proxy. Most
 * read calls take a t query value that is sent as given, so each distinct value makes a distinct
 * URL. As usual with Retrofit's Rx adapter, nothing is sent until the Observable is subscribed.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface TvApi {
    /**
     * vvId is marked encoded, so Retrofit inserts it without percent-encoding and the caller must
     * pass a value that is already encoded; the other parameters are encoded normally.
     */
    @GET("api/video/emoji/v1/videoEmojiCount/count")
    Observable<String> logVideoEmojiCount(@Query(value = "vvId", encoded = true) String vvid,
                                          @Query("groupUuid") String videoEmojiDefaultGroupId,
                                          @Query("emojiId") String emojiId,
                                          @Query("t") String timestamp);

    /**
     * The year path value is used twice: year y and id i request xml/Keyword/y/i_y.xml.
     */
    @GET("xml/Keyword/{year}/{id}_{year}.xml")
    Observable<String> getVideoKeywordXml(@Path("year") String year,
                                          @Path("id") String id,
                                          @Query("t") String timestamp);

    @GET("xml/Group/{year}/{id}_{year}.xml")
    Observable<String> getVideoChannelXml(@Path("year") String year,
                                          @Path("id") String id,
                                          @Query("t") String timestamp);


    @GET("xml/Metadata/Video/{createTime}/{videoId}.xml")
    Observable<String> getVideoDetail(@Path("createTime") String createTime,
                                      @Path("videoId") String videoId,
                                      @Query("t") String timestamp);

    /**
     * The file is found by a yyyyMMdd day folder plus the vvid, which again is inserted without
     * encoding.
     */
    @GET("js/videoEmoji/count/videoEmojiCount/{yyyyMMdd}/{vvid}_videoEmojiCount.js")
    Observable<String> getVideoEmojiCount(@Path("yyyyMMdd") String yyyyMMdd,
                                          @Path(value = "vvid", encoded = true) String vvid,
                                          @Query("t") String timestamp);

    @GET("js/videoEmoji/videoEmoji_{yyyyMMdd}.js")
    Observable<String> getVideoEmojiList(@Path("yyyyMMdd") String yyyyMMdd,
                                         @Query("t") String timestamp);

    @GET("js/videoEmoji/videoEmojiDefaultGroup.js")
    Observable<String> getVideoDefaultEmojiGroup(@Query("t") String timestamp);

    @GET("js/videoTotalCount/{yyyyMMdd}.js")
    Observable<String> getVideoHitCountListV2(@Path("yyyyMMdd") String yyyyMMdd,
                                              @Query("t") String timestamp);

    @GET("live_hitcount/totalView_{eventId}.js")
    Observable<String> getTotalView(@Path("eventId") String eventId,
                                    @Query("t") String timestamp);

    @GET("live_hitcount/currentView_{eventId}.js")
    Observable<String> getCurrentView(@Path("eventId") String eventId,
                                      @Query("t") String timestamp);

    /**
     * page is a path segment, so each page of a channel is a separate file: channel c, page p
     * requests xml/v2/channel_c_p.xml.
     */
    @GET("xml/v2/channel_{channelId}_{page}.xml")
    Observable<String> getChannelXml(@Path("channelId") String channelId,
                                     @Path("page") String page,
                                     @Query("t") String timestamp);


    /**
     * Marked deprecated; it takes a date range and, unlike the nearby reads, sends no t value.
     */
    @GET("videoLangMapping/byDate")
    @Deprecated
    Observable<String> getNicamJs(@Query("fromDate") String fromDate,
                                  @Query("toDate") String toDate);

    @GET("videoLangMapping/byVid")
    Observable<String> getNicamJsByVid(@Query("vid") String vid,
                                       @Query("createTime") String createTime);

    @GET("videoOrder/js/totop_{channelId}.js")
    Observable<String> getChannelToTopList(@Path("channelId") String channelId,
                                           @Query("t") String timestamp);

    @GET("xml/Group/top50_{channelId}.xml")
    Observable<String> getVideoTop50(@Path("channelId") String channelId,
                                     @Query("t") String timestamp);

    @GET("hk/bkn/recommendChannel/bknRecommendChannels.js")
    Observable<String> getRecommendChannel(@Query("t") String timestamp);

    /**
     * Records a hit through query parameters alone, and the response text is returned unparsed.
     */
    @GET("onccMainWebapp/hitCount.faces")
    Observable<String> logVideoHitCount(@Query("newsId") String videoId,
                                        @Query("pubCode") String pubCode,
                                        @Query("psCode") String psCode,
                                        @Query("mediaType") String mediaType,
                                        @Query("t") String timestamp);

    @GET("hk/video/segments/{vId}_{vCreateTime}.js")
    Observable<String> getVideoSegments(@Path("vId") String vId,
                                        @Path("vCreateTime") String vCreateTime,
                                        @Query("t") String timestamp);

    /**
     * The caller supplies the Content-Type header value on each call instead of fixing it in an
     * annotation, and the RequestBody is sent as built.
     */
    @POST("ontv_count/headCount/")
    Observable<String> logHeadCount(@Header("Content-Type") String json,
                                    @Body RequestBody params);
}
