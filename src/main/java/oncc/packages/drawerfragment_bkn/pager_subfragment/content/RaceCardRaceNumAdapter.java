/*
 * Shows race numbers in a RecyclerView and reports the tapped race to a single listener. Each
 * bound item carries its RaceCardRace as the view tag, and the adapter itself is every item's
 * click handler, so onClick reads the tag and forwards it. Position 0 also shows the group number
 * when there is one. The first time position 0 is bound with a listener set, the first race is
 * selected automatically after layout.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment.content;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import oncc.packages.R;
import oncc.packages.jsondata.houseracingracecard.RaceCardRace;

public class RaceCardRaceNumAdapter extends RecyclerView.Adapter<RaceCardRaceNumAdapter.ViewHolder> implements View.OnClickListener {
    /**
     * May be null; getItemCount then reports 0.
     */
    private ArrayList<RaceCardRace> dataSet;

    private OnRecyclerViewItemClickListener onItemClickListener = null;

    /**
     * Guards the automatic selection of the first race so that it happens at most once per
     * adapter.
     */
    private boolean firstRaceSelected = false;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;
        public TextView tvRaceClass;

        public ViewHolder(View itemView) {
            super(itemView);

            textView = itemView.findViewById(R.id.recycler_view_item_race_num);
            tvRaceClass = itemView.findViewById(R.id.tvRaceClass);
        }
    }

    public RaceCardRaceNumAdapter(ArrayList<RaceCardRace> dataSet) {
        this.dataSet = dataSet;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.recycler_view_item_race_card_race_num, parent, false);

        ViewHolder viewHolder = new ViewHolder(view);

        // One handler is shared by all items; which race was tapped comes from the tag set in
        // onBindViewHolder.
        view.setOnClickListener(this);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.textView.setText(dataSet.get(position).getRaceNum());

        // Rebinding replaces the tag, so a recycled view always reports the race it currently
        // shows.
        viewHolder.itemView.setTag(dataSet.get(position));

        String raceGroupNum = dataSet.get(position).getGroupNum();
        // Example: position 0 with group "4" shows "4". Position 0 with an empty group, or any
        // other position, clears and hides the label.
        boolean showRaceClass = position == 0 && !TextUtils.isEmpty(raceGroupNum);

        viewHolder.tvRaceClass.setText(showRaceClass ? raceGroupNum : "");
        viewHolder.tvRaceClass.setVisibility(showRaceClass ? View.VISIBLE : View.GONE);
        // This runs on binds of position 0 until the first race has reached a listener once.
        // Later rebinds leave the current selection alone.
        if (position == 0 && !firstRaceSelected) {
            // select the first race once the item is laid out
            viewHolder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    // If no listener is set yet, the flag stays false and a later bind of position
                    // 0 tries again.
                    if (firstRaceSelected || onItemClickListener == null) {
                        return;
                    }
                    // Set before the call so that a listener that throws is not retried on later
                    // binds.
                    firstRaceSelected = true;
                    try {
                        // A failure in the listener is logged here.
                        RaceCardRaceNumAdapter.this.onClick(viewHolder.itemView);
                    } catch (Exception e) {
                        Log.e("RaceCardRaceNumAdapter", "Failed to select the first race", e);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataSet != null ? dataSet.size() : 0;
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before setOnItemClickListener has been called are ignored.
        if (null != onItemClickListener) {
            onItemClickListener.onItemClick(v, (RaceCardRace) v.getTag());
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, RaceCardRace data);
    }
}
