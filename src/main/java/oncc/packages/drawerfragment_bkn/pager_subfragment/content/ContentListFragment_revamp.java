package oncc.packages.drawerfragment_bkn.pager_subfragment.content;
import android.os.Bundle;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.CallbackManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;
import oncc.packages.common.CAudioPlayer;
import oncc.packages.common.CusToastManager;
import oncc.packages.common.LRECBundle;
import oncc.packages.common.LongWaitManager;
import oncc.packages.common.NightModeFragmentManager;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.custom_view.adController.banner.BannerController;
import oncc.packages.custom_view.adController.emoji_banner.EmojiBannerController;
import oncc.packages.custom_view.adController.lrec.LRECBannerController;
import oncc.packages.custom_view.adController.taboola.ContentTaboolaNewViewProvider;
import oncc.packages.custom_view.adController.transpage.TranspageObserver;
import oncc.packages.custom_view.adController.transpage.TranspageObserverManager;
import oncc.packages.drawerfragment_bkn.theClub.ContentClubEarnPointsProvider;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.jsondata.content.ContentData;
import oncc.packages.jsondata.content.ContentPageViaType;
import oncc.packages.jsondata.content.EmojiGroup;
import oncc.packages.jsondata.content.bkn_EmojiCount;
import oncc.packages.jsondata.emojiArticle.EmojiAd;
import oncc.packages.jsondata.emojiArticle.EmojiTop;
import oncc.packages.jsondata.newslist.ArticleVideo;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.jsondata.newslist.Video360List;
import oncc.packages.jsondata.newsrelated.RelatedArticle;
import oncc.packages.jsondata.opxXML.OpenXAD;
import oncc.packages.log.CLog;
import oncc.packages.request.NicamManager;
import oncc.packages.util.NativeAdHelper;
import oncc.packages.viewholder.ContentHeaderViewProvider2;
import oncc.packages.viewholder.ContentHitCountBtnViewProvider;
import oncc.packages.viewholder.ContentHitCountProvider;
import oncc.packages.viewholder.ContentKeywordViewProvider;
import oncc.packages.viewholder.ContentMenuDataInterface;
import oncc.packages.viewholder.RelatedNewsNormalViewProvider;
import oncc.packages.viewholder.TopTenCommNewsProvider;
import oncc.packages.viewholder.TopTenNewsNormalProvider;
import oncc.packages.viewholder.bean.ContentEmojiViewProvider;
import rx.Subscription;

/**
 * Article content page shown inside a pager. It is the listener for its own row providers, for
 * night mode switches and for transpage ad events.
 */
public class ContentListFragment_revamp extends BaseContentListFragment implements RelatedNewsNormalViewProvider.RelatedNewsItemClickInterface,
        TopTenNewsNormalProvider.TopTenNewsItemClickInterface,
        TopTenCommNewsProvider.TopTenCommItemClickInterface, ContentHeaderViewProvider2.OnNightClickListener, ContentEmojiViewProvider.OnEmojiItemClickInterface,
        NightModeFragmentManager.NightModeFragmentInterface, ContentHitCountProvider.ItemClickListener,
        ContentHitCountBtnViewProvider.HitCountBtnListener, ContentClubEarnPointsProvider.OnClickListener,
        ContentKeywordViewProvider.OnClickListener, ContentTaboolaNewViewProvider.TaboolaClickListener, TranspageObserver, ContentMenuDataInterface {
    public static final String INTENT_EMOJI_ARTICLE_KEY = "EMOJI_ARTICLE_KEY";
    public static final String INTENT_EMOJI_HIT_COUNT_SECTION = "INTENT_EMOJI_HIT_COUNT_SECTION";
    public static final String INTENT_OVERRIDE_GA_SCREEN_NAME = "INTENT_OVERRIDE_GA_SCREEN_NAME";
    public final static String INTENT_OVERRIDE_URCHIN_TAG = "INTENT_OVERRIDE_URCHIN_TAG";
    public final static String INTENT_OVERRIDE_URCHIN_CONTENT = "INTENT_OVERRIDE_URCHIN_CONTENT";

    public final String SECTION_PUSH_LIST = "push_list";
    public final String SECTION_HINT_COUNT = "hitcount";
    public final String SECTION_BOOKMARK = "bookmark";
    public final String SECTION_PUSH_NOTIFICATION = "push_notification";

    public String intentOverrideGAScreenName;
    public String intentOverrideUrchinContent;
    public String intentOverrideUrchinTag;

    private boolean isDataComplete = false;
    private int m_selectedPosition;
    private String titleBar_section;
    private NewsListData mDbContentData;
    private TopMenu.MenuItemData menuItemData;
    private String dbSectionCode;
    private String argSectionCode;
    private ContentPageViaType contentPageViaType;

    private RecyclerView rList = null;
    private MultiTypeAdapter adapter = null;
    private CusToastManager toastManager = null;
    private LongWaitManager lwManager = null;
    private Subscription sub = null;
    private Items mItems = null;

    private BannerController mBannerController;
    private BannerController mTopBannerController;
    private String pushActionTitle = null;
    private String pid = null;
    private boolean isPushTemplate = false;
    private String hotEventName = null;
    private String eventId = null;
    private String commId = null;
    private String top10Uuid = null;
    private String hitCountId = null;
    private String top10ParentId = null;

    private String top10Style = "";
    private String mSubsection = "";
    private String topMenuType = "";
    private String pageIdForZone = "";
    private String pageId;
    /**
     * Both limits are read once when the fragment is created, so later config changes do not reach
     * an existing instance.
     */
    private int eventPageLimit = BasicConfigIns.getConfig().getNewsConfig().getEventPage();
    private int eventCountLimit = BasicConfigIns.getConfig().getNewsConfig().getEventCount();

    private boolean validEventFound = false;

    private Set<String> relatedNonDupSet = new HashSet();
    private Set<String> commNonDupSet = new HashSet<>();
    private Set<String> top10NonDupSet = new HashSet<>();

    private Set<String> hitCountNonDupSet = new HashSet<>();

    private boolean contentIsDeleted = false;

    private ContentData newsContent = null;
    private ArticleVideo articleVideo = null;
    private Video360List vrData = null;
    private EmojiTop emojiTop = null;
    private EmojiGroup matchEmojiGroup = null;
    private bkn_EmojiCount emojiCountObj = null;

    private List<RelatedArticle> relatedList = null;
    private List<RelatedArticle> commList = null;
    private List<RelatedArticle> top10List = null;
    private List<RelatedArticle> hitCountList = null;

    private NativeAdHelper nativeAdHelper;
    private CallbackManager callbackManager = null;

    private ArrayList<LRECBannerController> lrecControllerList = new ArrayList<>();
    private LRECBannerController _LRECBannerController;
    private View _LRECRootView;

    private LRECBannerController _LRECBannerControllerTextAd;
    private View _LRECRootView3;

    private EmojiBannerController _emojiBannerController;
    private View _emojiRootView;

    private String[] cmsAdStartIndicators = null;
    private int cmsAdStartIndicatorCount = 0;

    private boolean allowTextAdFromAdServer = false;
    private LRECBundle lrecBundle;

    private int pushThrowableCnt = 0;
    private boolean isLogged = false; //post log
    private boolean isEmojiArticleLogged = false;//post log emoji
    private boolean isFromKeywordArticle = false;
    private String theClubArticlePath = "";
    private String theClubCampaignId = "";

    private String hitcountListSection = "";
    private ContentClubEarnPointsProvider clubEarnPointsProvider;

    // Taboola
    private String taboolaNewsPath = "";
    private ContentTaboolaNewViewProvider contentTaboolaViewProvider;

    private ContentEmojiViewProvider contentEmojiViewProvider;

    private ArrayList<ContentData.LabelArray> labelArray = new ArrayList<>();
    private ArrayList<ContentData.Paragraph> contentArray = new ArrayList<>();

    private int blockingTime = 5000;
    private boolean isShowSecondAdUnit = false;
    private String urlArticlePath = "";
    private String emojiArticlePath = "";

    private boolean isFetchEmojiArticle = false;
    private ArrayList<EmojiAd> emojiAdList;
    private ArrayList emojiDataSource;

    private String emojiHitCountSection;
    private String previousSectionType = "";
    private Boolean fromEmojiArticle = false;
    private String funStarPreviousSection = "";
    private String sportsPreviousSection = "";
    private String previousMenuTag = "";
    private int fetchVideoHintCountNo = 0;
    private NicamManager nicamManager;

    boolean isOverrideUrchin = false;
    private OpenXAD preLoadedTextAdObj = null;

    // Moves the emoji top item to the new x position and refreshes its row
    ContentEmojiViewProvider.OnEmojiClickViewReadyListener onEmojiClickViewReadyListener = x -> {
        // Float.compare skips the row refresh when the position has not changed, so repeated
        // callbacks with the same x cost nothing.
        if (emojiTop != null && Float.compare(emojiTop.getX(), x) != 0) {
            emojiTop.setX(x);
            // indexOf gives -1 when the item is not in the list. A non-negative index also means
            // mItems is non-null, which covers the size() call below.
            int index = mItems != null ? mItems.indexOf(emojiTop) : -1;
            if (adapter != null && index >= 0 && index < mItems.size()) {
                adapter.notifyItemChanged(index);
            }
        }
    };

    boolean isInsertEmoji = false;

    @Override
    public void onDestroyView() {
        // The subscription and ads are torn down here. They are not torn down in onPause, so a
        // paused page keeps its loaded content.
        super.onDestroyView();
        clearSub();
        clearAds();
        // Unregistering happens every time, even though registering happens only for the mid
        // fragment.
        TranspageObserverManager.getInstance().unregisterObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The emoji article is fetched again on every resume, whether or not the page is visible.
        fetchEmojiArticle();
        if (isVisibleToUser) {
            if (contentIsDeleted) {
                showDeletedMsg();
            } else {
                showBottomBar(true);
            }
        }

        // Dimming needs both visibility and complete data. Otherwise it would run over an empty
        // list.
        if (isVisibleToUser && isDataComplete) {
            setDim();
        }
        setNightModeBackGround();
        // This registration is paired with the unregister in onPause, so only resumed pages get
        // night mode callbacks.
        NightModeFragmentManager.getInstance().registerFragment(this);
        notifyDataSetChanged();
        // clubEarnPointsProvider is used here without a null check, so it must be assigned before
        // the first resume.
        clubEarnPointsProvider.clearClickBlocked();
        if (_LRECBannerController != null && isVisibleToUser) {
            _LRECBannerController.resume();
        }

        if (_LRECBannerControllerTextAd != null && isVisibleToUser) {
        }

        // Extra LREC controllers are resumed even when the page is not visible, unlike the main
        // LREC above.
        resumeAllLrec();

    }

    @Override
    public void onPause() {
        super.onPause();
        NightModeFragmentManager.getInstance().unRegisterFragment(this);
        // Clearing the flag lets the post log be sent again when the page comes back.
        isLogged = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Kept in a field because onResume and the listeners read it after this call returns.
        this.isVisibleToUser = isVisibleToUser;

        if (this.isVisibleToUser) {
            updateLayoutReference();
            if (getActivity() != null) {
                // Audio from another page is paused once this page comes into view.
                CAudioPlayer.getIns(getActivity()).pause();
            }

            // Before the list and adapter exist there is nothing to focus or restyle. Only the
            // deleted message or bottom bar and the emoji fetch still run.
            if (rList != null && adapter != null) {
                onDataReadAndFocus();
                updateToolbar();
                updateLeftRightPadding(false, "#ffffff");
            }
            if (contentIsDeleted) {
                showDeletedMsg();
            } else {
                showBottomBar(true);
            }
            fetchEmojiArticle();
        } else {
            // Without a view nothing was built, so there are no ads to clear and the content
            // download is not restarted.
            if (getView() != null) {
                clearAds();
                // A hidden page drops its ads and starts a new download, so it is fresh when shown
                // again.
                startDownloadContent();
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CLog.d("text-ad-debug", "onViewCreated(..) isMidFrag >> " + isMidFrag);
        // Only the mid fragment listens for transpage events. This must happen before init().
        if (isMidFrag) {
            TranspageObserverManager.getInstance().registerObserver(this);
        }
        init();
    }

    private void clearSub() {
        if (null != sub) {
            sub.unsubscribe();
            // Nulling the field makes a second call a no-op. onDestroyView can follow a
            // hidden-page cleanup.
            sub = null;
        }
    }

    /**
     * Each controller is released and then nulled, so this can run both when the page is hidden
     * and in onDestroyView without releasing anything twice.
     */
    private void clearAds() {
        if (null != mBannerController) {
            mBannerController.release();
            mBannerController = null;
        }
        if (null != mTopBannerController) {
            mTopBannerController.release();
            mTopBannerController = null;
        }
        if (null != _LRECBannerController) {
            _LRECBannerController.release();
            _LRECBannerController = null;
        }
        if (null != _LRECBannerControllerTextAd) {
            _LRECBannerControllerTextAd.release();
            _LRECBannerControllerTextAd = null;
            // The preloaded text ad is dropped together with its controller, so it is not held
            // once that controller is released.
            preLoadedTextAdObj = null;
        }
        if (null != _emojiBannerController) {
            _emojiBannerController.release();
            _emojiBannerController = null;
        }
        releaseAllLrec();
    }
}
