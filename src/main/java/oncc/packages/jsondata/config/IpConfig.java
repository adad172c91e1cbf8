/*
 * Holds one flat set of base addresses, one String per named service or content area, that other
 * code reads when it builds request locations. Each value lives in a public field and is also
 * exposed through a getter and, for most fields, a matching setter that overwrites it, so a field
 * and its accessors always show the same value. Nothing here validates, joins or derives values,
 * and no accessor has side effects or needs calls in any order. Most fields start as the empty
 * string, while a few have no initializer and start as null until something assigns them.
 */
package oncc.packages.jsondata.config;

/**
 * Instances carry storage only. Because every field is public, callers can read or assign a value
 * directly or through the accessors below, and both routes touch the same field, so a setter call
 * and a direct assignment do the same thing. The class declares no constructor, so the implicit
 * no-argument one leaves each field at its declared initial value. It does not override equals,
 * hashCode or toString, so two instances holding identical values are still unequal under equals.
 */
public class IpConfig {
    /**
     * The three region fields start empty and each has its own getter and setter. Nothing falls
     * back from one region to another, so an unset cnIpDomain reads back as the empty string even
     * when hkIpDomain holds a value.
     */
    public String hkIpDomain = "";
    public String cnIpDomain = "";
    public String twIpDomain = "";
    /**
     * Any field declared with = "" reads back as an empty string on a fresh instance, not null. A
     * caller that wants to know whether a value was configured therefore has to test for
     * emptiness; a null check alone passes for every such field even when nothing was ever
     * assigned.
     */
    public String taboolaPageUrlDomain = "";
    public String hkCountryMapDomain = "";
    public String hkEditorPickDomain = "";
    public String surveyMcUrlDomain = "";
    public String surveyTelFormDomain = "";
    /**
     * markSixWeatherDomain and markSixWeatherImageDomain are two separate fields with separate
     * accessors. Storing a value in one leaves the other at its own value, which stays empty
     * unless it is set too.
     */
    public String markSixWeatherDomain = "";
    public String markSixWeatherImageDomain = "";
    public String shareSuffixDomain = "";
    /**
     * newsServerTimeDomain and footballServerTimeDomain, declared further down, are independent
     * fields. Setting the news one has no effect on what getFootballServerTimeDomain returns.
     */
    public String newsServerTimeDomain = "";
    public String tsChineseDomain = "";
    public String opxDomain = "";
    public String urchinDomain = "";
    public String videoUrchinDomain = "";
    public String userBehaviorDomain = "";
    public String reportDomain = "";
    /**
     * awsServletDomain has a getter and a setter. awsUpdateTokenDomain on the next line has only a
     * getter, so its value can change only through a direct assignment to this public field.
     */
    public String awsServletDomain = "";
    public String awsUpdateTokenDomain = "";
    public String footballServerTimeDomain = "";
    public String footballWinDomain = "";
    /**
     * Unlike its neighbours, this field has no initializer, so it is null on a fresh instance.
     * getFootballPromoDomain returns null until the public field is assigned, and no setter is
     * declared for it. Concatenating the null value into a string produces the literal text null,
     * not an empty segment.
     */
    public String footballPromoDomain;
    public String footballScheduleDomain = "";
    public String footballRealTimeMatchDomain = "";
    public String ontvShareDomain = "";
    /**
     * The deprecation mark makes the compiler warn about code that names this field directly.
     * getOdnWebShareDomain and setOdnWebShareDomain carry no such mark, so code that goes through
     * them gets no warning even though it reads and writes this same field.
     */
    @Deprecated
    public String odnWebShareDomain = "";
    /**
     * liveTvLandingDomain, membershipDomain, stickerDomain, sportOddsDomain and clubRewardDomain
     * all default to empty and each has a getter and setter. None of them depends on any other
     * field.
     */
    public String liveTvLandingDomain = "";
    public String membershipDomain = "";
    public String stickerDomain = "";
    public String sportOddsDomain = "";
    public String clubRewardDomain = "";
    /**
     * The hk group runs from hkListDomain to hkShareLinkLandingDomain. Every field in it starts
     * empty and has its own getter and setter. Parallel fields with the same suffix in the odn,
     * ontv and racing groups are stored separately, so a value set for one prefix is never seen
     * under another.
     */
    public String hkListDomain = "";
    public String hkContentDomain = "";
    public String hkPhotoDomain = "";
    public String hkVideoDomain = "";
    public String hkVideoFocusDomain = "";
    public String hkVideoThumbnailDomain = "";
    public String hkHitcountFaceDomain = "";
    public String hkEmojiCountDomain = "";
    public String hkEmojiPhotoDomain = "";
    /**
     * hkArticleVideoDomain and hkVideoDomain are distinct fields. getHkArticleVideoDomain returns
     * only what was stored under the article-video name, even when hkVideoDomain holds a value.
     */
    public String hkArticleVideoDomain = "";
    public String hkArticle360Domain = "";
    public String hkArticle360PhotoOrLandingDomain = "";
    public String hkPushContentDomain = "";
    public String hkSurveyMapDomain = "";
    public String hkToolbarSubscriptionDomain = "";
    public String hkShareLinkLandingDomain = "";
    /**
     * The odn list, content, photo and video thumbnail fields are marked deprecated but keep empty
     * defaults and full getter and setter pairs, so they still store and return values like any
     * other field. odnVideoDomain, which sits between them, is not deprecated.
     */
    @Deprecated
    public String odnListDomain = "";
    @Deprecated
    public String odnContentDomain = "";
    @Deprecated
    public String odnPhotoDomain = "";
    public String odnVideoDomain = "";
    @Deprecated
    public String odnVideoThumbnailDomain = "";
    /**
     * From odnHitcountFaceDomain to odnArticle360PhotoOrLandingDomain the fields are not
     * deprecated and have ordinary accessor pairs. They mirror the hk suffixes but are stored
     * independently of them.
     */
    public String odnHitcountFaceDomain = "";
    public String odnEmojiCountDomain = "";
    public String odnEmojiPhotoDomain = "";
    public String odnArticleVideoDomain = "";
    public String odnArticle360Domain = "";
    public String odnArticle360PhotoOrLandingDomain = "";

    /**
     * Each field in this group has a non-Js field with a similar name, but the two are stored
     * separately. Setting odnListJsDomain, for example, leaves odnListDomain unchanged.
     * odnOldPhotoJsDomain has no non-Js counterpart in this class.
     */
    public String odnWebShareJsDomain = "";
    public String odnListJsDomain = "";
    public String odnContentJsDomain = "";
    public String odnPhotoJsDomain = "";
    public String odnOldPhotoJsDomain = "";
    public String odnArticleVideoJsDomain = "";
    /**
     * The four ontvLive fields are stored separately from one another. Assigning ontvLiveDomain
     * fills none of the head-count, head-count-log or skin-config values, and each of those stays
     * empty until it is set on its own.
     */
    public String ontvLiveDomain = "";
    public String ontvLiveHeadCountLogDomain= "";
    public String ontvLiveHeadCountDomain = "";
    public String ontvLiveSkinConfigDomain = "";
    /**
     * The ontv content fields repeat the hk suffixes and add several of their own, down to
     * ontvVideoSegmentImageDomain. Every one starts empty and has its own getter and setter.
     */
    public String ontvListDomain = "";
    public String ontvContentDomain = "";
    public String ontvPhotoDomain = "";
    public String ontvVideoDomain = "";
    public String ontvVideoThumbnailDomain = "";
    public String ontvHitcountFaceDomain = "";
    public String ontvEmojiCountDomain = "";
    public String ontvEmojiPhotoDomain = "";
    public String ontvArticleVideoDomain = "";
    public String ontvArticle360Domain = "";
    public String ontvArticle360PhotoOrLandingDomain = "";
    /**
     * ontvNicamMapDomain is read and written through getOntvNicamMapDomain and
     * setOntvNicamMapDomain. The name is used here exactly as it stands.
     */
    public String ontvNicamMapDomain = "";
    public String ontvToTopListDomain = "";
    public String ontvKeywordListDomain = "";
    public String ontvHitCountDomain = "";
    public String ontvHitCountListDomain = "";
    public String ontvEmojiDomain = "";
    public String ontvVideoSegmentDomain = "";
    public String ontvVideoSegmentImageDomain = "";
    /**
     * The racing group splits photos into focus and normal fields where other groups have a single
     * photo field. Each racing field starts empty and has its own accessor pair.
     */
    public String racingListDomain = "";
    public String racingContentDomain = "";
    public String racingFocusPhotoDomain = "";
    public String racingNormalPhotoDomain = "";
    public String racingVideoDomain = "";
    public String racingVideoThumbnailDomain = "";
    public String racingHitcountFaceDomain = "";
    public String racingEmojiCountDomain = "";
    public String racingEmojiPhotoDomain = "";
    public String racingArticleVideoDomain = "";
    public String racingArticle360Domain = "";
    public String racingArticle360PhotoOrLandingDomain = "";
    /**
     * horseMarqueeListDomain and horseWinDomain are stored separately from the racing group above.
     * Values set there do not carry over to these fields.
     */
    public String horseMarqueeListDomain = "";
    public String horseWinDomain = "";
    /**
     * keywordListDomain is distinct from ontvKeywordListDomain, so reading one never returns a
     * value stored under the other.
     */
    public String keywordListDomain = "";
    public String epaperDomain = "";
    public String clubTaskNewsListDomain = "";
    public String funStarDomain = "";
    public String funStarRecommendChannelDomain = "";
    public String overlayInteractiveDomain = "";
    /**
     * The bean property name derived from getM18StockIndexDomain is m18StockIndexDomain, the same
     * as the field name, because the second character of M18 is a digit. Tools that bind by field
     * or by accessor therefore see the same name.
     */
    public String m18StockIndexDomain = "";
    /**
     * filterHotKeywordDomain, onccSearchDomain and odnSearchDomain each default to empty and have
     * only a getter, so assigning the public field is the only way to change them.
     */
    public String filterHotKeywordDomain = "";
    public String onccSearchDomain = "";
    public String odnSearchDomain = "";
    /**
     * mySteryDomain and blessDomain each have only a getter and default to the empty string.
     * mySteryDomain is used here with its name exactly as it stands.
     */
    public String mySteryDomain = "";
    public String blessDomain = "";
    /**
     * emojiArticleDomain and emojiSectionToEventMapDomain have only getters. They are stored
     * separately from the per-group emoji count and photo fields.
     */
    public String emojiArticleDomain = "";
    public String emojiSectionToEventMapDomain = "";
    /**
     * newsListViewCountDomain starts empty and has only a getter. odnViewCountDomain on the next
     * line has no initializer, so the two differ on a fresh instance: the first reads back as an
     * empty string and the second as null.
     */
    public String newsListViewCountDomain = "";
    public String odnViewCountDomain;
    /**
     * purpleDescriptionDomain and purpleResultDomain are the only fields near the end of the list
     * that have both a getter and a setter, each written on a single line.
     */
    public String purpleDescriptionDomain = "";
    public String purpleResultDomain = "";
    public String newsAudioDomain = "";
    /**
     * markSixDomain, ePaperPaymentDomain and focusNewsListDomain have no initializer and only
     * getters, so each reads null until the public field is assigned. For example, on a fresh
     * instance getMarkSixDomain returns null while getMarkSixWeatherDomain returns an empty
     * string.
     */
    public String markSixDomain;
    public String ePaperPaymentDomain;
    public String focusNewsListDomain;


    /**
     * Returns null on a fresh instance, because focusNewsListDomain has no initializer. A value
     * appears only after direct assignment to the public field, since no setter exists for it.
     */
    public String getFocusNewsListDomain() {
        return focusNewsListDomain;
    }

    /**
     * Returns the field as it stands, which is null until it is assigned, because
     * footballPromoDomain is one of the fields without an initializer.
     */
    public String getFootballPromoDomain() {
        return footballPromoDomain;
    }

    /**
     * This getter and the one after it return the empty string unless the public fields were
     * assigned directly. Neither property has a setter.
     */
    public String getEmojiArticleDomain() {
        return emojiArticleDomain;
    }

    public String getEmojiSectionToEventMapDomain() {
        return emojiSectionToEventMapDomain;
    }

    /**
     * Returns mySteryDomain unchanged. The property name derived from this getter is
     * mySteryDomain, which matches the field.
     */
    public String getMySteryDomain() {
        return mySteryDomain;
    }

    public String getBlessDomain() {
        return blessDomain;
    }

    /**
     * The three getters from here through getOdnSearchDomain read fields that have empty defaults
     * and no setters.
     */
    public String getFilterHotKeywordDomain() {
        return filterHotKeywordDomain;
    }

    public String getOnccSearchDomain() {
        return onccSearchDomain;
    }

    public String getOdnSearchDomain() {
        return odnSearchDomain;
    }

    public String getNewsAudioDomain() {
        return newsAudioDomain;
    }
    /**
     * Stores the argument exactly as given, replacing the earlier value. It applies no null check,
     * trimming or format check, so null, an empty string, or a value with a trailing slash is
     * returned unchanged by the next getNewsAudioDomain call. Every setter in this class behaves
     * the same way and returns nothing, so calls cannot be chained.
     */
    public void setNewsAudioDomain(String newsAudioDomain) {
        this.newsAudioDomain = newsAudioDomain;
    }

    public String getM18StockIndexDomain() {
        return m18StockIndexDomain;
    }

    public void setM18StockIndexDomain(String m18StockIndexDomain) {
        this.m18StockIndexDomain = m18StockIndexDomain;
    }

    /**
     * The getter returns the same reference the setter stored, or the initial empty string if the
     * setter was never called.
     */
    public String getTaboolaPageUrlDomain() {
        return taboolaPageUrlDomain;
    }

    public void setTaboolaPageUrlDomain(String taboolaPageUrlDomain) {
        this.taboolaPageUrlDomain = taboolaPageUrlDomain;
    }

    public String getHkCountryMapDomain() {
        return hkCountryMapDomain;
    }

    public void setHkCountryMapDomain(String hkCountryMapDomain) {
        this.hkCountryMapDomain = hkCountryMapDomain;
    }

    public String getHkEditorPickDomain() {
        return hkEditorPickDomain;
    }

    public void setHkEditorPickDomain(String hkEditorPickDomain) {
        this.hkEditorPickDomain = hkEditorPickDomain;
    }

    public String getClubRewardDomain() {
        return clubRewardDomain;
    }

    public void setClubRewardDomain(String clubRewardDomain) {
        this.clubRewardDomain = clubRewardDomain;
    }

    public String getSportOddsDomain() {
        return sportOddsDomain;
    }

    public void setSportOddsDomain(String sportOddsDomain) {
        this.sportOddsDomain = sportOddsDomain;
    }

    public String getStickerDomain() {
        return stickerDomain;
    }

    public void setStickerDomain(String stickerDomain) {
        this.stickerDomain = stickerDomain;
    }

    /**
     * This accessor pair touches only ontvLiveHeadCountLogDomain. ontvLiveHeadCountDomain has its
     * own pair further down and is not updated here.
     */
    public String getOntvLiveHeadCountLogDomain() {
        return ontvLiveHeadCountLogDomain;
    }

    public void setOntvLiveHeadCountLogDomain(String ontvLiveHeadCountLogDomain) {
        this.ontvLiveHeadCountLogDomain = ontvLiveHeadCountLogDomain;
    }

    public String getMembershipDomain() {
        return membershipDomain;
    }

    public void setMembershipDomain(String membershipDomain) {
        this.membershipDomain = membershipDomain;
    }

    public String getOntvLiveDomain() {
        return ontvLiveDomain;
    }

    public void setOntvLiveDomain(String ontvLiveDomain) {
        this.ontvLiveDomain = ontvLiveDomain;
    }

    public String getOntvLiveHeadCountDomain() {
        return ontvLiveHeadCountDomain;
    }

    public void setOntvLiveHeadCountDomain(String ontvLiveHeadCountDomain) {
        this.ontvLiveHeadCountDomain = ontvLiveHeadCountDomain;
    }

    public String getOntvLiveSkinConfigDomain() {
        return ontvLiveSkinConfigDomain;
    }

    public void setOntvLiveSkinConfigDomain(String ontvLiveSkinConfigDomain) {
        this.ontvLiveSkinConfigDomain = ontvLiveSkinConfigDomain;
    }

    public String getOntvShareDomain() {
        return ontvShareDomain;
    }

    public void setOntvShareDomain(String ontvShareDomain) {
        this.ontvShareDomain = ontvShareDomain;
    }

    /**
     * This getter and its setter read and write the deprecated odnWebShareDomain field, but
     * neither is marked deprecated, so callers get no compiler warning through this route.
     */
    public String getOdnWebShareDomain() {
        return odnWebShareDomain;
    }

    public void setOdnWebShareDomain(String odnWebShareDomain) {
        this.odnWebShareDomain = odnWebShareDomain;
    }

    public String getLiveTvLandingDomain() {
        return liveTvLandingDomain;
    }

    public void setLiveTvLandingDomain(String liveTvLandingDomain) {
        this.liveTvLandingDomain = liveTvLandingDomain;
    }

    public String getMarkSixWeatherImageDomain() {
        return markSixWeatherImageDomain;
    }

    public void setMarkSixWeatherImageDomain(String markSixWeatherImageDomain) {
        this.markSixWeatherImageDomain = markSixWeatherImageDomain;
    }

    /**
     * Returns markSixDomain, which is null until the public field is assigned, because it has no
     * initializer and no setter. Concatenating the result into a string while it is unset produces
     * the literal text null.
     */
    public String getMarkSixDomain() {
        return markSixDomain;
    }

    public String getHkShareLinkLandingDomain() {
        return hkShareLinkLandingDomain;
    }

    public void setHkShareLinkLandingDomain(String hkShareLinkLandingDomain) {
        this.hkShareLinkLandingDomain = hkShareLinkLandingDomain;
    }

    public String getFootballRealTimeMatchDomain() {
        return footballRealTimeMatchDomain;
    }

    public void setFootballRealTimeMatchDomain(String footballRealTimeMatchDomain) {
        this.footballRealTimeMatchDomain = footballRealTimeMatchDomain;
    }

    public String getNewsServerTimeDomain() {
        return newsServerTimeDomain;
    }

    public void setNewsServerTimeDomain(String newsServerTimeDomain) {
        this.newsServerTimeDomain = newsServerTimeDomain;
    }

    public String getTsChineseDomain() {
        return tsChineseDomain;
    }

    public void setTsChineseDomain(String tsChineseDomain) {
        this.tsChineseDomain = tsChineseDomain;
    }

    public String getOpxDomain() {
        return opxDomain;
    }

    public void setOpxDomain(String opxDomain) {
        this.opxDomain = opxDomain;
    }

    public String getUrchinDomain() {
        return urchinDomain;
    }

    public void setUrchinDomain(String urchinDomain) {
        this.urchinDomain = urchinDomain;
    }

    public String getVideoUrchinDomain() {
        return videoUrchinDomain;
    }

    public void setVideoUrchinDomain(String videoUrchinDomain) {
        this.videoUrchinDomain = videoUrchinDomain;
    }

    public String getUserBehaviorDomain() {
        return userBehaviorDomain;
    }

    public void setUserBehaviorDomain(String userBehaviorDomain) {
        this.userBehaviorDomain = userBehaviorDomain;
    }

    public String getAwsServletDomain() {
        return awsServletDomain;
    }

    public void setAwsServletDomain(String awsServletDomain) {
        this.awsServletDomain = awsServletDomain;
    }

    public String getReportDomain() {
        return reportDomain;
    }

    public void setReportDomain(String reportDomain) {
        this.reportDomain = reportDomain;
    }

    /**
     * This accessor pair is separate from newsServerTimeDomain. The two server-time fields never
     * share a value.
     */
    public String getFootballServerTimeDomain() {
        return footballServerTimeDomain;
    }

    public void setFootballServerTimeDomain(String footballServerTimeDomain) {
        this.footballServerTimeDomain = footballServerTimeDomain;
    }

    public String getFootballWinDomain() {
        return footballWinDomain;
    }

    public void setFootballWinDomain(String footballWinDomain) {
        this.footballWinDomain = footballWinDomain;
    }

    public String getFootballScheduleDomain() {
        return footballScheduleDomain;
    }

    public void setFootballScheduleDomain(String footballScheduleDomain) {
        this.footballScheduleDomain = footballScheduleDomain;
    }

    public String getOntvNicamMapDomain() {
        return ontvNicamMapDomain;
    }

    public void setOntvNicamMapDomain(String ontvNicamMapDomain) {
        this.ontvNicamMapDomain = ontvNicamMapDomain;
    }

    public String getOntvToTopListDomain() {
        return ontvToTopListDomain;
    }

    public void setOntvToTopListDomain(String ontvToTopListDomain) {
        this.ontvToTopListDomain = ontvToTopListDomain;
    }

    public String getOntvKeywordListDomain() {
        return ontvKeywordListDomain;
    }

    public void setOntvKeywordListDomain(String ontvKeywordListDomain) {
        this.ontvKeywordListDomain = ontvKeywordListDomain;
    }

    public String getOntvHitCountDomain() {
        return ontvHitCountDomain;
    }

    public void setOntvHitCountDomain(String ontvHitCountDomain) {
        this.ontvHitCountDomain = ontvHitCountDomain;
    }

    public String getOntvHitCountListDomain() {
        return ontvHitCountListDomain;
    }

    public void setOntvHitCountListDomain(String ontvHitCountListDomain) {
        this.ontvHitCountListDomain = ontvHitCountListDomain;
    }

    public String getOntvEmojiDomain() {
        return ontvEmojiDomain;
    }

    public void setOntvEmojiDomain(String ontvEmojiDomain) {
        this.ontvEmojiDomain = ontvEmojiDomain;
    }

    public String getOntvVideoSegmentDomain() {
        return ontvVideoSegmentDomain;
    }

    public void setOntvVideoSegmentDomain(String ontvVideoSegmentDomain) {
        this.ontvVideoSegmentDomain = ontvVideoSegmentDomain;
    }

    public String getOntvVideoSegmentImageDomain() {
        return ontvVideoSegmentImageDomain;
    }

    public void setOntvVideoSegmentImageDomain(String ontvVideoSegmentImageDomain) {
        this.ontvVideoSegmentImageDomain = ontvVideoSegmentImageDomain;
    }

    /**
     * shareSuffixDomain is a single field. The ontv, hk and odn share-related fields are stored
     * elsewhere and are not affected by this setter.
     */
    public String getShareSuffixDomain() {
        return shareSuffixDomain;
    }

    public void setShareSuffixDomain(String shareSuffixDomain) {
        this.shareSuffixDomain = shareSuffixDomain;
    }

    public String getMarkSixWeatherDomain() {
        return markSixWeatherDomain;
    }

    public void setMarkSixWeatherDomain(String markSixWeatherDomain) {
        this.markSixWeatherDomain = markSixWeatherDomain;
    }

    public String getHkToolbarSubscriptionDomain() {
        return hkToolbarSubscriptionDomain;
    }

    public void setHkToolbarSubscriptionDomain(String hkToolbarSubscriptionDomain) {
        this.hkToolbarSubscriptionDomain = hkToolbarSubscriptionDomain;
    }

    public String getRacingArticle360Domain() {
        return racingArticle360Domain;
    }

    public void setRacingArticle360Domain(String racingArticle360Domain) {
        this.racingArticle360Domain = racingArticle360Domain;
    }

    public String getOntvEmojiPhotoDomain() {
        return ontvEmojiPhotoDomain;
    }

    public void setOntvEmojiPhotoDomain(String ontvEmojiPhotoDomain) {
        this.ontvEmojiPhotoDomain = ontvEmojiPhotoDomain;
    }

    public String getHkPushContentDomain() {
        return hkPushContentDomain;
    }

    public void setHkPushContentDomain(String hkPushContentDomain) {
        this.hkPushContentDomain = hkPushContentDomain;
    }

    public String getHkEmojiCountDomain() {
        return hkEmojiCountDomain;
    }

    public void setHkEmojiCountDomain(String hkEmojiCountDomain) {
        this.hkEmojiCountDomain = hkEmojiCountDomain;
    }

    public String getRacingEmojiPhotoDomain() {
        return racingEmojiPhotoDomain;
    }

    public void setRacingEmojiPhotoDomain(String racingEmojiPhotoDomain) {
        this.racingEmojiPhotoDomain = racingEmojiPhotoDomain;
    }

    public String getOntvContentDomain() {
        return ontvContentDomain;
    }

    public void setOntvContentDomain(String ontvContentDomain) {
        this.ontvContentDomain = ontvContentDomain;
    }

    public String getOdnArticle360Domain() {
        return odnArticle360Domain;
    }

    public void setOdnArticle360Domain(String odnArticle360Domain) {
        this.odnArticle360Domain = odnArticle360Domain;
    }

    public String getHkHitcountFaceDomain() {
        return hkHitcountFaceDomain;
    }

    public void setHkHitcountFaceDomain(String hkHitcountFaceDomain) {
        this.hkHitcountFaceDomain = hkHitcountFaceDomain;
    }

    public String getHkListDomain() {
        return hkListDomain;
    }

    public void setHkListDomain(String hkListDomain) {
        this.hkListDomain = hkListDomain;
    }

    public String getHkContentDomain() {
        return hkContentDomain;
    }

    public void setHkContentDomain(String hkContentDomain) {
        this.hkContentDomain = hkContentDomain;
    }

    /**
     * This pair and the odn content, photo and list pairs further down all read and write
     * deprecated fields. Because the accessors themselves are not marked deprecated, using them
     * produces no warning.
     */
    public String getOdnVideoThumbnailDomain() {
        return odnVideoThumbnailDomain;
    }

    public void setOdnVideoThumbnailDomain(String odnVideoThumbnailDomain) {
        this.odnVideoThumbnailDomain = odnVideoThumbnailDomain;
    }

    public String getHkEmojiPhotoDomain() {
        return hkEmojiPhotoDomain;
    }

    public void setHkEmojiPhotoDomain(String hkEmojiPhotoDomain) {
        this.hkEmojiPhotoDomain = hkEmojiPhotoDomain;
    }

    public String getOdnContentDomain() {
        return odnContentDomain;
    }

    public void setOdnContentDomain(String odnContentDomain) {
        this.odnContentDomain = odnContentDomain;
    }

    public String getOdnArticleVideoDomain() {
        return odnArticleVideoDomain;
    }

    public void setOdnArticleVideoDomain(String odnArticleVideoDomain) {
        this.odnArticleVideoDomain = odnArticleVideoDomain;
    }

    public String getHkPhotoDomain() {
        return hkPhotoDomain;
    }

    public void setHkPhotoDomain(String hkPhotoDomain) {
        this.hkPhotoDomain = hkPhotoDomain;
    }

    public String getSurveyMcUrlDomain() {
        return surveyMcUrlDomain;
    }

    public void setSurveyMcUrlDomain(String surveyMcUrlDomain) {
        this.surveyMcUrlDomain = surveyMcUrlDomain;
    }

    public String getHkArticle360PhotoOrLandingDomain() {
        return hkArticle360PhotoOrLandingDomain;
    }

    public void setHkArticle360PhotoOrLandingDomain(String hkArticle360PhotoOrLandingDomain) {
        this.hkArticle360PhotoOrLandingDomain = hkArticle360PhotoOrLandingDomain;
    }

    public String getOdnArticle360PhotoOrLandingDomain() {
        return odnArticle360PhotoOrLandingDomain;
    }

    public void setOdnArticle360PhotoOrLandingDomain(String odnArticle360PhotoOrLandingDomain) {
        this.odnArticle360PhotoOrLandingDomain = odnArticle360PhotoOrLandingDomain;
    }

    /**
     * This accessor pair and the other Js pairs below it write only the Js fields. The matching
     * non-Js odn fields keep their own values.
     */
    public String getOdnWebShareJsDomain() {
        return odnWebShareJsDomain;
    }

    public void setOdnWebShareJsDomain(String odnWebShareJsDomain) {
        this.odnWebShareJsDomain = odnWebShareJsDomain;
    }

    public String getOdnListJsDomain() {
        return odnListJsDomain;
    }

    public void setOdnListJsDomain(String odnListJsDomain) {
        this.odnListJsDomain = odnListJsDomain;
    }

    public String getOdnContentJsDomain() {
        return odnContentJsDomain;
    }

    public void setOdnContentJsDomain(String odnContentJsDomain) {
        this.odnContentJsDomain = odnContentJsDomain;
    }

    public String getOdnPhotoJsDomain() {
        return odnPhotoJsDomain;
    }

    public void setOdnPhotoJsDomain(String odnPhotoJsDomain) {
        this.odnPhotoJsDomain = odnPhotoJsDomain;
    }

    public String getOdnOldPhotoJsDomain() {
        return odnOldPhotoJsDomain;
    }

    /**
     * This setter assigns odnOldPhotoJsDomain the same way the others assign their fields.
     * odnPhotoJsDomain, set just above, is unaffected.
     */
    public void setOdnOldPhotoJsDomain(String  odnOldPhotoJsDomain) {
        this.odnOldPhotoJsDomain = odnOldPhotoJsDomain;
    }

    public String getOdnArticleVideoJsDomain() {
        return odnArticleVideoJsDomain;
    }

    public void setOdnArticleVideoJsDomain(String odnArticleVideoJsDomain) {
        this.odnArticleVideoJsDomain = odnArticleVideoJsDomain;
    }


    public String getSurveyTelFormDomain() {
        return surveyTelFormDomain;
    }

    public void setSurveyTelFormDomain(String surveyTelFormDomain) {
        this.surveyTelFormDomain = surveyTelFormDomain;
    }

    public String getOntvArticleVideoDomain() {
        return ontvArticleVideoDomain;
    }

    public void setOntvArticleVideoDomain(String ontvArticleVideoDomain) {
        this.ontvArticleVideoDomain = ontvArticleVideoDomain;
    }

    public String getOdnVideoDomain() {
        return odnVideoDomain;
    }

    public void setOdnVideoDomain(String odnVideoDomain) {
        this.odnVideoDomain = odnVideoDomain;
    }

    public String getRacingFocusPhotoDomain() {
        return racingFocusPhotoDomain;
    }

    public void setRacingFocusPhotoDomain(String racingFocusPhotoDomain) {
        this.racingFocusPhotoDomain = racingFocusPhotoDomain;
    }

    /**
     * Reads and writes the deprecated odnPhotoDomain field. The accessors carry no deprecation
     * mark.
     */
    public String getOdnPhotoDomain() {
        return odnPhotoDomain;
    }

    public void setOdnPhotoDomain(String odnPhotoDomain) {
        this.odnPhotoDomain = odnPhotoDomain;
    }

    public String getRacingVideoDomain() {
        return racingVideoDomain;
    }

    public void setRacingVideoDomain(String racingVideoDomain) {
        this.racingVideoDomain = racingVideoDomain;
    }

    public String getRacingArticleVideoDomain() {
        return racingArticleVideoDomain;
    }

    public void setRacingArticleVideoDomain(String racingArticleVideoDomain) {
        this.racingArticleVideoDomain = racingArticleVideoDomain;
    }

    public String getRacingEmojiCountDomain() {
        return racingEmojiCountDomain;
    }

    public void setRacingEmojiCountDomain(String racingEmojiCountDomain) {
        this.racingEmojiCountDomain = racingEmojiCountDomain;
    }

    public String getHkSurveyMapDomain() {
        return hkSurveyMapDomain;
    }

    public void setHkSurveyMapDomain(String hkSurveyMapDomain) {
        this.hkSurveyMapDomain = hkSurveyMapDomain;
    }

    public String getRacingNormalPhotoDomain() {
        return racingNormalPhotoDomain;
    }

    public void setRacingNormalPhotoDomain(String racingNormalPhotoDomain) {
        this.racingNormalPhotoDomain = racingNormalPhotoDomain;
    }

    public String getOntvVideoThumbnailDomain() {
        return ontvVideoThumbnailDomain;
    }

    public void setOntvVideoThumbnailDomain(String ontvVideoThumbnailDomain) {
        this.ontvVideoThumbnailDomain = ontvVideoThumbnailDomain;
    }

    public String getOntvVideoDomain() {
        return ontvVideoDomain;
    }

    public void setOntvVideoDomain(String ontvVideoDomain) {
        this.ontvVideoDomain = ontvVideoDomain;
    }

    public String getOdnEmojiPhotoDomain() {
        return odnEmojiPhotoDomain;
    }

    public void setOdnEmojiPhotoDomain(String odnEmojiPhotoDomain) {
        this.odnEmojiPhotoDomain = odnEmojiPhotoDomain;
    }

    public String getOntvEmojiCountDomain() {
        return ontvEmojiCountDomain;
    }

    public void setOntvEmojiCountDomain(String ontvEmojiCountDomain) {
        this.ontvEmojiCountDomain = ontvEmojiCountDomain;
    }

    public String getOntvPhotoDomain() {
        return ontvPhotoDomain;
    }

    public void setOntvPhotoDomain(String ontvPhotoDomain) {
        this.ontvPhotoDomain = ontvPhotoDomain;
    }

    public String getOdnHitcountFaceDomain() {
        return odnHitcountFaceDomain;
    }

    public void setOdnHitcountFaceDomain(String odnHitcountFaceDomain) {
        this.odnHitcountFaceDomain = odnHitcountFaceDomain;
    }

    public String getRacingVideoThumbnailDomain() {
        return racingVideoThumbnailDomain;
    }

    public void setRacingVideoThumbnailDomain(String racingVideoThumbnailDomain) {
        this.racingVideoThumbnailDomain = racingVideoThumbnailDomain;
    }

    public String getOntvArticle360PhotoOrLandingDomain() {
        return ontvArticle360PhotoOrLandingDomain;
    }

    public void setOntvArticle360PhotoOrLandingDomain(String ontvArticle360PhotoOrLandingDomain) {
        this.ontvArticle360PhotoOrLandingDomain = ontvArticle360PhotoOrLandingDomain;
    }

    /**
     * getOdnListDomain and setOdnListDomain operate on the deprecated odnListDomain.
     * odnListJsDomain stays separate.
     */
    public String getOdnListDomain() {
        return odnListDomain;
    }

    public void setOdnListDomain(String odnListDomain) {
        this.odnListDomain = odnListDomain;
    }

    public String getRacingArticle360PhotoOrLandingDomain() {
        return racingArticle360PhotoOrLandingDomain;
    }

    public void setRacingArticle360PhotoOrLandingDomain(String racingArticle360PhotoOrLandingDomain) {
        this.racingArticle360PhotoOrLandingDomain = racingArticle360PhotoOrLandingDomain;
    }

    public String getHorseMarqueeListDomain() {
        return horseMarqueeListDomain;
    }

    public void setHorseMarqueeListDomain(String horseMarqueeListDomain) {
        this.horseMarqueeListDomain = horseMarqueeListDomain;
    }

    public String getHorseWinDomain() {
        return horseWinDomain;
    }

    public void setHorseWinDomain(String horseWinDomain) {
        this.horseWinDomain = horseWinDomain;
    }

    public String getOntvArticle360Domain() {
        return ontvArticle360Domain;
    }

    public void setOntvArticle360Domain(String ontvArticle360Domain) {
        this.ontvArticle360Domain = ontvArticle360Domain;
    }

    public String getRacingContentDomain() {
        return racingContentDomain;
    }

    public void setRacingContentDomain(String racingContentDomain) {
        this.racingContentDomain = racingContentDomain;
    }

    public String getRacingListDomain() {
        return racingListDomain;
    }

    public void setRacingListDomain(String racingListDomain) {
        this.racingListDomain = racingListDomain;
    }

    public String getOdnEmojiCountDomain() {
        return odnEmojiCountDomain;
    }

    public void setOdnEmojiCountDomain(String odnEmojiCountDomain) {
        this.odnEmojiCountDomain = odnEmojiCountDomain;
    }

    public String getOntvListDomain() {
        return ontvListDomain;
    }

    public void setOntvListDomain(String ontvListDomain) {
        this.ontvListDomain = ontvListDomain;
    }

    public String getOntvHitcountFaceDomain() {
        return ontvHitcountFaceDomain;
    }

    public void setOntvHitcountFaceDomain(String ontvHitcountFaceDomain) {
        this.ontvHitcountFaceDomain = ontvHitcountFaceDomain;
    }

    public String getHkVideoThumbnailDomain() {
        return hkVideoThumbnailDomain;
    }

    public void setHkVideoThumbnailDomain(String hkVideoThumbnailDomain) {
        this.hkVideoThumbnailDomain = hkVideoThumbnailDomain;
    }

    /**
     * The region getters and setters from here down are plain reads and writes, with no fallback
     * between the hk, cn and tw values.
     */
    public String getHkIpDomain() {
        return hkIpDomain;
    }

    public void setHkIpDomain(String hkIpDomain) {
        this.hkIpDomain = hkIpDomain;
    }

    public String getCnIpDomain() {
        return cnIpDomain;
    }

    public void setCnIpDomain(String cnIpDomain) {
        this.cnIpDomain = cnIpDomain;
    }

    public String getTwIpDomain() {
        return twIpDomain;
    }

    public void setTwIpDomain(String twIpDomain) {
        this.twIpDomain = twIpDomain;
    }

    public String getHkArticle360Domain() {
        return hkArticle360Domain;
    }

    public void setHkArticle360Domain(String hkArticle360Domain) {
        this.hkArticle360Domain = hkArticle360Domain;
    }

    public String getHkArticleVideoDomain() {
        return hkArticleVideoDomain;
    }

    public void setHkArticleVideoDomain(String hkArticleVideoDomain) {
        this.hkArticleVideoDomain = hkArticleVideoDomain;
    }

    public String getRacingHitcountFaceDomain() {
        return racingHitcountFaceDomain;
    }

    public void setRacingHitcountFaceDomain(String racingHitcountFaceDomain) {
        this.racingHitcountFaceDomain = racingHitcountFaceDomain;
    }

    public String getHkVideoDomain() {
        return hkVideoDomain;
    }

    public void setHkVideoDomain(String hkVideoDomain) {
        this.hkVideoDomain = hkVideoDomain;
    }

    public String getHkVideoFocusDomain() {
        return hkVideoFocusDomain;
    }

    public void setHkVideoFocusDomain(String hkVideoFocusDomain) {
        this.hkVideoFocusDomain = hkVideoFocusDomain;
    }

    public String getKeywordListDomain() {
        return keywordListDomain;
    }

    public void setKeywordListDomain(String keywordListDomain) {
        this.keywordListDomain = keywordListDomain;
    }

    public String getEpaperDomain() {
        return epaperDomain;
    }

    public void setEpaperDomain(String epaperDomain) {
        this.epaperDomain = epaperDomain;
    }

    public String getClubTaskNewsListDomain() {
        return clubTaskNewsListDomain;
    }

    public void setClubTaskNewsListDomain(String clubTaskNewsListDomain) {
        this.clubTaskNewsListDomain = clubTaskNewsListDomain;
    }

    public String getFunStarDomain() {
        return funStarDomain;
    }

    public void setFunStarDomain(String funStarDomain) {
        this.funStarDomain = funStarDomain;
    }

    public String getFunStarRecommendChannelDomain() {
        return funStarRecommendChannelDomain;
    }

    public void setFunStarRecommendChannelDomain(String funStarRecommendChannelDomain) {
        this.funStarRecommendChannelDomain = funStarRecommendChannelDomain;
    }

    public String getOverlayInteractiveDomain() {
        return overlayInteractiveDomain;
    }

    public void setOverlayInteractiveDomain(String overlayInteractiveDomain) {
        this.overlayInteractiveDomain = overlayInteractiveDomain;
    }

    /**
     * Returns awsUpdateTokenDomain, which stays empty unless the public field was assigned
     * directly, since no setter is declared for it.
     */
    public String getAwsUpdateTokenDomain() {
        return awsUpdateTokenDomain;
    }

    /**
     * Returns the empty default unless the public field was assigned directly. No setter is
     * declared.
     */
    public String getNewsListViewCountDomain() {
        return newsListViewCountDomain;
    }

    /**
     * This single-line getter and setter behave like the multi-line ones: a plain read and a plain
     * overwrite with no checks.
     */
    public String getPurpleDescriptionDomain() { return purpleDescriptionDomain; }

    public void setPurpleDescriptionDomain(String purpleDescriptionDomain) { this.purpleDescriptionDomain = purpleDescriptionDomain; }

    public String getPurpleResultDomain() { return purpleResultDomain; }

    public void setPurpleResultDomain(String purpleResultDomain) {this.purpleResultDomain = purpleResultDomain; }

    /**
     * Returns odnViewCountDomain, which is null on a fresh instance because the field has no
     * initializer and no setter is declared.
     */
    public String getOdnViewCountDomain() {
        return odnViewCountDomain;
    }

    /**
     * Returns ePaperPaymentDomain, which is null until it is assigned. Under the JavaBeans naming
     * rule, the property derived from this getter is named EPaperPaymentDomain, because the first
     * two letters after get are both upper case and are kept as they are. Tools that bind by
     * accessor therefore use that name, while tools that bind by field use ePaperPaymentDomain.
     */
    public String getEPaperPaymentDomain() {
        return ePaperPaymentDomain;
    }
}
