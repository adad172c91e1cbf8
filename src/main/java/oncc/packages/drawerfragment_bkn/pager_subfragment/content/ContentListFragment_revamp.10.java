package oncc.packages.drawerfragment_bkn.pager_subfragment.content;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;
import oncc.packages.R;
import oncc.packages.common.EncUtil;
import oncc.packages.common.NightModeFragmentManager;
import oncc.packages.core.App;
import oncc.packages.core.AppConstant;
import oncc.packages.core.DimSet;
import oncc.packages.custom_view.adController.lrec.LRECBannerController;
import oncc.packages.custom_view.adController.taboola.ContentTaboolaNewViewProvider;
import oncc.packages.custom_view.adController.transpage.TranspageObserver;
import oncc.packages.drawerfragment_bkn.theClub.ClubHelper;
import oncc.packages.drawerfragment_bkn.theClub.ContentClubEarnPoints;
import oncc.packages.drawerfragment_bkn.theClub.ContentClubEarnPointsProvider;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.jsondata.config.MSCodeItem;
import oncc.packages.jsondata.content.ContentData;
import oncc.packages.jsondata.content.EmojiGroup;
import oncc.packages.jsondata.content.bkn_EmojiCount;
import oncc.packages.jsondata.facebook.FacebookLikeData;
import oncc.packages.jsondata.news_content_hitcount.ContentHitCount;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.jsondata.newsrelated.RelatedArticle;
import oncc.packages.jsondata.opxXML.OpenXAD;
import oncc.packages.log.CLog;
import oncc.packages.retrofit_api.API_facebook;
import oncc.packages.storage.PrefManager_commit;
import oncc.packages.util.AppUtils;
import oncc.packages.viewholder.ContentHeaderViewProvider2;
import oncc.packages.viewholder.ContentHitCountBtnViewProvider;
import oncc.packages.viewholder.ContentHitCountProvider;
import oncc.packages.viewholder.ContentKeywordViewProvider;
import oncc.packages.viewholder.ContentMenuDataInterface;
import oncc.packages.viewholder.RelatedNewsNormalViewProvider;
import oncc.packages.viewholder.TopTenCommNewsProvider;
import oncc.packages.viewholder.TopTenNewsNormalProvider;
import oncc.packages.viewholder.bean.ContentEmoji;
import oncc.packages.viewholder.bean.ContentEmojiViewProvider;
import oncc.packages.viewholder.bean.ContentHeader;
import oncc.packages.viewholder.bean.RelatedNewsNormalText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Content page fragment that builds the article list and acts as the click and callback target for
 * every row provider it implements.
 */
public class ContentListFragment_revamp extends BaseContentListFragment implements RelatedNewsNormalViewProvider.RelatedNewsItemClickInterface, TopTenNewsNormalProvider.TopTenNewsItemClickInterface, TopTenCommNewsProvider.TopTenCommItemClickInterface, ContentHeaderViewProvider2.OnNightClickListener, ContentEmojiViewProvider.OnEmojiItemClickInterface, NightModeFragmentManager.NightModeFragmentInterface, ContentHitCountProvider.ItemClickListener, ContentHitCountBtnViewProvider.HitCountBtnListener, ContentClubEarnPointsProvider.OnClickListener, ContentKeywordViewProvider.OnClickListener, ContentTaboolaNewViewProvider.TaboolaClickListener, TranspageObserver, ContentMenuDataInterface {

    private RecyclerView rList = null;
    private MultiTypeAdapter adapter = null;
    private Items mItems = null;
    private String pushActionTitle = null;
    private String hotEventName = null;
    /**
     * The limit is read from config once, when the fragment is constructed.
     */
    private int eventCountLimit = BasicConfigIns.getConfig().getNewsConfig().getEventCount();
    private ContentData newsContent = null;
    private EmojiGroup matchEmojiGroup = null;
    private bkn_EmojiCount emojiCountObj = null;
    private List<RelatedArticle> relatedList = null;
    private List<RelatedArticle> top10List = null;
    private List<RelatedArticle> hitCountList = null;
    private NewsListData mDbContentData;
    private CallbackManager callbackManager = null;
    private LRECBannerController _LRECBannerController, _LRECBannerControllerTextAd;
    private View _LRECRootView;
    private View _LRECRootView3;

    private boolean allowTextAdFromAdServer = false;

    private ContentClubEarnPointsProvider clubEarnPointsProvider;
    private boolean isFromKeywordArticle = false;

    private String theClubArticlePath = "";

    private OpenXAD preLoadedTextAdObj;

    private void loadLrecBanner() {
        CLog.d("text-ad-debug", "loadLrecBanner() called");
        if (getActivity() != null && getArguments() != null) {

            String fragAdPosKey = "";
            // The mere presence of a "zoneB" argument marks a push launch, so the position key
            // becomes "push" whatever the menu says.
            if (getArguments().containsKey("zoneB")) {
                fragAdPosKey = "push";
            } else if (getMenuData() != null) {
                fragAdPosKey = getMenuData().frag_adPosKey;
            }

            String adPosKeyZoneB = "";
            // With no "zoneB" argument, the zone falls back to the menu's frag_LRECZone, or to an
            // empty string when there is no menu data.
            adPosKeyZoneB = getArguments().getString("zoneB", getMenuData() == null ? adPosKeyZoneB : getMenuData().frag_LRECZone);

            String mKeywords = "";
            mKeywords = getArguments().getString("keywords", mKeywords);

            // The default "BknHkT" never matches the FunStar check below.
            String menuKey = getArguments().getString("menuKey", "BknHkT");
            String zoneBFromPush = getArguments().getString("zoneB", null);
            // Applies only when the zone came from menu data rather than a push and the content is
            // loaded. The zone is expected as two comma-separated values: for "x, y", an "ent"
            // article uses "x" and a "life" article uses "y". Any other part count or div type
            // keeps the whole string.
            if ("FunStar_hk_ForZone".equalsIgnoreCase(menuKey) && zoneBFromPush == null && newsContent != null) {
                String[] splitResult = adPosKeyZoneB.split(",");
                if (splitResult != null && splitResult.length == 2) {
                    if ("ent".equalsIgnoreCase(newsContent.getDivType())) {
                        adPosKeyZoneB = splitResult[0].trim();
                    }
                    if ("life".equalsIgnoreCase(newsContent.getDivType())) {
                        adPosKeyZoneB = splitResult[1].trim();
                    }
                }
            }

            // Empty strings, not null, reach the controller while the content is still unloaded.
            String articleId = "", vcreateTime = "";

            if (newsContent != null) {
                articleId = (newsContent.getArticleId() != null ? newsContent.getArticleId() : "");
                vcreateTime = (newsContent.getVcreateTime() != null ? newsContent.getVcreateTime() : "");
            }

            // The controller is built once and bound to _LRECRootView, so its listener is attached
            // only once. Later calls clear its web view and reuse it.
            if (_LRECBannerController == null) {
                _LRECBannerController = new LRECBannerController(_LRECRootView, fragAdPosKey, articleId, vcreateTime);
                setLRECListener(_LRECBannerController);
            } else {
                _LRECBannerController.cleanWebViewWithoutDestroy();
            }

            // Filter, URL, keywords and source are set before the start call below, because that
            // call sends the request.
            _LRECBannerController.setContentFilter(AppUtils.getContentFilterStr(newsContent));
            _LRECBannerController.setContentUrl(getContentUrl());
            _LRECBannerController.setKeywords(AppUtils.getKeywordToAd(newsContent, mKeywords));
            _LRECBannerController.setAppendSource(getPushAppendSource());

            // The two branches differ only in the request type label.
            if (isFromKeywordArticle) {

                _LRECBannerController.startLoadOpxByArticleIdAndVCreateTime("keyword-article", adPosKeyZoneB, AppUtils.getKeywordToAd(newsContent, mKeywords), articleId, vcreateTime);
            } else {
                CLog.d("ad-target", "_LRECBannerController will request ad");
                _LRECBannerController.startLoadOpxByArticleIdAndVCreateTime("content", adPosKeyZoneB, AppUtils.getKeywordToAd(newsContent, mKeywords), articleId, vcreateTime);
            }

            clearAllLrecWebViewWithoutDestroy();
            loadAllLrecBanner();


            CLog.d("text-ad-debug", "loadLrecBanner() allowTextAdFromAdServer >> " + allowTextAdFromAdServer);
            // The text-ad controller is created only when a preloaded text ad exists, and it is
            // handed that object directly. Its exceptions are printed and swallowed so the main
            // banner above is unaffected.
            if (allowTextAdFromAdServer && hasValidPreLoadedTextAd()) {
                if (_LRECBannerControllerTextAd == null) {
                    // Only for Text-Ad
                    _LRECBannerControllerTextAd = new LRECBannerController(_LRECRootView3, fragAdPosKey, articleId, vcreateTime);
                    _LRECBannerControllerTextAd.setAllowTextAdOnly(true);
                    setLRECListener(_LRECBannerControllerTextAd);
                }
                try {
                    _LRECBannerControllerTextAd.onDataComplete(preLoadedTextAdObj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }
    }


    /**
     * A failure while marking the article read is only logged; the list still refreshes.
     */
    private void setDim() {
        if (getActivity() != null && mDbContentData != null) {
            String articleId = mDbContentData.getArticleId();

            try {
                mDbContentData.setRead(true);
                DimSet.setDim(articleId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (adapter != null) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Notifies row by row rather than for the whole adapter, so the emoji and earn-points rows are
     * never rebound.
     */
    private void notifyDataSetChanged() {
        if (getActivity() != null && adapter != null && mItems != null) {
            for (int i = 0; i < mItems.size(); i++) {
                // Skip the emoji and club earn-points items
                if (!(mItems.get(i) instanceof ContentEmoji) && !(mItems.get(i) instanceof ContentClubEarnPoints)) {
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Does nothing unless the page is visible. It first resets the container to white with zero
     * padding, then applies the final look 500 ms later. Fullscreen gives 10 px side padding and
     * the parsed colour; otherwise it uses 0 and white.
     */
    private void updateLeftRightPadding(boolean isFullscreen, String backgroundColor) {
        if (getActivity() == null) {
            return;
        }

        try {
            final View pContainer = getActivity().findViewById(R.id.pagerContainer);

            if (isVisibleToUser) {
                final int padding = isFullscreen ? 10 : 0;
                // An unparsable or null colour throws here, before anything changes. The outer
                // catch then leaves the container untouched.
                final int colorInt = isFullscreen ? Color.parseColor(backgroundColor) : Color.WHITE;

                pContainer.setBackgroundColor(Color.WHITE);
                pContainer.setPadding(0, 0, 0, 0);
                pContainer.invalidate();
                notifyDataSetChanged();

                pContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Visibility is checked again because the user may page away within the
                        // 500 ms delay.
                        if (isVisibleToUser) {
                            try {
                                pContainer.setPadding(padding, 0, padding, 0);
                                pContainer.setBackgroundColor(colorInt);
                                pContainer.invalidate();
                                notifyDataSetChanged();
                            } catch (Exception e) {
                            }

                        }
                    }
                }, 500);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful Facebook results are handled, and only request code 64209 reaches the
        // callback manager before the like count is refetched.
        if (resultCode == Activity.RESULT_OK &&
                FacebookSdk.isFacebookRequestCode(requestCode)) {

            if (requestCode == 64209) {
                if (callbackManager != null) {
                    callbackManager.onActivityResult(requestCode, resultCode, data);
                }
                updateFacebookLikeCount();

            }

        }
    }

    /**
     * The total is shown only when both the matched group and the counts exist; otherwise the
     * header gets 0 with the flag off.
     */
    private void updateEmojiTotalCount() {
        if (matchEmojiGroup != null && emojiCountObj != null) {
            int totalCount = getTotalEmojiCount(emojiCountObj);
            notifyContentHeaderfromEmoji(totalCount, true);
        } else {
            notifyContentHeaderfromEmoji(0, false);
        }
    }

    /**
     * Runs only when the config enables the like button and content is loaded. The "access_token="
     * prefix is stripped from the configured token before it is passed. A failure is only logged,
     * so the header keeps its previous count.
     */
    private void updateFacebookLikeCount() {

        if (BasicConfigIns.getConfig().getNewsConfig().isEnableFBlikeButton()) {

            if (newsContent == null) {
                return;
            }
            String baseURL = "https://graph.facebook.com/";
            String token = AppConstant.FacebookValues.FACEBOOK_TOKEN;
            String shareURL = getShareLink(newsContent);

            Retrofit retrofit = RetrofitManager.getRetrofit(baseURL);

            API_facebook facebookAPI = retrofit.create(API_facebook.class);

            Call<String> call = facebookAPI.getFacebookLikeCount(
                    shareURL,
                    token.replace("access_token=", ""),
                    App.getInstance().getTimeStamp());
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    CLog.d("facebook", "success code: " + response.code());
                    CLog.d("facebook", "success message: " + response.message());
                    handleLikeCountData(response.body());
                    call.cancel();
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    CLog.d("facebook", "fail message: " + t.getMessage());
                    CLog.d("facebook", "fail cause: " + t.getCause());
                }
            });
        }

    }

    /**
     * A null or empty body leaves every header untouched. A parse failure or a missing share block
     * shows "0". Every ContentHeader row in the list is updated.
     */
    private void handleLikeCountData(String body) {
        String likeCount = "0";

        if (body != null && body.length() > 0) {
            try {
                FacebookLikeData facebookLikeData = new Gson().fromJson(body, FacebookLikeData.class);

                if (facebookLikeData.getShare() != null) {
                    likeCount = facebookLikeData.getShare().getShare_count();
                }
            } catch (Exception e) {
            }

            if (adapter != null && mItems != null) {
                for (int i = 0; i < mItems.size(); i++) {
                    if (mItems.get(i) instanceof ContentHeader) {
                        ContentHeader data = (ContentHeader) mItems.get(i);
                        data.setLikecount(likeCount);
                        adapter.notifyItemChanged(i);
                    }
                }
            }
        }

    }


    private void goBackIfVisible() {
        if (isVisibleToUser) {
            if (getActivity() instanceof ContentPageActivity) {
                ((ContentPageActivity) getActivity()).contentIsDeleted();
            }
        }
    }

    private void showDeletedMsg() {
        if (getActivity() != null && getActivity() instanceof ContentPageActivity && getView() != null && isVisibleToUser) {
            getView().findViewById(R.id.loDelete).setVisibility(View.VISIBLE);
            rList.setVisibility(View.GONE);
            setRefreshing(false);
            showBottomBar(false);

            TextView tvDeleteMsg = (TextView) getView().findViewById(R.id.tvDeleteMsg);
            // The stored text size less one, e.g. the default 22 gives 21 sp.
            tvDeleteMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, PrefManager_commit.getInt("TextSize", 22) - 1);
            tvDeleteMsg.setText(App.getInstance().translate(getString(R.string.news_content_deleted)));

        }
    }

    private void showBottomBar(boolean isShown) {
        if (getActivity() != null) {
            if (getActivity() instanceof ContentPageActivity) {
                ((ContentPageActivity) getActivity()).showBottomBar(isShown);
            }
        }
    }

    /**
     * Missing menu data counts as an empty section, so only a case-insensitive "MarkSix" section
     * or missing content hides related news.
     */
    private boolean shouldShowRelatedNews() {
        String menuSection = getMenuData() == null ? "" : getMenuData().frag_section;
        return newsContent != null &&
                !(menuSection.equalsIgnoreCase("MarkSix"));
    }

    private boolean shouldShowHitCountList() {
        if (newsContent != null) {
            String menuSubSection = getMenuData() == null ? "" : getMenuData().frag_subsection;
            String menuSection = getMenuData() == null ? "" : getMenuData().frag_section;

            // Commas are removed first, so "4,411" matches 4411. String.matches needs the whole
            // string to match, so a section that joins several codes is not excluded.
            String section = newsContent.getSection().replace(",", "");
            if (!section.matches("(?i)(" +
                    "832" +
                    "|4411|5411" +
                    "|1002" +
                    "|942" +
                    "|5011" +
                    "|4011" +
                    "|17011" +
                    ")") && !menuSubSection.equalsIgnoreCase("footballclub") &&
                    !menuSection.equalsIgnoreCase("MarkSix")
            ) {
                return true;
            }
        }
        return false;
    }

    private void updatePushTitleBarSection(String fragSection, String fragSubsection) {

        // These two arrays are parallel: entry i of one maps to label i of the other. Both must
        // stay at the loop's length of 10.
        String[] normalSectionArray = {
                "loc",
                "ent",
                "fin",
                "com",
                "horse",
                "football",
                "spt",
                "lfs",
                "wea",
                "int"
        };


        String[] encSectionArray = {
                "新聞",
                "東網巨星",
                "產經",
                "評論",
                "馬經",
                "波經",
                "體育",
                "生活",
                "交通/天氣",
                "國際"};

        Map<String, String> encRegionMap = new HashMap<String, String>() {
            {
                put("bkn", "港澳");
                put("bknhk", "港澳");
                put("bkncn", "大陸");
                put("bkntw", "台灣");
                put("bknint", "國際");
            }
        };
        for (int i = 0; i < 10; i++) {
            if (normalSectionArray[i].equalsIgnoreCase(fragSection)) {
                // For "loc" and "com", a known subsection key prefixes the region label. When no
                // section matches, pushActionTitle keeps its old value.
                pushActionTitle = (fragSection.equalsIgnoreCase("loc") || fragSection.equalsIgnoreCase("com")) && encRegionMap.containsKey(fragSubsection) ? encRegionMap.get(fragSubsection) + encSectionArray[i] : encSectionArray[i];
                break;
            }
        }
    }


    //---------------------------------
    //--------- Related News ----------
    //---------------------------------
    @Override
    public void setRelatedNewsList() {
        // Hit-count rows are removed first, so related rows and hit-count rows never coexist.
        // Needs mItems, newsContent and relatedList to be non-null.
        Items tmpItems = new Items();

        for (int j = 0; j < mItems.size(); j++) {
            if (mItems.get(j) instanceof ContentHitCount) {
                tmpItems.add(mItems.get(j));
            }
        }

        mItems.removeAll(tmpItems);

        String section = newsContent.getSection().replace(",", "");

        //------ Scale down the count ------
        List<RelatedArticle> tmpRelatedList = new ArrayList<>();
        // The current article is skipped before it can use a slot. With a limit of 5 and 7 related
        // articles that include the current one, the first 5 others are kept.
        for (RelatedArticle relatedArticle : relatedList) {
            if (tmpRelatedList.size() < this.eventCountLimit &&
                    !relatedArticle.getArticleId().equalsIgnoreCase(newsContent.getArticleId())
                    )
                tmpRelatedList.add(relatedArticle);
        }

        for (final RelatedArticle relatedArticle : tmpRelatedList) {
            if (!relatedArticle.getArticleId().equalsIgnoreCase(newsContent.getArticleId()))
                mItems.add(new RelatedNewsNormalText(section, relatedArticle, hotEventName, (top10List != null && top10List.size() > 0)));
        }

        notifyDataSetChanged();

    }

    /**
     * Related rows are removed first. A null or empty hit-count list only performs that removal.
     */
    @Override
    public void setHitCountList() {
        Items tmpItems = new Items();
        for (int j = 0; j < mItems.size(); j++) {
            if (mItems.get(j) instanceof RelatedNewsNormalText) {
                tmpItems.add(mItems.get(j));
            }
        }

        mItems.removeAll(tmpItems);

        String section = newsContent.getSection().replace(",", "");

        if (this.hitCountList != null && this.hitCountList.size() > 0) {
            for (final RelatedArticle theContent : this.hitCountList) {
                mItems.add(new ContentHitCount(theContent, section));
            }
        }
        notifyDataSetChanged();

    }


    //------------------------------------------------
    //---------------- The Club Section --------------
    //------------------------------------------------
    @Override
    public void clubEarnPointsOnClick() {
        CLog.d("the_club", "clubEarnPointsOnClick() articleId: " + (newsContent != null ? newsContent.getArticleId() : "newsContent is null"));

        final Activity act = getActivity();
        if (act == null) {
            return;
        }


        // The login status arrives through a callback; a logged-out user is sent to login instead.
        ClubHelper.loggedIn(new ClubHelper.LoginStatusCallback() {
            @Override
            public void loggedIn(boolean loggedIn) {
                if (loggedIn) {

                    // The decrypted configured campaign is the default, and a non-empty campaign
                    // id on the article overrides it.
                    String campaignIdStr = EncUtil.decryptDesUrl(BasicConfigIns.getConfig().getNewsConfig().getTheClubArticleCampaignId_v2(), getString(R.string.lkenc));
                    if (newsContent != null && newsContent.getCampaignId() != null && !newsContent.getCampaignId().isEmpty()) {
                        campaignIdStr = newsContent.getCampaignId();
                    }


                    // A set club article path selects the specific-news analytics event; otherwise
                    // the general news event is logged.
                    if (theClubArticlePath != null && !theClubArticlePath.isEmpty()) {
                        GaHandler.gaLogWithScreenName(getActivity(), "Reward Campaign Specificnews", "/reward/campaign/specificnews", "賞您睇_賺分任務_閱讀指定新聞_內文", "閱讀指定新聞", "Finish loading", newsContent.getArticleId(), newsContent.getTitle());
                    } else {
                        GaHandler.gaLogWithScreenName(getActivity(), "Reward Campaign News", "/reward/campaign/news", "賞您睇_賺分任務_睇即時新聞_內文", "睇即時新聞", "Finish loading", newsContent.getArticleId(), newsContent.getTitle());
                    }


                    ClubHelper.v2_dailyClick(campaignIdStr, new ClubHelper.Callback() {
                        @Override
                        public void onSuccess(String s) {

                            CLog.d("the_club", "clubEarnPointsOnClick() onSuccess(.) s: " + s);
                            PrefManager_commit.getString("the-club-campaign-article-key", "");
                            String defaultCampaignId = EncUtil.decryptDesUrl(BasicConfigIns.getConfig().getNewsConfig().getTheClubArticleCampaignId_v2(), getString(R.string.lkenc));

                            // The record key is "campaign|article", e.g. "c1|a9", using the
                            // article's campaign when it has one.
                            String theIdentifyId = defaultCampaignId + "|" + newsContent.getArticleId();
                            if (newsContent.getCampaignId() != null && !newsContent.getCampaignId().isEmpty()) {
                                theIdentifyId = newsContent.getCampaignId() + "|" + newsContent.getArticleId();
                            }

                            ClubHelper.saveCampaignArticleRecord(theIdentifyId);

                            String matchedCampaignId = defaultCampaignId;
                            if (newsContent != null && newsContent.getCampaignId() != null && !newsContent.getCampaignId().isEmpty()) {
                                matchedCampaignId = newsContent.getCampaignId();
                            }


                            // Update button status.
                            clubEarnPointsProvider.updateEarnPointsStatus(1);

                            // The coin alert appears only for an article-specific campaign; the
                            // default campaign just updates the button. A non-positive count shows
                            // 0, and the two messages differ only by a trailing period.
                            if (!defaultCampaignId.equalsIgnoreCase(matchedCampaignId)) {
                                int percentage = s != null && Integer.parseInt(s) > 0 ? Integer.parseInt(s) : 0;
                                if (percentage > 1) {
                                    ClubHelper.alert(act, "", String.format("恭喜你已獲取 %d Coins.", percentage));
                                } else {
                                    ClubHelper.alert(act, "", String.format("恭喜你已獲取 %d Coins", percentage));
                                }

                            }

                        }

                        @Override
                        public void onError(MSCodeItem msCodeItem) {
                            CLog.d("the_club", "clubEarnPointsOnClick() onError(.)");

                            if (msCodeItem != null) {
                                // These two codes switch the button to status 2 without an alert.
                                // Other codes show the server's title and message, and a null item
                                // shows the generic alert.
                                if (msCodeItem.getCode().equalsIgnoreCase("M0405") || msCodeItem.getCode().equalsIgnoreCase("M0417")) {
                                    clubEarnPointsProvider.updateEarnPointsStatus(2);
                                } else {
                                    ClubHelper.alert(act, msCodeItem.getTitle(), msCodeItem.getMessage());
                                }

                            } else {
                                ClubHelper.alert(act, act.getString(R.string.alert_def_code_response_title), act.getString(R.string.alert_def_code_response_message));
                            }

                        }

                    });

                } else {
                    goToLogin();
                }
            }
        });

    }
}
