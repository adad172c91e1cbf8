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

/**
 * RecyclerView adapter over NewsListData rows that also acts as the sticky header handler for the
 * list. The row types are told apart by the int constants below.
 */
public class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.ViewHolder> implements StickyHeaderHandler {

	private static final String TAG = "NewsListAdapter";

	private List<NewsListData> _data;
	private LayoutInflater _inflater;
	private Context _context;
	private ThemeManager _themeManager = null;
	private DomainListener _domainListener;
	private OnItemClickListener listener;
	private String _from;

	private AdvertController_multiple _advertManager = null;
	private boolean _advertIsLoaded = false;

	private RecyclerView rList = null;

	private RecyclerView.OnScrollListener onScrollListener = null;

	private FragmentManager fragmentManager;
	public Fragment scrollTextFragment;

	private VideoCommManager videoCommManager;

	private OnKeywordTagClickListener keywordTagClickListener;

	private OnGalleryClickListener galleryClickListener;

	private OnLoadMoreListener _onLoadMoreListener;

	private RemoveCollectionListener removeCollectionListener;

	/**
	 * Never null after construction, since every constructor creates it.
	 */
	private Set<Integer> revealed = null;

	private List<NewsListData> advertList = new ArrayList<>();

	public FunStarArrowBundle bigFocusBundle, recommendArrowBundle;

	OnFootballScrollStateListener onFootballScrollStateListener;

	OnFootballPromoListener onFootballPromoListener;

	private MultiTypeAdapter funStarHeaderAdapter;

	private FunStarHeaderItemProvider.OnItemClickListener funStarHeaderItemClickListener;

	private Activity parentActivity;

	private OnListItemClickListener onListItemClickListener;

	NewsListFragment newsListFragment;

	private FunStarListNativeAdProvider.FunStarListNativeAdInterface funStarListNativeAdInterface;

	private View vponObstructionView;

	private boolean ignoreCustomSectionColor = false;

	private View livePlayerFragmentView;

	private FunStarSeparateLineHelper funStarSeparateLineHelper;

	public interface OnItemClickListener {
		void onItemClick(NewsListData data);
	}

	interface OnFootballScrollStateListener {
		void onScrollStateChange(int newState);
	}

	interface OnFootballPromoListener {
		void onReadyToScroll(boolean isReady);
	}

	public interface OnGalleryClickListener {
		void onGalleryClick(NewsListData data);
	}

	public interface OnKeywordTagClickListener {
		void onKeywordTagClick(Keyword kswords);
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	/**
	 * The listener receives the adapter's current list together with the id of the item to remove.
	 */
	public interface RemoveCollectionListener {
		void removeItemClick(List<NewsListData> _data, String id);
	}

	/**
	 * The clicked item comes as a plain Object, so the receiver must use the feature type to know
	 * what it holds.
	 */
	public interface OnListItemClickListener {
		void onItemClick(Object object, FunStarFragment.Type featureType);
	}

	/**
	 * This is static and not final, so a change made through one adapter applies to all of them.
	 */
	private static int COMM_TEXT_PADDING = 35;

	public final static int TYPE_DUMMY = -1;

	public final static int TYPE_NEWS_FOCUS_BIG = 0;
	public final static int TYPE_NEWS_SINGLE_FOCUS = 1;
	public final static int TYPE_NORMAL = 2;
	public final static int TYPE_LOAD_MORE = 3;
	public final static int TYPE_NEWS_EVEN_FOCUS = 4;

	public final static int TYPE_KEYWORD_NEWS_LIST = 100;

	public final static int TYPE_HIGHEST_0A = 78;
	public final static int TYPE_HIGHEST_1A = 79;
	public final static int TYPE_HIGHEST_1B = 80;
	public final static int TYPE_HIGHEST_2A = 81;
	public final static int TYPE_HIGHEST_3A = 82;
	public final static int TYPE_HIGHEST_3B = 83;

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
	public final static int TYPE_ADVERT = 50;

	public final static int TYPE_COMM_HK = 15;
	public final static int TYPE_COMM_HK2 = 16;
	public final static int TYPE_COMM_HK2_SUBCAT = 17;

	public final static int TYPE_NEWS_COLLECTION_COMM = 59;
	public final static int TYPE_NEWS_COLLECTION_NEWS = 56;

	public final static int TYPE_TRAFFIC_CONDITIONS = 57;
	public final static int TYPE_TRAFFIC_FOOTER = 58;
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

	@Deprecated
	public final static int TYPE_ENT_TV = 43;

	public final static int TYPE_FOOTBALL_PROMOTION = 203;

	public final static int TYPE_FUN_STAR_BIG = 111;
	public final static int TYPE_FUN_STAR_LIST = 112;
	public final static int TYPE_FUN_STAR_HEADER = 113;
	public final static int TYPE_FUN_STAR_LIVE = 114;
	public final static int TYPE_FUN_STAR_BIG_NEWS_FOCUS = 115;
	public final static int TYPE_FUN_STAR_LIST_V2 = 116;
	public final static int TYPE_FUN_STAR_LIST_V3 = 117;
	public final static int TYPE_FUN_STAR_LIST_V4 = 118;
	public final static int TYPE_FUN_STAR_ADVERT = 500;
	public final static int TYPE_FUN_STAR_FOCUS_VIDEO = 200;

	public final static int TYPE_FUN_STAR_VIDEO_TAB = 155;
	public final static int TYPE_FULL_SEARCH_ONCC = 200;
	public final static int TYPE_FULL_SEARCH_ODN = 201;

	public final static int TYPE_VIDEO_COMM = 84;

	public final static int TYPE_SPORT_MARQUEE = 120;
	public final static int TYPE_SPORT_LIVE = 121;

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
	public final static int TYPE_ONTV_FOCUS = 21;
	public final static int TYPE_ONTV_NORMAL = 22;
	public final static int TYPE_ONTV_PROGRAM = 23;

	public static final int TYPE_ODN_BIG_FOCUS = 19;
	public static final int TYPE_ODN_NORMAL = 20;

	View imgPromoArrowRightInAdapter;


	private boolean isFunNewsBigFocusFullDotSize = true;

	/**
	 * -1 until a dot position has been recorded.
	 */
	public int funStarBigNewsFocusDotPosition = -1;

	private OnBigFocusUpdateListener bigFocusUpdateListener;

	private BigFocusAdManager bigFocusAdManager;

	private boolean isVisibleToUser = false;

	private RecyclerView.OnScrollListener funStarBigFocusOnScrollListener;

	private int lastCircularScrollPos = 0;

	private boolean isUserRefreshScrollText = false;

	private int lastStateScrollState = 0;

	public boolean isFirstTimeLoadFootballPromo = true;

	FootballPromoTV footballPromoTV;

	private OntvPlayerFragment2 livePlayerFragment;

	private Object lastSnapItem;

	/**
	 * Every constructor starts from an HK theme manager with the second flag false and an empty
	 * revealed set. Only this shape leaves both the fragment manager and the remove-collection
	 * listener unset.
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
		_themeManager = new ThemeManager(ThemeManager.Theme.HK, false);
		this.listener = listener;
		_from = from;
		revealed = new HashSet<>();
	}

	/**
	 * Same as the first constructor, but the fragment manager is stored. Other constructors need
	 * setFragmentManager for that.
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
	 * Same as the first constructor, plus the listener that is told when a collection item is
	 * removed.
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
	 * The same fragment is usually given for both listener arguments. The first one is also kept
	 * as newsListFragment, so it serves as both the item click and the keyword tag handler.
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
		this.ignoreCustomSectionColor = ignoreCustomSectionColor;
	}

	public void setFragmentManager(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	public void setThemeManager(ThemeManager _themeManager) {
		this._themeManager = _themeManager;
	}

	public boolean getIsNight() {
		return _themeManager.get_isNightMode();
	}

	public void setIsNight(boolean isNight) {
		// This only flips the flag on the current theme manager. A manager passed to
		// setThemeManager later replaces it along with its night setting.
		if (isNight)
			_themeManager.set_isNightMode(true);
		else
			_themeManager.set_isNightMode(false);
		// The list is only re-resumed when both the list view and the scroll listener are known.
		// The video item is marked not visible first, so the resume pass starts from a hidden
		// state.
		if (rList != null && onScrollListener != null){
			if (videoCommManager != null) {
				videoCommManager.setIsVisibleOnList(false);
			}
			onResume(rList, onScrollListener);
		}
	}

	public void setData(List<NewsListData> data) {
		// The list is kept by reference, not copied. Changes the caller makes to it afterwards
		// show up on the next bind.
		this._data = data;
		notifyDataSetChanged();
	}

	public void removeADData() {
		// Ad rows are dropped by building a new list instead of removing from the current one. The
		// list the caller handed to setData is therefore left as it was, and the adapter stops
		// sharing it.
		advertList = new ArrayList<>();
		// With no data set yet, only the ad and video state below is reset.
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
		// The ad manager is released and cleared so that a later ad load starts from a fresh
		// controller instead of reusing a released one.
		_advertIsLoaded = false;
		if (_advertManager != null) {
			_advertManager.release();
			_advertManager = null;
		}

		// Clearing this field is what lets loadVideoComm create a new video manager on its next
		// call.
		if (videoCommManager != null) {
			videoCommManager.release();
			videoCommManager = null;
		}
		// A full refresh is needed because rows were removed at arbitrary positions.
		notifyDataSetChanged();
	}

	public void loadVideoComm(String baiduDate, FragmentManager fragmentManager, ViewGroup container) {
		// A manager is built only once. Later calls are ignored until removeADData releases it and
		// sets the field back to null. Without a context nothing is created.
		if (videoCommManager == null && _context != null) {
			try {
				// The incoming date is read as four-digit-year, month, day and rewritten as
				// two-digit-year, month, day before it reaches the video loader. Locale.US keeps
				// the digits and parsing independent of the device locale.
				SimpleDateFormat ondDate = new SimpleDateFormat("yyMMdd", Locale.US);

				SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.US);
				// If the string does not parse, the manager is never constructed and the field
				// stays null. A later call with a valid date can then try again.
				Date date = formatter.parse(baiduDate);
				baiduDate = ondDate.format(date);

				// The manager is created only after the date converts, and it receives this
				// adapter, the given fragment manager and the container.
				videoCommManager = new VideoCommManager(_context, this, fragmentManager, container);
				videoCommManager.loadVideoXml(baiduDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	public interface OnBigFocusUpdateListener {
		void onUpdated();
	}



}
