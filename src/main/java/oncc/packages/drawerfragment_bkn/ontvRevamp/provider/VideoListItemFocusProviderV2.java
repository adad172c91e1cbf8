/*
 * Binds VideoListItem rows into the video_revamp_focus layout for a multitype list. The LayoutType
 * chosen at construction fixes which optional parts may appear: the date, the channel icon, the
 * hit count and the NICAM badge. onCreateViewHolder inflates the row, and ViewHolder caches its
 * child views, any of which may be absent. onBindViewHolder fills text, images and visibility for
 * each view that exists and wires the row click to the shared TvClickListener. Theming runs last
 * in each bind: updateTheme uses a fixed sport palette when section is "ontvSport", and otherwise
 * applies defaults that setConfigStyle may override from the VideoStyle for the channel id given
 * to setMainTvChannelId.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.provider;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.TimeZone;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.common.CusDate;
import oncc.packages.common.OnOneClickDelegate;
import oncc.packages.core.App;
import oncc.packages.core.DimSet;
import oncc.packages.core.GlideLoader;
import oncc.packages.custom_view.ColorHelper;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.TvClickListener;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.VideoListItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvHelper;
import oncc.packages.instance.DistrictMappingIns;
import oncc.packages.jsondata.config.basic_config.VideoStyle;
import oncc.packages.log.CLog;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.util.AppUtils;
import oncc.packages.util.DistrictFlagUtil;
import oncc.packages.util.FontHelper;

public class VideoListItemFocusProviderV2 extends ItemViewProvider<VideoListItem, VideoListItemFocusProviderV2.ViewHolder> {

    public enum LayoutType {
        V2, V3,
    }

    /**
     * Receives row clicks; it may be null, in which case taps on a row do nothing.
     */
    private TvClickListener listener;
    /**
     * Theme key compared case-insensitively with "ontvSport" in updateTheme; updateTheme replaces
     * a null value with an empty string.
     */
    private String section;
    private boolean hasBottomGrayLine;
    private TopMenu.MenuItemData menuItemData;
    private LayoutType layoutType;

    /**
     * Per-layout switches fixed by the constructor; each one only permits a part, and the item's
     * own data can still hide it.
     */
    private boolean showHitcount;
    private boolean showDate;
    private boolean showIcon;
    private boolean showNicam;

    public VideoListItemFocusProviderV2(String section, TvClickListener listener, boolean hasBottomGrayLine, TopMenu.MenuItemData menuItemData, LayoutType layoutType) {
        this.section = section;
        this.listener = listener;
        this.hasBottomGrayLine = hasBottomGrayLine;
        this.menuItemData = menuItemData;
        this.layoutType = layoutType;
        // Turns the layout type into the four flags read on every bind: V2 enables all four, and
        // V3 enables all but the NICAM badge.
        switch(layoutType) {
          case V2:
            this.showDate = true;
            this.showIcon = true;
            this.showHitcount = true;
            this.showNicam = true;
            break;
          case V3:
            this.showDate = true;
            this.showIcon = true;
            this.showHitcount = true;
            this.showNicam = false;
            break;
          default:
            this.showDate = true;
            this.showIcon = false;
            this.showHitcount = false;
            this.showNicam = true;
            break;
        }
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.video_revamp_focus, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, final VideoListItem vItem) {
        if (holder.thumbnail != null) {
            // load category thumbnail, resolve the placeholder image
            GlideLoader.loadThumbnail(holder.thumbnail, vItem.getVideoThumbnail(), R.drawable.preload_16x9);
        }

        if (holder.date != null) {
            if(showDate) {
              try {
                // createTime holds seconds since the epoch as a string. It is scaled to
                // milliseconds, formatted in GMT+8 with the same pattern CusDate parses, and then
                // reformatted by CusDate for display; a createTime of "60" becomes 60000 ms.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                long timestampInMilliS = Long.parseLong(vItem.getCreateTime()) * 1000;
                Date date = new Date(timestampInMilliS);
                String dateCreated = sdf.format(date);
                dateCreated = new CusDate(dateCreated, "yyyy-MM-dd HH:mm:ss").getFormattedString(null);

                holder.date.setText(App.getInstance().getHtmlTextWithTranslate(dateCreated));
                holder.date.setVisibility(View.VISIBLE);
              }
              catch(Exception e) {
                // A null or non-numeric createTime makes parseLong throw, and any failure in this
                // block hides the date rather than leaving earlier text from a recycled row
                // visible.
                holder.date.setVisibility(View.GONE);
              }
            }
            else {
              holder.date.setVisibility((View.GONE));
            }
        }

        if (holder.title != null) {
            holder.title.setText(App.getInstance().getHtmlTextWithTranslate(vItem.getTitle()));
        }

        if (holder.duration != null) {
            // Duration is scaled by 1000 before formatting, so a duration of 90 reaches
            // OntvHelper.timeFormat as 90000.
            holder.duration.setText(App.getInstance().getHtmlTextWithTranslate(OntvHelper.timeFormat(1000 * vItem.getDuration())));
        }

        if (holder.nicamIcon != null) {
            // The badge shows only when the layout allows it and the item's getVideoPathCn value
            // is non-null and non-empty.
            holder.nicamIcon.setVisibility(showNicam && vItem.getVideoPathCn() != null && !vItem.getVideoPathCn().isEmpty() ? View.VISIBLE : View.GONE);
        }

        // Both branches report this provider and the item to listener.onItemClick.
        // OnOneClickDelegate wraps the click when its global switch is on, and a plain listener is
        // used otherwise. The listener is replaced on every bind, so a recycled row always reports
        // its current item.
        if (OnOneClickDelegate.isEnableOneClick()) {
            new OnOneClickDelegate(holder.itemView).setOnClickListener(view -> {
              if (listener != null) {
                listener.onItemClick(VideoListItemFocusProviderV2.this, vItem);
              }
            });
          } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                if (listener != null) {
                  listener.onItemClick(VideoListItemFocusProviderV2.this, vItem);
                }
              }
            });
          }

        if (holder.bottomGrayLine != null) {
            // INVISIBLE rather than GONE keeps the line's space, so rows keep the same height
            // whether or not the line is drawn.
            holder.bottomGrayLine.setVisibility(hasBottomGrayLine ? View.VISIBLE : View.INVISIBLE);
        }

        if(holder.hitCountText != null) {
            // The hit count needs the layout flag plus two checks, one on the create time and one
            // on the count itself; when any of them fails, the view is removed.
            if(showHitcount && App.getInstance().isShowOntvVideoHitCount(vItem.getCreateTime()) && AppUtils.isShowVideoViewCount(vItem.getHitCount())) {
                holder.hitCountText.setVisibility(View.VISIBLE);
                holder.hitCountText.setText(AppUtils.getViewCountText(vItem.getHitCount()));
            } else {
                holder.hitCountText.setVisibility(View.GONE);
            }
        }

        if(holder.icon != null) {
            // Hidden first so a recycled row never keeps an earlier channel icon; it is shown only
            // when OntvHelper returns a non-empty image for the item's channel.
            holder.icon.setVisibility(View.GONE);
            if(showIcon) {
                String chIcon = OntvHelper.getChannelImage(vItem.getChannelId());
                if(chIcon.isEmpty()){
                    holder.icon.setVisibility(View.GONE);
                }else{
                    holder.icon.setVisibility(View.VISIBLE);
                    GlideLoader.loadThumbnail_dynamicSize(holder.icon, chIcon, R.drawable.empty, null);
                }
            } else {
                holder.icon.setVisibility(View.GONE);
            }
        }

        {
            // Logs the title and article id under the "district-tag" tag on every bind.
            CLog.d("district-tag", String.format("title > %s, %s", vItem.getTitle(), vItem.getArticleId()));
            if (holder.districtText != null) {
                // Reset to GONE on each bind. The label appears only when a district name is
                // extracted from a non-empty description; it is then given a flag background
                // coloured through DistrictMappingIns and shown translated.
                holder.districtText.setVisibility(View.GONE);
                if(vItem.getDescription() != null && !vItem.getDescription().isEmpty()) {
                    String districtEng = (App.getInstance().retrieveDistrictFromDescription(vItem.getDescription()));
                    if(districtEng != null && !districtEng.isEmpty()) {
                        String colorString = DistrictMappingIns.itemColorString(districtEng);
                        Drawable drawable = DistrictFlagUtil.getDistrictFlagBackground(holder.districtText.getContext(),null, colorString);
                        holder.districtText.setBackground(drawable);
                        holder.districtText.setText(App.getInstance().translate(districtEng));
                        holder.districtText.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        // Theming runs after the content so its colours are the last applied; any exception it
        // throws is discarded, leaving the bound content in place.
        try {
            updateTheme(holder, vItem);
        }
        catch(Exception e) {}
    }

    /**
     * Looks up each child once per inflated row; an id missing from the layout leaves its field
     * null, which is why binding checks each view before use.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private ImageView icon;
        private TextView date;
        private TextView title;
        private TextView duration;
        private ImageView nicamIcon;
        private TextView hitCountText;
        private View bar;
        private View bottomGrayLine;
        private TextView districtText;

        public ViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumbnail);
            icon = view.findViewById(R.id.icon);
            date = view.findViewById(R.id.date);
            title = view.findViewById(R.id.title);
            duration = view.findViewById(R.id.duration);
            nicamIcon = view.findViewById(R.id.nicamIcon);
            hitCountText = view.findViewById(R.id.view_count);
            bar = view.findViewById(R.id.bar);
            bottomGrayLine = view.findViewById(R.id.bottom_gray_line);
            districtText = view.findViewById(R.id.districtText);
        }
    }


    /**
     * Applies one of two palettes. The sport branch uses fixed hex colours and the sport NICAM
     * drawables. The other branch sets defaults from resources and AppUtils, then calls
     * setConfigStyle so configured colours replace them. In both branches the title colour depends
     * on DimSet.isDim for the item id, and the NICAM drawable follows OnccLanguage.isZhHk.
     */
    private void updateTheme(ViewHolder holder, final VideoListItem item) {
        // Turning null into an empty string lets equalsIgnoreCase run and sends a null section to
        // the default palette.
        this.section = (this.section == null) ? "" : this.section;
        if(this.section.equalsIgnoreCase("ontvSport") ) {
            GlideLoader.load565Bitmap(holder.nicamIcon, OnccLanguage.isZhHk() ? R.drawable.ontv_nicam_icon_sport_tc : R.drawable.ontv_nicam_icon_sport_sc);
            if(holder.itemView != null){
                holder.itemView.setBackgroundColor(Color.parseColor("#1c1b46"));
            }
            if(holder.date != null){
                holder.date.setTextColor(Color.parseColor("#9797c6"));
            }
            if (holder.title != null && item != null) {
                boolean isDimed = DimSet.isDim(item.getId());
                holder.title.setTextColor(isDimed ? Color.parseColor("#9797c6") : Color.parseColor("#ccccff"));
            }
            if (holder.title != null) {
                FontHelper.setFontFamily(holder.title, "font_non_ontv_video");
            }
            if (holder.bar != null) {
                holder.bar.setBackgroundColor(Color.parseColor("#434272"));
            }
        } else {
            GlideLoader.load565Bitmap(holder.nicamIcon, OnccLanguage.isZhHk() ? R.drawable.nicam_icon_tc : R.drawable.nicam_icon_sc);
            if(holder.itemView != null){
                holder.itemView.setBackgroundColor(AppUtils.getOntvDefaultBgColor());
            }
            if(holder.date != null){
                holder.date.setTextColor(ColorHelper.getColor(R.color.dateColor));
            }
            boolean isDimed = (item != null && DimSet.isDim(item.getId()));
            if(holder.title != null && item != null){
                holder.title.setTextColor((isDimed)? ColorHelper.getColor(R.color.dim_text_color): Color.BLACK);
            }
            if (holder.title != null) {
                FontHelper.setFontFamily(holder.title, "font_ontv_video");
            }
            if (holder.bar != null) {
                holder.bar.setBackgroundColor(ColorHelper.getColor(R.color.list_padding_color));
            }
            setConfigStyle(holder, item);
        }
    }

    /**
     * Channel id used to look up the VideoStyle in setConfigStyle. It is read on every non-sport
     * bind, so only rows bound after setMainTvChannelId is called use the new value.
     */
    private String mainTvChannelId;
    public void setMainTvChannelId(String mainTvChannelId) {
        this.mainTvChannelId = mainTvChannelId;
    }

    /**
     * Applies the configured VideoStyle when one exists; with none, the defaults from updateTheme
     * stay. Each property has its own try block, so an unparseable colour string (Color.parseColor
     * throws on it) or a missing view skips only that property. The title colour comes from
     * getTitleDimColor for dimmed items and from getTitleColor otherwise.
     */
    void setConfigStyle(ViewHolder holder, final VideoListItem item){
        boolean isDimed;
        VideoStyle videoStyle = AppUtils.getConfigVideoStyle(mainTvChannelId);
        if(videoStyle != null){
            try{
                holder.itemView.setBackgroundColor(Color.parseColor(videoStyle.getBgColor()));
            }catch(Exception e){}
            try{
                holder.date.setTextColor(Color.parseColor(videoStyle.getDateColor()));
            }catch(Exception e){}
            try{
                isDimed = (item != null && DimSet.isDim(item.getId()));
                String dimColor = isDimed ? videoStyle.getTitleDimColor() : videoStyle.getTitleColor();
                holder.title.setTextColor(Color.parseColor(dimColor));
            }catch(Exception e){}
            try{
                holder.bar.setBackgroundColor(Color.parseColor(videoStyle.getSeperatorColor()));
            }catch(Exception e){}

            try{
                FontHelper.setFontFamily(holder.title, videoStyle.getTitleFont());
            }catch(Exception e){}
        }
    }
}
