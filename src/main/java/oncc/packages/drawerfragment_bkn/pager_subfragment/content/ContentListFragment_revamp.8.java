package oncc.packages.drawerfragment_bkn.pager_subfragment.content;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;
import oncc.packages.EmojiDataDao;
import oncc.packages.amazon.activity.PushContentActivity;
import oncc.packages.common.FullSearchSectionCodeMap;
import oncc.packages.common.NightModeFragmentManager;
import oncc.packages.common.PushNamePair;
import oncc.packages.common.StringManager;
import oncc.packages.core.App;
import oncc.packages.core.DaoHelper;
import oncc.packages.custom_view.adController.taboola.ContentTaboolaNewViewProvider;
import oncc.packages.custom_view.adController.transpage.TranspageObserver;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.related_news.ContentRelatedPageActivity_revamp;
import oncc.packages.drawerfragment_bkn.theClub.ContentClubEarnPointsProvider;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.google_analytics.HitcountListGaPair;
import oncc.packages.google_analytics.SearchLogHelper;
import oncc.packages.jsondata.TopTenNewsData.EditorPickType;
import oncc.packages.jsondata.TopTenNewsData.TopTenListData;
import oncc.packages.jsondata.content.ContentData;
import oncc.packages.jsondata.content.ContentPageViaType;
import oncc.packages.jsondata.content.EmojiCount;
import oncc.packages.jsondata.content.EmojiData;
import oncc.packages.jsondata.content.bkn_EmojiCount;
import oncc.packages.jsondata.newsrelated.RelatedArticle;
import oncc.packages.util.AppUtils;
import oncc.packages.viewholder.ContentHeaderViewProvider2;
import oncc.packages.viewholder.ContentHitCountBtnViewProvider;
import oncc.packages.viewholder.ContentHitCountProvider;
import oncc.packages.viewholder.ContentKeywordViewProvider;
import oncc.packages.viewholder.ContentMenuDataInterface;
import oncc.packages.viewholder.RelatedNewsNormalViewProvider;
import oncc.packages.viewholder.TopTenCommNewsProvider;
import oncc.packages.viewholder.TopTenNewsNormalProvider;
import oncc.packages.viewholder.bean.ContentEmojiViewProvider;
import oncc.packages.viewholder.bean.ContentHeader;
import oncc.packages.viewholder.bean.RelatedNewsNormalText;
import oncc.packages.viewholder.bean.TopTenNewsComm;

public class ContentListFragment_revamp extends BaseContentListFragment
  implements RelatedNewsNormalViewProvider.RelatedNewsItemClickInterface, TopTenNewsNormalProvider.TopTenNewsItemClickInterface, TopTenCommNewsProvider.TopTenCommItemClickInterface, ContentHeaderViewProvider2.OnNightClickListener, ContentEmojiViewProvider.OnEmojiItemClickInterface, NightModeFragmentManager.NightModeFragmentInterface, ContentHitCountProvider.ItemClickListener, ContentHitCountBtnViewProvider.HitCountBtnListener, ContentClubEarnPointsProvider.OnClickListener, ContentKeywordViewProvider.OnClickListener, ContentTaboolaNewViewProvider.TaboolaClickListener, TranspageObserver, ContentMenuDataInterface
{

    private String argSectionCode;
    private ContentPageViaType contentPageViaType;
    private String dbSectionCode;
    private String pageId;
    private String titleBar_section;

    private MultiTypeAdapter adapter = null;
    private Items mItems = null;

    private String pushActionTitle = null;
    private String pid = null;
    private boolean isPushTemplate = false;
    private String hotEventName = null;
    private String eventId = null;
    private String commId = null;
    private String top10Uuid = null;
    private String top10ParentId = null;
    /**
     * Starts as an empty string so the equalsIgnoreCase and matches calls in urchinGaLog need no
     * null check.
     */
    private String top10Style = "";
    private String mSubsection = "";
    private String topMenuType = "";
    private String pageIdForZone = "";

    private ContentData newsContent = null;
    private List<RelatedArticle> relatedList = null;
    private List<RelatedArticle> commList = null;
    private List<RelatedArticle> top10List = null;
    private List<RelatedArticle> hitCountList = null;

    /**
     * Set on the first visible callback, and never reset in this class.
     */
    private boolean isLogged = false;

    private boolean isFromKeywordArticle = false;

    boolean isOverrideUrchin;

    /**
     * Holds "all", "newsCollection", a specific section key, or an empty string for none. These
     * select the hitcount branches in urchinGaLog.
     */
    private String hitcountListSection = "" ; //For hitcount list

    /**
     * Sums the per-emoji counts sent by the server. For the single emoji stored locally for this
     * article (only the first matching row is read), it takes the larger of the server and local
     * counts, so a local count that is ahead of the server is not lowered. For example, server
     * smile 5 and cry 2 with a local smile row of 6 gives 6 + 2 = 8. A null input or any
     * exception, including a null count array, returns 0.
     */
    private int getTotalEmojiCount(bkn_EmojiCount emojiCount) {
        if (emojiCount != null) {
            try {
                String articleId = emojiCount.getArticleId();
                EmojiCount eCount[] = emojiCount.getEmojiCount();
                List<EmojiData> list = DaoHelper.getDaoSession().getEmojiDataDao().queryBuilder().where(EmojiDataDao.Properties.ArticleId.eq(articleId)).list();
                EmojiData eData = null;
                if (list != null && list.size() > 0) {
                    eData = list.get(0);
                }
                int totalCount = 0;
                for (EmojiCount emojiCount1 : eCount) {
                    if (eData != null && eData.getEmojiId().equalsIgnoreCase(emojiCount1.getEmojiId())) {
                        int count1 = StringManager.optInt(emojiCount1.getCount());
                        int count2 = StringManager.optInt(eData.getCount());
                        totalCount += Math.max(count1, count2);
                    }
                    else{
                        totalCount +=  StringManager.optInt(emojiCount1.getCount());
                    }

                }
                return totalCount;
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Every ContentHeader item is updated and redrawn. With no adapter, no header is changed at
     * all. mItems must not be null.
     */
    private void notifyContentHeaderfromEmoji(int totalEmojiCount,boolean ishasEmoji) {
        for (int i =0;i<mItems.size();i++)
        {
            if (adapter!=null&&mItems.get(i) instanceof ContentHeader) {
                ((ContentHeader) mItems.get(i)).setEmojiTotalCount(totalEmojiCount);
                ((ContentHeader) mItems.get(i)).setHasEmoji(ishasEmoji);
                adapter.notifyItemChanged(i);
            }
        }
    }

    @Override
    public void relatedNewsItemClicked(int clickItemPosition) {
        try {
            // Each list is saved under its id before the next page opens, and those ids travel in
            // the bundle. The clicked item must be a RelatedNewsNormalText, and selectedPosition
            // is the article's own position, not the adapter index.
            if (mItems != null && mItems.size() > clickItemPosition) {
                if (eventId != null) {
                    saveArticleToDb(eventId, relatedList);
                }
                if (commId != null) {
                    saveArticleToDb(commId, commList);
                }

                Object raw = mItems.get(clickItemPosition);
                Bundle relatedBundle = new Bundle();
                relatedBundle.putInt("selectedPosition", ((RelatedNewsNormalText) raw).getRelatedArticle().getPosition());
                relatedBundle.putString("sectioncode", argSectionCode);
                relatedBundle.putString("hotEventName", hotEventName);
                relatedBundle.putString("eventID", eventId);
                relatedBundle.putString("commId", commId);
                relatedBundle.putString("sectionID", titleBar_section);
                // Defaults to "BknHkT" when there are no arguments or no menuKey.
                relatedBundle.putString("menuKey", this.getArguments() != null ? getArguments().getString("menuKey", "BknHkT") : "BknHkT");
                relatedBundle.putString("pushActionTitle", pushActionTitle);
                relatedBundle.putString("pageId", pageId);
                relatedBundle.putString("parentSectionCode", dbSectionCode);
                relatedBundle.putString("toolsBarTitle", "");
                relatedBundle.putString("rootSectioncode", dbSectionCode);
                relatedBundle.putString("topMenuType", topMenuType);
                relatedBundle.putString("pageIdForZone", pageIdForZone);
                relatedBundle.putString("hitcountListSection", hitcountListSection);
                if (!TextUtils.isEmpty(mSubsection)) {
                    relatedBundle.putString("subsection", mSubsection);
                }
                // Either full-search entry marks the next page as FULL_SEARCH_CONTENT. When that
                // page runs urchinGaLog, it logs through the section-code maps instead of writing
                // a search log again.
                if (contentPageViaType != null &&
                        (contentPageViaType.isViaFullSearch() || contentPageViaType.isViaFullSearchContent())) {
                    relatedBundle.putSerializable("contentPageViaType", createContentPageViaType(ContentPageViaType.ViaType.FULL_SEARCH_CONTENT.name()));
                }
                if (getActivity().getIntent().getExtras().containsKey("overrideNation")) {
                    relatedBundle.putString("overrideNation", getActivity().getIntent().getStringExtra("overrideNation"));
                }

                Bundle bundle = getActivity().getIntent().getExtras();
                // Keeps the push origin for the next page, whether it comes from the host activity
                // or from an incoming frompush extra.
                if ((this.getActivity() != null && this.getActivity() instanceof PushContentActivity) || (bundle != null && bundle.getBoolean("frompush", false))) {
                    relatedBundle.putBoolean("frompush", true);
                }

                setBundleOverrideUrchinGA(relatedBundle);
                Intent intent = new Intent(getActivity(), ContentRelatedPageActivity_revamp.class);
                // With CLEAR_TOP, an existing instance of the related page in the task is brought
                // forward and the activities above it are closed, instead of stacking another.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtras(relatedBundle);
                startActivity(intent);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    public void topTenCommItemClicked(String nation, int clickItemPosition) {
        try {
            if (mItems != null && mItems.size() > clickItemPosition) {
                Object raw = mItems.get(clickItemPosition);
                if (top10Uuid != null) {
                    saveArticleToDb(top10Uuid, top10List);
                }
                if (eventId != null) {
                    saveArticleToDb(eventId, relatedList);
                }

                Bundle relatedBundle = new Bundle();
                relatedBundle.putInt("selectedPosition", ((TopTenNewsComm) raw).getPosition());
                relatedBundle.putString("sectioncode", argSectionCode);
                relatedBundle.putString("hotEventName", hotEventName);
                relatedBundle.putString("top10Uuid", top10Uuid);
                relatedBundle.putString("eventID", eventId);
                relatedBundle.putString("sectionID", titleBar_section);
                relatedBundle.putString("menuKey", getArguments().getString("menuKey", "BknHkT"));
                relatedBundle.putString("pushActionTitle", pushActionTitle);
                relatedBundle.putString("pageId", pageId);
                relatedBundle.putString("overrideNation", nation);
                relatedBundle.putString("toolsBarTitle", "");
                relatedBundle.putString("rootSectioncode", dbSectionCode);
                // Falls back to the current article's id when this page has no top-ten parent, so
                // newsContent must already be loaded.
                relatedBundle.putString("top10ParentId", top10ParentId == null ? newsContent.getArticleId() : top10ParentId) ;
                relatedBundle.putString("topMenuType", topMenuType);
                relatedBundle.putString("pageIdForZone", pageIdForZone);
                if (contentPageViaType != null &&
                        (contentPageViaType.isViaFullSearch() || contentPageViaType.isViaFullSearchContent())) {
                    relatedBundle.putSerializable("contentPageViaType", createContentPageViaType(ContentPageViaType.ViaType.FULL_SEARCH_CONTENT.name()));
                }
                setBundleOverrideUrchinGA(relatedBundle);
                Intent intent = new Intent(getActivity(), ContentRelatedPageActivity_revamp.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtras(relatedBundle);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void topTenNewsItemClicked(String nation, int clickItemPosition) {
        try {
            if (mItems != null && mItems.size() > clickItemPosition) {
                Object raw = mItems.get(clickItemPosition);
                if (top10Uuid != null) {
                    saveArticleToDb(top10Uuid, top10List);
                }
                if (eventId != null) {
                    saveArticleToDb(eventId, relatedList);
                }

                Bundle relatedBundle = new Bundle();
                relatedBundle.putInt("selectedPosition", ((TopTenListData) raw).getPosition());
                relatedBundle.putString("sectioncode", argSectionCode);
                relatedBundle.putString("hotEventName", hotEventName);
                // This is the clicked item's own event id, whereas the comm click passes this
                // page's top10Uuid.
                relatedBundle.putString("top10Uuid", ((TopTenListData) raw).getEventId());
                relatedBundle.putString("eventID", eventId);
                relatedBundle.putString("sectionID", titleBar_section);
                relatedBundle.putString("menuKey", getArguments().getString("menuKey", "BknHkT"));
                relatedBundle.putString("pushActionTitle", pushActionTitle);
                relatedBundle.putString("pageId", pageId);
                relatedBundle.putString("overrideNation", nation);
                relatedBundle.putString("toolsBarTitle", "");
                relatedBundle.putString("rootSectioncode", dbSectionCode);
                relatedBundle.putString("top10ParentId", top10ParentId == null ? newsContent.getArticleId() : top10ParentId) ;
                relatedBundle.putString("topMenuType", topMenuType);
                relatedBundle.putString("pageIdForZone", pageIdForZone);
                if (contentPageViaType != null &&
                        (contentPageViaType.isViaFullSearch() || contentPageViaType.isViaFullSearchContent())) {
                    relatedBundle.putSerializable("contentPageViaType", createContentPageViaType(ContentPageViaType.ViaType.FULL_SEARCH_CONTENT.name()));
                }
                setBundleOverrideUrchinGA(relatedBundle);
                Intent intent = new Intent(getActivity(), ContentRelatedPageActivity_revamp.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtras(relatedBundle);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void hitCountClick(RelatedArticle relatedArticle) {
        try {
            String hitCountId = "hitCount";
            // The hit-count list is always stored under the fixed id "hitCount". That same id is
            // passed on, and its presence as an argument selects the most-view suffix in
            // urchinGaLog.
            saveArticleToDb(hitCountId, hitCountList);

            Bundle relatedBundle = new Bundle();
            relatedBundle.putInt("selectedPosition", relatedArticle.getPosition());
            relatedBundle.putString("sectioncode", argSectionCode);
            relatedBundle.putString("hitCountId", hitCountId);
            relatedBundle.putString("sectionID", titleBar_section);
            relatedBundle.putString("menuKey", getArguments().getString("menuKey", "BknHkT"));
            relatedBundle.putString("pushActionTitle", pushActionTitle);
            relatedBundle.putString("pageId", pageId);
            // The nation is always "hk" for hit-count clicks, unlike top-ten clicks, which pass
            // the nation from the click.
            relatedBundle.putString("overrideNation", "hk");
            relatedBundle.putString("toolsBarTitle", "");
            relatedBundle.putString("rootSectioncode", dbSectionCode);
            relatedBundle.putString("topMenuType", topMenuType);
            relatedBundle.putString("pageIdForZone", pageIdForZone);
            relatedBundle.putString("hitcountListSection", hitcountListSection);
            if (contentPageViaType != null &&
                    (contentPageViaType.isViaFullSearch() || contentPageViaType.isViaFullSearchContent())) {
                relatedBundle.putSerializable("contentPageViaType", createContentPageViaType(ContentPageViaType.ViaType.FULL_SEARCH_CONTENT.name()));
            }
            setBundleOverrideUrchinGA(relatedBundle);
            Intent intent = new Intent(getActivity(), ContentRelatedPageActivity_revamp.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(relatedBundle);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logging is guarded by isLogged, so the urchin and hit-count logs fire once per fragment
     * instance however often the page becomes visible again. The bottom banner is reloaded unless
     * it is already loaded and the return is from a transpage. The transpage flag is cleared on
     * every visible return.
     */
    @Override
    protected void backCallBack() {
        if (isVisibleToUser) {
            updateToolbar();
            if (!isLogged) {
                isLogged = true;
                urchinGaLog();
                hitCountUbLog();
            }
            setBottomStatus();
            clubEarnPointsTimerStart();

            if(!(isLoadBottomBanner && isTPBackToFragment))
                loadBottomBanner();
            isTPBackToFragment = false;

            if (contentVideoViewProvider != null) {
                contentVideoViewProvider.toAutoPlayVideo();
            }
        }
    }

    /**
     * Uses the same once-only guard as backCallBack, but the emoji log and the banner load run on
     * every visible refresh.
     */
    @Override
    protected void refreshCallBack() {

        if (isVisibleToUser) {
            if (!isLogged) {
                isLogged = true;
                urchinGaLog();
                hitCountUbLog();
            }

            writeEmojiArticleLog();
            loadBottomBanner();
        }
    }

    /**
     * Steps run in a fixed order and later steps overwrite earlier ones. A push template or a
     * full-search entry logs and returns early. Otherwise the base values come from the search
     * maps or the menu data, a push origin replaces them, the host and origin pick the suffix, a
     * keyword entry replaces the suffix, and hitcount sections replace the content last.
     */
    private void urchinGaLog() {
        if (getActivity() != null) {
            String trackContent = "";
            String trackSite = "";
            String trackPath = "";
            String trackSubSite = "";

                if (isPushTemplate) {
                    trackContent =  "_模板";
                    trackSite =  "推播模板";
                    trackPath = "/push_notification/template" ;
                    trackSubSite =  "Finish loading";

                    GaHandler.gaLogWithScreenName(getActivity(), "Push template", trackPath, trackContent, trackSite, trackSubSite, "", getArguments().getString("content"));
                    return;
                }


                if(newsContent!=null) {

                    if (contentPageViaType != null && contentPageViaType.isViaFullSearch()) {
                        String searchType;
                        SearchLogHelper searchLogHelper = new SearchLogHelper(SearchLogHelper.TARGET_ONCC, getActivity());
                        searchType = FullSearchSectionCodeMap.getUrchinContent(newsContent.getSection());

                        if (contentPageViaType.isViaFullSearchHotKeyword()) {
                            searchLogHelper.writeSearchLogHotContent(searchType, newsContent.getArticleId(), newsContent.getTitle());
                        } else {
                            searchLogHelper.writeSearchLogContent(searchType, newsContent.getArticleId(), newsContent.getTitle());
                        }
                        return;
                    }

                    // trackSite: GA screen name, trackPath: urchin tag, trackContent: urchin content
                    if (contentPageViaType != null && contentPageViaType.isViaFullSearchContent()) {
                        trackSite = FullSearchSectionCodeMap.getGaScreenName(newsContent.getSection());
                        trackPath = FullSearchSectionCodeMap.getUrchinTag(newsContent.getSection());
                        trackContent = FullSearchSectionCodeMap.getUrchinContent(newsContent.getSection());
                    } else if (getMenuData()!=null) {
                        trackSite = AppUtils.nullToEmpty(getMenuData().ga_screenName);
                        trackPath = AppUtils.nullToEmpty(getMenuData().urchin_tag);
                        // urchin_content_for_content wins unless it is empty or isOverrideUrchin
                        // is set.
                        if (TextUtils.isEmpty(getMenuData().urchin_content_for_content) || isOverrideUrchin) {
                            trackContent  = AppUtils.nullToEmpty( getMenuData().urchin_content);
                        }
                        else
                        {
                            trackContent  = AppUtils.nullToEmpty(getMenuData().urchin_content_for_content);
                        }
                    }

                    // This placeholder content is replaced by the section's name from PushNamePair
                    // at index 1.
                    if ("推播精選".equalsIgnoreCase(trackContent)) {
                        trackContent = PushNamePair.getName(newsContent.getSection(), 1) ;
                    }

                    String chineseTitle;
                    Bundle bundle = getActivity().getIntent().getExtras();
                    // A page counts as push-originated if pid is non-empty or the activity extras
                    // carry frompush. Commas are stripped from the section before lookup, so "a,b"
                    // is looked up as "ab". Index 2 gives the site name, 0 the path and 1 the
                    // content, and these replace every value chosen above.
                    if ((pid != null && !pid.isEmpty()) || (bundle != null && bundle.getBoolean("frompush", false))) {
                        String sectionCodeFromPush = newsContent.getSection().replace(",", "");
                        trackSite = "Push Notification " + PushNamePair.getName(sectionCodeFromPush, 2);
                        trackPath = "/push_notification/" + PushNamePair.getName(sectionCodeFromPush, 0);
                        trackContent = PushNamePair.getName(sectionCodeFromPush, 1);
                        chineseTitle = "推播通知";
                    } else {
                        chineseTitle = "內文";
                    }

                    String gaSuffix = " Content";
                    String urchinSuffix = "/content";
                    // The suffix only changes when hosted in ContentRelatedPageActivity_revamp
                    // with arguments. Otherwise it stays " Content" and "/content".
                    if (this.getActivity() instanceof ContentRelatedPageActivity_revamp && this.getArguments() != null) {
                        String argTop10Uuid = this.getArguments().getString("top10Uuid", null);
                        String hitCountUuid = this.getArguments().getString("hitCountId", null);
                        // A top10Uuid argument whose style is neither TOP10 nor ODN, or whose
                        // EditorPickType lookup finds nothing, keeps the content suffix. The
                        // lookup uses the top10Uuid field, not argTop10Uuid.
                        if (argTop10Uuid != null) {
                            if (top10Style.equalsIgnoreCase("TOP10")) {
                                EditorPickType ti = App.getInstance().getEditorPickType(top10Uuid) ;
                                if (ti != null)
                                {
                                    // An empty urchin, GA or Chinese name falls back to the
                                    // built-in label.
                                    urchinSuffix = "" + (ti.getUrchinName().isEmpty() ? "/top10" : "/" + ti.getUrchinName()) ;
                                    gaSuffix = "" + (ti.getGaName().isEmpty() ? " Top 10" : " " + ti.getGaName());
                                    chineseTitle = "" + (ti.getGaChiName().isEmpty() ? "10大新聞" :  ti.getGaChiName()) ;
                                }
                            }

                            if (top10Style.equalsIgnoreCase("ODN")) {
                                EditorPickType ti = App.getInstance().getEditorPickType(top10Uuid) ;
                                if (ti != null)
                                {
                                    urchinSuffix = "" + (ti.getUrchinName().isEmpty() ? "/odnmustread" : "/" + ti.getUrchinName()) ;
                                    gaSuffix = "" + (ti.getGaName().isEmpty() ? " Odn must read" : " " + ti.getGaName());
                                    chineseTitle = "" + (ti.getGaChiName().isEmpty() ? "東方必睇新聞" : ti.getGaChiName());
                                }
                            }
                        } else if (hitCountUuid != null) {
                            urchinSuffix = "/most_view";
                            gaSuffix = " Most View";
                            chineseTitle = "最高瀏覽";
                        } else if (top10Style.matches("(?i)(TOP10|ODN)")) {
                            urchinSuffix = "/pastfeature";
                            gaSuffix = " past feature";
                            chineseTitle = "昔日精選";
                        } else {
                            urchinSuffix = "/relatednews";
                            gaSuffix = " Related";
                            chineseTitle = "相關新聞";
                        }
                    }

                    // Applied after the host checks, so a keyword entry overrides any suffix
                    // chosen above.
                    if (isFromKeywordArticle) {
                        urchinSuffix = "/keyword";
                        gaSuffix = " Keyword";
                        chineseTitle = "關鍵字";
                    }

                    // The empty default leaves the content blank when the section has no mapped
                    // name.
                    if ("highest_hitcount".equalsIgnoreCase(argSectionCode) && newsContent != null) {
                        trackContent =  PushNamePair.getName(newsContent.getSection(), 1, "");
                    }

                    if ("hitcount".equalsIgnoreCase(argSectionCode) && newsContent != null) {
                        // A specific section prefixes the site and extends the path. "all" resets
                        // the path to the menu tag and takes the content from the article's own
                        // section. "newsCollection" changes only the content. An empty section
                        // matches no branch and keeps the earlier values.
                        if (!hitcountListSection.equalsIgnoreCase("all") && !hitcountListSection.equalsIgnoreCase("newsCollection") && hitcountListSection != null && !hitcountListSection.equalsIgnoreCase("")) {
                            if (getMenuData()!=null)
                            {
                                trackSite =  HitcountListGaPair.getName(hitcountListSection, 2, "") + "_" + AppUtils.nullToEmpty(getMenuData().ga_screenName);
                                trackPath = AppUtils.nullToEmpty(getMenuData().urchin_tag) + "/" + HitcountListGaPair.getName(hitcountListSection, 0, "");
                            }
                            trackContent =  HitcountListGaPair.getName(hitcountListSection, 1, "");
                        } else if (hitcountListSection.equalsIgnoreCase("all")) {
                            if (getMenuData()!=null)
                            {
                                trackPath = AppUtils.nullToEmpty(getMenuData().urchin_tag);
                            }
                            trackContent = HitcountListGaPair.getName(newsContent.getSection(), 1, "");
                        } else if (hitcountListSection.equalsIgnoreCase("newsCollection")) {
                            trackContent = HitcountListGaPair.getName(newsContent.getSection(), 1, "");
                        }
                    }


                    // Suffixes are appended, not substituted. A site "News" with " Related" is
                    // logged as screen "News Related", and a path "/news" with "/relatednews" as
                    // "/news/relatednews". The content always gets "_內文" appended.
                    GaHandler.gaLogWithScreenName(getActivity(), trackSite + gaSuffix, trackPath + urchinSuffix,
                            trackContent + "_內文",
                            chineseTitle, "Finish loading", newsContent.getArticleId(), newsContent.getTitle());
                }

        }
    }


}
