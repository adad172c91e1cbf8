/*
 * RecyclerView adapter that lists traffic snapshot locations, each with a tick box, and filters
 * them by a search keyword. setData stores the full list and re-filters it. Filtering matches the
 * keyword against each location after both are translated with the same mapping config. It then
 * sorts by seq and applies the change with DiffUtil, comparing against copies saved from the
 * previous data. A tap flips an item's selection and tells the listener. A long press opens the
 * snapshot image in TrafficPreViewImageActivity. When nothing matches, a single placeholder row
 * with an empty id shows a "no data" message.
 */
package oncc.packages.drawerfragment_traffic;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import oncc.packages.R;
import oncc.packages.common.ContextHelper;
import oncc.packages.core.App;
import oncc.packages.custom_view.CusTickBoxImageView;
import oncc.packages.instance.MappingTSConfigIns;
import oncc.packages.jsondata.Traffic.TrafficConditionsData;

public class ClickBoxExpandableAdapter extends RecyclerView.Adapter<ClickBoxExpandableAdapter.ViewHolder> {
    /**
     * Copies of the items made with the copy constructor at the last setData. They serve as the
     * diff's "before" state, so changes made in place to the live items can still be seen as
     * changes.
     */
    private List<TrafficConditionsData> oldData = new ArrayList<>();
    private List<TrafficConditionsData> rawData = new ArrayList<>();
    private List<TrafficConditionsData> displayData = new ArrayList<>();
    /**
     * Kept so that setData can re-apply the current search to new data. It starts empty, and an
     * empty keyword matches every item.
     */
    private String keyword;
    private ClickBoxExpandableAdapterListener listener = null;
    private Map<String, List<TrafficConditionsData>> groupIdMap = null;
    private String _fts;

    public ClickBoxExpandableAdapter() {
       this.keyword = "";
    }


    public void setData(List<TrafficConditionsData> rawData, Map<String, List<TrafficConditionsData>> groupIdMap, ClickBoxExpandableAdapterListener listener, String _fts) {
        this.rawData = rawData;
        this.groupIdMap = groupIdMap;
        this.listener = listener;
        this._fts = _fts;

        // Filtering runs before oldData is refreshed, so this diff still compares against the
        // copies from the previous setData call.
        filterByEditText(keyword);

        oldData.clear();
        for(int i = 0;i<rawData.size();i++){
            oldData.add(new TrafficConditionsData(rawData.get(i)));
        }

    }


    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.region_checkbox_group_expandable_item, null);
        final ViewHolder holder = new ViewHolder(view);
        // The row width is the screen width minus two side margins, each 45 units on a 1080-wide
        // design scaled by calcPx.
        holder.container.getLayoutParams().width = App.getInstance().getScreenWidth()
                - App.getInstance().calcPx(1080, 45) * 2;
        holder.title_container.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

        holder.title_container.setMinimumHeight(App.getInstance().calcPx(1080, 110));
        holder.checkbox.getLayoutParams().width= App.getInstance().calcPx(1080, 75);
        holder.checkbox.getLayoutParams().height= App.getInstance().calcPx(1080, 75);

        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // An empty id marks the placeholder that filterByEditText adds when no item matches.
        if (displayData.get(position).getId().isEmpty()) {
            holder.warning_container.setVisibility(View.VISIBLE);
            holder.container.setVisibility(View.GONE);
            holder.no_data_warning.setText(App.getInstance().getHtmlTextWithTranslate(App.getInstance().getString(R.string.transport_quickFilter_noDataWarning)));
        }
        else {
            holder.warning_container.setVisibility(View.GONE);
            holder.container.setVisibility(View.VISIBLE);
            if (displayData.size() > 0) {
                holder.snapshotTitle.setText(App.getInstance().getHtmlTextWithTranslate(displayData.get(position).getSnapshotLocation().replace("<br>","")));


                holder.checkbox.setLayoutData(displayData.get(position).getIsSelect());

                holder.title_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // holder no longer bound to an item
                        if(holder.getAdapterPosition()==-1){return;}

                        // The box flips itself and returns its new state. That state is saved on
                        // the item, and the listener from setData is told. The listener must
                        // therefore have been set before any tap.
                        final boolean select = holder.checkbox.trafficCheckBoxUpdateTickStatus();
                        displayData.get(holder.getAdapterPosition()).setIsSelect(select);
                        listener.selectedAction();
                    }
                });

                holder.title_container.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // holder no longer bound to an item
                        if(holder.getAdapterPosition()==-1){return false;}

                        // Passes the cleaned title, image path and the fts value to the preview
                        // screen, which opens with a fade instead of the default slide.
                        Intent intent = new Intent(holder.itemView.getContext(),TrafficPreViewImageActivity.class);
                        intent.putExtra("imgTitle",displayData.get(holder.getAdapterPosition()).getSnapshotLocation().replace("<br>",""));
                        intent.putExtra("imgPath",displayData.get(holder.getAdapterPosition()).getImg());
                        intent.putExtra("fts",_fts);
                        Activity activity = ContextHelper.getActivityFromView(holder.itemView);
                        activity.startActivity(intent);
                        activity.overridePendingTransition (android.R.anim.fade_in, android.R.anim.fade_out);
                        return true;
                    }
                });
            }
        }
    }


    @Override
    public int getItemCount() {
        // Is 0 only before the first filter. After filtering, the list always holds at least the
        // placeholder row.
        if (displayData.size() > 0) {
           return displayData.size();
        } else {
            return 0;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        private TextView snapshotTitle;
        private CusTickBoxImageView checkbox;
        private FrameLayout container;
        private RelativeLayout title_container;

        private View warning_container;
        private TextView no_data_warning;

        public ViewHolder(View itemView) {
            super(itemView);
            snapshotTitle = itemView.findViewById(R.id.snapshot_title);
            checkbox = itemView.findViewById(R.id.checkbox);
            container = itemView.findViewById(R.id.container);
            title_container = itemView.findViewById(R.id.title_container);
            warning_container = itemView.findViewById(R.id.warning_container);
            no_data_warning = itemView.findViewById(R.id.no_data_warning);

        }
    }

    //keyword filter
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        filterByEditText(keyword);
    }

    /**
     * Matching is a plain substring test on translated text, with "<br>" removed from locations.
     * For example, keyword "" keeps every item, while a keyword found in no location leaves only
     * the placeholder.
     */
    private void filterByEditText(String keyword) {
        Map mappingTSConfig = MappingTSConfigIns.getConfig();
        String translatedKeyword = App.getInstance().translate(keyword, mappingTSConfig);

        List<TrafficConditionsData> newDisplayData = new ArrayList<>();
        for (TrafficConditionsData item : rawData) {
            String snapshotLocation = App.getInstance().translate(item.getSnapshotLocation(), mappingTSConfig).replace("<br>","");
            if(snapshotLocation.contains(translatedKeyword)){
                newDisplayData.add(item);
            }
        }

        if (newDisplayData.size() == 0) {
            TrafficConditionsData item = new TrafficConditionsData();
            item.setId("");
            newDisplayData.add(item);
        }

        // Orders rows by ascending seq no matter what order rawData had.
        Collections.sort(newDisplayData, new Comparator<TrafficConditionsData>() {
            @Override
            public int compare(TrafficConditionsData object1, TrafficConditionsData object2) {
                return object1.getSeq() - object2.getSeq();
            }
        });

        // Indexes the saved copies by id. If two copies share an id, the later one wins.
        Map<String, TrafficConditionsData> oldDataMap = new ArrayMap<>();
        for (int i =0;i<oldData.size();i++){
            oldDataMap.put(oldData.get(i).getId(), oldData.get(i));
        }


        // Builds the "before" list from the rows shown now. Each one is replaced by its saved copy
        // when the ids match, so the diff compares the stored state with the new rows.
        List<TrafficConditionsData> newDataForDiffUtil = new ArrayList<>();
        for(TrafficConditionsData item : displayData){
            if(oldDataMap.containsKey(item.getId())){// use the stored copy of the item
                newDataForDiffUtil.add(oldDataMap.get(item.getId()));
            }else{
                newDataForDiffUtil.add(item);
            }
        }


        // displayData is replaced before the updates are sent, so getItemCount and binding already
        // see the new list while RecyclerView applies them.
        displayData = newDisplayData;
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new SnapshotListDiffCallback(newDataForDiffUtil, newDisplayData));
        result.dispatchUpdatesTo(this);
    }

    /**
     * Called after every tap that changes an item's selection. The changed item is already updated
     * when this runs.
     */
    public interface ClickBoxExpandableAdapterListener {
        void selectedAction();
    }
}
