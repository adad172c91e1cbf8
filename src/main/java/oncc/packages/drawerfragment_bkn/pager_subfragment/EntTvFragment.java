/*
 * Shows one pager page of TV videos: a list loaded from an XML feed, an embedded player above it,
 * and a related-videos panel that slides in over the list. A main load runs from onRefresh or
 * onLoadMore through loadOntvList and loadVideoMap to onDataComplete. That last step fills the
 * adapter, stores the rows in the DAO under the menu page id, and starts the player on a first
 * load. setVideoPlayer always rebuilds the player's queue from those stored rows, so they must be
 * stored before it runs. The related panel runs startLoadingRelatedVideo, loadRelatedServerTime,
 * loadRelatedList (page by page, year by year), loadVideoMap_related and onDataComplete_related,
 * storing rows under the focused video's related keyword. Both chains share one _subscription
 * slot, where each new request cancels the stored one, and one _subscriptionLock flag that keeps a
 * second load from starting until a completion or close releases it.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import oncc.packages.NewsListDataDao;
import oncc.packages.R;
import oncc.packages.common.JsonForceListManager;
import oncc.packages.common.LongWaitManager;
import oncc.packages.common.ThemeManager;
import oncc.packages.core.App;
import oncc.packages.core.DaoHelper;
import oncc.packages.core.DimSet;
import oncc.packages.core.NicamStatus;
import oncc.packages.custom_view.CusToolbar;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.custom_view.adController.banner.BannerController;
import oncc.packages.custom_view.adController.transpage.TranspageController;
import oncc.packages.custom_view.cus_video.CurrentVideoIns;
import oncc.packages.custom_view.cus_video.CusVideoController;
import oncc.packages.custom_view.cus_video.CusVideoPlayer;
import oncc.packages.custom_view.cus_video.VideoItem;
import oncc.packages.custom_view.cus_video.VideoListManager;
import oncc.packages.custom_view.cus_video.custom_nicam.NicamControllerListener;
import oncc.packages.drawerfragment_bkn.AddOnLifeCyclePagerSubFragment;
import oncc.packages.frontpage.BehaviorResetListener;
import oncc.packages.frontpage.FragmentActionListener;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.http_request.CusSubscriber;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.http_request.RxSubHandler;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.content.DimData;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.jsondata.nicam.NicamData;
import oncc.packages.jsondata.videolist.TvVideo;
import oncc.packages.jsondata.videolist.VideoXmlResult;
import oncc.packages.log.CLog;
import oncc.packages.retrofit_api.API_NewsList_DateFolder;
import oncc.packages.retrofit_api.API_OntvList;
import oncc.packages.storage.OnccChannel;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as its own refresh, load-more, domain, full-screen, video-focus and video-start listener,
 * so the adapters, the swipe layout, the player and the VideoListManager all call back into this
 * instance.
 */
@Deprecated
public class EntTvFragment extends AddOnLifeCyclePagerSubFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        DomainListener,
        NewsListAdapter.OnLoadMoreListener,
        CusVideoPlayer.FullScreenCallback,
        VideoListManager.OnFocusListener,
        VideoListManager.OnVideoStartListener
{
    private SwipeRefreshLayout _swLayout;
    private RecyclerView _rList;
    private NewsListAdapter _newsListAdapter;

    /**
     * Rows of the main list in display order. A first-page load replaces it with a new list,
     * load-more appends to it, and rows whose article id is already present are skipped.
     */
    private List<NewsListData> _newsListData;
    private TopMenu.MenuItemData _menuItem;
    /**
     * The request this fragment treats as current. The list, server-time and related loaders
     * unsubscribe whatever is stored here before starting their own. The retry handlers compare
     * against it to tell whether a newer request has replaced theirs.
     */
    private Subscription _subscription;
    /**
     * Set while a main or related load is running, and onRefresh, onLoadMore and
     * startLoadingRelatedVideo do nothing while it is set. It is cleared by onDataComplete,
     * onDataComplete_related, closeRelatedVideo, the long-wait action and onDestroyView.
     */
    private boolean _subscriptionLock;
    private GridLayoutManager gm;
    /**
     * Position handed to createOntvVideoListData for the next main row; it advances only when a
     * row is actually added and is reset to 0 by a first-page load.
     */
    private int _currentPosition=0;
    /**
     * Same counter for the related list, reset to 0 when a related search starts after the server
     * time arrives.
     */
    private int _relatedcurrentPosition=0;

    private CusVideoPlayer           _videoPlayer;
    private View                     _playerContainer;
    private VideoListManager         _videoListManager;

    /**
     * False until the first onDataComplete after a first-page load, which then points the player
     * at row 0; later load-more completions leave the player's queue alone.
     */
    private boolean                  _playerIsLoaded;

    /**
     * Next-page path taken from the feed; an empty value means there is no further page, so
     * onDataComplete removes the load-more row.
     */
    private String mLoadMorePath="";
    /**
     * True while the player container is slid up; it is set before each slide animation starts, so
     * repeated swipes during an animation are ignored.
     */
    private boolean _playerIsHidden = false;
    /**
     * True between toFullScreen and toNormalScreen, during which both slide methods return at
     * once.
     */
    private boolean _playerAnimLock = false;

    /**
     * Index of the focused video within the main page's stored rows. loadRelatedServerTime uses it
     * to pick the parent row whose keyword drives the related search. Focus inside a related queue
     * does not change it.
     */
    private int _currentFocusPosition = 0;
    /**
     * True from the moment the related panel starts opening until closeRelatedVideo runs.
     */
    private boolean _relatedVideoClicked=false;

    private LinearLayout _relatedVideoContainer;
    private RecyclerView _rList_related;
    private NewsListAdapter _newsListAdapter_related;
    private List<NewsListData> _newsListData_related;
    private GridLayoutManager gm_related;
    private SwipeRefreshLayout _swLayout_related;
    /**
     * Last video focused on the main page, republished to CurrentVideoIns when this page becomes
     * the visible one.
     */
    private VideoItem _currentVideoItem=null;
    private CusVideoController _cusController;
    /**
     * Its timer runs while a main load is pending; item clicks in both lists are ignored while
     * clickIsLock() returns true.
     */
    private LongWaitManager _lManager=null;
    private View langContainer;
    private ImageView first_language,second_language;
    private TranspageController mTranspageController;
    protected BannerController mBannerController;
    private String topMenuType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ent_tv, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final int pagerPosition = getArguments().getInt("pagerPosition");
        // topMenuType is stored by the assignment inside the call, defaulting to an empty string
        // when the argument is absent.
        _menuItem = ((TopMenu) getActivity().findViewById(R.id.topMenu)).getMenuItemData(pagerPosition, topMenuType = getArguments().getString("topMenuType", ""));
        // load list
        _swLayout = view.findViewById(R.id.swLayout);
        _swLayout.setOnRefreshListener(this);
        _swLayout.setRefreshing(false);
        _rList = view.findViewById(R.id.rList);
        _newsListData = new ArrayList<>();
        // Main list click: ignored while the list is refreshing or while the long-wait manager
        // locks clicks. Otherwise it plays the clicked row with auto-start, using the position
        // onDataComplete gave it as the index into the page's stored rows.
        _newsListAdapter = new NewsListAdapter(getActivity(), this, this,_menuItem.frag_adPosKey, new NewsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(NewsListData item) {
                if (!_swLayout.isRefreshing()) {

                    if(_lManager!=null){
                        if(_lManager.clickIsLock()){
                            return;
                        }
                    }
                    setVideoPlayer(item.getPosition(), true, true,_menuItem.page_id);
                    setVideoPlayer(item.getPosition(), true, true,_menuItem.page_id);
                }
            }
        });
        _rList.setAdapter(_newsListAdapter);
        setTheme(_newsListAdapter);
        gm = new GridLayoutManager(getActivity(), 1);
        _rList.setLayoutManager(gm);

        // related video list
        _relatedVideoContainer = view.findViewById(R.id.relatedVideoContainer);
        _swLayout_related = view.findViewById(R.id.swLayout_related);
        _rList_related = view.findViewById(R.id.rList_related);
        _newsListData_related = new ArrayList<>();
        // Created without a click listener; onDataComplete_related installs one bound to the
        // related keyword once a related list has loaded.
        _newsListAdapter_related = new NewsListAdapter(getActivity(), this, this,_menuItem.frag_adPosKey, null);
        _rList_related.setAdapter(_newsListAdapter_related);
        ((TextView)view.findViewById(R.id.relatedVideoTextView)).setText(App.getInstance().translate("相關新聞"));
        view.findViewById(R.id.relatedVideoLabel).setBackgroundColor(getThemeManager().getThemeColor());
        view.findViewById(R.id.relatedVideoLabel).setOnClickListener(null);
        view.findViewById(R.id.relatedCloseBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeRelatedVideo();
            }
        });
        setTheme(_newsListAdapter_related);
        // The panel starts pushed down by a full screen height, so it stays off screen until
        // startLoadingRelatedVideo animates this margin to 0.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)_relatedVideoContainer.getLayoutParams();
        params.topMargin = App.getInstance().getScreenHeight();
        gm_related = new GridLayoutManager(getActivity(), 1);
        _rList_related.setLayoutManager(gm_related);
        // Pull-to-refresh is disabled here; the related spinner is only switched on and off from
        // code.
        _swLayout_related.setEnabled(false);

        // Action handed to LongWaitManager, whose timer startLoadingFirstPage and onLoadMore start
        // and onDataComplete stops. It drops the current request, releases the load lock and stops
        // the spinner, so a later refresh is not blocked by a request that never answers.
        _lManager = new LongWaitManager(view.findViewById(R.id.progMsgImg), new Runnable() {
            @Override
            public void run() {
                if (_subscription != null)
                {
                    _subscription.unsubscribe();
                    _subscription = null;
                }
                _subscriptionLock = false;
                _swLayout.setRefreshing(false);
            }
        });

        // The request is only sent here. Its result arrives later through the main-thread
        // scheduler, after the player fields below are assigned, which setVideoPlayer in
        // onDataComplete depends on. playerSlideDown and closeRelatedVideo return early at this
        // point because nothing is hidden or open yet.
        onRefresh();

        // Show Video
        _playerContainer = view.findViewById(R.id.playerContainer);
        _videoPlayer = view.findViewById(R.id.videoPlayer);
        _videoListManager = new VideoListManager(_videoPlayer);
        // 16:9 player at screen width: a width of 1080 px gives 1080 / 16 * 9 = 607.5, cast to 607
        // px.
        _videoPlayer.setSize(App.getInstance().getScreenWidth(), (int) ((double) App.getInstance().getScreenWidth() / 16 * 9));
        _videoPlayer.setCusVideoControl(_cusController=new CusVideoController(getActivity()));
        _cusController.setThemeManager(getThemeManager());
        _videoPlayer.setAllowShareVisible(false);
        _videoPlayer.set_allowNicamVisible(false);

        _videoListManager.setOnFocusListener(this);
        _videoListManager.setOnVideoStartListener(this);

        // Once a video has really started, later selections start on their own and the queue
        // advances. The initial setVideoPlayer(0, false, ...) from onDataComplete leaves
        // auto-start off until then.
        _videoPlayer.setOnStartedCallback(new CusVideoPlayer.CusCallback() {
            @Override
            public void call() {
                if (_videoListManager!=null) {
                    _videoListManager.setAutoStart(true);
                    _videoListManager.setAutoNext(true);
                }
            }
        });
        _videoPlayer.setFullScreenCallback(this);

        // Vertical swipe on the player area. The first ACTION_DOWN records the raw Y, and lock
        // keeps further DOWN events from moving that start point until UP. On UP, a drag of more
        // than 100 px upward slides the player up and more than 100 px downward slides it down.
        // For example, DOWN at 800 and UP at 650 gives -150 and slides up, while UP at 760 gives
        // -40 and does nothing. Returning true consumes every event, so the views' own
        // onTouchEvent does not run for them.
        View.OnTouchListener o = new View.OnTouchListener() {
            private boolean lock = false;
            private float pY = 0;
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (!lock) {
                            pY = motionEvent.getRawY();
                        }
                        lock = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (motionEvent.getRawY() - pY < -100) {
                            playerSlideUp();
                        }
                        else if (motionEvent.getRawY() - pY > 100) {
                            playerSlideDown();
                        }
                        lock = false;
                        break;
                }
                return true;
            }
        };
        _playerContainer.setOnTouchListener(o);
        _videoPlayer.setOnTouchListener(o);
        // Language switches made from the player's own controls are reflected in the two language
        // icons and the stored NicamStatus.
        _videoPlayer.setNicamControllerListener(new NicamControllerListener() {
            @Override
            public void HKControllerClick() {
                updateNicamIcon(true);
            }

            @Override
            public void CNControllerClick() {
                updateNicamIcon(false);
            }
        });
        enableBack2TopView=_rList;
    }

    /**
     * Cancels the pending request and releases the lock, so a view created later can load again.
     * It then drops ad data, detaches both lists and nulls the recycler fields, which onRefresh
     * and startLoadingRelatedVideo check before scrolling. Finally it stops the long-wait timer,
     * returns the player to normal screen and releases both ad controllers.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (_subscription != null)
        {
            _subscription.unsubscribe();
            _subscription = null;
        }
        _subscriptionLock = false;

        if (_newsListAdapter!=null) _newsListAdapter.removeADData();

        // clean list
        _rList.setAdapter(null);
        _rList.removeAllViews();
        _rList = null;
        _swLayout.setRefreshing(false);

        _rList_related.setAdapter(null);
        _rList_related.removeAllViews();
        _rList_related = null;

        if (_lManager != null) _lManager.stopTimer();

        _swLayout_related.setRefreshing(false);

        _videoPlayer.toNormalScreen();
        if (mTranspageController!=null) mTranspageController.release();
        if (mBannerController!=null) mBannerController.release();
    }

    /**
     * On becoming visible with a view, refreshCallBack logs the page and loads ads. The current
     * video is republished to CurrentVideoIns as not playing, and both lists are redrawn so read
     * marks show. On becoming hidden, the list is reloaded from the first page and the player is
     * told it is no longer on the current page.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible) {
            if (getActivity()!=null && getView()!=null) {
                refreshCallBack();
                CurrentVideoIns.getInstance().setPlaying(false);
                if (_currentVideoItem!=null)
                    CurrentVideoIns.getInstance().setVideoItem(_currentVideoItem);

                if (_newsListAdapter!=null) _newsListAdapter.notifyDataSetChanged();
                if (_newsListAdapter_related!=null) _newsListAdapter_related.notifyDataSetChanged();

                if (_videoPlayer!=null) _videoPlayer.setIsMidFrag(true);
            }
        }
        else {
            if (getView()!=null) {
                // A hidden page restarts its list, which also closes the related panel and, once
                // the load completes, resets the player's queue to row 0 because _playerIsLoaded
                // is cleared.
                onRefresh();
                if (_videoPlayer!=null) _videoPlayer.setIsMidFrag(false);
            }
        }
    }

    @Override
    public void onRefresh() {
        if (_subscriptionLock) return;
        _subscriptionLock = true;
        App.getInstance().hideKeyboard(getActivity());
        if (_rList!=null) _rList.scrollToPosition(0);
        refreshCallBack();
        startLoadingFirstPage();
    }

    /**
     * Resets all main-list state and requests the channel feed, named frag_channel followed by
     * .xml.
     */
    public void startLoadingFirstPage() {
        _swLayout.setRefreshing(true);
        _lManager.startTimer();

        // Deleting this page's stored rows first leaves the DAO holding only the new load's rows,
        // which setVideoPlayer and onFocus index by position.
        DaoHelper.getDaoSession().getNewsListDataDao().deleteInTx(
                DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder().
                        where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id)).list());

        // Positions restart at 0, and the next completion restarts the player at row 0 because
        // _playerIsLoaded is cleared.
        _newsListData = new ArrayList<>();
        _playerIsLoaded = false;
        _currentFocusPosition = 0;
        _currentPosition = 0;
        _relatedcurrentPosition = 0;
        closeRelatedVideo();
        // closeRelatedVideo also clears the load flag, so it is taken again for this load.
        _subscriptionLock = true;
        // A first-page load always brings the player back into view if it was slid up.
        playerSlideDown();

        if (_newsListAdapter!=null) {
            _newsListAdapter.removeADData();
        }

        loadOntvList(_menuItem.frag_channel+ ".xml");
    }

    /**
     * Fetches one feed page by path (the channel file or a next-page path) with the app time stamp
     * as a parameter. The call runs on the io scheduler, the result is observed on the main
     * thread, and the parsed result goes to loadVideoMap.
     */
    private void loadOntvList(final String pagePath) {
        if (_subscription != null)
        {
            _subscription.unsubscribe();
            _subscription = null;
        }

        final Observable<String> request = RetrofitManager.getRetrofit(getListDomain()).
                create(API_OntvList.class).getOntvList(pagePath, App.getInstance().getTimeStamp()).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread());
        _subscription = new RxSubHandler().subscribe(request, new CusSubscriber<String>() {
            @Override
            public void tryOnError(Throwable e) {
                // A failed list request is retried every second for as long as the view exists
                // and this request is still the pending one.
                final Subscription current = _subscription;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Stops retrying once the view is gone or another request has replaced
                        // this one in _subscription, for example after a refresh or after
                        // loadVideoMap clears the slot.
                        if (getView()==null || current == null || _subscription != current) return;
                        loadOntvList(pagePath);
                    }
                }, 1000);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(String resultString) {
                // The XML reply is converted to JSON, and the three paths (video entries, their
                // urls and keyword lists) are handed to formatObject before Gson maps the object
                // into VideoXmlResult. A JSONException from formatObject is printed and the object
                // is used as it stands.
                JSONObject jsonObject = AppUtils.getNoEmptyStringJSONObject(new XmlToJson.Builder(resultString).build().toJson());

                JsonForceListManager jfl = new JsonForceListManager();
                jfl.forceList("/videolist/list/video");
                jfl.forceList("/videolist/list/video/url");
                jfl.forceList("/videolist/list/video/keywordList/keyword");
                try {
                    jfl.formatObject(jsonObject);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                String jsonString = jsonObject.toString();

                VideoXmlResult xmlResult = new Gson().fromJson(jsonString, VideoXmlResult.class);
                loadVideoMap(xmlResult);
            }
        });
    }

    /**
     * Last step of every main load, whether the Nicam map arrived or not. It refreshes read marks,
     * numbers the rows, updates the adapter and load-more row, stores the rows, releases the lock
     * and, on a first load, points the player at row 0.
     */
    public void onDataComplete() {
        if (getActivity() == null) return;
        // Read state is taken from DimSet by article id, so videos focused earlier stay marked
        // after a reload.
        for (NewsListData item : _newsListData) {
            item.setRead(DimSet.isDim(item.getArticleId()));
        }
        // Load-more rows are skipped when numbering, so rows [video, more, video] get positions 0
        // and 1 and the load-more row keeps the position it was created with.
        int pos=0;
        for (int a=0; a<_newsListData.size(); a++) {
            if (_newsListData.get(a).getType()!=NewsListAdapter.TYPE_LOAD_MORE) {
                _newsListData.get(a).setPosition(pos);
                pos++;
            }
        }
        _newsListAdapter.setData(_newsListData);
        // The load-more row follows mLoadMorePath: a non-empty path adds it, an empty one removes
        // it.
        if (mLoadMorePath.length()>0) {
            _newsListAdapter.addLoadMore();
        }
        else {
            _newsListAdapter.removeLoadMore();
        }

        _lManager.stopTimer();

        _swLayout.setRefreshing(false);
        _subscriptionLock = false;

        try {
            // Stored under the menu page id so setVideoPlayer and onFocus can rebuild and read the
            // queue from the DAO.
            DaoHelper.getDaoSession().getNewsListDataDao().insertOrReplaceInTx(_newsListData, true);
        }
        catch (Exception e) {

        }

        // Only the first completion after a first-page load sets the player, at row 0 without
        // auto-start; load-more completions keep the existing queue.
        if (_playerIsLoaded==false) {
            _playerIsLoaded = true;
            setVideoPlayer(0, false, true,_menuItem.page_id);
        }

        // Only the page the pager is showing publishes its current video to the shared
        // CurrentVideoIns.
        ViewPager vp = getActivity().findViewById(R.id.vpager);
        final int pagerPosition = getArguments().getInt("pagerPosition");
        if (vp.getCurrentItem()==pagerPosition) {
            CurrentVideoIns.getInstance().setPlaying(false);
            if (_currentVideoItem!=null)
                CurrentVideoIns.getInstance().setVideoItem(_currentVideoItem);
        }
    }

    /**
     * Rebuilds the player queue from the rows stored under pageId (the menu page id or a related
     * keyword) and starts at position. Each row becomes a VideoItem: thumbnail and video URLs
     * prefixed with the ontv domains, optional _cn variants, a share link, and the title.
     */
    public void setVideoPlayer(int position, boolean autoStart, boolean autoNext, String pageId) {
        List<NewsListData> newsListData =
                DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder().
                        where(NewsListDataDao.Properties.PageId.eq(pageId)).list();
        List<VideoItem> videoItems = new ArrayList<>();
        for (NewsListData item : newsListData) {
            String id = item.getArticleId();
            String tu = getVideoThumbnailDomain() + item.getVideoThumbnailPath();
            String vi = getVideoDomain() + item.getVideoPath();

            // The _cn URLs stay empty when a row has no _cn path; updateNicamIcon uses an empty
            // _cn video path to hide the language buttons.
            String tucn = "";
            if (!item.getVideoThumbnailPath_cn().isEmpty())
                tucn = getVideoThumbnailDomain() + item.getVideoThumbnailPath_cn();

            String vicn = "";
            if (!item.getVideoPath_cn().isEmpty())
                vicn=getVideoDomain() + item.getVideoPath_cn();

            String parameter = "";
            try{
                // Second underscore-separated part of the channel; for example ontv_ent gives ent.
                // A channel without an underscore throws here, which is printed and leaves the
                // parameter empty.
                parameter = _menuItem.frag_channel.split("_")[1];
            }
            catch(Exception e){
                e.printStackTrace();
            }
            String la = App.getInstance().getOntvShareLink(item.getVid(), item.getCreateTime(), parameter);
            String ti = item.getTitle();
            videoItems.add(new VideoItem(id, tu, vi, tucn, vicn, la, ti));
        }

        _videoListManager.setAutoStart(autoStart);
        _videoListManager.setAutoNext(autoNext);
        _videoListManager.setVideoItem(videoItems, position, pageId,_menuItem.frag_sectionCode);

        // The player's itvc timer is cleared on every queue change, and setIsMidFrag is true only
        // when this page is the pager's current item.
        if (_videoPlayer!=null) {
            _videoPlayer.clearItvcTimer();
            ViewPager vp = getActivity().findViewById(R.id.vpager);
            final int pagerPosition = getArguments().getInt("pagerPosition");
            if (pagerPosition==vp.getCurrentItem())
                _videoPlayer.setIsMidFrag(true);
            else
                _videoPlayer.setIsMidFrag(false);
        }
    }

    public void setTheme(NewsListAdapter adapter) {
        if (adapter!=null) adapter.setThemeManager(getThemeManager());
    }

    /**
     * Country cn maps to the CN theme, tw to TW, and anything else to HK, compared ignoring case;
     * a new ThemeManager is built on every call.
     */
    public ThemeManager getThemeManager() {
        ThemeManager.Theme theme;
        String str = OnccChannel.getCountry();
        if (str.equalsIgnoreCase("cn")) {
            theme = ThemeManager.Theme.CN;
        }
        else if (str.equalsIgnoreCase("tw")) {
            theme = ThemeManager.Theme.TW;
        }
        else {
            theme = ThemeManager.Theme.HK;
        }
        return new ThemeManager(theme, false);
    }

    @Override
    public void onLoadMore() {
        if (_subscriptionLock) return;
        _subscriptionLock = true;

        _lManager.startTimer();
        loadOntvList(mLoadMorePath);
        loadMoreCallBack();
    }

    /**
     * These DomainListener getters return the ontv hosts from IpConfigIns; GetPushContentDomain
     * returns null.
     */
    @Override
    public String getListDomain() {
        return IpConfigIns.getConfig().getOntvListDomain();
    }

    @Override
    public String getContentDomain() {
        return IpConfigIns.getConfig().getOntvContentDomain();
    }

    @Override
    public String getImageDomain() {
        return IpConfigIns.getConfig().getOntvPhotoDomain();
    }

    @Override
    public String GetPushContentDomain(){
        return null;
    }

    @Override
    public String getVideoThumbnailDomain() {
        return IpConfigIns.getConfig().getOntvVideoThumbnailDomain();
    }

    @Override
    public String getVideoDomain() {
        return IpConfigIns.getConfig().getOntvVideoDomain();
    }

    @Override
    public String getHitCountDomain() {
        return IpConfigIns.getConfig().getOntvHitcountFaceDomain();
    }

    @Override
    public String getEmojiCountDomain() {
        return IpConfigIns.getConfig().getOntvEmojiCountDomain();
    }

    @Override
    public String getEmojiPhotoDomain() {
        return IpConfigIns.getConfig().getOntvEmojiPhotoDomain();
    }

    @Override
    public String getArticleVideoDomain() {
        return IpConfigIns.getConfig().getOntvArticleVideoDomain();
    }

    @Override
    public String getArticle360Domain() {
        return IpConfigIns.getConfig().getOntvArticle360Domain();
    }

    @Override
    public String getArticle360PhotoOrLandingDomain(){ return IpConfigIns.getConfig().getOntvArticle360PhotoOrLandingDomain();}

    @Override
    public void onPause() {
        super.onPause();
        if (_videoListManager!=null) _videoListManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (_videoListManager!=null) {
            try {
                ViewPager vp = getActivity().findViewById(R.id.vpager);
                final int pagerPosition = getArguments().getInt("pagerPosition");
                if (pagerPosition==vp.getCurrentItem())
                    _videoListManager.onResume();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides the player by animating the container's top margin from 0 to minus 7/16 of the screen
     * width over 200 ms; a width of 1080 gives 1080 / 16.0 * 7.0 = 472.5, so -472. The call
     * returns at once when the player is already hidden or full screen is on.
     */
    public void playerSlideUp() {
        if (_playerIsHidden==true) return;
        if (_playerAnimLock==true) return;
        _playerIsHidden = true;
        final int maxOffset = (int) (-App.getInstance().getScreenWidth() / 16.0 * 7.0);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) _playerContainer.getLayoutParams();
                lp.topMargin = (int) (maxOffset * interpolatedTime);
                _playerContainer.setLayoutParams(lp);
                super.applyTransformation(interpolatedTime, t);
            }
        };
        animation.setDuration(200);
        _playerContainer.startAnimation(animation);
    }

    /**
     * Reverse of playerSlideUp: margin = maxOffset - maxOffset * t, so with -472 it runs from -472
     * at t = 0 to 0 at t = 1. It returns early when the player is already shown or full screen is
     * on.
     */
    public void playerSlideDown() {
        if (_playerIsHidden==false) return;
        if (_playerAnimLock==true) return;
        _playerIsHidden = false;
        final int maxOffset = (int) (-App.getInstance().getScreenWidth() / 16.0 * 7.0);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) _playerContainer.getLayoutParams();
                lp.topMargin = maxOffset-(int) (maxOffset * interpolatedTime);
                _playerContainer.setLayoutParams(lp);
                super.applyTransformation(interpolatedTime, t);
            }
        };
        animation.setDuration(200);
        _playerContainer.startAnimation(animation);
    }

    /**
     * The related button toggles the panel: closed opens and loads, open closes.
     */
    public void relatedVideoClick() {
        if (!_relatedVideoClicked) startLoadingRelatedVideo();
        else closeRelatedVideo();
    }

    /**
     * Opens the panel by animating its top margin from the screen height down to 0 over 200 ms. It
     * then starts a related search only if no other load holds the lock; if one does, the panel
     * opens with whatever list it has.
     */
    public void startLoadingRelatedVideo() {
        if (!_relatedVideoClicked) {
            _relatedVideoClicked = true;
            final int maxOffset = App.getInstance().getScreenHeight();
            Animation animation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) _relatedVideoContainer.getLayoutParams();
                    lp.topMargin = maxOffset-(int) (maxOffset * interpolatedTime);
                    _relatedVideoContainer.setLayoutParams(lp);
                    super.applyTransformation(interpolatedTime, t);
                }
            };
            animation.setDuration(200);
            _relatedVideoContainer.startAnimation(animation);

            if (_subscriptionLock==false) {
                _subscriptionLock = true;

                ImageView imgView = getView().findViewById(R.id.relatedVideoBtn);
                TextView txtView = getView().findViewById(R.id.relatedVideoCountText);
                imgView.setImageResource(getThemeManager().get_ent_related_open());
                txtView.setText("");

                // Previous related results are cleared before the search, so the list and the
                // count text start empty.
                _swLayout_related.setRefreshing(true);
                _newsListData_related = new ArrayList<>();
                _newsListAdapter_related.setData(new ArrayList<NewsListData>());
                if (_rList_related!=null) _rList_related.scrollToPosition(0);

                loadRelatedServerTime();
            }
        }
    }

    /**
     * Fetches the server time to choose the starting year, then starts the related search for the
     * focused main row.
     */
    public void loadRelatedServerTime() {
        // close previous task
        if (_subscription != null)
        {
            _subscription.unsubscribe();
            _subscription = null;
        }

        final Observable<String> request = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getNewsServerTimeDomain()).
                create(API_NewsList_DateFolder.class).getServerTime(App.getInstance().getTimeStampSecond()).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread());
        _subscription = new RxSubHandler().subscribe(request, new CusSubscriber<String>() {
            @Override
            public void tryOnError(Throwable e) {
                final Subscription failed = _subscription;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Retries every second while the view exists and no newer request has
                        // replaced the failed one.
                        if (getView()==null || _subscription != failed) return;
                        loadRelatedServerTime();
                    }
                }, 1000);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(String resultString) {
                // Server time is read as yyyyMMddHHmmss; if it does not parse, the device's
                // current year is used instead.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);
                SimpleDateFormat sdf_year = new SimpleDateFormat("yyyy", Locale.CHINESE);

                int yearInt=0;
                try {
                    yearInt = Integer.parseInt(sdf_year.format(sdf.parse(resultString)));
                } catch (Exception e) {
                    yearInt = Integer.parseInt(sdf_year.format(new Date()));
                }

                // Parent is the main page's stored row at _currentFocusPosition. Its related
                // keyword becomes the page id under which related rows are stored, and old rows
                // under that id are deleted first.
                NewsListData parentItem = DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder().
                        where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id)).list().get(_currentFocusPosition);
                String eId = parentItem.getTvRelatedKeyword();
                DaoHelper.getDaoSession().getNewsListDataDao().deleteInTx(
                        DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder().
                                where(NewsListDataDao.Properties.PageId.eq(eId)).list());

                _relatedcurrentPosition = 0;
                // The search starts at page 1 of the server year, with yearCnt 0 and a cap of 200
                // rows.
                loadRelatedList(yearInt, eId, 1, yearInt,0, 200, parentItem);
            }
        });
    }

    /**
     * Walks the related feed for keyword eId. Each page adds unseen videos; a page with a next
     * link moves to page + 1, and a page without one moves to page 1 of the previous year. The
     * walk ends at maxDataCount rows or on an error. With server year Y and yearCnt 0, a failure
     * in year Y moves on to Y - 1, while a failure in any earlier year ends the walk.
     */
    public void loadRelatedList(final int year, final String eId, final int page, final int serverYear, final int yearCnt, final int maxDataCount, final NewsListData parentItem) {
        // close previous task
        if (_subscription != null)
        {
            _subscription.unsubscribe();
            _subscription = null;
        }

        // stop once the requested year range is exceeded
        if (yearCnt>0 && (serverYear - year) > yearCnt) {
            loadVideoMap_related(eId);
            return;
        }

        final Observable<String> request = RetrofitManager.getRetrofit(getListDomain()).
                create(API_OntvList.class).getOntvRelatedList(year, eId, page, App.getInstance().getTimeStamp()).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread());
        _subscription = new RxSubHandler().subscribe(request, new CusSubscriber<String>() {
            @Override
            public void tryOnError(Throwable e) {
                // if the server year feed fails, try the previous year; otherwise finish
                if (yearCnt == 0 && year == serverYear) {
                    loadRelatedList(year - 1, eId, 1, serverYear, yearCnt, maxDataCount, parentItem);
                }
                else {
                    loadVideoMap_related(eId);
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(String resultString) {
                JSONObject jsonObject = AppUtils.getNoEmptyStringJSONObject(new XmlToJson.Builder(resultString).build().toJson());

                JsonForceListManager jfl = new JsonForceListManager();
                jfl.forceList("/videolist/list/video");
                jfl.forceList("/videolist/list/video/url");
                jfl.forceList("/videolist/list/video/keywordList/keyword");
                try {
                    jfl.formatObject(jsonObject);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                String jsonString = jsonObject.toString();
                VideoXmlResult xmlResult = new Gson().fromJson(jsonString, VideoXmlResult.class);

                boolean finish = false;
                if (xmlResult!=null) {
                    List<TvVideo> tvVideoList = TvVideo.getOntvVideoList(xmlResult);

                    for (TvVideo item : tvVideoList) {
                        // Rows carrying a more value are skipped. Kept rows are stored under eId
                        // and take _relatedcurrentPosition, which advances only on an actual add,
                        // so positions run 0, 1, 2 in list order.
                        NewsListData newsListData = NewsListData.createOntvVideoListData(item, _menuItem.frag_sectionCode, _relatedcurrentPosition, _menuItem.page_id);
                        if (newsListData!=null) {
                            if (item.getMore().isEmpty()) {
                                newsListData.setType(NewsListAdapter.TYPE_ENT_TV);
                                newsListData.setPageId(eId);
                                // Reading of this page stops once the related list holds
                                // maxDataCount rows.
                                finish = addRelatedVideoListItem_nonDup(_newsListData_related, parentItem, newsListData, maxDataCount);
                                if (finish) break;
                            }
                        }
                    }
                }

                if (!finish) {
                    try {
                        // Declared locally, so the main list's load-more path is left unchanged. A
                        // null xmlResult throws on this line and is routed to tryOnError.
                        String mLoadMorePath = xmlResult.getVideolist().getNext();
                        if (mLoadMorePath!=null && !mLoadMorePath.isEmpty()) {
                            loadRelatedList(year, eId, page+1, serverYear, yearCnt, maxDataCount, parentItem);
                        }
                        else {
                            loadRelatedList(year - 1, eId, 1, serverYear, yearCnt, maxDataCount, parentItem);
                        }
                    } catch (Exception e) {
                        this.tryOnError(new Throwable("xml format not match"));
                        e.printStackTrace();
                    }
                }
                else {
                    loadVideoMap_related(eId);
                }
            }
        });
    }

    /**
     * Last step of a related search. It marks rows read when their article id appears in the
     * stored DimData table, shows the list and its count, and releases the lock. It then stores
     * the rows under eId and binds item clicks to eId.
     */
    public void onDataComplete_related(final String eId) {
        if (getActivity() == null) return;
        List<DimData> dimData = DaoHelper.getDaoSession().getDimDataDao().queryBuilder().list();
        for (NewsListData item : _newsListData_related) {
            for (int a=0; a<dimData.size(); a++) {
                if (item.getArticleId().equalsIgnoreCase(dimData.get(a).getArticleId()))
                    item.setRead(true);
            }
        }
        _newsListAdapter_related.setData(_newsListData_related);
        _swLayout_related.setRefreshing(false);
        _subscriptionLock = false;

        ImageView imgView = getView().findViewById(R.id.relatedVideoBtn);
        TextView txtView = getView().findViewById(R.id.relatedVideoCountText);
        imgView.setImageResource(getThemeManager().get_ent_related_open());
        // The count text shows the adapter's item count after setData.
        txtView.setText(_newsListAdapter_related.getItemCount()+"");

        try {
            DaoHelper.getDaoSession().getNewsListDataDao().insertOrReplaceInTx(_newsListData_related, true);
        }
        catch (Exception e) {

        }

        // Related clicks play from the rows stored under eId at each row's position. The guard
        // checks the main list's refresh spinner, not the related one.
        _newsListAdapter_related.setOnItemClickListener(new NewsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(NewsListData item) {
                if (!_swLayout.isRefreshing()) {
                    if (_lManager != null) {
                        if (_lManager.clickIsLock()) {
                            return;
                        }
                    }
                    setVideoPlayer(item.getPosition(), true, true, eId);
                }
            }
        });
    }

    /**
     * Acts only while the panel is open. It cancels the related request, animates the margin from
     * 0 back to the screen height, restores the default button icon, empties the list and releases
     * the lock.
     */
    public void closeRelatedVideo() {
        if (_relatedVideoClicked==true) {
            // close related task
            if (_subscription != null) {
                _subscription.unsubscribe();
                _subscription = null;
            }

            _relatedVideoClicked = false;
            final int maxOffset = App.getInstance().getScreenHeight();
            Animation animation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) _relatedVideoContainer.getLayoutParams();
                    lp.topMargin = (int) (maxOffset * interpolatedTime);
                    _relatedVideoContainer.setLayoutParams(lp);
                    super.applyTransformation(interpolatedTime, t);
                }
            };
            animation.setDuration(200);
            _relatedVideoContainer.startAnimation(animation);

            ImageView imgView = getView().findViewById(R.id.relatedVideoBtn);
            TextView txtView = getView().findViewById(R.id.relatedVideoCountText);
            imgView.setImageResource(R.drawable.ent_related_1);
            txtView.setText("");

            _newsListData_related = new ArrayList<>();
            _newsListAdapter_related.setData(new ArrayList<NewsListData>());

            _subscriptionLock = false;

        }
    }

    /**
     * Appends cur unless an existing row has the same article id, ignoring case; _currentPosition
     * advances only on an add.
     */
    public void addNewsListData_nonDuplicate(List<NewsListData> target, NewsListData cur) {
        for (NewsListData curData : target) {
            if (curData.getArticleId().equalsIgnoreCase(cur.getArticleId())==true ||
                    cur.getVideoPath()==null || cur.getVideoPath().isEmpty()) {
                return;
            }
        }
        target.add(cur);
        _currentPosition++;
    }

    /**
     * Adds cur only when it has a video path, is not the parent video, and is not already in
     * target by article id (ignoring case). Returns true once target holds maxDataCount rows,
     * whether or not cur was added; with 200, the add that makes the 200th row returns true.
     */
    public boolean addRelatedVideoListItem_nonDup(List<NewsListData> target, NewsListData parentItem, NewsListData cur, int maxDataCount) {
        if (cur.getVideoPath()!=null && !cur.getVideoPath().isEmpty() && !parentItem.getArticleId().equalsIgnoreCase(cur.getArticleId())) {
            boolean found=false;
            for (NewsListData curData : target) {
                if (curData.getArticleId().equalsIgnoreCase(cur.getArticleId())) {
                    found=true;
                    break;
                }
            }
            if (!found) {
                target.add(cur);
                _relatedcurrentPosition++;
            }
        }

        if (target.size()>=maxDataCount) {
            return true;
        }
        else return false;
    }


    // Full screen listener
    @Override
    public void toFullScreen() {
        // reset behavior
        if (getActivity() instanceof BehaviorResetListener) ((BehaviorResetListener)getActivity()).reset();

        // full screen enable
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        // hide all bars
        int[] barIds = new int[] {R.id.custoolbar,R.id.bottomBars,R.id.topMenu};
        // Each bar is hidden inside its own try, so a missing view only prints and the remaining
        // bars are still hidden.
        for (int id:barIds) try{ getActivity().findViewById(id).setVisibility(View.GONE); }catch (Exception e) {e.printStackTrace();};

        // Status bar height comes from the platform dimen status_bar_height, or 0 if that resource
        // is missing; the container becomes the screen height minus it.
        int statusBarHeight = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        // change player container size
        _playerContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        _playerContainer.getLayoutParams().height = App.getInstance().getScreenHeight()-statusBarHeight;

        // change player view size
        _videoPlayer.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Share and Nicam controls are shown only in full screen; toNormalScreen hides them again.
        _videoPlayer.setAllowShareVisible(true);
        _videoPlayer.set_allowNicamVisible(true);
        _videoPlayer.invalidate();

        // force show player container
        playerSlideDown();

        // press back to leave full screen
        if (getActivity() instanceof FragmentActionListener) {
            ((FragmentActionListener)getActivity()).setBackClickAction(new Runnable() {
                @Override
                public void run() {
                    _videoPlayer.toNormalScreen();
                }
            });
            // The height is copied into a final local so the config-change runnable can reapply
            // the same full-screen container size after a rotation.
            final int finalStatusBarHeight = statusBarHeight;
            ((FragmentActionListener)getActivity()).setConfigChangeOnFullScreen(new Runnable() {
                @Override
                public void run() {
                    _playerContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    _playerContainer.getLayoutParams().height = App.getInstance().getScreenHeight()-finalStatusBarHeight;
                }
            });
        }

        // Set after the forced playerSlideDown so that slide still runs; from here until
        // toNormalScreen, swipes cannot slide the player.
        _playerAnimLock = true;
    }

    /**
     * Undoes toFullScreen: portrait orientation, bars visible, container back to wrap_content, and
     * the player back to 16:9 at screen width with share and Nicam controls hidden. It also clears
     * the back and config-change actions and allows swipes again.
     */
    @Override
    public void toNormalScreen() {
        // reset behavior
        if (getActivity() instanceof BehaviorResetListener) ((BehaviorResetListener)getActivity()).reset();

        // full screen disable
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // reveal all bars
        int[] barIds = new int[] {R.id.custoolbar,R.id.bottomBars,R.id.topMenu};
        for (int id:barIds) try{ getActivity().findViewById(id).setVisibility(View.VISIBLE); }catch (Exception e) {e.printStackTrace();};

        // change player container size
        _playerContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        _playerContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // change player view size
        _videoPlayer.setSize(App.getInstance().getScreenWidth(), (int) ((double) App.getInstance().getScreenWidth() / 16 * 9));
        _videoPlayer.setAllowShareVisible(false);
        _videoPlayer.set_allowNicamVisible(false);
        _videoPlayer.invalidate();

        if (getActivity() instanceof FragmentActionListener) {
            ((FragmentActionListener)getActivity()).setBackClickAction(null);
            ((FragmentActionListener)getActivity()).setConfigChangeOnFullScreen(null);
        }

        _playerAnimLock = false;
    }

    /**
     * Called by VideoListManager when a video becomes current, with the queue and the page id it
     * was built from. It reads the stored row at the same index, fills the date and title, and
     * wires the language, related and share buttons. It then marks the video read and redraws both
     * lists.
     */
    @Override
    public void onFocus(List<VideoItem> currentList, int position, String pageId) {
        // Focus index and current item follow only the main page, so a later related search still
        // uses the main video that opened the panel.
        if (pageId.equalsIgnoreCase(_menuItem.page_id)) {
            _currentFocusPosition = position;
            _currentVideoItem = currentList.get(position);
        }

        List<NewsListData> newsList = DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder()
                .where(NewsListDataDao.Properties.PageId.eq(pageId)).list();
        // The index lines up because setVideoPlayer built this queue from the same page-id query.
        NewsListData newsListData = newsList.get(position);

        TextView txtView1 = getView().findViewById(R.id.date);
        TextView txtView2 = getView().findViewById(R.id.title);
        final ImageView imgViewRelatedBtn = getView().findViewById(R.id.relatedVideoBtn);
        ImageView imgViewShareBtn = getView().findViewById(R.id.shareBtn);

        langContainer = getView().findViewById(R.id.langContainer);
        first_language = getView().findViewById(R.id.first_languageBtn);
        second_language = getView().findViewById(R.id.second_languageBtn);

        first_language.getLayoutParams().width = App.getInstance().calcPx(1080, 142);
        first_language.getLayoutParams().height = App.getInstance().calcPx(1080, 56);
        second_language.getLayoutParams().width = App.getInstance().calcPx(1080, 142);
        second_language.getLayoutParams().height = App.getInstance().calcPx(1080, 56);

        // updateNicamIcon needs langContainer and both buttons, so it runs only after the lookups
        // above.
        updateNicamIcon(NicamStatus.isCantonese());

        // While a video plays, the player switches track and reports back through the
        // NicamControllerListener; otherwise only the stored choice and the icons change.
        first_language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_videoPlayer.realVideoIsPlaying()) {
                    _videoPlayer.HKControllerClick();
                }else{
                    updateNicamIcon(true);
                }
            }
        });
        second_language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_videoPlayer.realVideoIsPlaying()) {
                    _videoPlayer.CNControllerClick();
                }else {
                    updateNicamIcon(false);
                }
            }
        });

        txtView2.setTextColor(getThemeManager().getThemeColor());

        txtView1.setText(App.getInstance().getHtmlTextWithTranslate(App.getInstance().modifyDate_entTvList("yyyy-MM-dd HH:mm:ss",newsListData.getPubDate())));
        txtView2.setText(App.getInstance().getHtmlTextWithTranslate(newsListData.getTitle()));

        imgViewRelatedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                relatedVideoClick();
            }
        });
        imgViewShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _videoPlayer.share();
            }
        });

        // Only the current pager page publishes the focused video to CurrentVideoIns.
        ViewPager vp = getActivity().findViewById(R.id.vpager);
        final int pagerPosition = getArguments().getInt("pagerPosition");
        if (vp.getCurrentItem()==pagerPosition)
            CurrentVideoIns.getInstance().setVideoItem(currentList.get(position));

        // Recorded in DimSet so onDataComplete marks this video read after later reloads.
        String ArticleId = newsList.get(position).getArticleId();
        newsList.get(position).setRead(true);
        DimSet.setDim(ArticleId);

        if (_newsListAdapter!=null) _newsListAdapter.notifyDataSetChanged();
        if (_newsListAdapter_related!=null) _newsListAdapter_related.notifyDataSetChanged();
    }

    /**
     * Saves the language choice in NicamStatus and sets on and off icons for the two buttons,
     * using the _sc set when OnccLanguage.isZhHk() is false. The button row is shown only when the
     * player's current item has a _cn video path.
     */
    public void updateNicamIcon(boolean isCantonese){

        NicamStatus.setIsCantonese(isCantonese);

        int cantoneseIcon = -1;
        int mandarinIcon = -1;

        if (NicamStatus.isCantonese()) {
            cantoneseIcon = OnccLanguage.isZhHk() ? R.drawable.canton_on : R.drawable.canton_on_sc;
            mandarinIcon = OnccLanguage.isZhHk() ? R.drawable.mandarin_off : R.drawable.mandarin_off_sc;
        } else {
            cantoneseIcon = OnccLanguage.isZhHk() ? R.drawable.canton_off : R.drawable.canton_off_sc;
            mandarinIcon = OnccLanguage.isZhHk() ? R.drawable.mandarin_on : R.drawable.mandarin_on_sc;
        }
        first_language.setImageResource(cantoneseIcon);
        second_language.setImageResource(mandarinIcon);

        VideoItem item = _videoPlayer.getVideoItem();

        langContainer.setVisibility(View.GONE);
        if(item != null && (!item.getVideoPath_cn().isEmpty())) langContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the bottom banner and the transpage only for the pager's current page.
     */
    public void startPageLoadAds() {
        ViewPager vp = getActivity().findViewById(R.id.vpager);
        final int pagerPosition = getArguments().getInt("pagerPosition");
        if (vp.getCurrentItem()==pagerPosition) {
            loadBottomBanner();
            loadTranspage();
        }
    }

    public void loadBottomBanner() {
        // The banner controller is created once per fragment; after that it is cleared and reused
        // for each load.
        if (mBannerController == null) {
            LinearLayout layer = getActivity().findViewById(R.id.bannerLayer);
            mBannerController = new BannerController(getActivity(), layer,_menuItem.frag_adPosKey);
        }
        else {
            mBannerController.cleanWebViewWithoutDestroy();
        }
        CLog.d("chris", "bottom " + _menuItem.frag_bannerzone);
        mBannerController.startLoadOpx("list",_menuItem.frag_bannerzone, "");
    }

    public void loadTranspage() {
        if (mTranspageController == null) {
            mTranspageController = new TranspageController(getActivity(),_menuItem.frag_adPosKey);
        }

        CLog.d("chris", "transpage " + _menuItem.frag_transpagezone);
        // The menu's transpage zone is passed through getTranspageZoneIfIsOpened before loading.
        String transpageZone = App.getInstance().getTranspageZoneIfIsOpened(_menuItem.frag_transpagezone);
        mTranspageController.startLoadOpx("list", transpageZone, "");
    }

    /**
     * Redraws both lists and logs a play event. The title is the last path segment without its
     * query, so a/b/clip.mp4?t=1 gives clip.mp4; when currentVideoIsPth() is true, _cn is appended
     * to both the title and the thumbnail path.
     */
    @Override
    public void onVideoStart(String urlPath, String url_thumbnailPath){
        try {
            if (_newsListAdapter != null) {
                _newsListAdapter.notifyDataSetChanged();
            }
            if (_newsListAdapter_related != null) {
                _newsListAdapter_related.notifyDataSetChanged();
            }

            String title = urlPath.split("/")[urlPath.split("/").length - 1].split("\\?")[0];
            if (_videoPlayer.currentVideoIsPth()) {
                title += "_cn";
                url_thumbnailPath += "_cn";
            }

            GaHandler.gaLogWithVideo(getActivity(),_menuItem.ga_screenName + " Video", _menuItem.urchin_tag + "/content", _menuItem.urchin_content, "即時新聞_影片", "Play video", title, url_thumbnailPath);
        }
        catch (Exception e){

        }
    }

    /**
     * On return to this page, when it is the pager's current item, it logs the screen view and
     * adds a second event when ga_needRefresh equals true, ignoring case. It then reloads the
     * banner and selects this section in the toolbar.
     */
    @Override
    protected void backCallBack() {
        ViewPager vp = getActivity().findViewById(R.id.vpager);
        final int pagerPosition = getArguments().getInt("pagerPosition");
        if (vp.getCurrentItem()==pagerPosition) {
            GaHandler.gaLogWithScreenName(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main", _menuItem.urchin_content + "_主頁", "主頁", "Finish loading", null, null);

            if (_menuItem.ga_needRefresh.equalsIgnoreCase("true"))
                GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main/load_more1", _menuItem.urchin_content + "_主頁延伸1", "主頁延伸1", "Finish loading", null, null);

            loadBottomBanner();
            ((CusToolbar) getActivity().findViewById(R.id.custoolbar)).select(_menuItem.titlebar_section,false);
        }
    }

    /**
     * Same logging as backCallBack for the current page, followed by banner and transpage loads;
     * other pages do nothing.
     */
    @Override
    protected void refreshCallBack() {
        ViewPager vp = getActivity().findViewById(R.id.vpager);
        final int pagerPosition = getArguments().getInt("pagerPosition");
        if (vp.getCurrentItem()==pagerPosition) {
            GaHandler.gaLogWithScreenName(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main", _menuItem.urchin_content + "_主頁", "主頁", "Finish loading", null, null);

            if (_menuItem.ga_needRefresh.equalsIgnoreCase("true"))
                GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main/load_more1", _menuItem.urchin_content + "_主頁延伸1", "主頁延伸1", "Finish loading", null, null);

            startPageLoadAds();
        }
    }

    /**
     * Logs the load-more event on every call, with no current-page check.
     */
    @Override
    protected void loadMoreCallBack() {
        GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main/load_more", _menuItem.urchin_content + "_主頁延伸", "主頁延伸", "Finish loading", null, null);
    }

    /**
     * Adds a parsed feed page to the main list after fetching the Nicam map covering the page's
     * date range. Every path ends in onDataComplete, which releases the lock, and a null result
     * completes at once.
     */
    public void loadVideoMap(final VideoXmlResult xmlResult) {
        if (xmlResult==null) {
            onDataComplete();
            return;
        }

        final List<TvVideo> tvVideoList = TvVideo.getOntvVideoList(xmlResult);
        // The range is seeded from the first video's create time and widened by every positive
        // time: times 5, 3, 9 give min 3 and max 9. An empty page leaves both at 0.
        long minTS=0, maxTS=0;
        if (tvVideoList.size()>0) minTS = (App.getInstance().tsToLong(tvVideoList.get(0).getCreatetime()));
        if (tvVideoList.size()>0) maxTS = (App.getInstance().tsToLong(tvVideoList.get(0).getCreatetime()));
        for (TvVideo item : tvVideoList) {
            long ts = App.getInstance().tsToLong(item.getCreatetime());
            if (ts>0) {
                if (ts < minTS)
                    minTS = ts;
                if (ts > maxTS)
                    maxTS = ts;
            }
        }

        // Dates are sent as yyyyMMdd in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String startDateStr=sdf.format(new Date(minTS));
        String endDateStr=sdf.format(new Date(maxTS));

        // close previous task
        if (_subscription != null)
        {
            _subscription.unsubscribe();
            _subscription = null;
        }

        // load nicam map
        final Observable<String> request2 = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getOntvNicamMapDomain()).
                create(API_OntvList.class).getNicamMap(startDateStr, endDateStr).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread());
        // This request is not kept in _subscription. If it fails, the page's videos are not added,
        // but onDataComplete still runs.
        new RxSubHandler().subscribe(request2, new CusSubscriber<String>() {
            @Override
            public void tryOnError(Throwable e) {
                onDataComplete();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(String resultString) {
                NicamData[] nicamData = new Gson().fromJson(resultString, NicamData[].class);

                for (TvVideo item : tvVideoList) {
                    NewsListData newsListData = NewsListData.createOntvVideoListData(item, _menuItem.frag_sectionCode, _currentPosition, _menuItem.page_id);

                    App.getInstance().mergeNicamData(newsListData, nicamData);
                    if (newsListData!=null) {
                        // A video with a more value becomes a load-more row and others become TV
                        // rows; rows whose article id is already listed are dropped.
                        if (item.getMore().isEmpty()) newsListData.setType(NewsListAdapter.TYPE_ENT_TV);
                        else newsListData.setType(NewsListAdapter.TYPE_LOAD_MORE);
                        addNewsListData_nonDuplicate(_newsListData, newsListData);
                    }
                }

                // Cleared first, so a page without a next link ends paging; a present next link is
                // trimmed.
                mLoadMorePath="";
                if (xmlResult.getVideolist().getNext()!=null) {
                    mLoadMorePath = xmlResult.getVideolist().getNext().trim();
                }
                onDataComplete();
            }
        });
    }

    /**
     * Merges Nicam data into the collected related rows before onDataComplete_related, using a
     * range taken from the rows' pubDate in yyyy-MM-dd HH:mm:ss. A pubDate that does not parse
     * counts as the current time. A failed map request or a null list still completes the search.
     */
    public void loadVideoMap_related(final String eId) {
        List<NewsListData> tvVideoList = _newsListData_related;
        long minTS=0, maxTS=0;

        if (tvVideoList!=null) {
            if (tvVideoList.size() > 0) {
                Date temp = new Date();
                try {
                    String a = tvVideoList.get(0).getPubDate();
                    temp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(a);
                } catch (Exception e) {

                }
                minTS = temp.getTime();
                maxTS = temp.getTime();
            }
            for (NewsListData item : tvVideoList) {
                Date temp = new Date();
                long ts = 0;
                try {
                    String a = item.getPubDate();
                    temp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(a);
                } catch (Exception e) {

                }
                ts = temp.getTime();

                if (ts > 0) {
                    if (ts < minTS)
                        minTS = ts;
                    if (ts > maxTS)
                        maxTS = ts;
                }
            }

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            String startDateStr = sdf.format(new Date(minTS));
            String endDateStr = sdf.format(new Date(maxTS));

            // close previous task
            if (_subscription != null) {
                _subscription.unsubscribe();
                _subscription = null;
            }

            // load nicam map
            final Observable<String> request2 = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getOntvNicamMapDomain()).
                    create(API_OntvList.class).getNicamMap(startDateStr, endDateStr).subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread());
            new RxSubHandler().subscribe(request2, new CusSubscriber<String>() {
                @Override
                public void tryOnError(Throwable e) {
                    onDataComplete_related(eId);
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onNext(String resultString) {
                    NicamData[] nicamData = new Gson().fromJson(resultString, NicamData[].class);

                    for (int a=0; a<_newsListData_related.size(); a++) {
                        App.getInstance().mergeNicamData(_newsListData_related.get(a), nicamData);
                    }

                    onDataComplete_related(eId);
                }
            });
        }
        else onDataComplete_related(eId);
    }
}
