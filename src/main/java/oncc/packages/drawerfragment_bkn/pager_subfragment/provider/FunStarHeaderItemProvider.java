/*
 * Binds a row of selectable header tabs in a multi-type RecyclerView. Each tab gets an equal share
 * of the row width, the on or off icon, and a background colour that depends on selection. A tap
 * is passed to the listener, and then the whole adapter is refreshed so every tab rebinds with its
 * current selection state.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment.provider;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.drawerfragment_bkn.pager_subfragment.bean.FunStarHeaderItem;
import oncc.packages.log.CLog;

public class FunStarHeaderItemProvider extends ItemViewProvider<FunStarHeaderItem, FunStarHeaderItemProvider.ViewHolder> {
    private OnItemClickListener listener;
    private final static String TAG = "FunStarHeaderItemProvider";

    /**
     * number of header items sharing the row width
     */
    private int totalItemSize;

    public FunStarHeaderItemProvider(OnItemClickListener onItemClickListener, int totalItemSize) {
        this.listener = onItemClickListener;
        // A non-positive count falls back to 4, which also keeps the width division below away
        // from zero.
        this.totalItemSize = totalItemSize > 0 ? totalItemSize : 4;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.fun_star_header_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull FunStarHeaderItemProvider.ViewHolder viewHolder, @NonNull FunStarHeaderItem funStarHeaderItem) {
        // Asks calcPx for an equal share of a 1080 reference width. With 4 items the share is 1080
        // / 4 = 270.
        viewHolder.itemView.getLayoutParams().width = App.getInstance().calcPx(1080, 1080f / this.totalItemSize);

        if (funStarHeaderItem.isSelected()) {
            if (viewHolder.icon != null) {
                viewHolder.icon.setImageResource(funStarHeaderItem.getImageResOn());
            }
            try {
                // A selected tab takes its item colour. If that colour cannot be parsed, it falls
                // back to white, the same as an unselected tab.
                viewHolder.itemView.setBackgroundColor(Color.parseColor(funStarHeaderItem.getColor()));
            } catch (Exception ignored) {
                viewHolder.itemView.setBackgroundColor(Color.WHITE);
            }
        } else {
            if (viewHolder.icon != null) {
                viewHolder.icon.setImageResource(funStarHeaderItem.getImageResOff());
            }
            viewHolder.itemView.setBackgroundColor(Color.WHITE);
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(funStarHeaderItem);
                }
                // Rebinds every row after the listener runs, so a selection change made by the
                // listener shows on all tabs, not just the tapped one.
                getAdapter().notifyDataSetChanged();
                CLog.d(TAG, "adapter: " + getAdapter().hashCode());
            }
        });
    }

    public void notifyDataSetChanged() {
        getAdapter().notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.fun_star_header_icon);
        }
    }

    public interface OnItemClickListener {

        void onItemClick(FunStarHeaderItem headerItem);
    }
}
