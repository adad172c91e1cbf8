/*
 * Shows the e-paper home list: a two-column grid of newspaper and magazine cards loaded through a
 * shared DataSourceBinder, with adverts, a user guide overlay and the toolbar's live-channel
 * title. Each resume logs analytics, fetches the live feed after a pause, then reads the app
 * config and, whether that read succeeds or fails, binds the data service and requests the
 * publication list when a refresh is flagged or nothing is loaded yet. The binder listener
 * rebuilds the adapter rows from the returned publications, loads adverts, opens an issue named in
 * the fragment arguments and clears the in-flight and refresh flags. When Model allows it, network
 * callbacks registered between resume and pause trigger a reload after the publications were
 * cleared offline.
 */
package oncc.packages.epaper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.custom_view.BottomTabBar;
import oncc.packages.custom_view.CusToolbar;
import oncc.packages.drawerfragment_bkn.ontvRevamp.AdvertMultiTypeAdapter;
import oncc.packages.drawerfragment_bkn.ontvRevamp.gson.liveFeed.LiveFeedData;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.TvConfigHelper;
import oncc.packages.epaper.model.EPaperMagazine;
import oncc.packages.epaper.model.EPaperNewspaper;
import oncc.packages.epaper.model.Issue;
import oncc.packages.epaper.model.Model;
import oncc.packages.epaper.model.PaddingCell;
import oncc.packages.epaper.model.Publication;
import oncc.packages.epaper.provider.EPaperMagazineHeaderProvider;
import oncc.packages.epaper.provider.EPaperMagazineItemProvider;
import oncc.packages.epaper.provider.EPaperNewspaperProvider;
import oncc.packages.epaper.provider.EPaperUserGuideProvider;
import oncc.packages.epaper.provider.PaddingCellProvider;
import oncc.packages.frontpage.BaseActivity;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.log.CLog;
import oncc.packages.retrofit_api.API_OntvList;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.util.AppUtils;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Acts as its own swipe-refresh listener; the grid, adapter and refresh views are created in init
 * and stay null when no e-paper domain is configured, which is why later callbacks check them for
 * null.
 */
public class EPaperMainFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private final static String logTag = "EPaperMainFragment";
    private CusToolbar toolbar;
    private boolean isFromExternal = false;
    private boolean shouldRefreshGetAllPubs = false;  //onResume 前要刷新 getAllPubs
    private List<LiveFeedData> liveFeedDataList = null;
    private SwipeRefreshLayout swLayout;
    private RecyclerView rList;
    private RecyclerView.OnScrollListener onScrollListener = null;
    private AdvertMultiTypeAdapter adapter;

    private View userGuideView;
    private ImageView uesrGuideImage;
    private View userGuideCloseButton;

    /**
     * Taken from the App singleton in setDataSource, so the same binder outlives this fragment and
     * is shared with the download service.
     */
    private DataSourceBinder dsBinder;
    /**
     * Set when the service is bound; onResume resets it to null so setDataSource binds again after
     * onPause has unbound it.
     */
    private ServiceConnection dsConnection;

    /**
     * Publications from the last successful getAllPubs; while it is empty, setDataSource loads
     * even without a refresh flag.
     */
    private List<Publication> pubs = new ArrayList<>();
    private NonModalProgressDialog dialog;
    private Handler handler = new Handler();

    /**
     * Tells handleEnteredForeground that the return to the foreground came from an advert, so the
     * list is kept instead of reloaded.
     */
    private boolean isLeavingToAd = false;
    private boolean adIsDownloading = false;
    boolean del_lock = false;
    ConnectivityManager.NetworkCallback networkCallback;
    boolean shouldUpdateProgressBar = false;
    /**
     * In-flight guard for getAllPubs: callGetAllPubs skips while it is true, and the listener
     * lowers it on success or error.
     */
    boolean gettingAllPubs = false;

    private boolean enteredForeground = false;

    private boolean appsCountDone = false;
    private int appsCountDoneCountdown = 0;

    /**
     * Adapter rows in display order; the span lookup reads this list and the listener rebuilds it
     * in place.
     */
    private Items items = new Items();

    private boolean isUrchinGaLoaded = false;
    /**
     * Starts true so the first onResume also downloads the live feed; onPause sets it again, and
     * refreshPageAfterClearAllPubsWhenResumeNetwork does nothing while it is true.
     */
    private boolean isPause = true;

    private BottomTabBar bottomTabBar;
    /**
     * Live feed request, kept so that a new download can cancel the previous one.
     */
    private Subscription sub;

    // define the fragment's UI
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_epaper, container, false);
        init(root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hands the root view to a hosting BaseActivity for its back-to-top button; other hosts
        // get nothing.
        if (getActivity() != null && getActivity() instanceof BaseActivity && getView() != null) {
            ((BaseActivity) getActivity()).setBack2TopButton(getView());
        }
    }

    // Fetch the epaper
    @Override
    public void onRefresh() {
        // Nothing is fetched until setDataSource has stored a binder.
        if (dsBinder != null) {
            // Lowering the in-flight guard first means a pull-to-refresh is not skipped because an
            // earlier request has not answered yet.
            gettingAllPubs = false;
            callGetAllPubs(dsBinder, true);
        }
    }

    //  Prepare the view
    private void init(View root) {
        // Without an e-paper domain the view is left unprepared: no adapter, list or refresh
        // listener is set up.
        if (IpConfigIns.getConfig().getEpaperDomain() == null || IpConfigIns.getConfig().getEpaperDomain().isEmpty()){
            return;
        }
        if (getActivity() != null) {
            toolbar = getActivity().findViewById(R.id.custoolbar);
            bottomTabBar = getActivity().findViewById(R.id.bottomTabBar);
        }
        swLayout = root.findViewById(R.id.swLayout);
        swLayout.setOnRefreshListener(this);
        swLayout.setRefreshing(false);
        // Each model class maps to its own card provider; the user guide row is the only String
        // item, so it renders through EPaperUserGuideProvider.
        adapter = new AdvertMultiTypeAdapter(getActivity(), "");
        adapter.register(EPaperNewspaper.class, new EPaperNewspaperProvider(getContext()));
        adapter.register(EPaperMagazine.class, new EPaperMagazineHeaderProvider(getContext()));
        adapter.register(Publication.class, new EPaperMagazineItemProvider(getContext()));
        adapter.register(String.class, new EPaperUserGuideProvider(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEpaperUserGuide();
            }
        }));
        adapter.register(PaddingCell.class, new PaddingCellProvider());
        // Later code edits items in place and then calls notifyDataSetChanged rather than setting
        // a new list.
        adapter.setItems(items);

        rList = root.findViewById(R.id.epaper_recycler_view);
        rList.setAdapter(adapter);
        // Without change animations, rows are not cross-faded each time notifyDataSetChanged
        // rebinds them.
        if (rList.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) rList.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        rList.setLayoutManager(gridLayoutManager);
        // Two columns: each Publication (a magazine cell) takes one and every other row spans
        // both, so magazines sit two per row under their full-width header.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if(items.get(position) instanceof Publication){
                    return 1;
                }else{
                    return 2;
                }
            }
        });

        // Reports every scroll to the adapter for advert video handling; an exception is printed
        // and goes no further.
        onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    adapter.setAdVideoScrollInfo(rList);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        };
        rList.addOnScrollListener(onScrollListener);

        userGuideView = root.findViewById(R.id.epaper_user_guide);
        uesrGuideImage = root.findViewById(R.id.epaper_user_guide_image);
        userGuideCloseButton = root.findViewById(R.id.epaper_user_guide_close);

        //Tap on anywhere to close user guide dialog (including close button)
        View.OnClickListener onUserGuideClose = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CLog.d(logTag, "onClick" + v.getClass() + ", " + v.getId());
                if (userGuideView != null) userGuideView.setVisibility(View.GONE);
            }
        };
        // Tapping either the overlay or its close button hides the overlay.
        if (userGuideView != null) userGuideView.setOnClickListener(onUserGuideClose);
        if (userGuideCloseButton != null) userGuideCloseButton.setOnClickListener(onUserGuideClose);
    }

    // scroll page to top
    public void scroll2Top() {
        if (rList != null) rList.scrollToPosition(0);

    }

    @Override
    public void onDestroy() {
        try {
            // Unbinds a connection still held; unbinding one that onPause already released throws
            // IllegalArgumentException, which is swallowed here.
            if (dsConnection != null) getContext().unbindService(dsConnection);
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the progress dialog so it does not outlive the view.
        if (dialog != null) dialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Logs the screen view once per resume; onPause clears isUrchinGaLoaded.
        loadUrchinGa();

        // isPause starts true and onPause sets it again, so this runs on resumes that follow a
        // pause, including the first.
        if (isPause)
            downloadLiveFeed();

        updateToolbarAndBottomBar();

        // Forgets the connection that onPause unbound, so setDataSource binds the service again.
        dsConnection = null;

        if (adapter != null) {
            if (rList != null) {
                adapter.onResume(rList, onScrollListener);
                adapter.notifyDataSetChanged();
            }
        }

        // A return from the page reader, flagged on Model, forces a full reload; the flag is
        // consumed so it acts once.
        if (Model.fromIssueListAtyToPageAty) {
            Log.d(logTag, "onResume: fromIssueListAtyToPageAty true");
            shouldRefreshGetAllPubs = true;
            Model.fromIssueListAtyToPageAty = false;
        }
        // Both outcomes continue to appConfigDownloadCompleted, so a config failure still loads
        // the publications.
        AppConfigRequestManager.getInstance().readConfig(getContext(), new AppConfigRequestManager.AppConfigDownloadListener() {
            @Override
            public void appConfigDownloaded() {
                appConfigDownloadCompleted();
            }

            @Override
            public void appConfigDownloadError() {
                appConfigDownloadCompleted();
            }
        });

        // Cleared before the network steps below, because
        // refreshPageAfterClearAllPubsWhenResumeNetwork does nothing while paused.
        isPause = false;

        registerNetworkCallback();

        // Covers a network that is already available at resume time, since the callback only fires
        // for later changes.
        refreshPageAfterClearAllPubsWhenResumeNetwork();

    }

    @Override
    public void onPause() {
        super.onPause();

        // Releases the binding made in setDataSource; any error while unbinding is swallowed.
        if (dsConnection != null) {
            if (getContext() != null) {
                try {
                    getContext().unbindService(dsConnection);
                } catch (Exception e) {

                }
            }
        }
        if (adapter != null) adapter.onPause();
        // Stops the refresh spinner so it is not left turning when the fragment returns.
        if (swLayout != null) swLayout.setRefreshing(false);

        // Re-arms loadUrchinGa so the next resume logs the screen again.
        isUrchinGaLoaded = false;

        isPause = true;

        // Network callbacks are only active while resumed; see registerNetworkCallback.
        unregisterNetworkCallback();
    }

    private void appConfigDownloadCompleted() {
        // Any exception from setDataSource is swallowed, so the foreground handling below still
        // runs.
        try {
            setDataSource();
        } catch (Exception e) {

        }
        // The flag is cleared before handling so each foreground entry is handled once;
        // handleEnteredForeground only sets flags that take effect on the next setDataSource.
        if (enteredForeground) {
            enteredForeground = false;
            handleEnteredForeground();
        }
    }


    private void setDataSource() {
        //先清空再 add
        if (shouldRefreshGetAllPubs) {
            // Removing the old rows first leaves the list empty under the progress dialog until
            // the listener rebuilds it.
            items.clear();
            adapter.notifyDataSetChanged();
        }

        // 檢查 dsBinder，如爲 null 係否要各 activity resume 都要 init
        if (getActivity() != null) {

            // Created once on the App singleton with the application context, so the binder does
            // not hold this activity.
            if (App.getInstance().getDsBinder() == null) {
                DataSourceBinder binder = new DataSourceBinder();
                binder.onCreate(getActivity().getApplicationContext());
                App.getInstance().setDsBinder(binder);
            }

            dsBinder = App.getInstance().getDsBinder();
            // The download service shares this binder and resumes unfinished downloads while bound.
            if (dsConnection == null) getActivity().bindService(new Intent(getActivity(), DataSourceService.class), dsConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            }, Context.BIND_AUTO_CREATE);
            // Loads when a refresh is requested or when nothing has been loaded; otherwise the
            // existing rows are kept and no request is made.
            if (shouldRefreshGetAllPubs) {
                // call apis and set listener
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Any earlier dialog is dismissed first so only one progress dialog shows; the
                // listener dismisses this one on success or error.
                dialog = NonModalProgressDialog.show(getActivity(), "", "");
                callGetAllPubs(dsBinder, shouldRefreshGetAllPubs);
            } else if (pubs.isEmpty()) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                dialog = NonModalProgressDialog.show(getActivity(), "", "");
                callGetAllPubs(dsBinder, shouldRefreshGetAllPubs);
            }
        }
    }

    private void callGetAllPubs(DataSourceBinder binder, boolean refresh) {
        // The refresh flag only reaches this log line; the request below is the same
        // binder.getAllPubs() call either way.
        ILLog.d(logTag, "callGetAllPubs: refresh:" + refresh);
        // A request already in flight is not repeated; onRefresh lowers this flag first to force a
        // new one.
        if (gettingAllPubs) {
            ILLog.d(logTag, "already gettingAllPubs, skipped");
            return;
        }
        if (binder == null) return;

        Model.setBinder(binder);

        // Each call installs a new listener whose trial count starts at 0; trial rises on every
        // success and error, so only the first callback of a listener can trigger the retry in
        // getAllPubsError.
        binder.setListener(new DataSourceListener() {
            int trial = 0;

            @Override
            public void getAllPubsReady(List<Object> getAllPubs) {
                // A detached fragment ignores the result.
                if (getContext() == null) return;
                ILLog.d(logTag, "getAllPubsReady: trial = " + trial + " activity: " + this);
                // The result replaces both lists: pubs keeps the raw publications, items the
                // display rows.
                pubs.clear();
                items.clear();
                // Publications coded odn, in any case, become full-width newspaper cards and the
                // rest are collected, so [ODN, A, B] yields rows newspaper(ODN), magazine header
                // [A, B], A, B, a padding cell of 10 and the guide text.
                List<Publication> magazines = new ArrayList<>();
                for (Publication pub : (List<Publication>) (List<?>) getAllPubs) {
                    pubs.add(pub);
                    if (pub.getPublicationCode().equalsIgnoreCase("odn")) {
                        items.add(new EPaperNewspaper(pub));
                    } else magazines.add(pub);
                }
                // The magazine header is added even when no magazines came back, then holding an
                // empty list.
                items.add(new EPaperMagazine(magazines));
                items.addAll(magazines);
                items.add(new PaddingCell(10));

                // The guide row is a plain String; the String provider registered in init draws it
                // and opens the guide overlay on tap.
                items.add(getString(R.string.epaper_user_guide));

                // Adverts and the notify below run only when at least one publication arrived.
                boolean showAdIcon = pubs != null && pubs.size() > 0;

                if (adapter != null && showAdIcon) {
                    adapter.notifyDataSetChanged();
                    String zoneId;
                    String position;

                    // Without an e-paper config section no advert is requested.
                    if (BasicConfigIns.getConfig().getEpaperConfig() != null) {
                        zoneId = BasicConfigIns.getConfig().getEpaperConfig().getLrecZoneId();
                        position = BasicConfigIns.getConfig().getEpaperConfig().getLrecPosition();

                        try {
                            String adZoneId = BasicConfigIns.getConfig().getEpaperConfig().getAdZone().getMainLrec().getZoneId();
                            String adPosition = BasicConfigIns.getConfig().getEpaperConfig().getAdZone().getMainLrec().getPosition();
                            // The main LREC zone and position are appended to the LREC ones with a
                            // comma: zone z1 plus main zone z2 gives z1,z2, while a null or empty
                            // first value gives just z2; if the ad zone chain throws, the LREC
                            // values stand alone.
                            if(zoneId != null && !zoneId.isEmpty()){
                                zoneId += "," + adZoneId;
                            }else{
                                zoneId = adZoneId;
                            }

                            if(position != null && !position.isEmpty()){
                                position += "," + adPosition;
                            }else{
                                position = adPosition;
                            }
                        } catch (Exception e) {
                        }


                        // A missing zone or position skips the advert request.
                        if (zoneId != null && position != null) {
                            adapter.loadAdvert(zoneId, position, "", "epaper");
                        }
                    }
                }

                if (swLayout != null) swLayout.setRefreshing(false);
                if (dialog != null) dialog.dismiss();

                //檢查軟快相關嘅 bundle
                Bundle bundle = getArguments();
                // When the arguments name a publication code and a date, the matching
                // publication's issue for that date is made current and openPage is called.
                if (bundle != null) {
                    String newsPubCode = bundle.getString("pubcode");
                    String newsDate = bundle.getString("pubdate");

                    if (newsPubCode != null && newsDate != null) {
                        for (int i = 0; i < pubs.size(); i++) {
                            ILLog.d("Notification", newsPubCode + newsDate + "selected");
                            Publication pub = pubs.get(i);
                            if (pub.getPublicationCode().equalsIgnoreCase(newsPubCode)) {
                                Issue issue = Model.getIssue(pub, newsDate);
                                if (issue != null) {
                                    Model.setCurrentPub(pub);
                                    Model.setCurrentIssue(issue);
                                    openPage();
                                    // The keys are removed once used, so later reloads of the list
                                    // do not open the issue again.
                                    bundle.remove("pubcode");
                                    bundle.remove("pubdate");
                                }
                            }
                        }
                    }
                }

                // Clearing both flags ends this load; the next resume reloads only if pubs is
                // empty or a refresh gets flagged.
                gettingAllPubs = false;
                shouldRefreshGetAllPubs = false;
                trial++;

                // Checked after every successful list load; the method returns early unless
                // config, network and the upgrade flag all allow it.
                downloadEPaperCoverLogoIfUpgrade();
            }

            @Override
            public void getAllPubsError(int errorCode, String errmsg) {
                // The guard is lowered first so later calls can proceed when no retry follows.
                gettingAllPubs = false;
                ILLog.d(logTag, "getAllPubsError: " + errmsg);
                if (dialog != null) dialog.dismiss();
                if (swLayout != null) swLayout.setRefreshing(false);
                // Only the listener's first callback retries: it shows a toast when Model reports
                // no network, raises the in-flight guard again and calls getAllPubs(true); a later
                // error ends with the dialog closed.
                if (trial == 0) {
                    if (Model.networkConnected() == false) {
                        new ToastRunnable("請檢查網絡連線").run();
                    }
                    gettingAllPubs = true;
                    if (getActivity() != null && binder != null) {
                        binder.getAllPubs(true);
                    }
                }
                trial++;
            }
        });

        // call apis
        gettingAllPubs = true;
        // The in-flight guard is raised just before this call, so a listener that answers
        // synchronously still lowers it afterward.
        binder.getAllPubs();
    }

    private void handleEnteredForeground() {
        // Coming back from an advert keeps the list; any other return to the foreground flags a
        // full reload for the next setDataSource.
        if (isLeavingToAd) {
            ILLog.d(logTag, "onReceive APP_ENTER_FOREGROUND 1");
            isLeavingToAd = false;
        } else {
            ILLog.d(logTag, "onReceive APP_ENTER_FOREGROUND 2");
            shouldRefreshGetAllPubs = true;
        }
    }

    public void openPage() {
    }

    public void openIssueList() {
        // Only sets a Model flag; no screen is started here.
        Model.issueListActivityOpenedFromFrontActivity = true;
    }

    // Show the epaper controls instructions
    private void showEpaperUserGuide() {
        if (userGuideView != null) {
            if (uesrGuideImage != null) {
                // Uses the _tc image when isZhHk is true, otherwise the _sc image.
                uesrGuideImage.setImageResource(OnccLanguage.isZhHk() ? R.drawable.user_guide_epaper_crop_tc : R.drawable.user_guide_epaper_crop_sc);
            }
            userGuideView.setVisibility(View.VISIBLE);
        }
        // The analytics event is sent even when the overlay view is missing.
        GaHandler.gaUrchin_eventOnly(getContext(), "/epaper/main/user_guide", "電子報_主頁_使用方法", "Epaper Guide", GaHandler.getGaCatLocal("使用方法"), "Finish loading", "主頁");
    }

    // Send Analytics
    private void loadUrchinGa() {
        if (isUrchinGaLoaded == false) {
            GaHandler.gaLogWithScreenName(getContext(), "Epaper", "/epaper/main", "電子報_主頁", "主頁", "Finish loading", null, null);
            isUrchinGaLoaded = true;
        }
    }

    // Set title
    private void updateToolbarAndBottomBar() {
        // Highlights the entry keyed onepp in both the toolbar and the bottom tab bar.
        if (toolbar != null) toolbar.select("onepp", false);
        if (bottomTabBar != null) bottomTabBar.select("onepp");
    }

    // Retrieve the live feed and pass the supported channels to the toolbar's live title
    private void downloadLiveFeed() {
        // Cancels a request still running, so two responses do not race to set the live title.
        if (sub != null) {
            sub.unsubscribe();
            sub = null;
        }
        sub = RetrofitManager.getRetrofit(TvConfigHelper.DOMAIN_ONTV_LIVE).create(API_OntvList.class)
                .getLiveFeed()
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String liveFeedStr) {
                        //Remove unsupported live feed
                        LiveFeedData[] liveFeedData = new Gson().fromJson(liveFeedStr, LiveFeedData[].class);
                        // Parsing runs on the io scheduler; a null parse leaves liveFeedDataList
                        // as an earlier call left it.
                        if (liveFeedData != null) {
                            liveFeedDataList = new ArrayList<>();
                            for (int i = 0; i < liveFeedData.length; i++) {
                                LiveFeedData livefeed = liveFeedData[i];
                                // Only the first camera's stream types are checked: any type other
                                // than m3u8 sets m3u8Only false, so [m3u8, rtmp] gives false,
                                // while an all-m3u8 list leaves the parsed value.
                                for (String streamType : livefeed.getCamera().get(0).getStreamType()) {
                                    if (!streamType.equalsIgnoreCase("m3u8")) {
                                        livefeed.setM3u8Only(false);
                                        break;
                                    }
                                }
                                // Keeps a feed only when its important field is not true, in any
                                // case, and its channel type is supported; a feed marked important
                                // is dropped.
                                if (!"true".equalsIgnoreCase(livefeed.getImportant()) && OntvHelper.isSupportedLiveChannel(livefeed.getChannelType())) {
                                    liveFeedDataList.add(livefeed);
                                }
                            }
                        }

                        // The emitted value carries nothing; the result travels in
                        // liveFeedDataList and is read in onCompleted on the main thread.
                        return Observable.just(null);

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        if (toolbar != null && getActivity() != null) {
                            toolbar.setLiveTitle(getActivity(), liveFeedDataList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the toolbar gets null instead of a list.
                        if (toolbar != null && getActivity() != null) {
                            toolbar.setLiveTitle(getActivity(), null);
                        }
                    }

                    @Override
                    public void onNext(String string) {
                    }
                });

    }

    void registerNetworkCallback() {
        // Registering and unregistering are both skipped unless Model allows auto refresh on
        // network return.
        if(!Model.isAllowAutoRefreshMainPageWhenNetworkResume()){
            return;
        }
        try{
            // Registered once per resume, since unregisterNetworkCallback nulls the field; an
            // exception, such as a null activity, is swallowed and leaves no callback registered.
            if(networkCallback == null){
                networkCallback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        super.onAvailable(network);
                        // Any network becoming available retries the cleared-list refresh, which
                        // checks its own conditions.
                        refreshPageAfterClearAllPubsWhenResumeNetwork();
                    }
                };
                ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkRequest networkRequest = new NetworkRequest.Builder().build();
                connectivityManager.registerNetworkCallback(networkRequest, networkCallback);
            }
        }catch (Exception e){

        }

    }

    void unregisterNetworkCallback(){
        if(!Model.isAllowAutoRefreshMainPageWhenNetworkResume()){
            return;
        }
        try{
            if(networkCallback != null){
                ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                connectivityManager.unregisterNetworkCallback(networkCallback);
                networkCallback = null;
            }
        }catch (Exception e){

        }


    }

    void refreshPageAfterClearAllPubsWhenResumeNetwork() {
        // All four must hold: auto refresh allowed, fragment resumed, a network available, and
        // Model marking that the publications were cleared while offline.
        if(Model.isAllowAutoRefreshMainPageWhenNetworkResume() && !isPause && AppUtils.isNetworkAvailable(getActivity()) && Model.isClearAllPubsWithoutNetwork){
            // The mark is cleared before refreshing, so repeated availability callbacks refresh
            // only once.
            Model.isClearAllPubsWithoutNetwork = false;
            onRefresh();
        }
    }

    void downloadEPaperCoverLogoIfUpgrade() {
        boolean isAllowVersionUpgrade = false;
        // Defaults to not downloading when the config or its e-paper section is missing.
        if(BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getEpaperConfig() != null){
            isAllowVersionUpgrade = BasicConfigIns.getConfig().getEpaperConfig().isAllowVersionUpgradeDownloadLogo();
        }
        if(!isAllowVersionUpgrade){
            return;
        }
        if(!AppUtils.isNetworkAvailable(App.getInstance())){
            return;
        }
        if(!EPaperCoverLogoDownloadManager.isVersionUpgradeNeedDownload()){
            return;
        }
        EPaperCoverLogoDownloadManager manager = EPaperCoverLogoDownloadManager.getInstance();
        manager.downloadCoverFromVersionUpgrade();
        // Lowering the flag after starting the download keeps later list loads from downloading
        // again.
        EPaperCoverLogoDownloadManager.setVersionUpgradeNeedDownload(false);
    }
}
