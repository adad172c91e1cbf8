/*
 * Binds one video row of a RecyclerView list driven by the multitype adapter. onCreateViewHolder
 * inflates the row and ViewHolder looks up its views, then onBindViewHolder fills the sub-header,
 * thumbnail, date, title, duration, playing label, district tag and click handling from a
 * VideoListItem. Theming runs last through updateTheme, which picks a sport palette or a default
 * palette from the section string. For the default palette, setConfigStyle then overrides colors
 * and font from the VideoStyle configured for the main channel. The VideoListItemProviderListener
 * is asked which item is playing on every bind, so only a rebind refreshes the playing label and
 * the title color.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.provider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import oncc.packages.drawerfragment_bkn.ontvRevamp.OntvPlayerKeywordListActivity;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.TvClickListener;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.VideoListItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvHelper;
import oncc.packages.instance.DistrictMappingIns;
import oncc.packages.jsondata.config.basic_config.VideoStyle;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.util.AppUtils;
import oncc.packages.util.DistrictFlagUtil;
import oncc.packages.util.FontHelper;

public class VideoListItemNormalProviderV2 extends ItemViewProvider<VideoListItem, VideoListItemNormalProviderV2.ViewHolder> {

    /**
     * Only read in the constructor to decide isKeywordActivity.
     */
    private Context context;
    /**
     * Section name that selects the theme; updateTheme turns null into an empty string, which
     * selects the default theme.
     */
    private String section;
    /**
     * Channel id used by setConfigStyle to look up the configured VideoStyle.
     */
    private String mainTvChannelId;
    /**
     * Receives row clicks together with this provider and the bound item; when null, clicks do
     * nothing.
     */
    private TvClickListener listener;
    private TopMenu.MenuItemData menuItemData;
    /**
     * Fixed at construction: true when the hosting context is an OntvPlayerKeywordListActivity,
     * which swaps the sub-header text for a fixed heading and hides the channel icon.
     */
    boolean isKeywordActivity;
    /**
     * Source of the currently playing item; it is called without a null check on every bind and
     * theme pass, so it must be non-null.
     */
    private VideoListItemProviderListener videoListItemProviderListener;

    public VideoListItemNormalProviderV2(Context context, String section, String mainTvChannelId,
                                         TvClickListener listener, TopMenu.MenuItemData menuItemData,
                                         VideoListItemProviderListener videoListItemProviderListener) {
        this.context = context;
        this.section = section;
        this.mainTvChannelId = mainTvChannelId;
        this.listener = listener;
        this.menuItemData = menuItemData;
        this.isKeywordActivity = this.context instanceof OntvPlayerKeywordListActivity;
        this.videoListItemProviderListener = videoListItemProviderListener;
    }

    @Override protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.video_revamp_normal_v2, parent, false));
    }

    /**
     * Each view is null-checked because findViewById returns null when the layout lacks that id.
     * Visibility is set both ways on each bind so that a recycled row keeps nothing from its
     * previous item.
     */
    @Override protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull VideoListItem vItem) {

        if (holder.subHeaderContainer != null) {
            holder.subHeaderContainer.setVisibility(vItem.isShowSubHeader() ? View.VISIBLE : View.GONE);
            if (holder.headerName != null) {
                // In the keyword activity the header shows a fixed translated heading; elsewhere
                // it shows the name of the item's channel.
                if (isKeywordActivity) {
                    holder.headerName.setText(App.getInstance().getHtmlTextWithTranslate("相關視頻"));
                } else {
                    holder.headerName.setText(App.getInstance().getHtmlTextWithTranslate(OntvHelper.getChannelName(vItem.getChannelId())));
                }
            }
            // The nicam icon is shown only when getVideoPathCn is non-null and non-empty.
            if (holder.nicamIcon != null) {
                holder.nicamIcon.setVisibility(vItem.getVideoPathCn() != null && !vItem.getVideoPathCn().isEmpty() ? View.VISIBLE : View.GONE);
            }
        }
        if (holder.channelIcon != null) {
            holder.channelIcon.setVisibility(this.isKeywordActivity ? View.GONE : View.VISIBLE);
        }
        if (holder.thumbnail != null) {
            GlideLoader.loadThumbnail(holder.thumbnail, vItem.getVideoThumbnail(), R.drawable.preload_16x9);
        }
        if (holder.date != null) {
            try {
                // The pattern and the GMT+8 zone make the shown time independent of the device's
                // time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));

                String cdate = vItem.getCreateTime();
                // createTime is a string of epoch seconds scaled to milliseconds, e.g. "60"
                // becomes 60000.
                long createTime = Long.parseLong(cdate) * 1000;
                String date_ = sdf.format(new Date(createTime));

                // Round-trips the text through CusDate so the final display format comes from
                // getFormattedString rather than from the fixed pattern above.
                CusDate cusDate = new CusDate(date_, "yyyy-MM-dd HH:mm:ss");
                date_ = cusDate.getFormattedString(null);

                holder.date.setText(App.getInstance().getHtmlTextWithTranslate(date_));
                holder.date.setVisibility(View.VISIBLE);
            } catch(Exception e) {
                e.printStackTrace();
                holder.date.setVisibility(View.GONE);
            }
        }

        if (holder.title != null) {
            holder.title.setText(App.getInstance().getHtmlTextWithTranslate(vItem.getTitle()));
        }

        if (holder.duration != null) {
            // The duration is scaled by 1000 before formatting, e.g. 90 is passed as 90000.
            String _duration = OntvHelper.timeFormat(vItem.getDuration() * 1000);
            holder.duration.setText(App.getInstance().getHtmlTextWithTranslate(_duration));
        }

        if (holder.isPlayingLabel != null) {
            holder.isPlayingLabel.setText(App.getInstance().getHtmlTextWithTranslate(App.getInstance().getString(R.string.label_isPlaying)));

            // An item counts as playing when its id matches the listener's current item, ignoring
            // case; when there is no current item, nothing is marked playing.
            boolean _isPlaying = (
                                    videoListItemProviderListener.getVideoPlaying() != null &&
                                    videoListItemProviderListener.getVideoPlaying().getId().equalsIgnoreCase(vItem.getId())
                                );

            holder.isPlayingLabel.setVisibility(_isPlaying == true ? View.VISIBLE : View.GONE);
        }


        if (holder.districtText != null) {
            // Hidden first so that a recycled row shows no district unless this item's description
            // yields one.
            holder.districtText.setVisibility(View.GONE);
            if(vItem.getDescription() != null && ( ! vItem.getDescription().isEmpty())) {
                String _districtString = App.getInstance().retrieveDistrictFromDescription(
                    vItem.getDescription()
                );

                if(_districtString != null && ( ! _districtString.isEmpty()) ) {
                    // The district name maps to a color string, which becomes the tag's background
                    // drawable.
                    String _districtColor = DistrictMappingIns.itemColorString(_districtString);

                    Drawable dd = DistrictFlagUtil.getDistrictFlagBackground(holder.districtText.getContext(), null, _districtColor);
                    holder.districtText.setBackground(dd);

                    holder.districtText.setText(App.getInstance().translate(_districtString));
                    holder.districtText.setVisibility(View.VISIBLE);
                }
            }
        }

        // A global flag chooses between two click paths; both pass this provider and the item to
        // the listener.
        if (OnOneClickDelegate.isEnableOneClick()) {
            new OnOneClickDelegate(holder.itemContainer).setOnClickListener(v -> {
                if (listener != null) listener.onItemClick(this, vItem);
            });
        } else {
            holder.itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (listener != null) listener.onItemClick(VideoListItemNormalProviderV2.this, vItem);
                }
            });
        }

        // Theming runs after the content is bound; any exception thrown while theming is
        // swallowed, so the row still shows its content.
        try {
            updateTheme(holder, vItem);
        } catch(Exception e) {
        }
    }


    /**
     * Applies the sport palette when section equals "ontvSport" ignoring case; otherwise it
     * applies the default palette and then setConfigStyle. The nicam drawable depends on both the
     * section and OnccLanguage.isZhHk. In both palettes the title color gives playing priority
     * over dimmed, and dimmed over normal.
     */
    private void updateTheme(@NonNull ViewHolder holder, VideoListItem vItem) {

        // Replaces a null field value so the equalsIgnoreCase checks below can run.
        this.section = this.section != null ? this.section : "";

        String channelIconUrl = OntvHelper.getChannelImage(vItem.getChannelId());

        if (section.equalsIgnoreCase("ontvSport")) {
            GlideLoader.load565Bitmap(
                    holder.nicamIcon,
                    OnccLanguage.isZhHk() ? R.drawable.ontv_nicam_icon_sport_tc : R.drawable.ontv_nicam_icon_sport_sc);
        } else {
            GlideLoader.load565Bitmap(
                    holder.nicamIcon,
                    OnccLanguage.isZhHk() ? R.drawable.nicam_icon_tc : R.drawable.nicam_icon_sc);
        }

        if (section.equalsIgnoreCase("ontvSport")) {
            if (holder.itemView != null) holder.itemView.setBackgroundColor(Color.parseColor("#1c1b46"));
            if (holder.channelIcon != null) holder.channelIcon.setImageResource(R.drawable.channel_icon_red);
            if (holder.headerName != null) holder.headerName.setTextColor(Color.WHITE);
            if (holder.date != null) holder.date.setTextColor(Color.parseColor("#9797c6"));

            if(holder.title != null) {
                boolean _isDim = DimSet.isDim(vItem.getId());
                boolean _isPlaying =
                        videoListItemProviderListener.getVideoPlaying() != null &&
                        videoListItemProviderListener.getVideoPlaying().getId().equalsIgnoreCase(vItem.getId());

                if(_isPlaying) {
                    holder.title.setTextColor(Color.parseColor("#d72e43"));
                } else {
                    holder.title.setTextColor(_isDim ? Color.parseColor("#9797c6") : Color.parseColor("#ccccff"));
                }
            }

            if (holder.bar != null) {
                holder.bar.setBackgroundColor(Color.parseColor("#434272"));
            }
            // The sport theme does not apply the configured video style
            return;
        } else {
            if (holder.itemView != null) holder.itemView.setBackgroundColor(AppUtils.getOntvDefaultBgColor());
            if (holder.subHeaderContainer != null) holder.subHeaderContainer.setBackgroundColor(Color.parseColor("#f1f1f1"));

            FontHelper.setFontFamily(holder.title, "font_ontv_video");

            if (holder.channelIcon != null) {
                // A channel with no image URL hides the icon rather than showing an empty
                // placeholder.
                if (! channelIconUrl.isEmpty()) {
                    GlideLoader.loadThumbnail_dynamicSize(holder.channelIcon, channelIconUrl, R.drawable.empty, null);
                } else {
                    holder.channelIcon.setVisibility(View.GONE);
                }
            }

            if (holder.headerName != null) holder.headerName.setTextColor(Color.BLACK);
            if (holder.date != null) holder.date.setTextColor(ColorHelper.getColor(R.color.dateColor));
            // The dimmed state is looked up by the item id in DimSet.
            boolean _isDim = DimSet.isDim(vItem.getId());
            boolean _isPlaying =
                        videoListItemProviderListener.getVideoPlaying() != null &&
                        videoListItemProviderListener.getVideoPlaying().getId().equalsIgnoreCase(vItem.getId());
            if(holder.title != null) {
                if(_isPlaying) {
                    holder.title.setTextColor(Color.parseColor("#ff9933"));
                } else {
                    holder.title.setTextColor(_isDim ? ColorHelper.getColor(R.color.dim_text_color) : Color.BLACK);
                }
            }
            if (holder.bar != null) holder.bar.setBackgroundColor(ColorHelper.getColor(R.color.list_padding_color));
        }

        // Reached only in the default theme, so configured values override the colors set just
        // above.
        setConfigStyle(holder, vItem);
    }

    /**
     * Overrides the default theme with the VideoStyle configured for mainTvChannelId; if there is
     * no style, nothing changes. Each property has its own try, so a missing view or an unparsable
     * color string skips only that property and leaves the value set by updateTheme.
     */
    void setConfigStyle(@NonNull ViewHolder holder, VideoListItem vItem) {
        VideoStyle vs = AppUtils.getConfigVideoStyle(mainTvChannelId);
        if (vs != null) {
            try {
                holder.itemView.setBackgroundColor(Color.parseColor(vs.getBgColor()));
            } catch(Exception e) {
            }
            try {
                holder.date.setTextColor(Color.parseColor(vs.getDateColor()));
            } catch(Exception e) {
            }
            try {
                boolean _isDim = DimSet.isDim(vItem.getId());
                boolean _isPlaying =
                        videoListItemProviderListener.getVideoPlaying() != null &&
                        videoListItemProviderListener.getVideoPlaying().getId().equalsIgnoreCase(vItem.getId());

                // Uses the same precedence as the themes: the playing color, otherwise the dim
                // color, otherwise the normal title color.
                holder.title.setTextColor(
                        Color.parseColor(
                            _isPlaying ? vs.getTitlePlayingColor() : (
                                (_isDim ? vs.getTitleDimColor() : vs.getTitleColor())
                            )
                        )
                );
            } catch(Exception e) {
            }
            try {
                holder.bar.setBackgroundColor(Color.parseColor(vs.getSeperatorColor()));
            } catch(Exception e) {
            }
            try {
                FontHelper.setFontFamily(holder.title, vs.getTitleFont());
            } catch(Exception e) {
            }
        }
    }

    /**
     * Holds the row's views, looked up once per inflated row; any of them is null when the layout
     * lacks its id.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private View itemContainer;
        private ImageView channelIcon;
        private TextView headerName;
        private View subHeaderContainer;
        private ImageView thumbnail;
        private TextView date;
        private TextView title;
        private TextView duration;
        private TextView isPlayingLabel;
        private ImageView nicamIcon;
        private View bar;
        private TextView districtText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            subHeaderContainer = itemView.findViewById(R.id.subHeaderContainer);
            itemContainer = itemView.findViewById(R.id.itemContainer);
            channelIcon = itemView.findViewById(R.id.channelIcon);
            headerName = itemView.findViewById(R.id.headerName);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            date = itemView.findViewById(R.id.date);
            title = itemView.findViewById(R.id.title);
            duration = itemView.findViewById(R.id.duration);
            isPlayingLabel = itemView.findViewById(R.id.label_isPlaying);
            nicamIcon = itemView.findViewById(R.id.nicamIcon);
            bar = itemView.findViewById(R.id.bar);
            districtText = itemView.findViewById(R.id.districtText);
        }
    }
}
