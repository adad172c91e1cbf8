/*
 * Binds video segment rows in a RecyclerView list driven by the multitype adapter. Each bind first
 * themes the row by section, dimmed state and playing state. It then fills the time, title,
 * thumbnail and playing label from the VideoSegment and sends row clicks to the listener. The
 * playing state is read from the segment itself, so callers must update the items and rebind to
 * move the label. All thumbnail URLs share one timestamp captured when the provider is created.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.provider;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.core.DimSet;
import oncc.packages.core.GlideLoader;
import oncc.packages.custom_view.ColorHelper;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.videolist.VideoSegment;
import oncc.packages.util.AppUtils;
import oncc.packages.util.FontHelper;

public class VideoSegmentProvider extends ItemViewProvider<VideoSegment, VideoSegmentProvider.ViewHolder> {

    private String section;
    private OnVideoSegmentItemClickListener listener;
    /**
     * Set once in the constructor and appended to every thumbnail URL as the t parameter, so
     * thumbnails from this provider keep the same value until a new provider is built.
     */
    private String videoPathTimestamp;

    public interface OnVideoSegmentItemClickListener {
        void onItemClick(VideoSegment vs);
    }

    public VideoSegmentProvider(String sectionName, OnVideoSegmentItemClickListener listener) {
        super();

        this.section = sectionName;
        this.listener = listener;

        videoPathTimestamp = App.getInstance().getTimeStamp();
    }

    @Override protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_video_segment, parent, false));
    }

    @Override protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull VideoSegment item) {

        updateTheme(holder, item);

        if (holder.time != null) {
            // segmentTime is a whole number of seconds held as a string. For example, "125" gives
            // 2 minutes and 5 seconds and shows 02:05. Minutes are not capped, so "6000" shows
            // 100:00. A non-numeric value throws here.
            int totalSecond = Integer.parseInt(item.getSegmentTime());
            int minutes = totalSecond / 60;
            int second = totalSecond % 60;
            String _time = String.format("%02d:%02d", minutes, second);
            holder.time.setText(_time);
        }

        if (holder.title != null) {
            holder.title.setText(App.getInstance().getHtmlTextWithTranslate(item.getTitle()));
        }

        if (holder.thumbnail != null) {
            // The URL is the configured segment image domain, then a fixed path, then the item's
            // image path; removeDuplicatedSlashCharacter collapses any doubled slashes before
            // loading.
            String imagePath = IpConfigIns.getConfig().getOntvVideoSegmentImageDomain() + "/hk/bkn/videoSegment" + item.getImage() +
                    "?t=" + videoPathTimestamp;
            String imageUrl = AppUtils.removeDuplicatedSlashCharacter(imagePath, false);
            GlideLoader.loadThumbnail(holder.thumbnail, imageUrl, R.drawable.preload_16x9);
        }

        if (holder.isPlayingLabel != null) {
            holder.isPlayingLabel.setVisibility(item.isPlaying() ? View.VISIBLE : View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(item);
            }
        });
    }

    /**
     * section must be non-null because equalsIgnoreCase is called on it; "onvideo" in any case
     * selects the ontv video font. For both time and title, the playing color takes priority over
     * the dim color, and the dimmed state is looked up by the segment uuid.
     */
    private void updateTheme(@NonNull ViewHolder holder, VideoSegment item) {

        if (holder.itemView != null) holder.itemView.setBackgroundColor(Color.WHITE);

        if (this.section.equalsIgnoreCase("onvideo")) {
            FontHelper.setFontFamily(holder.title, "font_ontv_video");
        } else {
            FontHelper.setFontFamily(holder.title, "font_non_ontv_video");
        }

        boolean _isDim = DimSet.isDim(item.getUuid());
        boolean _isPlaying = item.isPlaying();

        if (holder.time != null) {
            if(_isPlaying) {
                holder.time.setTextColor(Color.parseColor("#ff9933"));
            } else {
                holder.time.setTextColor(ColorHelper.getColor(_isDim ? R.color.dim_text_color : R.color.dateColor));
            }
        }
        if (holder.title != null) {
            if(_isPlaying) {
                holder.title.setTextColor(Color.parseColor("#ff9933"));
            } else {
                holder.title.setTextColor(_isDim ? ColorHelper.getColor(R.color.dim_text_color) : Color.BLACK);
            }
        }

        if (holder.bar != null)
            holder.bar.setBackgroundColor(ColorHelper.getColor(R.color.list_padding_color));
    }

    /**
     * Holds the segment row's views; any of them is null when the layout lacks its id.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbnail;
        private TextView time;
        private TextView title;
        private TextView isPlayingLabel;
        private View bar;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            time = itemView.findViewById(R.id.time);
            title = itemView.findViewById(R.id.title);

            isPlayingLabel = itemView.findViewById(R.id.label_isPlaying);

            bar = itemView.findViewById(R.id.bar);
        }
    }
}
