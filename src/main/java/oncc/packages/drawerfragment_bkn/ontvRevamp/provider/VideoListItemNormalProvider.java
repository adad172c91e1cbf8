/*
 * Binds VideoListItem rows into the video_revamp_normal layout and marks the item that OntvHelper
 * reports as playing. onBindViewHolder themes the row first through updateTheme. It then fills the
 * optional channel sub-header, thumbnail, date, title, duration and playing label. Finally it
 * routes clicks on itemContainer to the TvClickListener, passing this provider and the item. The
 * section string picks the palette: "ontvSport", in any case, gets a dark fixed-colour theme with
 * a red playing highlight, and anything else gets a white theme with an orange one.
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
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.VideoListItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvHelper;
import oncc.packages.storage.OnccLanguage;

public class VideoListItemNormalProvider extends ItemViewProvider<VideoListItem, VideoListItemNormalProvider.ViewHolder> {

    /**
     * May be null; clicks then do nothing.
     */
    private TvClickListener listener;
    private String section;

    public VideoListItemNormalProvider(String section, TvClickListener listener) {
        this.section = section;
        this.listener = listener;
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.video_revamp_normal, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, final VideoListItem vItem) {
        // Theming comes first because the title colour it sets already reflects the playing and
        // dimmed state, so the binding below only sets text and visibility.
        updateTheme(holder, vItem);

        if (holder.subHeaderContainer != null) {
            // The sub-header shows only for items flagged isShowSubHeader; its channel name and
            // NICAM badge are filled even while it is hidden.
            holder.subHeaderContainer.setVisibility(vItem.isShowSubHeader() ? View.VISIBLE : View.GONE);

            if (holder.headerName != null) {
                holder.headerName.setText(App.getInstance().getHtmlTextWithTranslate(OntvHelper.getChannelName(vItem.getChannelId())));
            }

            if(holder.nicamIcon != null) {
                // The channel's NICAM flag comes back as a string; only "true", in any case, shows
                // the badge.
                String isNicam = OntvHelper.getChannelIsNicam(vItem.getChannelId());
                holder.nicamIcon.setVisibility(isNicam.equalsIgnoreCase("true")? View.VISIBLE: View.GONE);
            }
        }

        if (holder.thumbnail != null) {
            // load category thumbnail, resolve the placeholder image
            GlideLoader.loadThumbnail(holder.thumbnail, vItem.getVideoThumbnail(), R.drawable.preload_16x9);
        }

        if (holder.date != null) {
            // pubDate is parsed with the "yyyy-MM-dd HH:mm:ss" pattern and reformatted by CusDate
            // for display.
            String sb_date = new CusDate(vItem.getPubDate(), "yyyy-MM-dd HH:mm:ss").getFormattedString(null);

            holder.date.setText(App.getInstance().getHtmlTextWithTranslate(sb_date));
        }

        if (holder.title != null) {
            holder.title.setText(App.getInstance().getHtmlTextWithTranslate(vItem.getTitle()));
        }

        if (holder.duration != null) {
            holder.duration.setText(App.getInstance().getHtmlTextWithTranslate(OntvHelper.timeFormat(1000 * vItem.getDuration())));
        }

        if(holder.isPlayingLabel != null){
            holder.isPlayingLabel.setText(App.getInstance().getHtmlTextWithTranslate(App.getInstance().getString(R.string.label_isPlaying)));

            // An item counts as playing when its id equals the playing video's id, ignoring case;
            // with nothing playing, the label is hidden on every row.
            boolean isPlaying = (OntvHelper.getVideoPlaying() != null && OntvHelper.getVideoPlaying().getId().equalsIgnoreCase(vItem.getId()));
            holder.isPlayingLabel.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
        }

        // itemContainer is used without a null check, so the layout must contain that id. The
        // listener is reset on each bind, so a recycled row reports its current item.
        holder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(VideoListItemNormalProvider.this, vItem);
                }
            }
        });
    }

    /**
     * Title colour priority is playing, then dimmed, then normal. For example, a dimmed item that
     * is also playing gets #d72e43 in the sport theme and #ff9933 otherwise.
     */
    private void updateTheme(ViewHolder holder, VideoListItem item) {
        // Turning null into an empty string lets equalsIgnoreCase run and sends a null section to
        // the white palette.
        this.section = (this.section == null) ? "" : this.section;
        if(this.section.equalsIgnoreCase("ontvSport") ) {
            GlideLoader.load565Bitmap(holder.nicamIcon, OnccLanguage.isZhHk() ? R.drawable.ontv_nicam_icon_sport_tc : R.drawable.ontv_nicam_icon_sport_sc);
            if(holder.itemView != null){
                holder.itemView.setBackgroundColor(Color.parseColor("#1c1b46"));
            }
            if (holder.channelIcon != null) {
                holder.channelIcon.setImageResource(R.drawable.channel_icon_red);
            }
            if(holder.headerName != null){
                holder.headerName.setTextColor(Color.WHITE);
            }
            if(holder.date != null){
                holder.date.setTextColor(Color.parseColor("#9797c6"));
            }
            if (holder.title != null && item != null) {
                boolean isDimed = DimSet.isDim(item.getId());
                boolean isPlaying = (OntvHelper.getVideoPlaying() != null && OntvHelper.getVideoPlaying().getId().equalsIgnoreCase(item.getId()));
                if (isPlaying) {
                    holder.title.setTextColor(Color.parseColor("#d72e43"));
                } else {
                    holder.title.setTextColor(isDimed ? Color.parseColor("#9797c6") : Color.parseColor("#ccccff"));
                }
            }
            if (holder.bar != null) {
                holder.bar.setBackgroundColor(Color.parseColor("#434272"));
            }
        } else {
            GlideLoader.load565Bitmap(holder.nicamIcon, OnccLanguage.isZhHk() ? R.drawable.ontv_nicam_icon_tc : R.drawable.ontv_nicam_icon_sc);
            if(holder.itemView != null){
                holder.itemView.setBackgroundColor(Color.WHITE);
            }
            if (holder.channelIcon != null) {
                holder.channelIcon.setImageResource(R.drawable.channel_icon_orange);
            }
            if(holder.headerName != null){
                holder.headerName.setTextColor(Color.BLACK);
            }
            if(holder.date != null){
                holder.date.setTextColor(ColorHelper.getColor(R.color.dateColor));
            }
            if (holder.title != null && item != null) {
                boolean isDimed = DimSet.isDim(item.getId());
                boolean isPlaying = (OntvHelper.getVideoPlaying() != null && OntvHelper.getVideoPlaying().getId().equalsIgnoreCase(item.getId()));
                if (isPlaying) {
                    holder.title.setTextColor(Color.parseColor("#ff9933"));
                } else {
                    holder.title.setTextColor(isDimed ? ColorHelper.getColor(R.color.dim_text_color) : Color.BLACK);
                }
            }
            if (holder.bar != null) {
                holder.bar.setBackgroundColor(ColorHelper.getColor(R.color.list_padding_color));
            }
        }
    }

    /**
     * Looks up each child once per inflated row. Ids missing from the layout leave fields null,
     * which is why onBindViewHolder checks every view except itemContainer before use.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private View subHeaderContainer;
        private View itemContainer;
        private ImageView channelIcon;
        private TextView headerName;
        private ImageView thumbnail;
        private TextView date;
        private TextView title;
        private TextView duration;
        private TextView isPlayingLabel;
        private ImageView nicamIcon;
        private View bar;

        public ViewHolder(View view) {
            super(view);
            subHeaderContainer = view.findViewById(R.id.subHeaderContainer);
            itemContainer = view.findViewById(R.id.itemContainer);
            channelIcon = view.findViewById(R.id.channelIcon);
            headerName = view.findViewById(R.id.headerName);
            thumbnail = view.findViewById(R.id.thumbnail);
            date = view.findViewById(R.id.date);
            title = view.findViewById(R.id.title);
            duration = view.findViewById(R.id.duration);
            isPlayingLabel = view.findViewById(R.id.label_isPlaying);
            nicamIcon = view.findViewById(R.id.nicamIcon);
            bar = view.findViewById(R.id.bar);
        }
    }
}
