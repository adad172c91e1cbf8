/*
 * Shows a single text row when a video list has no other videos to show, with a message that
 * depends on which screen hosts the list.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.provider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.drawerfragment_bkn.ontvRevamp.OntvPlayerKeywordListActivity;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.NoVideoCell;

public class NoVideoCellProvider extends ItemViewProvider<NoVideoCell, NoVideoCellProvider.ViewHolder> {

    /**
     * This context is used only for a type check, which decides which message the row shows.
     */
    private Context context;

    public NoVideoCellProvider(Context context) {
        this.context = context;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);

            this.textView = itemView.findViewById(R.id.text);
        }
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.video_no_video, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, NoVideoCell noVideoCell) {
        if (holder.textView != null) {
            // On the keyword list screen the message refers to related videos, and elsewhere to
            // videos in general. Both messages pass through App.translate before they are shown.
            if (context instanceof OntvPlayerKeywordListActivity) {
                holder.textView.setText(App.getInstance().translate("暫時未有其他相關視頻"));
            } else {
                holder.textView.setText(App.getInstance().translate("暫時未有其他視頻"));
            }
        }
    }
}
