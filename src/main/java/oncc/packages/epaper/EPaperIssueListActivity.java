/*
 * Shows a grid of e-paper issues: either the ODN newspaper's issues or all non-ODN magazine
 * issues, chosen by the "isOdn" intent extra. Tapping an issue opens the page viewer. onCreate
 * builds a multi-type adapter over the shared items list and asks the Model binder for
 * publications. The binder's listener callback feeds displayPubsIssues, which rebuilds the list as
 * a header, the issues in server order, and a padding cell. Download events from the event bus
 * refresh single rows while the activity is resumed. Unless the fallback flow is on, a free-plan
 * and membership check runs once the app bar is laid out, and it may show a payment pop-up or a
 * re-login dialog.
 */
package oncc.packages.epaper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.Items;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.custom_view.EPaperRegPaymentPopUp;
import oncc.packages.drawerfragment_bkn.memberShip.helper.LoginRefreshActivityHolder;
import oncc.packages.drawerfragment_bkn.memberShip.helper.MemberManager;
import oncc.packages.drawerfragment_bkn.memberShip.interfaces.LoginRefreshInterface;
import oncc.packages.drawerfragment_bkn.ontvRevamp.AdvertMultiTypeAdapter;
import oncc.packages.epaper.database.DatabaseManager;
import oncc.packages.epaper.error.ErrorCode;
import oncc.packages.epaper.error.ReLoginDialogErrorHandler;
import oncc.packages.epaper.imageloader.ImageLoader;
import oncc.packages.epaper.model.Issue;
import oncc.packages.epaper.model.IssueHeader;
import oncc.packages.epaper.model.Model;
import oncc.packages.epaper.model.PaddingCell;
import oncc.packages.epaper.model.Publication;
import oncc.packages.epaper.model.PublicationFactory;
import oncc.packages.epaper.provider.EPaperIssueHeaderProvider;
import oncc.packages.epaper.provider.EPaperIssueProvider;
import oncc.packages.epaper.provider.PaddingCellProvider;
import oncc.packages.epaper.view.FixedRatioImageView;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.instance.EPaperConfigIns;
import oncc.packages.log.CLog;
import oncc.packages.util.AppUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EPaperIssueListActivity extends BaseEpaperActivity implements LoginRefreshInterface {
    private static final String logTag = "EPaperIssueListActivity";
    /**
     * Number of grid columns. Issue cells take one span each, while the header, padding and any
     * other non-Issue row span the whole width.
     */
    private int gridWidth = 2;
    private RecyclerView rList;
    private Activity self = null;
    private ImageLoader imageLoader;
    private Publication pub = null;
    private TextView bottomText;
    private boolean del_lock = false;
    /**
     * Created on the main thread with the activity; onDownloadUpdate posts its work here so it
     * runs after the current event delivery returns.
     */
    private Handler delayHandler = new Handler();
    /**
     * Backing list handed to the adapter. It is cleared and refilled in place by displayPubsIssues
     * and by the clear button, so the adapter must be notified after every change.
     */
    private Items items = new Items();
    private AdvertMultiTypeAdapter adapter;
    /**
     * Set in onDestroy so that a publication result arriving later is dropped instead of
     * rebuilding a finished screen.
     */
    private boolean destroyed = false;
    /**
     * Turns true once showLogoutDialog runs; after that onLoginRefresh no longer reruns the
     * membership check.
     */
    private boolean isMemberTokenError = false;
    private EPaperRegPaymentPopUp ePaperRegPaymentPopUp;
    private AlertDialog alertDialog;
    private Intent intent;
    /**
     * ODN issues grouped into runs of the same month, as built by sortingIssuesByMonth.
     */
    private List<List<Issue>> issues;
    private boolean isOdn;
    private boolean isNewsPaper;
    /**
     * Flat issue list before server reordering; onDownloadUpdate searches it by publication code
     * and date.
     */
    private List<Issue> sortedIssue;
    /**
     * Shared data-source binder. Its listener is reinstalled before each reload, so results always
     * come back through dsListener.
     */
    private DataSourceBinder dsBinder;
    private DataSourceListener dsListener;
    private RecyclerView.OnScrollListener onScrollListener;
    private boolean shouldSectionByMonth;

    @Override
    protected String getSectionId() {
        return "epaper_issue_list";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ILLog.d(logTag, "onCreate");
        super.onCreate(savedInstanceState);
        self = this;
        imageLoader = ImageLoader.getSharedImageLoader();

        setContentView(R.layout.activity_epaper_issue_list);
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to ODN when the extra is missing; without any intent, isOdn keeps its false
            // default.
            isOdn = intent.getBooleanExtra("isOdn", true);
        }

        // init reads isOdn for texts and for which publications to request, so the extra must be
        // read before it.
        init();

        EPaperDownloadManager.getInstance(this).reset();

        // Registers for onLoginRefresh callbacks; onDestroy removes this activity again.
        LoginRefreshActivityHolder.Companion.add(this);
    }

    /**
     * Wires the views, adapter and grid, then starts an asynchronous publication load; the grid
     * stays empty until getAllPubsReady arrives.
     */
    private void init() {
        rList = findViewById(R.id.gridHolder);

        bottomText = findViewById(R.id.bottom_text);
        bottomText.setText(App.getInstance().translate(getString(isOdn ? R.string.issue_list_bottom_text_odn : R.string.issue_list_bottom_text)));
        dsBinder = Model.getBinder();
        shouldSectionByMonth = true;

        ePaperRegPaymentPopUp = findViewById(R.id.ePaperRegPaymentPopUp);

        AppBarLayout appbar = findViewById(R.id.appbar);
        // In the payment flow the progress view stays visible until one of the payment-check
        // callbacks hides it.
        if (!AppUtils.isEPaperFallBackToOriginalFlow()) {
            showProgress(true);
            setEPaperRegPaymentPopUp(appbar);
        }

        adapter = new AdvertMultiTypeAdapter(this, "");
        adapter.setItems(items);
        // Clear button: deletes the stored ODN publication, or all magazine publications, from the
        // database and resets the cover download status. It then asks the binder to delete its
        // publications and, once that finishes, empties the grid and reloads.
        adapter.register(IssueHeader.class, new EPaperIssueHeaderProvider(new EPaperIssueHeaderProvider.IssueHeaderListener() {
            @Override
            public void onClearButtonClicked(boolean isOdnPub) {
                // Created on the UI thread, so the completion work is posted to the UI thread's
                // looper no matter which thread delivers deleteAllPubsFinished.
                Handler handler = new Handler();
                if (isOdnPub) {
                    DatabaseManager.DefaultDBManager(EPaperIssueListActivity.this).deletePub("odn");
                } else {
                    DatabaseManager.DefaultDBManager(EPaperIssueListActivity.this).deleteAllMagazinePubs();
                }
                EPaperCoverLogoDownloadManager.getInstance().clearDownloadStatus(isOdnPub);
                // Flags that publications were cleared while offline, for the
                // auto-refresh-when-network-resumes feature.
                if (Model.isAllowAutoRefreshMainPageWhenNetworkResume() && !AppUtils.isNetworkAvailable(EPaperIssueListActivity.this)) {
                    Model.isClearAllPubsWithoutNetwork = true;
                }
                if (Model.getBinder() != null) {
                    Model.getBinder().deleteAllPubs(new DataSourceListener() {
                        @Override
                        public void deleteAllPubsFinished() {
                            if (handler != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            items.clear();
                                            adapter.notifyDataSetChanged();
                                            // Reinstalls dsListener before reloading so that the
                                            // getAllPubs result reaches displayPubsIssues, which
                                            // then filters by isOdn itself.
                                            dsBinder.setListener(dsListener);
                                            dsBinder.getAllPubs();
                                        } catch (Exception e) {

                                        }
                                    }
                                });
                            }
                        }
                    }, isOdnPub);
                }
            }
        }));
        adapter.register(Issue.class, new EPaperIssueProvider(EPaperIssueListActivity.this, new EPaperIssueProvider.IssueListener() {
            @Override
            public void onThumbnailClicked(Issue issue) {
                openIssuePage(issue);
            }

            @Override
            public void onReadButtonClicked(Issue issue) {
                openIssuePage(issue);
            }
        }));
        adapter.register(PaddingCell.class, new PaddingCellProvider());
        rList.setAdapter(adapter);
        // Disables the change cross-fade so that rows refreshed one at a time by notifyItem during
        // downloads redraw in place.
        if ((rList.getItemAnimator()) instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) rList.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        final GridLayoutManager manager = new GridLayoutManager(this, gridWidth);
        rList.setLayoutManager(manager);
        // Example with gridWidth 2: the header takes both spans, issues fill two per row, and the
        // trailing padding cell takes a full row.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (items.get(position) instanceof Issue) {
                    return 1;
                } else {
                    return gridWidth;
                }
            }
        });
        // Passes the scroll position to the adapter on every scroll for its advert video handling;
        // any failure is printed and ignored.
        onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    adapter.setAdVideoScrollInfo(rList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        rList.addOnScrollListener(onScrollListener);

        dsListener = new DataSourceListener() {
            @Override
            public void getAllPubsReady(List<Object> resultObjects) {
                // A result that arrives after onDestroy is ignored.
                if (destroyed) {
                    return;
                }
                ILLog.d(logTag, "getAllPubsReady ");
                displayPubsIssues(resultObjects);
            }

            public void getAllPubsError(String s, int i, String s1) {
                ILLog.d(logTag, "getAllPubsError ");
            }
        };

        if (dsBinder != null) {
            dsBinder.setListener(dsListener);
        }

        // Requests only ODN or only non-ODN publications; the results arrive through dsListener.
        try {
            if (isOdn) {
                dsBinder.getAllOdnPubs();
            } else {
                dsBinder.getAllNonOdnPubs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the chosen issue, page 0 and the current publication in the static Model for
     * EPaperPageActivity to read. It then finishes this list, so going back does not return here.
     */
    private void openIssuePage(Issue issue) {
        Model.setCurrentIssue(issue);
        Model.setTargetPage(0);
        Model.setCurrentPub(pub);
        Model.fromIssueListAtyToPageAty = true;
        openPage();
        finish();
    }

    /**
     * Rebuilds items from scratch: it sets the cover ratio, collects the issues, then adds a
     * header, the server-ordered issues and a padding cell, refreshes the grid and requests the
     * advert.
     */
    private void displayPubsIssues(List<Object> resultObjects) {
        if (isOdn) {
            isNewsPaper = true;
            // The ratio is set through a static call, so it applies to every FixedRatioImageView:
            // 0.78 for newspaper covers and 82/61 (about 1.34) for magazine covers.
            FixedRatioImageView.setRatio(0.78f);
        } else {
            isNewsPaper = false;
            FixedRatioImageView.setRatio(82f / 61f);
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        sortedIssue = new ArrayList<>();

        items.clear();

        if (isOdn) {
            // Prefers the publication already held in Model; the results are scanned only when
            // Model has none set.
            pub = Model.getCurrentPub();
            if (pub == null) {
                // the last ODN publication in the result wins
                for (Object obj : resultObjects) {
                    if (obj instanceof Publication) {
                        Publication publication = (Publication) obj;
                        if (publication.isOdn()) {
                            pub = publication;
                            Model.setCurrentPub(pub);
                        }
                    }
                }
            }

            // If grouping throws, for example on a null publication or a malformed date, no issues
            // are shown, only the header and padding.
            try {
                issues = sortingIssuesByMonth(pub);
            } catch (Exception e) {
                issues = new ArrayList<>();
            }

            // The month groups are flattened back into one list in their original order.
            if (!shouldSectionByMonth) {
                for (int i = 0; i < issues.size(); i++) {
                    List<Issue> month = issues.get(i);
                    sortedIssue.addAll(month);
                }
            } else {
                for (int i = 0; i < issues.size(); i++) {
                    List<Issue> month = issues.get(i);
                    sortedIssue.addAll(month);
                }
            }
        } else {
            // For magazines, the issues of every non-ODN publication are joined in the order the
            // results list them.
            for (Object obj : resultObjects) {
                if (obj instanceof Publication) {
                    Publication publication = (Publication) obj;
                    if (!publication.isOdn()) {
                        sortedIssue.addAll(publication.allIssues());
                    }
                }
            }
        }

        int headerTitle = isOdn ? R.string.epaper_odn_header : R.string.magazine;
        items.add(new IssueHeader(App.getInstance().translate(getString(headerTitle)), isOdn));
        // Issues whose key is missing from the server list are dropped here; see
        // reorderIssueToServer.
        items.addAll(reorderIssueToServer(sortedIssue));
        items.add(new PaddingCell(50));
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        try {
            // The advert zone is read through a chain of config objects; if any link is missing
            // the exception is swallowed and no advert loads.
            String zoneId = BasicConfigIns.getConfig().getEpaperConfig().getAdZone().getIssueLrec().getZoneId();
            String position = BasicConfigIns.getConfig().getEpaperConfig().getAdZone().getIssueLrec().getPosition();
            this.adapter.loadAdvert(zoneId, position, "", "epaper");
        } catch (Exception e) {
        }

        if (isOdn) {
            bottomText.setBackgroundColor(getResources().getColor(R.color.epaper_odn));
        } else {
            bottomText.setBackgroundColor(getResources().getColor(R.color.epaper_magazine));
        }
        intent = getIntent();
    }

    @Override
    protected void onDestroy() {
        ILLog.d(logTag, "onDestroy");
        super.onDestroy();
        // Later binder callbacks check this flag and return early.
        destroyed = true;
        LoginRefreshActivityHolder.Companion.remove(this);
        dismissAlertDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so download events that arrive while paused are not
        // received; the full notifyDataSetChanged below redraws every row on return.
        Util.getEventBus().register(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // While visible, the shared image cache may use half the maximum heap; onPause clears it
        // and restores the default size.
        ImageLoader.getSharedImageLoader().setMemoryCacheSize(Runtime.getRuntime().maxMemory() / 2);
        loadUrchinGa();

        if (adapter != null) {
            adapter.notifyDataSetChanged();
            if (rList != null) {
                adapter.onResume(rList, onScrollListener);
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        Util.getEventBus().unregister(this);

        if (adapter != null) {
            adapter.onPause();
        }

        ImageLoader.getSharedImageLoader().clearMemoryCache();
        ImageLoader.getSharedImageLoader().setMemoryCacheDefaultSize();

        if (Model.getBinder() != null) {
            // Pauses issue downloads whenever the list leaves the foreground.
            Model.getBinder().pauseDownloadIssue();
        }
    }

    public void openPage() {
        Intent i = new Intent(this, EPaperPageActivity.class);
        startActivity(i);
    }

    /**
     * Splits the issues into runs of consecutive issues that share a month, taken from characters
     * 4–5 of the publication date. current_month starts at 13, which matches no real month, so the
     * first issue always opens a group. Example: months 03, 03, 02, 03 give three groups of sizes
     * 2, 1 and 1, because only adjacent issues are merged. A date shorter than six characters or
     * with non-digits there throws.
     */
    private List<List<Issue>> sortingIssuesByMonth(Publication pub) {

        List<List<Issue>> result = new ArrayList<List<Issue>>();

        int current_month = 13;
        int month_count = 0;

        for (int i = 0; i < pub.numberOfIssues(); i++) {
            Issue issue = pub.getIssue(i);
            int month = Integer.parseInt(issue.getPublicationDate().substring(4, 6));
            if (current_month != month) {
                result.add(new ArrayList<Issue>());
                current_month = month;
                month_count++;
            }
            // month_count is always the index of the open group plus one.
            result.get(month_count - 1).add(issue);
        }

        return result;

    }


    /**
     * Runs on the main thread. It finds the listed issue named by the event, rebuilds that issue
     * from its database rows and compares the downloaded page count with the total. When they
     * match it marks the issue DOWNLOADED, may show a completion toast, and refreshes the row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadUpdate(final Util.DownloadUpdateEvent event) {
        delayHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Issue refIssue = null;
                    // Matches publication code and date case-insensitively, and the first match
                    // wins; an event for an issue not in this list changes nothing.
                    for (Issue issue : sortedIssue) {
                        if (issue.getPublicationCode().equalsIgnoreCase(event.pubcode) && issue.getPublicationDate().equalsIgnoreCase(event.pubdate)) {
                            refIssue = issue;
                            break;
                        }
                    }

                    if (refIssue != null) {
                        DatabaseManager db_m = DatabaseManager.DefaultDBManager(EPaperIssueListActivity.this);

                        ContentValues c_pub = db_m.selectPub(refIssue.getPublicationCode());
                        ContentValues c_issue = db_m.selectIssue(refIssue.getPublicationCode(), refIssue.getPublicationDate());
                        PublicationFactory publicationFactory = PublicationFactory.newInstance();
                        Publication pub = publicationFactory.genPublication(c_pub);
                        // Status is worked out on this fresh database copy; the visible row is
                        // then rebound through notifyItem.
                        Issue dbIssue = publicationFactory.genIssue(pub, c_issue);

                        int downloadedPage = db_m.getNumberOfDownloadedPages(dbIssue.getPublicationCode(), dbIssue.getPublicationDate());

                        int totalNumPageWithUpdate = dbIssue.getNumberOfPagesWithUpdate();

                        // A total of zero means the database has no page count for the issue, so
                        // nothing is updated or refreshed.
                        if (totalNumPageWithUpdate != 0) { //have record in db
                            dbIssue.setDownloadedPages(downloadedPage);

                            if (downloadedPage == totalNumPageWithUpdate) {
                                dbIssue.setDownloadStatus(Model.DOWNLOADED);

                                // The toast needs a successful event after an unsuccessful one.
                                // Example: events fail, success, success on a complete issue give
                                // one toast, on the second event, because the third sees
                                // lastDownloadState already true.
                                if (event.success && lastDownloadState != event.success) {
                                    String toastMsg = dbIssue.getCombinedTitle() + " 下載完成";
                                    AppUtils.showToast(EPaperIssueListActivity.this, App.getInstance().translate(toastMsg), Toast.LENGTH_SHORT);
                                }
                            }

                            // Recorded for every event that has a stored page count, whether or
                            // not the issue is complete.
                            lastDownloadState = event != null && event.success;

                            if (adapter != null) {
                                notifyItem(refIssue);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(logTag, "onDownloadUpdate error: " + e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Looks up the issue's row with equals and refreshes only that row. If it is not found, is out
     * of range, or the lookup throws, the whole list is redrawn instead.
     */
    private void notifyItem(Issue issue) {
        if (adapter == null || !AppUtils.isValidList(items)) {
            return;
        }

        try {
            int position = -1;
            for (int i = 0; i < items.size(); i++) {
                if (issue.equals(items.get(i))) {
                    position = i;
                    break;
                }
            }

            if (position >= 0 && position < adapter.getItemCount()) {
                adapter.notifyItemChanged(position);
            } else {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Success flag of the previous handled download event. It is shared across all issues, so
     * events for different issues affect each other's toast.
     */
    boolean lastDownloadState = false;

    /**
     * Logs the archive screen or the special-issue screen depending on Model's current
     * publication; if there is none, the exception is only logged.
     */
    private void loadUrchinGa() {
        try {
            if (Model.getCurrentPub().isOdn()) {
                GaHandler.gaLogWithScreenName(this, "Epaper Odn Archive", "/epaper/archive/odn", "電子報_昔日日報", "主頁", "Finish loading",null, null);
            } else {
                GaHandler.gaLogWithScreenName(this, "Epaper Spe Other", "/epaper/other/spe", "電子報_其他特刊", "主頁", "Finish loading",null, null);
            }
        } catch (Exception e) {
            CLog.d(logTag, "loadUrchinGa error");
        }
    }

    /**
     * Orders local issues to match the configured issue list for this kind, joining them by key.
     * Example: local keys A, B, C with config keys B, D, A give B, A. C is dropped and D is
     * skipped. Issues with a null key never appear, and when local keys repeat, the later issue
     * wins. If either list is empty or invalid, the input comes back unchanged.
     */
    private List<Issue> reorderIssueToServer(List<Issue> issuesList) {
        List<Issue> jsonIssueList = EPaperConfigIns.getIssueList(isOdn);

        if (AppUtils.isValidList(jsonIssueList) && AppUtils.isValidList(issuesList)) {
            Map<String, Issue> map = new HashMap<>();
            for (Issue temp : issuesList) {
                if (temp.getKey() != null) {
                    map.put(temp.getKey(), temp);
                }
            }

            List<Issue> correctOrderList = new ArrayList<>();
            for (Issue temp : jsonIssueList) {
                Issue finalIssue = null;
                if (temp.getKey() != null) {
                    finalIssue = map.get(temp.getKey());
                }

                if (finalIssue != null) {
                    correctOrderList.add(finalIssue);
                }
            }
            return correctOrderList;
        }

        return issuesList;
    }

    void showProgress(boolean isShow) {
        CLog.d("testJ", "showProgress " + isShow);
        // Looked up on every call; a layout without the view just skips the change.
        View progressView = findViewById(R.id.progressView);
        if (progressView != null) {
            progressView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Waits for the first global layout so the app bar height is known, then places the pop-up
     * over the full screen just below the app bar. The listener removes itself on its first run,
     * so the free-plan check starts only once.
     */
    void setEPaperRegPaymentPopUp(AppBarLayout appbar) {
        appbar.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (appbar != null && appbar.getViewTreeObserver() != null) {
                            appbar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            if (ePaperRegPaymentPopUp != null) {
                                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                                lp.topMargin = appbar.getHeight();
                                ePaperRegPaymentPopUp.setLayoutParams(lp);
                                // Three outcomes: not a free plan leads to the membership pop-up
                                // check; free plan granted hides progress and shows a success
                                // dialog whose button reruns the check; re-login needed hides
                                // progress and shows the logout dialog. Each lambda returns null
                                // to meet the Unit-returning callback type.
                                EPaperPaymentUtilKt.checkAndProcessFreePlan(isOdn, () -> {
                                    CLog.d("testJ", "nonFreePlanAction");
                                    checkIfShowNonPaidMemberPopUp();
                                    return null;
                                }, () -> {
                                    CLog.d("testJ", "successFreePlanAction");
                                    showProgress(false);
                                    if (EPaperIssueListActivity.this != null) {
                                        EPaperPaymentUtilKt.showSuccesssFreePlanDialog(
                                                EPaperIssueListActivity.this, () -> {
                                                    CLog.d("testJ", "clickAction");
                                                    showProgress(true);
                                                    checkIfShowNonPaidMemberPopUp();
                                                    return null;
                                                });
                                    }
                                    return null;
                                }, (login) -> {
                                    CLog.d("testJ", "EPaperIssueListActivity reLogin");
                                    showProgress(false);
                                    showLogoutDialog();
                                    return null;
                                }, ePaperRegPaymentPopUp);
                            }
                        }
                    }
                });
    }

    /**
     * In fallback mode it only hides progress. Otherwise the payment helper decides whether to
     * show the non-paid pop-up. Server token errors or an already logged-out user end in logout
     * plus the re-login dialog. Non-server token errors keep progress visible and go to the
     * token-refresh flow.
     */
    void checkIfShowNonPaidMemberPopUp() {
        CLog.d("testJ,", "checkIfShowNonPaidMemberPopUp");
        if (AppUtils.isEPaperFallBackToOriginalFlow()) {
            showProgress(false);
            return;
        }
        EPaperPaymentUtilKt.checkIfShowNonPaidMemberPopUp(
                ePaperRegPaymentPopUp, isOdn, (result) -> {
                    showProgress(false);
                    if (result.isServerMemberTokenError() ||
                            result.isUserAlreadyLogout()) {
                        logout();
                        showLogoutDialog();
                    } else if (result.isNonServerMemberTokenError()) {
                        showProgress(true);
                        handleNonServerMemberTokenError();
                    }
                    return null;
                });
    }

    private void handleNonServerMemberTokenError() {
        new EPaperErrorFlow(EPaperIssueListActivity.this)
                .handleRefreshTokenNonServerError( () -> {
            showProgress(true);
            checkIfShowNonPaidMemberPopUp();
            return null;
        }, (errorHandler) -> {
            // Only a re-login handler leads to the logout dialog; other handlers get no action
            // here.
            if (errorHandler instanceof ReLoginDialogErrorHandler) {
                showProgress(false);
                showLogoutDialog();
            }
            return null;
        });
    }

    @Override
    public void onLoginRefresh() {
        if (isMemberTokenError) {
            return;
        }
        showProgress(true);
        checkIfShowNonPaidMemberPopUp();
    }

    public void logout() {
        runOnUiThread(
                () -> MemberManager.logout()
        );
    }

    void showLogoutDialog() {
        // Set before the dialog is posted, so onLoginRefresh stops rechecking at once.
        isMemberTokenError = true;
        runOnUiThread(
                () -> {
                    // alertDialog is never reset to null here, and showSignatureNoPaymentDialog
                    // shares it, so this activity shows at most one such dialog.
                    if (alertDialog == null) {
                        alertDialog = EPaperPaymentUtilKt.showConfigDialogActionToLoginBackToEpaper(
                                this, ErrorCode.ERROR_MEMBER_TOKEN_SERVER_ERROR);
                    }
                });
    }

    void showSignatureNoPaymentDialog() {
        runOnUiThread(
                () -> {
                    if (alertDialog == null) {
                        alertDialog = EPaperPaymentUtilKt.showConfigDialogActionToEpaper(this, ErrorCode.ERROR_SIGNATURE_NO_PAYMENT_ERROR);
                    }
                });
    }

    void dismissAlertDialog() {
        // Called from onDestroy so that a shown dialog does not outlive the activity.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }
}
