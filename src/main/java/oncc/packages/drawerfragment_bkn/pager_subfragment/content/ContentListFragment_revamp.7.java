package oncc.packages.drawerfragment_bkn.pager_subfragment.content;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;
import oncc.packages.EmojiDataDao;
import oncc.packages.R;
import oncc.packages.RelatedArticleDao;
import oncc.packages.common.LongWaitManager;
import oncc.packages.common.NightModeFragmentManager;
import oncc.packages.common.SectionCodeMap;
import oncc.packages.common.StringManager;
import oncc.packages.common.ThemeManager;
import oncc.packages.core.App;
import oncc.packages.core.DaoHelper;
import oncc.packages.core.NightMode;
import oncc.packages.custom_view.CusToolbar;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.custom_view.adController.taboola.ContentTaboolaNewViewProvider;
import oncc.packages.custom_view.adController.transpage.TranspageObserver;
import oncc.packages.drawerfragment_bkn.pager_subfragment.DomainListener;
import oncc.packages.drawerfragment_bkn.theClub.ContentClubEarnPointsProvider;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.instance.AddOnMenuConfigIns;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.instance.TopMenuConfigIns;
import oncc.packages.jsondata.commlist.AuthorData;
import oncc.packages.jsondata.config.IpConfig;
import oncc.packages.jsondata.content.ContentData;
import oncc.packages.jsondata.content.EmojiData;
import oncc.packages.jsondata.content.bkn_EmojiCount;
import oncc.packages.jsondata.emojiArticle.EmojiTop;
import oncc.packages.jsondata.newsrelated.RelatedArticle;
import oncc.packages.retrofit_api.API_Content;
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

import org.json.JSONObject;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Article content screen. It fills a multi-type list and acts as the click and callback target for
 * its row providers, night mode and the menu.
 */
public class ContentListFragment_revamp extends BaseContentListFragment implements RelatedNewsNormalViewProvider.RelatedNewsItemClickInterface,
        TopTenNewsNormalProvider.TopTenNewsItemClickInterface,
        TopTenCommNewsProvider.TopTenCommItemClickInterface,
        ContentHeaderViewProvider2.OnNightClickListener,
        ContentEmojiViewProvider.OnEmojiItemClickInterface,
        NightModeFragmentManager.NightModeFragmentInterface,
        ContentHitCountProvider.ItemClickListener,
        ContentHitCountBtnViewProvider.HitCountBtnListener,
        ContentClubEarnPointsProvider.OnClickListener,
        ContentKeywordViewProvider.OnClickListener,
        ContentTaboolaNewViewProvider.TaboolaClickListener,
        TranspageObserver, ContentMenuDataInterface {

    private String argSectionCode;
    private String dbSectionCode;
    public String intentOverrideGAScreenName;
    public String intentOverrideUrchinContent;
    public String intentOverrideUrchinTag;
    private String titleBar_section;
    private boolean isDataComplete = false;
    private RecyclerView rList = null;
    private MultiTypeAdapter adapter = null;
    private LongWaitManager lwManager = null;
    private Items mItems = null;
    private String mSubsection = "";
    private String topMenuType = "";
    private String pageIdForZone = "";
    private ContentData newsContent = null;
    /**
     * Guards the one-time insertion of emoji article rows into mItems.
     */
    boolean isInsertEmoji;

    /**
     * Does nothing once the fragment has no activity or view. isDataComplete must be set before
     * onDataReadAndFocus, or that call returns without doing anything.
     */
    private void onDataComplete() {

        if (getActivity() != null && getView() != null) {
            isDataComplete = true;
            // The long-wait timer is stopped before the list is shown, so it cannot fire after the
            // data has arrived.
            lwManager.stopTimer();//destroy timer
            adapter.setItems(mItems);
            notifyDataSetChanged();
            onDataReadAndFocus();
            setRefreshing(false);
        }
    }

    /**
     * data update once the page is visible and its data is complete
     */
    private void onDataReadAndFocus() {
        // Visibility and complete data are both required. Any call made while either is false is a
        // no-op.
        if (isVisibleToUser && isDataComplete) {
            articleReadLog();
            setDim();
            setNightModeBackGround();
            setBottomStatus(); //收藏, 下一則
            updateFacebookLikeCount();//FB讚好
            setContentHeaderViewCount();//瀏覽數
            updateEmojiTotalCount();//update emoji individual count

            loadEmojiBanner();
            loadLrecBanner();
            clubEarnPointsTimerStart();

            // Autoplay runs only if a video row created the provider.
            if (contentVideoViewProvider != null) {
                contentVideoViewProvider.toAutoPlayVideo();
            }

        }
    }

    //call refreshCallBack() to log the article read
    private void articleReadLog() {

        refreshCallBack();
    }

    private ThemeManager getThemeManager() {
        // A new HK theme manager is built on every call, with the flag off.
        return new ThemeManager(ThemeManager.Theme.HK, false);
    }

    //OnNightClickListener
    @Override
    public void OnNightButtonClick() {
        // This toggles the stored value. A missing key reads as "notNight", so the first tap turns
        // night mode on. Any other stored value leaves the preference as it is and turns night
        // mode off.
        boolean nightModeIsOn = false;
        SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        String nightMode = sharedPreferences.getString("nightMode", "notNight");

        if (nightMode.equalsIgnoreCase("notNight")) {
            editor.putString("nightMode", "isNight");
            nightModeIsOn = true;
        } else if (nightMode.equalsIgnoreCase("isNight")) {
            editor.putString("nightMode", "notNight");
            nightModeIsOn = false;
        }
        editor.apply();

        // The in-memory state is set before updateAll, so the fragments that get refreshed read
        // the new mode. apply() writes to disk asynchronously.
        NightMode.get_ins().setNightMode(nightModeIsOn);
        NightModeFragmentManager.getInstance().updateAll();

    }


    /**
     * Every getter returns "" when there is no activity or intent. With or without an
     * overrideNation extra, it returns the HK domain from the current IpConfig.
     */
    private DomainListener getDomainListener() {
        return new DomainListener() {
            @Override
            public String getListDomain() {
                if (getActivity() == null || getActivity().getIntent() == null)
                    return "";
                String overrideNation = getActivity().getIntent().getStringExtra("overrideNation");

                IpConfig ipConfig = IpConfigIns.getConfig();
                if (overrideNation != null && !overrideNation.isEmpty()) {
                    //you can manually override the domain here.
                    return ipConfig.getHkListDomain();
                }
                return ipConfig.getHkListDomain();
            }

            @Override
            public String getContentDomain() {
                if (getActivity() == null || getActivity().getIntent() == null)
                    return "";
                String overrideNation = getActivity().getIntent().getStringExtra("overrideNation");

                IpConfig ipConfig = IpConfigIns.getConfig();
                if (overrideNation != null && !overrideNation.isEmpty()) {
                    //you can manually override the domain here.
                    return ipConfig.getHkContentDomain();
                }
                return ipConfig.getHkContentDomain();
            }

            @Override
            public String getImageDomain() {
                if (getActivity() == null || getActivity().getIntent() == null)
                    return "";
                String overrideNation = getActivity().getIntent().getStringExtra("overrideNation");

                IpConfig ipConfig = IpConfigIns.getConfig();
                if (overrideNation != null && !overrideNation.isEmpty()) {
                    //you can manually override the domain here.
                    return ipConfig.getHkPhotoDomain();
                }

                return ipConfig.getHkPhotoDomain();
            }

            @Override
            public String getHitCountDomain() {
                if (getActivity() == null || getActivity().getIntent() == null)
                    return "";

                String overrideNation = getActivity().getIntent().getStringExtra("overrideNation");

                IpConfig ipConfig = IpConfigIns.getConfig();

                if (overrideNation != null && !overrideNation.isEmpty()) {
                    //you can manually override the domain here.
                    return ipConfig.getHkHitcountFaceDomain();
                }

                return ipConfig.getHkHitcountFaceDomain();
            }

            @Override
            public String getVideoDomain() {
                if (getActivity() == null || getActivity().getIntent() == null)
                    return "";
                String overrideNation = getActivity().getIntent().getStringExtra("overrideNation");

                IpConfig ipConfig = IpConfigIns.getConfig();
                if (overrideNation != null && !overrideNation.isEmpty()) {
                    //you can manually override the domain here.
                    return ipConfig.getHkVideoDomain();
                }
                return ipConfig.getHkVideoDomain();
            }

            @Override
            public String getVideoThumbnailDomain() {
                if (getActivity() == null || getActivity().getIntent() == null)
                    return "";
                String overrideNation = getActivity().getIntent().getStringExtra("overrideNation");

                IpConfig ipConfig = IpConfigIns.getConfig();

                if (overrideNation != null && !overrideNation.isEmpty()) {
                    //you can manually override the domain here.
                    return ipConfig.getHkVideoThumbnailDomain();
                }

                return ipConfig.getHkVideoThumbnailDomain();
            }

            @Override
            public String getEmojiCountDomain() {
                if (getActivity() == null || getActivity().getIntent() == null)
                    return "";
                String overrideNation = getActivity().getIntent().getStringExtra("overrideNation");

                IpConfig ipConfig = IpConfigIns.getConfig();
                if (overrideNation != null && !overrideNation.isEmpty()) {
                    //you can manually override the domain here.
                    return ipConfig.getHkEmojiCountDomain();
                }
                return ipConfig.getHkEmojiCountDomain();
            }

            @Override
            public String getEmojiPhotoDomain() {
                if (getActivity() == null || getActivity().getIntent() == null)
                    return "";
                String overrideNation = getActivity().getIntent().getStringExtra("overrideNation");

                IpConfig ipConfig = IpConfigIns.getConfig();
                if (overrideNation != null && !overrideNation.isEmpty()) {
                    //you can manually override the domain here.
                    return ipConfig.getHkEmojiPhotoDomain();
                }
                return ipConfig.getHkEmojiPhotoDomain();
            }

            @Override
            public String getArticleVideoDomain() {
                if (getActivity() == null || getActivity().getIntent() == null)
                    return "";
                String overrideNation = getActivity().getIntent().getStringExtra("overrideNation");

                IpConfig ipConfig = IpConfigIns.getConfig();
                if (overrideNation != null && !overrideNation.isEmpty()) {
                    //you can manually override the domain here.
                    return ipConfig.getHkArticleVideoDomain();
                }
                return ipConfig.getHkArticleVideoDomain();
            }

            @Override
            public String getArticle360Domain() {
                if (getActivity() == null || getActivity().getIntent() == null)
                    return "";
                String overrideNation = getActivity().getIntent().getStringExtra("overrideNation");

                IpConfig ipConfig = IpConfigIns.getConfig();
                if (overrideNation != null && !overrideNation.isEmpty()) {
                    //you can manually override the domain here.
                    return ipConfig.getHkArticle360Domain();
                }
                return ipConfig.getHkArticle360Domain();
            }

            @Override
            public String getArticle360PhotoOrLandingDomain() {
                if (getActivity() == null || getActivity().getIntent() == null)
                    return "";
                String overrideNation = getActivity().getIntent().getStringExtra("overrideNation");

                IpConfig ipConfig = IpConfigIns.getConfig();
                if (overrideNation != null && !overrideNation.isEmpty()) {
                    //you can manually override the domain here.
                    return ipConfig.getHkArticle360PhotoOrLandingDomain();
                }
                return ipConfig.getHkArticle360PhotoOrLandingDomain();
            }

            @Override
            public String GetPushContentDomain() {
                if (getActivity() == null || getActivity().getIntent() == null)
                    return "";
                String overrideNation = getActivity().getIntent().getStringExtra("overrideNation");

                IpConfig ipConfig = IpConfigIns.getConfig();
                if (overrideNation != null && !overrideNation.isEmpty()) {
                    //you can manually override the domain here.
                    return ipConfig.getHkPushContentDomain();
                }
                return ipConfig.getHkPushContentDomain();
            }
        };
    }

    private void setRefreshing(boolean status) {
        try {
            if (getView() != null) {
                // If the view has no progressBlock, the resulting exception is only logged.
                View progressBlock = getView().findViewById(R.id.progressBlock);
                progressBlock.setVisibility(status ? View.VISIBLE : View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" unless the section is exactly 4411 or 5411. When several config authors match
     * case-insensitively, the last one wins, giving "ctName,iconPath".
     */
    private String getAuthorThumbnailFromConfig(String section, String authorName) {
        String authorJSONString = "";

        String[] sectionCtName = SectionCodeMap.getCtNamePair(section).split(",");
        ArrayList<AuthorData> authorDatFromConfig = App.getInstance().getAuthorDatafromConfig();

        if (section.matches("(4411|5411)")) {
            for (int i = 0; i < authorDatFromConfig.size(); i++) {
                if (authorName.equalsIgnoreCase(authorDatFromConfig.get(i).getName())) {
                    //相片div, 唔要 '新聞' 2字
                    authorJSONString = sectionCtName[0] + "," + authorDatFromConfig.get(i).getIconPath();
                }
            }
        }

        return authorJSONString;
    }

    private String getShareLink(ContentData contentData) {

        if (contentData != null) {
            // Commas are stripped before the lookup. For example, ct name "news" and link
            // "/123.html" give "<share domain>news/bkn/123.html".
            String section = contentData.getSection().replace(",", "");
            String link = contentData.getLink();
            String[] sectionCtName = SectionCodeMap.getCtNamePair(section).split(",");

            return IpConfigIns.getConfig().getHkShareLinkLandingDomain() +
                    sectionCtName[0] + "/bkn" + link;
        }

        return "";
    }

    boolean isOverrideUrchin = false;
    /**
     * The overrides apply only when all three intent values are non-empty. A partial set is
     * ignored entirely.
     */
    void setOverrideMenuValue(TopMenu.MenuItemData menuItemData) {
        if (menuItemData != null
                && !TextUtils.isEmpty(this.intentOverrideGAScreenName)
                && !TextUtils.isEmpty(this.intentOverrideUrchinTag)
                && !TextUtils.isEmpty(this.intentOverrideUrchinContent)) {
            isOverrideUrchin = true;

            menuItemData.setGAScreenName(this.intentOverrideGAScreenName);
            menuItemData.setUrchinTag(this.intentOverrideUrchinTag);
            menuItemData.setUrchinContent(this.intentOverrideUrchinContent);
        }
    }

    private TopMenu.MenuItemData menuItemData;
    @Override
    public TopMenu.MenuItemData getMenuData() {
        if (getArguments() == null) {
            return null;
        }

        //build the menu data once and reuse it
        if (menuItemData == null) {
            menuItemData = getMenuDataOld();
            //apply the intent overrides
            setOverrideMenuValue(menuItemData);
        }

        return menuItemData;
    }

    /**
     * Builds the menu item from the arguments, the menu config and, when loaded, the article. Any
     * exception yields null.
     */
    public TopMenu.MenuItemData getMenuDataOld() {
        if (getArguments() == null) {
            return null;
        }

        try {
            boolean addOnMenu = getArguments().getBoolean("isAddOnMenu", false);
            //return addOn menu page
            if (addOnMenu) {
                String menukey = getArguments().getString("menuKey", "BknHkT");
                String subsection = getArguments().getString("section");
                JSONObject topmenuConfig = TopMenuConfigIns.getConfig().optJSONObject(menukey);
                TopMenu topMenu_BknTHk = new TopMenu(getActivity());
                topMenu_BknTHk.setData(topmenuConfig, true, true, false, AddOnMenuConfigIns.getConfig().optJSONObject(subsection));
                //返回六合彩頁面
                if (AppUtils.nullToEmpty(subsection).equals("MarkSix")) {
                    return topMenu_BknTHk.getMenuItemAddOnByFragName("六合彩新聞");
                }
                if (newsContent != null) {
                    return topMenu_BknTHk.getMenuItemAddOn(topMenu_BknTHk.findPageBySection(newsContent.getSection()));
                }
                return topMenu_BknTHk.getMenuItemData(topMenu_BknTHk.findPageBySection("822"), topMenuType);
            }
            //produce general >> parent or child page
            else {
                JSONObject jsonObject = TopMenuConfigIns.getConfig();
                String requestFrag_topmenuName = getArguments().getString("menuKey", "BknHkT");
                JSONObject topmenuConfig = jsonObject.optJSONObject(requestFrag_topmenuName);

                TopMenu topMenu_BknTHk = new TopMenu(getActivity());
                topMenu_BknTHk.setData(topmenuConfig, true, true, true);

                //resolve the top menu type from the article section
                if (topMenuType == null || topMenuType.isEmpty()) {
                    if (newsContent != null && !TextUtils.isEmpty(newsContent.getSection())) {
                        topMenuType = topMenu_BknTHk.getMenuTypeBySectionCode(newsContent.getSection());
                    }
                }

                //highest_hitcount, hitcount => 人氣
                if (argSectionCode.equalsIgnoreCase("highest_hitcount") || argSectionCode.equalsIgnoreCase("hitcount")) {
                    String section = argSectionCode;
                    return topMenu_BknTHk.getMenuItemData(topMenu_BknTHk.findPageBySection(section), topMenuType);
                } else if ("PushList_hk_ForZone".equalsIgnoreCase(requestFrag_topmenuName)) {
                    //推送
                    return topMenu_BknTHk.getMenuItemData(topMenu_BknTHk.findPageBySection(argSectionCode), topMenuType);
                }
                else if (!"FunStar_hk_ForZone".equalsIgnoreCase(requestFrag_topmenuName)
                        && newsContent != null
                        && ("862".equalsIgnoreCase(newsContent.getSection()) ||
                        "982".equalsIgnoreCase(newsContent.getSection()))) {
                    //handle star list with webtoon label
                    JSONObject topMenuConfigStar = jsonObject.optJSONObject("FunStar_hk_ForZone");
                    if ("ent".equalsIgnoreCase(newsContent.getDivType())) {
                        //handle 娛樂
                        topMenu_BknTHk.setData(topMenuConfigStar, true, true, true);
                        int page = 4;
                        return topMenu_BknTHk.getMenuItemData(page, null);
                    } else if ("life".equalsIgnoreCase(newsContent.getDivType())) {
                        //handle 生活
                        topMenu_BknTHk.setData(topMenuConfigStar, true, true, true);
                        int page = 5;
                        return topMenu_BknTHk.getMenuItemData(page, null);
                    }
                }

                if ("FunStar_hk_ForZone".equalsIgnoreCase(requestFrag_topmenuName)) {
                    // pageIdForZone defaults to "". Integer.valueOf then throws
                    // NumberFormatException, which the catch turns into a null menu.
                    return topMenu_BknTHk.getMenuItemData(Integer.valueOf(pageIdForZone).intValue());
                } else if (newsContent != null) {
                    // mSubsection only matters for section "882". It defaults to "", not null, so
                    // the first test is true unless something sets it to null.
                    if (mSubsection != null && newsContent.getSection().equalsIgnoreCase("882")) {
                        return topMenu_BknTHk.getMenuItemData(topMenu_BknTHk.findPageBySectionCodeAndSubSection(newsContent.getSection(), mSubsection), topMenuType);
                    } else {
                        return topMenu_BknTHk.getMenuItemData(topMenu_BknTHk.findPageBySection(newsContent.getSection()), topMenuType);
                    }
                } else {
                    return topMenu_BknTHk.getMenuItemData(topMenu_BknTHk.findPageBySection("822"), topMenuType);
                }
            }
        } catch (Exception e) {
            return null;
        }

    }

    private void updateToolbar() {
        try {
            if (getActivity() != null) {
                // If the toolbar is absent, the resulting exception is only logged.
                CusToolbar toolbar = getActivity().findViewById(R.id.custoolbar);
                if (getActivity() != null) {
                    toolbar.select(titleBar_section, true); //update toolbar
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //update GREY bg
    @Override
    public void setNightModeBackGround() {
        // The article's own section, with commas removed, takes precedence over dbSectionCode.
        // Nothing changes while rList, adapter or section is null.
        String section = dbSectionCode == null ? null : dbSectionCode;
        if (newsContent != null) {
            if (newsContent.getSection() != null)
                section = newsContent.getSection().replace(",", "");
        }
        if (rList != null && section != null && adapter != null) {
            if (NightMode.get_ins().getNightMode()) {
                // This is a full-string match. Black is used only in night mode and only for these
                // three sections; every other case is white.
                if (section.matches("(832|4411|5411)")) {
                    rList.setBackgroundColor(Color.BLACK);
                } else {
                    rList.setBackgroundColor(Color.WHITE);
                }
            } else {
                rList.setBackgroundColor(Color.WHITE);
            }
            notifyDataSetChanged();
        }
    }

    ///////////////////////////// Related Articles ///////////////////////////

    private void saveArticleToDb(String eventId, List<RelatedArticle> articles) {
        try {
            //delete the news
            if (DaoHelper.getDaoSession().getRelatedArticleDao().queryBuilder()
                    .where(RelatedArticleDao.Properties.Eventid.eq(eventId))
                    .count() > 0) {
                List<RelatedArticle> articleFromDB = DaoHelper.getDaoSession().getRelatedArticleDao().queryBuilder()
                        .where(RelatedArticleDao.Properties.Eventid.eq(eventId)).list();
                DaoHelper.getDaoSession().getRelatedArticleDao().deleteInTx(articleFromDB);
            }

            //add to database
            DaoHelper.getDaoSession().getRelatedArticleDao().insertOrReplaceInTx(articles);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /////////////////////////// Emoji /////////////////////////////

    int getEmojiIndex() {
        if (mItems == null) {
            return -1;
        }
        for (int i = 0; i < mItems.size(); i++) {
            // The first ContentEmoji wins. The method returns -1 when mItems is null or holds no
            // emoji row.
            boolean isEmojiSource = mItems.get(i) != null && mItems.get(i) instanceof ContentEmoji;
            if (isEmojiSource) {
                return i;
            }
        }
        return -1;
    }

    private EmojiTop emojiTop;
    void insertEmojiArticle() {
        // Inserts the emoji article rows once, directly after the first ContentEmoji row. It needs
        // loaded items, an adapter, the feature enabled and a non-empty source list.
        if (isInsertEmoji || !AppUtils.isValidList(mItems) || adapter == null
                || !isEnableEmojiArticle() || !AppUtils.isValidList(getEmojiDataSource())) {
            return;
        }

        int emojiIndex = getEmojiIndex();
        int addIndex = emojiIndex + 1;

        // emojiIndex is -1 when no emoji row exists. addIndex may equal mItems.size(), because
        // addAll accepts the end position.
        if (emojiIndex < 0 || emojiIndex > mItems.size()
                || addIndex < 0 || addIndex > mItems.size()) {
            return;
        }

        // The ad fetch starts before the insertion is attempted, and it still runs if the
        // insertion below fails.
        fetchEmojiAd();

        try {
            // The flag is set before the insertion, so an exception below still blocks any later
            // attempt for this fragment.
            isInsertEmoji = true;
            ContentEmoji contentEmoji = (ContentEmoji) mItems.get(emojiIndex);

            // If emojiTop is null this throws, and the exception is swallowed. No rows are
            // inserted, but isInsertEmoji stays true.
            this.emojiTop.setX(contentEmoji.getArrowX());
            this.mItems.addAll(addIndex, getEmojiDataSource());
            // getEmojiDataSource() is called again here. The range notified matches the inserted
            // rows only while it returns a list of the same size.
            adapter.notifyItemRangeInserted(addIndex, getEmojiDataSource().size());
        } catch (Exception ex) {
            //ignore it.
        }
    }

    @Override
    public void onEmojiItemClick(ContentEmojiViewProvider provider, View holder, EmojiData emoji, bkn_EmojiCount oldEmojiData) {
        try {
            //update emoji count by single item
            updateEmojiStorage(emoji);
            submitEmojiClick(emoji, oldEmojiData);

            // Runs after every click, but insertEmojiArticle returns early once isInsertEmoji is
            // set.
            insertEmojiArticle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void submitEmojiClick(EmojiData emoji, bkn_EmojiCount emojiCount) {
        notifyContentHeaderfromEmoji(getTotalEmojiCount(emojiCount), true);

        final String articleId = emoji.getArticleId();
        final String emoji_id = emoji.getEmojiId();
        final String currentTimeStamp = App.getInstance().getTimeStamp();
        // This is fire-and-forget on the io scheduler. No result or error is read back, and the
        // header was already updated above.
        RetrofitManager.getRetrofit(getDomainListener().getHitCountDomain())
                .create(API_Content.class)
                .sendToServer(articleId, emoji_id, currentTimeStamp)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();

    }

    /**
     * Keeps the stored emoji rows near 1000. At 1000 or more rows only the single row with the
     * smallest Id is removed per click. Replacing an existing row can therefore leave 999.
     */
    private void updateEmojiStorage(EmojiData emoji) {
        //will store max 1000 emoji count data
        //remove earliest emoji count

        List<EmojiData> emojiList = DaoHelper.getDaoSession().getEmojiDataDao().queryBuilder()
                .orderAsc(EmojiDataDao.Properties.Id).list();
        if (emojiList != null && emojiList.size() >= 1000) {
            EmojiData[] articleToRemove = new EmojiData[1];
            articleToRemove[0] = emojiList.get(0);
            DaoHelper.getDaoSession().getEmojiDataDao().deleteInTx(articleToRemove);
        }

        //add specific emoji count by 1;
        try {
            // The stored count is a string. For example, "7" becomes "8" before the row is written
            // back by its key.
            String newEmojiCount = String.valueOf(StringManager.optInt(emoji.getCount()) + 1);
            emoji.setCount(newEmojiCount);

            DaoHelper.getDaoSession().getEmojiDataDao().insertOrReplaceInTx(emoji);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
