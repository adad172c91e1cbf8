/*
 * Hosts a swipeable pager of article pages. onCreate copies the launching intent's extras into
 * fields, starts a background live-feed download for the toolbar, themes the action buttons and
 * builds the pager adapter. For the plain content-page type it also resolves top-menu data to
 * start transpage ad loading. The adapter creates one content fragment per page, optionally
 * inserting flip-ad fragments every few pages, and records each created fragment in fragmentMap so
 * page changes and activity pause/resume can pause or resume the matching pages. The activity also
 * acts as the video parent, moving a player's frame into a full-screen layout and back while
 * switching orientation.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment.content;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import oncc.packages.R;
import oncc.packages.common.CAudioPlayer;
import oncc.packages.common.CommonClass;
import oncc.packages.common.PageChangedManager;
import oncc.packages.common.SectionCodeMap;
import oncc.packages.common.ThemeManager;
import oncc.packages.core.App;
import oncc.packages.core.FullScreenToggleListener;
import oncc.packages.custom_behavior.OnccBottomBarsBehavior;
import oncc.packages.custom_view.CusToolbar;
import oncc.packages.custom_view.OnccViewPager;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.custom_view.adController.flip_ad.FlipAdFragment;
import oncc.packages.custom_view.adController.transpage.TranspageController;
import oncc.packages.drawerfragment_bkn.ontvRevamp.gson.liveFeed.LiveFeedData;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.TvConfigHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.player.OntvPlayerFragment2;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.related_news.ContentRelatedPageActivity_revamp;
import oncc.packages.frontpage.BaseActivity;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.instance.TopMenuConfigIns;
import oncc.packages.jsondata.content.ContentPageViaType;
import oncc.packages.jsondata.content.Photo;
import oncc.packages.log.CLog;
import oncc.packages.retrofit_api.API_OntvList;
import oncc.packages.storage.OnccChannel;
import oncc.packages.util.OdnContentViewCountManager;
import oncc.packages.viewholder.Content360ViewProvider;
import oncc.packages.viewholder.ContentThumbViewProvider;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ContentPageActivity extends BaseActivity implements CommonClass, ContentThumbViewProvider.ContentImageClickInterface, Content360ViewProvider.Content360ClickInterface,
        PageChangedManager, CAudioPlayer.KeepScreenOnListener, OntvHelper.VideoParent, FullScreenToggleListener {

    /**
     * Set in onCreate before setViewPager and setCustomSwipeViewPager, both of which skip their
     * work when it is null.
     */
    protected ViewPager _vPager;

    protected String m_sectionCode = null;
    /**
     * Index of the content page to open first, counted among content pages only; with flip ads,
     * setViewPager converts it to a pager position that includes ad slots.
     */
    protected int m_selectedPosition = 0;
    protected String m_subSeciton = null;
    protected String m_sectionID = null;
    protected String _pageId = null;
    private String m_sectionName = null;
    private String m_section = null;

    private String parent_sectionCode = null;
    private String root_sectioNCode = null;
    private boolean _isNight;

    private String _toolsBarTitle = null;

	private String pushActionTitle = null;

    /**
     * Optional identifiers from the launching intent, null when absent and forwarded as-is to
     * every content page.
     */
    private String hotEventName = null;
    private String eventID = null;
    private String commId = null;
    private String top10Uuid = null;
    private String hitCountId = null;
    private String top10ParentId = null;
	private TopMenu.MenuItemData _menuData;

	/**
	 * getArgs overwrites this and falls back to the same default when the menuKey extra is absent.
	 */
	private String _menuKey = "BknHkT";
	private String topMenuType;

	/**
	 * Action button containers painted with the section theme color in setColorBySection; that
	 * loop dereferences each one, so they must exist in the layout.
	 */
	private LinearLayout text_size_container;
	private RelativeLayout collection_container, share_btn;

    /**
     * Number of content pages, not counting flip-ad pages; defaults to 1 when the intent omits it
     * and drives both adapters' getCount.
     */
    private int m_totalPage = 1;

    private boolean isAddOnMenu = false;

    private String hitcountListSection="";

	private TranspageController mTranspageController = null;
    private CusToolbar custoolbar;

    /**
     * Pager position last selected, ad slots included; onPageSelected passes it as the old
     * position to pauseAndResumeViewPagerFragment and then replaces it.
     */
    private int previousPageWithAds = 0;
    /**
     * True when the last page change landed on an equal or higher position; toNextPage uses it to
     * step off a flip-ad page in the same direction.
     */
    private boolean nextIsRight = true;
    private int currentPosition;

    /**
     * Fragments handed out by the adapters, keyed by pager position; a later getItem for the same
     * position replaces the entry. Read by the page-change listeners, onPause and onResume.
     */
    private SparseArray<Fragment> fragmentMap = new SparseArray<>();
    /**
     * Live-feed request; downloadLiveFeed cancels any earlier one before starting a new one, and
     * onDestroy cancels it.
     */
    private Subscription sub;

    /**
     * Filled on an io thread inside the flatMap step and read on the main thread in onCompleted;
     * stays null if the response parses to null.
     */
    private List<LiveFeedData> liveFeedDataList = null;

    private Boolean isFromKeywordArticle = false;
    private String theClubArticlePath = "";
    private String theClubCampaignId = "";
    private ContentPageViaType contentPageViaType;

    /**
     * When non-empty, replaces _pageId for the top-menu lookup in onCreate and is also forwarded
     * to revamped list pages.
     */
    private String pageIdForZone ="";
    private String taboolaNewsPath = "";
    private String urlArticlePath = "";

    /**
     * Filled from the override extras, defaulting to empty, and forwarded unchanged to every
     * content page.
     */
    public String intentOverrideGAScreenName;
    public String intentOverrideUrchinTag;
    public String intentOverrideUrchinContent;

    private String emojiArticlePath = "";
    private String emojiHitCountSection = "";
    /**
     * Navigation context from the launcher, defaulting to empty or false, forwarded only to
     * revamped list pages.
     */
    private String previousSectionType = "";
    private Boolean fromEmojiArticle = false;
    private String funStarPreviousSection = "";
    private String previousMenuTag = "";
    private String sportsPreviousSection = "";

    /**
     * Container the player frame is moved into while full screen; visible only in that state.
     */
    private FrameLayout videoFullscreenLayout;
    private OntvPlayerFragment2 fullscreenPlayerFragment;
    /**
     * Where the player frame lived and how it was laid out before entering full screen, so
     * toggleFullScreen can put it back; cleared after a restore.
     */
    private ViewGroup.LayoutParams playerFrameOriginalLp;
    private ViewGroup playerFrameOriginalParent;
    /**
     * Read by isFullScreen and onBackPressed and flipped only inside toggleFullScreen.
     */
    private boolean isFullScreen;

    /**
     * Order matters here: getArgs must fill the section code, page count and menu fields before
     * setColorBySection and setViewPager use them, and the button views must be found before
     * setColorBySection colors them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_page);

        getArgs();
        _vPager = findViewById(R.id.viewPager);
        text_size_container = findViewById(R.id.textSize_container);
        collection_container = findViewById(R.id.collection_container);
        share_btn = findViewById(R.id.btn_share);
        videoFullscreenLayout = findViewById(R.id.videoFullscreenLayout);

        custoolbar = findViewById(R.id.custoolbar);
        // Runs asynchronously; its result is delivered on the main thread, so it reaches the
        // toolbar only after onCreate returns.
        downloadLiveFeed();

        // A null click listener still marks the layer clickable, so taps on it are consumed
        // instead of reaching the views beneath.
        final View navBarLayer = findViewById(R.id.navBarLayer);
        navBarLayer.setOnClickListener(null);

        setColorBySection();
	    setViewPager();

        // Init page data
	    switch (this.getEnumType()) {
		    case ContentPageActivity: {
			    try {
				    if ((_menuKey != null && _pageId != null) ) {

				    	// A non-empty pageIdForZone replaces the page id for the menu lookup only;
				    	// content fragments still receive _pageId.
				    	String pageId = _pageId;
				    	if (pageIdForZone != null && !pageIdForZone.isEmpty())
						{
							pageId = pageIdForZone;
						}

					    JSONObject jsonMenu = TopMenuConfigIns.getConfig().optJSONObject(_menuKey);
					    TopMenu _topMenuBar = new TopMenu(this);
					    _topMenuBar.setData(jsonMenu, true, true, true);
					    // Page ids must be numeric; a non-numeric id throws NumberFormatException,
					    // which the surrounding catch absorbs, so the page opens without transpage
					    // loading.
					    if(isAddOnMenu){
						    _menuData = _topMenuBar.getMenuItemAddOn(Integer.parseInt(pageId));
					    }else {
						    _menuData = _topMenuBar.getMenuItemData(Integer.parseInt(pageId), topMenuType);
					    }
				    }

				    // Needs both menu data and the app-wide flag from shouldLoadTranspage; the
				    // controller is created once per activity and released in onPause when the
				    // activity is finishing.
				    if (_menuData != null && shouldLoadTranspage()) {
					    if (mTranspageController == null) {
						    mTranspageController = new TranspageController(this, _menuData.frag_adPosKey);
					    }
					    CLog.d("robin", "transpage " + _menuData.frag_transpagezone);
					    mTranspageController.startLoadOpx("list", _menuData.frag_transpagezone, "");

						// Stores the zone on the App singleton; the push case below stores an
						// empty string instead.
						App.getInstance().setLastTPZone(_menuData.frag_transpagezone);

					}
			    } catch(Exception e){

			    }
			    break;
		    }
		    case PushContentActivity: {
			    App.getInstance().setLastTPZone("");
			    break;
		    }
	    }

	    setBack2TopButton();
        setCustomSwipeViewPager();
    }

    /**
     * Fetches the live feed, parses it off the main thread, keeps the non-important channels
     * OntvHelper supports, and hands the list to the toolbar on completion; on error the toolbar
     * gets null instead. The stream carries a single null item, so onNext does nothing and all
     * work happens in flatMap and the terminal callbacks.
     */
    private void downloadLiveFeed() {
        CLog.d("important_live", "requestLiveFeed()");
        // Cancelling first keeps this method's requests to one at a time, so an older response
        // cannot overwrite the list after a newer request starts.
        if (sub != null) {
            sub.unsubscribe();
            sub = null;
        }

        sub = RetrofitManager.getRetrofit(TvConfigHelper.DOMAIN_ONTV_LIVE)
                .create(API_OntvList.class)
                .getLiveFeed()
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<String>>() {

                    @Override
                    public Observable<String> call(String json) {
                        Gson gson = new Gson();
                        // The body is expected to be a JSON array of feed entries; a malformed
                        // body makes fromJson throw, and the exception reaches onError.
                        LiveFeedData[] liveFeedObjArray = gson.fromJson(json, LiveFeedData[].class);
                        if (liveFeedObjArray != null) {
                            liveFeedDataList = new ArrayList<>();
                            for (int i = 0; i < liveFeedObjArray.length; i++) {

                                LiveFeedData liveFeedData = liveFeedObjArray[i];
                                // Only the first camera's stream types are checked, and an empty
                                // camera list throws into onError. Any type other than m3u8 clears
                                // the m3u8-only flag, e.g. types m3u8 then rtmp clear it at rtmp.
                                for(String type:liveFeedData.getCamera().get(0).getStreamType())
                                {
                                    if(!type.equalsIgnoreCase("m3u8"))
                                    {
                                        liveFeedData.setM3u8Only(false);
                                        break;
                                    }
                                }

                                // Entries flagged important are left out, as are channel types
                                // OntvHelper does not report as supported.
                                if (!Boolean.valueOf(liveFeedData.getImportant())) {
                                    if (OntvHelper.isSupportedLiveChannel(liveFeedData.getChannelType())) {
                                        // also check if the channel is supported
                                        liveFeedDataList.add(liveFeedData);
                                    }
                                }
                            }
                        }
                        // The parsed list travels through the field, not the stream, so a single
                        // null is emitted just to reach onCompleted.
                        return Observable.just(null);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {

                    @Override
                    public void onCompleted() {
                        // Looked up again by id rather than via the field, and skipped if the
                        // layout lacks it.
                        CusToolbar custoolbar = findViewById(R.id.custoolbar);
                        if (custoolbar != null) {
                            custoolbar.setLiveTitle(ContentPageActivity.this, liveFeedDataList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) { // 如果error唔為空，set live button 唔見左
                        CusToolbar custoolbar = findViewById(R.id.custoolbar);
                        if (custoolbar != null) {
                            custoolbar.setLiveTitle(ContentPageActivity.this, null);
                        }
                    }

                    @Override
                    public void onNext(String s) {

                    }
                });
    }

    /**
     * Whether transpage ads load is decided app-wide by App, not per page.
     */
    public boolean shouldLoadTranspage() {
	    return App.getInstance().contentPageShouldLoadMissingZone();
    }

    /**
     * Picks a theme and paints the text-size, collection and share buttons with its color, then
     * clears the toolbar's scroll flags. The section name wins over country: racing keeps HK, odn
     * uses ODN, otherwise country cn or tw picks CN or TW, and anything else stays HK.
     */
    public void setColorBySection(){

        // getCtNamePair is expected to return a comma-separated pair whose second part is the
        // section name; a value without a comma would throw ArrayIndexOutOfBoundsException here.
        String codeName = SectionCodeMap.getCtNamePair(m_sectionCode);
        String sectionName = codeName.split(",")[1];

        String ctrName = OnccChannel.getCountry();

        ThemeManager.Theme theme = ThemeManager.Theme.HK;

        if(sectionName.equalsIgnoreCase("racing")){
            theme = ThemeManager.Theme.HK;
        }
        else if(sectionName.equalsIgnoreCase("odn")){
            theme = ThemeManager.Theme.ODN;
        }
        else if(ctrName.equalsIgnoreCase("cn")) {
            theme = ThemeManager.Theme.CN;
        }else if(ctrName.equalsIgnoreCase("tw")) {
            theme = ThemeManager.Theme.TW;
        }

        ThemeManager si = new ThemeManager(theme, false);

        View[] views = {text_size_container, collection_container, share_btn};

        for(View v : views){
            v.setBackgroundColor(si.getThemeColor());
        }

        // _toolbar comes from BaseActivity; scroll flags of 0 keep the toolbar fixed instead of
        // scrolling away with the content.
        AppBarLayout.LayoutParams param = ((AppBarLayout.LayoutParams)_toolbar.getLayoutParams());
        param.setScrollFlags(0);

    }

    /**
     * Copies the intent extras into fields; with no intent or no extras nothing changes, so the
     * fields keep their initial values, e.g. m_totalPage 1 and _menuKey BknHkT.
     */
    protected void getArgs() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bd = intent.getExtras();
            if (bd != null) {
	            m_sectionCode = bd.getString("sectioncode");
                // getInt returns 0 when the extra is absent, so the first page opens by default.
                m_selectedPosition = bd.getInt("selectedPosition");
                m_sectionID = bd.getString("sectionID");
                m_totalPage = bd.getInt("totalPage", 1);
                pushActionTitle = bd.getString("pushActionTitle", null);
                hotEventName = bd.getString("hotEventName", null);
                eventID = bd.getString("eventID", null);
                commId = bd.getString("commId", null);
                top10Uuid = bd.getString("top10Uuid", null);
                hitCountId = bd.getString("hitCountId", null);
                top10ParentId = bd.getString("top10ParentId", null);
                _menuKey = bd.getString("menuKey", "BknHkT");
                _pageId = bd.getString("pageId");
                m_subSeciton = bd.getString("subsection");
                m_sectionName = bd.getString("sectionName");
                _isNight = bd.getBoolean("isNight");
                parent_sectionCode = bd.getString("parentSectionCode");
                _toolsBarTitle = bd.getString("toolsBarTitle");
                root_sectioNCode = bd.getString("rootSectioncode");
                isAddOnMenu = bd.getBoolean("isAddOnMenu", false);
                m_section = bd.getString("section");
                isFromKeywordArticle = bd.getBoolean("isFromKeywordArticle", false);
                // Null when the launcher passed no value; getPagerFragment checks for null before
                // calling it.
                contentPageViaType = (ContentPageViaType) bd.getSerializable("contentPageViaType");
                theClubArticlePath = bd.getString("the-club-article", "");
                theClubCampaignId = bd.getString("the-club-campaign-id", "");
                topMenuType = bd.getString("topMenuType", null);

                pageIdForZone = bd.getString("pageIdForZone", "");
                taboolaNewsPath = bd.getString("taboola-news", "");
                urlArticlePath = bd.getString("url-article-path", "");
                emojiArticlePath = bd.getString("EMOJI_ARTICLE_KEY", "");
                emojiHitCountSection = bd.getString("INTENT_EMOJI_HIT_COUNT_SECTION", "");


                hitcountListSection = bd.getString("hitcountListSection", "");

                previousSectionType = bd.getString("previousSectionType", "");
                fromEmojiArticle = bd.getBoolean("fromEmojiArticle", false);
                funStarPreviousSection = bd.getString("funStarPreviousSection", "");
                sportsPreviousSection = bd.getString("sportsPreviousSection", "");
                previousMenuTag = bd.getString("previousMenuTag", "");

                intentOverrideGAScreenName = bd.getString("INTENT_OVERRIDE_GA_SCREEN_NAME", "");
                intentOverrideUrchinTag = bd.getString("INTENT_OVERRIDE_URCHIN_TAG", "");
                intentOverrideUrchinContent = bd.getString("INTENT_OVERRIDE_URCHIN_CONTENT", "");
            }
        }
    }

    /**
     * Chooses between two adapters. With the hasFlipAd extra and a positive flip-ad spacing N from
     * the ad config, a FlipAdFragment follows every N content pages; otherwise every position is a
     * content page. Both adapters record created fragments in fragmentMap and listen for page
     * changes to pause the old page and resume the new one.
     */
    public void setViewPager() {
        boolean hasFlipAd = getIntent().getBooleanExtra("hasFlipAd", false);
        final int adInBetweenNews = BasicConfigIns.getConfig().getAdConfig().getFlipAdSeparateNews();
        if (hasFlipAd && adInBetweenNews > 0 && _vPager != null) {
            _vPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {

                @Override
                public Fragment getItem(int position) {
                    Fragment frag;
                    // Every (N+1)-th position is an ad slot. Example with N = 3: positions 3, 7
                    // and 11 are ads.
                    if (position % (adInBetweenNews + 1) == adInBetweenNews) {
                        frag = getFlipAdFragment();

                    } else {
                        // Maps a pager position back to a content index by subtracting the ads
                        // before it. Example with N = 3: position 5 gives 5 - 5/4 = 4, and
                        // position 8 gives 8 - 2 = 6.
                        int contentPos = position - (position / (adInBetweenNews + 1));
                        frag = getPagerFragment(contentPos);
                    }
                    fragmentMap.put(position, frag);
                    return frag;
                }

                @Override
                public int getCount() {
                    // One ad after each full group of N pages but none after the last page.
                    // Example with N = 3: 10 pages give 9/3 = 3 ads and 13 positions; 9 pages give
                    // 8/3 = 2 ads and 11 positions; 0 pages give 0 because -1/3 truncates to 0.
                    int flipAdNum = (m_totalPage - 1) / adInBetweenNews;
                    return m_totalPage + flipAdNum;
                }
            });
            _vPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                private int _preState = 0;
                private boolean _fromScroll = false;

                @Override
                public void onPageSelected(int position) {
                    // Records the direction of travel so toNextPage can step off an ad page the
                    // same way the user was moving.
                    nextIsRight = position >= previousPageWithAds;
                    pauseAndResumeViewPagerFragment(position, previousPageWithAds);
                    previousPageWithAds = position;
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    _fromScroll = _preState == ViewPager.SCROLL_STATE_DRAGGING;
                    _preState = state;
                }
            });
            // Converts the content index to a pager position by adding the ads before it, the
            // inverse of the mapping in getItem. Example with N = 3: index 4 gives 4 + 4/3 = 5,
            // and getItem(5) maps back to 4.
            int initPosition = m_selectedPosition + (m_selectedPosition / (adInBetweenNews));
            _vPager.setCurrentItem(initPosition);
            // Seeds the old position that the next onPageSelected pauses.
            previousPageWithAds = initPosition;

        } else if (_vPager != null) {
            _vPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {

                @Override
                public Fragment getItem(int position) {
                    Fragment frag = getPagerFragment(position);
                    fragmentMap.put(position, frag);
                    return frag;
                }

                @Override
                public int getCount() {
                    return m_totalPage;
                }
            });
            _vPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                private int _preState = 0;
                private boolean _fromScroll = false;

                @Override
                public void onPageSelected(int position) {
                    pauseAndResumeViewPagerFragment(position, previousPageWithAds);
                    previousPageWithAds = position;
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    _fromScroll = _preState == ViewPager.SCROLL_STATE_DRAGGING;
                    _preState = state;
                }
            });
            // Content indexes equal pager positions in this branch, so no conversion is needed.
            _vPager.setCurrentItem(m_selectedPosition);
        }
    }

    /**
     * Looks up both pages in fragmentMap; positions never created and fragments that are not
     * BaseContentListFragment, such as ad pages, are skipped. The old page is marked hidden,
     * paused and has its video fragment cleared, and the new page is marked visible and resumed.
     */
    private void pauseAndResumeViewPagerFragment(int newPosition, int oldPosition) {
        Fragment preFragment = fragmentMap.get(oldPosition);
        Fragment currentFragment = fragmentMap.get(newPosition);
        if (preFragment instanceof BaseContentListFragment) {
            BaseContentListFragment preContentFragment = (BaseContentListFragment) preFragment;
            preContentFragment.isVisibleToUser = false;
            preContentFragment.setIsVisibleOnList(false);
            preFragment.onPause();
            preContentFragment.clearVideoFragment();
        }
        if (currentFragment instanceof BaseContentListFragment) {
            BaseContentListFragment contentFragment = (BaseContentListFragment) currentFragment;
            contentFragment.isVisibleToUser = true;
            contentFragment.setIsVisibleOnList(true);
            currentFragment.onResume();
        }
    }

    /**
     * Ad pages receive only the menu key, page id and top menu type.
     */
    protected Fragment getFlipAdFragment() {
        Bundle args = new Bundle();
        args.putString("menuKey", _menuKey);
        args.putString("pageId", _pageId);
        args.putString("topMenuType", topMenuType);
        FlipAdFragment flipAdFragment = new FlipAdFragment();
        flipAdFragment.setArguments(args);
        return flipAdFragment;
    }

    /**
     * Builds the arguments every content page shares, then picks the fragment class: section
     * immediately gets the web-view page, section odn and the racingplay or pocket subsections get
     * the XML list page, and anything else gets the revamped list page with the keyword, emoji,
     * hit-count and previous-section extras. currentpage is 1-based, so position 0 is page 1.
     */
    protected Fragment getPagerFragment(int position) {

        Bundle args = new Bundle();
        args.putString("sectioncode", m_sectionCode);
        args.putString("sectionID", m_sectionID);
        args.putString("subsection", m_subSeciton);
        args.putString("sectionName", m_sectionName);
        args.putInt("currentpage", position + 1);
        args.putString("menuKey", _menuKey);
        args.putString("pageId", _pageId);
        args.putBoolean("isNight", _isNight);
        args.putString("parentSectionCode", parent_sectionCode);
        args.putString("toolsBarTitle", _toolsBarTitle);
        args.putString("rootSectioncode", root_sectioNCode);
        args.putBoolean("isAddOnMenu", isAddOnMenu);
        args.putString("section", m_section);
        args.putString("pushActionTitle", pushActionTitle);
        args.putString("hotEventName", hotEventName);
        args.putString("eventID", eventID);
        args.putString("commId", commId);
        args.putString("top10Uuid", top10Uuid);
        args.putString("hitCountId", hitCountId);
        args.putString("top10ParentId", top10ParentId);
        args.putString("topMenuType", topMenuType);

        args.putString("INTENT_OVERRIDE_GA_SCREEN_NAME", intentOverrideGAScreenName);
        args.putString("INTENT_OVERRIDE_URCHIN_TAG", intentOverrideUrchinTag);
        args.putString("INTENT_OVERRIDE_URCHIN_CONTENT", intentOverrideUrchinContent);

        args.putSerializable("contentPageViaType", contentPageViaType);


        // With currentPosition at zero, selectedPosition becomes the page's own index, e.g.
        // position 3 gets 3.
        if (currentPosition == 0) {
            args.putInt("selectedPosition", currentPosition + position);
        }

        if (currentPosition > 0) {
            currentPosition = position;
            args.putInt("selectedPosition", currentPosition);
        }

        Fragment fragment;
        if (m_sectionCode != null && m_sectionCode.equalsIgnoreCase("immediately")) {
            fragment = new ContentWebViewFragment();
        } else if (m_sectionCode != null && m_sectionCode.equalsIgnoreCase("odn")) {
            fragment = new ContentXmlListRevampFragment();
            args.putString("the-club-article", theClubArticlePath);
            args.putString("the-club-campaign-id", theClubCampaignId);
        } else if (m_subSeciton != null && m_subSeciton.matches("racingplay|pocket")) {
            fragment = new ContentXmlListRevampFragment();
            args.putString("the-club-article", theClubArticlePath);
            args.putString("the-club-campaign-id", theClubCampaignId);
        } else {
            fragment = new ContentListFragment_revamp();
            args.putBoolean("isFromKeywordArticle", isFromKeywordArticle);
            args.putString("the-club-article", theClubArticlePath);
            args.putString("the-club-campaign-id", theClubCampaignId);
            args.putString("pageIdForZone", pageIdForZone);
            // Keywords are read straight from the intent rather than a field, and forwarded only
            // for keyword-article launches.
            if (isFromKeywordArticle) {
                args.putString("keywords", getIntent().getStringExtra("keywords"));
            }

            args.putString("taboola-news", taboolaNewsPath);
            args.putString("url-article-path", urlArticlePath);

            args.putString("hitcountListSection", hitcountListSection);
            args.putString("EMOJI_ARTICLE_KEY", emojiArticlePath);
            args.putString("INTENT_EMOJI_HIT_COUNT_SECTION", emojiHitCountSection);

            args.putString("previousSectionType", previousSectionType);
            args.putBoolean("fromEmojiArticle", fromEmojiArticle);
            args.putString("funStarPreviousSection", funStarPreviousSection);
            args.putString("sportsPreviousSection", sportsPreviousSection);
            args.putString("previousMenuTag", previousMenuTag);
        }

        // Related, keyword and full-search launches give every page the original intent position,
        // replacing the per-page value set above.
        if (this instanceof ContentRelatedPageActivity_revamp || this instanceof ContentKeywordPageActivity) {
            args.putInt("selectedPosition", m_selectedPosition);
        } else if (contentPageViaType != null && contentPageViaType.isViaFullSearch()) {
            args.putInt("selectedPosition", m_selectedPosition);
        }

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Detaches from the shared audio player and pauses it, releases the transpage controller only
     * when the activity is finishing, then marks every tracked content page hidden and pauses it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        CAudioPlayer.getIns(this).unRegisterKeepScreenOnListener(this);
        CAudioPlayer.getIns(this).pause();

	    if (isFinishing()) {
		    if (mTranspageController != null) {
			    mTranspageController.release();
		    }
	    }
        // Walks by index and keyAt because the SparseArray keys are sparse pager positions, not 0
        // to size - 1.
        for (int i = 0; i < fragmentMap.size(); i++) {
            Fragment fragment = fragmentMap.get(fragmentMap.keyAt(i));
            if (fragment instanceof BaseContentListFragment) {
                BaseContentListFragment contentFragment = (BaseContentListFragment) fragment;
                contentFragment.isVisibleToUser = false;
                fragment.onPause();
            }
        }
    }

    /**
     * Re-registers for keep-screen-on callbacks and resumes only tracked content pages whose
     * isMidFrag flag is set; the others stay paused from onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        CAudioPlayer.getIns(this).registerKeepScreenOnListener(this);
        for (int i = 0; i < fragmentMap.size(); i++) {
            Fragment fragment = fragmentMap.get(fragmentMap.keyAt(i));
            if (fragment instanceof BaseContentListFragment) {
                BaseContentListFragment contentFragment = (BaseContentListFragment) fragment;
                if (contentFragment.isMidFrag) {
                    contentFragment.isVisibleToUser = true;
                    fragment.onResume();
                }
            }
        }
    }

    /**
     * Opens the zoom gallery with the photo array serialized to JSON; a null array does nothing.
     * The caller's section code is used when given, falling back to this activity's.
     */
    @Override
    public void imageClick(String photoDomain, Photo[] photo, int position, String sectionCode) {

        if (photo != null) {
            Intent showImgInt = new Intent(this, ZoomImageGalleryActivity.class);
            String photoStr = new Gson().toJson(photo);
            showImgInt.putExtra("photo", photoStr);
            showImgInt.putExtra("photoIndex", position);
            if (sectionCode != null) {
                showImgInt.putExtra("sectioncode", sectionCode);
            } else {
                showImgInt.putExtra("sectioncode", m_sectionCode);
            }
            showImgInt.putExtra("photoDomain", photoDomain);
            startActivity(showImgInt);
        }
    }

    /**
     * Hands the link to whatever app can view it; a missing handler or a null link throws, the
     * catch absorbs it and the click does nothing.
     */
    @Override
    public void Content360Click(String photo) {
        try {
            Intent imageIntent = new Intent(android.content.Intent.ACTION_VIEW);
            imageIntent.setData(Uri.parse(photo));
            startActivity(imageIntent);
        } catch (Exception e) {
        }
    }

    /**
     * onCreate switches on this value, so overriding it changes which setup branch runs.
     */
    @Override
    public MyEnum getEnumType() {
        return MyEnum.ContentPageActivity;
    }

    /**
     * Reuses the launching intent as the result with content_deleted added, and closes the page;
     * the caller receives it with RESULT_OK.
     */
    public void contentIsDeleted() {
        Intent resultIntent = getIntent();
        resultIntent.putExtra("content_deleted", true);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void requestNextVideo(boolean isFullScreenMode) {
    }

    /**
     * Acts only when the current page is a flip ad, stepping one position further in the last
     * direction of travel without animation, and does nothing at either end. Example: moving right
     * onto ad position 3 of 13 jumps to 4. instantiateItem returns the adapter's existing fragment
     * for that position or creates it through getItem.
     */
    @Override
    public void toNextPage() {
        if (_vPager != null) {
            final int nextPage = _vPager.getCurrentItem();

            if (_vPager.getAdapter() != null) {
                int size = _vPager.getAdapter().getCount();
                Fragment fragment = (Fragment) _vPager.getAdapter().instantiateItem(_vPager, nextPage);
                if (fragment instanceof FlipAdFragment) {
                    if (nextIsRight) {
                        if (nextPage + 1 < size) {
                            _vPager.setCurrentItem(nextPage + 1, false);
                        }
                    } else {
                        if (nextPage - 1 >= 0) {
                            _vPager.setCurrentItem(nextPage - 1, false);
                        }
                    }
                }

            }
        }
    }

    @Override
    public void notifyChannelUpdate(String channel) {

    }

    @Override
    public void notifyItvcCompleteToPlayer() {

    }

    @Override
    public void notifyVideoPlaying() {

    }

    /**
     * Applies the audio player's keep-screen-on request to the content view; skipped when that
     * view is missing.
     */
    @Override
    public void setKeepScreenOn(boolean keep) {
        View visibleView = this.findViewById(R.id.content);
        if (visibleView != null) {
            visibleView.setKeepScreenOn(keep);
        }
    }

    @Override
    public boolean isFullScreen() {
        return isFullScreen;
    }

    /**
     * Moves the player frame between its page and videoFullscreenLayout depending on isFullScreen.
     * Entering saves the frame's parent and layout params, switches to user landscape and fills
     * the full-screen layout; leaving finds the frame by the fragment's id or the playerFrame tag,
     * returns to portrait and reattaches it to the saved parent. Synchronizes on the App instance,
     * shared with any other code that locks on it.
     */
    @Override
    public void toggleFullScreen(int direction, View playerView, Fragment fragment) {
        synchronized (App.getInstance()) {
            // Remembered so onBackPressed can ask the player itself to leave full screen.
            if (fragment instanceof OntvPlayerFragment2) {
                fullscreenPlayerFragment = (OntvPlayerFragment2) fragment;
            }
            if (isFullScreen) {
                // find the playerFrame in videoFullscreenLayout
                FrameLayout playerFrame;
                if (fragment != null) {
                    // if we got the actual fragment, lookup with id
                    playerFrame = (FrameLayout) videoFullscreenLayout.findViewById(fragment.getId());
                } else {
                    // if not (ex: go to full screen from activity)
                    // lookup from tag (if any)
                    playerFrame = (FrameLayout) videoFullscreenLayout.findViewWithTag("playerFrame");
                }

                // return orientation to the original
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                // go out from full screen
                isFullScreen = false;

                // Restores only when both the frame and its saved parent are known; the saved
                // references are then cleared so a later entry starts fresh.
                if (playerFrame != null && playerFrameOriginalParent != null) {

                    try {
                        // remove the playerFrame in videoFullscreenLayout
                        videoFullscreenLayout.removeAllViews();

                        // The frame must leave videoFullscreenLayout first; adding a view that
                        // still has a parent throws IllegalStateException, which is caught here.
                        playerFrameOriginalParent.addView(playerFrame);

                        videoFullscreenLayout.setVisibility(View.GONE);

                        playerFrame.setLayoutParams(playerFrameOriginalLp);
                    } catch (IllegalStateException e) {
                    }

                    playerFrameOriginalParent = null;
                    playerFrameOriginalLp = null;
                }
            } else {
                ViewGroup playerFrame = null;
                // The player view's parent is the frame that moves, not the player view itself.
                if (playerView != null && playerView.getParent() instanceof ViewGroup) {
                    playerFrame = (ViewGroup) playerView.getParent();
                }
                if (playerFrame != null) {

                    playerFrameOriginalParent = (ViewGroup) playerFrame.getParent();
                    playerFrameOriginalLp = playerFrame.getLayoutParams();
                    // rotate the activity to landscape, the mode will be the system setting one
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);

                    // go into full screen
                    isFullScreen = true;

                    try{
                        // Clears every child of the original parent, not just the frame, which
                        // detaches the frame before it joins the full-screen layout.
                        playerFrameOriginalParent.removeAllViews();
                        videoFullscreenLayout.addView(playerFrame);
                        videoFullscreenLayout.setVisibility(View.VISIBLE);
                        // MATCH_PARENT params make the frame fill the full-screen layout; the
                        // saved params are put back when leaving.
                        playerFrame.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                    catch(IllegalStateException e){}

                }
            }
        }
    }

    @Override
    public void backClick()
    {
        super.backClick();
    }

    /**
     * Back leaves full screen before closing the page, preferring the player fragment's own toggle
     * and otherwise calling toggleFullScreen with no fragment, which finds the frame by tag.
     */
    @Override
    public void onBackPressed() {

        if (isFullScreen) {
            if (fullscreenPlayerFragment != null) {
                fullscreenPlayerFragment.toggleFullScreen();
            } else {
                toggleFullScreen(0, null, null);
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Measured height of the app bar, or 0 when the layout has none; it is also 0 before the first
     * layout pass.
     */
    public int getAppBarHeight()
    {
        if(this.findViewById(R.id.appbar) != null)
            return this.findViewById(R.id.appbar).getHeight();
        else
            return 0;
    }

    /**
     * Reads the hidden state from the bar's OnccBottomBarsBehavior; a missing view, other layout
     * params or another behavior all count as shown.
     */
    @Override
    public boolean isBottomBarHidden()
    {
        View view = this.findViewById(R.id.bottomBars);
        if(view == null) {
            return false;
        }else {

            if( view.getLayoutParams() != null &&  view.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {

                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)view.getLayoutParams();
                if( params.getBehavior() != null && params.getBehavior() instanceof OnccBottomBarsBehavior ) {
                    return ((OnccBottomBarsBehavior)params.getBehavior()).isHidden();
                }
            }
            return false;
        }
    }

    /**
     * When the bar's behavior reports it hidden, subtracts the nav-bar layer height from the view
     * height. Example: a 150px bar with a 50px layer reports 100 when hidden and 150 when shown;
     * no bar reports 0.
     */
    public float getBottomBarHeight()
    {
        View view = this.findViewById(R.id.bottomBars);

        if( view == null ) {
            return 0f;
        }

        boolean hiddenState = isBottomBarHidden();


        float height = view.getHeight();

        if( hiddenState ) {

            float navBarLayerHeight = getResources().getDimension(R.dimen.nav_bar_layer_height);
            height -= navBarLayerHeight;
        }

        return height;
    }

    /**
     * GONE rather than INVISIBLE, so a hidden bar also gives up its layout space.
     */
    public void showBottomBar(boolean isShown) {
       View view = this.findViewById(R.id.bottomBars);

        if( view != null ) {
            view.setVisibility(isShown ? View.VISIBLE : View.GONE );
        }
    }

    /**
     * Turns on custom swipe only for an OnccViewPager when the view-pager config exists and is
     * enabled; an exception while reading the config leaves default swiping.
     */
    protected void setCustomSwipeViewPager() {
        try {
            if (_vPager != null && _vPager instanceof OnccViewPager && BasicConfigIns.getConfig() != null
                    && BasicConfigIns.getConfig().getViewPagerConfig() != null
                    && BasicConfigIns.getConfig().getViewPagerConfig().isEnable()) {

                ((OnccViewPager) _vPager).setCustomSwipe(true);
            }
        } catch (Exception exception) {

        }
    }

    /**
     * Cancels the live-feed request before the base teardown so its callbacks no longer run for
     * this activity; odn pages also clear the shared view-count map.
     */
    @Override
    protected void onDestroy() {
        if (sub != null) {
            sub.unsubscribe();
            sub = null;
        }
        super.onDestroy();
        if (m_sectionCode != null && m_sectionCode.equalsIgnoreCase("odn")) {
            OdnContentViewCountManager.getInstance().clearViewCountMap();
        }
    }

    /**
     * Starts false and changes only through the setter below.
     */
    private boolean isOverrideBottomBannerZoneId = false;

    public boolean isOverrideBottomBannerZoneId() {
        return isOverrideBottomBannerZoneId;
    }

    public void setOverrideBottomBannerZoneId(boolean isOverrideBottomBannerZoneId) {
        this.isOverrideBottomBannerZoneId = isOverrideBottomBannerZoneId;
    }
}
