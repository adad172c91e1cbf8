/*
 * Shows a list of NewsListData rows in a RecyclerView and also serves that list to the sticky
 * header library. getItemViewType returns each row's own stored type, onCreateViewHolder inflates
 * and sizes the layout for that type, and onBindViewHolder sends the row to a helper for adverts,
 * load-more, video, live player, marquee, football promo or the horizontal fun star lists, with
 * setNewsItem binding every other row. The list in _data is shared by all of these steps and is
 * rewritten by setADData, addLoadMore, removeLoadMore, removeADData and the collection delete
 * button. Adverts come from an AdvertController_multiple that is created lazily and filled after a
 * mini-site download, while the live player and the sport marquee are fragments placed through the
 * FragmentManager given to the adapter. onPause and onResume forward to the advert and video
 * commentary managers, and onResume replays a drag-then-idle scroll so the visibility checks run
 * again.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import me.drakeet.multitype.MultiTypeAdapter;
import oncc.packages.common.ThemeManager;
import oncc.packages.common.SectionCodeMap;
import oncc.packages.custom_view.adController.advert.AdvertController_multiple;
import oncc.packages.custom_view.video_comm.VideoCommManager;
import oncc.packages.drawerfragment_bkn.ontvRevamp.player.OntvPlayerFragment2;
import oncc.packages.drawerfragment_bkn.pager_subfragment.provider.FunStarHeaderItemProvider;
import oncc.packages.drawerfragment_bkn.pager_subfragment.provider.FunStarListNativeAdProvider;
import oncc.packages.jsondata.content.Keyword;
import oncc.packages.jsondata.football_livescore.FootballPromoTV;
import oncc.packages.jsondata.funstar.FunStarArrowBundle;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.util.BigFocusAdManager;
import oncc.packages.util.FunStarSeparateLineHelper;
import android.util.SparseArray;
import android.widget.ImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import oncc.packages.R;
import oncc.packages.core.GlideLoader;
import oncc.packages.CollectionDataDao;
import oncc.packages.core.DaoHelper;
import oncc.packages.drawerfragment_collection.CollectionDbRecovery;
import oncc.packages.storage.OnccChannel;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import oncc.packages.core.App;
import oncc.packages.log.CLog;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;
import java.util.TimeZone;
import oncc.packages.common.CusDate;
import oncc.packages.common.OnOneClickDelegate;
import oncc.packages.core.DimSet;
import oncc.packages.custom_view.ColorHelper;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.VideoListItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvHelper;
import oncc.packages.instance.DistrictMappingIns;
import oncc.packages.jsondata.funstar.DotBundle;
import oncc.packages.util.AppUtils;
import oncc.packages.util.DistrictFlagUtil;
import oncc.packages.util.FontHelper;
import android.view.ViewTreeObserver;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import me.drakeet.multitype.Items;
import oncc.packages.common.ItemTypeManager;
import oncc.packages.custom_behavior.OnccBottomBarsBehavior;
import oncc.packages.custom_view.adController.advert.mini_site_helper.MiniSiteAdManager;
import oncc.packages.custom_view.adController.advert.mini_site_helper.MiniSiteDownloader;
import oncc.packages.drawerfragment_bkn.ontvRevamp.gson.liveFeed.LiveFeedData;
import oncc.packages.frontpage.BaseActivity;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.jsondata.funstar.FunStarArrowIcon;
import oncc.packages.storage.OnccImgResolution;
import android.os.Handler;
import android.text.TextPaint;
import androidx.annotation.IntDef;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.PagerSnapHelper;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import oncc.packages.custom_view.SmoothScrollLayoutManager;
import oncc.packages.drawerfragment_bkn.pager_subfragment.bean.FunStarHeaderItem;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.jsondata.config.basic_config.VideoStyle;
import oncc.packages.jsondata.football_livescore.FootballPromoLive;
import oncc.packages.jsondata.football_livescore.FootballPromoLiveDouble;
import oncc.packages.jsondata.football_livescore.FootballPromoPreLive;
import android.widget.LinearLayout;
import com.chauthai.swipereveallayout.SwipeRevealLayout;
import oncc.packages.custom_view.Cus360Icon;
import oncc.packages.custom_view.CusPlayIcon;
import oncc.packages.custom_view.DotView;
import oncc.packages.custom_view.MarqueeTextView;
import oncc.packages.custom_view.hotspot.HotspotFlagView;
import android.os.Bundle;
import com.google.gson.Gson;
import oncc.packages.common.ScrollTextInterface;
import oncc.packages.custom_view.ArrowScrollListener;
import oncc.packages.custom_view.FunStarArrowIconScrollListener;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.VideoAutoPlayHelper;
import oncc.packages.drawerfragment_bkn.pager_subfragment.provider.FunStarBigFocusNativeAdProvider;
import oncc.packages.drawerfragment_bkn.pager_subfragment.provider.FunStarBigItemProvider;
import oncc.packages.drawerfragment_bkn.pager_subfragment.provider.FunStarBigNewsFocusDPItemProvider;
import oncc.packages.drawerfragment_bkn.pager_subfragment.provider.FunStarBigNewsFocusItemProvider;
import oncc.packages.drawerfragment_bkn.pager_subfragment.provider.FunStarListItemProvider;
import oncc.packages.drawerfragment_bkn.pager_subfragment.provider.FunStarListV4ItemProvider;
import oncc.packages.jsondata.football_livescore.FootballPromo;
import oncc.packages.jsondata.newslist.NewsListDataLongLive;
import oncc.packages.jsondata.opxXML.NativeOnAd;
import oncc.packages.jsondata.videolist.VideoRecommendChannel;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.util.FootballPromoRepo;
import oncc.packages.util.FunStarBigFocusArrowIconManager;
import oncc.packages.util.FunStarRecommendArrowIconManager;
import oncc.packages.util.OnTvClickListener;

/**
 * RecyclerView adapter over NewsListData rows that also acts as the sticky header handler for the
 * list. The row types are told apart by the int constants below.
 *
 * Adapter for the news lists. It maps each integer view type to its own layout, then sizes that
 * layout's child views once, when the holder is created. Each view type needs its own layout and
 * sizing code in onCreateViewHolder.
 *
 * Binds NewsListData rows whose view type comes from getType, and acts as the handler for sticky
 * headers.
 *
 * Binds news list rows and keeps the state for the football promo carousel and its TV channel
 * overlay. It also acts as the sticky header handler for the list.
 *
 * Adapter over the news list in _data, indexed by adapter position. Click handling and the scroll
 * arrow and dot helpers live in ViewHolder and read this adapter's fields.
 */
public class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.ViewHolder> implements StickyHeaderHandler {

	private static final String TAG = "NewsListAdapter";
    /**
     * Rows shown by the adapter, indexed by adapter position. The field is null until setData
     * runs, and getItemCount then reports zero so nothing is bound. removeLoadMore, removeADData
     * and clearAdvertWithoutRelease replace this reference with a filtered copy. setADData,
     * addLoadMore, remove and clearVideoPlayerIfNeeded change the current list in place. After a
     * filtering call, the list first passed to setData no longer follows the adapter's changes.
     */
    private List<NewsListData> _data = null;
	/**
	 * Built once from the context in every constructor. Each layout in onCreateViewHolder is
	 * inflated through it.
	 */
	private LayoutInflater _inflater;

    private Context _context = null;
	/**
	 * Every constructor starts this as a Hong Kong theme with night mode off. It supplies the
	 * night-mode flag, the play icon, the hit-count flag, the push-list flag and the focus icon
	 * while rows are bound. setThemeManager replaces it as a whole, and setIsNight only flips its
	 * night flag.
	 */
	private ThemeManager _themeManager = null;
	/**
	 * Supplies the image domain that getImageUrl puts in front of relative thumbnail paths. It is
	 * also handed to the big news focus providers. When it is null, paths are used exactly as the
	 * list data gives them.
	 */
	private DomainListener _domainListener;
	/**
	 * Receives taps on whole rows. The ViewHolder constructor calls it inside a try block,
	 * skipping advert and sport-live rows. setFocusVideo and the fun star focus providers also
	 * call it. setOnItemClickListener ignores null, so once set it cannot be cleared through that
	 * setter.
	 */
	private OnItemClickListener listener;
    /**
     * Source tag handed to every advert controller. The value "onccent" (compared ignoring case)
     * makes setADData restyle existing advert views on later calls, and makes loadAdvert fall back
     * to entertainment placeholder types.
     */
    private String _from = null;

	/**
	 * Created lazily, either by setAdvertView when an advert row binds first or by loadAdvert with
	 * the original rows. removeADData releases it and sets it to null. The mini-site callbacks
	 * check for null because the controller can be dropped while a download is still running.
	 */
	private AdvertController_multiple _advertManager = null;
	/**
	 * False until the first setADData call starts loading adverts. Later setADData calls only
	 * re-insert the advert rows. removeADData sets it back to false, so the next setADData loads
	 * again; clearAdvertWithoutRelease leaves it as it is.
	 */
	private boolean _advertIsLoaded = false;

	/**
	 * Saved by onResume together with onScrollListener. setIsNight uses the pair to replay
	 * onResume after a theme change.
	 */
	private RecyclerView rList = null;

	/**
	 * Outer list scroll listener saved by onResume. Because onResume replays scroll events into
	 * it, the owner's visibility logic runs again without a real scroll.
	 */
	private RecyclerView.OnScrollListener onScrollListener = null;

	/**
	 * Hosts the live player and sport marquee fragments. When it is null, setLivePlayer returns
	 * early and setScrollText never creates the marquee. Only the second constructor and
	 * setFragmentManager set it.
	 */
	private FragmentManager fragmentManager;
	/**
	 * The marquee fragment, made once by setScrollText from FootballPromoRepo and then reused on
	 * every bind. It is public so the owner can reach it; setting it to null makes the next
	 * marquee bind create and attach a new one.
	 */
	public Fragment scrollTextFragment;

	/**
	 * Built by loadVideoComm only when none exists. Its view is moved into the video commentary
	 * row on bind. removeADData releases it and sets it to null, which lets a later loadVideoComm
	 * build a new one.
	 */
	private VideoCommManager videoCommManager;
    /**
     * Receives taps on keyword tags in news and entertainment rows, and is passed to the big news
     * focus provider. The fourth constructor and setKeywordTagClickListener set it; the taps are
     * silently dropped while it is null.
     */
    private OnKeywordTagClickListener keywordTagClickListener = null;

    // Gallery
    private OnGalleryClickListener galleryClickListener;

	/**
	 * Called every time the load-more row is bound. Scrolling the load-more row out of view and
	 * back in asks for another page.
	 */
	private OnLoadMoreListener _onLoadMoreListener;

	/**
	 * Only the third constructor sets it. remove() calls it with the updated list after a
	 * collection delete.
	 */
	private RemoveCollectionListener removeCollectionListener;

	private Set<Integer> revealed = null;

	/**
	 * Advert rows supplied to setADData. Entry i goes in at the slot computed from adPositions[i],
	 * and its getPosition() is the advert index handed to the controller. removeADData resets it
	 * to an empty list.
	 */
	private List<NewsListData> advertList = new ArrayList<>();

	/**
	 * Arrow-icon state for the big news focus (115) and recommended channel (118) rows.
	 * setFunStarList creates each bundle on first bind and updates only its adapterSize
	 * afterwards, so scroll positions survive rebinds until clearArrowBundle sets both to null.
	 */
	public FunStarArrowBundle bigFocusBundle, recommendArrowBundle;

	/**
	 * Told of every scroll state change of the football promo carousel.
	 */
	OnFootballScrollStateListener onFootballScrollStateListener;

	/**
	 * Told after each promo bind whether the carousel has more than one card to scroll through.
	 */
	OnFootballPromoListener onFootballPromoListener;

	/**
	 * Inner adapter of the fun star header row, saved when that holder first sets up its inner
	 * list.
	 */
	private MultiTypeAdapter funStarHeaderAdapter;

	/**
	 * Passed to the header item provider when a header holder is first set up. Setting it after
	 * that first bind does not reach an existing holder.
	 */
	private FunStarHeaderItemProvider.OnItemClickListener funStarHeaderItemClickListener;

	/**
	 * Passed to the three football promo item providers when a promo holder is first set up; it is
	 * null unless setActivity ran before that.
	 */
	private Activity parentActivity;

	/**
	 * Receives taps on items in the latest video, recommended video and recommended channel rows,
	 * together with the matching FunStarFragment.Type.
	 */
	private OnListItemClickListener onListItemClickListener;


    /**
     * Only the fourth constructor sets it. The TV channel overlay and the dim-layer tap call
     * setFootballAutoScroll on it, inside try blocks.
     */
    NewsListFragment newsListFragment;

	private FunStarListNativeAdProvider.FunStarListNativeAdInterface funStarListNativeAdInterface;

	/**
	 * Handed to every advert controller this adapter creates, both in setAdvertView and in
	 * loadAdvert. Setting it later does not reach a controller that already exists.
	 */
	private View vponObstructionView;

	/**
	 * When true, setNewsItem skips the per-article theme colour and every holder stays recyclable.
	 */
	private boolean ignoreCustomSectionColor = false;
    /**
     * Frame that currently hosts livePlayerFragment. setLivePlayer compares it with the row's
     * frame to decide whether to rebuild the player.
     */
    private View livePlayerFragmentView = null;

	/**
	 * When set, setADData gives every row except header and load-more rows a separator image
	 * chosen by its index in _data.
	 */
	private FunStarSeparateLineHelper funStarSeparateLineHelper;

	/**
	 * Row tap receiver used by ViewHolder and setFocusVideo.
	 */
	public interface OnItemClickListener {
		void onItemClick(NewsListData data);
	}

	/**
	 * Forwards each scroll state of the football promo carousel to the owner.
	 */
	interface OnFootballScrollStateListener {
		void onScrollStateChange(int newState);
	}

	/**
	 * Reports whether the promo carousel has more than one card.
	 */
	interface OnFootballPromoListener {
		void onReadyToScroll(boolean isReady);
	}

	public interface OnGalleryClickListener {
		void onGalleryClick(NewsListData data);
	}

	public interface OnKeywordTagClickListener {
		void onKeywordTagClick(Keyword kswords);
	}

	/**
	 * Asked for the next page whenever the load-more row binds.
	 */
	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	/**
	 * Receives the adapter's list after a collection row is removed, with the section of the
	 * removed row.
	 */
	public interface RemoveCollectionListener {
		void removeItemClick(List<NewsListData> _data, String id);
	}

	/**
	 * Receives taps on inner fun star items along with the kind of list they came from.
	 */
	public interface OnListItemClickListener {
		void onItemClick(Object object, FunStarFragment.Type featureType);
	}

	private static int COMM_TEXT_PADDING = 35;

	/**
	 * Not used as a type in any switch of this class.
	 */
	public final static int TYPE_DUMMY = -1;

	/**
	 * getItemViewType returns NewsListData.getType() unchanged, so these values must match the
	 * type numbers carried by the list data. onCreateViewHolder picks a layout from them, and
	 * onBindViewHolder and setNewsItem pick the binding path from them.
	 */
	public final static int TYPE_NEWS_FOCUS_BIG = 0;
	public final static int TYPE_NEWS_SINGLE_FOCUS = 1;
	public final static int TYPE_NORMAL = 2;
	public final static int TYPE_LOAD_MORE = 3;
	public final static int TYPE_NEWS_EVEN_FOCUS = 4;

	/**
	 * Keyword search result row with a thumbnail and a section flag.
	 */
	public final static int TYPE_KEYWORD_NEWS_LIST = 100;

	/**
	 * The six layouts from 78 to 83 all get the HotspotFlagView icon sized in onCreateViewHolder.
	 * 78 and 80 use the smaller icon; the others use the larger one with a padding strip.
	 */
	public final static int TYPE_HIGHEST_0A = 78;
	public final static int TYPE_HIGHEST_1A = 79;
	public final static int TYPE_HIGHEST_1B = 80;
	public final static int TYPE_HIGHEST_2A = 81;
	public final static int TYPE_HIGHEST_3A = 82;
	public final static int TYPE_HIGHEST_3B = 83;

	/**
	 * The eight DP types share the news_list_item_dp layout. isDPItemType lists them,
	 * setArticleAdLogo skips them, and getViewCountDisplayType always gives them the single-line
	 * view count.
	 */
	public final static int TYPE_NEWS_BIG_DP = 101;
	public final static int TYPE_LIFESTYLE_BIG_DP = 105;
	public final static int TYPE_SPORT_BIG_DP = 107;
	public final static int TYPE_ENT_BIG_DP = 103;
	public final static int TYPE_NEWS_NORMAL_0A = 65;
	public final static int TYPE_LIFESTYLE_NORMAL_0A = 77;
	public final static int TYPE_SPORT_NORMAL_0A = 76;
	public final static int TYPE_NEWS_NORMAL_DP = 102;
	public final static int TYPE_LIFESTYLE_NORMAL_DP = 106;
	public final static int TYPE_SPORT_NORMAL_DP = 108;
	public final static int TYPE_ENT_NORMAL_DP = 104;
	/**
	 * Placeholder row filled by the advert controller. isADType treats this type and
	 * TYPE_FUN_STAR_ADVERT as the advert rows that get stripped out.
	 */
	public final static int TYPE_ADVERT = 50;

	/**
	 * setNewsItem treats every type from 15 (TYPE_COMM_HK) to 18 (TYPE_COMM_CNTW) as a commentary
	 * row with a split title. A new type given a number inside that range would get the
	 * split-title handling too.
	 */
	public final static int TYPE_COMM_HK = 15;
	public final static int TYPE_COMM_HK2 = 16;
	public final static int TYPE_COMM_HK2_SUBCAT = 17;

	/**
	 * Both collection types use news_collection_list_item with its swipe delete button.
	 */
	public final static int TYPE_NEWS_COLLECTION_COMM = 59;
	public final static int TYPE_NEWS_COLLECTION_NEWS = 56;

	public final static int TYPE_TRAFFIC_CONDITIONS = 57;
	public final static int TYPE_TRAFFIC_FOOTER = 58;
	/**
	 * Ranked row; the ranking text is the adapter position plus one, so the first row shows 1.
	 */
	public final static int TYPE_HITCOUNT = 13;

	public final static int TYPE_NEWS_NORMAL_EVEN = 62;
	public final static int TYPE_NEWS_NORMAL_SINGLE = 63;
	public final static int TYPE_NEWS_NORMAL_ONE_SMALL = 61;
	public final static int TYPE_NEWS_NORMAL_SINGLE_BIG = 64;
	public final static int TYPE_NEWS_NORMAL_ONE_BIG = 60;

	public final static int TYPE_LIFESTYLE_NORMAL_EVEN = 29;
	public final static int TYPE_LIFESTYLE_NORMAL_SINGLE = 66;
	public final static int TYPE_LIFESTYLE_NORMAL_SINGLE_BIG = 30;
	public final static int TYPE_LIFESTYLE_NORMAL_ONE_SMALL = 67;
	public final static int TYPE_LIFESTYLE_NORMAL_ONE_BIG = 28;

	public final static int TYPE_SPORT_NORMAL_EVEN = 36;
	public final static int TYPE_SPORT_NORMAL_ONE_BIG = 35;
	public final static int TYPE_SPORT_NORMAL_ONE_BIG_TWO_SMALL = 143;
	public final static int TYPE_SPORT_NORMAL_ONE_BIG_THREE_SMALL = 145;
	public final static int TYPE_SPORT_NORMAL_ONE_SMALL = 70;
	public final static int TYPE_SPORT_NORMAL_SINGLE = 71;
	public final static int TYPE_SPORT_NORMAL_SINGLE_BIG = 37;

	public final static int TYPE_LIFESTYLE_BIG_FOCUS = 26;
	public final static int TYPE_LIFESTYLE_FOCUS_EVEN = 68;
	public final static int TYPE_LIFESTYLE_FOCUS_TWO_BIG = 134;
	public final static int TYPE_LIFESTYLE_FOCUS_ONE_BIG_TWO_SMALL = 136;
	public final static int TYPE_LIFESTYLE_FOCUS_ONE_BIG_THREE_SMALL = 138;
	public final static int TYPE_LIFESTYLE_FOCUS_SINGLE = 27;
	public final static int TYPE_LIFESTYLE_NORMAL_ONE_BIG_TWO_SMALL = 137;
	public final static int TYPE_LIFESTYLE_NORMAL_ONE_BIG_THREE_SMALL = 139;
	public final static int TYPE_LIFESTYLE_NORMAL_TWO_BIG = 135;


	public final static int TYPE_ENT_FOCUS_TWO_BIG = 128;
	public final static int TYPE_NEWS_FOCUS_TWO_BIG = 122;
	public final static int TYPE_HIGHEST_FOCUS_TWO_BIG = 146;

	public final static int TYPE_NEWS_FOCUS_ONE_BIG_TWO_SMALL = 124;
	public final static int TYPE_ENT_FOCUS_ONE_BIG_TWO_SMALL = 130;
	public final static int TYPE_HIGHEST_FOCUS_ONE_BIG_TWO_SMALL = 148;

	public final static int TYPE_NEWS_FOCUS_ONE_BIG_THREE_SMALL = 126;
	public final static int TYPE_ENT_FOCUS_ONE_BIG_THREE_SMALL = 132;
	public final static int TYPE_HIGHEST_FOCUS_ONE_BIG_THREE_SMALL = 150;
	public final static int TYPE_NEWS_FULL_FOCUS = 152;
	public final static int TYPE_SPORT_FULL_FOCUS = 154;

	public final static int TYPE_ENT_NORMAL_TWO_BIG = 129;
	public final static int TYPE_NEWS_NORMAL_TWO_BIG = 123;
	public final static int TYPE_SPORT_NORMAL_TWO_BIG = 141;
	public final static int TYPE_HIGHEST_NORMAL_TWO_BIG = 147;

	public final static int TYPE_ENT_NORMAL_ONE_BIG_TWO_SMALL = 131;
	public final static int TYPE_ENT_NORMAL_ONE_BIG = 40;
	public final static int TYPE_NEWS_NORMAL_ONE_BIG_TWO_SMALL = 125;
	public final static int TYPE_HIGHEST_NORMAL_ONE_BIG_TWO_SMALL = 149;

	public final static int TYPE_NEWS_NORMAL_ONE_BIG_THREE_SMALL = 127;
	public final static int TYPE_ENT_NORMAL_ONE_BIG_THREE_SMALL = 133;
	public final static int TYPE_HIGHEST_NORMAL_ONE_BIG_THREE_SMALL = 151;
	public final static int TYPE_NEWS_FOCUS_VIDEO = 110;
	/**
	 * Push list rows. 109 first tries the focus video binding and falls back to news binding when
	 * it has no video item.
	 */
	public final static int TYPE_PUSH_LIST = 51;
	public final static int TYPE_PUSH_LIST_VIDEO = 109;
	public final static int TYPE_FIVE_BUTTON_NEWS = 55;

	public final static int TYPE_ENT_NORMAL_EVEN = 41;
	public final static int TYPE_ENT_NORMAL_SINGLE = 73;
	public final static int TYPE_ENT_NORMAL_SINGLE_BIG = 42;
	public final static int TYPE_ENT_NORMAL_ONE_SMALL = 74;
	public final static int TYPE_ENT_NORMAL_0A = 75;

	public final static int TYPE_ENT_FOCUS_EVEN = 72;
	public final static int TYPE_ENT_FOCUS_SINGLE = 39;
	public final static int TYPE_ENT_BIG_FOCUS = 38;
	public final static int TYPE_ENT_FULL_FOCUS = 153;

	/**
	 * Shares the layout and sizes of TYPE_ONTV_NORMAL in onCreateViewHolder.
	 */
	@Deprecated
	public final static int TYPE_ENT_TV = 43;

	/**
	 * The football promo carousel row; setFootballPromo binds it and adds the TV channel overlay.
	 */
	public final static int TYPE_FOOTBALL_PROMOTION = 203;

	/**
	 * 111, 112, 113, 115 and 118 are horizontal inner lists bound by setFunStarList. 114 is the
	 * live player row bound by setLivePlayer.
	 */
	public final static int TYPE_FUN_STAR_BIG = 111;
	public final static int TYPE_FUN_STAR_LIST = 112;
	public final static int TYPE_FUN_STAR_HEADER = 113;
	public final static int TYPE_FUN_STAR_LIVE = 114;
	public final static int TYPE_FUN_STAR_BIG_NEWS_FOCUS = 115;
	public final static int TYPE_FUN_STAR_LIST_V2 = 116;
	public final static int TYPE_FUN_STAR_LIST_V3 = 117;
	public final static int TYPE_FUN_STAR_LIST_V4 = 118;
	/**
	 * setFunStarImgSeparator compares against the literal 500, which is this value.
	 */
	public final static int TYPE_FUN_STAR_ADVERT = 500;
	public final static int TYPE_FUN_STAR_FOCUS_VIDEO = 200;

	/**
	 * Focus video row, bound by setFocusVideo when the row carries a VideoListItem.
	 */
	public final static int TYPE_FUN_STAR_VIDEO_TAB = 155;
	public final static int TYPE_FULL_SEARCH_ONCC = 200;
	public final static int TYPE_FULL_SEARCH_ODN = 201;

	/**
	 * Row whose content is the view owned by videoCommManager.
	 */
	public final static int TYPE_VIDEO_COMM = 84;

	public final static int TYPE_SPORT_MARQUEE = 120;
	public final static int TYPE_SPORT_LIVE = 121;

	/**
	 * Racing and football focus types. The big ones share one full-width layout, and the small
	 * ones share a half-width layout.
	 */
	public final static int TYPE_BIG_FOCUS_RACING = 31;
	public final static int TYPE_SMALL_FOCUS_RACING = 32;
	public final static int TYPE_RACING_NEWS_BIG_FOCUS = 52;
	public final static int TYPE_RACING_NEWS_EVEN_FOCUS = 53;
	public final static int TYPE_RACING_NEWS_SINGLE_FOCUS = 54;
	public final static int TYPE_RACING_TIPS_POCKET = 24;
	public final static int TYPE_RACING_TIPS = 25;
	public final static int TYPE_BIG_FOCUS_FOOTBALL = 44;
	public final static int TYPE_SMALL_FOCUS_FOOTBALL = 45;
	public final static int TYPE_RACING_EMPTY_ICON = 202;

	public static final int TYPE_COMM_CNTW = 18;

	public final static int TYPE_SPORT_BIG_FOCUS = 33;
	public final static int TYPE_SPORT_FOCUS_SINGLE = 34;
	public final static int TYPE_SPORT_FOCUS_EVEN = 69;
	public final static int TYPE_SPORT_FOCUS_TWO_BIG = 140;
	public final static int TYPE_SPORT_FOCUS_ONE_BIG_TWO_SMALL = 142;
	public final static int TYPE_SPORT_FOCUS_ONE_BIG_THREE_SMALL = 144;
	/**
	 * ON.TV layouts. Each has the NICAM icon sized for it, and the program row also has a 16:9
	 * thumbnail.
	 */
	public final static int TYPE_ONTV_FOCUS = 21;
	public final static int TYPE_ONTV_NORMAL = 22;
	public final static int TYPE_ONTV_PROGRAM = 23;

	/**
	 * Print-edition rows. setNewsItem shows their date as an issue day and adds the ODN view
	 * count; type 19 keeps the white title set when its holder is made.
	 */
	public static final int TYPE_ODN_BIG_FOCUS = 19;
	public static final int TYPE_ODN_NORMAL = 20;
	/**
	 * The most recently created or bound football promo right arrow. scrollFootballPromo clicks it
	 * to advance the carousel.
	 */
	View imgPromoArrowRightInAdapter;
    /**
     * True while the big news focus dot view shows a full group of dots, false while it shows the
     * last, shorter group. updateDotView flips it and refreshBigNewsFocusDotParams resets it to
     * true.
     */
    private boolean isFunNewsBigFocusFullDotSize = true;

	/**
	 * Adapter position last snapped in the big news focus list, or -1 before any swipe. While it
	 * is -1, rebinding scrolls to the remembered item but leaves the dots on their default.
	 */
	public int funStarBigNewsFocusDotPosition = -1;

	/**
	 * Called at the end of each big news focus bind.
	 */
	private OnBigFocusUpdateListener bigFocusUpdateListener;

	/**
	 * When set, it builds the big news focus list with its adverts merged in. When it is absent,
	 * only the row's own news list is shown.
	 */
	private BigFocusAdManager bigFocusAdManager;

	/**
	 * Set by setVisibleToUser. The marquee reads it, and the first football promo log waits for
	 * it.
	 */
	private boolean isVisibleToUser = false;

	/**
	 * Extra scroll listener added to the big news focus list once, when its holder is first set
	 * up. Setting it later does not reach a holder that already exists.
	 */
	private RecyclerView.OnScrollListener funStarBigFocusOnScrollListener;
    /**
     * Index of the football promo card that last came to rest. Both arrows step from it, and it
     * goes back to 0 when a new list is shorter. It is shared by all promo holders.
     */
    private int lastCircularScrollPos = 0;

	/**
	 * One-shot flag: the next marquee bind restarts the marquee and clears it.
	 */
	private boolean isUserRefreshScrollText = false;

	/**
	 * Previous promo scroll state. A transition into IDLE counts only when the state actually
	 * changed, so a repeated IDLE neither updates the dots nor logs twice.
	 */
	private int lastStateScrollState = 0;

    /**
     * True until the first promo log is written while the list is visible. The first log always
     * names card 0.
     */
    public boolean isFirstTimeLoadFootballPromo = true;

    /**
     * Channel that was tapped, or null. While set, setTVChannel shows the overlay and blocks
     * horizontal swiping.
     */
    FootballPromoTV footballPromoTV;
    /**
     * The single live player shared by every live row. clearVideoPlayerFragmentAndView removes it.
     */
    private OntvPlayerFragment2 livePlayerFragment = null;

	/**
	 * Item that was centred when the big news focus list last came to rest. It is compared with
	 * equals so the same item can be found again after adverts are merged in.
	 */
	private Object lastSnapItem;

	/**
	 * Basic constructor: no fragment manager, no collection listener, and no newsListFragment.
	 */
	public NewsListAdapter(
		Context context,
		DomainListener domainListener,
		OnLoadMoreListener onLoadMoreListener,
		String from,
		OnItemClickListener listener
	) {
		_context = context;
		_inflater = LayoutInflater.from(_context);
		_domainListener = domainListener;
		_onLoadMoreListener = onLoadMoreListener;
		// Each constructor builds its own Hong Kong day theme; callers swap it with
		// setThemeManager or flip night mode with setIsNight.
		_themeManager = new ThemeManager(ThemeManager.Theme.HK, false);
		this.listener = listener;
		_from = from;
		// Every constructor creates this set.
		revealed = new HashSet<>();
	}

	/**
	 * Same as the first constructor, but it also stores the FragmentManager that the live player
	 * and marquee need.
	 */
	public NewsListAdapter(
			Context context,
			DomainListener domainListener,
			OnLoadMoreListener onLoadMoreListener,
			String from,
			OnItemClickListener listener,
			FragmentManager mFragmentManager
	) {
		_context = context;
		_inflater = LayoutInflater.from(_context);
		_domainListener = domainListener;
		_onLoadMoreListener = onLoadMoreListener;
		_themeManager = new ThemeManager(ThemeManager.Theme.HK, false);
		this.listener = listener;
		_from = from;
		revealed = new HashSet<>();
		this.fragmentManager = mFragmentManager;
	}

	/**
	 * Constructor for the collection list; remove() depends on the removeCollectionListener set
	 * here.
	 */
	public NewsListAdapter(
		Context context,
		DomainListener domainListener,
		OnLoadMoreListener onLoadMoreListener,
		String from,
		OnItemClickListener listener,
		RemoveCollectionListener removeCollectionListener
	) {
		_context = context;
		_inflater = LayoutInflater.from(_context);
		_domainListener = domainListener;
		_onLoadMoreListener = onLoadMoreListener;
		this.removeCollectionListener = removeCollectionListener;
		_themeManager = new ThemeManager(ThemeManager.Theme.HK, false);
		this.listener = listener;
		_from = from;
		revealed = new HashSet<>();
	}

	/**
	 * Both listener roles are filled by the same NewsListFragment. This is the only constructor
	 * that stores newsListFragment, which the football promo TV overlay calls.
	 */
	public NewsListAdapter(
		Context context,
		DomainListener domainListener,
		OnLoadMoreListener onLoadMoreListener,
		String from,
		NewsListFragment listener,
		NewsListFragment keywordTagClickListener
	) {
		_context = context;
		_inflater = LayoutInflater.from(_context);
		_domainListener = domainListener;
		_onLoadMoreListener = onLoadMoreListener;
		_themeManager = new ThemeManager(ThemeManager.Theme.HK, false);
		newsListFragment = listener;
		this.listener = listener;
		this.keywordTagClickListener = keywordTagClickListener;
		_from = from;
		revealed = new HashSet<>();
	}

	// 這個只用來忽略section顏色
	public void setIgnoreCustomSectionColor(boolean ignoreCustomSectionColor) {
		// Read by setNewsItem on every bind. Changing it does not recolour rows until they are
		// bound again.
		this.ignoreCustomSectionColor = ignoreCustomSectionColor;
	}

	public void setFragmentManager(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	public void setThemeManager(ThemeManager _themeManager) {
		// Replaces the theme used by later binds. Holders already created keep the colours set in
		// onCreateViewHolder.
		this._themeManager = _themeManager;
	}

	public boolean getIsNight() {
		// Reports the night flag of the current theme manager.
		return _themeManager.get_isNightMode();
	}

	public void setIsNight(boolean isNight) {
		// Only the theme flag changes here; no row is rebound. If onResume has already stored a
		// list and a listener, the video commentary is marked hidden first and onResume is
		// replayed, so the scroll listener measures visibility again.
		if (isNight)
			_themeManager.set_isNightMode(true);
		else
			_themeManager.set_isNightMode(false);
		if (rList != null && onScrollListener != null){
			if (videoCommManager != null) {
				videoCommManager.setIsVisibleOnList(false);
			}
			onResume(rList, onScrollListener);
		}
	}

	public void setData(List<NewsListData> data) {
		// Keeps the caller's list itself rather than a copy, so in-place edits such as advert
		// insertion and addLoadMore show up in the caller's list as well.
		this._data = data;
		notifyDataSetChanged();
	}

	public void removeADData() {
		// Builds a copy of _data without advert rows, then releases and drops both the advert
		// controller and the video commentary manager. With _advertIsLoaded false, the next
		// setADData starts a fresh advert load.
		advertList = new ArrayList<>();
		if (this._data != null) {
			List<NewsListData> data = new ArrayList<NewsListData>();
			for (int i = 0; i < _data.size(); i++) {
				NewsListData item = _data.get(i);
				if (!isADType(item.getType())) {
					data.add(item);
				}
			}
			this._data = data;
		}
		_advertIsLoaded = false;
		if (_advertManager != null) {
			_advertManager.release();
			_advertManager = null;
		}

		if (videoCommManager != null) {
			videoCommManager.release();
			videoCommManager = null;
		}
		notifyDataSetChanged();
	}

	public void loadVideoComm(String baiduDate, FragmentManager fragmentManager, ViewGroup container) {
		// Creates the manager once; a second call while it exists does nothing. The eight-digit
		// yyyyMMdd day is reformatted to six digits (yyMMdd) before the XML load. If parsing
		// fails, the manager stays null, so a later call can try again.
		if (videoCommManager == null && _context != null) {
			try {
				SimpleDateFormat ondDate = new SimpleDateFormat("yyMMdd", Locale.US);

				SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.US);
				Date date = formatter.parse(baiduDate);
				baiduDate = ondDate.format(date);

				videoCommManager = new VideoCommManager(_context, this, fragmentManager, container);
				videoCommManager.loadVideoXml(baiduDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Notified after the big news focus row finishes binding.
	 */
	public interface OnBigFocusUpdateListener {
		void onUpdated();
	}

    public void setADData(RecyclerView recyclerView, List<NewsListData> advertList, String[] adZone, int[] adPositions, String _spot_id) {
        // Inserts advert rows into _data at row offsets given in adPositions. Each row offset is
        // multiplied by the grid span count, and rows are then walked summing their span sizes
        // until the sum equals that target. Example with a linear list and adPositions {0, 3}: the
        // first target is 0 and is never reached, so that advert keeps its preset index 0. The
        // second target, 3, is reached at j = 2 and gives index 2 + 1 + 1 = 4. The extra +i allows
        // for the i adverts inserted in front of it.
        this.advertList = advertList;

        if (_data != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

            boolean isGridLayoutManager = layoutManager instanceof GridLayoutManager;
            // Stays 1 for non-grid layout managers, so every row then counts as one span.
            int spanCount = 1;
            if (isGridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                spanCount = gridLayoutManager.getSpanCount();
            }

            // Convert row positions into span positions
            int[] ad_insert_span_positions = new int[adPositions.length];
            // With a grid of 2 spans, an adPosition of 3 becomes span target 6. That target is met
            // once the running span sum of the rows reaches 6.
            for (int i = 0; i < adPositions.length; i++) {
                ad_insert_span_positions[i] = adPositions[i] * spanCount;
            }

            int[] ad_insert_data_position = new int[ad_insert_span_positions.length];
            for (int i = 0; i < ad_insert_data_position.length; i++) {
                // Only the first slot starts at 0. If its target is never matched it still goes in
                // at the top, while any other unmatched slot stays -1 and is skipped.
                ad_insert_data_position[i] = (i == 0 ? 0 : -1); // 第一個直接RV裡面
            }

            for (int i = 0; i < ad_insert_span_positions.length; i++) {
                int insert_span_position = ad_insert_span_positions[i];

                int start = 0;
                // Span sizes are looked up by data index before any advert is inserted in this
                // pass, so the lookup sees the list as it was on entry.
                for (int j = 0; j < _data.size(); j++) {
                    int span_size;
                    if (isGridLayoutManager) {
                        GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                        span_size = gridLayoutManager.getSpanSizeLookup().getSpanSize(j);
                    } else {
                        span_size = 1;
                    }
                    start += span_size;

                    if (start == insert_span_position) {
                        // j + 1 is the slot right after row j. Adding i shifts past the i adverts
                        // that will already be in front of it, because the insertions below run in
                        // order of i.
                        ad_insert_data_position[i] = j + i + 1;
                        break;
                    }
                }

            }

            // Insert the advert entries
            for (int i = 0; i < ad_insert_data_position.length; i++) {
                try {
                    // Slots at or past the end are skipped, so an advert is never appended after
                    // the last row. A failure on one insert is logged and the remaining inserts
                    // still run.
                    if (ad_insert_data_position[i] != -1
                            && ad_insert_data_position[i] < _data.size()) {
                        _data.add(ad_insert_data_position[i],
                                advertList.get(i));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Runs after insertion, so the separator index counts the advert rows too.
            if (funStarSeparateLineHelper != null) {
                for (int i = 0; i < _data.size(); i++) {
                    NewsListData newsListData = _data.get(i);
                    if (newsListData.getType() != TYPE_FUN_STAR_HEADER
                            && newsListData.getType() != TYPE_LOAD_MORE) {
                        newsListData.setSeparateLineImage(funStarSeparateLineHelper.getImage(i));
                    }
                }
            }

            // The first call loads the adverts, using each advert row's getPosition() as its
            // target. Later calls only re-insert rows that reuse the views already loaded.
            if (_advertIsLoaded == false) {
                _advertIsLoaded = true;

                int[] ad_position = new int[advertList.size()];
                for (int i = 0; i < ad_position.length; i++) {
                    NewsListData item = advertList.get(i);
                    ad_position[i] = item.getPosition();
                }

                loadAdvert(_spot_id, adZone, ad_insert_data_position, ad_position);
            } else if (_from != null && _from.equalsIgnoreCase("onccent")) {

                // On later calls in the "onccent" list, each existing advert view loses its bar
                // and list padding, and gets the separator image of the matching advert row. A
                // separator value of 0 or less hides the separator.
                if (_advertManager != null) {
                    // Views are fetched with SparseArray.get(i), which looks up key i, and paired
                    // with advertList entry i.
                    SparseArray<View> adViewList = _advertManager.getAllView();
                    if (adViewList != null && adViewList.size() > 0) {
                        for (int i = 0; i < adViewList.size(); i++) {
                            View adView = adViewList.get(i);

                            View bar = adView.findViewById(R.id.bar);
                            if (bar != null) {
                                bar.setVisibility(View.GONE);
                            }
                            View listPadding = adView.findViewById(R.id.listpadding);
                            if (listPadding != null) {
                                listPadding.setVisibility(View.GONE);
                            }

                            final ImageView img_separator = adView.findViewById(R.id.img_separator);
                            if (img_separator != null) {
                                NewsListData item = advertList.get(i);
                                if (item != null && item.getSeparateLineImage() > 0) {
                                    int image = item.getSeparateLineImage();
                                    GlideLoader.loadThumbnail(img_separator, image, image);
                                    img_separator.setVisibility(View.VISIBLE);
                                } else {
                                    img_separator.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            }

            // Runs whenever _data exists, including on the first load before the adverts finish
            // downloading.
            notifyDataSetChanged();
        }
    }

    public void clearAdvertWithoutRelease() {
        // Removes advert rows but keeps the controller, the loaded flag and the video commentary
        // manager. The next setADData therefore re-inserts the rows and reuses the views already
        // loaded instead of loading again.
        if (_data == null) {
            return;
        }
        List<NewsListData> tmpData = new ArrayList<>();

        for (int i = 0; i < _data.size(); i++) {
            NewsListData item = _data.get(i);
            if (isADType(item.getType()) == false) {
                tmpData.add(item);
            }
        }
        _data = tmpData;
        notifyDataSetChanged();
    }

	/**
	 * Every layout is looked up by id inside ViewHolder, and any view a layout lacks stays null.
	 * So each case may touch only the views its own layout contains; otherwise the first
	 * getLayoutParams call throws. Sizes are fixed here once per holder, and a recycled holder
	 * keeps them.
	 */
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		App.getInstance().calcPx(1080, 57);
		App.getInstance().calcPx(1080, 100);
		ViewHolder mHolder = null;
		// A type number that gets no case silently gets the default row and its 524 x 376
		// thumbnail sizing rather than an error.
		switch (viewType) {
			// Layouts with a three-photo strip push thumbnail3 down by calcPx(1080, 16) so it
			// lines up under the others.
			case TYPE_NEWS_SINGLE_FOCUS:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.news_focus_single, parent, false));
				((RelativeLayout.LayoutParams) mHolder.thumbnail3.getLayoutParams()).setMargins(0, App.getInstance().calcPx(1080, 16), 0, 0);
				// listPadding spans the full screen width. The 10-high newspadding below it is the
				// thinner gap.
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
				mHolder.newspadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.newspadding.getLayoutParams().height = App.getInstance().calcPx(1080, 10);
				break;
			case TYPE_NEWS_EVEN_FOCUS:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.news_focus_even, parent, false));
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
				mHolder.newspadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.newspadding.getLayoutParams().height = App.getInstance().calcPx(1080, 10);
				break;
			case TYPE_NEWS_FOCUS_BIG:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.news_focus_big, parent, false));
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
				mHolder.newspadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.newspadding.getLayoutParams().height = App.getInstance().calcPx(1080, 10);
				break;

			case TYPE_HIGHEST_NORMAL_TWO_BIG:
				// Inflated with no parent, so the layout root's own layout_ attributes are dropped
				// and the RecyclerView supplies default layout params when the view is attached.
				// Every case that inflates with null behaves the same way.
				mHolder = new ViewHolder(_inflater.inflate(R.layout.highest_2b, null));

				// Large highest icon (162 by 187) above a 23-high full-width padding strip.
				mHolder.highestIcon.getLayoutParams().width = App.getInstance().calcPx(1080, 162);
				mHolder.highestIcon.getLayoutParams().height = App.getInstance().calcPx(1080, 187);
				mHolder.highest_icon_view_padding.getLayoutParams().width = App.getInstance().getScreenWidth();
				// The title container's top margin is minus the same 23, so the title overlaps the
				// padding strip by the strip's full height.
				mHolder.highest_icon_view_padding.getLayoutParams().height = App.getInstance().calcPx(1080, 23);
				((RelativeLayout.LayoutParams)mHolder.highest_title_container.getLayoutParams()).topMargin = App.getInstance().calcPx(1080, -23);
				((FrameLayout.LayoutParams)mHolder.cus360Icon.getLayoutParams()).bottomMargin = App.getInstance().calcPx(1080, 25);

				break;
			case TYPE_HIGHEST_NORMAL_ONE_BIG_TWO_SMALL:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.highest_2a, null));

				mHolder.highestIcon.getLayoutParams().width = App.getInstance().calcPx(1080, 162);
				mHolder.highestIcon.getLayoutParams().height = App.getInstance().calcPx(1080, 187);
				mHolder.highest_icon_view_padding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.highest_icon_view_padding.getLayoutParams().height = App.getInstance().calcPx(1080, 23);
				((RelativeLayout.LayoutParams)mHolder.highest_title_container.getLayoutParams()).topMargin = App.getInstance().calcPx(1080, -23);
				((FrameLayout.LayoutParams)mHolder.cus360Icon.getLayoutParams()).bottomMargin = App.getInstance().calcPx(1080, 25);

				break;

			case TYPE_SPORT_MARQUEE:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.sport_marquee_fragment, parent, false));
				break;


			case TYPE_LOAD_MORE:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.news_list_load_more, parent, false));
				break;
			case TYPE_SPORT_LIVE:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.sport_live, parent, false));
				break;

			case TYPE_HITCOUNT:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.hitcount_list_item, parent, false));
				mHolder.thumbnailContainer.getLayoutParams().width = App.getInstance().calcPx(1440, 524);
				mHolder.thumbnailContainer.getLayoutParams().height = App.getInstance().calcPx(1440, 376);
				mHolder.hitcount_ranking_flag.getLayoutParams().width = App.getInstance().calcPx(1440, 182);
				mHolder.hitcount_ranking_flag.getLayoutParams().height = App.getInstance().calcPx(1440, 91);
				break;

			case TYPE_COMM_CNTW:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.cntw_comm_list_item, parent, false));
				// Colours for commentary rows are set only here, from the night flag at creation
				// time. Toggling setIsNight later does not repaint holders that already exist.
				if (_themeManager.isNightMode()) {
					mHolder.container.setBackgroundColor(Color.BLACK);
					mHolder.title.setTextColor(Color.WHITE);
					mHolder.title_author.setTextColor(Color.WHITE);
				} else {
					mHolder.container.setBackgroundColor(Color.WHITE);
					mHolder.title.setTextColor(Color.BLACK);
					mHolder.title_author.setTextColor(Color.BLACK);
				}
				break;

			case TYPE_COMM_HK2_SUBCAT:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.hk2_comm_list_item_withsubcat, parent, false));
				// The subcategory background takes half the screen width; on a 1080-wide screen it
				// is 540.
				mHolder.subcat_bg.getLayoutParams().width = App.getInstance().getScreenWidth() / (int) (2);
				if (_themeManager.isNightMode()) {
					mHolder.container.setBackgroundColor(Color.BLACK);
					mHolder.title.setTextColor(Color.WHITE);
				} else {
					mHolder.container.setBackgroundColor(Color.WHITE);
					mHolder.title.setTextColor(Color.BLACK);
				}
				break;

			case TYPE_COMM_HK2:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.hk2_comm_list_item, parent, false));
				if (_themeManager.isNightMode()) {
					mHolder.container.setBackgroundColor(Color.BLACK);
					mHolder.title.setTextColor(Color.WHITE);
				} else {
					mHolder.container.setBackgroundColor(Color.WHITE);
					mHolder.title.setTextColor(Color.BLACK);
				}
				break;

			case TYPE_COMM_HK:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.hk_comm_list_item, parent, false));
				if (_themeManager.isNightMode()) {
					mHolder.container.setBackgroundColor(Color.BLACK);
					mHolder.title.setTextColor(Color.WHITE);
				} else {
					mHolder.container.setBackgroundColor(Color.WHITE);
					mHolder.title.setTextColor(Color.BLACK);
				}
				break;

			case TYPE_ODN_BIG_FOCUS:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.odn_item_big_focus, parent, false));
				mHolder.thumbnailContainer.getLayoutParams().width = App.getInstance().getScreenWidth() ;
                // The height keeps a 7:5 ratio in double arithmetic. A 1080-wide screen gives 1080
                // / 7 * 5 = 771.43, truncated to 771.
                mHolder.thumbnailContainer.getLayoutParams().height = (int) (((double)(App.getInstance().getScreenWidth()) / 7 * 5));

				// The title and date stay white on this image-backed row. setNewsItem skips
				// recolouring the title for type 19.
				mHolder.title.setTextColor(Color.WHITE);
				mHolder.date.setTextColor(Color.WHITE);
				break;

			case TYPE_LIFESTYLE_BIG_FOCUS:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.life_style_focus_big, parent, false));
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
				// Every lifestyle layout gets the same 157 by 96 subsection badge, which
				// setNewsItem fills with a subsection image.
				mHolder.subSection.getLayoutParams().width = App.getInstance().calcPx(1080, 157);
				mHolder.subSection.getLayoutParams().height = App.getInstance().calcPx(1080, 96);
				break;
			case TYPE_LIFESTYLE_FOCUS_SINGLE:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.life_style_focus_single, parent, false));
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
				((RelativeLayout.LayoutParams) mHolder.thumbnail3.getLayoutParams()).setMargins(0, App.getInstance().calcPx(1080, 16), 0, 0);
				mHolder.subSection.getLayoutParams().width = App.getInstance().calcPx(1080, 157);
				mHolder.subSection.getLayoutParams().height = App.getInstance().calcPx(1080, 96);
				break;
			case TYPE_LIFESTYLE_NORMAL_ONE_BIG:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.life_style_normal_one_big, parent, false));
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
				mHolder.subSection.getLayoutParams().width = App.getInstance().calcPx(1080, 157);
				mHolder.subSection.getLayoutParams().height = App.getInstance().calcPx(1080, 96);
				break;
			case TYPE_LIFESTYLE_NORMAL_EVEN:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.life_style_normal_even, parent, false));
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
				mHolder.subSection.getLayoutParams().width = App.getInstance().calcPx(1080, 157);
				mHolder.subSection.getLayoutParams().height = App.getInstance().calcPx(1080, 96);
				break;
			case TYPE_LIFESTYLE_NORMAL_SINGLE_BIG:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.life_style_normal_single_big, parent, false));
				((RelativeLayout.LayoutParams) mHolder.thumbnail3.getLayoutParams()).setMargins(0, App.getInstance().calcPx(1080, 16), 0, 0);
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
				mHolder.subSection.getLayoutParams().width = App.getInstance().calcPx(1080, 157);
				mHolder.subSection.getLayoutParams().height = App.getInstance().calcPx(1080, 96);
				break;
			case TYPE_LIFESTYLE_NORMAL_SINGLE:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.life_style_normal_single, parent, false));
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
				mHolder.subSection.getLayoutParams().width = App.getInstance().calcPx(1080, 157);
				mHolder.subSection.getLayoutParams().height = App.getInstance().calcPx(1080, 96);
				break;
			case TYPE_LIFESTYLE_NORMAL_ONE_SMALL:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.life_style_normal_one_small, null));
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
				mHolder.subSection.getLayoutParams().width = App.getInstance().calcPx(1080, 157);
				mHolder.subSection.getLayoutParams().height = App.getInstance().calcPx(1080, 96);
				break;
			case TYPE_LIFESTYLE_FOCUS_EVEN:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.life_style_focus_even, parent, false));
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
				mHolder.subSection.getLayoutParams().width = App.getInstance().calcPx(1080, 157);
				mHolder.subSection.getLayoutParams().height = App.getInstance().calcPx(1080, 96);
				break;
			case TYPE_LIFESTYLE_NORMAL_TWO_BIG:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.life_style_normal_two_big, parent, false));
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
				mHolder.subSection.getLayoutParams().width = App.getInstance().calcPx(1080, 157);
				mHolder.subSection.getLayoutParams().height = App.getInstance().calcPx(1080, 96);
				break;
			case TYPE_LIFESTYLE_NORMAL_ONE_BIG_TWO_SMALL:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.life_style_normal_one_big_two_small, parent, false));
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
				mHolder.subSection.getLayoutParams().width = App.getInstance().calcPx(1080, 157);
				mHolder.subSection.getLayoutParams().height = App.getInstance().calcPx(1080, 96);
				break;
			case TYPE_LIFESTYLE_NORMAL_ONE_BIG_THREE_SMALL:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.life_style_normal_one_big_three_small, parent, false));
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
				mHolder.subSection.getLayoutParams().width = App.getInstance().calcPx(1080, 157);
				mHolder.subSection.getLayoutParams().height = App.getInstance().calcPx(1080, 96);
				break;
			case TYPE_SPORT_BIG_FOCUS:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.sport_focus_big, parent, false));
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);

				((FrameLayout.LayoutParams) mHolder.sport_bottomContainer.getLayoutParams()).topMargin = App.getInstance().calcPx(1080, 734);
				mHolder.sport_bottomContainer.getLayoutParams().width = App.getInstance().calcPx(1080, 1040);
				mHolder.sport_focusBorder.getLayoutParams().height = App.getInstance().calcPx(1080, 10);
				mHolder.sport_sectionIcon.getLayoutParams().width = App.getInstance().calcPx(1080, 160);
				mHolder.sport_sectionIcon.getLayoutParams().height = App.getInstance().calcPx(1080, 160);
				((RelativeLayout.LayoutParams) mHolder.sport_sectionIcon.getLayoutParams()).leftMargin = App.getInstance().calcPx(1080, 30);
				((RelativeLayout.LayoutParams) mHolder.sport_sectionIcon.getLayoutParams()).rightMargin = App.getInstance().calcPx(1080, 10);
				((FrameLayout.LayoutParams)mHolder.cus360Icon.getLayoutParams()).bottomMargin = App.getInstance().calcPx(1080, 22);
				((FrameLayout.LayoutParams)mHolder.cusPlayIcon.getLayoutParams()).bottomMargin = App.getInstance().calcPx(1080, 22);
				break;
			case TYPE_SPORT_FOCUS_SINGLE:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.sport_focus_single, parent, false));
				((RelativeLayout.LayoutParams) mHolder.thumbnail3.getLayoutParams()).setMargins(0, App.getInstance().calcPx(1080, 16), 0, 0);
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);

				((FrameLayout.LayoutParams) mHolder.sport_bottomContainer.getLayoutParams()).topMargin = App.getInstance().calcPx(1080, 479);
				mHolder.sport_bottomContainer.getLayoutParams().width = App.getInstance().calcPx(1080, 1040);
				mHolder.sport_focusBorder.getLayoutParams().height = App.getInstance().calcPx(1080, 10);
				mHolder.sport_sectionIcon.getLayoutParams().width = App.getInstance().calcPx(1080, 160);
				mHolder.sport_sectionIcon.getLayoutParams().height = App.getInstance().calcPx(1080, 160);
				((RelativeLayout.LayoutParams) mHolder.sport_sectionIcon.getLayoutParams()).leftMargin = App.getInstance().calcPx(1080, 30);
				((RelativeLayout.LayoutParams) mHolder.sport_sectionIcon.getLayoutParams()).rightMargin = App.getInstance().calcPx(1080, 10);
				((FrameLayout.LayoutParams)mHolder.cus360Icon.getLayoutParams()).bottomMargin = App.getInstance().calcPx(1080, 22);
				((FrameLayout.LayoutParams)mHolder.cusPlayIcon.getLayoutParams()).bottomMargin = App.getInstance().calcPx(1080, 22);
				break;
			case TYPE_SPORT_FOCUS_EVEN:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.sport_focus_even, parent, false));
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);

				((FrameLayout.LayoutParams) mHolder.sport_bottomContainer.getLayoutParams()).topMargin = App.getInstance().calcPx(1080, 346);
				mHolder.sport_bottomContainer.getLayoutParams().width = App.getInstance().calcPx(1080, 1040);
				mHolder.sport_focusBorder.getLayoutParams().height = App.getInstance().calcPx(1080, 10);
				mHolder.sport_sectionIcon.getLayoutParams().width = App.getInstance().calcPx(1080, 160);
				mHolder.sport_sectionIcon.getLayoutParams().height = App.getInstance().calcPx(1080, 160);
				((RelativeLayout.LayoutParams) mHolder.sport_sectionIcon.getLayoutParams()).leftMargin = App.getInstance().calcPx(1080, 30);
				((RelativeLayout.LayoutParams) mHolder.sport_sectionIcon.getLayoutParams()).rightMargin = App.getInstance().calcPx(1080, 10);
				((FrameLayout.LayoutParams)mHolder.cus360Icon.getLayoutParams()).bottomMargin = App.getInstance().calcPx(1080, 22);
				((FrameLayout.LayoutParams)mHolder.cusPlayIcon.getLayoutParams()).bottomMargin = App.getInstance().calcPx(1080, 22);
				break;
			case TYPE_SPORT_NORMAL_ONE_BIG:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.sport_normal_one_big, parent, false));
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);

				((FrameLayout.LayoutParams) mHolder.sport_bottomContainer.getLayoutParams()).topMargin = App.getInstance().calcPx(1080, 751);
				mHolder.sport_bottomContainer.getLayoutParams().width = App.getInstance().calcPx(1080, 1080);
				mHolder.sport_sectionIcon.getLayoutParams().width = App.getInstance().calcPx(1080, 160);
				mHolder.sport_sectionIcon.getLayoutParams().height = App.getInstance().calcPx(1080, 160);
				((RelativeLayout.LayoutParams) mHolder.sport_sectionIcon.getLayoutParams()).leftMargin = App.getInstance().calcPx(1080, 50);
				((RelativeLayout.LayoutParams) mHolder.sport_sectionIcon.getLayoutParams()).rightMargin = App.getInstance().calcPx(1080, 10);
				break;
			case TYPE_SPORT_NORMAL_EVEN:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.sport_normal_even, parent, false));
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);

				((FrameLayout.LayoutParams) mHolder.sport_bottomContainer.getLayoutParams()).topMargin = App.getInstance().calcPx(1080, 363);
				mHolder.sport_bottomContainer.getLayoutParams().width = App.getInstance().calcPx(1080, 1080);
				mHolder.sport_sectionIcon.getLayoutParams().width = App.getInstance().calcPx(1080, 160);
				mHolder.sport_sectionIcon.getLayoutParams().height = App.getInstance().calcPx(1080, 160);
				((RelativeLayout.LayoutParams) mHolder.sport_sectionIcon.getLayoutParams()).leftMargin = App.getInstance().calcPx(1080, 50);
				((RelativeLayout.LayoutParams) mHolder.sport_sectionIcon.getLayoutParams()).rightMargin = App.getInstance().calcPx(1080, 10);
				break;
			case TYPE_SPORT_NORMAL_SINGLE_BIG:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.sport_normal_single_big, parent, false));
				((RelativeLayout.LayoutParams) mHolder.thumbnail3.getLayoutParams()).setMargins(0, App.getInstance().calcPx(1080, 16), 0, 0);
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);

				((FrameLayout.LayoutParams) mHolder.sport_bottomContainer.getLayoutParams()).topMargin = App.getInstance().calcPx(1080, 496);
				mHolder.sport_bottomContainer.getLayoutParams().width = App.getInstance().calcPx(1080, 1080);
				mHolder.sport_sectionIcon.getLayoutParams().width = App.getInstance().calcPx(1080, 160);
				mHolder.sport_sectionIcon.getLayoutParams().height = App.getInstance().calcPx(1080, 160);
				((RelativeLayout.LayoutParams) mHolder.sport_sectionIcon.getLayoutParams()).leftMargin = App.getInstance().calcPx(1080, 50);
				((RelativeLayout.LayoutParams) mHolder.sport_sectionIcon.getLayoutParams()).rightMargin = App.getInstance().calcPx(1080, 10);
				break;
			case TYPE_SPORT_NORMAL_TWO_BIG:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.sport_normal_two_big, parent, false));
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);

				mHolder.sport_bottomContainer.getLayoutParams().width = App.getInstance().calcPx(1080, 1080);
				mHolder.sport_sectionIcon.getLayoutParams().width = App.getInstance().calcPx(1080, 160);
				mHolder.sport_sectionIcon.getLayoutParams().height = App.getInstance().calcPx(1080, 160);
				((RelativeLayout.LayoutParams) mHolder.sport_sectionIcon.getLayoutParams()).leftMargin = App.getInstance().calcPx(1080, 50);
				((RelativeLayout.LayoutParams) mHolder.sport_sectionIcon.getLayoutParams()).rightMargin = App.getInstance().calcPx(1080, 10);
				break;
			case TYPE_SPORT_NORMAL_ONE_BIG_TWO_SMALL:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.sport_normal_one_big_two_small, parent, false));
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);

				mHolder.sport_bottomContainer.getLayoutParams().width = App.getInstance().calcPx(1080, 1080);
				mHolder.sport_sectionIcon.getLayoutParams().width = App.getInstance().calcPx(1080, 160);
				mHolder.sport_sectionIcon.getLayoutParams().height = App.getInstance().calcPx(1080, 160);
				((RelativeLayout.LayoutParams) mHolder.sport_sectionIcon.getLayoutParams()).leftMargin = App.getInstance().calcPx(1080, 50);
				((RelativeLayout.LayoutParams) mHolder.sport_sectionIcon.getLayoutParams()).rightMargin = App.getInstance().calcPx(1080, 10);
				break;
			case TYPE_SPORT_NORMAL_ONE_BIG_THREE_SMALL:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.sport_normal_one_big_three_small, parent, false));
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);

				mHolder.sport_bottomContainer.getLayoutParams().width = App.getInstance().calcPx(1080, 1080);
				mHolder.sport_sectionIcon.getLayoutParams().width = App.getInstance().calcPx(1080, 160);
				mHolder.sport_sectionIcon.getLayoutParams().height = App.getInstance().calcPx(1080, 160);
				((RelativeLayout.LayoutParams) mHolder.sport_sectionIcon.getLayoutParams()).leftMargin = App.getInstance().calcPx(1080, 50);
				((RelativeLayout.LayoutParams) mHolder.sport_sectionIcon.getLayoutParams()).rightMargin = App.getInstance().calcPx(1080, 10);
				break;
			case TYPE_SPORT_NORMAL_0A:
				// The 0A layouts of sport, lifestyle and entertainment get no sizing here and keep
				// their XML sizes.
				mHolder = new ViewHolder(_inflater.inflate(R.layout.sport_normal_0a, null));
				break;
			case TYPE_LIFESTYLE_NORMAL_0A:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.lifesylte_normal_0a, null));
				break;
			case TYPE_SPORT_NORMAL_SINGLE:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.sport_normal_single, parent, false));
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);

				((FrameLayout.LayoutParams) mHolder.sport_bottomContainer.getLayoutParams()).topMargin = App.getInstance().calcPx(1080, 235);
				mHolder.sport_bottomContainer.getLayoutParams().width = App.getInstance().calcPx(1080, 1080);
				mHolder.sport_sectionIcon.getLayoutParams().width = App.getInstance().calcPx(1080, 160);
				mHolder.sport_sectionIcon.getLayoutParams().height = App.getInstance().calcPx(1080, 160);
				((RelativeLayout.LayoutParams) mHolder.sport_sectionIcon.getLayoutParams()).leftMargin = App.getInstance().calcPx(1080, 50);
				((RelativeLayout.LayoutParams) mHolder.sport_sectionIcon.getLayoutParams()).rightMargin = App.getInstance().calcPx(1080, 10);
				break;
			case TYPE_SPORT_NORMAL_ONE_SMALL:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.sport_normal_one_small, parent, false));
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
				mHolder.sport_sectionIcon.getLayoutParams().width = App.getInstance().calcPx(1080, 126);
				mHolder.sport_sectionIcon.getLayoutParams().height = App.getInstance().calcPx(1080, 126);
				break;

			case TYPE_NEWS_NORMAL_TWO_BIG:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.news_normal_two_big, null));
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
				mHolder.newspadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.newspadding.getLayoutParams().height = App.getInstance().calcPx(1080, 10);

				mHolder.iconByKey.getLayoutParams().width = App.getInstance().calcPx(1080, 160);
				mHolder.iconByKey.getLayoutParams().height = App.getInstance().calcPx(1080, 160);
				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).leftMargin = App.getInstance().calcPx(1080, 50);
				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).rightMargin = App.getInstance().calcPx(1080, 10);
				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).topMargin = App.getInstance().calcPx(1080, 20);
				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).bottomMargin = App.getInstance().calcPx(1080, 20);
				break;
			case TYPE_NEWS_NORMAL_ONE_BIG_TWO_SMALL:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.news_normal_one_big_two_small, parent, false));
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
				mHolder.newspadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.newspadding.getLayoutParams().height = App.getInstance().calcPx(1080, 10);

				mHolder.iconByKey.getLayoutParams().width = App.getInstance().calcPx(1080, 160);
				mHolder.iconByKey.getLayoutParams().height = App.getInstance().calcPx(1080, 160);
				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).leftMargin = App.getInstance().calcPx(1080, 50);
				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).rightMargin = App.getInstance().calcPx(1080, 10);
				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).topMargin = App.getInstance().calcPx(1080, 20);
				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).bottomMargin = App.getInstance().calcPx(1080, 20);
				break;
			case TYPE_NEWS_NORMAL_ONE_BIG_THREE_SMALL:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.news_normal_one_big_three_small, null));
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
				mHolder.newspadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.iconByKey.getLayoutParams().width = App.getInstance().calcPx(1080, 160);
				mHolder.iconByKey.getLayoutParams().height = App.getInstance().calcPx(1080, 160);
				mHolder.newspadding.getLayoutParams().height = App.getInstance().calcPx(1080, 10);

				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).leftMargin = App.getInstance().calcPx(1080, 50);
				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).rightMargin = App.getInstance().calcPx(1080, 10);
				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).topMargin = App.getInstance().calcPx(1080, 20);
				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).bottomMargin = App.getInstance().calcPx(1080, 20);
				break;
			case TYPE_ENT_NORMAL_TWO_BIG:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.ent_normal_two_big, parent, false));
				break;
			case TYPE_HIGHEST_0A:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.highest_0a, null));
				// The smaller highest icon uses fractional sizes, 113.4 by 130.9, both passed to
				// calcPx.
				mHolder.highestIcon.getLayoutParams().width = App.getInstance().calcPx(1080, 113.4);
				mHolder.highestIcon.getLayoutParams().height = App.getInstance().calcPx(1080, 130.9);
				break;
			case TYPE_HIGHEST_1B:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.highest_1b, null));
				mHolder.highestIcon.getLayoutParams().width = App.getInstance().calcPx(1080, 113.4);
				mHolder.highestIcon.getLayoutParams().height = App.getInstance().calcPx(1080, 130.9);
				break;
			case TYPE_HIGHEST_1A:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.highest_1a, null));
				mHolder.highestIcon.getLayoutParams().width = App.getInstance().calcPx(1080, 162);
				mHolder.highestIcon.getLayoutParams().height = App.getInstance().calcPx(1080, 187);
				mHolder.highest_icon_view_padding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.highest_icon_view_padding.getLayoutParams().height = App.getInstance().calcPx(1080, 23);
				((RelativeLayout.LayoutParams)mHolder.highest_title_container.getLayoutParams()).topMargin = App.getInstance().calcPx(1080, -23);
				((FrameLayout.LayoutParams)mHolder.cus360Icon.getLayoutParams()).bottomMargin = App.getInstance().calcPx(1080, 25);

				break;
			case TYPE_HIGHEST_3A:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.highest_3a, null));
				mHolder.highestIcon.getLayoutParams().width = App.getInstance().calcPx(1080, 162);
				mHolder.highestIcon.getLayoutParams().height = App.getInstance().calcPx(1080, 187);
				((RelativeLayout.LayoutParams)mHolder.thumbnail3.getLayoutParams()).topMargin = App.getInstance().calcPx(1080, 16);
				mHolder.highest_icon_view_padding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.highest_icon_view_padding.getLayoutParams().height = App.getInstance().calcPx(1080, 23);
				((RelativeLayout.LayoutParams)mHolder.highest_title_container.getLayoutParams()).topMargin = App.getInstance().calcPx(1080, -23);
				((FrameLayout.LayoutParams)mHolder.cus360Icon.getLayoutParams()).bottomMargin = App.getInstance().calcPx(1080, 25);
				break;
			case TYPE_HIGHEST_2A:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.highest_2a, null));
				mHolder.highestIcon.getLayoutParams().width = App.getInstance().calcPx(1080, 162);
				mHolder.highestIcon.getLayoutParams().height = App.getInstance().calcPx(1080, 187);
				mHolder.highest_icon_view_padding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.highest_icon_view_padding.getLayoutParams().height = App.getInstance().calcPx(1080, 23);
				((RelativeLayout.LayoutParams)mHolder.highest_title_container.getLayoutParams()).topMargin = App.getInstance().calcPx(1080, -23);
				((FrameLayout.LayoutParams)mHolder.cus360Icon.getLayoutParams()).bottomMargin = App.getInstance().calcPx(1080, 25);

				break;
			case TYPE_HIGHEST_3B:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.highest_3b, null));
				mHolder.highestIcon.getLayoutParams().width = App.getInstance().calcPx(1080, 162);
				mHolder.highestIcon.getLayoutParams().height = App.getInstance().calcPx(1080, 187);
				mHolder.highest_icon_view_padding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.highest_icon_view_padding.getLayoutParams().height = App.getInstance().calcPx(1080, 23);
				((RelativeLayout.LayoutParams)mHolder.highest_title_container.getLayoutParams()).topMargin = App.getInstance().calcPx(1080, -23);
				((FrameLayout.LayoutParams)mHolder.cus360Icon.getLayoutParams()).bottomMargin = App.getInstance().calcPx(1080, 25);

				break;
			case TYPE_VIDEO_COMM:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.item_video_comm, parent, false));
				break;
			case TYPE_ENT_NORMAL_0A:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.ent_normal_0a, null));
				break;
			case TYPE_ENT_FOCUS_EVEN:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.ent_focus_even, parent, false));
				mHolder.ent_textContainer.getLayoutParams().height = App.getInstance().calcPx(1080, 260);
				((FrameLayout.LayoutParams)mHolder.cus360Icon.getLayoutParams()).leftMargin = App.getInstance().calcPx(1080, 84);
				break;
			case TYPE_ENT_FULL_FOCUS:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.ent_full_focus, parent, false));
				break;
			case TYPE_ENT_FOCUS_SINGLE:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.ent_focus_single, parent, false));
				((RelativeLayout.LayoutParams) mHolder.thumbnail3.getLayoutParams()).setMargins(0, App.getInstance().calcPx(1080, 16), 0, 0);
				((FrameLayout.LayoutParams)mHolder.cus360Icon.getLayoutParams()).leftMargin = App.getInstance().calcPx(1080, 84);
				break;
			case TYPE_ENT_NORMAL_ONE_BIG_TWO_SMALL:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.ent_normal_one_big_two_small, parent, false));
				break;
			case TYPE_ENT_NORMAL_ONE_BIG_THREE_SMALL:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.ent_normal_one_big_three_small, parent, false));
				break;
			case TYPE_ENT_NORMAL_ONE_SMALL:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.ent_normal_one_small, parent, false));
				break;
			case TYPE_ENT_NORMAL_ONE_BIG:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.ent_normal_one_big, parent, false));
				break;
			case TYPE_TRAFFIC_FOOTER:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.traffic_conditions_footer_item, null));
				break;
			case TYPE_TRAFFIC_CONDITIONS:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.traffic_conditions_item, parent, false));

				mHolder.thumbnail.getLayoutParams().width = App.getInstance().getScreenWidth();
				// Integer division happens before multiplying. 1080 / 4 * 3 = 810, and 1082 also
				// gives 270 * 3 = 810.
				mHolder.thumbnail.getLayoutParams().height = App.getInstance().getScreenWidth() / 4 * 3;

				mHolder.arrowGif.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.arrowGif.getLayoutParams().height = App.getInstance().calcPx(1080, 65);

				mHolder.textContainer.getLayoutParams().width = App.getInstance().getScreenWidth();

				mHolder.title.getLayoutParams().width = App.getInstance().calcPx(1080, 635);
				break;
			case TYPE_ENT_NORMAL_SINGLE_BIG:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.ent_normal_single_big, parent, false));
				((RelativeLayout.LayoutParams) mHolder.thumbnail3.getLayoutParams()).setMargins(0, App.getInstance().calcPx(1080, 16), 0, 0);
				break;
			case TYPE_ENT_NORMAL_EVEN:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.ent_normal_even, parent, false));
				break;
			case TYPE_ENT_NORMAL_SINGLE:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.ent_normal_single, parent, false));
				break;
			case TYPE_ENT_BIG_FOCUS:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.ent_focus_big, parent, false));
				((FrameLayout.LayoutParams)mHolder.cus360Icon.getLayoutParams()).leftMargin = App.getInstance().calcPx(1080, 84);
				break;
			case TYPE_BIG_FOCUS_RACING:
			case TYPE_BIG_FOCUS_FOOTBALL:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.news_list_item_bigfocus, parent, false));

				mHolder.thumbnailContainer.getLayoutParams().width = App.getInstance().getScreenWidth() ;
                // Same 7:5 photo ratio as the ODN big focus, taken from the full screen width.
                mHolder.thumbnailContainer.getLayoutParams().height = (int) (((double)(App.getInstance().getScreenWidth()) / 7 * 5));
				break;
			case TYPE_PUSH_LIST:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.push_list_item, parent, false));

				mHolder.thumbnailContainer.getLayoutParams().width = App.getInstance().calcPx(1440, 524);
				mHolder.thumbnailContainer.getLayoutParams().height = App.getInstance().calcPx(1440, 376);
				mHolder.pushList_flag.getLayoutParams().width = App.getInstance().calcPx(1080, 190);
				mHolder.pushList_flag.getLayoutParams().height = App.getInstance().calcPx(1080, 76);

				int pushItem_flag_right_margin = App.getInstance().calcPx(1080, 8);
				int pushItem_flag_bottom_margin = App.getInstance().calcPx(1080, 9);
				mHolder.pushList_section.setPadding(0, 0, pushItem_flag_right_margin, pushItem_flag_bottom_margin);
				break;
			case TYPE_PUSH_LIST_VIDEO:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.push_list_item, parent, false));

				mHolder.thumbnailContainer.getLayoutParams().width = App.getInstance().calcPx(1440, 524);
				mHolder.thumbnailContainer.getLayoutParams().height = App.getInstance().calcPx(1440, 376);
				mHolder.pushList_flag.getLayoutParams().width = App.getInstance().calcPx(1080, 190);
				mHolder.pushList_flag.getLayoutParams().height = App.getInstance().calcPx(1080, 76);

				int newsItem_flag_right_margin = App.getInstance().calcPx(1080, 8);
				int newsItem_flag_bottom_margin = App.getInstance().calcPx(1080, 9);
				mHolder.pushList_section.setPadding(0, 0, newsItem_flag_right_margin, newsItem_flag_bottom_margin);
				break;
			case TYPE_RACING_TIPS_POCKET:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.racing_tips_pocket_item, parent, false));

				mHolder.thumbnailContainer.getLayoutParams().width = App.getInstance().calcPx(1440, 524);
				mHolder.thumbnailContainer.getLayoutParams().height = App.getInstance().calcPx(1440, 376);
				break;
			case TYPE_RACING_TIPS:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.racing_tips_item, parent, false));

				mHolder.thumbnailContainer.getLayoutParams().width = App.getInstance().calcPx(1440, 524);
				mHolder.thumbnailContainer.getLayoutParams().height = App.getInstance().calcPx(1440, 376);
				break;
			case TYPE_SMALL_FOCUS_RACING:
			case TYPE_SMALL_FOCUS_FOOTBALL:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.football_list_item_smallfocus, parent, false));
				// Half-width cells: on a 1080-wide screen the container is 540 wide and the photo
				// is 1080 / 2 / 7 * 5 = 385.7, truncated to 385.
				mHolder.container.getLayoutParams().width = (int) (App.getInstance().getScreenWidth() / 2.0);
				mHolder.thumbnailContainer.getLayoutParams().width =(int) (App.getInstance().getScreenWidth() / 2.0);
                mHolder.thumbnailContainer.getLayoutParams().height = (int) ((double)( App.getInstance().getScreenWidth()) / 2 / 7 * 5);

				break;
			case TYPE_NEWS_COLLECTION_NEWS:
			case TYPE_NEWS_COLLECTION_COMM:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.news_collection_list_item, parent, false));
				mHolder.thumbnailContainer.getLayoutParams().width = App.getInstance().calcPx(1440, 524);
				mHolder.thumbnailContainer.getLayoutParams().height = App.getInstance().calcPx(1440, 376);

				mHolder.deleteBtn_container.getLayoutParams().width = App.getInstance().calcPx(1440, 300);
				// The delete area is 300 wide against a 1440 base and matches the row height.
				mHolder.deleteBtn_container.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
				int deletePadding = App.getInstance().calcPx(1080, 50);
				mHolder.deleteBtn.setPadding(deletePadding, deletePadding, deletePadding, deletePadding);
				mHolder.bottomPadding.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
				mHolder.bottomPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 10);
				break;
			case TYPE_NEWS_NORMAL_SINGLE_BIG:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.news_normal_single_big, null));
				((RelativeLayout.LayoutParams) mHolder.thumbnail3.getLayoutParams()).setMargins(0, App.getInstance().calcPx(1080, 16), 0, 0);
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
				mHolder.newspadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.iconByKey.getLayoutParams().width = App.getInstance().calcPx(1080, 160);
				mHolder.iconByKey.getLayoutParams().height = App.getInstance().calcPx(1080, 160);
				mHolder.newspadding.getLayoutParams().height = App.getInstance().calcPx(1080, 10);

				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).leftMargin = App.getInstance().calcPx(1080, 50);
				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).rightMargin = App.getInstance().calcPx(1080, 10);
				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).topMargin = App.getInstance().calcPx(1080, 20);
				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).bottomMargin = App.getInstance().calcPx(1080, 20);
				break;
			case TYPE_NEWS_NORMAL_ONE_SMALL:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.news_normal_one_small, null));
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
				mHolder.newspadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.newspadding.getLayoutParams().height = App.getInstance().calcPx(1080, 10);
				mHolder.iconByKey.getLayoutParams().width = App.getInstance().calcPx(1080, 160);
				mHolder.iconByKey.getLayoutParams().height = App.getInstance().calcPx(1080, 160);

				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).leftMargin = App.getInstance().calcPx(1080, 50);
				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).rightMargin = App.getInstance().calcPx(1080, 10);
				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).topMargin = App.getInstance().calcPx(1080, 20);
				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).bottomMargin = App.getInstance().calcPx(1080, 20);
				break;
			case TYPE_NEWS_NORMAL_EVEN:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.news_normal_even, parent, false));
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
				mHolder.newspadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.newspadding.getLayoutParams().height = App.getInstance().calcPx(1080, 10);

				mHolder.iconByKey.getLayoutParams().width =App.getInstance().calcPx(1080, 160);
				mHolder.iconByKey.getLayoutParams().height =App.getInstance().calcPx(1080, 160);

				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).leftMargin = App.getInstance().calcPx(1080, 50);
				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).rightMargin = App.getInstance().calcPx(1080, 10);
				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).topMargin = App.getInstance().calcPx(1080, 20);
				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).bottomMargin = App.getInstance().calcPx(1080, 20);
				break;
			case TYPE_NEWS_NORMAL_SINGLE:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.news_normal_single, null));
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
				mHolder.newspadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.newspadding.getLayoutParams().height = App.getInstance().calcPx(1080, 10);
				mHolder.iconByKey.getLayoutParams().width = App.getInstance().calcPx(1080, 160);
				mHolder.iconByKey.getLayoutParams().height = App.getInstance().calcPx(1080, 160);

				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).leftMargin = App.getInstance().calcPx(1080, 50);
				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).rightMargin = App.getInstance().calcPx(1080, 10);
				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).topMargin = App.getInstance().calcPx(1080, 20);
				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).bottomMargin = App.getInstance().calcPx(1080, 20);
				break;
			case TYPE_NEWS_NORMAL_ONE_BIG:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.news_normal_one_big, null));
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
				mHolder.newspadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.newspadding.getLayoutParams().height = App.getInstance().calcPx(1080, 10);
				mHolder.iconByKey.getLayoutParams().width = App.getInstance().calcPx(1080, 160);
				mHolder.iconByKey.getLayoutParams().height = App.getInstance().calcPx(1080, 160);

				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).leftMargin = App.getInstance().calcPx(1080, 50);
				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).rightMargin = App.getInstance().calcPx(1080, 10);
				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).topMargin = App.getInstance().calcPx(1080, 20);
				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).bottomMargin = App.getInstance().calcPx(1080, 20);
				break;
			case TYPE_NEWS_NORMAL_0A:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.news_normal_0a, null));
				mHolder.iconByKey.getLayoutParams().width = App.getInstance().calcPx(1080, 160);
				mHolder.iconByKey.getLayoutParams().height = App.getInstance().calcPx(1080, 160);

				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).leftMargin = App.getInstance().calcPx(1080, 50);
				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).rightMargin = App.getInstance().calcPx(1080, 10);
				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).topMargin = App.getInstance().calcPx(1080, 20);
				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).bottomMargin = App.getInstance().calcPx(1080, 20);
				break;
			case TYPE_ENT_TV:
			case TYPE_ONTV_NORMAL:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.news_list_item_ontv_normal, parent, false));
				mHolder.thumbnailContainer.getLayoutParams().width = App.getInstance().calcPx(1440, 571);
				mHolder.thumbnailContainer.getLayoutParams().height = App.getInstance().calcPx(1440, 321);
				mHolder.nicamIcon.getLayoutParams().width = App.getInstance().calcPx(1080, 200);
				mHolder.nicamIcon.getLayoutParams().height = App.getInstance().calcPx(1080, 30);
				break;
			case TYPE_ONTV_FOCUS:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.news_list_item_ontv_focus, parent, false));
				mHolder.thumbnail.getLayoutParams().width = App.getInstance().calcPx(1440, 1440);
				mHolder.thumbnail.getLayoutParams().height = App.getInstance().calcPx(1440, 810);
				mHolder.nicamIcon.getLayoutParams().width = App.getInstance().calcPx(1080, 299);
				mHolder.nicamIcon.getLayoutParams().height = App.getInstance().calcPx(1080, 64);
				break;
			case TYPE_ODN_NORMAL:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.odn_news_list_item_normal_revamp, parent, false));
				mHolder.thumbnailContainer.getLayoutParams().width = App.getInstance().calcPx(1440, 373);
				// The height is the converted width times 5/7, so the thumbnail keeps a 7:5 ratio
				// at any screen size.
				mHolder.thumbnailContainer.getLayoutParams().height = (int) ((double)App.getInstance().calcPx(1440, 373) / 7.0 * 5.0);
				break;
			case TYPE_ONTV_PROGRAM:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.news_list_item_ontv_program, parent, false));
				// 20 dp is converted to pixels for the current density, for example 60 px at
				// density 3.
				final float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, _context.getResources().getDisplayMetrics());
				final int thumbnailw = App.getInstance().getScreenWidth() - (int) padding;
				mHolder.thumbnailContainer.getLayoutParams().width = thumbnailw;
				// 16:9 thumbnail. With a 1080 screen and 60 px padding the width is 1020 and the
				// height 1020 / 16 * 9 = 573.75, truncated to 573.
				mHolder.thumbnailContainer.getLayoutParams().height = (int) ((double)(thumbnailw) /16* 9);
				mHolder.nicamIcon.getLayoutParams().width = App.getInstance().calcPx(1080, 255);
				mHolder.nicamIcon.getLayoutParams().height = App.getInstance().calcPx(1080, 41);

				mHolder.iconByKey.getLayoutParams().width = App.getInstance().calcPx(1080, 160);
				mHolder.iconByKey.getLayoutParams().height = App.getInstance().calcPx(1080, 160);
				break;

			case TYPE_FUN_STAR_ADVERT:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.ad_fun_star_list_item, parent, false));
				break;

			case TYPE_ADVERT:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.ad_list_item_linearlayout, parent, false));
				break;
			case TYPE_KEYWORD_NEWS_LIST: // KeyWord
				mHolder = new ViewHolder(_inflater.inflate(R.layout.item_keyword_news_list, parent, false));

				mHolder.thumbnailContainer.getLayoutParams().width = App.getInstance().calcPx(1440, 524);
				mHolder.thumbnailContainer.getLayoutParams().height = App.getInstance().calcPx(1440, 376);
				mHolder.newsSectionContainer.getLayoutParams().width = App.getInstance().calcPx(1080, 190);
				mHolder.newsSectionContainer.getLayoutParams().height = App.getInstance().calcPx(1080, 76);

				int keywordFlag_right_margin = App.getInstance().calcPx(1080, 8);
				int keywordFlag_bottom_margin = App.getInstance().calcPx(1080, 9);
				mHolder.newsSection.setPadding(0, 0, keywordFlag_right_margin, keywordFlag_bottom_margin);
				break;
			case TYPE_RACING_NEWS_BIG_FOCUS: // 馬匹精選 ： 單個大圖相
				mHolder = new ViewHolder(_inflater.inflate(R.layout.racing_big_focus_revamp, parent, false));

				mHolder.thumbnail.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.thumbnail.getLayoutParams().height = App.getInstance().calcPx(1080, 768);

				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
				mHolder.newspadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.newspadding.getLayoutParams().height = App.getInstance().calcPx(1080, 10);
				break;
			case TYPE_RACING_NEWS_EVEN_FOCUS: // 馬匹精選 ： 兩張相
				mHolder = new ViewHolder(_inflater.inflate(R.layout.racing_even_focus_revamp, parent, false));

				mHolder.thumbnail1.getLayoutParams().width = App.getInstance().calcPx(1080, 532);
				mHolder.thumbnail1.getLayoutParams().height = App.getInstance().calcPx(1080, 380);
				mHolder.thumbnail2.getLayoutParams().width = App.getInstance().calcPx(1080, 532);
				mHolder.thumbnail2.getLayoutParams().height = App.getInstance().calcPx(1080, 380);
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
				mHolder.newspadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.newspadding.getLayoutParams().height = App.getInstance().calcPx(1080, 10);
				break;
			case TYPE_RACING_NEWS_SINGLE_FOCUS: // 馬匹精選 ： 三張相
				mHolder = new ViewHolder(_inflater.inflate(R.layout.racing_small_focus_revamp, parent, false));

				mHolder.thumbnail1.getLayoutParams().width = App.getInstance().calcPx(1080, 718);
				mHolder.thumbnail1.getLayoutParams().height = App.getInstance().calcPx(1080, 513);
				mHolder.thumbnail2.getLayoutParams().width = App.getInstance().calcPx(1080, 347);
				mHolder.thumbnail2.getLayoutParams().height = App.getInstance().calcPx(1080, 248.5);
				mHolder.thumbnail3.getLayoutParams().width = App.getInstance().calcPx(1080, 347);
				mHolder.thumbnail3.getLayoutParams().height = App.getInstance().calcPx(1080, 248.5);
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
				mHolder.newspadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.newspadding.getLayoutParams().height = App.getInstance().calcPx(1080, 10);
				break;
			case TYPE_FIVE_BUTTON_NEWS:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.five_button_news, parent, false));

				mHolder.thumbnail.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.thumbnail.getLayoutParams().height = App.getInstance().calcPx(1080, 768);
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
				break;

			case TYPE_NEWS_BIG_DP:

			case TYPE_NEWS_NORMAL_DP:

			case TYPE_ENT_BIG_DP:

			case TYPE_ENT_NORMAL_DP:

			case TYPE_LIFESTYLE_BIG_DP:

			case TYPE_LIFESTYLE_NORMAL_DP:

			case TYPE_SPORT_BIG_DP:

			case TYPE_SPORT_NORMAL_DP:
				// All eight DP types share one layout. The viewType is logged under the
				// "long-live" tag.
				CLog.d("long-live", "viewType > " + viewType);
				mHolder = new ViewHolder(_inflater.inflate(R.layout.news_list_item_dp, parent, false));
				break;


			case TYPE_NEWS_FOCUS_VIDEO: // 焦點視頻
				mHolder = new ViewHolder(_inflater.inflate(R.layout.news_focus_video, null));

				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);

				break;

			case TYPE_FUN_STAR_BIG://娛樂星聞 大圖
				mHolder = new ViewHolder(_inflater.inflate(R.layout.fun_star_big, parent, false));

				break;

			case TYPE_FUN_STAR_LIST:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.fun_star_list, parent, false));
				break;

			case TYPE_FUN_STAR_HEADER: // for fun Starlist News Header Text
				mHolder = new ViewHolder(_inflater.inflate(R.layout.fun_star_header, parent, false));
				break;

			case TYPE_FUN_STAR_LIVE: // fun Star Live

				mHolder = new ViewHolder(_inflater.inflate(R.layout.fun_star_live, parent, false));

				break;

			case TYPE_FUN_STAR_BIG_NEWS_FOCUS: // 娛樂星聞 大圖
				mHolder = new ViewHolder(_inflater.inflate(R.layout.fun_star_big_news_focus, parent, false));

				break;


			case TYPE_FUN_STAR_LIST_V2: // 娛樂星聞 列表
				mHolder = new ViewHolder(_inflater.inflate(R.layout.fun_star_list_v2, parent, false));
				break;

			case TYPE_FUN_STAR_LIST_V3:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.fun_star_list_v3, parent, false));
				break;

			case TYPE_FUN_STAR_LIST_V4:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.fun_star_list_v4, parent, false));
				break;

			case TYPE_NEWS_FULL_FOCUS:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.news_full_focus, null));
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
				mHolder.newspadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.newspadding.getLayoutParams().height = App.getInstance().calcPx(1080, 10);
				break;

			case TYPE_SPORT_FULL_FOCUS: // 體育追焦
				mHolder = new ViewHolder(_inflater.inflate(R.layout.sport_full_focus, parent, false));
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
				mHolder.sport_sectionIcon.getLayoutParams().width = App.getInstance().calcPx(1080, 160);
				mHolder.sport_sectionIcon.getLayoutParams().height = App.getInstance().calcPx(1080, 160);
				((RelativeLayout.LayoutParams) mHolder.sport_sectionIcon.getLayoutParams()).leftMargin = App.getInstance().calcPx(1080, 50);
				((RelativeLayout.LayoutParams) mHolder.sport_sectionIcon.getLayoutParams()).rightMargin = App.getInstance().calcPx(1080, 10);
				break;
			case TYPE_FUN_STAR_VIDEO_TAB: // 焦點video
				mHolder = new ViewHolder(_inflater.inflate(R.layout.fun_star_focus_video, null));

				break;

			case TYPE_FUN_STAR_FOCUS_VIDEO:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.fun_star_focus_video, null));
				break;

			// Java matches case labels whatever their order, so the cases after default are still
			// reached for their own values.
			default:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.news_list_item_normal, parent, false));
				mHolder.thumbnailContainer.getLayoutParams().width = App.getInstance().calcPx(1440, 524);
				mHolder.thumbnailContainer.getLayoutParams().height = App.getInstance().calcPx(1440, 376);
				break;

			// The one-big-three-small highest row uses the highest_4a layout with the large icon
			// sizes.
			case TYPE_HIGHEST_NORMAL_ONE_BIG_THREE_SMALL:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.highest_4a, null));
				mHolder.highestIcon.getLayoutParams().width = App.getInstance().calcPx(1080, 162);
				mHolder.highestIcon.getLayoutParams().height = App.getInstance().calcPx(1080, 187);
				mHolder.highest_icon_view_padding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.highest_icon_view_padding.getLayoutParams().height = App.getInstance().calcPx(1080, 23);
				((RelativeLayout.LayoutParams)mHolder.highest_title_container.getLayoutParams()).topMargin = App.getInstance().calcPx(1080, -23);
				((FrameLayout.LayoutParams)mHolder.cus360Icon.getLayoutParams()).bottomMargin = App.getInstance().calcPx(1080, 25);
				break;

			case TYPE_RACING_EMPTY_ICON:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.racing_empty_icon, parent, false));
				mHolder.container.getLayoutParams().width = (int) (App.getInstance().getScreenWidth() / 2.0);
                mHolder.container.getLayoutParams().height = (int) (((double)( App.getInstance().getScreenWidth()) / 2 / 7 * 5));
				break;

			case TYPE_FOOTBALL_PROMOTION: // 足球延伸廣告
				mHolder = new ViewHolder(_inflater.inflate(R.layout.cell_football_promo
						, parent, false));
				// Stored when the holder is made and overwritten on each promo bind, so
				// scrollFootballPromo clicks the most recent promo arrow.
				imgPromoArrowRightInAdapter = mHolder.imgPromoArrowRight;
				break;

		}

		return mHolder;

	}

    /**
     * Binds the row at position. Ads, load more, video, live, the sport marquee, the football promo
     * and the horizontal fun star lists each go to their own helper; every other type is a news row.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // _data is read without a null check. getItemCount reports 0 while it is null, so
        // RecyclerView asks for no binds then.
        final NewsListData data = _data.get(position);
        final int type = data.getType();
        switch (type) {
            case TYPE_ADVERT:
            case TYPE_FUN_STAR_ADVERT:
                setAdvertView(holder, data);
                // Fun star adverts also get the line separator once the advert view has loaded.
                if (type == TYPE_FUN_STAR_ADVERT)
                    setFunStarImgSeparator(type, holder, data);
                return;
            case TYPE_LOAD_MORE:
                // The load-more row is always last, so showing it asks for the next page.
                if (_onLoadMoreListener != null)
                    _onLoadMoreListener.onLoadMore();
                return;
            // These four video types fall through to the news binding when the row carries no
            // VideoListItem.
            case TYPE_PUSH_LIST_VIDEO:
            case TYPE_NEWS_FOCUS_VIDEO:
            case TYPE_FUN_STAR_VIDEO_TAB:
            case TYPE_FUN_STAR_FOCUS_VIDEO:
                if (data.getVideoListItem() != null) {
                    setFocusVideo(holder, data);
                    return;
                }
                break;
            case TYPE_VIDEO_COMM:
                setVideoCommView(holder);
                return;
            case TYPE_FUN_STAR_LIVE:
            case TYPE_SPORT_LIVE:
                setLivePlayer(holder, data);
                return;
            case TYPE_SPORT_MARQUEE:
                setScrollText(holder);
                return;
            case TYPE_FOOTBALL_PROMOTION:
                setFootballPromo(holder, data);
                return;
            case TYPE_FUN_STAR_BIG:
            case TYPE_FUN_STAR_LIST:
            case TYPE_FUN_STAR_HEADER:
            case TYPE_FUN_STAR_BIG_NEWS_FOCUS:
            case TYPE_FUN_STAR_LIST_V4:
                setFunStarList(holder, data, type);
                return;
        }
        // Any type not returned above, including every layout-only type, is bound as a news row.
        setNewsItem(holder, data, type, position);
    }

    // Paths in the list data are relative to the image domain; full urls are used as they are.
    private String getImageUrl(String path) {
        // The domain and the path are joined with no separator added. A path "news/a.jpg" becomes
        // the domain string directly followed by "news/a.jpg".
        if (TextUtils.isEmpty(path) || path.startsWith("http") || _domainListener == null)
            return path;
        return _domainListener.getImageDomain() + path;
    }

    private void setNewsItem(final ViewHolder holder, final NewsListData data, int type, int position) {
        // Read rows are dimmed: their title uses the dim colour, as do the commentary spans.
        boolean isDim = data.getRead();
        // Same usable width as setArticleAdLogoBottom: 63.61% of the screen minus 17 dp.
        int keywordWidth = (int) (App.getInstance().getScreenWidth() * 0.6361 - App.getInstance().dpToPx(17));

        if (holder.title != null) {
            // Split on the full-width colon. "A：B：C" gives three parts and "A" gives one, which
            // falls to the plain title.
            String[] titleText = AppUtils.nullToEmpty(data.getTitle()).split("：");
            // Commentary titles are "column：title：author" and get their parts coloured.
            if (type >= TYPE_COMM_HK && type <= TYPE_COMM_CNTW && titleText.length > 1) {
                // The section decides the span colours; sections other than "832", "5411" and
                // "4411" get the parts joined with no colouring.
                holder.title.setText(setTitleColorSize(titleText, AppUtils.nullToEmpty(data.getSection()), isDim));
            } else {
                holder.title.setText(App.getInstance().getHtmlTextWithTranslate(data.getTitle()));
                // Type 19 keeps the white title set when its holder was made.
                if (type != TYPE_ODN_BIG_FOCUS)
                    holder.title.setTextColor(isDim ? ColorHelper.getColor(R.color.dim_text_color) : _themeManager.isNightMode() ? Color.WHITE : Color.BLACK);
            }
        }
        if (holder.title_author != null)
            holder.title_author.setText(App.getInstance().translate(AppUtils.nullToEmpty(data.getAuthorname())));

        if (holder.date != null) {
            // Print-edition rows (types 19 and 20) carry only the issue day, yyyyMMdd, and no edit time;
            // video rows have no edit time, so they show their publishing time alone.
            CusDate edit = new CusDate(data.getEditTime(), "yyyy-MM-dd HH:mm:ss");
            // When the edit time does not parse, pubEdit gets null and shows the publishing time
            // alone.
            String dateString = type == TYPE_ODN_BIG_FOCUS || type == TYPE_ODN_NORMAL ? new CusDate(data.getPubDate(), "yyyyMMdd").getFormattedString("yyyy年M月d日 (E)")
                    : CusDate.pubEdit(new CusDate(data.getPubDate(), "yyyy-MM-dd HH:mm:ss"), edit.getDate() == null ? null : edit);
            holder.date.setText(App.getInstance().getHtmlTextWithTranslate(dateString));
        }

        // Full focus rows show their own photo; the others derive every slot from the thumbnail.
        String thumbnailUrl = getImageUrl(type == TYPE_NEWS_FULL_FOCUS || type == TYPE_ENT_FULL_FOCUS || type == TYPE_SPORT_FULL_FOCUS ? data.getFullFocusPhoto() : data.getThumbnail());
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            if (holder.thumbnail != null)
                GlideLoader.loadThumbnail(holder.thumbnail, thumbnailUrl, R.drawable.preload_7x5);
            ImageView[] thumbnails = {holder.thumbnail1, holder.thumbnail2, holder.thumbnail3, holder.thumbnail4};
            // Fills up to four slots, capped by the article's thumbnail count. A count of 2 fills
            // thumbnail1 and thumbnail2 and leaves the other slots unchanged.
            for (int i = 0; i < Math.min(thumbnails.length, data.getThumbnailCount()); i++) {
                // "_01" plus one character and a dot becomes "_0" + (i + 1) plus getThumbnailType's
                // result, so slot i shows the article's photo i + 1.
                if (thumbnails[i] != null)
                    GlideLoader.loadThumbnail(thumbnails[i], thumbnailUrl.replaceAll("_01.\\.", "_0" + (i + 1) + getThumbnailType(data, thumbnailUrl)), R.drawable.preload_7x5);
            }
        }

        if (holder.playIcon != null) {
            // A video thumbnail path or a video path is enough to show the play icon.
            boolean hasVideo = !TextUtils.isEmpty(data.getVideoThumbnailPath()) || !TextUtils.isEmpty(data.getVideoPath());
            holder.playIcon.setVisibility(hasVideo ? View.VISIBLE : View.GONE);
            if (hasVideo)
                holder.playIcon.setImageResource(_themeManager.getPlayIcon());
        }
        if (holder.icon360 != null) {
            // The 360 icon needs the exact text "ENABLED" and a non-empty uuid.
            boolean has360 = "ENABLED".equals(data.getEnable360()) && !TextUtils.isEmpty(data.get_360uuid());
            holder.icon360.setVisibility(has360 ? View.VISIBLE : View.GONE);
            if (has360)
                holder.icon360.setImageResource(set360Image());
        }
        // The NICAM icon shows only when the article has a Chinese video path.
        if (holder.nicamIcon != null)
            holder.nicamIcon.setVisibility(TextUtils.isEmpty(data.getVideoPath_cn()) ? View.GONE : View.VISIBLE);

        if (holder.districtText != null) {
            // The district flag needs the flag on the row, a district value, and a known entry in
            // the district mapping, which also gives the flag colour.
            boolean showDistrict = data.isShowDistrict() && data.getDistrict() != null && DistrictMappingIns.itemExist(data.getDistrict());
            if (showDistrict) {
                holder.districtText.setBackground(DistrictFlagUtil.getDistrictFlagBackground(_context, null, DistrictMappingIns.itemColorString(data.getDistrict())));
                holder.districtText.setText(App.getInstance().translate(data.getDistrict()));
            }
            holder.districtText.setVisibility(showDistrict ? View.VISIBLE : View.GONE);
        }

        // The subsection image applies only to lifestyle types, and an unknown subsection gets the
        // default image.
        if (holder.subSection != null && ItemTypeManager.isTypeOf(ItemTypeManager.Type.LIFESTYLE, type))
            holder.subSection.setBackgroundResource(getLifeStyleSubSectionImage(AppUtils.nullToEmpty(data.getSubSection())));

        if (ItemTypeManager.isTypeOf(ItemTypeManager.Type.ENT, type)) {
            // Entertainment rows get their subsection badge, keyword line, separator and gallery
            // count, in that order. The gallery visibility set here later drives
            // getViewCountDisplayType.
            setEntSectionIconText(holder.ent_sectionText, data.getSubSection());
            setEntKeywordList(holder, data, keywordWidth);
            setEntLineSeparator(holder, data, true);
            holder.setGalleryView(data);
        }

        if (holder.listKeywordTag != null) {
            // Built against the same keywordWidth as the title area. An empty result hides the tag
            // line.
            SpannableString keywordText = data.createKeywordText(holder.listKeywordTag.getTextSize(), keyword -> {
                if (keywordTagClickListener != null)
                    keywordTagClickListener.onKeywordTagClick(keyword);
            }, keywordWidth, null);
            holder.listKeywordTag.setText(keywordText);
            holder.listKeywordTag.setMovementMethod(LinkMovementMethod.getInstance());
            holder.listKeywordTag.setVisibility(TextUtils.isEmpty(keywordText) ? View.GONE : View.VISIBLE);
        }

        if (holder.hitcount_ranking != null)
            holder.hitcount_ranking.setText(String.valueOf(position + 1));
        if (holder.hitcount_ranking_flag != null)
            holder.hitcount_ranking_flag.setImageResource(_themeManager.getHitCountFlag());
        if (holder.focusIcon != null)
            holder.focusIcon.setImageResource(_themeManager.get_news_focus_icon());

        // Push-list and keyword rows carry a flag naming the article's section.
        String sectionFlag = App.getInstance().translate(SectionCodeMap.getPushListTitle(data.getSection()));
        if (holder.pushList_section != null)
            holder.pushList_section.setText(sectionFlag);
        if (holder.pushList_section_flag != null)
            holder.pushList_section_flag.setImageResource(_themeManager.getPushListFlag());
        if (holder.newsSection != null)
            holder.newsSection.setText(sectionFlag);

        // An article's own section colour fills the row, except in lists that mix sections.
        holder.setIsRecyclable(true);
        // A colour that parseColor does not accept, such as a name or three hex digits, leaves the row uncoloured.
        if (!ignoreCustomSectionColor && !TextUtils.isEmpty(data.getThemeColor())) {
            try {
                // Every "#" is stripped and one is put back, so "ff0000", "#ff0000" and "##ff0000"
                // all parse to the same red.
                int themeColor = Color.parseColor("#" + data.getThemeColor().replace("#", ""));
                // Up to seven containers are painted; any of them the layout lacks is null and
                // skipped.
                for (View v : new View[]{holder.rootContainer, holder.container, holder.titleContainer, holder.textContainer, holder.lowerLayer, holder.thumbnailContainer, holder.newsSectionContainer})
                    if (v != null)
                        v.setBackgroundColor(themeColor);
                // A coloured holder is not reused for rows of other colours.
                holder.setIsRecyclable(false);
            } catch (IllegalArgumentException ignored) {
            }
        }

        // Collection rows: the delete button drops the bookmark, removes the row and tells the
        // collection listener.
        if (holder.deleteBtn_container != null)
            holder.deleteBtn_container.setOnClickListener(v -> {
                // Deletes every stored collection entry with this article id for the current
                // country in one transaction, then backs up the collection database before the row
                // leaves the list.
                DaoHelper.getDaoSession().getCollectionDataDao().deleteInTx(DaoHelper.getDaoSession().getCollectionDataDao().queryBuilder()
                        .where(CollectionDataDao.Properties.Country.eq(OnccChannel.getCountry()))
                        .where(CollectionDataDao.Properties.ArticleId.eq(data.getArticleId())).list());
                CollectionDbRecovery.backup();
                // The position is read at click time, so earlier removals above the row are
                // already accounted for.
                remove(holder.getAdapterPosition(), data.getSection());
            });

        // View-count layout runs after the keyword and gallery views are set, because the display
        // type depends on their visibility.
        setViewCount(holder, data);
        if (type == TYPE_ODN_BIG_FOCUS || type == TYPE_ODN_NORMAL)
            setOdnViewCount(holder, data);
        // On-TV news rows of the listed news layouts swap their padding for the separator image.
        setOnTvNewListSeperator(holder, data, type);

        // The bottom logo is decided first, since setArticleAdLogo hides the top one when it shows.
        if (holder.tvAdLogoBottom != null) {
            if (data.isAdLogo())
                setArticleAdLogoBottom(holder, data);
            else
                holder.tvAdLogoBottom.setVisibility(View.GONE);
        }
        setArticleAdLogo(holder, data, type);
    }

    /**
     * The commentary video view is built by videoCommManager in another container and moved into
     * this row when the row is shown.
     */
    private void setVideoCommView(ViewHolder holder) {
        // Does nothing until the manager has built its view, and also for a holder without a
        // commentary container.
        if (videoCommManager == null || videoCommManager.getView() == null || holder.videoCommContainer == null)
            return;
        View videoView = videoCommManager.getView();
        // A View can have only one parent, so it is detached from its previous container before
        // being added here. Rebinding into the same container is skipped.
        if (videoView.getParent() != holder.videoCommContainer) {
            if (videoView.getParent() != null)
                ((ViewGroup) videoView.getParent()).removeView(videoView);
            holder.videoCommContainer.removeAllViews();
            holder.videoCommContainer.addView(videoView);
        }
    }

    /**
     * One live player serves the list. It plays the first live feed and is made again when its row
     * gets a new frame.
     */
    private void setLivePlayer(ViewHolder holder, NewsListData data) {
        // Sport live rows read the sport feed list; fun star live rows read the general live feed
        // list.
        List<LiveFeedData> liveFeedDataList = data.getType() == TYPE_SPORT_LIVE ? data.getSportliveFeedDataList() : data.getLiveFeedDataList();
        if (holder.liveFrameLayout == null || fragmentManager == null || !AppUtils.isValidList(liveFeedDataList))
            return;
        // Only the first feed is played and shown in the marquee text.
        LiveFeedData liveFeedData = liveFeedDataList.get(0);
        if (holder.liveMarqueeText != null)
            holder.liveMarqueeText.setText(App.getInstance().translate(AppUtils.nullToEmpty(liveFeedData.getScrollingInfo())));

        // A row that binds with a different frame gets the old player removed first, so the list
        // never holds two players.
        if (livePlayerFragment != null && livePlayerFragmentView != holder.liveFrameLayout)
            clearVideoPlayerFragmentAndView();
        if (livePlayerFragment == null) {
            VideoListItem videoListItem = new VideoListItem();
            videoListItem.setLiveFeedData(liveFeedData);
            Bundle bundle = new Bundle();
            // The player reads its arguments from these keys; the video item is passed as a Gson
            // JSON string.
            bundle.putString("vItem", new Gson().toJson(videoListItem));
            bundle.putString("urchinType", "live");
            bundle.putBoolean("autoPlay", VideoAutoPlayHelper.shouldAutoPlay());
            bundle.putBoolean("showCaption", false);
            bundle.putString("section", "");
            bundle.putBoolean("hideControlPanelOnCreate", true);
            livePlayerFragment = new OntvPlayerFragment2();
            livePlayerFragment.setArguments(bundle);
            livePlayerFragmentView = holder.liveFrameLayout;
            // commitAllowingStateLoss lets the player attach even after the activity has saved its
            // state; such a commit is not restored with that state.
            fragmentManager.beginTransaction().replace(holder.liveFrameLayout.getId(), livePlayerFragment).commitAllowingStateLoss();
        }
    }

    private void setScrollText(ViewHolder holder) {
        if (holder.scrollingTextFrame == null)
            return;
        // A config flag can hide the marquee row entirely, and the fragment is not created then.
        if (isHideScrollSport()) {
            holder.scrollingTextFrame.setVisibility(View.GONE);
            return;
        }
        holder.scrollingTextFrame.setVisibility(View.VISIBLE);
        // The fragment is created and attached once; later binds only update its visibility and
        // restart state.
        if (scrollTextFragment == null && fragmentManager != null) {
            scrollTextFragment = FootballPromoRepo.getScrollTextFragment();
            fragmentManager.beginTransaction().replace(holder.scrollingTextFrame.getId(), scrollTextFragment).commitAllowingStateLoss();
        }
        if (scrollTextFragment instanceof ScrollTextInterface) {
            ((ScrollTextInterface) scrollTextFragment).setVisibleToUser(isVisibleToUser);
            // A user refresh restarts the marquee once.
            if (isUserRefreshScrollText) {
                isUserRefreshScrollText = false;
                ((ScrollTextInterface) scrollTextFragment).restartMarqueeText();
            }
        }
    }

    /**
     * The promo cards page one at a time. The arrows step to the previous or next card and wrap at
     * the ends; the right arrow is also what scrollFootballPromo clicks.
     */
    private void setFootballPromo(final ViewHolder holder, NewsListData data) {
        FootballPromo footballPromo = data.getFootballPromo();
        // Rows without promo items, or holders without the carousel, are left untouched.
        if (holder.rvFootBallPromo == null || footballPromo == null || !AppUtils.isValidList(footballPromo.getItems()))
            return;
        holder.combineList = footballPromo.getItems();
        // Repeats the assignment from onCreateViewHolder, so scrollFootballPromo follows the most
        // recently bound promo.
        imgPromoArrowRightInAdapter = holder.imgPromoArrowRight;

        // Traditional or simplified banner depending on whether the app language is Hong Kong
        // Chinese.
        if (holder.imgFootBallPromoBanner != null)
            GlideLoader.loadThumbnail(holder.imgFootBallPromoBanner, OnccLanguage.isZhHk() ? footballPromo.getBannerUrlTra() : footballPromo.getBannerUrlSim(), R.drawable.empty);

        // The inner adapter, snap helper and scroll listener are set up only on the first bind of
        // a holder, so listeners do not pile up on rebinds.
        if (holder.funStarListAdapter == null) {
            // Tapping a channel on a live card stores it and redraws the overlay on this holder.
            OnTvClickListener onTvClickListener = promoTV -> {
                footballPromoTV = promoTV;
                setTVChannel(holder);
            };
            holder.funStarListAdapter = new MultiTypeAdapter();
            holder.funStarListAdapter.register(FootballPromoPreLive.class, new FootballPromoPreLiveProvider(parentActivity));
            holder.funStarListAdapter.register(FootballPromoLive.class, new FootballPromoLiveProvider(parentActivity, onTvClickListener));
            holder.funStarListAdapter.register(FootballPromoLiveDouble.class, new FootballPromoLiveDoubleProvider(parentActivity, onTvClickListener));
            // SmoothScrollLayoutManager lets the TV overlay turn horizontal swiping off and back
            // on.
            holder.rvFootBallPromo.setLayoutManager(new SmoothScrollLayoutManager(_context, LinearLayoutManager.HORIZONTAL, false));
            holder.rvFootBallPromo.setAdapter(holder.funStarListAdapter);
            // The snap helper settles on exactly one card after each fling or drag.
            holder.pagerSnapHelper = new PagerSnapHelper();
            holder.pagerSnapHelper.attachToRecyclerView(holder.rvFootBallPromo);
            holder.circularScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // On coming to rest, the dots move to the snapped card, lastCircularScrollPos
                    // is updated, and the card is logged.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && lastStateScrollState != newState) {
                        holder.updateDotView(holder.combineList.size(), holder.pagerSnapHelper, recyclerView.getLayoutManager());
                        logFootBallPromo(holder.combineList);
                    }
                    lastStateScrollState = newState;
                    if (onFootballScrollStateListener != null)
                        onFootballScrollStateListener.onScrollStateChange(newState);
                }
            };
            holder.rvFootBallPromo.addOnScrollListener(holder.circularScrollListener);
        }
        // The arrows are rebound every time so they use the current combineList.
        if (holder.imgPromoArrowLeft != null)
            holder.imgPromoArrowLeft.setOnClickListener(v -> {
                logFootballPromoArrow(holder.combineList, true);
                // Steps back one card and wraps: with 3 cards, card 0 goes to card 2.
                holder.rvFootBallPromo.smoothScrollToPosition(lastCircularScrollPos > 0 ? lastCircularScrollPos - 1 : holder.combineList.size() - 1);
            });
        if (holder.imgPromoArrowRight != null)
            holder.imgPromoArrowRight.setOnClickListener(v -> {
                logFootballPromoArrow(holder.combineList, false);
                // Steps forward one card and wraps: with 3 cards, card 2 goes to card 0.
                holder.rvFootBallPromo.smoothScrollToPosition(lastCircularScrollPos + 1 < holder.combineList.size() ? lastCircularScrollPos + 1 : 0);
            });

        holder.funStarListAdapter.setItems(holder.combineList);
        holder.funStarListAdapter.notifyDataSetChanged();
        // A shorter new list cannot leave the saved index past its end.
        if (lastCircularScrollPos >= holder.combineList.size())
            lastCircularScrollPos = 0;
        if (holder.dotView != null) {
            holder.dotView.setDotCount(holder.combineList.size());
            holder.dotView.setDotSelectedPosition(lastCircularScrollPos);
        }
        // Logs the first card once, and only when the list is visible to the user.
        if (isFirstTimeLoadFootballPromo && isVisibleToUser) {
            logFootBallPromo(holder.combineList);
            isFirstTimeLoadFootballPromo = false;
        }
        // Re-applies or hides the TV overlay on every bind, according to footballPromoTV.
        setTVChannel(holder);
        // Auto-scroll is only worth starting when there is more than one card.
        if (onFootballPromoListener != null)
            onFootballPromoListener.onReadyToScroll(holder.combineList.size() > 1);
    }

    /**
     * The horizontal fun star rows: 113 header tabs, 111 latest videos, 112 recommended videos, 118
     * recommended channels and 115 the big news focus with its ads and dots. A holder only ever
     * shows one of these types, so its inner adapter is set up once.
     */
    private void setFunStarList(final ViewHolder holder, final NewsListData data, final int type) {
        // Layouts without an inner list are skipped.
        if (holder.recyclerView == null)
            return;
        if (holder.title != null && !TextUtils.isEmpty(data.getTitle()))
            holder.title.setText(App.getInstance().translate(data.getTitle()));

        // Inner setup happens once per holder, and a holder keeps the providers of the type it was
        // first bound with.
        if (holder.funStarListAdapter == null) {
            holder.funStarListAdapter = new MultiTypeAdapter();
            if (type == TYPE_FUN_STAR_HEADER) {
                // The header provider is given the number of header items known at setup time.
                holder.funStarListAdapter.register(FunStarHeaderItem.class, new FunStarHeaderItemProvider(funStarHeaderItemClickListener, AppUtils.isValidList(data.getFunStarHeaderItems()) ? data.getFunStarHeaderItems().size() : 0));
                funStarHeaderAdapter = holder.funStarListAdapter;
            } else if (type == TYPE_FUN_STAR_BIG) {
                holder.funStarListAdapter.register(VideoListItem.class, new FunStarBigItemProvider(item -> onFunStarItemClick(item, FunStarFragment.Type.VideoFocus)));
            } else if (type == TYPE_FUN_STAR_LIST) {
                holder.funStarListAdapter.register(VideoListItem.class, new FunStarListItemProvider(item -> onFunStarItemClick(item, FunStarFragment.Type.RecommendVideo)));
            } else if (type == TYPE_FUN_STAR_LIST_V4) {
                holder.funStarListAdapter.register(VideoRecommendChannel.class, new FunStarListV4ItemProvider(item -> onFunStarItemClick(item, FunStarFragment.Type.RecommendChannel)));
            } else {
                holder.funStarListAdapter.register(NewsListData.class, new FunStarBigNewsFocusItemProvider(_themeManager, _domainListener, listener, keywordTagClickListener, galleryClickListener));
                holder.funStarListAdapter.register(NewsListDataLongLive.class, new FunStarBigNewsFocusDPItemProvider(_domainListener, listener));
                holder.funStarListAdapter.register(NativeOnAd.class, new FunStarBigFocusNativeAdProvider());
                holder.pagerSnapHelper = new PagerSnapHelper();
                holder.pagerSnapHelper.attachToRecyclerView(holder.recyclerView);
                // On coming to rest, this listener records the snapped position and item and moves
                // the dots. The dots are updated only when there are at least two items.
                holder.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        View snapView = holder.pagerSnapHelper.findSnapView(recyclerView.getLayoutManager());
                        if (newState == RecyclerView.SCROLL_STATE_IDLE && snapView != null && holder.combineList != null) {
                            funStarBigNewsFocusDotPosition = recyclerView.getChildAdapterPosition(snapView);
                            setLastSnapItem(holder.combineList);
                            if (holder.dotView != null && holder.combineList.size() > 1)
                                holder.updateDotView(funStarBigNewsFocusDotPosition, new DotBundle(holder.combineList.size(), holder.dotCount));
                        }
                    }
                });
                if (funStarBigFocusOnScrollListener != null)
                    holder.recyclerView.addOnScrollListener(funStarBigFocusOnScrollListener);
            }
            holder.recyclerView.setLayoutManager(new LinearLayoutManager(_context, LinearLayoutManager.HORIZONTAL, false));
            holder.recyclerView.setAdapter(holder.funStarListAdapter);
        }

        // A fresh list is built on every bind from the part of the row that matches its type; a
        // missing source gives an empty list.
        Items items = new Items();
        if (type == TYPE_FUN_STAR_HEADER && data.getFunStarHeaderItems() != null)
            items.addAll(data.getFunStarHeaderItems());
        else if ((type == TYPE_FUN_STAR_BIG || type == TYPE_FUN_STAR_LIST) && data.getVideoList() != null)
            items.addAll(data.getVideoList());
        else if (type == TYPE_FUN_STAR_LIST_V4 && data.getRecommendChannelList() != null)
            items.addAll(data.getRecommendChannelList());
        else if (type == TYPE_FUN_STAR_BIG_NEWS_FOCUS)
            items = bigFocusAdManager != null ? bigFocusAdManager.getCombineList(data) : getBigFocusItems(data);
        holder.combineList = items;
        holder.funStarListAdapter.setItems(items);
        holder.funStarListAdapter.notifyDataSetChanged();

        // Arrow icons follow the scroll; 115 and 118 take theirs from the config icon managers.
        if (holder.onScrollListener != null)
            holder.recyclerView.removeOnScrollListener(holder.onScrollListener);
        if (type == TYPE_FUN_STAR_BIG_NEWS_FOCUS || type == TYPE_FUN_STAR_LIST_V4) {
            // Each bundle is made on first bind with that bind's size; later binds update only
            // adapterSize.
            if (type == TYPE_FUN_STAR_BIG_NEWS_FOCUS && bigFocusBundle == null)
                bigFocusBundle = new FunStarArrowBundle(0, 0, items.size(), FunStarBigFocusArrowIconManager.getInstance());
            if (type == TYPE_FUN_STAR_LIST_V4 && recommendArrowBundle == null)
                recommendArrowBundle = new FunStarArrowBundle(0, 0, items.size(), FunStarRecommendArrowIconManager.getInstance());
            FunStarArrowBundle bundle = type == TYPE_FUN_STAR_BIG_NEWS_FOCUS ? bigFocusBundle : recommendArrowBundle;
            bundle.adapterSize = items.size();
            holder.onScrollListener = new FunStarArrowIconScrollListener(holder, bundle);
        } else {
            // The other inner lists show their arrows from the scroll offset and hide them after
            // the config delay.
            holder.onScrollListener = new ArrowScrollListener(holder) {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    holder.showArrowsByScrollOffset();
                }
            };
            holder.showArrows();
        }
        holder.recyclerView.addOnScrollListener(holder.onScrollListener);
        final LinearLayoutManager layoutManager = (LinearLayoutManager) holder.recyclerView.getLayoutManager();
        // Left steps to the item before the first visible one, never below 0. With items 2 to 4
        // visible out of 10, it scrolls to 1.
        if (holder.arrowLeft != null)
            holder.arrowLeft.setOnClickListener(v -> holder.recyclerView.smoothScrollToPosition(Math.max(0, layoutManager.findFirstVisibleItemPosition() - 1)));
        // Right steps to the item after the last visible one, capped at the last index. With items
        // 2 to 4 visible out of 10, it scrolls to 5.
        if (holder.arrowRight != null)
            holder.arrowRight.setOnClickListener(v -> holder.recyclerView.smoothScrollToPosition(Math.min(holder.combineList.size() - 1, layoutManager.findLastVisibleItemPosition() + 1)));

        if (type == TYPE_FUN_STAR_BIG_NEWS_FOCUS) {
            FunStarBigNewsFocusItemProvider focusProvider = holder.funStarListAdapter.getProviderByClass(NewsListData.class);
            // Both providers are told whether any card in the list has a view count or an advert
            // logo.
            focusProvider.setHasViewCountInList(hasViewCountInList(items));
            focusProvider.setHasAdLogoInList(hasArticleAdLogoInList(items));
            FunStarBigFocusNativeAdProvider adProvider = holder.funStarListAdapter.getProviderByClass(NativeOnAd.class);
            adProvider.setHasViewCountInList(hasViewCountInList(items));
            adProvider.setHasAdLogoInList(hasArticleAdLogoInList(items));
            // Saves the merged list on the row.
            data.setCombineList(items);
            // After ads are merged in, the list returns to the item that was last snapped.
            int snapIndex = getNewSnapItemIndex(items);
            holder.recyclerView.scrollToPosition(snapIndex);
            // Moved to the restored index only after the user has swiped once; before that it
            // stays -1.
            if (funStarBigNewsFocusDotPosition != -1)
                funStarBigNewsFocusDotPosition = snapIndex;
            setFunStarBigFocusDotView(holder, items.size());
            if (bigFocusUpdateListener != null)
                bigFocusUpdateListener.onUpdated();
        }
    }

    private Items getBigFocusItems(NewsListData data) {
        // Fallback when no advert manager is set: only the row's own nested news list, or an empty
        // list.
        Items items = new Items();
        if (data.getNewsListDataList() != null)
            items.addAll(data.getNewsListDataList());
        return items;
    }

    private void onFunStarItemClick(Object item, FunStarFragment.Type type) {
        // Drops the tap when no listener is set.
        if (onListItemClickListener != null)
            onListItemClickListener.onItemClick(item, type);
    }


    public void setFunStarListNativeAdInterface(FunStarListNativeAdProvider.FunStarListNativeAdInterface funStarListNativeAdInterface) {
        this.funStarListNativeAdInterface = funStarListNativeAdInterface;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        // A null argument is ignored rather than clearing the current listener.
        if(listener != null)
            this.listener = listener;
    }

    public void setOnListItemClickListener(OnListItemClickListener onListItemClickListener) {
        this.onListItemClickListener = onListItemClickListener;
    }

    public void setFunStarHeaderItemClickListener(FunStarHeaderItemProvider.OnItemClickListener funStarHeaderItemClickListener) {
        this.funStarHeaderItemClickListener = funStarHeaderItemClickListener;
    }


    private void setFocusVideo(ViewHolder holder, final NewsListData data) {

            String section = "";
    
            // A menu item's frag_section is read into section here.
            TopMenu.MenuItemData itemData = data.getMenuItemData();
            if (itemData != null) {
                if (itemData.frag_section != null)
                    section = itemData.frag_section;
            }
    
            // Non-null here, because onBindViewHolder sends a row to this method only when it has
            // a VideoListItem.
            VideoListItem item = data.getVideoListItem();
    
            if (holder.thumbnail != null) {
                GlideLoader.loadThumbnail(holder.thumbnail, item.getVideoThumbnail(), R.drawable.preload_16x9);
            }

            // Shown early; the date block below hides it again if the create time fails to parse.
            if (holder.date != null){
                holder.date.setVisibility(View.VISIBLE);
            }

            if (holder.title != null) {
                holder.title.setText(App.getInstance().getHtmlTextWithTranslate(item.getTitle()));
                FontHelper.setFontFamily(holder.title ,"font_ontv_video" );
            }

            if (holder.nicamIcon != null) {
                if(item.getVideoPathCn() != null && !item.getVideoPathCn().isEmpty()) {
                    holder.nicamIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.nicamIcon.setVisibility(View.GONE);
                }
            }

            if (holder.duration != null) {
                        // The duration is multiplied by 1000 before OntvHelper.timeFormat turns it
                        // into text.
                        holder.duration.setText(App.getInstance().getHtmlTextWithTranslate(OntvHelper.timeFormat(item.getDuration()*1000)));
            }
    
            if (OnOneClickDelegate.isEnableOneClick()) {
                OnOneClickDelegate delegate = new OnOneClickDelegate(holder.itemView);
                // Passes the row captured at bind time instead of looking it up by position.
                delegate.setOnClickListener(view -> {
                    if (listener != null) {
                        listener.onItemClick(data);
                    }
                });
            } else {
                // Replaces the click listener set in the ViewHolder constructor, and this one
                // calls the listener for video rows without the advert checks.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onItemClick(data);
                        }
                    }
                });
            }

            if(holder.hitCountText != null) {
                // The hit count shows only when both the create time and the count pass their
                // display checks.
                if(App.getInstance().isShowOntvVideoHitCount(item.getCreateTime()) &&
                        AppUtils.isShowVideoViewCount(item.getHitCount())) {
                    holder.hitCountText.setVisibility(View.VISIBLE);
                    holder.hitCountText.setText(AppUtils.getViewCountText(item.getHitCount()));
                } else {
                    holder.hitCountText.setVisibility(View.GONE);
                }
            }

            if(holder.icon != null) {
                holder.icon.setVisibility(View.GONE);
                String url = OntvHelper.getChannelImage(item.getChannelId());
                // An empty channel image URL keeps the channel icon hidden.
                if (url.isEmpty()) {
                    holder.icon.setVisibility(View.GONE);
                } else {
                    holder.icon.setVisibility(View.VISIBLE);
                    GlideLoader.loadThumbnail_dynamicSize(holder.icon, url, R.drawable.empty,null);
                }
            }
    
            if(holder.districtText != null) {
                holder.districtText.setVisibility(View.GONE);
                // The district is parsed out of the description text. A row with no description
                // skips this block and keeps the flag hidden.
                if(item.getDescription() != null && !item.getDescription().isEmpty()){
                    String targetString = App.getInstance().retrieveDistrictFromDescription(item.getDescription());
                    if(targetString != null && !targetString.isEmpty()) {
                        String color = DistrictMappingIns.itemColorString(targetString);
                        Drawable districtFlagBg = DistrictFlagUtil.getDistrictFlagBackground(_context, null, color);
                        holder.districtText.setBackground(districtFlagBg);
                        holder.districtText.setText(App.getInstance().translate(targetString));
                        holder.districtText.setVisibility(View.VISIBLE);
                    } else {
                        holder.districtText.setVisibility(View.GONE);
                    }
                }
            }


            if (holder.itemView != null) {
                try {
                    // Applies the default ON.TV background colour; any exception it throws is
                    // ignored.
                    holder.itemView.setBackgroundColor(AppUtils.getOntvDefaultBgColor());
                } catch (Exception e) {
                }
            }

            if (holder.date != null) {
                try {
                    SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
                    outputFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                    // createTime holds seconds; it is multiplied by 1000 and formatted at GMT+8
                    // before CusDate rewrites it. A create time that is not a number hides the
                    // date.
                    long milliSeconds = Long.parseLong(item.getCreateTime()) * 1000L;
                    Date nd = new Date(milliSeconds);
                    String displayV1 = outputFormat.format(nd);
                    CusDate cusDate = new CusDate(displayV1, "yyyy-MM-dd HH:mm:ss");
                    String displayV2 = cusDate.getFormattedString(null);

                    holder.date.setTextColor(ColorHelper.getColor(R.color.dateColor));
                    holder.date.setText(App.getInstance().getHtmlTextWithTranslate(displayV2));
                    holder.date.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    holder.date.setVisibility(View.GONE);
                }
            }


            boolean isDim = false;

            if (item != null) {
                // Read state comes from DimSet by video id rather than from the row's read flag.
                isDim = DimSet.isDim(item.getId());
            }
            if(holder.title != null && item != null) {
                holder.title.setTextColor(isDim ? ColorHelper.getColor(R.color.dim_text_color) :  Color.BLACK);

            }

            if (holder.bar != null)
                holder.bar.setBackgroundColor(ColorHelper.getColor(R.color.list_padding_color));

            try{
                // A channel-specific style can override the background, date, title, bar and font
                // set above. Failures are swallowed so the defaults remain.
                setConfigVideoStyle(holder , data , isDim);
            }catch (Exception e){}

    }

    

    private void setFunStarImgSeparator(int bg, ViewHolder holder, NewsListData data) {
        // _advertManager exists here because setAdvertView, which creates it when missing, runs
        // just before on the same bind.
        View adView = _advertManager.getView(data.getPosition());
        if (adView != null) {
            ViewGroup adLayout = adView.findViewById(R.id.adContainer);
            if (bg == 500 && adLayout != null && holder.img_separator != null) {
                // The separator shows only once the advert container is tagged "onAdSuccess";
                // otherwise it is removed from layout.
                if (adLayout.getTag() != null && adLayout.getTag().equals("onAdSuccess")) {
                    setEntLineSeparator(holder, data, false);
                } else {
                    holder.img_separator.setVisibility(View.GONE);
                }
            }
        }
    }

    private void setAdvertView(ViewHolder holder, NewsListData data){
        // A controller made here has no original rows; loadAdvert creates a full one only when
        // none exists yet.
        if(_advertManager==null) {
            _advertManager = new AdvertController_multiple(_context, null, _from);
            _advertManager.setVponObstructionView(vponObstructionView);
        }

        ((ViewGroup)holder.ad_rootview).removeAllViews();
        View adView  = _advertManager.getView(data.getPosition());
        if (adView!=null) {
            try {
                ((ViewGroup) adView.getParent()).removeView(adView);
            } catch (Exception e) {}
            ((ViewGroup)holder.ad_rootview).addView(adView);
        }
    }

    void setFunStarBigFocusDotView(ViewHolder holder, int size) {
        // One item or none needs no dots.
        if (size <= 1) {
            return;
        }

        // The dot count is capped by the config limit. With a limit of 5 and 12 items there are 5
        // dots.
        holder.dotCount = getSpecialFocusDot(size);

        DotBundle dotBundle = new DotBundle(size, holder.dotCount);

        if (holder.dotView != null) {
            // The dot view shows the full group or the shorter last group, according to which
            // group was shown last.
            holder.dotView.setDotCount(isFunNewsBigFocusFullDotSize ? holder.dotCount : dotBundle.getRemainder());
        }

        // Before any swipe the selected dot is left as it is.
        if (funStarBigNewsFocusDotPosition != -1) {
            holder.updateDotView(funStarBigNewsFocusDotPosition, dotBundle);
        }
    }

    private void setEntLineSeparator(ViewHolder holder, NewsListData data, boolean needDefaultSeparator) {
        if (holder.img_separator != null) {
            // A value of 0 or more is loaded as both image and placeholder. Below 0, the separator
            // keeps its space (INVISIBLE) when a default is wanted, and collapses (GONE)
            // otherwise.
            if (data.getSeparateLineImage() >= 0) {
                holder.img_separator.setVisibility(View.VISIBLE);
                GlideLoader.loadThumbnail(holder.img_separator, data.getSeparateLineImage(), data.getSeparateLineImage());
            } else if (needDefaultSeparator) {
                holder.img_separator.setVisibility(View.INVISIBLE);
            } else {
                holder.img_separator.setVisibility(View.GONE);
            }
        }
    }

    private void setEntKeywordList(ViewHolder holder, NewsListData data, int position) {

        if (holder.keyword != null) {
            // Rows without keywords hide the keyword line.
            if (data.getKeyword() != null && data.getKeyword().length > 0) {
                // The third parameter receives keywordWidth from setNewsItem and is passed on in
                // the same slot that setNewsItem uses for its width.
                SpannableString newWordList = data.createKeywordText(holder.keyword.getTextSize(), keyword -> {
                    if (keywordTagClickListener != null) {
                        keywordTagClickListener.onKeywordTagClick(keyword);
                    }
                }, position, "font_entertainment");
                holder.keyword.setText(newWordList);
                holder.keyword.setMovementMethod(LinkMovementMethod.getInstance());
                holder.keyword.setVisibility(View.VISIBLE);
            } else {
                holder.keyword.setVisibility(View.GONE);
            }
        }
    }

    public void remove(int position, String argsSection) {
        // Needs the collection listener from the third constructor. The listener receives the list
        // after the removal.
        _data.remove(position);
        removeCollectionListener.removeItemClick(_data,argsSection);
        notifyItemRemoved(position);
    }

    //Builds the styled title from its parts, coloured by theme and dim state
    private CharSequence setTitleColorSize(String[] titleText , String theme , boolean isDim){

        // Parts are used as: part 0 is the coloured channel, part 1 the main words at 0.95 size,
        // and part 2 the name at 0.9 size. They are joined as "channel - words name".
        CharSequence concatTextView = "" ;
        SpannableString spanString = new SpannableString("-");

        if(titleText.length > 2){
            SpannableString channel = new SpannableString(App.getInstance().getHtmlTextWithTranslate(titleText[0]));
            SpannableString name = new SpannableString(App.getInstance().getHtmlTextWithTranslate(titleText[2]));
            SpannableString word = new SpannableString(App.getInstance().getHtmlTextWithTranslate(titleText[1]));
            word.setSpan(new RelativeSizeSpan(0.95f), 0, word.length(), 0);

            // Only "832", "5411" and "4411" are coloured. "832" uses the ODN colour for the
            // channel, and the other two use the CN colour. Dimmed rows colour the channel and
            // name with the dim colour instead.
            switch (theme){
                case "832":
                    if(isDim){
                        channel.setSpan(new ForegroundColorSpan( setColorBySdk(_context,R.color.dim_text_color)),0,channel.length(),0);
                        name.setSpan(new ForegroundColorSpan( setColorBySdk(_context,R.color.dim_text_color)),0,name.length(),0);
                        name.setSpan(new ForegroundColorSpan( setColorBySdk(_context,R.color.dim_text_color)),0,name.length(),0);
                    }else{
                        channel.setSpan(new ForegroundColorSpan( setColorBySdk(_context,R.color.odnTheme)),0,channel.length(),0);
                        name.setSpan(new RelativeSizeSpan(0.9f),0,name.length(),0);
                        if(_themeManager.isNightMode()){
                            name.setSpan(new ForegroundColorSpan( setColorBySdk(_context,R.color.general_white_txt)),0,name.length(),0);
                            word.setSpan(new ForegroundColorSpan( Color.WHITE),0,word.length(),0);
                            spanString.setSpan(new ForegroundColorSpan( Color.WHITE),0,spanString.length(),0);
                        }else{
                            name.setSpan(new ForegroundColorSpan( setColorBySdk(_context,R.color.comm_author_title_color)),0,name.length(),0);
                            word.setSpan(new ForegroundColorSpan( Color.BLACK),0,word.length(),0);
                            spanString.setSpan(new ForegroundColorSpan( Color.BLACK),0,spanString.length(),0);
                        }
                    }
                    break;
                case "5411":
                case "4411":
                    name.setSpan(new RelativeSizeSpan(0.9f),0,name.length(),0);
                    if(isDim){
                        channel.setSpan(new ForegroundColorSpan( setColorBySdk(_context,R.color.dim_text_color)),0,channel.length(),0);
                        name.setSpan(new ForegroundColorSpan( setColorBySdk(_context,R.color.dim_text_color)),0,name.length(),0);
                    }else{
                        channel.setSpan(new ForegroundColorSpan( setColorBySdk(_context,R.color.cnTheme)),0,channel.length(),0);
                        if(_themeManager.isNightMode()){
                            name.setSpan(new ForegroundColorSpan( setColorBySdk(_context,R.color.comm_author_title_color)),0,name.length(),0);
                            word.setSpan(new ForegroundColorSpan( Color.WHITE),0,word.length(),0);
                            spanString.setSpan(new ForegroundColorSpan( Color.WHITE),0,spanString.length(),0);
                        }else{
                            name.setSpan(new ForegroundColorSpan( setColorBySdk(_context,R.color.comm_author_title_color)),0,name.length(),0);
                            word.setSpan(new ForegroundColorSpan( Color.BLACK),0,word.length(),0);
                            spanString.setSpan(new ForegroundColorSpan( Color.BLACK),0,spanString.length(),0);
                        }
                    }
                    break;

            }

            concatTextView = TextUtils.concat(channel," ",spanString," ",word ," ", name);
        }
        else {
            // With exactly two parts, "A：B" becomes "A - B" with only A coloured. setNewsItem
            // calls this only with more than one part, so part 1 exists.
            SpannableString spannableString = new SpannableString(titleText[0]);
            spannableString.setSpan(new ForegroundColorSpan( setColorBySdk(_context,R.color.odnTheme)),0,titleText[0].length(),0);
            concatTextView = TextUtils.concat(spannableString," ",spanString," ",titleText[1]);
        }

        return concatTextView ;
    }
    
    
    private void setEntSectionIconText(TextView subsection_icon, String section) {
        if (subsection_icon != null) {
            // The background colour is set even when the badge is then hidden.
            subsection_icon.setBackgroundColor(App.getInstance().getSubsectionColorV2(section));

            String subSectionTitle = App.getInstance().getSubsectionTitle(section);
            // An empty or missing subsection title hides the badge.
            if (subSectionTitle != null && !subSectionTitle.isEmpty()) {
                subsection_icon.setVisibility(View.VISIBLE);
                subsection_icon.setText(App.getInstance().translate(subSectionTitle));
            } else {
                subsection_icon.setVisibility(View.GONE);
            }
        }
    }
    
    public void addLoadMore() {
        // Same as addLoadMore(null), a load-more row with no section.
        this.addLoadMore(null);
    }
    
    public void addLoadMore(String _argsSection) {
        // Any existing load-more row is removed first, so the list holds at most one, always at
        // the end.
        removeLoadMore();

        if(_data != null){
            NewsListData newsItem = new NewsListData();
            newsItem.setSection(_argsSection);
            newsItem.setType(TYPE_LOAD_MORE);
            _data.add(newsItem);
            notifyDataSetChanged();
        }
    }

    private int setColorBySdk(Context context ,int color){
        // From Android M, ColorHelper supplies the colour; older versions use the
        // Resources.getColor call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ColorHelper.getColor(color);
        } else {
            return context.getResources().getColor(color);
        }
    }

    public void removeLoadMore() {
        // Builds a copy without load-more rows and notifies, even when there was no load-more row
        // to remove.
        if(_data != null){
            List<NewsListData> newsList = new ArrayList<>();
            for (NewsListData news : _data){
                if(news.getType() != TYPE_LOAD_MORE)
                    newsList.add(news);
            }
            _data = newsList;
            this.notifyDataSetChanged();
        }
    }

    public void setIsVisibleOnList(RecyclerView recyclerView) {
        // Nothing is measured when the RecyclerView has no layout manager.
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();

        if(lm == null) return;

        for(int i =0; i < lm.getChildCount();i++) {
            View view = null;
            try {
                // Looks for a child tagged "playerFrame" in each attached row; rows without one
                // are skipped.
                view = lm.getChildAt(i).findViewWithTag("playerFrame");
            } catch (Exception e) {
            }

            if (view == null) continue;
            Rect scrollBounds = new Rect();
            view.getLocalVisibleRect(scrollBounds);

            double percent = 0;
            //visible only when the rect lies inside the frame and more than half of it shows
            int h = view.getHeight();
            // getLocalVisibleRect is in the frame's own coordinates, so a rect that lies within 0
            // and the frame's height counts as on screen.
            boolean isVisible = (scrollBounds.top >= 0 && scrollBounds.bottom>=0 && scrollBounds.top <= h && scrollBounds.bottom <= h );
            if(isVisible) {
                // For a 400-high frame with the visible rect running from 100 to 400, 300 / 400
                // gives 75 percent, which passes the over-50 test.
                percent = (double) 100 * Math.abs(scrollBounds.bottom - scrollBounds.top) / h;
                percent = Math.min(100, percent);
                int perInt = (int) percent;
                isVisible = perInt > 50;
            }
            // Called for every row with a player frame, so the last such row in layout order
            // decides the player's state.
            setIsVisibleOnList(isVisible);
        }
    }

    public void setIsVisibleOnList(boolean isVisible) {
        // Without a live player the call has no effect.
        if(livePlayerFragment != null)
            livePlayerFragment.setIsVisibleOnList(isVisible);
    }

    private int getLifeStyleSubSectionImage(String s) {
        // The eight subsection names map to their own drawables; any other name, including empty,
        // gets the default drawable.
        int persudo = R.drawable.life;
        switch (s) {
            case "生活":
                persudo = R.drawable.life;
                break;
            case "潮流":
                persudo = R.drawable.pop;
                break;
            case "汽車":
                persudo = R.drawable.car;
                break;
            case "旅遊":
                persudo = R.drawable.travel;
                break;
            case "科技":
                persudo = R.drawable.technology;
                break;
            case "家庭":
                persudo = R.drawable.family;
                break;
            case "飲食":
                persudo = R.drawable.food;
                break;
            case "打機":
                persudo = R.drawable.game;
                break;
        }

        return persudo;
    }

    private int set360Image(){
        // getCountry here always returns "hk", so the Hong Kong icon is chosen; an unmatched
        // country gives 0.
        int imgResID = 0;
        String appCountry = getCountry();
        if(appCountry.equalsIgnoreCase("hk")){
            imgResID = R.drawable.android_360_icon;
        }
        else if(appCountry.equalsIgnoreCase("tw")){
            imgResID = R.drawable.android_360_icon_tw;
        }
        else if(appCountry.equalsIgnoreCase("cn")){
            imgResID = R.drawable.android_360_icon_cn;
        }
        return imgResID;
    }
    
    public void loadImage(String url, ImageView imageView, int resID) {
        // Public wrapper around GlideLoader.loadThumbnail with a placeholder resource.
        GlideLoader.loadThumbnail(imageView, url, resID);
    }
    
    /**
     * Zero while _data is null.
     */
    @Override
    public int getItemCount() {

        return _data != null ?_data.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (_data != null) {
            NewsListData newsListData = _data.get(position);
            return newsListData.getType();
        }
        return super.getItemViewType(position);
    }

    private void loadAdvert(String miniSiteUrl, String[] adTypes, int[] adSectionPositions, final int[] targetPositions) {
        // Built only when no controller exists. Each slot pairs the row just after its inserted
        // advert with the advert row itself. A -1 or out-of-range slot makes either lookup throw;
        // the slot then gets placeholder rows (entertainment types for "onccent", news types
        // otherwise).
        if (_advertManager == null) {
            NewsListData[] originalAdDataArr = new NewsListData[targetPositions.length];
            NewsListData[] originalNonAdDataArr = new NewsListData[targetPositions.length];
            for (int i = 0; i < targetPositions.length; i++) {
                try {
                    originalAdDataArr[i] = _data.get(adSectionPositions[i] + 1);
                    originalNonAdDataArr[i] = _data.get(adSectionPositions[i]);
                } catch (Exception ex) {
                    if (_from.equalsIgnoreCase("onccent")) {
                        originalAdDataArr[i] = new NewsListData();
                        originalAdDataArr[i].setType(TYPE_ENT_NORMAL_ONE_SMALL);
                        originalNonAdDataArr[i] = new NewsListData();
                        originalNonAdDataArr[i].setType(TYPE_FUN_STAR_ADVERT);
                    } else {
                        originalAdDataArr[i] = new NewsListData();
                        originalAdDataArr[i].setType(TYPE_NEWS_NORMAL_ONE_SMALL);
                        originalNonAdDataArr[i] = new NewsListData();
                        originalNonAdDataArr[i].setType(TYPE_ADVERT);
                    }
                }
            }
            _advertManager = new AdvertController_multiple(_context, originalAdDataArr, _from);
            _advertManager.setVponObstructionView(vponObstructionView);
            _advertManager.setCurrentItemArr(originalNonAdDataArr);
        }

        // Adverts load after the mini-site download whether it succeeds or fails; on failure the
        // controller gets null instead of a mini-site manager.
        new MiniSiteDownloader().downloadMiniSite(miniSiteUrl, new MiniSiteDownloader.Callback() {
            @Override
            public void onComplete(MiniSiteAdManager manager) {
                // removeADData may have dropped the controller while the download was running, so
                // the callback checks for it before loading.
                if (_advertManager != null) {
                    _advertManager.loadAdverts(adTypes, targetPositions, manager);
                    NewsListAdapter.this.notifyDataSetChanged();
                }
            }

            @Override
            public void onError() {
                if (_advertManager != null) {
                    _advertManager.loadAdverts(adTypes, targetPositions, null);
                    NewsListAdapter.this.notifyDataSetChanged();
                }
            }
        });
    }

    public void setAdVideoScrollInfo(RecyclerView recyclerView) {
        // Skipped while the hosting BaseActivity is not in front.
        if (recyclerView.getContext() instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) recyclerView.getContext();
            if (!baseActivity.isOnFront())
                return;
        }

        if (_advertManager == null)
            return;

        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        SparseArray<Boolean> boolMap = new SparseArray<>();
        // The cast assumes a LinearLayoutManager or a subclass such as GridLayoutManager. Attached
        // child i is matched with row first + i.
        int first = ((LinearLayoutManager) lm).findFirstVisibleItemPosition();

        for (int i = 0; i < lm.getChildCount(); i++) {
            // for video comm
            try {
                View item = lm.getChildAt(i);
                View frame = item.findViewById(R.id.playerFrame);

                if (frame != null) {
                    Rect scrollBounds = new Rect();
                    frame.getLocalVisibleRect(scrollBounds);

                    double height = frame.getHeight();

                    // The commentary frame counts as on screen when its visible rect lies within
                    // its height and covers more than half of it.
                    boolean isVisibleOnList = (scrollBounds.top >= 0 && scrollBounds.bottom >= 0 && scrollBounds.top <= height
                            && scrollBounds.bottom <= height);

                    // check is over 50% on screen
                    if (isVisibleOnList && (int) Math.min(100, Math.abs(scrollBounds.bottom - scrollBounds.top) / height * 100) > 50) {
                        isVisibleOnList = true;
                    } else {
                        isVisibleOnList = false;
                    }

                    if (videoCommManager != null) {
                        videoCommManager.setIsVisibleOnList(isVisibleOnList);
                    }
                }
            } catch (Exception ignored) {
            }

            try {
                View item = lm.getChildAt(i);
                // Rows lacking the advert or web view tags throw on the next calls. The exception
                // is printed and that row is left out of the map.
                View advertView = item.findViewWithTag("VIDEOADVERT");
                View webView = item.findViewWithTag("VIDEOWEBVIEW");
                Rect advertViewScrollBounds = new Rect();
                Rect webViewScrollBounds = new Rect();
                Rect itemScrollBounds = new Rect();
                advertView.getLocalVisibleRect(advertViewScrollBounds);
                webView.getLocalVisibleRect(webViewScrollBounds);
                item.getLocalVisibleRect(itemScrollBounds);
                boolean isVideoOnTop = false;

                if (item.findViewWithTag("VIDEO_ON_TOP") != null) {
                    isVideoOnTop = true;
                }

                double height = advertView.getHeight();

                double webViewHeight = webView.getHeight();

                boolean isAdVisibleOnList = ((advertViewScrollBounds.top >= 0 && advertViewScrollBounds.bottom >= 0) && (advertViewScrollBounds.top <= height
                        && advertViewScrollBounds.bottom <= height));

                boolean isWebViewVisibleOnList = ((webViewScrollBounds.top >= 0 && webViewScrollBounds.bottom >= 0) && (webViewScrollBounds.top <= webViewHeight
                        && webViewScrollBounds.bottom <= webViewHeight));

                boolean want = false;

                if (advertView != null && isAdVisibleOnList) {
                    // A video pinned at the top loses the bottom bars' height. For example, a
                    // 600-high ad fully in view with 150-high bars showing leaves 450, which is 75
                    // percent and passes.
                    int visibleHeight = Math.abs(advertViewScrollBounds.bottom - advertViewScrollBounds.top);

                    // a video pinned at the top may be covered by the bottom bars
                    if (advertViewScrollBounds.top == 0 && isVideoOnTop) {
                        try {
                            View bottomBars = ((Activity) _context).findViewById(R.id.bottomBars);
                            OnccBottomBarsBehavior behavior = (OnccBottomBarsBehavior) ((CoordinatorLayout.LayoutParams) bottomBars.getLayoutParams()).getBehavior();
                            if (behavior.isHidden()) {
                                visibleHeight = Math.abs(advertViewScrollBounds.bottom - advertViewScrollBounds.top);
                            } else if (isWebViewVisibleOnList) {
                                visibleHeight = Math.abs(advertViewScrollBounds.bottom - advertViewScrollBounds.top
                                        + (webViewScrollBounds.bottom - webViewScrollBounds.top) - bottomBars.getHeight());
                            } else {
                                visibleHeight = Math.abs(advertViewScrollBounds.bottom - advertViewScrollBounds.top - bottomBars.getHeight());
                            }
                        } catch (Exception ignored) {
                        }
                    }

                    // check is over 50% on screen
                    if ((int) Math.min(100, visibleHeight / height * 100) > 50) {
                        want = true;
                    }
                }

                if (_advertManager != null) {
                    // Visibility is stored by the row's advert position, not its adapter position.
                    boolMap.put(_data.get(first + i).getPosition(), want);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Rows that threw are absent from the map passed to the controller.
        _advertManager.setVisible30Percent(boolMap);
    }

    public void onPause() {
        // Pauses adverts and the video commentary; the live player is not touched here.
        if (_advertManager != null)
            _advertManager.onPause();

        if (videoCommManager != null)
            videoCommManager.onPause();
    }

    public void onResume(RecyclerView recyclerView, RecyclerView.OnScrollListener listener) {
        // Both arguments must be non-null, or the method does nothing, nothing is stored, and
        // setIsNight cannot replay it later.
        if (recyclerView != null && listener != null) {
            rList = recyclerView;
            onScrollListener = listener;
            if (_advertManager != null) {
                _advertManager.onResume();
            }

            if (videoCommManager != null) {
                videoCommManager.onResume();
            }

            if (listener != null) {
                // Replays drag, a zero scroll and idle so the listener measures visibility again
                // as if the user had scrolled.
                listener.onScrollStateChanged(recyclerView, RecyclerView.SCROLL_STATE_DRAGGING);
                listener.onScrolled(recyclerView, 0, 0);
                listener.onScrollStateChanged(recyclerView, RecyclerView.SCROLL_STATE_IDLE);
            }
        }
    }

    public List<NewsListData> getCurrentList(Set<Integer> filterSet) {
        // Works on the live _data list.
        return getCurrentList(_data, filterSet);
    }

    private List<NewsListData> getCurrentList(List<NewsListData> list, Set<Integer> filterSet) {
        List<NewsListData> newList = new ArrayList<>();
        // A null filter gives an empty list rather than every row.
        if (filterSet == null) {
            return newList;
        }

        if (list != null) {
            for (NewsListData data : list) {
                if (filterSet.contains(data.getType())) {
                    newList.add(data);
                }

                // Nested lists are searched even when their parent's type is filtered out. A
                // parent that matches is added before its matching children.
                if (data.getNewsListDataList() != null) {
                    newList.addAll(getCurrentList(data.getNewsListDataList(), filterSet));
                }
            }
        }

        return newList;
    }

    @Override
    public List<NewsListData> getAdapterData() {
        return _data;
    }

    public void notifyLiveChannelUpdated() {
        // Does nothing without a live player.
        if (livePlayerFragment != null) {
            livePlayerFragment.notifyChannelUpdated();
        }
    }

    public boolean isCurrentLiveEnded(List<LiveFeedData> currentLiveFeedDataList) {
        // True only when a player exists, has an event id, and that id is missing from the new
        // feed list. No player, no id or a null list all give false.
        if (livePlayerFragment != null && livePlayerFragment.getEventId() != null && currentLiveFeedDataList != null) {
            boolean hasData = false;

            for (LiveFeedData data : currentLiveFeedDataList) {
                if (livePlayerFragment.getEventId().equals(data.getEventId())) {
                    hasData = true;
                    break;
                }
            }

            return !hasData;
        }

        return false;
    }

    public void clearVideoPlayerIfNeeded() {
        // Removes the live rows in place without notifying the RecyclerView, then tears down the
        // player.
        if (_data != null) {
            List<NewsListData> tmpList = new ArrayList<>();

            for (NewsListData data : _data) {
                if (data.getType() == TYPE_FUN_STAR_LIVE || data.getType() == TYPE_SPORT_LIVE) {
                    tmpList.add(data);
                }
            }

            _data.removeAll(tmpList);
        }

        clearVideoPlayerFragmentAndView();
    }

    private void clearVideoPlayerFragmentAndView() {
        // Removes the fragment, calls its onDestroyView directly, and clears both fields, so the
        // next live bind creates a fresh player.
        if (livePlayerFragment != null) {
            if (fragmentManager != null) {
                fragmentManager.beginTransaction().remove(livePlayerFragment).commitAllowingStateLoss();
            }

            livePlayerFragment.onDestroyView();
            livePlayerFragment = null;
            livePlayerFragmentView = null;
        }
    }

    public static void setGalleryView(NewsListData newsListData, TextView galleryIcon, View layoutGallery, OnGalleryClickListener galleryClickListener) {
        // The gallery count includes the full focus photo when there is one. Four thumbnails plus
        // a full focus photo give 5.
        if (newsListData == null) {
            return;
        }

        int count = 0; // All gallery photo count

        if (!TextUtils.isEmpty(newsListData.getFullFocusPhoto())) {
            count = newsListData.getThumbnailCount() + 1; // Include the full focus photo
        } else {
            count = newsListData.getThumbnailCount();
        }

        if (galleryIcon != null) {
            FontHelper.setFontFamily(galleryIcon, "font_entertainment");
            galleryIcon.setText("" + count);
        }

        if (layoutGallery != null) {
            // The gallery layout is hidden when the count is 0, and the tap is forwarded only when
            // a listener is given.
            layoutGallery.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            layoutGallery.setOnClickListener(view -> {
                if (galleryClickListener != null) {
                    galleryClickListener.onGalleryClick(newsListData);
                }
            });
        }
    }

    public static FunStarArrowIcon getFunStarArrowIcon(FunStarArrowBundle bundle) {
        // isHorizontal is true when the last visible item is before the middle. With middle 5,
        // last 3 gives the index |5 - 3| - 1 = 1, and last 7 gives 7 - 5 = 2. An adapter of one
        // item or fewer uses index 0.
        if (bundle == null) {
            return null;
        }

        boolean isHorizontal = bundle.lastVisiblePosition < bundle.middlePosition;
        int indexToCalculate = 0;

        if (bundle.adapterSize > 1) {
            indexToCalculate = isHorizontal ? Math.abs(bundle.middlePosition - bundle.lastVisiblePosition) - 1
                    : bundle.lastVisiblePosition - bundle.middlePosition;
        }

        try {
            // A manager that throws gives null after printing the trace.
            return bundle.manager.getFunStarArrowIcon(indexToCalculate, isHorizontal);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public OnKeywordTagClickListener getKeywordTagClickListener() {
        return keywordTagClickListener;
    }

    public void setKeywordTagClickListener(OnKeywordTagClickListener onKeywordTagClickListener) {
        keywordTagClickListener = onKeywordTagClickListener;
    }

    public FunStarSeparateLineHelper getFunStarSeparateLineHelper() {
        return funStarSeparateLineHelper;
    }

    public void setFunStarSeparateLineHelper(FunStarSeparateLineHelper helper) {
        funStarSeparateLineHelper = helper;
    }

    public void setGalleryClickListener(OnGalleryClickListener listener) {
        galleryClickListener = listener;
    }

    public void clearArrowBundle() {
        // Forces fresh arrow bundles, made at the current list size, on the next bind of rows 115
        // and 118.
        recommendArrowBundle = null;
        bigFocusBundle = null;
    }

    public void refreshBigNewsFocusDotParams() {
        // Back to the full-group dots and to "no snap yet", so the next bind leaves the selected
        // dot unchanged.
        isFunNewsBigFocusFullDotSize = true;
        funStarBigNewsFocusDotPosition = -1;
    }

    public int getSpecialFocusDot(int dotCount) {
        // The count passed in is returned as it is when there is no news config.
        int specialFocusDot = dotCount;

        if (BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getNewsConfig() != null) {
            int limit = BasicConfigIns.getConfig().getNewsConfig().getEntSpecialFocusDotLimit();
            specialFocusDot = Math.min(limit, dotCount);
        }

        return specialFocusDot;
    }

    public void setVponObstructionView(View view) {
        vponObstructionView = view;
    }

    private String getThumbnailType(NewsListData newsListData, String url) {
        // "p." is used unless the article was published after the cutoff, HD images are on, and
        // the URL is non-empty. Then the character after "_01" plus its dot is reused, so every
        // slot keeps the first photo's variant letter.
        String type = "p.";

        if (newsListData != null && OnccImgResolution.isAfterCutOffDate(newsListData.getPubDate()) && OnccImgResolution.isImgHdResolution()
                && OnccImgResolution.isNotEmptyOrNull(url)) {
            try {
                Matcher matcher = Pattern.compile("(_01)(.\\.)").matcher(url);
                if (matcher.find()) {
                    if (OnccImgResolution.isNotEmptyOrNull(matcher.group(2))) {
                        type = matcher.group(2);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return type;
    }

    private int getNewSnapItemIndex(Items items) {
        // Items are compared with equals. 0 is returned when the list is empty, no item was saved,
        // or the saved item is no longer in the list.
        if (AppUtils.isValidList(items) && lastSnapItem != null) {
            for (int i = 0; i < items.size(); i++) {
                Object object = items.get(i);

                if (object != null && object.equals(lastSnapItem)) {
                    return i;
                }
            }
        }

        return 0;
    }

    private void setLastSnapItem(Items items) {
        if (!AppUtils.isValidList(items)) {
            return;
        }

        // A position outside the list leaves the saved item unchanged.
        if (funStarBigNewsFocusDotPosition >= 0 && funStarBigNewsFocusDotPosition < items.size()) {
            lastSnapItem = items.get(funStarBigNewsFocusDotPosition);
        }
    }

    public void setBigFocusAdManager(BigFocusAdManager bigFocusAdManager) {
        this.bigFocusAdManager = bigFocusAdManager;
    }

    public void setFunStarBigFocusOnScrollListener(RecyclerView.OnScrollListener funStarBigFocusOnScrollListener) {
        this.funStarBigFocusOnScrollListener = funStarBigFocusOnScrollListener;
    }

    public void setBigFocusUpdateListener(OnBigFocusUpdateListener bigFocusUpdateListener) {
        this.bigFocusUpdateListener = bigFocusUpdateListener;
    }

    boolean isHideScrollSport() {
        // Without config the marquee is shown.
        if (BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getNewsConfig() != null) {
            return BasicConfigIns.getConfig().getNewsConfig().isHideScrollSport();
        }

        return false;
    }

    private void setViewCount(ViewHolder holder, NewsListData item) {
        if (item == null || holder == null) {
            return;
        }

        // No view count hides both view-count views.
        if (TextUtils.isEmpty(item.getViewCountStr())) {
            showViewCount(-1, holder, "");
            return;
        }

        int type = getViewCountDisplayType(item.getType(), holder);
        showViewCount(type, holder, item.getViewCountStr());
        checkIsOverlapping(holder, item);
        setPaddingForViewCount(holder, item);
    }

    void setPaddingForViewCount(ViewHolder holder, NewsListData item) {
        // Applies only to news types that are not DP and that have both a date and a view-count
        // view.
        if (holder.date != null && holder.tvViewCount != null && item != null && ItemTypeManager.isTypeOf(ItemTypeManager.Type.NEWS, item.getType()) && !isDPItemType(item.getType())) {
            if (holder.districtText != null && holder.districtText.getVisibility() == View.VISIBLE) {
                // The padding is measured once per row and cached on the row; -1 means not
                // measured yet.
                if (item.getViewCountPadding() != -1) {
                    holder.tvViewCount.setPadding(0, item.getViewCountPadding(), 0, 0);
                } else {
                    holder.date.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (App.getInstance() != null && holder.date != null && item != null && holder.tvViewCount != null) {
                                holder.date.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                int paddingTop = 0;

                                // After layout, a one-line date gets 5 dp of top padding on the
                                // view count and a wrapped date gets 0. The listener removes
                                // itself on its first call.
                                if (holder.date.getLineCount() <= 1) {
                                    paddingTop = App.getInstance().dpToPx(5);
                                }

                                item.setViewCountPadding(paddingTop);
                                holder.tvViewCount.setPadding(0, item.getViewCountPadding(), 0, 0);
                            }
                        }
                    });
                }
            } else {
                holder.tvViewCount.setPadding(0, 0, 0, 0);
            }
        }
    }

    private void checkIsOverlapping(ViewHolder holder, NewsListData item) {
        // Only for section "862" rows that are not DP and whose subsection badge and single-line
        // count are both shown.
        if (holder != null && item != null && !TextUtils.isEmpty(item.getSection()) && item.getSection().equals("862") && !isDPItemType(item.getType())) {
            TextView text = holder.ent_sectionText;
            TextView date = holder.date;
            TextView tvSingle = holder.tvViewCountSingleLine;

            if (date != null && text != null && tvSingle != null
                    && text.getVisibility() != View.GONE && tvSingle.getVisibility() != View.GONE) {
                if (TextUtils.isEmpty(item.getSplitDateText())) {
                    date.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            try {
                                date.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                String tmpDateStr = date.getText().toString();

                                if (date.getLineCount() >= 2) {
                                    int start = date.getLayout().getLineStart(1); // Start offset of the second line
                                    int end = date.getLayout().getLineEnd(1); // End offset of the second line
                                    int singleLineView = tvSingle.getLeft() - App.getInstance().dpToPx(10);
                                    // The second line of the date is trimmed from its end until it
                                    // fits to the left of the single-line count, minus 10 dp. If
                                    // two characters had to go, a newline goes in two characters
                                    // before the line end, so they move to a new line.
                                    String rectStr = tmpDateStr.substring(start, end);

                                    // Drop trailing chars until the second line fits left of the single-line view count
                                    for (int i = 0; i < rectStr.length(); rectStr = rectStr.substring(0, rectStr.length() - 1), i++) {
                                        if (App.getInstance().getTextWidthByNewPaint(rectStr, date.getTextSize(), null) < singleLineView) {
                                            if (i > 0) {
                                                tmpDateStr = insertTextToPosition(tmpDateStr, "\n", end - i);
                                            }
                                            break;
                                        }
                                    }
                                }

                                // The reshaped date is cached on the row so later binds reuse it
                                // without measuring again.
                                item.setSplitDateText(tmpDateStr);
                                date.setText(tmpDateStr);
                            } catch (Exception e) {
                            }
                        }
                    });
                } else {
                    date.setText(item.getSplitDateText());
                }
            }
        }
    }

    /**
     * ViewCount 顯示種類
     */
    @IntDef({ViewCountDisplayType.GONE, ViewCountDisplayType.NORMAL, ViewCountDisplayType.SINGLE_LINE})
    @Retention(RetentionPolicy.SOURCE)
    private @interface ViewCountDisplayType {
        // GONE is -1 and matches the -1 that setViewCount passes for an empty view count.
        int GONE = -1;
        int NORMAL = 0;
        int SINGLE_LINE = 1;
    }

    private String insertTextToPosition(String sourceText, String insertText,
                                    int index) {
        // The text is returned unchanged when the index is negative or not inside the source, or
        // when either string is empty. So an index equal to the length cannot append. Inserting
        // "\n" at 2 in "abcd" gives "ab\ncd".
        return (index < 0 || TextUtils.isEmpty(insertText) || TextUtils.isEmpty(sourceText)
                || sourceText.length() <= index) ? sourceText
                : new StringBuilder(sourceText).insert(index, insertText)
                .toString();
    }

    /**
     * 顯示多一排 view count
     * @param viewCountDisplayType
     *    -1：不顯示
     *     0：顯示普通 (多加一排兩行)
     *     1：顯示單行
     */
    private void showViewCount(@ViewCountDisplayType int viewCountDisplayType, final ViewHolder holder, final String viewCountText) {
        // A type outside the three constants changes nothing.
        if (holder == null)
            return;

        TextView tvViewCountSingleLine = holder.tvViewCountSingleLine;
        TextView tvViewCount = holder.tvViewCount;

        switch (viewCountDisplayType) {
           case ViewCountDisplayType.NORMAL:
               if (tvViewCountSingleLine != null)
                   tvViewCountSingleLine.setVisibility(View.GONE);

               if(tvViewCount != null) {
                   tvViewCount.setVisibility(View.VISIBLE);
                   tvViewCount.setText(viewCountText);
               }
           break;

           case ViewCountDisplayType.SINGLE_LINE:
               if(tvViewCount != null)
                   tvViewCount.setVisibility(View.GONE);

               if(tvViewCountSingleLine != null) {
                   tvViewCountSingleLine.setVisibility(View.VISIBLE);
                   tvViewCountSingleLine.setText(viewCountText);
               }
           break;

           case ViewCountDisplayType.GONE:
               if(tvViewCountSingleLine != null)
                   tvViewCountSingleLine.setVisibility(View.GONE);

               if (tvViewCount != null)
                   tvViewCount.setVisibility(View.GONE);
        }
    }

    /**
     * 依據列表項種類，以及相關的 view 是否顯示，
     * 回傳 viewcount 顯示種類
     */
    @ViewCountDisplayType
    private int getViewCountDisplayType(int viewType, final ViewHolder holder) {
        // The answer depends on the gallery and keyword visibility already set in this bind, so
        // setViewCount must run after those views are bound.
        boolean hasViewCount;

        switch (viewType) {
            case TYPE_ENT_BIG_FOCUS:
            case TYPE_ENT_NORMAL_ONE_BIG:
            case TYPE_ENT_NORMAL_EVEN:
            case TYPE_ENT_NORMAL_SINGLE_BIG:
                hasViewCount = holder.loGallery != null && holder.loGallery.getVisibility() == View.VISIBLE;
                return hasViewCount ? ViewCountDisplayType.SINGLE_LINE : ViewCountDisplayType.NORMAL;

            case TYPE_NEWS_NORMAL_TWO_BIG:
            case TYPE_NEWS_NORMAL_ONE_BIG_TWO_SMALL:
            case TYPE_NEWS_NORMAL_ONE_BIG_THREE_SMALL:
            case TYPE_NEWS_FULL_FOCUS:
            case TYPE_NEWS_NORMAL_ONE_BIG:
            case TYPE_NEWS_NORMAL_EVEN:
            case TYPE_NEWS_NORMAL_SINGLE:
            case TYPE_NEWS_NORMAL_SINGLE_BIG:
            case TYPE_NEWS_NORMAL_0A:
                hasViewCount = holder.listKeywordTag != null && holder.listKeywordTag.getVisibility() == View.VISIBLE;
                return hasViewCount ? ViewCountDisplayType.SINGLE_LINE : ViewCountDisplayType.NORMAL;

            case TYPE_ENT_NORMAL_TWO_BIG:
            case TYPE_ENT_NORMAL_ONE_BIG_TWO_SMALL:
            case TYPE_ENT_NORMAL_ONE_BIG_THREE_SMALL:
            case TYPE_ENT_FULL_FOCUS:
            case TYPE_ENT_NORMAL_SINGLE:
            case TYPE_ENT_NORMAL_0A:
                hasViewCount = holder.loGallery != null && holder.loGallery.getVisibility() == View.VISIBLE;
                return hasViewCount ? ViewCountDisplayType.SINGLE_LINE : ViewCountDisplayType.NORMAL;

            case TYPE_NEWS_NORMAL_ONE_SMALL:
            case TYPE_SPORT_NORMAL_ONE_SMALL:
            case TYPE_NEWS_BIG_DP:
            case TYPE_NEWS_NORMAL_DP:
            case TYPE_ENT_BIG_DP:
            case TYPE_ENT_NORMAL_DP:
            case TYPE_LIFESTYLE_BIG_DP:
            case TYPE_LIFESTYLE_NORMAL_DP:
            case TYPE_SPORT_BIG_DP:
            case TYPE_SPORT_NORMAL_DP:
            case TYPE_ENT_NORMAL_ONE_SMALL:
                return ViewCountDisplayType.SINGLE_LINE;

            default:
                return ViewCountDisplayType.NORMAL;
        }
    }

    public void setVisibleToUser(boolean visibleToUser) {
        // Read by later marquee binds and by the first football promo log.
        isVisibleToUser = visibleToUser;
    }

    void setOdnViewCount(final ViewHolder holder, final NewsListData data){
        if(holder==null || data==null)
            return;
        try {
            // When there is no ODN count, the centred title is shown instead, coloured by read
            // state.
            boolean hasOdnViewCount = !TextUtils.isEmpty(data.getOdnViewCountStr());
            if(holder.tvOdnViewCount != null) {
                holder.tvOdnViewCount.setText(hasOdnViewCount ? data.getOdnViewCountStr() : "");
                holder.tvOdnViewCount.setVisibility(hasOdnViewCount ? View.VISIBLE : View.GONE);
            }

            if(holder.loOdnViewCount != null) {
                holder.loOdnViewCount.setVisibility(hasOdnViewCount ? View.VISIBLE : View.GONE);
            }

            if(holder.tvOdnTitleCenter != null) {
                holder.tvOdnTitleCenter.setVisibility(hasOdnViewCount ? View.GONE : View.VISIBLE);
                holder.tvOdnTitleCenter.setText(hasOdnViewCount?"": App.getInstance().getHtmlTextWithTranslate(data.getTitle()));
                holder.tvOdnTitleCenter.setTextColor(ColorHelper.getColor(data.getRead() ? R.color.dim_text_color : R.color.general_black_txt));
            }

        }catch (Exception ignore) {
        }
    }

    void setOnTvNewListSeperator(final ViewHolder holder, final NewsListData data, final int viewType) {
        // Only on-TV news rows using one of the listed news layouts lose their padding and take
        // the separator image.
        if (holder == null || data == null || !data.isOnTvNewsData())
            return;

        boolean isKeepOnTvSeperator = viewType == TYPE_NEWS_NORMAL_0A || viewType == TYPE_NEWS_NORMAL_ONE_BIG || viewType == TYPE_NEWS_NORMAL_ONE_SMALL || viewType == TYPE_NEWS_NORMAL_EVEN || viewType == TYPE_NEWS_NORMAL_SINGLE_BIG || viewType == TYPE_NEWS_NORMAL_SINGLE || viewType == TYPE_NEWS_NORMAL_DP || viewType == TYPE_NEWS_NORMAL_TWO_BIG || viewType == TYPE_NEWS_NORMAL_ONE_BIG_TWO_SMALL || viewType == TYPE_NEWS_NORMAL_ONE_BIG_THREE_SMALL || viewType == TYPE_NEWS_FULL_FOCUS;
        if (!isKeepOnTvSeperator)
            return;

        try {
            if(holder.newspadding != null)
                holder.newspadding.setVisibility(View.GONE);

            if(holder.listPadding != null)
                holder.listPadding.setVisibility(View.GONE);

            this.setEntLineSeparator(holder,data,false);
        } catch (Exception e) {
        }
    }


    public void setUserRefreshScrollText(boolean userRefreshScrollText) {
        // The next marquee bind restarts the marquee once and clears this flag.
        isUserRefreshScrollText = userRefreshScrollText;
    }

    void logFootBallPromo(Items data) {
        // Logs the card at lastCircularScrollPos, or card 0 on the first load. A pre-live card
        // logs stage 1 with one event; a double live card logs stage 2 for both events, and a list
        // with fewer than two matches throws and is silently skipped.
        if (data == null
                || lastCircularScrollPos < 0
                || lastCircularScrollPos >= data.size()) {
            return;
        }
        try {
            Object tv = isFirstTimeLoadFootballPromo ? data.get(0) : data.get(lastCircularScrollPos);
            String level = "";
            String event1 = "";
            String event2 = "";
            if (tv instanceof FootballPromoPreLive) {
                FootballPromoPreLive football = (FootballPromoPreLive) tv;
                level = "階段1";
                event1 = football.getFbId();
            } else if (tv instanceof FootballPromoLiveDouble) {
                FootballPromoLiveDouble live = (FootballPromoLiveDouble) tv;
                ArrayList<FootballPromoLive> list = live.getList();
                level = "階段2";
                event1 = list.get(0).getFbId();
                event2 = list.get(1).getFbId();
            } else if (tv instanceof FootballPromoLive) {
               FootballPromoLive football = (FootballPromoLive) tv;
                level = "階段2";
                event1 = football.getFbId();
            }
            if (!TextUtils.isEmpty(level) && !TextUtils.isEmpty(event1)) {
                String tagName = "體波_總覽_足球焦點_焦點_" + level + "_" + event1;
                GaHandler.logUrchin(App.getInstance(), "/sports/footballfocus/focus", tagName);
            }

            if (!TextUtils.isEmpty(level) && !TextUtils.isEmpty(event2)) {
                String tagName = "體波_總覽_足球焦點_焦點_" + level + "_" + event2;
                GaHandler.logUrchin(App.getInstance(), "/sports/footballfocus/focus", tagName);
            }

        } catch (Exception e) {
        }
    }

    void logFootballPromoArrow(Items data, boolean isArrowLeft) {
        if (data == null
                || lastCircularScrollPos < 0
                || lastCircularScrollPos >= data.size()) {
            return;
        }
        // Logs the card the arrow was pressed from, numbered from 1; position 2 is reported as
        // card 3. Every card that is not pre-live counts as stage 2.
        Object tv = data.get(lastCircularScrollPos);
        String level;
        if (tv instanceof FootballPromoPreLive) {
            level = "階段1";
        } else
            level = "階段2";

        String focusLevel = "焦點" + (lastCircularScrollPos + 1);
        String arrow = isArrowLeft ? "左箭嘴" : "右箭嘴";
        String tagName = "體波_總覽_足球焦點_箭嘴_" + level + "_" + focusLevel + "_" + arrow;
        GaHandler.logUrchin(App.getInstance(), "/sports/footballfocus/arrow", tagName);
    }

    public void setActivity(Activity parentActivity) {
        // Must be set before the first promo bind, because the providers receive it only when they
        // are created.
        this.parentActivity=parentActivity;
    }

    void setConfigVideoStyle(final ViewHolder holder,final NewsListData data, boolean titleDim) {
        // Needs a main TV channel id and a configured VideoStyle for it. Each colour and the font
        // are applied in their own try, so one bad value does not stop the others.
        if(data==null || data.getVideoListItem()==null || TextUtils.isEmpty(data.getVideoListItem().getMainTvChannelId()))
            return;
        VideoStyle vs=AppUtils.getConfigVideoStyle(data.getVideoListItem().getMainTvChannelId());
        if(vs==null)
            return;

        try{
            holder.itemView.setBackgroundColor(Color.parseColor(vs.getBgColor()));
        }catch (Exception ignore){
        }

        try{
            holder.date.setTextColor(Color.parseColor(vs.getDateColor()));
        }catch (Exception ignore){
        }

        try{
            holder.title.setTextColor(Color.parseColor(titleDim?vs.getTitleDimColor():vs.getTitleColor()));
        }catch (Exception ignore){
        }

        try{
            holder.bar.setBackgroundColor(Color.parseColor(vs.getSeperatorColor()));
        }catch (Exception ignore){
        }

        try{
            FontHelper.setFontFamily(holder.title, vs.getTitleFont());
        }catch (Exception ignore){
        }
    }

    void scrollFootballPromo() {
        // Clicks the right arrow of the last promo bound, which wraps past the last card.
        if (imgPromoArrowRightInAdapter != null)
            imgPromoArrowRightInAdapter.performClick();
    }

    public void setOnFootballScrollStateListener(OnFootballScrollStateListener onFootballScrollStateListener) {
        this.onFootballScrollStateListener = onFootballScrollStateListener;
    }

    public void setOnFootballPromoListener(OnFootballPromoListener onFootballScrollListener) {
        this.onFootballPromoListener = onFootballScrollListener;
    }

    public boolean isShowingTVChannel() {
        // True while a channel overlay is active.
        return footballPromoTV != null;
    }

    public void clearFootballPromoTvDetails() {
        // Clears only the state; the overlay stays on screen until the next bind or a dim-layer
        // tap.
        footballPromoTV = null;
    }

    void onClickDimLayoutAction(final ViewHolder holder) {
        // Hides the overlay, calls setFootballAutoScroll on the fragment, and allows horizontal
        // swiping again. The overlay views are expected to exist; any exception is ignored.
        try {
            clearFootballPromoTvDetails();
            holder.loFootBallPromoDim.setVisibility(View.GONE);
            holder.loChannel.setVisibility(View.GONE);
            holder.loChannelDetails.setVisibility(View.GONE);
            newsListFragment.setFootballAutoScroll();
            ((SmoothScrollLayoutManager) holder.rvFootBallPromo.getLayoutManager()).setCanScrollHorizontally(true);
        } catch (Exception e) {
        }
    }

    void setTVChannel(final ViewHolder holder) {
        // Layouts without the overlay views are skipped.
        if (holder.tvChannelDetails == null || holder.loFootBallPromoDim == null)
            return;
        try {
            if (footballPromoTV != null) {

                FontHelper.setFontFamily(holder.tvChannelDetails, "font_noto_medium");
                // The details text size follows the card's top view height; a 100 px height gives
                // 40 px text.
                holder.tvChannelDetails.setTextSize(TypedValue.COMPLEX_UNIT_PX, footballPromoTV.getTopViewHeight() / 2.5f);
                holder.tvChannelDetails.setText(App.getInstance().translate(footballPromoTV.getChannelDetails()));
                addTVChannelGlobalLayout(holder);

                holder.imgTriangle.getLayoutParams().width = footballPromoTV.getTriangleWidth();
                holder.imgTriangle.getLayoutParams().height = footballPromoTV.getTriangleWidth();
                holder.imgTriangle.requestLayout();

                FontHelper.setFontFamily(holder.tvChannel, "font_noto_medium");
                holder.tvChannel.setTextSize(TypedValue.COMPLEX_UNIT_PX, footballPromoTV.getChannelTextSize());
                holder.tvChannel.setText(App.getInstance().translate(footballPromoTV.getFirstChannel()));

                FontHelper.setFontFamily(holder.tvChannelMinLength, "font_noto_medium");
                holder.tvChannelMinLength.setTextSize(TypedValue.COMPLEX_UNIT_PX, footballPromoTV.getChannelTextSize());


                // The channel badge is moved to the tapped card's recorded position.
                holder.loChannel.setTranslationX(footballPromoTV.getX());
                holder.loChannel.setTranslationY(footballPromoTV.getTop());

                holder.loFootBallPromoDim.setVisibility(View.VISIBLE);
                holder.loChannel.setVisibility(View.VISIBLE);
                holder.loChannelDetails.setVisibility(View.VISIBLE);

                holder.loFootBallPromoDim.setOnClickListener(v -> onClickDimLayoutAction(holder));

                holder.loChannel.setOnClickListener(v -> onClickDimLayoutAction(holder));

                holder.tvChannelDetails.setOnClickListener(v -> onClickDimLayoutAction(holder));

                ((SmoothScrollLayoutManager) holder.rvFootBallPromo.getLayoutManager()).setCanScrollHorizontally(false);
                newsListFragment.setFootballAutoScroll();
            } else {
                holder.loFootBallPromoDim.setVisibility(View.GONE);
                holder.loChannel.setVisibility(View.GONE);
                holder.loChannelDetails.setVisibility(View.GONE);
            }

        } catch (Exception e) {
        }

    }

    void addTVChannelGlobalLayout(final ViewHolder holder) {
        if (holder.loChannelDetails == null) {
            return;
        }
        // Positioning waits until layout, when the details view has a width. The listener removes
        // itself on its first call.
        holder.loChannelDetails.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    holder.loChannelDetails.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    String text = footballPromoTV.getChannelDetails();
                    TextPaint textPaint = holder.tvChannelDetails.getPaint();
                    Rect bounds = new Rect();
                    textPaint.getTextBounds(text, 0, text.length(), bounds);

                    float margin = App.getInstance().getResources().getDimension(R.dimen.football_promo2_grey_card_margin);
                    float maxWidth = footballPromoTV.getTopViewWidth() - App.getInstance().dpToPx(12);
                    float textLength = bounds.width()/2f;
                    float notCenteredWidth = footballPromoTV.getX()-margin;
                    notCenteredWidth += footballPromoTV.getLoChannelWidth()/2f;

                    // center the details text when it would overflow the available width
                    boolean flagCenterPosition = textLength > (maxWidth - notCenteredWidth);
                    // If half the text width exceeds the room left after the channel's offset, the
                    // text is centred within the card width (never below 0). Otherwise it is
                    // centred under the channel badge.
                    float centerPos = maxWidth/2f-holder.tvChannelDetails.getWidth()/2f;
                    float normalPos = footballPromoTV.getX()-margin+footballPromoTV.getLoChannelWidth()/2f-holder.tvChannelDetails.getWidth()/2f;
                    holder.tvChannelDetails.setTranslationX(flagCenterPosition?Math.max(centerPos,0f):normalPos);

                    float dp2 = App.getInstance().dpToPx(3);
                    // The details sit above the channel badge with a 3 dp gap.
                    holder.loChannelDetails.setTranslationY(footballPromoTV.getTop()-holder.tvChannelDetails.getHeight()-dp2);

                } catch (Exception ignored) {
                }
            }
        });
    }

    boolean hasViewCountInList(Items data) {
        // True as soon as any NewsListData item has a view count; other item kinds are ignored.
        try {
            if (AppUtils.isValidList(data)) {
                for (Object obj : data) {
                    if (obj instanceof NewsListData && obj != null && !TextUtils.isEmpty(((NewsListData) obj).getViewCountStr())) {
                        return true;
                    }
                }
            }
        } catch (Exception ignored) {}

        return false;
    }

    boolean hasArticleAdLogoInList(Items data) {
        // True as soon as any NewsListData item has the advert logo flag.
        try {
            if (AppUtils.isValidList(data)) {
                for (Object obj : data) {
                    if (obj instanceof NewsListData && obj != null && ((NewsListData) obj).isAdLogo()) {
                        return true;
                    }
                }
            }
        } catch (Exception ignored) {
        }

        return false;
    }

    void setArticleAdLogo(final ViewHolder holder, NewsListData data, int viewType) {
        // DP rows never show the advert logo.
        if (isDPItemType(viewType)) {
            return;
        }
        // The top logo shows only when the row has the flag and setArticleAdLogoBottom did not
        // place it at the bottom.
        if (holder.tvAdLogo != null)
            holder.tvAdLogo.setVisibility(data.isAdLogo() && !data.isSetBottomAdLogo() ? View.VISIBLE : View.GONE);

        // Commentary rows colour the logo by read and night state, and keep the spacer only when
        // there is no logo.
        boolean hasViewCount = (viewType == TYPE_COMM_HK || viewType == TYPE_COMM_HK2 || viewType == TYPE_COMM_HK2_SUBCAT);
        if (hasViewCount) {
            boolean isNightMode = _themeManager != null && _themeManager.get_isNightMode();
            if (holder.tvAdLogo != null)
                holder.tvAdLogo.setTextColor(ContextCompat.getColor(App.getInstance(), data.isRead() ? R.color.dim_text_color : isNightMode ? R.color.general_white_txt : R.color.dateColor));
            if (holder.commSpace != null)
                holder.commSpace.setVisibility(!data.isAdLogo() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 標題寬度小於可用寬度且沒有 view count 時，於底部顯示廣告標記
     * 可用寬度為螢幕寬度的 63.61% 減 17dp
     */
    void setArticleAdLogoBottom(final ViewHolder holder, NewsListData data) {
        try {
            // On a 1080-wide screen at density 3, the usable width is 1080 * 0.6361 - 51, about
            // 636 px, and the title is measured against that.
            boolean hasViewCount = !TextUtils.isEmpty(data.getViewCountStr());

            double maxTitleWidth = (App.getInstance().getScreenWidth() * 0.6361 - App.getInstance().dpToPx(17));

            Rect rect = new Rect();
            // This measures the title as a single unwrapped line. A null title throws here, the
            // exception is caught, the bottom logo is hidden and the item flag cleared.
            holder.title.getPaint().getTextBounds(data.getTitle(), 0, data.getTitle().length(), rect);
            boolean showLogo = rect.width() < maxTitleWidth && !hasViewCount;
            holder.tvAdLogoBottom.setVisibility(showLogo ? View.VISIBLE : View.GONE);

            // Saved on the row so setArticleAdLogo knows not to show the top logo as well.
            data.setBottomAdLogo(showLogo);
        } catch (Exception e) {
            if (holder.tvAdLogoBottom != null)
                holder.tvAdLogoBottom.setVisibility(View.GONE);
            if (data != null)
                data.setBottomAdLogo(false);
        }
    }

    /**
     * Covers the two advert types that removeADData and clearAdvertWithoutRelease strip out.
     */
    private boolean isADType(int viewType) {return viewType == TYPE_ADVERT || viewType == TYPE_FUN_STAR_ADVERT;}

    public String getCountry() {
        // Fixed to "hk" here, which decides the 360 icon.
        return "hk";
    }

    public boolean isDPItemType(int viewType) {
        // Lists the eight DP types, which share the DP layout and skip the advert logo.
        boolean isDpType;
        switch (viewType){
            case TYPE_NEWS_BIG_DP:
            case TYPE_NEWS_NORMAL_DP:
            case TYPE_ENT_BIG_DP:
            case TYPE_ENT_NORMAL_DP:
            case TYPE_LIFESTYLE_BIG_DP:
            case TYPE_LIFESTYLE_NORMAL_DP:
            case TYPE_SPORT_BIG_DP:
            case TYPE_SPORT_NORMAL_DP:
                isDpType=true;
                break;
            default:
                isDpType=false;
                break;
        }
        return isDpType;
    }

    /**
     * Holds every view id any row layout might contain, plus the state of the inner horizontal
     * lists. Missing ids stay null, and all binding code checks for null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * for fun star adapter
         */
        private MultiTypeAdapter funStarListAdapter;
        /**
         * Declared for the fun star rows.
         */
        private List<LiveFeedData> funStarLiveFeedDataList;
        private List<FunStarHeaderItem> funStarHeaderItemList;
        /**
         * Dots per full group for the big news focus, capped by the config limit in
         * setFunStarBigFocusDotView.
         */
        public int dotCount;

        private List<Object> recyclerViewRecommendChannelList;
        private List<VideoListItem> recyclerViewItemList;
        private List<NewsListData> recyclerViewNewsItemList;
        /**
         * Items shown by this holder's inner list. The arrows, dots and snap listeners read it.
         */
        private Items combineList;
        /**
         * The arrow listener currently attached. It is swapped on each fun star bind so only one
         * stays attached.
         */
        private RecyclerView.OnScrollListener onScrollListener;
        /**
         * The promo scroll listener, added once when the carousel is set up.
         */
        private RecyclerView.OnScrollListener circularScrollListener;
        private TextView focusTag;
        /**
         * Made on the first inner setup of a paging row and reused afterwards.
         */
        private PagerSnapHelper pagerSnapHelper;
        /**
         * Created lazily on the first arrow countdown and reused for every later one.
         */
        private Handler handler;
        /**
         * One runnable that hides both arrows. It is removed before each new post, so only the
         * last countdown runs.
         */
        private Runnable handlerCallBack;

        /**
         * Left and right scroll arrows of the inner fun star lists.
         */
        public ImageView arrowLeft, arrowRight;
        private DotView dotView;
        private RecyclerView recyclerView;
        private ViewGroup rootContainer, container, titleContainer, thumbnailContainer, thumbnailContainer_rl, textContainer, lifeStyle_bigThumbnailContainer;
        private ViewGroup subcat_container, lowerLayer, sport_bottomContainer, sport_bubbleContainer;
        private ViewGroup racing_subsection, ent_textContainer, dpLayoutContainer;
        private ImageView thumbnail, thumbnail1, thumbnail2, thumbnail3, thumbnail4, playIcon, focusIcon, icon360, sport_sectionIcon, nicamIcon, deleteBtn, iconByKey, icon, img_separator, arrowGif;
        private ImageView liveImage, flipcardImage, skinBannerTop, skinBannerBottom, newsSectionBg, hitcount_ranking_flag, pushList_section_flag, imgTriangle, imgFootBallPromoBanner;
        private ImageView small_thumbnail1, small_thumbnail2, sport_focusFlag;
        private TextView title, title_author, date, subcat, ent_sectionText, ent_label_isPlaying, pushList_section, racing_name, subsection_date, subSection, newsSection, hitCountText, hitcount_ranking, duration, keyword, listKeywordTag, tvGallery, tvAdLogo,tvAdLogoBottom;
        private TextView tvViewCount, tvViewCountSingleLine, tvChannelDetails, tvChannel, tvChannelMinLength, tvOdnViewCount, tvOdnTitleCenter;
        private TextView districtText;
        private HotspotFlagView highestIcon;
        private CusPlayIcon cusPlayIcon;
        private Cus360Icon cus360Icon;
        private MarqueeTextView liveMarqueeText;
        private FrameLayout liveFrameLayout, scrollingTextFrame;
        private ViewGroup liveFrameLayoutContainer;
        private View ad_rootview, subcat_bg, newspadding, focusBottomBar, bottomPadding, ent_focusBorder, sport_focusBorder, highest_icon_view_padding, bottomGrayLine, bar, loGallery, loOdnViewCount, loFootBallPromoDim, loChannelDetails, loChannel;
        private View worldCupPadding, listPadding, commSpace, imgPromoArrowLeft, imgPromoArrowRight;
        private LinearLayout deleteBtn_container;
        private LinearLayout skinBannerTopContainer;
        private LinearLayout skinBannerBottomContainer;
        private RelativeLayout thumbnail_layout, title_layout, pushList_flag, videoCommContainer, newsSectionContainer, highest_title_container;
        private SwipeRevealLayout srLayout;
        private RelativeLayout newsCollection_container;
        private FrameLayout leftContainer;
        private RecyclerView rvFootBallPromo;
        private List<LiveFeedData> sportLiveFeedDataList;

        /**
         * Every holder forwards row taps for its current position. Advert and sport-live rows are
         * skipped, and a stale position or a null listener ends in a printed exception.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            if (OnOneClickDelegate.isEnableOneClick()) {
                new OnOneClickDelegate(itemView).setOnClickListener(
                        deliverView -> {
                            try {
                                NewsListData nlData = _data.get(getAdapterPosition());
                                if (nlData.getType() != TYPE_ADVERT && nlData.getType() != TYPE_FUN_STAR_ADVERT && nlData.getType() != TYPE_SPORT_LIVE) {
                                    listener.onItemClick(nlData);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                );
            } else {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            NewsListData nlData = _data.get(getAdapterPosition());
                            if (nlData.getType() != TYPE_ADVERT && nlData.getType() != TYPE_FUN_STAR_ADVERT && nlData.getType() != TYPE_SPORT_LIVE) {
                                listener.onItemClick(nlData);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            rootContainer = itemView.findViewById(R.id.rootContainer);
            container = itemView.findViewById(R.id.container);
            titleContainer = itemView.findViewById(R.id.title_container);
            lowerLayer = itemView.findViewById(R.id.lowerLayer);
            thumbnailContainer = itemView.findViewById(R.id.thumbnailContainer);
            thumbnailContainer_rl = itemView.findViewById(R.id.thumbnailContainer_rl);
            textContainer = itemView.findViewById(R.id.textContainer);
            lifeStyle_bigThumbnailContainer = itemView.findViewById(R.id.bigThumbnailContainer);
            subcat_container = itemView.findViewById(R.id.subcat_container);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            thumbnail1 = itemView.findViewById(R.id.thumbnail1);
            thumbnail2 = itemView.findViewById(R.id.thumbnail2);
            thumbnail3 = itemView.findViewById(R.id.thumbnail3);
            thumbnail4 = itemView.findViewById(R.id.thumbnail4);
            playIcon = itemView.findViewById(R.id.playIcon);
            title = itemView.findViewById(R.id.title);
            title_author = itemView.findViewById(R.id.title_author);
            date = itemView.findViewById(R.id.date);
            subcat = itemView.findViewById(R.id.subcat);
            subcat_bg = itemView.findViewById(R.id.subcat_container_bg);
            newspadding = itemView.findViewById(R.id.padding);
            focusIcon = itemView.findViewById(R.id.focusIcon);
            icon360 = itemView.findViewById(R.id.icon360);
            hitcount_ranking = itemView.findViewById(R.id.hitCount_ranking);
            hitcount_ranking_flag = itemView.findViewById(R.id.hitCount_ranking_flag);
            racing_subsection = itemView.findViewById(R.id.racing_subsection);
            subsection_date = itemView.findViewById(R.id.subsection_date);
            racing_name = itemView.findViewById(R.id.racing_name);
            subSection = itemView.findViewById(R.id.subSection);
            listPadding = itemView.findViewById(R.id.listpadding);
            focusBottomBar = itemView.findViewById(R.id.focus_bottom_bar);
            thumbnail_layout = itemView.findViewById(R.id.thumbnail_layout);
            title_layout = itemView.findViewById(R.id.title_layout);

            sport_bottomContainer = itemView.findViewById(R.id.bottomContainer);
            sport_bubbleContainer = itemView.findViewById(R.id.bubbleContainer);
            sport_sectionIcon = itemView.findViewById(R.id.sectionIcon);
            sport_focusBorder = itemView.findViewById(R.id.focusBorder);

            // Reads the same id as textContainer, so both fields point to the same view.
            ent_textContainer = itemView.findViewById(R.id.textContainer);
            ent_sectionText = itemView.findViewById(R.id.entSubsectionIconText);
            ent_focusBorder = itemView.findViewById(R.id.focusBorder);
            ent_label_isPlaying = itemView.findViewById(R.id.label_isPlaying);
            cusPlayIcon = itemView.findViewById(R.id.cusPlayIcon);
            cus360Icon = itemView.findViewById(R.id.cus360Icon);
            ad_rootview = itemView.findViewById(R.id.advertLayer);

            nicamIcon = itemView.findViewById(R.id.nicamIcon);
            pushList_section = itemView.findViewById(R.id.pushList_section);
            pushList_section_flag = itemView.findViewById(R.id.pushList_section_flag);
            pushList_flag = itemView.findViewById(R.id.pushList_flag);
            deleteBtn = itemView.findViewById(R.id.deleteBtn);
            deleteBtn_container = itemView.findViewById(R.id.deleteBtn_container);
            srLayout = itemView.findViewById(R.id.srLayout);
            bottomPadding = itemView.findViewById(R.id.bottomPadding);
            newsCollection_container = itemView.findViewById(R.id.news_collection_container);
            arrowGif = itemView.findViewById(R.id.arrowGif);
            leftContainer = itemView.findViewById(R.id.left_container);

            iconByKey = itemView.findViewById(R.id.iconByKey);
            worldCupPadding = itemView.findViewById(R.id.worldcupPadding);
            highestIcon = itemView.findViewById(R.id.highest_icon);
            highest_title_container = itemView.findViewById(R.id.highest_title_container);
            highest_icon_view_padding = itemView.findViewById(R.id.paddingView);
            districtText = itemView.findViewById(R.id.districtText);
            videoCommContainer = itemView.findViewById(R.id.videoCommContainer);
            newsSectionContainer = itemView.findViewById(R.id.news_section_container);
            newsSectionBg = itemView.findViewById(R.id.news_section_bg);
            newsSection = itemView.findViewById(R.id.news_section);
            dpLayoutContainer = itemView.findViewById(R.id.dpLayoutContainer);
            icon = itemView.findViewById(R.id.icon);
            duration = itemView.findViewById(R.id.duration);
            hitCountText = itemView.findViewById(R.id.view_count);
            bottomGrayLine = itemView.findViewById(R.id.bottom_gray_line);
            bar = itemView.findViewById(R.id.bar);

            recyclerView = itemView.findViewById(R.id.recycler_view);
            arrowLeft = itemView.findViewById(R.id.arrow_left);
            arrowRight = itemView.findViewById(R.id.arrow_right);
            dotView = itemView.findViewById(R.id.dot_view);

            img_separator = itemView.findViewById(R.id.img_separator);
            keyword = itemView.findViewById(R.id.keyword);

            liveImage = itemView.findViewById(R.id.live_playing_image);
            liveMarqueeText = itemView.findViewById(R.id.live_marquee_text);
            liveFrameLayout = itemView.findViewById(R.id.live_framelayout);
            liveFrameLayoutContainer = itemView.findViewById(R.id.live_framelayout_container);
            flipcardImage = itemView.findViewById(R.id.flipcard_image);
            scrollingTextFrame = itemView.findViewById(R.id.scrollingTextFrame);

            skinBannerTop = itemView.findViewById(R.id.skinBannerTop);
            skinBannerBottom = itemView.findViewById(R.id.skinBannerBottom);
            skinBannerTopContainer = itemView.findViewById(R.id.skinBannerTopContainer);
            skinBannerBottomContainer = itemView.findViewById(R.id.skinBannerBottomContainer);
            listKeywordTag = itemView.findViewById(R.id.keywordTag);

            loGallery = itemView.findViewById(R.id.loGallery);
            tvGallery = itemView.findViewById(R.id.tvGallery);
            tvViewCount = itemView.findViewById(R.id.tvViewCount);
            tvViewCountSingleLine = itemView.findViewById(R.id.tvViewCountSingleLine);

            tvOdnViewCount = itemView.findViewById(R.id.tvOdnViewCount);
            tvOdnTitleCenter = itemView.findViewById(R.id.tvOdnTitleCenter);
            loOdnViewCount = itemView.findViewById(R.id.loOdnViewCount);

            rvFootBallPromo = itemView.findViewById(R.id.rvFootBallPromo);
            imgFootBallPromoBanner = itemView.findViewById(R.id.imgFootBallPromoBanner);
            imgPromoArrowLeft = itemView.findViewById(R.id.imgPromoArrowLeft);
            imgPromoArrowRight = itemView.findViewById(R.id.imgPromoArrowRight);
            loFootBallPromoDim = itemView.findViewById(R.id.loFootBallPromoDim);

            tvChannelDetails = itemView.findViewById(R.id.tvChannelDetails);
            loChannelDetails = itemView.findViewById(R.id.loChannelDetails);

            loChannel = itemView.findViewById(R.id.loChannel);
            tvChannel = itemView.findViewById(R.id.tvChannel);
            tvChannelMinLength = itemView.findViewById(R.id.tvChannelMinLength);
            imgTriangle = itemView.findViewById(R.id.imgTriangle);
            commSpace = itemView.findViewById(R.id.commSpace);

            tvAdLogo = itemView.findViewById(R.id.tvAdLogo);
            tvAdLogoBottom = itemView.findViewById(R.id.tvAdLogoBottom);
        }

        /**
         * 依recyclerView的水平捲動位移距離來顯示水平捲動指示箭頭
         */
        private void showArrowsByScrollOffset() {
            // Holders without an inner list are skipped.
            if (recyclerView == null) {
                return;
            }

            int offset = recyclerView.computeHorizontalScrollOffset();
            if (arrowRight != null) {
                // The right arrow hides once the offset reaches the scroll range minus the screen
                // width. With a range of 3000 on a 1080-wide screen, an offset of 1920 hides it.
                arrowRight.setVisibility(offset >= recyclerView.computeHorizontalScrollRange() - App.getInstance().getScreenWidth() ? View.GONE : View.VISIBLE);
            }
            if (arrowLeft != null) {
                arrowLeft.setVisibility(offset > 0 ? View.VISIBLE : View.GONE);
            }

            countdownToCloseArrow();
        }

        private void showArrows() {
            // Both arrows show at once, then the countdown hides them.
            if (arrowLeft != null) {
                arrowLeft.setVisibility(View.VISIBLE);
            }

            if (arrowRight != null) {
                arrowRight.setVisibility(View.VISIBLE);
            }

            countdownToCloseArrow();
        }

        private void countdownToCloseArrow() {
            // Handler() binds to the looper of the calling thread, which is the UI thread during
            // binding.
            if (handler == null) {
                handler = new Handler();
            }
            if (handlerCallBack == null) {
                handlerCallBack = new Runnable() {
                    @Override
                    public void run() {
                        if (arrowLeft != null) {
                            arrowLeft.setVisibility(View.GONE);
                        }

                        if (arrowRight != null) {
                            arrowRight.setVisibility(View.GONE);
                        }
                    }
                };
            }
            handler.removeCallbacks(handlerCallBack);
            // The delay comes from the news config, which is read without a null check.
            handler.postDelayed(handlerCallBack, BasicConfigIns.getConfig().getNewsConfig().getEntArrowDurationMs());
        }

        /**
         * Items form getQuotient() full groups of dotSize dots, then one last group of
         * getRemainder() dots. For example, with dotSize 5, quotient 2 and remainder 3, positions 0
         * to 9 show 5 dots with position % 5 selected. Positions 10 to 12 show 3 dots with
         * (position - 10) % 3 selected.
         */
        private void updateDotView(int currentPosition, DotBundle dotBundle) {
            // Within the full groups the selected dot is position % dotSize. The dot count is
            // reset only when coming back from the last group.
            if (currentPosition < dotBundle.dotSize * dotBundle.getQuotient()) {
                if (dotBundle.dotSize <= 0) {
                    return;
                }
                //如果非重設狀態則重設
                if (!isFunNewsBigFocusFullDotSize) {
                    dotView.setDotCount(dotBundle.dotSize);
                }

                dotView.setDotSelectedPosition(currentPosition % dotBundle.dotSize);
                isFunNewsBigFocusFullDotSize = true;

            } else {
                // A remainder of 0 means every position falls within a full group, so nothing
                // changes here.
                if (dotBundle.getRemainder() <= 0) {
                    return;
                }

                if (isFunNewsBigFocusFullDotSize) {
                    dotView.setDotCount(dotBundle.getRemainder());
                }
                currentPosition = currentPosition - dotBundle.dotSize * dotBundle.getQuotient();
                dotView.setDotSelectedPosition(currentPosition % dotBundle.getRemainder());
                isFunNewsBigFocusFullDotSize = false;
            }
        }

        private void updateDotView(int pageSize, PagerSnapHelper snapHelper, RecyclerView.LayoutManager layoutManager) {
            // Stays 0 when no snapped view is found, and lastCircularScrollPos keeps its old
            // value.
            int currentItem = 0;

            View centerSnapView = snapHelper.findSnapView(layoutManager);
            if (centerSnapView != null && layoutManager != null) {
                currentItem = layoutManager.getPosition(centerSnapView);

                // Updates the adapter-wide index that the promo arrows and logs read.
                lastCircularScrollPos = currentItem;
            }
            CLog.d("NewsListAdapter", "snapHelper: page: " + currentItem);

            if (dotView != null && pageSize > 0) {
                // Selects the snapped card's dot; with 3 cards, card 2 selects the third dot.
                dotView.setDotSelectedPosition(currentItem % pageSize);
            }
        }

        void setGalleryView(NewsListData item) {
            // Uses this holder's gallery views and the adapter's current gallery listener.
            NewsListAdapter.setGalleryView(item, tvGallery, loGallery, galleryClickListener);
        }
    }
}
