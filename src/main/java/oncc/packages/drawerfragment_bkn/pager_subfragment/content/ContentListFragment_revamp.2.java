package oncc.packages.drawerfragment_bkn.pager_subfragment.content;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.CallbackManager;
import java.util.HashSet;
import java.util.Set;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;
import oncc.packages.R;
import oncc.packages.amazon.activity.PushContentActivity;
import oncc.packages.common.LongWaitManager;
import oncc.packages.common.NightModeFragmentManager;
import oncc.packages.common.StringManager;
import oncc.packages.core.App;
import oncc.packages.custom_view.adController.emoji_banner.EmojiBannerController;
import oncc.packages.custom_view.adController.lrec.LRECBannerController;
import oncc.packages.custom_view.adController.taboola.ContentTaboola;
import oncc.packages.custom_view.adController.taboola.ContentTaboolaNewViewProvider;
import oncc.packages.custom_view.adController.transpage.TranspageObserver;
import oncc.packages.drawerfragment_bkn.theClub.ContentClubEarnPoints;
import oncc.packages.drawerfragment_bkn.theClub.ContentClubEarnPointsProvider;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.jsondata.TopTenNewsData.TopTenListData;
import oncc.packages.jsondata.content.ContentPageViaType;
import oncc.packages.jsondata.emojiArticle.EmojiAd;
import oncc.packages.jsondata.emojiArticle.EmojiArticle;
import oncc.packages.jsondata.emojiArticle.EmojiArticleBottom;
import oncc.packages.jsondata.emojiArticle.EmojiTop;
import oncc.packages.jsondata.news_content_hitcount.ContentHitCount;
import oncc.packages.viewholder.Content360ViewProvider;
import oncc.packages.viewholder.ContentDateViewProvider;
import oncc.packages.viewholder.ContentDetailViewProvider;
import oncc.packages.viewholder.ContentFullFocusViewProvider;
import oncc.packages.viewholder.ContentHeaderViewProvider2;
import oncc.packages.viewholder.ContentHitCountBtnViewProvider;
import oncc.packages.viewholder.ContentHitCountProvider;
import oncc.packages.viewholder.ContentKeywordViewProvider;
import oncc.packages.viewholder.ContentLRECViewProvider;
import oncc.packages.viewholder.ContentMenuDataInterface;
import oncc.packages.viewholder.ContentReportViewProvider;
import oncc.packages.viewholder.ContentThumbViewProvider;
import oncc.packages.viewholder.ContentVideoViewProvider;
import oncc.packages.viewholder.EmojiAdProvider;
import oncc.packages.viewholder.EmojiArticleBottomProvider;
import oncc.packages.viewholder.EmojiArticleProvider;
import oncc.packages.viewholder.EmojiTopProvider;
import oncc.packages.viewholder.RelatedNewsNormalViewProvider;
import oncc.packages.viewholder.RelatedNewsTextViewProvider;
import oncc.packages.viewholder.TopTenCommNewsProvider;
import oncc.packages.viewholder.TopTenNewsNormalProvider;
import oncc.packages.viewholder.bean.Content360;
import oncc.packages.viewholder.bean.ContentDate;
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
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Article page built as one RecyclerView list. Each row type gets its own view provider on a
 * MultiTypeAdapter, and this fragment is the click target for most of them.
 */
public class ContentListFragment_revamp extends BaseContentListFragment implements
        RelatedNewsNormalViewProvider.RelatedNewsItemClickInterface,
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
        TranspageObserver, ContentMenuDataInterface
{
    private LRECBannerController _LRECBannerController;
    private LRECBannerController _LRECBannerControllerTextAd;
    private View _LRECRootView;
    private View _LRECRootView3;
    private EmojiBannerController _emojiBannerController;
    private View _emojiRootView;
    private ContentClubEarnPointsProvider clubEarnPointsProvider;
    private ContentPageViaType contentPageViaType;
    private ContentTaboolaNewViewProvider contentTaboolaViewProvider;
    private String emojiHitCountSection;
    public String intentOverrideGAScreenName;
    public String intentOverrideUrchinContent;
    public String intentOverrideUrchinTag;

    //IntentProcess
    private String pageId;
    private int m_selectedPosition;
    private String argSectionCode;
    private String mSubsection = "";
    private String pushActionTitle = null;

    //Native Content meta
    private String hotEventName = null;
    private String eventId = null;
    private String commId = null;
    private String top10Uuid = null;
    private String hitCountId = null;
    private String top10ParentId = null;
    private String titleBar_section;
    private boolean isDataComplete = false;

    //mainViews
    private RecyclerView rList = null;
    private MultiTypeAdapter adapter = null;
    private LongWaitManager lwManager = null;
    private Subscription sub = null;
    private Items mItems = null;


    private boolean isPushTemplate = false;

    //FragmentFactoryFields
    private String topMenuType = "";
    private String pageIdForZone = "";

    /**
     * Read once at construction; init reads both again so the values follow the config at load
     * time.
     */
    private int eventPageLimit = BasicConfigIns.getConfig().getNewsConfig().getEventPage();
    private int eventCountLimit = BasicConfigIns.getConfig().getNewsConfig().getEventCount();
    private boolean validEventFound = false;
    private Set<String> relatedNonDupSet = new HashSet<>();
    private Set<String> commNonDupSet = new HashSet<>();
    private Set<String> top10NonDupSet = new HashSet<>();
    private Set<String> hitCountNonDupSet = new HashSet<>();
    private boolean contentIsDeleted = false;
    private CallbackManager callbackManager = null;
    private String[] cmsAdStartIndicators = null;
    private int cmsAdStartIndicatorCount = 0;
    private boolean allowTextAdFromAdServer = false;
    private int pushThrowableCnt = 0;
    private boolean isFromKeywordArticle = false;
    private String theClubArticlePath = "";
    private String theClubCampaignId = "";
    private String hitcountListSection = "";
    private String taboolaNewsPath = "";
    private String urlArticlePath = "";
    private String emojiArticlePath = "";
    private String previousSectionType = "";
    private Boolean fromEmojiArticle = false;
    private String funStarPreviousSection = "";
    private String sportsPreviousSection = "";
    private String previousMenuTag = "";
    /**
     * Read only when init registers the emoji provider, so it must be assigned before init runs or
     * the provider gets null.
     */
    ContentEmojiViewProvider.OnEmojiClickViewReadyListener onEmojiClickViewReadyListener;

    /**
     * Reads arguments, registers every row type and starts the first load. Views and the adapter
     * are only created when both activity and view exist.
     */
    private void init() {
        if (getArguments() != null) {
            Bundle arg = getArguments();
            this.pageId = StringManager.optString(arg.getString("pageId"));
            this.m_selectedPosition = arg.getInt("selectedPosition");
            this.argSectionCode = arg.getString("sectioncode");
            this.mSubsection = arg.getString("subsection", null);
            this.hotEventName = arg.getString("hotEventName", null);
            this.eventId = arg.getString("eventID", null);
            this.commId = arg.getString("commId", null);
            this.top10Uuid = arg.getString("top10Uuid", null);
            this.hitCountId = arg.getString("hitCountId", null);
            this.top10ParentId = arg.getString("top10ParentId", null);
            this.titleBar_section = arg.getString("sectionID", null);
            this.pushActionTitle = arg.getString("pushActionTitle", null);
            this.isFromKeywordArticle = arg.getBoolean("isFromKeywordArticle", false);
            this.hitcountListSection = arg.getString("hitcountListSection", "");
            this.theClubArticlePath = arg.getString("the-club-article", "");
            this.theClubCampaignId = arg.getString("the-club-campaign-id", "");
            this.topMenuType = arg.getString("topMenuType");
            // Falls back to pageId when no zone id is passed.
            this.pageIdForZone = getArguments().getString("pageIdForZone", pageId);
            this.taboolaNewsPath = arg.getString("taboola-news", "");
            this.urlArticlePath = arg.getString("url-article-path", "");
            this.emojiArticlePath = arg.getString("EMOJI_ARTICLE_KEY", "");
            this.emojiHitCountSection = arg.getString("INTENT_EMOJI_HIT_COUNT_SECTION", "");
            this.contentPageViaType = (ContentPageViaType) arg.getSerializable("contentPageViaType");
            this.previousSectionType = arg.getString("previousSectionType", "");
            this.fromEmojiArticle = arg.getBoolean("fromEmojiArticle", false);
            this.funStarPreviousSection = arg.getString("funStarPreviousSection", "");
            this.previousMenuTag = arg.getString("previousMenuTag", "");
            this.sportsPreviousSection = arg.getString("sportsPreviousSection", "");
            this.intentOverrideGAScreenName = arg.getString("INTENT_OVERRIDE_GA_SCREEN_NAME", "");
            this.intentOverrideUrchinTag = arg.getString("INTENT_OVERRIDE_URCHIN_TAG", "");
            this.intentOverrideUrchinContent = arg.getString("INTENT_OVERRIDE_URCHIN_CONTENT", "");
        }

        // Refresh the limits from the current config rather than keep the construction-time
        // values.
        eventPageLimit = BasicConfigIns.getConfig().getNewsConfig().getEventPage();
        eventCountLimit = BasicConfigIns.getConfig().getNewsConfig().getEventCount();


        cmsAdStartIndicators = BasicConfigIns.getConfig().getAdConfig().getCmsAdStartIndicators();
        cmsAdStartIndicatorCount = BasicConfigIns.getConfig().getAdConfig().getCmsAdStartIndicatorCount();
        allowTextAdFromAdServer = BasicConfigIns.getConfig().getAdConfig().isAllowTextAdFromAdServer();

        if (getActivity() != null && getView() != null) {
            FragmentActivity mActivity = getActivity();
            View mContentView = getView();
            rList = (RecyclerView) mContentView.findViewById(R.id.rList);

            adapter = getAdapter();
            rList.setAdapter(adapter);
            // No item animator, so rows updated in place redraw without change animations.
            rList.setItemAnimator(null);

            cusLinearLayoutManager = new CusLinearLayoutManager(getContext());
            rList.setLayoutManager(cusLinearLayoutManager);
            rList.setPadding(0, 0, 0, App.getInstance().calcPx(App.getInstance().getScreenHeight(), 450.0));

            rList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // When a fling settles with the first row or the last row fully visible, stop
                    // it at that edge. On an empty list both positions report -1 and
                    // getItemCount() - 1 is also -1, so the scroll is stopped as well.
                    if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        if (cusLinearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0 ||
                                cusLinearLayoutManager.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1) {
                            rList.stopScroll();
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Same edge check on every scroll step, so flings are cut even before they
                    // reach the settling state.
                    if (cusLinearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0 ||
                            cusLinearLayoutManager.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1) {
                        rList.stopScroll();
                    }

                    // Lets the video row react to how much of it is still on screen as the list
                    // moves.
                    if (contentVideoViewProvider != null) {
                        contentVideoViewProvider.setIsVisibleOnList(rList);
                    }
                }
            });

            // Only the page currently shown changes padding and toolbar; neighbouring pager pages
            // skip this.
            if (isVisibleToUser)
                updateLeftRightPadding(false, "#ffffff");

            adapter.register(ContentDate.class, new ContentDateViewProvider());
            // The header asks on each call, so it always sees the current visibility rather than
            // the value at registration.
            adapter.register(ContentHeader.class, new ContentHeaderViewProvider2(ContentListFragment_revamp.this, new ContentHeaderViewProvider2.IsMidFragmentListener() {
                @Override
                public boolean isMidFragment() {
                    return isVisibleToUser;
                }
            }));

            // Kept in a field so the scroll listener and later calls reach the same provider
            // instance that is registered below.
            contentVideoViewProvider = new ContentVideoViewProvider(this, getThemeManager(), this, getChildFragmentManager());
            contentVideoViewProvider.setContentPageViaType(contentPageViaType);
            contentVideoViewProvider.setOnContenVideoChangeListener(liveVideoObject -> {
                if (liveVideoObject != null) {
                    ContentListFragment_revamp.this.notifyAdapter(liveVideoObject.getVideoId());
                }
            });
            // The stock pop-up is cleared before the share is logged.
            contentVideoViewProvider.setOnShareListener(() -> {
                clearStockPopUp();
                ContentListFragment_revamp.this.logShare();
            });
            adapter.register(ContentVideo.class, contentVideoViewProvider);

            adapter.register(ContentFullFocus.class, new ContentFullFocusViewProvider(getThemeManager(), getDomainListener()));
            adapter.register(ContentThumb.class, new ContentThumbViewProvider(getThemeManager(), getDomainListener()));
            adapter.register(ContentDetail.class, new ContentDetailViewProvider(getThemeManager(), false, this));
            adapter.register(Content360.class, new Content360ViewProvider(getDomainListener(), getThemeManager()));
            adapter.register(TopTenListData.class, new TopTenNewsNormalProvider(this, getThemeManager(), ContentListFragment_revamp.this.argSectionCode));
            adapter.register(RelatedNewsNormalText.class, new RelatedNewsNormalViewProvider(this, getThemeManager(), ContentListFragment_revamp.this.argSectionCode, ContentListFragment_revamp.this.argSectionCode));
            adapter.register(RelatedNewsText.class, new RelatedNewsTextViewProvider(getThemeManager(), ContentListFragment_revamp.this.argSectionCode));
            adapter.register(TopTenNewsComm.class, new TopTenCommNewsProvider(getThemeManager(), this, this.argSectionCode));
            adapter.register(ContentHitCount.class, new ContentHitCountProvider(this, this.argSectionCode));
            adapter.register(ContentHitCountBtn.class, new ContentHitCountBtnViewProvider(this));
            adapter.register(ContentReport.class, new ContentReportViewProvider(getThemeManager()));
            adapter.register(ContentKeyword.class, new ContentKeywordViewProvider(getThemeManager(), getContext(), this));
            adapter.register(EmojiTop.class, new EmojiTopProvider());
            adapter.register(EmojiArticle.class, new EmojiArticleProvider(emojiArticle -> ContentListFragment_revamp.this.goEmojiArticle(emojiArticle)));
            adapter.register(EmojiArticleBottom.class, new EmojiArticleBottomProvider(emojiArticleBottom -> ContentListFragment_revamp.this.goEmojiArticle(emojiArticleBottom)));
            adapter.register(EmojiAd.class, new EmojiAdProvider());
            clubEarnPointsProvider = new ContentClubEarnPointsProvider(getContext(), this);
            adapter.register(ContentClubEarnPoints.class, clubEarnPointsProvider);

            LayoutInflater mILF = LayoutInflater.from(mActivity);
            // Inflated once without attaching to the parent; the provider receives this single
            // view for the emoji row.
            _emojiRootView = mILF.inflate(R.layout.content_list_item_emoji, (ViewGroup) mContentView, false);
            adapter.register(ContentEmoji.class, new ContentEmojiViewProvider(_emojiRootView, getDomainListener(), getThemeManager(), this, onEmojiClickViewReadyListener, this.argSectionCode, this));

            // Two separate LREC root views; the template layout uses the first one.
            _LRECRootView = LayoutInflater.from(mActivity).inflate(R.layout.content_lrec, (ViewGroup) mContentView, false);
            _LRECRootView3 = LayoutInflater.from(mActivity).inflate(R.layout.content_lrec, (ViewGroup) mContentView, false);
            adapter.register(ContentLREC.class, new ContentLRECViewProvider(getThemeManager()));

            contentTaboolaViewProvider = new ContentTaboolaNewViewProvider(this);
            adapter.register(ContentTaboola.class, contentTaboolaViewProvider);

            // When LongWaitManager runs this callback, the load in progress is dropped.
            lwManager = new LongWaitManager((ImageView) mContentView.findViewById(R.id.progMsgImg), new Runnable() {
                @Override
                public void run() {
                    clearSub();
                }
            });

            callbackManager = CallbackManager.Factory.create();

        }
        if (isVisibleToUser) {
            updateToolbar();
        }
        startDownloadContent();
    }

    /**
     * Uses lwManager and rList, which init creates only when the view exists.
     */
    private void startDownloadContent() {
        this.clearSub();
        this.lwManager.startTimer();
        // Every reload starts from the top of the list.
        this.rList.scrollToPosition(0);

        // Ad web views are cleared but not destroyed, so the same controllers can show the next
        // load.
        if (_emojiBannerController != null) {
            _emojiBannerController.cleanWebViewWithoutDestroy();
        }
        if (_LRECBannerController != null) {
            _LRECBannerController.cleanWebViewWithoutDestroy();
        }
        if (_LRECBannerControllerTextAd != null) {
            _LRECBannerControllerTextAd.cleanWebViewWithoutDestroy();
        }
        this.clearAllLrecWebViewWithoutDestroy();
        // The refreshing state is set before subscribing, so it is already showing when the chain
        // starts.
        this.setRefreshing(true);
        this.subscribe();
    }

    private void subscribe() {
        // Dedup sets and flags are rebuilt on every attempt, including retries from onError, so
        // ids gathered by a failed attempt never suppress items in the next one.
        relatedNonDupSet = new HashSet<>();
        commNonDupSet = new HashSet<>();
        top10NonDupSet = new HashSet<>();
        hitCountNonDupSet = new HashSet<>();
        validEventFound = false;
        isDataComplete = false;
        // Each stage runs only after the previous one emits, on the io scheduler, so the order
        // here is the order the data is built in. Only the final result comes back to the main
        // thread. The null seed just starts the chain.
        sub = Observable.just(null)
                .subscribeOn(Schedulers.io())
                .flatMap(processNewsContentObs())
                .flatMap(processViewCount())
                .flatMap(processAdditionalMapObs())
                .flatMap(processVideoHitCount())
                .flatMap(processEmojiObs())
                .flatMap(processKeywords())
                .flatMap(processTop10CheckingObs())
                .flatMap(processRelatedNewsTypeObs())
                .flatMap(processHitCountNewsObs())
                .flatMap(processCreateDataObs())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        // A deleted article shows the deleted message instead of the built list.
                        if (ContentListFragment_revamp.this.contentIsDeleted) {
                            showDeletedMsg();
                        } else {
                            onDataComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getActivity() != null) {
                            if (getActivity() instanceof PushContentActivity) {
                                ContentListFragment_revamp.this.pushThrowableCnt++;
                                if (pushThrowableCnt > BasicConfigIns.getConfig().getAwsConfig().getPushRetryConnTime()) {
                                    // to show the template
                                    logPushCrashlytics();
                                    showTemplate();

                                    return;
                                }
                            }

                            // Drop the failed subscription before the delayed retry so two chains
                            // never run at once.
                            clearSub();
                            // onError is delivered on the main thread, so this Handler posts back
                            // to the main looper. The fragment may have been detached during the
                            // delay, which is why activity and view are checked again before
                            // subscribing.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() != null && !getActivity().isFinishing() && getView() != null) {
                                        subscribe();
                                    }
                                }
                            }, 1000L);
                        }
                    }

                    @Override
                    public void onNext(Object o) {

                    }
                });
    }

    /**
     * Empty string when the config, its aws part or the header text is missing, so callers can
     * always concatenate.
     */
    String getContentInvalidHeader() {
        if (BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getAwsConfig() != null && !TextUtils.isEmpty(BasicConfigIns.getConfig().getAwsConfig().getContentInvalidHeader())) {
            return BasicConfigIns.getConfig().getAwsConfig().getContentInvalidHeader();
        }

        return "";
    }

    /**
     * Same fallback as the header: empty string when any part of the config is missing or the text
     * is empty.
     */
    String getContentInvalidFooter() {
        if (BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getAwsConfig() != null && !TextUtils.isEmpty(BasicConfigIns.getConfig().getAwsConfig().getContentInvalidFooter())) {
            return BasicConfigIns.getConfig().getAwsConfig().getContentInvalidFooter();
        }

        return "";
    }

    /**
     * Replaces the whole list with a fixed header, LREC and detail row built from the content
     * argument. It marks the page as a push template.
     */
    private void showTemplate() {
        this.isPushTemplate = true;
        String content = "";

        if (getArguments() != null) {
            content = getArguments().getString("content", "");
        }

        mItems = new Items();

        mItems.add(new ContentHeader(getContentInvalidHeader(), "822"));
        mItems.add(new ContentLREC("822", _LRECRootView));
        // The escaped break tags go through the HTML conversion together with the content; the
        // footer is appended after conversion.
        mItems.add(new ContentDetail(App.getInstance().getHtmlTextWithTranslate(content + "&lt;br/&gt;&lt;br/&gt;") + getContentInvalidFooter(), "822"));

        ContentListFragment_revamp.this.onDataComplete();
    }
}
