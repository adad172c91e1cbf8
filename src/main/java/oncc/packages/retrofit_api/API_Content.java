package oncc.packages.retrofit_api;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Article and push content endpoints. Where articleID or link is marked encoded = true, the value
 * goes into the URL as given: slashes stay folder separators and the caller must escape reserved
 * characters itself. getPushContent, getTheClubArticle, getOdnXMLContentByLink and
 * getCollectionContent share the bare {link} template and differ only in whether mt is sent. A
 * null path value makes Retrofit throw IllegalArgumentException. A null query value drops the
 * parameter, so getContent with a null mt requests the same URL as getContentWithoutModTime.
 */
@SuppressWarnings("JavadocBlankLines")
public interface API_Content {
    /**
     * ONCC相關的 Content
     *
     * @param country
     * @param section
     * @param yyyyMMdd
     * @param articleID
     * @param mt
     * @return
     */
    @GET("{country}/bkn/cnt/{section}/{yyyyMMdd}/{articleID}.js")
    Observable<String> getContent(@Path("country") String country,
                                  @Path("section") String section,
                                  @Path("yyyyMMdd") String yyyyMMdd,
                                  @Path(value = "articleID", encoded = true) String articleID,
                                  @Query("mt") String mt);


    /**
     * ONCC相關, 為了prefetch 而來 的 content
     * 沒有下載 mt 上次的日期
     *
     * @param country
     * @param section
     * @param yyyyMMdd
     * @param articleID
     * @return
     */
    @GET("{country}/bkn/cnt/{section}/{yyyyMMdd}/{articleID}.js")
    Observable<String> getContentWithoutModTime(@Path("country") String country,
                                  @Path("section") String section,
                                  @Path("yyyyMMdd") String yyyyMMdd,
                                  @Path(value = "articleID", encoded = true) String articleID);

    /**
     * ONCC相關的 PushContent
     *
     * @return
     */
    @GET("brknews/js/push/{pId}.js")
    Observable<String> getJsContent(@Path("pId") String pId);


    /**
     * 一般PushContent
     *
     * @param diffLink
     * @param mt
     * @return
     */
    @GET("{link}")
    Observable<String> getPushContent(@Path(value = "link", encoded = true) String diffLink,
                                      @Query("mt") String mt);

    /**
     * The Club article ContenT
     *
     * @param diffLink
     * @param mt
     * @return
     */
    @GET("{link}")
    Observable<String> getTheClubArticle(@Path(value = "link", encoded = true) String diffLink,
                                          @Query("mt") String mt);

    /**
     * ODN content,
     *
     * @param articleID
     * @return
     */
    @GET("content/news/js/{articleID}.js")
    Observable<Response<String>> getOdnContent(@Path(value = "articleID", encoded = true) String articleID,
                                               @Query("t") String t);

    /**
     * Same file as getOdnContent, but without t. The Response wrapper gives access to status and
     * headers, and a failing HTTP status is emitted as a value rather than as an error.
     */
    @GET("content/news/js/{articleID}.js")
    Observable<Response<String>> getOdnContentWithoutModtime(@Path(value = "articleID", encoded = true) String articleID);


    /**
     * ONCC 相關, The Club article
     *
     * @param section
     * @param articleID
     * @return
     */
    @GET("brknews/xml/bknrac/{section}/cnt_{articleID}.xml")
    Observable<String> getXMLContent(@Path("section") String section, @Path(value = "articleID", encoded = true) String articleID);


    /**
     * Odn content
     *
     * @param subsection
     * @param ymd
     * @param articleID
     * @return
     */
    @Deprecated
    @GET("odntsn/xml/articles/odn{subsection}/{yyyymmdd}/{articleID}.xml")
    Observable<String> getOdnXMLContent(@Path("subsection") String subsection,
                                        @Path("yyyymmdd") String ymd,
                                        @Path(value = "articleID", encoded = true) String articleID,
                                        @Query("mt") String mt);

    /**
     * 一般 ODNXML 直接用 API_Push_Content
     *
     * @param diffLink
     * @return
     */
    @GET("{link}")
    Observable<String> getOdnXMLContentByLink(@Path(value = "link", encoded = true) String diffLink);

    /**
     * link must be a path relative to the base URL. A leading slash makes it resolve from the host
     * root instead.
     */
    @GET("{link}")
    Observable<String> getCollectionContent(@Path(value = "link", encoded = true) String diffLink,
                                            @Query("mt") String mt);

    /**
     * Keyword contentlist
     */
    @GET("hk/bkn/keyword/{keywordIds}.js")
    Observable<String> getKeywordStatus(@Path("keywordIds") String keywordIds);

    /**
     * articleId is added as already encoded, so the caller must escape characters such as & or =
     * itself. emojiId and ts are escaped by Retrofit, and a null ts is left out.
     */
    @GET("onccMainWebapp/emojiCount.faces")
    Observable<String> sendToServer(@Query(value = "articleId", encoded = true) String articleId,
                                    @Query("emojiId") String emojiId,
                                    @Query("ts") String timeStamp);

    /**
     * articleId – articleId|emojiGroupId
     *
     * @param articleId
     * @param timeStamp : ts=xxx , 不加就用server time(null|now|10minxxx)
     * @return
     */
    @GET("{countryFolder}/bkn/cnt/{sectionName}/{yyyymmdd}/emoji/{articleID}_emojiCount.js")
    Observable<String> getEmojiCount(@Path("countryFolder") String countryFolder,
                                     @Path("sectionName") String sectionName,
                                     @Path("yyyymmdd") String yyyymmdd,
                                     @Path(value = "articleID", encoded = true) String articleId,
                                     @Query("ts") String timeStamp);

    /**
     * Emoji groups
     *
     * @return
     */
    @GET("js/emoji/bknEmojiGroups.js")
    Observable<String> getEmojiGroup(@Query("ts") String timeStamp);
}
