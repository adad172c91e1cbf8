/*
 * Fills one two-column row from a VideoGroupItem, which carries a left and a right VideoListItem,
 * either of which may be null. Each bind first runs updateTheme to set colours for the section,
 * then shows or hides each column and wires its clicks. It then writes the channel header from the
 * left item and the thumbnail, date, title and duration for each side that has an item. A click on
 * either side's extend area is forwarded to that side's container, so the TvClickListener gets
 * this provider and that side's item. The section string is shared state; updateTheme turns null
 * into "" and stores it back.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.provider;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.common.CusDate;
import oncc.packages.core.App;
import oncc.packages.core.DimSet;
import oncc.packages.core.GlideLoader;
import oncc.packages.custom_view.ColorHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.TvClickListener;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.VideoGroupItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.VideoListItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvHelper;
import oncc.packages.storage.OnccLanguage;

/**
 * One instance serves all group rows of a section, so the section and listener given here apply to
 * every row it binds.
 */
public class VideoGroupItemProvider extends ItemViewProvider<VideoGroupItem, VideoGroupItemProvider.ViewHolder> {
    /**
     * May be null; clicks then do nothing.
     */
    private TvClickListener listener;
    /**
     * Only compared, ignoring case, against "ontvSport" to choose the palette.
     */
    private String section;

    public VideoGroupItemProvider(String section, TvClickListener listener) {
        this.section = section;
        this.listener = listener;
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return new ViewHolder(inflater.inflate(R.layout.video_revamp_group, parent, false));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, VideoGroupItem item) {
        // Theme runs first on every bind, so a recycled holder loses the colours of the row it
        // showed before.
        updateTheme(holder, item);
        VideoListItem vLeft = item.getLeftItem();
        VideoListItem vRight = item.getRightItem();

        if(holder.leftContainer!=null){
            // A missing left item collapses its column with GONE, so no space is left for it.
            holder.leftContainer.setVisibility(vLeft != null ? View.VISIBLE : View.GONE);
            // The listener is set only when an item exists; a GONE container gets no clicks, so a
            // stale listener on a recycled holder cannot fire.
            if(vLeft!=null){
                holder.leftContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            // Passing the provider itself lets the receiver tell which provider
                            // raised the click.
                            listener.onItemClick(VideoGroupItemProvider.this, vLeft);
                        }
                    }
                });
            }
            // Set even when the left item is null; performClick runs the container's own listener,
            // so both areas lead to the same item.
            if (holder.leftExtendArea != null) {
                holder.leftExtendArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (holder.leftContainer != null) {
                            holder.leftContainer.performClick();
                        }
                    }
                });
            }
        }

        // Same rules as the left column, using the right item.
        if(holder.rightContainer!=null){
            holder.rightContainer.setVisibility(vRight != null ? View.VISIBLE : View.GONE);
            if(vRight!=null){
                holder.rightContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onItemClick(VideoGroupItemProvider.this, vRight);
                        }
                    }
                });
            }
            if (holder.rightExtendArea != null) {
                holder.rightExtendArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (holder.rightContainer != null) {
                            holder.rightContainer.performClick();
                        }
                    }
                });
            }
        }

        // The header comes from the left item only; when it is null, the header name and NICAM
        // icon keep what they showed before.
        if(vLeft != null){
            // header
            String channelName = OntvHelper.getChannelName(vLeft.getChannelId());
            String channelIsNicam = OntvHelper.getChannelIsNicam(vLeft.getChannelId());
            if(channelName != null && holder.headerName != null){
                holder.headerName.setText(App.getInstance().getHtmlTextWithTranslate(channelName));
            }
            if(holder.nicamIcon != null){
                // The icon is shown only when the helper's flag equals "true", ignoring case; any
                // other value hides it.
                holder.nicamIcon.setVisibility(channelIsNicam.equalsIgnoreCase("true") ? View.VISIBLE : View.GONE);
            }
        }

        if(vLeft != null){
            if (holder.thumbnail1 != null) {
                GlideLoader.loadThumbnail(holder.thumbnail1, vLeft.getVideoThumbnail(), R.drawable.preload_16x9);
            }
            if (holder.date1 != null) {
                // The publish date is read with the pattern "yyyy-MM-dd HH:mm:ss" before it is
                // formatted for display.
                CusDate cDate = new CusDate(vLeft.getPubDate(), "yyyy-MM-dd HH:mm:ss");
                String date = cDate.getFormattedString(null);
                holder.date1.setText(App.getInstance().getHtmlTextWithTranslate(date));
            }
            if (holder.title1 != null) {
                holder.title1.setText(App.getInstance().getHtmlTextWithTranslate(vLeft.getTitle()));
            }
            if (holder.duration1 != null) {
                // Duration is scaled by 1000 before timeFormat; a value of 90 becomes 90000, and
                // the long cast drops any remaining fraction.
                String durationStr = OntvHelper.timeFormat((long)(vLeft.getDuration()*1000));
                holder.duration1.setText(App.getInstance().getHtmlTextWithTranslate(durationStr));
            }
        }

        // Same fields as the left side, without the header.
        if(vRight != null){
            if (holder.thumbnail2 != null) {
                GlideLoader.loadThumbnail(holder.thumbnail2, vRight.getVideoThumbnail(), R.drawable.preload_16x9);
            }
            if (holder.date2 != null) {
                CusDate cDate = new CusDate(vRight.getPubDate(), "yyyy-MM-dd HH:mm:ss");
                String date = cDate.getFormattedString(null);
                holder.date2.setText(App.getInstance().getHtmlTextWithTranslate(date));
            }
            if (holder.title2 != null) {
                holder.title2.setText(App.getInstance().getHtmlTextWithTranslate(vRight.getTitle()));
            }
            if (holder.duration2 != null) {
                String durationStr = OntvHelper.timeFormat((long)(vRight.getDuration()*1000));
                holder.duration2.setText(App.getInstance().getHtmlTextWithTranslate(durationStr));
            }
        }
    }

    /**
     * Picks one of two palettes: for "ontvSport", hard-coded dark colours; for any other section,
     * colour resources with a white background. Each title's colour also depends on DimSet.isDim
     * for its item id.
     */
    private void updateTheme(ViewHolder holder, VideoGroupItem item){
        VideoListItem vLeft = item.getLeftItem();
        VideoListItem vRight = item.getRightItem();
        // Turns null into "" so equalsIgnoreCase cannot fail, and stores it back so later binds
        // skip this case.
        this.section = this.section == null ? "" : this.section;
        if(this.section.equalsIgnoreCase("ontvSport")){
            // The icon image depends on the language: the tc drawable when isZhHk is true,
            // otherwise the sc one.
            GlideLoader.load565Bitmap(holder.nicamIcon, OnccLanguage.isZhHk()?R.drawable.ontv_nicam_icon_sport_tc: R.drawable.ontv_nicam_icon_sport_sc);
            if (holder.itemView != null){
                holder.itemView.setBackgroundColor(Color.parseColor("#1c1b46"));
            }
            if (holder.channelIcon != null) {
                holder.channelIcon.setImageResource(R.drawable.channel_icon_red);
            }
            if (holder.headerName != null) {
                holder.headerName.setTextColor(Color.WHITE);
            }
            if (holder.date1 != null) {
                holder.date1.setTextColor(Color.parseColor("#9797c6"));
            }
            if (holder.date2 != null) {
                holder.date2.setTextColor(Color.parseColor("#9797c6"));
            }
            if (holder.title1 != null) {
                // A title is recoloured only when its item exists; with no item the column is
                // hidden anyway.
                if(vLeft != null) {
                    // A dimmed id gets the muted colour, otherwise the brighter title colour.
                    boolean isdim = DimSet.isDim(vLeft.getId());
                    holder.title1.setTextColor(isdim ? Color.parseColor("#9797c6") : Color.parseColor("#ccccff"));
                }
            }
            if (holder.title2 != null) {
                if(vRight != null) {
                    boolean isdim = DimSet.isDim(vRight.getId());
                    holder.title2.setTextColor(isdim ? Color.parseColor("#9797c6") : Color.parseColor("#ccccff"));
                }
            }
            //extra view bar used as a color line separator
            if (holder.bar != null) {
                holder.bar.setBackgroundColor(Color.parseColor("#434272"));
            }
        }else{
            // Default palette, which uses a separate pair of NICAM drawables picked by language.
            GlideLoader.load565Bitmap(holder.nicamIcon, OnccLanguage.isZhHk()?R.drawable.ontv_nicam_icon_tc: R.drawable.ontv_nicam_icon_sc);
            if (holder.itemView != null) {
                holder.itemView.setBackgroundColor(Color.WHITE);
            }
            if (holder.channelIcon != null) {
                holder.channelIcon.setImageResource(R.drawable.channel_icon_orange);
            }
            if (holder.headerName != null) {
                holder.headerName.setTextColor(Color.BLACK);
            }
            if (holder.date1 != null) {
                holder.date1.setTextColor(ColorHelper.getColor(R.color.dateColor));
            }
            if (holder.date2 != null) {
                holder.date2.setTextColor(ColorHelper.getColor(R.color.dateColor));
            }
            if (holder.title1 != null) {
                if(vLeft != null) {
                    boolean isdim = DimSet.isDim(vLeft.getId());
                    // The dim colour comes from a resource; otherwise the title is black.
                    holder.title1.setTextColor(isdim ? ColorHelper.getColor(R.color.dim_text_color) : Color.BLACK);
                }
            }
            if (holder.title2 != null) {
                if(vRight != null) {
                    boolean isdim = DimSet.isDim(vRight.getId());
                    holder.title2.setTextColor(isdim ? ColorHelper.getColor(R.color.dim_text_color) : Color.BLACK);
                }
            }
            //extra view bar used as a color line separator
            if (holder.bar != null) {
                // The separator uses the list padding colour resource in the default palette.
                holder.bar.setBackgroundColor(ColorHelper.getColor(R.color.list_padding_color));
            }
        }
    }

    /**
     * Caches the row's views once; findViewById returns null for an id the layout lacks, which is
     * why every bind step checks for null.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView channelIcon;
        private TextView headerName;
        private ImageView nicamIcon;

        private ImageView thumbnail1;
        private TextView date1;
        private TextView title1;
        private TextView duration1;

        private ImageView thumbnail2;
        private TextView date2;
        private TextView title2;
        private TextView duration2;

        private View leftExtendArea;
        private View rightExtendArea;

        private View leftContainer;
        private View rightContainer;

        private View bar;

        public ViewHolder(View itemView) {
            super(itemView);

            channelIcon = itemView.findViewById(R.id.channelIcon);
            headerName = itemView.findViewById(R.id.headerName);
            nicamIcon = itemView.findViewById(R.id.nicamIcon);

            thumbnail1 = itemView.findViewById(R.id.thumbnail1);
            date1 = itemView.findViewById(R.id.date1);
            title1 = itemView.findViewById(R.id.title1);
            duration1 = itemView.findViewById(R.id.duration1);

            thumbnail2 = itemView.findViewById(R.id.thumbnail2);
            date2 = itemView.findViewById(R.id.date2);
            title2 = itemView.findViewById(R.id.title2);
            duration2 = itemView.findViewById(R.id.duration2);

            leftContainer = itemView.findViewById(R.id.leftContainer);
            rightContainer = itemView.findViewById(R.id.rightContainer);

            leftExtendArea = itemView.findViewById(R.id.leftExtendArea);
            rightExtendArea = itemView.findViewById(R.id.rightExtendArea);

            bar = itemView.findViewById(R.id.bar);

        }
    }
}
