/*
 * Fills a single full-width row from one VideoListItem, with its thumbnail, date, title, duration
 * and NICAM icon. Each bind runs updateTheme first, then the content, then a whole-row click
 * handler, then the bottom line's visibility from a constructor flag. In any section other than
 * "ontvSport", an optional TopMenu.MenuItemData can replace each default colour with its own
 * parsed colour string. The section field is shared across binds and becomes "" when null.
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
import oncc.packages.custom_view.TopMenu;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.TvClickListener;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.VideoListItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvHelper;
import oncc.packages.storage.OnccLanguage;

public class VideoListItemFocusProvider extends ItemViewProvider<VideoListItem, VideoListItemFocusProvider.ViewHolder> {
    private TvClickListener listener;
    /**
     * true in the short constructor; false hides the bottom line on every row this provider binds.
     */
    private boolean hasBottomGrayLine;
    private String section;
    /**
     * null in the short constructor, which leaves the default colours in place.
     */
    private TopMenu.MenuItemData menuItemData;

    public VideoListItemFocusProvider(String section, TvClickListener listener) {
        this.section = section;
        this.listener = listener;
        this.hasBottomGrayLine = true; //default show bottom gray line
    }
    /**
     * Lets the caller turn off the bottom line and give per-menu colours.
     */
    public VideoListItemFocusProvider(String section, TvClickListener listener, boolean hasBottomGrayLine, TopMenu.MenuItemData menuItemData) {
        this.section = section;
        this.listener = listener;
        this.hasBottomGrayLine = hasBottomGrayLine;
        this.menuItemData = menuItemData;
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.video_revamp_focus, parent, false));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, final VideoListItem vItem) {
        updateTheme(holder, vItem);
        if (holder.thumbnail != null) {
            GlideLoader.loadThumbnail(holder.thumbnail, vItem.getVideoThumbnail(), R.drawable.preload_16x9);
        }
        if (holder.date != null) {
            CusDate cDate = new CusDate(vItem.getPubDate(), "yyyy-MM-dd HH:mm:ss");
            String date = cDate.getFormattedString(null);
            holder.date.setText(App.getInstance().getHtmlTextWithTranslate(date));
        }
        if (holder.title != null) {
            holder.title.setText(App.getInstance().getHtmlTextWithTranslate(vItem.getTitle()));
        }

        if (holder.duration != null) {
            String durationStr = OntvHelper.timeFormat((long)(vItem.getDuration()*1000));
            holder.duration.setText(App.getInstance().getHtmlTextWithTranslate(durationStr));
        }

        if (holder.nicamIcon != null) {
            // The icon shows only when the item has a non-empty Chinese video path; null or ""
            // hides it.
            holder.nicamIcon.setVisibility((vItem.getVideoPathCn() != null && !vItem.getVideoPathCn().isEmpty()) ? View.VISIBLE : View.GONE);
        }


        // Set on every bind, replacing a recycled holder's listener, so a click reports the item
        // now shown.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(VideoListItemFocusProvider.this, vItem);
                }
            }
        });

        // INVISIBLE rather than GONE keeps the line's height, so rows stay the same size either
        // way.
        if(holder.bottomGrayLine != null){
            //hide bottom gray line if it is disabled
            holder.bottomGrayLine.setVisibility(this.hasBottomGrayLine?View.VISIBLE: View.INVISIBLE);
        }

    }

    /**
     * Sets colours for the section: a hard-coded dark palette for "ontvSport", otherwise resource
     * colours, which menuItemData may then override.
     */
    private void updateTheme(ViewHolder holder, VideoListItem vItem){
        // Turns null into "" so equalsIgnoreCase cannot fail; the value is stored back.
        this.section = this.section == null ? "" : this.section;
        if(this.section.equalsIgnoreCase("ontvSport")){
            GlideLoader.load565Bitmap(holder.nicamIcon, OnccLanguage.isZhHk()?R.drawable.ontv_nicam_icon_sport_tc: R.drawable.ontv_nicam_icon_sport_sc);
            if (holder.itemView != null){
                holder.itemView.setBackgroundColor(Color.parseColor("#1c1b46"));
            }

            if (holder.date != null) {
                holder.date.setTextColor(Color.parseColor("#9797c6"));
            }

            if (holder.title != null) {
                if(vItem != null) {
                    boolean isdim = DimSet.isDim(vItem.getId());
                    holder.title.setTextColor(isdim ? Color.parseColor("#9797c6") : Color.parseColor("#ccccff"));
                }
            }

            //extra view bar used as a color line separator
            if (holder.bar != null) {
                holder.bar.setBackgroundColor(Color.parseColor("#434272"));
            }
        }else{
            // The non-sport NICAM drawables differ from the ones VideoGroupItemProvider uses for
            // the same case.
            GlideLoader.load565Bitmap(holder.nicamIcon, OnccLanguage.isZhHk()?R.drawable.nicam_icon_tc: R.drawable.nicam_icon_sc);
            if (holder.itemView != null) {
                holder.itemView.setBackgroundColor(Color.WHITE);
            }
            if (holder.date != null) {
                holder.date.setTextColor(ColorHelper.getColor(R.color.dateColor));
            }
            // Worked out outside the title check so the override below can pick the dim or normal
            // colour string.
            boolean isdim = false;
            if (vItem != null) {
                isdim = DimSet.isDim(vItem.getId());
            }
            if (holder.title != null && vItem != null) {
                holder.title.setTextColor(isdim ? ColorHelper.getColor(R.color.dim_text_color) : Color.BLACK);
            }
            //extra view bar used as a color line separator
            if (holder.bar != null) {
                holder.bar.setBackgroundColor(ColorHelper.getColor(R.color.list_padding_color));
            }


            // Each override has its own try, so a colour string parseColor rejects, or a view that
            // is null, leaves only that element on its default colour.
            if(menuItemData!=null){
                try {
                    holder.itemView.setBackgroundColor(Color.parseColor(menuItemData.list_item_color));
                } catch (Exception e) {
                }
                try {
                    holder.date.setTextColor(Color.parseColor(menuItemData.list_item_date_color));
                } catch (Exception e) {
                }
                try {
                    // A dimmed item uses the menu's dim title colour, otherwise its normal title
                    // colour.
                    if (isdim) {
                        holder.title.setTextColor(Color.parseColor(menuItemData.list_item_title_dim_color));
                    } else {
                        holder.title.setTextColor(Color.parseColor(menuItemData.list_item_title_color));
                    }
                } catch (Exception e) {
                }
                try {
                    holder.bar.setBackgroundColor(Color.parseColor(menuItemData.list_item_separator_color));
                } catch (Exception e) {
                }
            }



        }
    }

    /**
     * Holds the row's views; an id missing from the layout gives null, and each bind step checks
     * for it.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private TextView date;
        private TextView title;
        private TextView duration;
        private ImageView nicamIcon;
        private View bottomGrayLine;
        private View bar;
        public ViewHolder(View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.thumbnail);
            date = itemView.findViewById(R.id.date);
            title = itemView.findViewById(R.id.title);
            duration = itemView.findViewById(R.id.duration);
            nicamIcon = itemView.findViewById(R.id.nicamIcon);
            bottomGrayLine = itemView.findViewById(R.id.bottom_gray_line);
            bar = itemView.findViewById(R.id.bar);
        }
    }
}
