/*
 * Lists horses in a RecyclerView, one row per String array from the given list, filling three text
 * views by array index. Tapping a row opens the race card dialog through AppUtils. It uses the
 * activity found from the clicked view and does so only if that activity is not finishing.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment.content;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import oncc.packages.R;
import oncc.packages.common.ContextHelper;
import oncc.packages.util.AppUtils;

public class RaceCardHorseAdapter extends RecyclerView.Adapter<RaceCardHorseAdapter.ViewHolder> {
    /**
     * Each array needs at least three entries: index 0 for the name view, 1 for jockey and 2 for
     * stable. A shorter array throws during bind.
     */
    private ArrayList<String[]> dataSet;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView textViewName;
        public TextView textViewJockey;
        public TextView textViewStable;

        public ViewHolder(View itemView) {
            super(itemView);

            textViewName = itemView.findViewById(R.id.recycler_view_item_hrname);
            textViewJockey = itemView.findViewById(R.id.recycler_view_item_jockey);
            textViewStable = itemView.findViewById(R.id.recycler_view_item_stable);

            // Set once per holder rather than per bind, because the click does not depend on which
            // row is shown.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Activity activity = ContextHelper.getActivityFromView(view);
                    if (activity != null && !activity.isFinishing()) {
                        AppUtils.showRaceCardFragmentDialog(activity);
                    }
                }
            });
        }
    }

    /**
     * The caller's list is kept as given, so later changes to it show up after the caller notifies
     * the adapter.
     */
    public RaceCardHorseAdapter(ArrayList<String[]> dataSet) {
        this.dataSet = dataSet;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.recycler_view_item_race_card_horse, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.textViewName.setText(dataSet.get(position)[0]);
        viewHolder.textViewJockey.setText(dataSet.get(position)[1]);
        viewHolder.textViewStable.setText(dataSet.get(position)[2]);

    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }
}
