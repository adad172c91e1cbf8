/*
 * Binds one e-paper issue to a list row: its date label, cover thumbnail, optional issue logo, a
 * read button and a download button whose label, background and click action follow the issue's
 * download state as reloaded from the database. Clicks on the download button move an issue
 * between not downloaded, downloading, paused and downloaded. Each such click sets the new status
 * on the issue, redraws the row at once, then posts the start or pause to the data-source binder
 * for a later pass of the message loop. Binder replies redraw rows through the adapter or the
 * holder. Thumbnail and read taps are passed to the IssueListener given at construction.
 */
package oncc.packages.epaper.provider;

import android.content.ContentValues;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.epaper.DataSourceBinder;
import oncc.packages.epaper.DataSourceListener;
import oncc.packages.epaper.EPaperConfigDialogMessageManager;
import oncc.packages.epaper.EPaperCoverLogoDownloadManager;
import oncc.packages.epaper.EPaperUtil;
import oncc.packages.epaper.ILLog;
import oncc.packages.epaper.database.DatabaseManager;
import oncc.packages.epaper.dialog.AlertDialogManager;
import oncc.packages.epaper.imageloader.ImageLoader;
import oncc.packages.epaper.model.EPaperDialogMessage;
import oncc.packages.epaper.model.Issue;
import oncc.packages.epaper.model.Model;
import oncc.packages.epaper.model.PublicationFactory;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.log.CLog;
import oncc.packages.util.AppUtils;

/**
 * Item provider for Issue rows; the context it holds serves strings, toasts, the database manager
 * and dialogs, and the binder comes from Model when the provider is built.
 */
public class EPaperIssueProvider extends ItemViewProvider<Issue, EPaperIssueProvider.ViewHolder> {
    private static final String TAG = "EPaperIssueProvider";

    private Context context;
    private IssueListener issueListener;
    private DataSourceBinder dsBinder;
    /**
     * One flag for the whole provider, not one per row, so while a delete click is being handled a
     * delete click on any row is ignored; it is set and cleared inside the same handler.
     */
    private boolean del_lock = false;  // Guards against repeated delete taps

    /**
     * Receives thumbnail and read taps; both taps do nothing when the listener is null.
     */
    public interface IssueListener{
        void onThumbnailClicked(Issue issue);
        void onReadButtonClicked(Issue issue);
    }

    public EPaperIssueProvider(Context context, IssueListener issueListener) {
        this.context = context;
        this.issueListener = issueListener;
        // Fetched once here; startDownloadIssue and pauseDownloadIssue each replace this binder's
        // listener before calling it.
        dsBinder = Model.getBinder();
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View view = inflater.inflate(R.layout.item_epaper_issue, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Issue issue) {
        holder.issueText.setText(issue.getFormattedPubDate());
        // Sizing failures are caught so the rest of the row still binds with whatever text size
        // the view already has.
        try {
            setTextSize(holder.issueText, issue);
        } catch (Exception e) {

        }

        int px_8 = App.getInstance().dpToPx(4); // 4 dp
        int px_16 = App.getInstance().dpToPx(8);    // 8 dp
        int px_10 = App.getInstance().dpToPx(5);    // 5 dp
        // Horizontal padding is mirrored by position parity: position 0 gets 4 dp left and 8 dp
        // right, position 1 gets 8 dp left and 4 dp right; both get 5 dp on top and 0 at the
        // bottom.
        if (getPosition(holder) % 2 == 0) {

            holder.thumbnailImage.setPadding(px_8, px_10, px_16, 0);
        } else {
            holder.thumbnailImage.setPadding(px_16, px_10, px_8, 0);
        }


        // thumbnail height fixed by ratio w:h
        String thumnailRatio;
        // Ratios are width:height, so a 400 px wide ODN thumbnail is drawn 327 px tall, while a
        // 482 px wide thumbnail of another issue is 605 px tall.
        if (issue.isOdn()) {
            thumnailRatio = "400:327";
        } else {
            thumnailRatio = "482:605";
        }
        // The ratio is cloned, changed and applied on every bind because a recycled holder still
        // carries the ratio of the issue it showed before.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(holder.rootContainer);
        constraintSet.setDimensionRatio(holder.thumbnailImage.getId(), thumnailRatio);
        constraintSet.applyTo(holder.rootContainer);

        
        ImageLoader loader = ImageLoader.getSharedImageLoader();
        try {
            // URL building or loading errors are caught so a missing cover leaves the spinner
            // placeholder and binding goes on.
            loader.DisplayImage(EPaperUtil.getImageLoaderUrl(issue, "COVER"), holder.thumbnailImage, ImageLoader.SPINNER_WHITE);
        } catch (Exception e) {
        }
        // Listeners are set again on each bind and capture this issue, so a recycled holder
        // reports the issue it now shows.
        holder.thumbnailImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (issueListener != null) {
                    issueListener.onThumbnailClicked(issue);
                }
            }
        });

        holder.readButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (issueListener != null) {
                    issueListener.onReadButtonClicked(issue);
                }
            }
        });

        // Visibility is set on every bind because a recycled holder may come from an issue of the
        // other kind.
        holder.issueLogo.setVisibility(issue.isOdn() ? View.GONE : View.VISIBLE );
        try {
            if (!issue.isOdn()) {
                loader.DisplayImage(EPaperUtil.getImageLoaderUrl(issue, "ISSUE_LOGO"), holder.issueLogo, ImageLoader.SPINNER_WHITE);
            }
        } catch (Exception e) {
        }

        // Runs last since it reloads the issue from the database and rewrites both button labels
        // and backgrounds.
        displayIssueDownloadStatus(issue, holder);
    }

    private void displayIssueDownloadStatus(Issue issue, ViewHolder holder){
        displayIssueDownloadStatus(issue, holder, true);
    }

    /**
     * Four branches are chosen by status: NOT_DOWNLOAD, DOWNLOADING and ISSUE_DOWNLOAD_PAUSE each
     * have their own, and any other value is drawn as downloaded. Every branch sets both buttons'
     * text and background and installs a new download click listener that works on the reloaded
     * issue.
     */
    private void displayIssueDownloadStatus(Issue issue, ViewHolder holder, boolean updateListUI){
        View itemView = holder.itemView;
        // If the reload throws, the issue passed in is used as it is.
        Issue issueInDB = refreshIssueFromDB(issue);
        int dlStatus = issueInDB.getDownLoadStatus();
        /*
        0 = not downloaded/deleted (Ready to download)
        1 = Downloading
        2 = Downloaded
        4 = Paused (resume available)
        */
        int pages = issueInDB.getNumberOfPagesWithUpdate();
        // All pages already downloaded while still marked as downloading
        if (pages > 0 && issueInDB.getDownloadedPages() >= pages && dlStatus == Model.DOWNLOADING) {
            // Example: 20 pages, 20 downloaded, status DOWNLOADING, so the row is drawn as
            // downloaded and the reloaded issue is marked so. The pages > 0 guard keeps an issue
            // with a page count of 0 from passing, since 0 >= 0.
            ILLog.d(TAG, "displayIssueDownloadStatus changed to Downloaded");
            dlStatus = Model.DOWNLOADED;
            issueInDB.setDownloadStatus(Model.DOWNLOADED);
        }
        // Not downloaded: both buttons take the ODN or the other background, and a download click
        // starts the issue.
        if ( dlStatus == Model.NOT_DOWNLOAD){
            holder.readButton.setText(App.getInstance().translate(context.getString(R.string.readonline)));
            if (issueInDB.isOdn()) {
                holder.readButton.setBackgroundResource(R.drawable.epaper_button_download_odn);
                holder.downloadButton.setBackgroundResource(R.drawable.epaper_button_download_odn);
            } else {
                holder.readButton.setBackgroundResource(R.drawable.epaper_button_download_spe);
                holder.downloadButton.setBackgroundResource(R.drawable.epaper_button_download_spe);
            }
            holder.downloadButton.setText(App.getInstance().translate(context.getString(R.string.download)));
            holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The storage check comes first; when space is short the dialog is the only
                    // result, and without external storage a toast is shown instead of starting.
                    if (showNotEnoughDownloadStorageDialog()) {
                        // Not enough space => Return
                    } else if(Model.externalStorageAvailable()) {
                        String toastText = issueInDB.getCombinedTitle() + " 開始下載";
                        AppUtils.showToast(context, App.getInstance().translate(toastText), Toast.LENGTH_SHORT);
                        // Status is set before the redraw so the row turns to the downloading
                        // state on this click.
                        issueInDB.setDownloadStatus(Model.DOWNLOADING);
                        displayIssueDownloadStatus(issueInDB, holder);   // Show download status immediately
                        // Cover and logo images are fetched alongside the issue pages.
                        downloadLogo(issueInDB);

                        // Start the download on a later pass of the message loop
                        Handler handler = new Handler();
                        // By the time this runs the holder may be bound to another issue;
                        // startDownloadIssue's callbacks redraw by the issue they report, not by
                        // this holder.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                startDownloadIssue(issueInDB, holder);
                            }
                        }, 0);
                        // The analytics event is logged when the download is requested, not when
                        // it finishes.
                        loadUrchinGa_Download(issueInDB);
                    } else {
                        AppUtils.showToast(context, App.getInstance().translate("沒有外置SD卡，下載停止"), Toast.LENGTH_SHORT);
                    }
                }
            });
        } else if ( dlStatus == Model.DOWNLOADING ) {  // Downloading
            // Downloading: the read button keeps its online label and the download button shows
            // the downloading text with the issue's percentage appended; a click pauses.
            holder.readButton.setText(App.getInstance().translate(context.getString(R.string.readonline)));
            if (issueInDB.isOdn()) {
                holder.readButton.setBackgroundResource(R.drawable.epaper_button_download_odn);
            } else {
                holder.readButton.setBackgroundResource(R.drawable.epaper_button_download_spe);
            }
            holder.downloadButton.setBackgroundResource(R.drawable.epaper_button_downloading);
            holder.downloadButton.setText(App.getInstance().translate(context.getString(R.string.downloading)) + issueInDB.getDownloadPercentage());
            holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {  // Pause download
                    String toastText = issueInDB.getCombinedTitle() + " 暫停下載";
                    AppUtils.showToast(context, App.getInstance().translate(toastText), Toast.LENGTH_SHORT);
                    // Marked paused before the redraw so the button switches to resume at once,
                    // ahead of the binder's reply.
                    issueInDB.setDownloadStatus(Model.ISSUE_DOWNLOAD_PAUSE);
                    displayIssueDownloadStatus(issueInDB, holder);   // Show download status immediately

                    // Pause the download on a later pass of the message loop
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            pauseDownloadIssue(holder, issueInDB);
                        }
                    }, 0);
                }
            });
        } else if ( dlStatus == Model.ISSUE_DOWNLOAD_PAUSE){ // Resume download
            // Paused: this branch differs from the not-downloaded one only in the download
            // button's label and background; a click resumes through the same checks and
            // startDownloadIssue.
            holder.readButton.setText(App.getInstance().translate(context.getString(R.string.readonline)));
            if (issueInDB.isOdn()) {
                holder.readButton.setBackgroundResource(R.drawable.epaper_button_download_odn);
            } else {
                holder.readButton.setBackgroundResource(R.drawable.epaper_button_download_spe);
            }
            holder.downloadButton.setBackgroundResource(R.drawable.epaper_button_downloading);
            holder.downloadButton.setText(App.getInstance().translate(context.getString(R.string.resumedownload)));
            holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (showNotEnoughDownloadStorageDialog()) {
                        // Not enough space => Return
                    } else if(Model.externalStorageAvailable()) {
                        String toastText = issueInDB.getCombinedTitle() + " 繼續下載";
                        AppUtils.showToast(context, App.getInstance().translate(toastText), Toast.LENGTH_SHORT);
                        issueInDB.setDownloadStatus(Model.DOWNLOADING);
                        displayIssueDownloadStatus(issueInDB, holder);   // Show download status immediately
                        downloadLogo(issueInDB);

                        // Start the download on a later pass of the message loop
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                startDownloadIssue(issueInDB, holder);
                            }
                        }, 0);
                        loadUrchinGa_Download(issueInDB);
                    } else {
                        AppUtils.showToast(context, App.getInstance().translate("沒有外置SD卡，下載停止"), Toast.LENGTH_SHORT);
                    }
                }
            });
        } else {    // Downloaded
            // Downloaded: the read button offers reading now and the download button becomes a
            // delete button.
            holder.readButton.setText(App.getInstance().translate(context.getString(R.string.readnow)));
            if (issueInDB.isOdn()) {
                holder.readButton.setBackgroundResource(R.drawable.epaper_button_download_odn);
            } else {
                holder.readButton.setBackgroundResource(R.drawable.epaper_button_download_spe);
            }
            holder.downloadButton.setBackgroundResource(R.drawable.epaper_button_delete);
            holder.downloadButton.setText(App.getInstance().translate(context.getString(R.string.delete)));
            holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!del_lock) {
                        del_lock = true;
                        // On success the issue is reset to NOT_DOWNLOAD with 0 downloaded pages
                        // before the redraw, so the row returns to the download state; on failure
                        // its status is left unchanged.
                        if (deleteIssue(issueInDB)) {
                            String toastText = issueInDB.getCombinedTitle() + " 已被刪除";
                            AppUtils.showToast(context, App.getInstance().translate(toastText), Toast.LENGTH_SHORT);
                            issueInDB.setDownloadStatus(Model.NOT_DOWNLOAD);
                            issueInDB.setDownloadedPages(0);
                            displayIssueDownloadStatus(issueInDB, holder);    // Show download status immediately
                        } else {
                            String toastText = "刪除失敗 " + issueInDB.getCombinedTitle();
                            AppUtils.showToast(context, App.getInstance().translate(toastText), Toast.LENGTH_SHORT);
                        }
                        // Released after both outcomes so later delete clicks work again.
                        del_lock = false;
                    }
                }
            });
        }
    }

    /**
     * Registers a fresh listener on the shared binder before every start. A later start or pause
     * may replace it before the reply comes, and the holder may be showing another issue by then,
     * so the callbacks redraw the row of the issue they report rather than this holder.
     */
    private void startDownloadIssue(Issue targetIssue, ViewHolder holder) {
        ILLog.d(TAG, "startDownloadIssue");
        dsBinder.setListener(new DataSourceListener() {
            @Override
            public void startDownloadIssueReady(Object object) {
                Issue issue = (Issue) object;
                // indexOf relies on Issue.equals; when the issue is no longer in the adapter's
                // list it gives -1 and no row is refreshed.
                int position = getAdapter().getItems().indexOf(issue);
                if (position >= 0) {
                    getAdapter().notifyItemChanged(position);
                }
            }

            @Override
            public void startDownloadIssueError(String pubCode, String pubDate, int errorCode, String errorMessage) {
                AppUtils.showToast(context, App.getInstance().translate(errorMessage), Toast.LENGTH_SHORT);
                // The error toast shows for any reply, but targetIssue is only reset when the
                // reported publication code and date match it.
                if (targetIssue.getPublicationCode().equals(pubCode) && targetIssue.getPublicationDate().equals(pubDate)){
                    // Example: an issue with 5 downloaded pages goes back to paused so it can
                    // resume; one with 0 goes back to not downloaded.
                    targetIssue.setDownloadStatus( targetIssue.getDownloadedPages() > 0 ? Model.ISSUE_DOWNLOAD_PAUSE : Model.NOT_DOWNLOAD);
                    int position = getAdapter().getItems().indexOf(targetIssue);
                    if (position >= 0) {
                        getAdapter().notifyItemChanged(position);
                    }
                }
                // Codes 401 and 402 are only logged; other codes get nothing beyond the toast
                // above.
                switch (errorCode){
                    case 401:
                    case 402:
                        ILLog.d(TAG, "Un-Authorized/not subscribed: " + errorCode);
                        break;
                }
            }
        });

        // A synchronous exception from the binder is handled here like an error reply: toast, the
        // same status reset rule, and a redraw through the holder when one was given.
        try {
            dsBinder.startDownloadIssue(context, targetIssue.getPublicationCode(), targetIssue.getPublicationDate(),false);
        } catch (Exception e ){
            e.printStackTrace();
            String toastText = targetIssue.getCombinedTitle() + " 下載失敗";
            AppUtils.showToast(context, App.getInstance().translate(toastText), Toast.LENGTH_SHORT);
            targetIssue.setDownloadStatus( targetIssue.getDownloadedPages() > 0 ? Model.ISSUE_DOWNLOAD_PAUSE : Model.NOT_DOWNLOAD);
            if (null != holder) {
                displayIssueDownloadStatus(targetIssue, holder);
            }
        }
    }
    private void updateDldProgress(Issue issue, ViewHolder holder, int delay) {
        ILLog.d(TAG, "updateDldProgress");
        Handler mHandler = new Handler();
        DatabaseManager dbManager = DatabaseManager.DefaultDBManager(context);
        int max = issue.getNumberOfPagesWithUpdate();
        mHandler.postDelayed(new Runnable() {
            public void run() {
                ILLog.d(TAG, "updateDldProgress run()");
                int nowDownloaded = dbManager.getNumberOfDownloadedPages(issue.getPublicationCode(), issue.getPublicationDate());
                if (max != 0) {
                    issue.setDownloadedPages(nowDownloaded);
                    if (nowDownloaded == max) {
                        issue.setDownloadStatus(Model.DOWNLOADED);
                        String toastText = issue.getCombinedTitle() + " 下載完成";
                        AppUtils.showToast(context, App.getInstance().translate(toastText), Toast.LENGTH_SHORT);
                    }
                    issue.getDownLoadStatus();
                    // Update issue display as well if download status updated
                    if (null != holder) {
                        displayIssueDownloadStatus(issue, holder, true);
                    }
                }
            }
        }, delay);
    }

    private void pauseDownloadIssue(ViewHolder holder, Issue issue) {
        // Replaces the binder's listener, so a start listener set earlier no longer receives
        // replies.
        dsBinder.setListener(new DataSourceListener(){
            @Override
            public void pauseDownloadIssueReady(Object object) {
                Issue issue = (Issue)object;
                // Redraws this holder with the issue the binder returns, whatever issue the holder
                // shows by then.
                displayIssueDownloadStatus(issue, holder);
            }
            @Override
            public void pauseDownloadIssueError(String pubCode, String issueDate,
                                                int errorCode, String errorMessage) {
            }
        });
        // Errors reported for a pause are ignored by the listener above, leaving the row in the
        // paused state already drawn.
        dsBinder.pauseDownloadIssue(issue.getPublicationCode(), issue.getPublicationDate());
    }

    private boolean deleteIssue(Issue issue) {
        // The caller treats true as the issue's files being removed and resets the row's status.
        return dsBinder.deleteIssue(issue);
    }

    // Falls back to the given issue if it cannot be reloaded from the database
    private Issue refreshIssueFromDB (Issue issue) {
        Issue updateIssue;
        try {
            DatabaseManager dbManager = DatabaseManager.DefaultDBManager(context);
            // Loads both the publication row and the issue row, since the factory builds the issue
            // from its publication plus the issue values.
            ContentValues pubInDB = dbManager.selectPub(issue.getPublicationCode());
            ContentValues issueInDB = dbManager.selectIssue(issue.getPublicationCode(), issue.getPublicationDate());
            PublicationFactory pubFactory = PublicationFactory.newInstance();
            // Any exception on the way, such as a row that cannot be read or built, falls through
            // to the fallback below.
            updateIssue = pubFactory.genIssue(pubFactory.genPublication(pubInDB), issueInDB);
            return updateIssue;
        } catch (Exception e) {
            return issue;
        }
    }

    private void loadUrchinGa_Download(Issue issue) {
        try {
            String pubdate = issue.getPublicationDate();
            // For publication code P and date D the key is P_D, so each issue of each publication
            // gets its own label.
            String key = issue.getPublicationCode() + "_" + issue.getPublicationDate();
            // ODN issues log a path built from the date alone; other issues add the publication
            // code to the path and the title to the screen name.
            if (issue.isOdn()) {
                GaHandler.gaLogWithScreenName(context,
                        "Epaper Odn Archive Download", String.format("/epaper/archive/odn/%s/download", pubdate), String.format("電子報_東方日報_%s_下載", pubdate), "下載", "Finish loading", key, null);
            } else {
                GaHandler.gaLogWithScreenName(context,
                        "Epaper Spe Other Download", String.format("/epaper/other/spe/%s/%s/download", issue.getPublicationCode(), pubdate), String.format("電子報_其他特刊_%s_%s_下載", issue.getTitle(), pubdate), "下載", "Finish loading", key, null);
            }
        } catch (Exception e) {
            CLog.d(TAG, "loadUrchinGa error");
        }
    }

    /**
     * Looks up the row's child views once from item_epaper_issue; rootContainer must be the
     * ConstraintLayout holding the thumbnail for the ratio change to work.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView issueText;
        private ImageView thumbnailImage;
        private TextView readButton;
        private TextView downloadButton;
        private ImageView issueLogo;
        private ConstraintLayout rootContainer;

        private ViewHolder(@NonNull View itemView) {
            super(itemView);
            issueText = itemView.findViewById(R.id.issue_text);
            thumbnailImage = itemView.findViewById(R.id.issue_thumbnail);
            readButton = itemView.findViewById(R.id.issueMainReadBtn);
            downloadButton = itemView.findViewById(R.id.issueMainDldBtn);
            issueLogo = itemView.findViewById(R.id.issue_logo);
            rootContainer = itemView.findViewById(R.id.root_container);
        }
    }

    /**
     * The first bind of an issue has no stored size, so it waits for layout, reads the size the
     * TextView ended with, stores it in px on the issue and fixes it there; later binds apply the
     * stored px at once.
     */
    void setTextSize(TextView textView, Issue item) {
        if( item==null) return;
        if( textView==null) return;
        if(item.getTextSizeInPx()>0) {
            // Auto-sizing is turned off on API 26 and up so it cannot override the fixed px size
            // set next.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) textView.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_NONE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX , item.getTextSizeInPx());
        }
        else{
            // Measure the text size after layout and cache it on the issue
            ViewTreeObserver vto = textView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if( textView==null) return;
                    try {
                        // The listener removes itself so it runs for one layout pass per
                        // registration.
                        textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        item.setTextSizeInPx(textView.getTextSize());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) textView.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_NONE);
                        // Re-applied only when the measured size is above 0, so a view that
                        // reported 0 keeps its current size.
                        if(item.getTextSizeInPx()>0) textView.setTextSize(TypedValue.COMPLEX_UNIT_PX , item.getTextSizeInPx());
                    }catch (Exception e){
                    }
                }
            });
        }
    }

    void downloadLogo(Issue issue) {
        try {
            // The cover is fetched for every issue, the magazine and issue logos only for issues
            // that are not ODN; errors are caught so the download click goes on.
            EPaperCoverLogoDownloadManager.getInstance().download(issue, "COVER");
            if (!issue.isOdn()) {
                EPaperCoverLogoDownloadManager.getInstance().download(issue, "MAGAZINE_LOGO");
                EPaperCoverLogoDownloadManager.getInstance().download(issue, "ISSUE_LOGO");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns true whenever storage is short. If building the dialog throws, the method still
     * returns true, so the caller does not start the download.
     */
    boolean showNotEnoughDownloadStorageDialog() {
        // Enough storage returns false with no dialog, letting the caller go on with the download.
        if (AppUtils.hasMinStorageToDownload()) return false;
        try {
            EPaperDialogMessage ePaperDialogMessage = EPaperConfigDialogMessageManager.Companion.getInstance().getEPaperDialogMessage(EPaperConfigDialogMessageManager.Companion.getID_DOWNLOAD_NOT_ENOUGH_STORAGE());
            // The message and button text come from the dialog message config, keyed by the
            // not-enough-storage ID.
            AlertDialogManager.createAlertDialogActionDefault(
                    context,
                    ePaperDialogMessage.getTranslatedMessage(),
                    ePaperDialogMessage.getTranslatedButtonText(),
                    true,
                    false);
            return true;
        } catch (Exception e) {}
        return true;
    }
}
