/*
 * Carries every NewsListData field through inheritance and declares nothing new, so callers can
 * tell it apart only by its class. Both constructors just hand off to the parent, one empty and
 * one with all 37 values.
 */
package oncc.packages.jsondata.newslist.ontvNewsList;

import oncc.packages.jsondata.newslist.NewsListData;

public class OntvNewsListDataNormalDp extends NewsListData {
    public OntvNewsListDataNormalDp() {}

    /**
     * Passes every argument to super in the same order it was received. Because runs of parameters
     * share the String type, keeping this order aligned with NewsListData's constructor is the
     * only thing that keeps each value in its proper field.
     */
    public OntvNewsListDataNormalDp(Long _id, String _sem_agency_id, String _head, String _reportDate, String _reportTime, boolean favoriteFlag, String hit_date, String img_path, String doc_module, String catnamepath, String type, String channel, String channelName, String feed_id, int doc_layout, String doc_id, String doc_form, String editFlag, String feedSubTitle, String pageBreak, String adTag, int adPos, String grandparentId, String parentId, String mappingId, int pageNumber, boolean hasVideo, String hasMultiMedia, String typeLevel, String lang, String phraseFileName, String phrase, String relatedNewsData, String relatedCatData, String pict_type, String extraInfo, boolean dpFlag) {
        super(_id, _sem_agency_id, _head, _reportDate, _reportTime, favoriteFlag, hit_date, img_path, doc_module, catnamepath, type, channel, channelName, feed_id, doc_layout, doc_id, doc_form, editFlag, feedSubTitle, pageBreak, adTag, adPos, grandparentId, parentId, mappingId, pageNumber, hasVideo, hasMultiMedia, typeLevel, lang, phraseFileName, phrase, relatedNewsData, relatedCatData, pict_type, extraInfo, dpFlag);
    }
}
