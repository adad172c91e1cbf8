package oncc.packages.retrofit_api;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

/**
 * Neither call takes a query parameter, so repeated calls for one group id use the same URL.
 */
public interface API_EmojiArticle {
    /**
     *   獲得 emoji落入指定group的相關文章 list...
     * @param emojiGroupId
     * @return
     */
    @GET("js/emoji/articlelist/{emojiGroupId}.js")
    Observable<String> getEmojiArticle(@Path("emojiGroupId")String emojiGroupId);

    /**
     *  Emoji section 與 event id 的對應表
     * @return
     */
    @GET("data/emoji_backup_eventid.js")
    Observable<String> getEmojiSectionToEventMap();
}
