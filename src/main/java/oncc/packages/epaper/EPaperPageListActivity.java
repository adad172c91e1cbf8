/*
 * Shows the current issue's pages as a two-column thumbnail grid, mixed with full-width ad cells
 * and one trailing padding cell, and hands the chosen page back to the caller. onCreate enlarges
 * the shared image loader's memory cache before anything else, and onDestroy restores it. init
 * runs only when Model has a current issue and fills the shared items list, which feeds both the
 * adapter and the span lookup, so ads must be inserted before setItems. A thumbnail tap stores the
 * target page in Model, sets RESULT_OK and finishes. EventBus events redraw the thumbnails or show
 * one login or payment dialog.
 */
package oncc.packages.epaper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import me.drakeet.multitype.Items;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.drawerfragment_bkn.memberShip.model.RefreshTokenInvalid;
import oncc.packages.drawerfragment_bkn.ontvRevamp.AdvertMultiTypeAdapter;
import oncc.packages.epaper.imageloader.ImageLoader;
import oncc.packages.epaper.model.EPaperLREC;
import oncc.packages.epaper.model.EPaperSignatureNoPayment;
import oncc.packages.epaper.model.EPaperSignatureRefresh;
import oncc.packages.epaper.model.ImageLoaderStopRequest;
import oncc.packages.epaper.model.Issue;
import oncc.packages.epaper.model.Model;
import oncc.packages.epaper.model.PaddingCell;
import oncc.packages.epaper.model.Page;
import oncc.packages.epaper.provider.EPaperLRECProvider;
import oncc.packages.epaper.provider.EPaperPageProvider;
import oncc.packages.epaper.provider.PaddingCellProvider;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.log.CLog;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.util.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EPaperPageListActivity extends BaseEpaperActivity {
    private static String logTag = "EPaperPageListActivity";
    private TextView headerTitleText;
    private View shareButton;
    private RecyclerView recyclerView;
    /**
     * Starts true and is replaced by the issue's value in onCreate; when false, each pair of pages
     * is swapped in the grid and taps are mapped back to Model order.
     */
    private boolean reverse = true;
    /**
     * Column count: a Page takes one span, and every other cell (ad, padding) takes all of them.
     */
    private int gridWidth = 2;
    private float ratio;
    private AdvertMultiTypeAdapter adapter;
    private Items items = new Items();
    private RecyclerView.OnScrollListener onScrollListener;
    private EPaperLRECProvider ePaperLRECProvider;
    private ImageLoaderStopRequest imageLoaderStopRequest;
    /**
     * Set only by the two dialog event handlers and never reset to null, so once a dialog has been
     * shown, later events of either kind are ignored.
     */
    private AlertDialog alertDialog;

    @Override
    protected String getSectionId() {
        return "epaper_page_list";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Cache is set to half the VM's maximum heap before super.onCreate, e.g. a 512 MB limit
        // gives 256 MB; onDestroy clears it and restores the default size.
        ImageLoader imageLoader = ImageLoader.getSharedImageLoader();
        long maxMemory = Runtime.getRuntime().maxMemory();
        imageLoader.setMemoryCacheSize(maxMemory/2);
        super.onCreate(savedInstanceState);
        setAllowScreenCap();
        setContentView(R.layout.activity_epaper_page_list);
        // The guard prevents a second register call for the same subscriber.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // With no current issue, init is skipped: the layout is empty and adapter, recyclerView
        // and the providers stay null, which is why the lifecycle methods null-check them.
        if (Model.getCurrentIssue() != null) {
            reverse = Model.getCurrentIssue().isReverse();
            init();
        }
    }

    private void init() {
        headerTitleText = findViewById(R.id.header_title);
        headerTitleText.setText(App.getInstance().translate(Model.getCurrentIssue().getDisplayTitle5()));

        shareButton = findViewById(R.id.share_button);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Model.shareIssue(EPaperPageListActivity.this);
            }
        });

        Issue currentIssue = Model.getCurrentIssue();
        ImageView button = findViewById(R.id.header_button);
        if (button != null) {
            // Four header images are possible: publication code "odn" (case-insensitive) or not,
            // crossed with traditional or simplified Chinese from OnccLanguage.
            if (currentIssue.getPublicationCode().equalsIgnoreCase("odn")) {
                if (OnccLanguage.isZhHk()) {
                    button.setImageResource(R.drawable.btn_olddays_tc);
                }else{
                    button.setImageResource(R.drawable.btn_olddays_sc);
                }

            } else {
                if (OnccLanguage.isZhHk()) {
                    button.setImageResource(R.drawable.btn_otherspe_tc);
                } else {
                    button.setImageResource(R.drawable.btn_otherspe_sc);
                }
            }
            button .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is set before opening the issue list, which reads it from Model.
                    Model.shouldShowIssueAd = true;
                        openIssueList();
                }
            });
        }
        // The margins are applied only when the title sits in a ConstraintLayout; odn issues get
        // 70dp side margins, others 110dp, with 10dp top and bottom in both cases.
        if (headerTitleText.getLayoutParams() instanceof  ConstraintLayout.LayoutParams){
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) headerTitleText.getLayoutParams();
            if (currentIssue.isOdn()) {
                layoutParams.setMargins(App.getInstance().dpToPx(70),App.getInstance().dpToPx(10),App.getInstance().dpToPx(70),App.getInstance().dpToPx(10));
            }else{
                layoutParams.setMargins(App.getInstance().dpToPx(110),App.getInstance().dpToPx(10),App.getInstance().dpToPx(110),App.getInstance().dpToPx(10));
            }
            headerTitleText.setLayoutParams(layoutParams);
        }

        recyclerView = findViewById(R.id.pagelistgridview);
        adapter = new AdvertMultiTypeAdapter(this,"");

        EPaperPageProvider.EPaperPageListener listener = new EPaperPageProvider.EPaperPageListener() {
            @Override
            public void onThumbnailClicked(Page page) {
                // itemsIndexOf gives the position among Page items in grid order. When pairs are
                // swapped it is mapped back: with pages 0,1,2,3,4 shown as 1,0,3,2,4, tapping grid
                // slot 0 gives 0, which is even, so 1; slot 1 gives 1, which is odd, so 0; the
                // unpaired last slot 4 stays 4 because 5 is not less than the size.
                int targetPage = itemsIndexOf(page);
                if (!reverse) {
                    if (targetPage % 2 == 0) {
                        if (targetPage + 1 < Model.getPageList().size())
                            targetPage++;
                    } else
                        targetPage--;
                }
                // userChangedTargetPage is raised only when the page actually changes, so tapping
                // the current page just closes the grid.
                if (Model.getTargetPage() != targetPage) {
                    Model.userChangedTargetPage = true;
                    Model.setTargetPage(targetPage);
                }
                // The result is set before finish so the caller's onActivityResult sees RESULT_OK.
                EPaperPageListActivity.this.setResult(Activity.RESULT_OK);
                EPaperPageListActivity.this.finish();
            }
        };
        // This one stop request is shared with the page provider; onResume sets it back to false.
        imageLoaderStopRequest = new ImageLoaderStopRequest();
        adapter.register(Page.class, new EPaperPageProvider(listener,imageLoaderStopRequest));

        ePaperLRECProvider = new EPaperLRECProvider(this);
        adapter.register(EPaperLREC.class,ePaperLRECProvider);
        adapter.register(PaddingCell.class, new PaddingCellProvider());

        // Turning off change animations lets the notifyDataSetChanged calls in onResume and the
        // signature event rebind cells in place without a cross-fade.
        if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator)
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        GridLayoutManager layoutManager = new GridLayoutManager(this,gridWidth);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // Reads the same items list given to the adapter, so any insert into items must also
            // reach the adapter, or spans will not match positions.
            @Override
            public int getSpanSize(int i) {
                if (items.get(i) instanceof Page) {
                    return 1;
                }
                return gridWidth;
            }
        });

        items.addAll(Model.getPageList());

        // Swaps neighbours in place, e.g. 0,1,2,3,4 becomes 1,0,3,2,4; an odd last page stays put.
        // This runs before padding and ads are added, so only pages are swapped.
        if (!reverse) {
            for (int i = 0; i + 1 < items.size(); i += 2) {
                Object o = items.get(i);
                items.set(i, items.get(i + 1));
                items.set(i + 1, o);
            }
        }
        // Padding goes in before the ads. The insert loop skips the last index, so no ad is placed
        // directly before this cell.
        items.add(new PaddingCell(50));
        insertEpaperLRECToItems();
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
        onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    ePaperLRECProvider.setAdVideoScrollInfo(recyclerView,items);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        recyclerView.addOnScrollListener(onScrollListener);
        scrollToReadingPage();



    }

    private void insertEpaperLRECToItems() {
        try {
            // Any failure (missing config, non-numeric position, or a position of 0 or 1, which
            // makes the modulo divide by zero) is swallowed, and the grid shows no ads.
            String zoneId = BasicConfigIns.getConfig().getEpaperConfig().getAdZone().getPageLrec().getZoneId();
            int position = Integer.parseInt(BasicConfigIns.getConfig().getEpaperConfig().getAdZone().getPageLrec().getPosition());
            int pageCount = 0;
            int currentPage = Model.getTargetPage();
            //切支 1 & 2 剛好有2Page只左有1個page ，所以分2 (position / 2)
            int lastIndex = position - (currentPage /2) % (position/2) * 2;
            int startIndex = lastIndex % position ;
            for (int i = 0; i < items.size(); i++) {
                if (!(items.get(i) instanceof EPaperLREC)) {
                    // Every non-ad item counts, including the padding cell. An ad inserted at i
                    // pushes the current item to i+1, where it is counted again as the first item
                    // of the next group, after the counters reset.
                    pageCount = pageCount + 1;
                    if (startIndex + pageCount > position && i != (items.size() - 1)) {
                        items.add(i, new EPaperLREC(zoneId,-1));
                        startIndex = 0;
                        pageCount = 0;
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Scrolls to the item holding the (targetPage+1)-th Page, skipping ads. E.g. target 2 with an
     * ad at index 4 and pages at 0..3 lands on index 3. If the target is past the last page, no
     * scroll happens.
     */
    private void scrollToReadingPage() {
        if(items ==null || recyclerView==null){
            return;
        }

        int index = 0;
        int visiblePageCount = 0;

        int targetPage = Model.getTargetPage();

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof Page) visiblePageCount++;
            if (visiblePageCount > targetPage) {
                index = i;
                recyclerView.scrollToPosition(index);
                break;
            }
        }
    }

    /**
     * Matches by identity, not equals, and counts only Page items, so ads and padding do not shift
     * the result; returns -1 when the page is not in the list.
     */
    private int itemsIndexOf(Page page) {
        if (items == null)
            return -1;

        int i = 0;
        for (Object item : items) {
            if (item instanceof Page) {
                if (item == page)
                    return i;
                i++;
            }
        }
        return -1;
    }

    public void openIssueList() {
        // The issue list reads this flag to know it was not opened from the front screen.
        Model.issueListActivityOpenedFromFrontActivity = false;
        Intent issueListIntent = new Intent(this, EPaperIssueListActivity.class);
        issueListIntent.putExtra("isOdn", Model.getCurrentPub().isOdn());
        startActivity(issueListIntent);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-enables thumbnail loading and resumes ad playback before rebinding every cell, so
        // images the stop request halted in onPause can load again.
        clearAllSignatureRetryUrl();
        if (imageLoaderStopRequest != null) {
            imageLoaderStopRequest.setStopRequest(false);
        }
        if (ePaperLRECProvider != null && recyclerView != null && onScrollListener!= null) {
            ePaperLRECProvider.onResume(recyclerView, onScrollListener);
        }
        loadUrchinGa();
        if (adapter != null && recyclerView != null){
            adapter.onResume(recyclerView,onScrollListener);
            adapter.notifyDataSetChanged();
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null){
            adapter.onPause();
        }
        if (ePaperLRECProvider != null){
            ePaperLRECProvider.onPause();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ILLog.trackStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ILLog.trackStop(this);
    }
    
    @Override
    protected void onDestroy() {
        ILLog.d(logTag, "onDestroy");
        // Undoes the enlarged cache from onCreate, before super.onDestroy.
        ImageLoader.getSharedImageLoader().clearMemoryCache();
        ImageLoader.getSharedImageLoader().setMemoryCacheDefaultSize();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drawable callbacks and child views are dropped only when the grid view is found;
        // otherwise a warning is logged.
        View mainView = findViewById(R.id.pagelistgridview);
        if (mainView != null) {
            unbindDrawables(mainView);
            System.gc();
        } else
            ILLog.w(getClass().getName(), "No pagelistgridview found in layout. Drawables probably not released.");
        dismissAlertDialog();
    }

    /**
     * Walks the tree depth-first, detaching background callbacks and removing the children of each
     * ViewGroup. AdapterView is skipped because its removeAllViews throws; RecyclerView is not an
     * AdapterView, so its children are removed.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            if (!(view instanceof AdapterView))
                ((ViewGroup) view).removeAllViews();
        }
        if (view instanceof ImageView) {
            view.setOnClickListener(null);
        }
    }

    private void loadUrchinGa() {
        try {
            // Takes date and publication code from the first page; an empty page list or null
            // issue throws, and the catch only logs it.
            Page individualPage = Model.getPageList().get(0);
            String date = individualPage.getPubDate();
            String label = individualPage.getPublicationCode()
                    + "_"
                    + individualPage.getPubDate();
            Issue issue = Model.getCurrentIssue();
            if (individualPage.isOdn()) {
                GaHandler.gaLogWithScreenName(EPaperPageListActivity.this,"Epaper Odn Thumbnail", String.format(
                        "/epaper/odn/%s/thumbnail", date), String.format("電子報_示例新聞_%s_縮圖目錄", date), "縮圖", "Finish loading", label, null);
            } else {
                GaHandler.gaLogWithScreenName(EPaperPageListActivity.this,"Epaper Spe Thumbnail", String.format(
                        "/epaper/spe/%s/%s/thumbnail", individualPage.getPcode(), date), String.format("電子報_特刊_%s_%s_縮圖目錄",
                        issue.getTitle(), date), "縮圖", "Finish loading", label, null);
            }
        } catch (Exception e) {
            CLog.d(logTag, "loadUrchinGa error");
        }
    }

    void clearAllSignatureRetryUrl(){
        // Clears the retry URLs kept in the shared holder each time the grid comes back to the
        // front.
        SignatureRetryUrlHolder.Companion.clear();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EPaperSignatureRefresh event) {
        CLog.d("testJ", "EPaperPageListActivity onMessageEvent EPaperSignatureRefresh");
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshTokenInvalid event) {
        // avoid showing duplicate alert dialogs
        if(alertDialog!=null){
            return;
        }
        // The stored dialog makes the early return above block any later RefreshTokenInvalid or
        // EPaperSignatureNoPayment event.
        alertDialog = EPaperPaymentUtilKt.showConfigDialogActionToLoginBackToEpaper(this,event.errorCode);
        CLog.d("testJ", "EPaperPageListActivity onMessageEvent RefreshTokenInvalid");

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EPaperSignatureNoPayment event) {
        // avoid showing duplicate alert dialogs
        if(alertDialog!=null){
            return;
        }
        alertDialog = EPaperPaymentUtilKt.showConfigDialogActionToEpaper(this,event.getErrorCode());
        CLog.d("testJ", "EPaperPageListActivity onMessageEvent EPaperSignatureNoPayment");

    }

    /**
     * Called from onDestroy so a dialog opened by an event does not outlive the activity.
     */
    void dismissAlertDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    void setAllowScreenCap() {
        // A missing issue counts as non-odn, so FLAG_SECURE (which blocks screenshots and
        // recording) is set only for odn issues when AppUtils disallows capture.
        boolean isOdnIssue = Model.getCurrentIssue() == null ? false : Model.getCurrentIssue().isOdn();
        if (!AppUtils.isAllowEPaperScreenCap() && isOdnIssue) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
}
