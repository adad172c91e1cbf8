package oncc.packages.drawerfragment_bkn.theClub;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.common.EncUtil;
import oncc.packages.common.OnOneClickListener;
import oncc.packages.core.GlideLoader;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.jsondata.content.ContentData;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.storage.PrefManager_commit;

/**
 * Renders the earn-points button for one article. The provider keeps a single holder and a single
 * news item, so its state is per provider, not per row.
 */
public class ContentClubEarnPointsProvider extends ItemViewProvider<ContentClubEarnPoints, ContentClubEarnPointsProvider.ViewHolder> {

    // Interface for click handling
    public interface OnClickListener {
        void clubEarnPointsOnClick();
    }

    private Context context;
    private OnClickListener clickListener;
    private ContentData newsContent;
    private Handler timerHandler;
    private Runnable timerRunnanle;
    /**
     * Milliseconds of reading time left before the button unlocks. Binding never resets it, so a
     * rebind shows the remaining count.
     */
    private int blockingTime = 5000; // Default is 5 seconds
    /**
     * Set by the first accepted click so later taps don't reach the listener. Only
     * clearClickBlocked or a rebind clears it.
     */
    private boolean clickBlocked = false;
    private String campaignId = "";
    private ViewHolder holder;

    /**
     * This is the constructor of this provider
     *
     * @param context       Android Context
     * @param clickListener OnClickListener The OnClickListener
     */
    public ContentClubEarnPointsProvider(final Context context, final OnClickListener clickListener) {
        super();
        this.context = context;
        this.clickListener = clickListener;
    }

    /**
     * This method is used to initiate and load Content Club Earn Points View
     *
     * @param inflater LayoutInflater The layout inflater
     * @param parent   ViewGroup The parent view group of ViewHolder
     * @return ViewHolder Instantiated View Holder
     */
    @NonNull
    @Override
    protected ContentClubEarnPointsProvider.ViewHolder onCreateViewHolder(
        @NonNull final LayoutInflater inflater,
        @NonNull final ViewGroup parent
    ) {
        ViewHolder viewHolder = new ContentClubEarnPointsProvider.ViewHolder(abstractInflate(inflater, parent));
        // Only the most recently created holder is kept. notifyReadingTime and
        // updateEarnPointsStatus act on this one.
        this.holder = viewHolder;
        return viewHolder;
    }

    /**
     * This method is used to inflate and return XML layout element
     *
     * @param inflater LayoutInflater The layout inflater
     * @param parent   ViewGroup The parent view group of ViewHolder
     * @return View The XML layout element of current view
     */
    private View abstractInflate(final LayoutInflater inflater, final ViewGroup parent) {
        return inflater
            .inflate(R.layout.content_club_earn_points, parent, false);
    }

    /**
     * This method is used to bind the data item to the ViewHolder
     *
     * @param holder ContentClubEarnPointsProvider.ViewHolder ViewHolder of current view
     * @param item   ContentClubEarnPoints Data item that used for filling value of the ViewHolder
     */
    @Override
    protected void onBindViewHolder(
        @NonNull final ContentClubEarnPointsProvider.ViewHolder holder,
        @NonNull final ContentClubEarnPoints item
    ) {
        final boolean isZhHk = OnccLanguage.isZhHk();
        // Every bind allows one new click.
        this.clickBlocked = false;

        holder.clubEarnPointsFailBtn.setImageResource(
            isZhHk ? R.drawable.btn_club_earn_points_fail_tc : R.drawable.btn_club_earn_points_fail_sc
        );

        // Checked as a substring that no letter or digit follows, so the stored string can hold
        // several "campaignId|articleId" entries.
        String theClubArticleKeyRaw = PrefManager_commit.getString("the-club-campaign-article-key", "");
        String campaignIdEnc = BasicConfigIns.getConfig().getNewsConfig().getTheClubArticleCampaignId_v2();
        // The fallback campaign id comes from remote config, decrypted with the key in
        // R.string.lkenc.
        String defaultCampaignId = EncUtil.decryptDesUrl(campaignIdEnc, context.getString(R.string.lkenc));

        // The article's own campaign id wins. A null or empty one falls back to the configured id.
        // setNewsContent must be called before binding, or this throws.
        if (newsContent.getCampaignId() != null && !newsContent.getCampaignId().isEmpty()) {
            this.campaignId = newsContent.getCampaignId();
        } else {
            this.campaignId = defaultCampaignId;
        }

        // For example, campaign "A1" with article "123" gives the key "A1|123".
        String theClubArticleKey = this.campaignId + "|" + newsContent.getArticleId();
        // A key that is already stored means points were claimed, so the success image shows and
        // the countdown overlay is hidden.
        if (!theClubArticleKeyRaw.isEmpty() && containsArticleKey(theClubArticleKeyRaw, theClubArticleKey)) {
            holder.clubEarnPointsFailBtn.setVisibility(View.GONE);
            holder.clubEarnPointsSuccessBtn.setVisibility(View.VISIBLE);
            loadEarnPointSuccessImage(holder.clubEarnPointsSuccessBtn);
            holder.clubEarnPointsBtn.setVisibility(View.GONE);
            holder.blockLayerContainer.setVisibility(View.GONE);
        } else {
            holder.clubEarnPointsFailBtn.setVisibility(View.GONE);
            holder.clubEarnPointsSuccessBtn.setVisibility(View.GONE);
            holder.clubEarnPointsBtn.setVisibility(View.VISIBLE);
            loadEarnPointBtnImage(holder.clubEarnPointsBtn);

            // Under one second left means the countdown is over. Otherwise the label shows whole
            // seconds: 5000 shows "5" and 1500 shows "1".
            if (this.blockingTime < 1000) {
                holder.blockLayerContainer.setVisibility(View.GONE);
            } else {
                holder.timeCounter.setText(String.format("%d", this.blockingTime / 1000));
            }

            holder.clubEarnPointsBtn.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(final View v) {
                    // A tap counts only once the overlay is gone and no earlier click is still
                    // blocked.
                    if (holder.blockLayerContainer.getVisibility() == View.GONE && !clickBlocked) {
                        clickListener.clubEarnPointsOnClick();
                        clickBlocked = true;
                    }
                }
            });
        }
    }

    /**
     * This method is used to loading image of earn points button
     *
     * @param earnPointsBtn ImageView The reference of image button
     **/
    private void loadEarnPointBtnImage(ImageView earnPointsBtn) {
        String campaignIdEnc = BasicConfigIns.getConfig().getNewsConfig().getTheClubArticleCampaignId_v2();
        String defaultCampaignId = EncUtil.decryptDesUrl(campaignIdEnc, context.getString(R.string.lkenc));
        // Only the configured campaign gets a remote image; others use bundled drawables. The ids
        // are compared ignoring case.
        boolean isBankCampaign = defaultCampaignId.equalsIgnoreCase(this.campaignId);
        boolean isZhHk = OnccLanguage.isZhHk();

        if (isBankCampaign) {
            String theClubArticleBtnPathPrefix = BasicConfigIns.getConfig().getNewsConfig().getTheClubArticleBtnPathPrefix_v2();
            // The file name is appended directly, so the prefix must end with its own path
            // separator.
            String path = isZhHk ? theClubArticleBtnPathPrefix + "android_earn_points_tc.png" : theClubArticleBtnPathPrefix + "android_earn_points_sc.png";
            GlideLoader.loadThumbnail(
                earnPointsBtn,
                path,
                R.drawable.btn_club_earn_points_empty,
                isZhHk ? R.drawable.btn_club_earn_points_tc : R.drawable.btn_club_earn_points_sc
            );
        } else {
            earnPointsBtn.setImageResource(
                isZhHk ? R.drawable.btn_club_earn_points_tc : R.drawable.btn_club_earn_points_sc);
        }
    }

    /**
     * This method is used to loading image of earn points button after user click earn points
     *
     * @param earnPointsBtnSuccess ImageView The reference of image button
     **/
    private void loadEarnPointSuccessImage(ImageView earnPointsBtnSuccess) {
        String campaignIdEnc = BasicConfigIns.getConfig().getNewsConfig().getTheClubArticleCampaignId_v2();
        String defaultCampaignId = EncUtil.decryptDesUrl(campaignIdEnc, context.getString(R.string.lkenc));
        boolean isBankCampaign = defaultCampaignId.equalsIgnoreCase(this.campaignId);
        boolean isZhHk = OnccLanguage.isZhHk();

        if (isBankCampaign) {
            String theClubArticleBtnPathPrefix = BasicConfigIns.getConfig().getNewsConfig().getTheClubArticleBtnPathPrefix_v2();
            String path = isZhHk ? theClubArticleBtnPathPrefix + "android_earn_points_success_tc.png" : theClubArticleBtnPathPrefix + "android_earn_points_success_sc.png";
            GlideLoader.loadThumbnail(
                earnPointsBtnSuccess,
                path,
                R.drawable.btn_club_earn_points_empty,
                isZhHk ? R.drawable.btn_club_earn_points_success_tc : R.drawable.btn_club_earn_points_success_sc
            );
        } else {
            earnPointsBtnSuccess.setImageResource(
                isZhHk ? R.drawable.btn_club_earn_points_success_tc : R.drawable.btn_club_earn_points_success_sc);
        }
    }

    /**
     * This method sets the news content the earn points view belongs to.
     */
    public void setNewsContent(ContentData news) {
        this.newsContent = news;
    }

    /**
     * Counts down one second of reading time and unblocks the button when it runs out.
     */
    public void notifyReadingTime() {
        // Expected once per second of reading. From the default 5000, the first four calls show 4,
        // 3, 2 and 1, and the fifth reaches 0 and hides the overlay. Later calls go negative and
        // keep it hidden.
        this.blockingTime = this.blockingTime - 1000;
        if (this.blockingTime < 1000) {
            // If holder or view has been destroyed, cancel operation.
            if (holder == null || holder.blockLayerContainer == null) {
                return;
            }
            holder.blockLayerContainer.setVisibility(View.GONE);
        } else {
            if (holder == null || holder.timeCounter == null) {
                return;
            }
            holder.timeCounter.setText(String.format("%d", this.blockingTime / 1000));
        }
    }

    /**
     * This method is used from Fragment class to notice this provider to update Earn Points Success Status.
     */
    public void updateEarnPointsStatus(int code) {
        switch (code) {
            case 0:
                holder.clubEarnPointsBtn.setVisibility(View.VISIBLE);
                loadEarnPointBtnImage(holder.clubEarnPointsBtn);
                holder.clubEarnPointsSuccessBtn.setVisibility(View.GONE);
                holder.clubEarnPointsFailBtn.setVisibility(View.GONE);
                break;
            case 1:
                holder.clubEarnPointsBtn.setVisibility(View.GONE);
                holder.clubEarnPointsSuccessBtn.setVisibility(View.VISIBLE);
                loadEarnPointSuccessImage(holder.clubEarnPointsSuccessBtn);
                holder.clubEarnPointsFailBtn.setVisibility(View.GONE);
                break;
            case 2:
                holder.clubEarnPointsBtn.setVisibility(View.GONE);
                holder.clubEarnPointsSuccessBtn.setVisibility(View.GONE);
                holder.clubEarnPointsFailBtn.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Lets the next click on the earn button reach the listener again.
     */
    public void clearClickBlocked() {
        this.clickBlocked = false;
    }

    /**
     * Returns true if the key occurs in the raw string and is not followed by a letter or digit.
     */
    public static boolean containsArticleKey(String raw, String key) {
        int from = raw.indexOf(key);
        while (from >= 0) {
            int end = from + key.length();
            if (end == raw.length() || !Character.isLetterOrDigit(raw.charAt(end))) {
                return true;
            }
            from = raw.indexOf(key, from + 1);
        }
        return false;
    }

    /**
     * Contains the view holder for this view
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView clubEarnPointsBtn;
        private ImageView clubEarnPointsSuccessBtn;
        private ImageView clubEarnPointsFailBtn;
        private FrameLayout blockLayerContainer;
        private TextView timeCounter;

        /**
         * Constructor for ViewHolder of this provider
         *
         * @param view View parent view of provider
         */
        public ViewHolder(final View view) {
            super(view);
            this.clubEarnPointsBtn = view.findViewById(R.id.earn_points_btn);
            this.clubEarnPointsSuccessBtn = view.findViewById(R.id.earn_points_btn_success);
            this.clubEarnPointsFailBtn = view.findViewById(R.id.earn_points_btn_fail);
            this.blockLayerContainer = view.findViewById(R.id.block_layer_container);
            this.timeCounter = view.findViewById(R.id.time_counter);
        }
    }
}
