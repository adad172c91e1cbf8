/*
 * Declares getters for the domain strings of each content kind (lists, images, videos, hit counts,
 * 360 articles, emoji, push content), so a single implementor can supply all of them.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment;

public interface DomainListener{

    String getListDomain();

    String getImageDomain();

    String getArticleVideoDomain();

    String getVideoDomain();

    String getVideoThumbnailDomain();

    String getHitCountDomain();

    String getArticle360Domain();

    String getArticle360PhotoOrLandingDomain();

    String getContentDomain();

    String getEmojiPhotoDomain();

    String getEmojiCountDomain();

    String GetPushContentDomain();
}
