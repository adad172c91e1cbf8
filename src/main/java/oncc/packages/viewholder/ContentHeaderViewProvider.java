/*
 * Builds the header row of an article list for a multitype RecyclerView adapter.
 * onCreateViewHolder inflates the header layout and fixes the sizes of several views, while the
 * ViewHolder looks up its child views and forwards night-button taps to the provider's
 * OnNightClickListener. The other public methods are separate helpers for callers: sharing a link
 * through the Facebook share dialog, switching a container between full-width and weighted layout,
 * keeping a text size first read from preferences, and splitting a title into author and title
 * strings.
 */
package oncc.packages.viewholder;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.common.CommTextManager;
import oncc.packages.common.ContextHelper;
import oncc.packages.common.ThemeManager;
import oncc.packages.core.App;
import oncc.packages.core.NightMode;
import oncc.packages.storage.PrefManager_commit;
import oncc.packages.viewholder.bean.ContentHeader;

public class ContentHeaderViewProvider extends ItemViewProvider<ContentHeader, ContentHeaderViewProvider.ViewHolder> {

    /**
     * Starts from the stored "TextSize" preference, or 22 when none is stored. It is read once,
     * when the provider is built, and setTextSize replaces it afterwards.
     */
    public int txtSize = PrefManager_commit.getInt("TextSize", 22);
    /**
     * Each ViewHolder's night-button handler reads this field when the tap happens. A listener set
     * later through setOnItemClickListener therefore also applies to holders that already exist.
     */
    private OnNightClickListener listener;
    private ThemeManager _themeManager;
    private CommTextManager _commTextManager;
    private Fragment _fragmentRef = null;

    public interface ContentHeaderInterface {
        void onNightModeClick();
    }

    public ContentHeaderViewProvider(ThemeManager themeManager) {
        this._themeManager = themeManager;
    }

    public ContentHeaderViewProvider(ThemeManager themeManager, OnNightClickListener listener, Fragment fragmentRef) {
        this._themeManager = themeManager;
        this.listener = listener;
        this._fragmentRef = fragmentRef;
    }

    /**
     * Copies the global NightMode flag into the theme manager, so the manager only matches the
     * flag as of the last call.
     */
    public void setIsNight(){
        _themeManager.set_isNightMode(NightMode.get_ins().getNightMode());
    }

    public void setOnItemClickListener(OnNightClickListener listener){
        // A null argument is ignored, so the previous listener stays in place.
        if(listener != null)
            this.listener = listener;
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the item view itself. The parent is
        // passed only so that the root layout params of the layout can be resolved.
        View view = inflater.inflate(R.layout.content_list_item_header, parent, false);
        ViewHolder holder = new ViewHolder(view);

        /* Adjust views - start*/
        /* Set X/Y for hk_timezone */
        holder.hk_timezone.getLayoutParams().width = App.getInstance().calcPx(1080, 254);
        // Sizes are written straight into the inflated layout params once per holder, so they stay
        // fixed across rebinds. Each value comes from App.calcPx with base 1080 and a per-view
        // value.
        holder.hk_timezone.getLayoutParams().height = App.getInstance().calcPx(1080, 47);
        /* Set X/Y for fb_share_Btn */
        holder.fb_share_Btn.getLayoutParams().width = App.getInstance().calcPx(1080, 126);
        holder.fb_share_Btn.getLayoutParams().height = App.getInstance().calcPx(1080, 88);
        /* Set X/Y for emojiCountBubble */
        holder.emojiCountBubble.getLayoutParams().width = App.getInstance().calcPx(1080, 239);
        holder.emojiCountBubble.getLayoutParams().height = App.getInstance().calcPx(1080, 88);
        /* Set X/Y for emojiCount */
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams)holder.emojiCount.getLayoutParams();
        // The cast requires emojiCount to sit inside a FrameLayout in the layout; any other parent
        // type throws ClassCastException here.
        p.leftMargin = App.getInstance().calcPx(1080, 50);
        /* Adjust views - end*/

        return holder;
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, ContentHeader item) {

    }

    /**
     * This is a non-static inner class, so its click handler can reach the provider's listener
     * field.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;
        private FrameLayout author_thumbnail_container;
        private LinearLayout headerText_container;
        private TextView title_author;
        private TextView title;
        private TextView likeCount;
        private ImageView night_mode_btn;
        private TextView date;
        private ImageView author_thumbnail;
        private ImageView hk_timezone;
        private RelativeLayout likeBtnContainer;
        private ImageView fb_share_Btn;
        private TextView emojiCount;
        private LinearLayout emojiCountContainer;
        private ImageView emojiCountBubble;
        private FrameLayout emojiCountBubbleContainer;

        ViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.container);
            author_thumbnail_container = itemView.findViewById(R.id.author_thumbnail_container);
            headerText_container = itemView.findViewById(R.id.headerText_container);
            title_author = itemView.findViewById(R.id.title_author);
            title = itemView.findViewById(R.id.title);
            likeCount = itemView.findViewById(R.id.likeCount);
            night_mode_btn = itemView.findViewById(R.id.night_mode_btn);
            date = itemView.findViewById(R.id.txt_ContentDate);
            author_thumbnail = itemView.findViewById(R.id.author_thumbnail);
            hk_timezone = itemView.findViewById(R.id.hk_timezone);
            likeBtnContainer = itemView.findViewById(R.id.likeBtnContainer);
            emojiCountContainer = itemView.findViewById(R.id.emojiCountContainer);
            fb_share_Btn = itemView.findViewById(R.id.fb_shareBtn);
            emojiCount = itemView.findViewById(R.id.emojiCount);
            emojiCountBubble = itemView.findViewById(R.id.emojiCountBubble);
            emojiCountBubbleContainer = itemView.findViewById(R.id.emojiCountBubbleContainer);

            // Registered once per holder rather than on each bind, since the action does not
            // depend on the bound item.
            night_mode_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    (listener).OnNightButtonClick();
                }
            });
        }
    }

    public void fbShareAction(ViewHolder holder, String path){
        // Without an Activity behind the view no dialog can be shown, so the call then does
        // nothing.
        Activity activity = ContextHelper.getActivityFromView(holder.itemView);
        if(activity != null) {
            // The path goes through App.modifyLink before it becomes the shared URL. AUTOMATIC
            // mode lets the Facebook SDK choose how the dialog is presented.
            String shareUrl = App.getInstance().modifyLink(path);
            ShareDialog shareDialog = new ShareDialog(activity);
            ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(shareUrl)).build();
            shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
        }
    }

    /**
     * Both branches replace the container's layout params outright, dropping any margins or
     * gravity it had before.
     */
    public void setWeightSum(LinearLayout container, boolean isVertical){
        //change the width/weight of container
        if(isVertical){
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            container.setLayoutParams(params);
        }
        else{
            // Zero width with weight 7 lets a horizontal LinearLayout parent give the container 7
            // weighted parts of the leftover space, shared with its siblings' weights.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.weight = 7;
            container.setLayoutParams(params);
        }
    }

    public interface OnNightClickListener {
        void OnNightButtonClick();
    }

    public void setTextSize(int txtSize){
        this.txtSize = txtSize;
    }

    public int getTxtSize(){
        return txtSize;
    }

    /**
     * The title is split at any full-width colon, full-width ideographic colon or hyphen. "A：B-C
     * D" gives ["A","B","C D"], so the author is "A,C,D" and the title is "B". Trailing empty
     * parts are dropped, so "A：" yields one part, as "A" does: the author is "A" and the title
     * is empty.
     */
    public ArrayList<String> contentTitleHandler(String contentTitle){
        String title_author = "";
        String title = "";
        String[] ttl_list;
        ArrayList<String> result = new ArrayList<>();

        // The pattern is a regex of three alternatives. String.split keeps leading empty parts, so
        // "-B" gives ["","B"]: the author is empty and the title is "B".
        ttl_list = contentTitle.split("︰|：|-");

        // Only the first three parts are used, so "A-B-C-D" gives author "A,C" and title "B".
        if(ttl_list.length > 2){
            title_author = ttl_list[0] + "," + ttl_list[2].replace(" " , ",");
            title = ttl_list[1];
        }else{
            // An empty input splits to [""], so both the author and the title come back empty.
            title_author = ttl_list[0];
            title = ttl_list.length > 1 ? ttl_list[1] : "";
        }

        // The list always holds two entries: the author first, then the title.
        result.add(title_author);
        result.add(title);

        return result;
    }

}
