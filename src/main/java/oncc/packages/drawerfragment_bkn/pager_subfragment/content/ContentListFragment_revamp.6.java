package oncc.packages.drawerfragment_bkn.pager_subfragment.content;
import android.view.View;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.drakeet.multitype.Items;
import oncc.packages.common.NightModeFragmentManager;
import oncc.packages.common.ThemeManager;
import oncc.packages.core.App;
import oncc.packages.core.AppConstant;
import oncc.packages.core.NightMode;
import oncc.packages.custom_view.adController.taboola.ContentTaboola;
import oncc.packages.custom_view.adController.taboola.ContentTaboolaNewViewProvider;
import oncc.packages.custom_view.adController.transpage.TranspageObserver;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.VideoAutoPlayHelper;
import oncc.packages.drawerfragment_bkn.theClub.ContentClubEarnPoints;
import oncc.packages.drawerfragment_bkn.theClub.ContentClubEarnPointsProvider;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.TopTenNewsData.TopTenListData;
import oncc.packages.jsondata.content.ContentData;
import oncc.packages.jsondata.content.EmojiGroup;
import oncc.packages.jsondata.content.Photo;
import oncc.packages.jsondata.content.bkn_EmojiCount;
import oncc.packages.jsondata.news_content_hitcount.ContentHitCount;
import oncc.packages.jsondata.newslist.ArticleVideo;
import oncc.packages.jsondata.newslist.Video360List;
import oncc.packages.jsondata.newslist.VideoData;
import oncc.packages.jsondata.newsrelated.RelatedArticle;
import oncc.packages.jsondata.nicam.NicamData;
import oncc.packages.log.CLog;
import oncc.packages.request.NicamManager;
import oncc.packages.util.AppUtils;
import oncc.packages.viewholder.ContentHeaderViewProvider2;
import oncc.packages.viewholder.ContentHitCountBtnViewProvider;
import oncc.packages.viewholder.ContentHitCountProvider;
import oncc.packages.viewholder.ContentKeywordViewProvider;
import oncc.packages.viewholder.ContentMenuDataInterface;
import oncc.packages.viewholder.RelatedNewsNormalViewProvider;
import oncc.packages.viewholder.TopTenCommNewsProvider;
import oncc.packages.viewholder.TopTenNewsNormalProvider;
import oncc.packages.viewholder.bean.Content360;
import oncc.packages.viewholder.bean.ContentDetail;
import oncc.packages.viewholder.bean.ContentEmoji;
import oncc.packages.viewholder.bean.ContentEmojiViewProvider;
import oncc.packages.viewholder.bean.ContentFullFocus;
import oncc.packages.viewholder.bean.ContentHeader;
import oncc.packages.viewholder.bean.ContentHitCountBtn;
import oncc.packages.viewholder.bean.ContentKeyword;
import oncc.packages.viewholder.bean.ContentLREC;
import oncc.packages.viewholder.bean.ContentReport;
import oncc.packages.viewholder.bean.ContentThumb;
import oncc.packages.viewholder.bean.ContentVideo;
import oncc.packages.viewholder.bean.RelatedNewsNormalText;
import oncc.packages.viewholder.bean.RelatedNewsText;
import oncc.packages.viewholder.bean.TopTenNewsComm;

import rx.Observable;
import rx.functions.Func1;

/**
 * Article detail list fragment. It implements the listener interfaces of the view providers whose
 * rows are built in processCreateDataObs, so the rows' clicks come back here.
 */
public class ContentListFragment_revamp extends BaseContentListFragment implements RelatedNewsNormalViewProvider.RelatedNewsItemClickInterface,
        TopTenNewsNormalProvider.TopTenNewsItemClickInterface,
        TopTenCommNewsProvider.TopTenCommItemClickInterface,
        ContentHeaderViewProvider2.OnNightClickListener,
        ContentEmojiViewProvider.OnEmojiItemClickInterface,
        NightModeFragmentManager.NightModeFragmentInterface, ContentHitCountProvider.ItemClickListener, ContentHitCountBtnViewProvider.HitCountBtnListener, ContentClubEarnPointsProvider.OnClickListener, ContentKeywordViewProvider.OnClickListener,
        ContentTaboolaNewViewProvider.TaboolaClickListener, TranspageObserver, ContentMenuDataInterface {

    private NicamManager nicamManager;

    private Items mItems = null;
    private String hotEventName = null;
    private String top10Uuid = null;
    private String top10ParentId = null;
    private String top10Style = "";
    /**
     * Read once when the fragment is constructed, so a later config change only applies to new
     * instances. It caps the related rows kept after filtering, not the rows scanned.
     */
    private int eventCountLimit = BasicConfigIns.getConfig().getNewsConfig().getEventCount(); //新聞列表底下的相關資訊筆數上限
    private ContentData newsContent = null;
    private ArticleVideo articleVideo = null;
    private Video360List vrData = null;
    private EmojiGroup matchEmojiGroup = null;
    private bkn_EmojiCount emojiCountObj = null;
    private List<RelatedArticle> relatedList = null;
    private List<RelatedArticle> commList = null;
    private List<RelatedArticle> top10List = null;
    private List<RelatedArticle> hitCountList = null;
    /**
     * Text ad placement searches for these markers only when the array is non-empty and
     * cmsAdStartIndicatorCount is above zero. Otherwise the text ad goes after the body.
     */
    private String[] cmsAdStartIndicators = null;
    private int cmsAdStartIndicatorCount = 0;
    private boolean allowTextAdFromAdServer = false;

    /**
     * _LRECRootView backs the first LREC row and _LRECRootView3 backs the text ad (third LREC)
     * row.
     */
    private View _LRECRootView, _LRECRootView3;

    private String taboolaNewsPath = "";

    private ArrayList<ContentData.LabelArray> labelArray = new ArrayList<ContentData.LabelArray>();
    private ArrayList<ContentData.Paragraph> contentArray = new ArrayList<ContentData.Paragraph>();

    private ContentClubEarnPointsProvider clubEarnPointsProvider;
    private ContentTaboolaNewViewProvider contentTaboolaViewProvider;

    private String argSectionCode;

    /**
     * Set to true once the emoji vote rows are added. Nothing here sets it back to false.
     */
    boolean isInsertEmoji;

    /**
     * Rebuilds mItems from scratch and ignores its input. The order of the adds is the display
     * order: header, 360, videos, full focus, body, LRECs, club, emoji, report, keyword, top 10,
     * Taboola, then related or hit count. If newsContent is null the list stays empty.
     */
    private Func1<Object, Observable<?>> processCreateDataObs() {
        return new Func1<Object, Observable<?>>() {
            @Override
            public Observable<?> call(Object obj) {
                // A new list on every run stops rows from piling up on repeated calls. The LREC
                // indexes below are positions in this list.
                mItems = new Items();
                if (newsContent != null) {
                    // Commas are stripped from the section, so a section of "11," becomes "11".
                    // This stripped code is the one passed to most rows.
                    String _sectionCode = newsContent.getSection().replace(",", "");
                    String _authorName = newsContent.getAuthorname();
                    // The thumbnail is looked up only for a non-empty author name. Otherwise an
                    // empty string is passed.
                    String _fixedAuthorThumb = _authorName != null && !_authorName.isEmpty() ? getAuthorThumbnailFromConfig(_sectionCode, _authorName) : "";
                    // Both times go to the header as one comma-joined string, e.g. pubDate "A" and
                    // editTime "B" give "A,B".
                    String _fixedPubTime = newsContent.getPubDate() + "," + newsContent.getEditTime();
                    mItems.add(new ContentHeader(newsContent.getArticleId(),
                            _fixedPubTime, "0", newsContent.getTitle(), newsContent.getSection(),
                            newsContent.getAuthorname(), newsContent.getAuthortitle(),
                            _fixedAuthorThumb, getShareLink(newsContent),
                            0, newsContent.getAudio(), getMenuData(), newsContent.getViewCount()));

                    // 新增vr新聞內容
                    if (vrData != null && vrData.getFile360status() != null && vrData.getFile360status().matches("ENABLED")) {
                        // matches needs the whole status to equal "ENABLED", so any other case or
                        // extra spaces leave out the 360 row.
                        String _file360Uuid = vrData.getFile360uuid();
                        mItems.add(new Content360(_file360Uuid, _sectionCode));
                    }

                    // 新增video, 只有video為null時才隱藏
                    if (articleVideo != null) {
                        // One ad slot per video. The loop below stops at three videos so
                        // slotIds[i] stays in range; showing more videos needs more slot ids.
                        String[] slotIds = {AppConstant.AdValues.ITVC_ZONE_ID, AppConstant.AdValues.ITVC_ZONE_ID_2, AppConstant.AdValues.ITVC_ZONE_ID_3};
                        // An empty array, not null, is passed to ContentVideo when nicamManager is
                        // not set.
                        NicamData[] nicamData = new NicamData[0];
                        if (nicamManager != null)
                            nicamData = nicamManager.getNicamData();
                        if (articleVideo.getVideoData() != null) {
                            // Arrays.asList is backed by the video array, so the sort also
                            // reorders articleVideo's own array. vcreateTime must parse as a long
                            // or parseLong throws.
                            List<VideoData> videoDataList = Arrays.asList(articleVideo.getVideoData());
                            Collections.sort(videoDataList, new Comparator<VideoData>() {
                                @Override
                                public int compare(VideoData o1, VideoData o2) {
                                    return (int) (Long.parseLong(o2.getVcreateTime()) - Long.parseLong(o1.getVcreateTime()));
                                }
                            });
                            for (int i = 0; i < videoDataList.size() && i < 3; i++) {
                                // Only the newest video may autoplay, and only when the helper
                                // allows it.
                                boolean isFirstVideo = i == 0 && VideoAutoPlayHelper.shouldAutoPlay();
                                mItems.add(new ContentVideo(i, "hk", newsContent, videoDataList.get(i), nicamData, isFirstVideo, slotIds[i], getDomainListener()));
                            }
                        }
                    }
                    // 新增fullfocus, 只有fullfocus為null時才隱藏
                    Photo fullFocus = newsContent.getFullFocusModel();
                    if (fullFocus != null) {
                        mItems.add(new ContentFullFocus(newsContent.getAllPhotos(), _sectionCode, newsContent.getFullFocusPhotoWidth(), newsContent.getFullFocusPhotoHeight()));
                    }

                    Photo[] photo = newsContent.getPhoto();
                    // These fields are replaced by the article's lists and may become null, which
                    // the next check handles.
                    labelArray = newsContent.getLabelArray();
                    contentArray = newsContent.getContentArray();
                    // A non-empty paragraph list uses per-paragraph composing. Otherwise the whole
                    // content string becomes a single detail row.
                    if (contentArray != null && contentArray.size() > 0) {
                        CLog.d("lrec-debug", "new composing for article -> " + newsContent.getTitle());

                        ArrayList<Integer> thumbIndex = new ArrayList<Integer>();
                        ArrayList<Integer> photoIndex = new ArrayList<Integer>();
                        ArrayList<Integer> subTitle = new ArrayList<Integer>();
                        //新舊composing比較之後多塞一段contentPrefix進來
                        boolean contentPrefixExist = newsContent.getContentPrefix() != null &&
                                !newsContent.getContentPrefix().isEmpty();
                        if (labelArray != null && labelArray.size() > 0) {
                            // 取得label array設定過的所有圖片位置的Index
                            for (int i = 0; i < labelArray.size(); i++) {
                                // 只取行號不超過內文段落數的label
                                if (Integer.parseInt(labelArray.get(i).getLineNumber()) <= contentArray.size()) {
                                    String ct = labelArray.get(i).getLabel();
                                    // label有包含P代表是圖片段落
                                    if (ct.contains("P")) {
                                        photoIndex.add(Integer.parseInt(ct.replaceAll("\\D+", "")) - 1);
                                        thumbIndex.add(Integer.parseInt(labelArray.get(i).getLineNumber()) - 1);
                                    } else if (ct.contains("ST")) {
                                        // A label containing both "P" and "ST" counts as a photo,
                                        // because "P" is tested first.
                                        subTitle.add(Integer.parseInt(labelArray.get(i).getLineNumber()) - 1);
                                    }
                                }
                            }
                        }

                        int fixedIndex = 0;
                        if (photo != null && photo.length > 0) { //圖片有數量
                            if (labelArray != null && labelArray.size() > 0) { //有圖片標籤
                                // Photo 0 always leads the body when labels exist, which is why
                                // the leftover-photo loop starts at 1.
                                mItems.add(new ContentThumb(0, photo, fullFocus, _sectionCode));
                                for (int j = 0; j < contentArray.size(); j++) {
                                    //圖片位置與內文相對應
                                    if (thumbIndex.contains(j)) {
                                        // If the label's photo index is negative or past the end
                                        // of the photo array, the paragraph's photo and its text
                                        // are both left out.
                                        fixedIndex = newsContent.findLabelArrayObjectLabelIndex(j);
                                        if (fixedIndex >= 0 && photo.length > fixedIndex) {
                                            // A photo paragraph with text gives the photo and then
                                            // the text. An empty one gives the photo only.
                                            if (!contentArray.get(j).getParagraph().isEmpty()) {
                                                mItems.add(new ContentThumb(newsContent.findLabelArrayObjectLabelIndex(j), photo, fullFocus, _sectionCode));
                                                mItems.add(new ContentDetail(App.getInstance().getHtmlTextWithTranslate(contentArray.get(j).getParagraph()).toString(), newsContent.getSection()));
                                            } else {
                                                mItems.add(new ContentThumb(newsContent.findLabelArrayObjectLabelIndex(j), photo, fullFocus, _sectionCode));
                                            }
                                        }
                                    } else {
                                        if (subTitle.contains(j)) {
                                            //小標要粗體設定
                                            if (contentPrefixExist) {
                                                // The content prefix goes only on the first text
                                                // paragraph, and the flag is cleared after use.
                                                // Photo paragraphs never take it, so it skips past
                                                // any leading photos. Subtitles are wrapped in
                                                // escaped bold tags before translation.
                                                mItems.add(new ContentDetail(App.getInstance().getHtmlTextWithTranslate("&lt;b&gt;" + newsContent.getContentPrefix() + contentArray.get(j).getParagraph() + "&lt;/b&gt;").toString(), newsContent.getSection(), true));
                                                contentPrefixExist = false;
                                            } else {
                                                mItems.add(new ContentDetail(App.getInstance().getHtmlTextWithTranslate("&lt;b&gt;" + contentArray.get(j).getParagraph() + "&lt;/b&gt;").toString(), newsContent.getSection(), true));
                                            }
                                        } else {
                                            if (contentPrefixExist) {
                                                mItems.add(new ContentDetail(App.getInstance().getHtmlTextWithTranslate(newsContent.getContentPrefix() + contentArray.get(j).getParagraph()).toString(), newsContent.getSection()));
                                                contentPrefixExist = false; //一次就好, 塞入text就設為false
                                            } else {
                                                mItems.add(new ContentDetail(App.getInstance().getHtmlTextWithTranslate(contentArray.get(j).getParagraph()).toString(), newsContent.getSection()));
                                            }
                                        }
                                    }
                                }
                                // Photos no label placed are appended after the body. photoIndex
                                // holds 0-based indexes, matching i.
                                for (int i = 1; i < photo.length; i++) {
                                    if (!photoIndex.contains(i)) {
                                        mItems.add(new ContentThumb(i, photo, fullFocus, _sectionCode));
                                    }
                                }
                            } else { //沒有圖片標籤
                                if (photo != null) {
                                    // Without labels, all photos come first and then all
                                    // paragraphs. subTitle is empty here, so no paragraph is bold.
                                    for (int i = 0; i < photo.length; i++) {
                                        mItems.add(new ContentThumb(i, photo, fullFocus, _sectionCode));
                                    }
                                }
                                for (int i = 0; i < contentArray.size(); i++) {
                                    if (contentPrefixExist) {
                                        mItems.add(new ContentDetail(App.getInstance().getHtmlTextWithTranslate(newsContent.getContentPrefix() + contentArray.get(i).getParagraph()).toString(), newsContent.getSection()));
                                    contentPrefixExist = false;
                                    } else {
                                        mItems.add(new ContentDetail(App.getInstance().getHtmlTextWithTranslate(contentArray.get(i).getParagraph()).toString(), newsContent.getSection()));
                                    }
                                }
                            }
                        } else { //圖片沒值
                            // With no photos, photo labels are ignored but subtitle labels still
                            // make paragraphs bold.
                            for (int j = 0; j < contentArray.size(); j++) {
                                //是否為小標題段落需要二種造型
                                if (subTitle.contains(j)) {
                                    //小標要粗體設定
                                    if (contentPrefixExist) {
                                        mItems.add(new ContentDetail(App.getInstance().getHtmlTextWithTranslate("&lt;b&gt;" + newsContent.getContentPrefix() + contentArray.get(j).getParagraph() + "&lt;/b&gt;").toString(), newsContent.getSection(), true));
                                        contentPrefixExist = false;
                                    } else {
                                        mItems.add(new ContentDetail(App.getInstance().getHtmlTextWithTranslate("&lt;b&gt;" + contentArray.get(j).getParagraph() + "&lt;/b&gt;").toString(), newsContent.getSection(), true));
                                    }
                                } else {
                                    if (contentPrefixExist) {
                                        mItems.add(new ContentDetail(App.getInstance().getHtmlTextWithTranslate(newsContent.getContentPrefix() + contentArray.get(j).getParagraph()).toString(), newsContent.getSection()));
                                        contentPrefixExist = false;
                                    } else {
                                        mItems.add(new ContentDetail(App.getInstance().getHtmlTextWithTranslate(contentArray.get(j).getParagraph()).toString(), newsContent.getSection()));
                                    }
                                }
                            }
                        }

                    } else {
                        CLog.d("lrec-debug", "*** old composing ***");
                        //新舊composing比較之後多塞一段contentPrefix進來
                        if (photo != null) {
                            for (int i = 0; i < photo.length; i++) {
                                mItems.add(new ContentThumb(i, photo, fullFocus, _sectionCode));
                            }
                        }
                        // On this path the prefix is prepended outside the HTML translation,
                        // unlike the paragraph path, where it is translated with the text. A null
                        // prefix becomes "".
                        mItems.add(new ContentDetail((newsContent.getContentPrefix() == null ? "" : newsContent.getContentPrefix()) + App.getInstance().getHtmlTextWithTranslate(newsContent.getContent()), newsContent.getSection()));
                    }

                    // A negative configured index is clamped to 0.
                    int firstLrecIdx = Math.max(0, BasicConfigIns.getConfig().getAdConfig().getContentListLrecFirstIndex());
                    // 試著在設定的位置插入lrec
                    // 限制 item.size 要大於等於需要插入lrec的index, 如果小於, 就不插入任何lrec
                    if (mItems.size() >= firstLrecIdx) {
                        if (contentArray != null && contentArray.size() > 0) {
                            CLog.d("ad-order-debug", "insert first lrec 111 | firstLrecIdx >>" + firstLrecIdx);
                            // Inserting at firstLrecIdx shifts every later row down by one, e.g.
                            // an index of 3 leaves rows 0 to 2 above the ad.
                            mItems.add(firstLrecIdx, new ContentLREC(_sectionCode, _LRECRootView));
                            // 有有效文字廣告時, 在CMS標記的第一個段落前插入third lrec, 找不到則加在最後
                            if (allowTextAdFromAdServer && hasValidPreLoadedTextAd()) {
                                // By default the text ad goes at the current end of the list. That
                                // is after the last body row and before the club, emoji and later
                                // rows added below.
                                if(cmsAdStartIndicators != null && cmsAdStartIndicators.length > 0 && cmsAdStartIndicatorCount > 0) {
                                    int thirdLrecIdx = mItems.size();
                                    boolean foundAdTxtTag = false;
                                    // Only detail rows after the first LREC are searched. The
                                    // first match wins, and the ad goes before that paragraph.
                                    for(int i = firstLrecIdx+1; i < mItems.size(); i++) {
                                        if (mItems.get(i) instanceof ContentDetail) {
                                            ContentDetail item = (ContentDetail) mItems.get(i);
                                            if (item != null && item.getContent() != null && AppUtils.isCmsTextAdStartParagraph(item.getContent(),cmsAdStartIndicators,cmsAdStartIndicatorCount)) {
                                                foundAdTxtTag = true;
                                                thirdLrecIdx = i;
                                                break;
                                            }
                                        }
                                    }

                                    CLog.d("ad-order-debug", "insert text ad (third lrec) "+(foundAdTxtTag ? "222" : "333")+" | thirdLrecIdx >>" + thirdLrecIdx);
                                    mItems.add(thirdLrecIdx, new ContentLREC(_sectionCode, _LRECRootView3));

                                }else{
                                    int thirdLrecIdx = mItems.size();
                                    CLog.d("ad-order-debug", "insert text ad (third lrec) 444 | thirdLrecIdx >>" + thirdLrecIdx);
                                    mItems.add(thirdLrecIdx, new ContentLREC(_sectionCode, _LRECRootView3));
                                }
                            }
                            // Called after the first and third LRECs are in the list, so it sees
                            // both. The flag is true on the paragraph path.
                            addArrayContentLrec(_sectionCode, firstLrecIdx,true);
                        } else {
                            // 在title之後插入lrec
                            if (mItems.get(1) instanceof ContentDetail) {
                                firstLrecIdx = 1;
                            }
                            CLog.d("ad-order-debug", "insert first lrec 777 | firstLrecIdx >>" + firstLrecIdx);
                            mItems.add(firstLrecIdx, new ContentLREC(_sectionCode, _LRECRootView));
                            if (allowTextAdFromAdServer && hasValidPreLoadedTextAd()) {
                                int thirdLrecIdx = mItems.size();
                                CLog.d("ad-order-debug", "insert text ad (third lrec) 888 | thirdLrecIdx >>" + thirdLrecIdx);
                                mItems.add(thirdLrecIdx, new ContentLREC(_sectionCode, _LRECRootView3));
                            }
                            addArrayContentLrec(_sectionCode, firstLrecIdx,false);
                        }

                    }

                    // theClub v2

                    if (BasicConfigIns.getConfig().getNewsConfig().isTheClub_v2() && BasicConfigIns.getConfig().getNewsConfig().isTheClubArticleBtn_v2()) {
                        // The provider gets the article before its row is added. The row itself
                        // carries no data.
                        clubEarnPointsProvider.setNewsContent(newsContent);
                        mItems.add(new ContentClubEarnPoints());
                    }
                    //新增Emoji
                    if (matchEmojiGroup != null && emojiCountObj != null && _sectionCode != null) {
                        ContentEmoji contentEmoji = new ContentEmoji(matchEmojiGroup, emojiCountObj, _sectionCode);
                        mItems.add(contentEmoji);

                        // 新增vote rec
                        if(isVoteEmoji()&& AppUtils.isValidList(getEmojiDataSource())){
                            // The emoji ad is fetched before the vote rows are appended.
                            fetchEmojiAd();
                            mItems.addAll(getEmojiDataSource());
                            isInsertEmoji = true;
                        }
                    }

                    // insert report section
                    if (top10List == null || top10List.size() == 0) {
                        // The report row appears only when there is no top-10 list.
                        mItems.add(new ContentReport(_sectionCode));
                    }
                    // add key word feature
                    CLog.d("news-keyword", "newsContent.getKeyword(): " + new Gson().toJson(newsContent.getKeyword()));
                    ArrayList keywordList = newsContent.getKeyword();
                    if (keywordList != null && keywordList.size() > 0 && keywordList != null && keywordList.size() > 0) {
                        CLog.d("news-keyword", "keywordList: " + new Gson().toJson(keywordList));
                        mItems.add(new ContentKeyword(keywordList));
                    }

                    // add top 10 from news section
                    if (top10List != null) {
                        List<RelatedArticle> data = top10List;
                        // top10Style defaults to "", which matches neither style, so no top-10
                        // rows are added.
                        if (top10Style.equalsIgnoreCase("TOP10")) {
                            // Element 0 titles the top-10 group. The ODN branch also reads element
                            // 1 for the column group.
                            String[] EDITOR_MOST_CONST = App.getInstance().getEditorPickTypeLabelMapping(top10Uuid);
                            if (data.size() > 0) {
                                String title = EDITOR_MOST_CONST[0];
                                boolean marginEnable = true;
                                mItems.add(new RelatedNewsText(title, marginEnable, getThemeManager(), _sectionCode));
                                for (RelatedArticle item : data) {
                                    // 如果跟文章一樣, 不需要加入
                                    if (!item.getArticleId().equalsIgnoreCase(newsContent.getArticleId())) {
                                        mItems.add(TopTenListData.createTopTenListData(item, "hk"));
                                    }
                                }
                            }
                        } else if (top10Style.equalsIgnoreCase("ODN")) {
                            //ODN專用有兩組Top10資料
                            //必須判斷哪一個是專欄, 哪一個是其他
                            String[] EDITOR_MOST_CONST = App.getInstance().getEditorPickTypeLabelMapping(top10Uuid);

                            // This local list hides the top10List field for the rest of this
                            // branch.
                            List<RelatedArticle> top10List = new ArrayList<>();
                            List<RelatedArticle> columnList = new ArrayList<>();

                            //先分類兩組資料
                            for (RelatedArticle item : data) {
                                String sectionCode = item.getSection().replace(",", "");
                                // 如果跟文章一樣, 不需要加入
                                if (!item.getArticleId().equalsIgnoreCase(newsContent.getArticleId())) {
                                    // matches needs the whole stripped section code to equal one
                                    // of these codes.
                                    if (sectionCode.matches("832|4411|5411")) {
                                        columnList.add(item);
                                    } else {
                                        top10List.add(item);
                                    }
                                }
                            }

                            if (top10List.size() > 0) {
                                String titleTop10 = EDITOR_MOST_CONST[0];
                                boolean marginEnable = true;
                                mItems.add(new RelatedNewsText(titleTop10, marginEnable, getThemeManager(), _sectionCode));
                                // The current article was already excluded while the two groups
                                // were split.
                                for (RelatedArticle top10Item : top10List) {
                                    mItems.add(TopTenListData.createTopTenListData(top10Item, "hk"));
                                }
                            }
                            if (columnList.size() > 0) {
                                String titleColumn = EDITOR_MOST_CONST[1];
                                boolean marginEnable = true;
                                mItems.add(new RelatedNewsText(titleColumn, marginEnable, getThemeManager(), _sectionCode));
                                for (RelatedArticle columnItem : columnList) {
                                    mItems.add(new TopTenNewsComm(columnItem));
                                }
                            }
                        }
                    }

                    // 判斷section code來顯示taboola
                    if (BasicConfigIns.getConfig().getNewsConfig().isShowTaboolaAd()) {
                        CLog.d("yyr-debug","argSectionCode > " + argSectionCode);
                        //非 832 & commentary
                        if (!"832".equalsIgnoreCase(argSectionCode) && !"commentary".equalsIgnoreCase(argSectionCode)) {
                            String pageUrl;
                            // A set taboolaNewsPath takes precedence. Otherwise the URL is the
                            // domain, then "hk/bkn", then the article link: domain "D/" and link
                            // "/L" give "D/hk/bkn/L".
                            if (taboolaNewsPath != null && !taboolaNewsPath.isEmpty()) {
                                CLog.d("taboola","taboolaNewsPath > "+taboolaNewsPath);
                                pageUrl = taboolaNewsPath;
                                contentTaboolaViewProvider.setPageUrl(pageUrl);
                            }else{
                                pageUrl = String.format("%shk/bkn%s", IpConfigIns.getConfig().getTaboolaPageUrlDomain(), newsContent.getLink());
                                CLog.d("taboola","pageUrl > "+pageUrl);

                                contentTaboolaViewProvider.setPageUrl(pageUrl);
                            }
                            // The Taboola row carries no data. Its page URL lives in the provider,
                            // so setPageUrl must run before this row is shown.
                            mItems.add(new ContentTaboola());
                        }
                    }

                    // related list 經過 limit filter條數 hotnewslist
                    if (relatedList != null) {
                        // Keeps at most eventCountLimit items and skips the current article and
                        // top10ParentId. With a limit of 3 and the first of five items skipped,
                        // items 2 to 4 are kept.
                        List<RelatedArticle> newRelatedList = new ArrayList<>();
                        for (RelatedArticle relatedItem : relatedList) {
                            if (newRelatedList.size() < eventCountLimit && !relatedItem.getArticleId().equalsIgnoreCase(newsContent.getArticleId()) && !(top10ParentId != null && relatedItem.getArticleId().equalsIgnoreCase(top10ParentId))) {
                                newRelatedList.add(relatedItem);
                            }
                        }
                        if (newRelatedList.size() > 0) {
                            // The flags are: related rows shown, top-10 list non-empty, hit-count
                            // list non-empty.
                            mItems.add(new ContentHitCountBtn(true, top10List != null && top10List.size() > 0, hitCountList != null && hitCountList.size() > 0));
                            for (RelatedArticle relatedItem : newRelatedList) {
                                // 如果跟文章一樣, 不需要加入
                                if (!relatedItem.getArticleId().equalsIgnoreCase(newsContent.getArticleId()) && !(top10ParentId != null && relatedItem.getArticleId().equalsIgnoreCase(top10ParentId))) {
                                    mItems.add(new RelatedNewsNormalText(_sectionCode, relatedItem, hotEventName, top10List != null && top10List.size() > 0));
                                }
                            }
                        } else if (hitCountList != null && hitCountList.size() > 0) {
                            // Hit-count rows appear only when a related list exists but none of
                            // its items survive the filter. A null related list falls through to
                            // commList instead.
                            mItems.add(new ContentHitCountBtn(false, top10List != null && top10List.size() > 0, hitCountList != null && hitCountList.size() > 0));
                            for (RelatedArticle hitCountItem : hitCountList) {
                                mItems.add(new ContentHitCount(hitCountItem, _sectionCode));
                            }
                        }
                    } else if (commList != null) {
                        // Used only when relatedList is null. Unlike the related filter, this one
                        // does not skip top10ParentId.
                        List<RelatedArticle> newRelatedList = new ArrayList<>();
                        for (RelatedArticle relatedItem : commList) {
                            if (newRelatedList.size() < eventCountLimit && !relatedItem.getArticleId().equalsIgnoreCase(newsContent.getArticleId())) {
                                newRelatedList.add(relatedItem);
                            }
                        }
                        if (newRelatedList.size() > 0) {
                            String title = newsContent.getAuthorname() + "其他文章:";
                            boolean marginEnable = true;
                            // Uses a new ODN theme with the current night mode instead of
                            // getThemeManager().
                            mItems.add(new RelatedNewsText(title, marginEnable, new ThemeManager(ThemeManager.Theme.ODN, NightMode.get_ins().getNightMode()), _sectionCode));
                            for (RelatedArticle relatedItem : newRelatedList) {
                                // 如果跟文章一樣, 不需要加入
                                if (!relatedItem.getArticleId().equalsIgnoreCase(newsContent.getArticleId())) {
                                    mItems.add(new RelatedNewsNormalText(_sectionCode, relatedItem, hotEventName, top10List != null && top10List.size() > 0));
                                }
                            }
                        }
                    }
                }
                // The built rows are left in mItems; the emitted value is only null.
                return Observable.just(null);
            }
        };
    }

}
