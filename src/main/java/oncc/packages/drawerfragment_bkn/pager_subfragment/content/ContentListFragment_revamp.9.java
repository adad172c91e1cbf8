package oncc.packages.drawerfragment_bkn.pager_subfragment.content;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.google.gson.Gson;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import me.drakeet.multitype.MultiTypeAdapter;

import oncc.packages.CollectionDataDao;
import oncc.packages.R;
import oncc.packages.RelatedArticleDao;
import oncc.packages.common.CusToastManager;
import oncc.packages.common.FontSizeManager;
import oncc.packages.common.NightModeFragmentManager;
import oncc.packages.common.SectionCodeMap;
import oncc.packages.core.App;
import oncc.packages.core.DaoHelper;
import oncc.packages.core.DownLoadSuffixText;
import oncc.packages.core.GlideLoader;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.custom_view.adController.banner.BannerController;
import oncc.packages.custom_view.adController.emoji_banner.EmojiBannerController;
import oncc.packages.custom_view.adController.taboola.ContentTaboolaNewViewProvider;
import oncc.packages.custom_view.adController.transpage.TranspageObserver;
import oncc.packages.drawerfragment_bkn.theClub.ContentClubEarnPointsProvider;
import oncc.packages.drawerfragment_collection.CollectionDbRecovery;
import oncc.packages.google_analytics.WebLog;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.jsondata.collection.CollectionData;
import oncc.packages.jsondata.config.basic_config.PubCodeMap;
import oncc.packages.jsondata.content.ContentData;
import oncc.packages.jsondata.content.EmojiGroup;
import oncc.packages.jsondata.content.bkn_EmojiCount;
import oncc.packages.jsondata.newsrelated.RelatedArticle;
import oncc.packages.jsondata.opxXML.OpenXAD;
import oncc.packages.log.CLog;
import oncc.packages.storage.OnccChannel;
import oncc.packages.util.AppUtils;
import oncc.packages.viewholder.ContentDetailViewProvider;
import oncc.packages.viewholder.ContentHeaderViewProvider2;
import oncc.packages.viewholder.ContentHitCountBtnViewProvider;
import oncc.packages.viewholder.ContentHitCountProvider;
import oncc.packages.viewholder.ContentKeywordViewProvider;
import oncc.packages.viewholder.ContentLRECViewProvider;
import oncc.packages.viewholder.ContentMenuDataInterface;
import oncc.packages.viewholder.RelatedNewsNormalViewProvider;
import oncc.packages.viewholder.TopTenCommNewsProvider;
import oncc.packages.viewholder.TopTenNewsNormalProvider;
import oncc.packages.viewholder.bean.ContentDetail;
import oncc.packages.viewholder.bean.ContentEmojiViewProvider;
import oncc.packages.viewholder.bean.ContentHeader;
import oncc.packages.viewholder.bean.ContentLREC;

public class ContentListFragment_revamp extends BaseContentListFragment implements RelatedNewsNormalViewProvider.RelatedNewsItemClickInterface,
        TopTenNewsNormalProvider.TopTenNewsItemClickInterface, TopTenCommNewsProvider.TopTenCommItemClickInterface,
        ContentHeaderViewProvider2.OnNightClickListener, ContentEmojiViewProvider.OnEmojiItemClickInterface,
        NightModeFragmentManager.NightModeFragmentInterface, ContentHitCountProvider.ItemClickListener, ContentHitCountBtnViewProvider.HitCountBtnListener
        , ContentClubEarnPointsProvider.OnClickListener, ContentKeywordViewProvider.OnClickListener,
        ContentTaboolaNewViewProvider.TaboolaClickListener, TranspageObserver,ContentMenuDataInterface {

    private MultiTypeAdapter adapter = null;
    private BannerController mBannerController,mTopBannerController;
    private CusToastManager toastManager = null;
    private EmojiBannerController _emojiBannerController = null;
    private View _emojiRootView = null;
    /**
     * Read at construction without a null check, so the fragment can only be created after the
     * basic config is loaded.
     */
    private int eventCountLimit =  BasicConfigIns.getConfig().getNewsConfig().getEventCount();
    private ContentData newsContent = null;
    private EmojiGroup matchEmojiGroup = null;
    private bkn_EmojiCount emojiCountObj = null;
    private boolean isFromKeywordArticle = false;

    /**
     * Sends a hit-count request for the loaded article through WebLog. Any failure is swallowed
     * and nothing is sent.
     */
    private void hitCountUbLog() {
        if (newsContent != null) {
            try {
                String hitCountUrl = "";
                String newId = newsContent.getArticleId();
                // Keeps only digits, e.g. "a,12" gives "12". appendArticleList and bookmarkClick
                // remove only commas.
                String psCode = newsContent.getSection().replaceAll("\\D", "");
                // The first comma-separated token of the pair is the country; bookmarkClick reads
                // the second as the section.
                String country = SectionCodeMap.getCtNamePair(psCode).split(",")[0];
                PubCodeMap[] pubcodeMaps = BasicConfigIns.getConfig() != null ? BasicConfigIns.getConfig().getPubCodeMaps() : null;
                String pc = "";
                if (pubcodeMaps != null) {
                    for (PubCodeMap item : pubcodeMaps) {
                        // The first pub code whose country matches wins. If none matches, pc stays
                        // empty and the URL is sent with an empty pubCode.
                        if (item != null && item.getCountry().equalsIgnoreCase(country)) {
                            pc = item.getPubCode();
                            break;
                        }
                    }
                }

                hitCountUrl = getDomainListener().getHitCountDomain()+"onccMainWebapp/hitCount.faces?newsId="+newId+"&pubCode="+pc+"&psCode="+psCode+"&mediaType=web"+"&t="+App.getInstance().getTimeStamp();

                WebLog.getInstance().takeLog(hitCountUrl);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Parses jsonStr as an array of RelatedArticle and appends unseen ones, with uidss shared
     * across calls to remove duplicates between sources. A null or malformed jsonStr, or a failing
     * item, ends the batch with earlier items kept.
     */
    private void appendArticleList(List<RelatedArticle> articles, Set<String> uidss, String eventId, String jsonStr) {
        try {
            Gson gson = new Gson();
            RelatedArticle[] datas = gson.fromJson(jsonStr, RelatedArticle[].class);
            for (RelatedArticle item : datas) {
                // The cap is checked before the duplicate test, so skipped duplicates never count.
                // The list holds at most eventCountLimit + 1 articles; a limit of 5 allows 6.
                if (articles.size() >= eventCountLimit + 1) break;
                // The id is marked seen before the item is processed, so if a later step throws,
                // that id stays blocked from later calls even though it was never appended.
                if (!uidss.contains(item.getArticleId())) {
                    uidss.add(item.getArticleId());
                    String psCode = item.getSection().replace(",", "");
                    String country = SectionCodeMap.getCtNamePair(psCode).split(",")[0];
                    if (item.getThumbnail() != null && !item.getThumbnail().isEmpty()) {
                        // Rewrites the relative thumbnail in place, e.g. domain "D", country "C"
                        // and thumbnail "/p.jpg" give "DC/bkn/p.jpg".
                        String thumbUrl = getDomainListener().getImageDomain() + country + "/bkn" + item.getThumbnail(); 
                        item.setThumbnail(thumbUrl);
                    }
                    // Position is the index the item takes in the list, so positions stay
                    // contiguous from the list's starting size.
                    item.setPosition(articles.size());
                    // Without an eventId, each item keeps whatever eventid it was parsed with.
                    if (eventId != null) {
                        item.setEventid(eventId);
                    }
                    articles.add(item);
                }
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Returns related articles stored for the event, in Position order. Returns null, not an empty
     * list, when eventId is null or the query fails.
     */
    private List<RelatedArticle> getDBArticleList(String eventId) {
        try {
            if (eventId != null) {
                return DaoHelper.getDaoSession().getRelatedArticleDao().queryBuilder()
                        .where(RelatedArticleDao.Properties.Eventid.eq(eventId))
                        .orderAsc(RelatedArticleDao.Properties.Position)
                        .list();
            } else {
                return null;
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
            return null;
        }
    }

    /**
     * Binds the activity's bottom toolbar, whose views must exist in the activity layout. Share
     * and bookmark are enabled only once newsContent is loaded.
     */
    private void setBottomStatus() {
        if (getActivity() != null) {
            getActivity().findViewById(R.id.btn_txt_reduce).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clearStockPopUp();
                    zoomOut();
                }
            });
            getActivity().findViewById(R.id.btn_txt_enlarge).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clearStockPopUp();
                    zoomIn();
                }
            });
            RelativeLayout shareBtn = (RelativeLayout) getActivity().findViewById(R.id.btn_share);
            View shareImage = getActivity().findViewById(R.id.shareImage);
            if (newsContent != null) {
                shareImage.setVisibility(View.VISIBLE);
                shareBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clearStockPopUp();
                        logShare();
                        shareClick();

                    }
                });
            } else {
                // The listener is cleared as well, so a listener set for an earlier article cannot
                // fire with no content loaded.
                shareImage.setVisibility(View.GONE);
                shareBtn.setOnClickListener(null);
            }
            RelativeLayout bookmarkBtn = (RelativeLayout) getActivity().findViewById(R.id.collection_container);
            ImageView bookmarkImg = (ImageView) getActivity().findViewById(R.id.collectionImage);

            if (newsContent != null) {
                String articleId = newsContent.getArticleId();
                // The icon shows whether this article is bookmarked for the current country. Each
                // getBookmarkList call runs a fresh query.
                GlideLoader.load565Bitmap(bookmarkImg, getBookmarkList() != null && getBookmarkList().size() > 0
                        && getBookmarkList().contains(articleId) ? R.drawable.bt_bookmark_on : R.drawable.bt_bookmark_off);
                bookmarkImg.setVisibility(View.VISIBLE);
                bookmarkBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clearStockPopUp();
                        bookmarkClick();
                    }
                });
            } else {
                bookmarkImg.setVisibility(View.GONE);
                bookmarkBtn.setOnClickListener(null);
            }
        }
    }

    /**
     * Lowers the shared font size one step. The header, detail and LREC providers must be
     * registered on the adapter, since each is cast and called directly.
     */
    private void zoomOut() {
        if (adapter != null) {
            FontSizeManager.getInstance().addFontSize(-1);
            ((ContentHeaderViewProvider2) adapter.getProviderByClass(ContentHeader.class)).setTextSize(FontSizeManager.getInstance().getFontSize());
            ((ContentDetailViewProvider) adapter.getProviderByClass(ContentDetail.class)).setTextSize(FontSizeManager.getInstance().getFontSize());
            ((ContentLRECViewProvider) adapter.getProviderByClass(ContentLREC.class)).setTxtSize(FontSizeManager.getInstance().getFontSize());
            // Rebinding is needed so holders already on screen pick up the new size.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Raises the shared font size one step; the same registered-provider rule as zoomOut applies.
     */
    private void zoomIn() {
        if (adapter != null) {
            FontSizeManager.getInstance().addFontSize(1);
            ((ContentHeaderViewProvider2) adapter.getProviderByClass(ContentHeader.class)).setTextSize(FontSizeManager.getInstance().getFontSize());
            ((ContentDetailViewProvider) adapter.getProviderByClass(ContentDetail.class)).setTextSize(FontSizeManager.getInstance().getFontSize());
            ((ContentLRECViewProvider) adapter.getProviderByClass(ContentLREC.class)).setTxtSize(FontSizeManager.getInstance().getFontSize());
            adapter.notifyDataSetChanged();
        }
    }

    private void shareClick() {
        // Sharing needs a link; without one the tap does nothing.
        if (newsContent != null && newsContent.getLink() != null) {
            DownLoadSuffixText downLoadSuffixText = new DownLoadSuffixText(getActivity()
                    , newsContent.getTitle(), getShareLink(newsContent), newsContent.getSection().replace(",", ""));
            downLoadSuffixText.ShareSuffixInit();
        }
    }

    /**
     * Toggles the bookmark for the current article in the current country. An empty list inserts
     * without trimming, an absent id trims then inserts, and a present id deletes. Every database
     * change is followed by a backup. The icon and toast update even when the write threw.
     */
    private void bookmarkClick() {
        if (getActivity() != null && newsContent != null) {
            String psCode = newsContent.getSection().replace(",", "");
            ImageView collectionImg = (ImageView) getActivity().findViewById(R.id.collectionImage);
            String uid = newsContent.getArticleId();
            // getCtNamePair must yield at least "country,section", because index 1 is read outside
            // any try block.
            String[] ctNamePair = SectionCodeMap.getCtNamePair(psCode).split(",");
            String yyyyMMdd = App.getInstance().ConvertDateformatToTimeStamp(newsContent.getPubDate());

            Set<String> collectionList = getBookmarkList();
            if (collectionList != null && collectionList.size() > 0) {
                if (!collectionList.contains(uid)) {
                    // For articleID "123" this ends in ".../cnt/<section>/<yyyyMMdd>/123.js".
                    String path = "{country}/bkn/cnt/{section}/{yyyyMMdd}/{articleID}.js"
                            .replace("{country}", ctNamePair[0])
                            .replace("{section}", ctNamePair[1])
                            .replace("{yyyyMMdd}", yyyyMMdd)
                            .replace("{articleID}", uid);
                    // Trimming runs before the insert so the stored count does not exceed the
                    // limit after adding.
                    firstInFirstOut();
                    CollectionData collectionData = new CollectionData(uid, System.currentTimeMillis(),
                            path, psCode, yyyyMMdd, OnccChannel.getCountry());
                    try {
                        DaoHelper.getDaoSession().getCollectionDataDao().insertOrReplaceInTx(collectionData);
                        CollectionDbRecovery.backup();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    GlideLoader.load565Bitmap(collectionImg, R.drawable.bt_bookmark_on);
                    // Type 0 follows an add and type 1 follows a removal.
                    cusToast(0);
                } else {
                    try {
                        // Deletes every row with this id in the current country, not just one.
                        DaoHelper.getDaoSession().getCollectionDataDao().deleteInTx(DaoHelper.getDaoSession().getCollectionDataDao().queryBuilder()
                                .where(CollectionDataDao.Properties.Country.eq(OnccChannel.getCountry()))
                                .where(CollectionDataDao.Properties.ArticleId.eq(uid)).list());
                        CollectionDbRecovery.backup();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    GlideLoader.load565Bitmap(collectionImg, R.drawable.bt_bookmark_off);
                    cusToast(1);
                }
            } else {
                String path = "{country}/bkn/cnt/{section}/{yyyyMMdd}/{articleID}.js"
                        .replace("{country}", ctNamePair[0])
                        .replace("{section}", ctNamePair[1])
                        .replace("{yyyyMMdd}", yyyyMMdd)
                        .replace("{articleID}", uid);
                CollectionData collectionData = new CollectionData(uid, System.currentTimeMillis(),
                        path, psCode, yyyyMMdd, OnccChannel.getCountry());
                try {
                    DaoHelper.getDaoSession().getCollectionDataDao().insertOrReplaceInTx(collectionData);
                    CollectionDbRecovery.backup();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                GlideLoader.load565Bitmap(collectionImg, R.drawable.bt_bookmark_on);
                cusToast(0);
            }
        }
    }

    // Drops the oldest bookmark of the current country once the collection limit is reached.
    private void firstInFirstOut() {
        try {
            List<CollectionData> collectionDatas = DaoHelper.getDaoSession().getCollectionDataDao().queryBuilder()
                    .where(CollectionDataDao.Properties.Country.eq(OnccChannel.getCountry()))
                    .orderAsc(CollectionDataDao.Properties.SaveTime).list();
            // A missing config throws here and is caught, so no trim happens.
            int limit = BasicConfigIns.getConfig().getNewsConfig().getCollectionLimit();
            // Only the single oldest entry (by SaveTime) is removed, so a count already above the
            // limit stays above it. With limit 50 and 50 stored, one is dropped and the new insert
            // brings it back to 50.
            if (collectionDatas.size() >= limit) {
                DaoHelper.getDaoSession().getCollectionDataDao().deleteInTx(DaoHelper.getDaoSession().getCollectionDataDao().queryBuilder()
                        .where(CollectionDataDao.Properties.Country.eq(OnccChannel.getCountry()))
                        .where(CollectionDataDao.Properties.ArticleId.eq(collectionDatas.get(0).getArticleId())).list());
                CollectionDbRecovery.backup();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Never returns null; database exceptions are not caught here and reach the caller.
     */
    private Set<String> getBookmarkList() {
        List<CollectionData> dataList = DaoHelper.getDaoSession().getCollectionDataDao().queryBuilder()
                .where(CollectionDataDao.Properties.Country.eq(OnccChannel.getCountry()))
                .list();

        Set<String> collectionList = new HashSet<>();
        for (int i = 0; i < dataList.size(); i++) {
            collectionList.add(dataList.get(i).getArticleId());
        }
        return collectionList;
    }

    /**
     * The toast manager is created once, bound to the cusToast view found on the first call, and
     * reused afterwards.
     */
    private void cusToast(int type) {
        if (getActivity() != null) {
            ImageView cusToast = (ImageView) getActivity().findViewById(R.id.cusToast);
            if (toastManager == null) toastManager = new CusToastManager(cusToast);
            toastManager.toast(type);
        }
    }

    /**
     * getActivity is not null-checked here, so this must only run while the fragment is attached.
     */
    private void setTopBanner(OpenXAD houseAdBanner){
        final LinearLayout mLayer = (LinearLayout) getActivity().findViewById(R.id.topbannerLayer);
        if (mTopBannerController == null) {
            // Whichever of setTopBanner or loadTopBanner runs first creates the controller. This
            // path passes no article id or create time; later calls only clear and reuse it.
            mTopBannerController = new BannerController(getActivity(), mLayer, getMenuData() == null ? "" : getMenuData().frag_adPosKey,true);
        } else {
            mTopBannerController.cleanWebViewWithoutDestroy();
        }
        mTopBannerController.setHouseAdBanner(houseAdBanner);
    }

    private void loadTopBanner() {
        if (getActivity() == null) return;
        String adPosKey = getMenuData() == null ? "" : getMenuData().frag_adPosKey;
        String topBannerZone = getMenuData() == null ? "" : getMenuData().frag_topBannerZone;
        CLog.d("chris","top banner "+topBannerZone);
        final LinearLayout mLayer = (LinearLayout) getActivity().findViewById(R.id.topbannerLayer);
        String articleId = "";
        String vcreateTime = "";
        if (newsContent != null) {
            if (newsContent.getArticleId() != null) {
                articleId = newsContent.getArticleId();
            }
            if (newsContent.getVcreateTime() != null) {
                vcreateTime = newsContent.getVcreateTime();
            }
        }
        if (mTopBannerController == null) {
            mTopBannerController = new BannerController(getActivity(), mLayer, adPosKey, true, articleId, vcreateTime);
        } else {
            mTopBannerController.cleanWebViewWithoutDestroy();
        }
        // The color callback is set again on every load, so padding follows the latest top banner.
        mTopBannerController.setTopBannerColorCallBack(new BannerController.TopBannerColorCallBack() {
            @Override
            public void onColorChanged(String bgColorHex, boolean enabled) {
                updateLeftRightPadding(enabled,bgColorHex);
            }
        });
        mTopBannerController.startLoadOpxByArticleIdAndVCreateTime("content",topBannerZone,"",articleId, vcreateTime);
    }

    private void loadBottomBanner() {
        if (getActivity() == null || getActivity() == null) return;
        if (getArguments() == null) return;
        // The flag is set before any loading, even if a later step throws.
        isLoadBottomBanner = true;
        String adPosKey = getArguments().containsKey("zoneA") ? "push" :(getMenuData() == null ? "" : getMenuData().frag_adPosKey);
        // Bundle.getString falls back to the menu zone when "zoneA" is absent or mapped to null. A
        // present but null "zoneA" still sets adPosKey to "push" in the line above.
        String zoneA = getArguments().getString("zoneA", getMenuData() == null ? "" : getMenuData().frag_contentbannerzone);
        CLog.d("chris","content banner "+zoneA);

        String keywords = getArguments().getString("keywords", "");
        final LinearLayout mLayer = (LinearLayout) getActivity().findViewById(R.id.bannerLayer);
        String articleId = "";
        String vcreateTime = "";
        if (newsContent != null) {
            if (newsContent.getArticleId() != null) {
                articleId = newsContent.getArticleId();
            }
            if (newsContent.getVcreateTime() != null) {
                vcreateTime = newsContent.getVcreateTime();
            }
        }
        if (mBannerController == null) {
            mBannerController = new BannerController(getActivity(), mLayer, adPosKey, articleId, vcreateTime);
            mBannerController.setIsFromContent(true);
        } else {
            mBannerController.cleanWebViewWithoutDestroy();
        }
        mBannerController.setTopBannerColorCallBack(new BannerController.TopBannerColorCallBack() {
            @Override
            public void onColorChanged(String bgColorHex, boolean enabled) {
                updateLeftRightPadding(enabled,bgColorHex);
            }
        });
        // The bottom banner controller decides when the top banner is loaded or given a house ad.
        mBannerController.setTopBannerLoader(new BannerController.TopBannerLoader() {
            @Override
            public void setHouseAdBanner(OpenXAD houseAdBanner) {
                setTopBanner(houseAdBanner);
            }

            @Override
            public void loadBanner() {
                loadTopBanner();
            }
        });
        zoneA = getBottomBannerZoneId(zoneA);

        mBannerController.setContentFilter(AppUtils.getContentFilterStr(newsContent));
        mBannerController.setContentUrl(getContentUrl());
        mBannerController.setKeywords(AppUtils.getKeywordToAd(newsContent,keywords));
        mBannerController.setAppendSource(getPushAppendSource());
        // Keyword-article entry uses its own placement name; everything else loads as "content".
        if(isFromKeywordArticle){
            mBannerController.startLoadOpxByArticleIdAndVCreateTime("keyword-article", zoneA,AppUtils.getKeywordToAd(newsContent,keywords), articleId, vcreateTime);
        }else{
            mBannerController.startLoadOpxByArticleIdAndVCreateTime("content", zoneA,AppUtils.getKeywordToAd(newsContent,keywords), articleId, vcreateTime);
        }
    }

    private void loadEmojiBanner() {
        if (getActivity() == null || getArguments() == null) return;
        String adPosKey = getArguments().containsKey("zoneC") ? "push" :(getMenuData() == null ? "" : getMenuData().frag_adPosKey);
        String zoneC = getArguments().getString("zoneC", getMenuData() == null ? "" : getMenuData().frag_emojizone);
        CLog.d("chris","Emoji "+zoneC);

        String keywords = getArguments().getString("keywords", "");


        String articleId = "";
        String vcreateTime = "";
        if (newsContent != null) {
            if (newsContent.getArticleId() != null) {
                articleId = newsContent.getArticleId();
            }
            if (newsContent.getVcreateTime() != null) {
                vcreateTime = newsContent.getVcreateTime();
            }
        }

        // The emoji banner loads only after both the emoji group and its counts are set, and
        // _emojiRootView must already hold the emoji view.
        if (matchEmojiGroup != null && emojiCountObj != null) {
            if (_emojiBannerController == null) {
                _emojiBannerController = new EmojiBannerController(_emojiRootView, adPosKey);
            } else {
                _emojiBannerController.cleanWebViewWithoutDestroy();
            }
            _emojiBannerController.setAppendSource(getPushAppendSource());
            // Passes the raw keywords argument, whereas the bottom banner passes them through
            // AppUtils.getKeywordToAd.
            _emojiBannerController.startLoadOpxByArticleIdAndVCreateTime("content", zoneC, keywords , articleId, vcreateTime);
        }
    }
}
