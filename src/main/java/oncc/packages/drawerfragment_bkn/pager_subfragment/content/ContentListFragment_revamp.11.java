package oncc.packages.drawerfragment_bkn.pager_subfragment.content;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import androidx.recyclerview.widget.RecyclerView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import oncc.packages.EmojiDataDao;
import oncc.packages.common.EncUtil;
import oncc.packages.common.FullSearchSectionCodeMap;
import oncc.packages.common.NightModeFragmentManager;
import oncc.packages.common.StringManager;
import oncc.packages.core.App;
import oncc.packages.core.DaoHelper;
import oncc.packages.custom_view.adController.taboola.ContentTaboolaNewViewProvider;
import oncc.packages.custom_view.adController.transpage.TranspageObserver;
import oncc.packages.drawerfragment_bkn.memberShip.MemberShipActivity;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvRequestHelper;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.related_news.ContentRelatedPageActivity_revamp;
import oncc.packages.drawerfragment_bkn.theClub.ContentClubEarnPointsProvider;
import oncc.packages.google_analytics.EmojiArticleLogHelper;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.content.ContentData;
import oncc.packages.jsondata.content.ContentPageViaType;
import oncc.packages.jsondata.content.EmojiData;
import oncc.packages.jsondata.content.Keyword;
import oncc.packages.jsondata.content.bkn_EmojiCount;
import oncc.packages.jsondata.emojiArticle.EmojiArticle;
import oncc.packages.jsondata.newslist.ArticleVideo;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.jsondata.newslist.VideoData;
import oncc.packages.jsondata.videolist.VideoHitCount;
import oncc.packages.log.CLog;
import oncc.packages.request.NicamManager;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.storage.PrefManager_commit;
import oncc.packages.util.AppUtils;
import oncc.packages.util.NewsListViewCountManager;
import oncc.packages.viewholder.ContentHeaderViewProvider2;
import oncc.packages.viewholder.ContentHitCountBtnViewProvider;
import oncc.packages.viewholder.ContentHitCountProvider;
import oncc.packages.viewholder.ContentKeywordViewProvider;
import oncc.packages.viewholder.ContentMenuDataInterface;
import oncc.packages.viewholder.RelatedNewsNormalViewProvider;
import oncc.packages.viewholder.TopTenCommNewsProvider;
import oncc.packages.viewholder.TopTenNewsNormalProvider;
import oncc.packages.viewholder.bean.ContentEmojiViewProvider;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;

public class ContentListFragment_revamp extends BaseContentListFragment implements
        RelatedNewsNormalViewProvider.RelatedNewsItemClickInterface, TopTenNewsNormalProvider.TopTenNewsItemClickInterface,
        TopTenCommNewsProvider.TopTenCommItemClickInterface, ContentHeaderViewProvider2.OnNightClickListener,
        ContentEmojiViewProvider.OnEmojiItemClickInterface, NightModeFragmentManager.NightModeFragmentInterface, ContentHitCountProvider.ItemClickListener,
        ContentHitCountBtnViewProvider.HitCountBtnListener, ContentClubEarnPointsProvider.OnClickListener, ContentKeywordViewProvider.OnClickListener,
        ContentTaboolaNewViewProvider.TaboolaClickListener, TranspageObserver, ContentMenuDataInterface {


    private NewsListData mDbContentData;
    private String titleBar_section;
    private String pageId;
    private String argSectionCode;
    private NicamManager nicamManager;
    public String intentOverrideGAScreenName;
    public String intentOverrideUrchinContent;
    public String intentOverrideUrchinTag;
    private boolean isDataComplete = false;
    private RecyclerView rList = null;
    private String pid = null;
    private String mSubsection = "";
    private String topMenuType = "";
    private String pageIdForZone = "";

    private ContentData newsContent = null;
    private ArticleVideo articleVideo = null;
    private bkn_EmojiCount emojiCountObj = null;
    private boolean isEmojiArticleLogged = false;
    private String emojiHitCountSection;
    private String hitcountListSection = "";
    private ContentClubEarnPointsProvider clubEarnPointsProvider;
    /**
     * Milliseconds left on the reading countdown. At 1000 per tick, 5000 gives five ticks about
     * one second apart. This field is never reset in this class.
     */
    private int blockingTime = 5 * 1000;
    private String previousSectionType = "";
    private Boolean fromEmojiArticle = false;
    private String funStarPreviousSection = "";
    private String sportsPreviousSection = "";
    private String previousMenuTag = "";
    boolean isOverrideUrchin;

    private void goToLogin() {
        Intent intent = new Intent();
        intent.setClass(getContext(), MemberShipActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Starts a reading-time countdown that ticks clubEarnPointsProvider once a second. It does
     * nothing when newsContent is null.
     */
    private void clubEarnPointsTimerStart() {
        CLog.d("the_club", "clubEarnPointsTimerStart() articleId: " + (newsContent != null ? newsContent.getArticleId() : "newsContent is null"));
        if (newsContent != null) {
            String preStamp = PrefManager_commit.getString("the-club-campaign-article-key", "");
            // The campaign key is "campaignId|articleId". The campaign id comes from the decrypted
            // config value unless the article carries its own non-empty one.
            String campaignId = EncUtil.decryptDesUrl(BasicConfigIns.getConfig().getNewsConfig().getTheClubArticleCampaignId_v2(), getString(oncc.packages.R.string.lkenc)) + "|" + newsContent.getArticleId();
            if (newsContent.getCampaignId() != null && !newsContent.getCampaignId().isEmpty()) {
                campaignId = newsContent.getCampaignId() + "|" + newsContent.getArticleId();
            }
            // The stored preference is matched by substring, so any stored text containing this
            // key skips the countdown for this article.
            if (!preStamp.isEmpty() && preStamp.contains(campaignId)) {
                return;
            }
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // Each tick takes 1000 off and notifies the provider, then reposts itself
                    // until the total reaches zero: 5000, 4000, 3000, 2000, 1000, 0 makes five
                    // notifyReadingTime calls.
                    blockingTime = blockingTime - 1000;
                    clubEarnPointsProvider.notifyReadingTime();
                    if (blockingTime <= 0) {
                        handler.removeCallbacks(this);
                    } else {
                        handler.postDelayed(this, 1000);
                    }
                }
            }, 1000);
        }
    }

    @Override
    public void keywordOnClick(Keyword keywordObj) {
        Intent intent = new Intent(getContext(), KeywordArticleListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Reads newsContent directly, so the article must already be loaded when a keyword is
        // clicked.
        intent.putExtra("article-id", newsContent.getArticleId());
        intent.putExtra("sectioncode", argSectionCode);
        intent.putExtra("selectedPosition", 0);
        intent.putExtra("sectionID", titleBar_section);
        intent.putExtra("subsection", mSubsection);
        intent.putExtra("menuKey", getArguments().getString("menuKey", "BknHkT"));
        intent.putExtra("pageId", pageId);
        intent.putExtra("rootSectioncode", argSectionCode);
        intent.putExtra("hasFlipAd", false);
        intent.putExtra("keywordObj", keywordObj);
        intent.putExtra("topMenuType", topMenuType);
        intent.putExtra("pageIdForZone", pageIdForZone);
        startActivity(intent);
    }

    @Override
    public void scroll2Top() {
        super.scroll2Top();
        if (null != rList) {
            rList.scrollToPosition(0);
        }
    }

    private void setArticleVideo(final VideoData videoData) {
        // An empty create time from the video leaves the article's existing value in place.
        if (null != newsContent && null != videoData && !videoData.getVcreateTime().equalsIgnoreCase("")) {
            newsContent.setVcreateTime(videoData.getVcreateTime());
        }
    }

    @Override
    public boolean taboolaViewItemClickHandler(String articleUrl, boolean isNews) {
        if (isNews) {
            openTaboolaNews(articleUrl);
        } else {
            openTaboolaAd(articleUrl);
        }
        // Always returns false, whichever branch ran.
        return false;
    }

    private void openTaboolaNews(String newsUrl) {

        Intent intent = new Intent(getContext(), ContentRelatedPageActivity_revamp.class);
        intent.putExtra("selectedPosition", 0);
        intent.putExtra("taboola-news", newsUrl);
        intent.putExtra("sectioncode", "");
        intent.putExtra("sectionID", "onbkn_news");
        intent.putExtra("pageId", "0");
        intent.putExtra("menuKey", OnccLanguage.isZhHk() ? "BknHkT" : "BknHkS");
        setIntentOverrideUrchinGA(intent);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().overridePendingTransition(oncc.packages.R.anim.push_left_in, oncc.packages.R.anim.push_left_out);
    }

    private void openTaboolaAd(String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        // Pins the intent to Chrome. If it cannot be started, the exception is caught and the URL
        // goes to AppUtils.openExternalBrowser instead.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setPackage("com.android.chrome");
        // Set before the attempt, so it is true on both the Chrome path and the fallback path.
        App.getInstance().isOpenExternalBrowser = true;
        try {
            getActivity().startActivity(i);
        } catch (Exception e) {
            AppUtils.openExternalBrowser(getActivity(), url);
            return;
        }
    }

    String getEmojiArticleDomain() {
        if (IpConfigIns.getConfig() == null) {
            return "";
        }
        return AppUtils.nullToEmpty(IpConfigIns.getConfig().getHkContentDomain());
    }

    String getEmojiLink(EmojiArticle emojiArticle) {
        // Returns "" when the article, its link or the domain is missing. goEmojiArticle treats
        // that empty result as "do not navigate".
        if (emojiArticle == null || TextUtils.isEmpty(emojiArticle.getLink()) || TextUtils.isEmpty(getEmojiArticleDomain())) {
            return "";
        }
        // Plain concatenation with no separator added. Domain "D/" and link "/x" give
        // "D/hk/bkn/x", so the domain must end with "/" and the link must start with "/".
        return getEmojiArticleDomain() + "hk/bkn" + emojiArticle.getLink();
    }

    void goEmojiArticle(EmojiArticle emojiArticle) {
        if (TextUtils.isEmpty(getEmojiLink(emojiArticle))) {
            return;
        }
        Intent intent = new Intent(getContext(), ContentRelatedPageActivity_revamp.class);
        intent.putExtra("selectedPosition", 0);
        intent.putExtra("EMOJI_ARTICLE_KEY", getEmojiLink(emojiArticle));
        intent.putExtra("sectioncode", "");
        intent.putExtra("sectionID", "onbkn_news");
        intent.putExtra("pageId", "0");
        intent.putExtra("menuKey", OnccLanguage.isZhHk() ? "BknHkT" : "BknHkS");
        intent.putExtra("previousSectionType", getIntentPreviousSectionType());
        intent.putExtra("fromEmojiArticle", true);
        intent.putExtra("funStarPreviousSection", funStarPreviousSection);
        intent.putExtra("previousMenuTag", getIntentPreviousMenuTag());
        setIntentOverrideUrchinGA(intent);
        intent.putExtra("INTENT_EMOJI_HIT_COUNT_SECTION", getIntentEmojiHitCountSection());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Priority: an explicit previousSectionType first, then push, then bookmark, then the section
     * code argument.
     */
    String getIntentPreviousSectionType() {
        if (!TextUtils.isEmpty(previousSectionType)) {
            return previousSectionType;
        }
        if (isFromPush()) {
            return "push_notification";
        } else if (isFromBookMark()) {
            return "bookmark";
        } else {
            return argSectionCode;
        }
    }

    /**
     * Falls back to hitcountListSection when no emoji hit-count section was set.
     */
    String getIntentEmojiHitCountSection() {
        if (!TextUtils.isEmpty(emojiHitCountSection)) {
            return emojiHitCountSection;
        }
        return hitcountListSection;
    }

    @Override
    public void transpageOnClosed() {
        CLog.d("text-ad-debug", "transpageOnClosed() called");
        CLog.d("text-ad-debug", "transpageOnClosed() isVisibleToUser >> " + isVisibleToUser);
        CLog.d("text-ad-debug", "transpageOnClosed() isMidFrag >> " + isMidFrag);
        CLog.d("text-ad-debug", "transpageOnClosed() App.getInstance().contentPageShouldLoadMissingZone() >> " + App.getInstance().contentPageShouldLoadMissingZone());
        // Reloads the LREC banner only for the middle fragment, and only once its data is
        // complete.
        if (isMidFrag && isDataComplete) {
            loadLrecBanner();
        }
    }

    private ContentPageViaType createContentPageViaType(String currentType) {
        ContentPageViaType contentPageViaType = new ContentPageViaType();
        contentPageViaType.setCurrentType(currentType);
        return contentPageViaType;
    }

    private void setPageIdForZoneForFunStarEntry() {
        // A zone page id of 3 is never overwritten here.
        if (StringManager.optInt(pageIdForZone) == 3) {
            return;
        }
        // Only the FunStar_hk_ForZone menu key remaps the zone: div type "ent" becomes "4" and
        // "life" becomes "5". Any other div type leaves pageIdForZone unchanged.
        if (getArguments() != null && getArguments().getString("menuKey", "BknHkT").equalsIgnoreCase("FunStar_hk_ForZone")) {
            if (mDbContentData != null && !TextUtils.isEmpty(mDbContentData.getDivType())) {
                if ("ent".equalsIgnoreCase(mDbContentData.getDivType())) {
                    pageIdForZone = "4";
                    return;
                }
                if ("life".equalsIgnoreCase(mDbContentData.getDivType())) {
                    pageIdForZone = "5";
                    return;
                }
            }
        }
    }

    /**
     * Adds push context to crash reports. Any failure is swallowed so this logging cannot
     * interrupt the page.
     */
    private void logPushCrashlytics() {
        try {
            if (!TextUtils.isEmpty(pid)) {
                FirebaseCrashlytics.getInstance().setCustomKey("pid", pid);
            }
            if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("content", ""))) {
                FirebaseCrashlytics.getInstance().setCustomKey("content", getArguments().getString("content", ""));
            }
        } catch (Exception e) {
        }
    }

    /**
     * True when the local database holds at least one emoji row for this article id. A query
     * failure counts as "not voted".
     */
    boolean isVoteEmoji() {
        if (emojiCountObj == null) {
            return false;
        }
        try {
            String articleId = emojiCountObj.getArticleId();
            List<EmojiData> emojiDataList = DaoHelper.getDaoSession().getEmojiDataDao().queryBuilder()
                    .where(EmojiDataDao.Properties.ArticleId.eq(articleId))
                    .list();
            if (emojiDataList != null && emojiDataList.size() > 0) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Builds "gaScreen::tag::content" for the emoji article log. Only digit-only section codes
     * produce a value; everything else gives "".
     */
    private String getIntentPreviousMenuTag() {
        if (!TextUtils.isEmpty(previousMenuTag)) {
            return previousMenuTag;
        }
        if (!TextUtils.isEmpty(argSectionCode) && TextUtils.isDigitsOnly(argSectionCode)) {
            try {
                String ga_screen = FullSearchSectionCodeMap.getGaScreenName(argSectionCode) + " Emoji";
                // The tag ends with "/emoji/" so the reader can append the article id, e.g.
                // "T/emoji/" plus "123" gives "T/emoji/123".
                String tag = FullSearchSectionCodeMap.getUrchinTag(argSectionCode) + "/emoji/";
                String content = FullSearchSectionCodeMap.getUrchinContent(argSectionCode);
                if (!TextUtils.isEmpty(funStarPreviousSection)) {
                    String funStarTag = EmojiArticleLogHelper.getFunStarTag(funStarPreviousSection);
                    if (!funStarTag.isEmpty()) {
                        // The helper tags are ordered tag::gaScreen::content, which differs from
                        // the returned order. Tags with fewer than three parts are ignored and the
                        // defaults stay.
                        String[] funStarTagParts = funStarTag.split("::");
                        if (funStarTagParts != null && funStarTagParts.length > 2) {
                            tag = funStarTagParts[0];
                            ga_screen = funStarTagParts[1];
                            content = funStarTagParts[2];
                        }
                    }
                }
                // Runs after the FunStar override, so for section 882 a sports tag replaces a
                // FunStar one.
                if (argSectionCode.equals("882") && !TextUtils.isEmpty(sportsPreviousSection)) {
                    String sportsTag = EmojiArticleLogHelper.getSportsTag(sportsPreviousSection);
                    if (!sportsTag.isEmpty()) {
                        String[] funStarTagParts = sportsTag.split("::");
                        if (funStarTagParts != null && funStarTagParts.length > 2) {
                            tag = funStarTagParts[0];
                            ga_screen = funStarTagParts[1];
                            content = funStarTagParts[2];
                        }
                    }
                }
                return ga_screen + "::" + tag + "::" + content;
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }

    /**
     * Logs the emoji-article view at most once per fragment, and only when opened from an emoji
     * article.
     */
    private void writeEmojiArticleLog() {
        if (newsContent == null || getActivity() == null || isEmojiArticleLogged) {
            return;
        }
        if (!fromEmojiArticle) {
            return;
        }
        String section = newsContent.getSection();
        String title = newsContent.getTitle();
        String articleId = newsContent.getArticleId();
        // Returns before the logged flag is set, so a later call can still log once these fields
        // arrive.
        if (section == null || title == null || articleId == null) {
            return;
        }
        // Set before logging, so a failure inside a branch is not retried.
        isEmojiArticleLogged = true;
        switch (previousSectionType) {
            case "push_notification":
                EmojiArticleLogHelper.writeEmojiLogFromPushNotification(section, title, articleId, getActivity());
                break;
            case "push_list":
                EmojiArticleLogHelper.writeEmojiLogFromPush(section, title, articleId, getActivity());
                break;
            case "hitcount":
                // A hit-count section of "all" logs as the top list, using the article's own
                // section. Any other value is logged as that section.
                String vSection = AppUtils.nullToEmpty(emojiHitCountSection).equalsIgnoreCase("all") ? section : emojiHitCountSection;
                boolean forTop = AppUtils.nullToEmpty(emojiHitCountSection).equalsIgnoreCase("all");
                EmojiArticleLogHelper.writeEmojiLogFromTop(forTop, vSection, title, articleId, getActivity());
                break;
            case "bookmark":
                EmojiArticleLogHelper.writeEmojiLogFromBookMark(section, title, articleId, getActivity());
                break;
            default:
                String label = "_內文_" + title;
                try {
                    String[] previousMenuTagParts = previousMenuTag.split("::");
                    // Expects previousMenuTag in the form built by getIntentPreviousMenuTag. With
                    // fewer than three parts, nothing is logged.
                    if (previousMenuTagParts.length > 2) { // ga screen, tag, content
                        String tag;
                        String ga_screen;
                        String content;
                        // Intent-supplied urchin overrides replace the menu tag values, and
                        // "/emoji/" plus the article id is appended to the override tag.
                        if (isOverrideUrchin) {
                            ga_screen = intentOverrideGAScreenName + " Emoji";
                            tag = intentOverrideUrchinTag + "/emoji/" + articleId;
                            content = intentOverrideUrchinContent;
                        } else {
                            ga_screen = previousMenuTagParts[0];
                            tag = previousMenuTagParts[1] + articleId;
                            content = previousMenuTagParts[2];
                        }
                        GaHandler.gaLogWithScreenName(getActivity(), ga_screen, tag, content + label, "Emoji推薦文章", "Finish loading", null, null);
                    }
                } catch (Exception e) {

                }
        }
    }

    /*
     *  判斷是不是由 Push 開啟
     * */
    boolean isFromPush() {
        boolean result = false;
        try {
            // If the arguments or the activity are missing, the exception is caught and the result
            // stays false.
            String pid = getArguments().getString("pid");
            Bundle bundle = getActivity().getIntent().getExtras();
            if (pid != null && !pid.isEmpty()) {
                result = true;
            } else if (bundle != null && bundle.getBoolean("frompush", false)) {
                result = true;
            }
        } catch (Exception e) {

        }
        return result;
    }

    boolean isFromBookMark() {
        try {
            // This local shadows the field of the same name, so the field is not read here. The
            // match is case-insensitive.
            String hitcountListSection = getArguments().getString("hitcountListSection", "");
            if (hitcountListSection.equalsIgnoreCase("newsCollection")) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    private Func1<Object, Observable<?>> processViewCount() {
        // Always emits null so the surrounding chain continues even if the fetch throws. The
        // header is only refreshed if data is complete when the callback arrives.
        return o -> {
            try {
                new NewsListViewCountManager().fetch(newsContent, (map -> {
                    if (isDataComplete) {
                        setContentHeaderViewCount();
                        updateContentHeader();
                    }
                }));
            } catch (Exception e) {

            }
            return Observable.just(null);
        };
    }

    /*
     * 獲取影片點閱率
     * */
    private int fetchVideoHintCountNo = 0;

    private Func1<Object, Observable<?>> processVideoHitCount() {
        return o -> {
            try {
                fetchHitCount();
            } catch (Exception e) {
            }
            return Observable.just(null);
        };
    }

    /**
     * Only videos with both a vid and a create date are requested. Their counts are set to -1
     * until a response fills them in.
     */
    void fetchHitCount() {
        if (articleVideo == null || articleVideo.getVideoData() == null || articleVideo.getVideoData().length == 0) {
            return;
        }

        ArrayList<VideoData> videoRows = new ArrayList<>();
        for (VideoData videoData : articleVideo.getVideoData()) {
            if (videoData != null
                    && !TextUtils.isEmpty(videoData.getVid()) && !TextUtils.isEmpty(videoData.getVcreateDate())) {
                if (nicamManager != null) {
                    videoData.setNicam(nicamManager.getNicamData());
                }
                videoData.setHitCount(-1);
                videoData.setHitCountCN(-1);
                videoRows.add(videoData);
            }
        }

        // group the videos by creation date so each date is requested once
        List<Subscription> subscriptions = new ArrayList<>();
        // The set holds the map's distinct dates. Three videos over two dates give two requests.
        Set<String> yyyyMMddSet = new HashSet<>();
        Map<String, ArrayList<VideoData>> yyyyMMddToVideoMap = new HashMap<>();
        for (VideoData videoData : videoRows) {
            String yyyyMMddKey = videoData.getVcreateDate();
            ArrayList<VideoData> videoDatas = yyyyMMddToVideoMap.get(yyyyMMddKey);
            if (AppUtils.isValidList(videoDatas)) {
                videoDatas.add(videoData);
            } else {
                videoDatas = new ArrayList<VideoData>();
                videoDatas.add(videoData);
                yyyyMMddToVideoMap.put(yyyyMMddKey, videoDatas);
            }
            yyyyMMddSet.add(yyyyMMddKey);
        }

        // The counter is reset before requests start. Every request adds one on completion or on
        // error, so a failed date still counts toward the total.
        fetchVideoHintCountNo = 0;
        resetContentVideoProviderVideoCount();
        for (final String yyyyMMdd : yyyyMMddSet) {

            subscriptions.add(OntvRequestHelper.requestVideoHitCountList(yyyyMMdd).subscribe(new Subscriber<String>() {

                @Override
                public void onCompleted() {
                    fetchVideoHintCountNo = fetchVideoHintCountNo + 1;
                    notifyContentVideoProvider(yyyyMMddSet);
                }

                @Override
                public void onError(Throwable e) {
                    fetchVideoHintCountNo = fetchVideoHintCountNo + 1;
                    notifyContentVideoProvider(yyyyMMddSet);
                }

                @Override
                public void onNext(String s) {
                    try {
                        // A parse failure is swallowed, and that date's videos keep -1.
                        VideoHitCount[] hitCounts = new Gson().fromJson(s, VideoHitCount[].class);
                        ArrayList<VideoData> videoDatas = yyyyMMddToVideoMap.get(yyyyMMdd);
                        boolean isChanged;
                        for (VideoHitCount hitCount : hitCounts) {
                            if (TextUtils.isEmpty(hitCount.getId())) continue;
                            for (VideoData videoData : videoDatas) {
                                isChanged = false;
                                // One id can match either the main vid or the CN vid. Either way,
                                // the adapter is notified by the main vid.
                                if (videoData.getVid().equals(hitCount.getId())) {
                                    videoData.setHitCount(hitCount.getHitCount());
                                    isChanged = true;
                                }
                                if (!TextUtils.isEmpty(videoData.getVidCN()) && videoData.getVidCN().equals(hitCount.getId())) {
                                    videoData.setHitCountCN(hitCount.getHitCount());
                                    isChanged = true;
                                }
                                if (isChanged) notifyAdapter(videoData.getVid());
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }));
        }
    }

    /**
     * Clears the "counts fetched" flag before a new round begins.
     */
    void resetContentVideoProviderVideoCount() {
        if (contentVideoViewProvider == null) {
            return;
        }
        contentVideoViewProvider.setIsFetchVideoCount(false);
    }

    void notifyContentVideoProvider(Set<String> yyyyMMddSet) {
        if (yyyyMMddSet == null) {
            return;
        }
        // The flag is set only when the number of finished requests equals the number of distinct
        // dates, e.g. after the second of two.
        if (contentVideoViewProvider != null && fetchVideoHintCountNo == yyyyMMddSet.size()) {
            contentVideoViewProvider.setIsFetchVideoCount(true);
        }
    }

}
