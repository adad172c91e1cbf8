/*
 * A DiffUtil callback over two lists of TrafficConditionsData. Two entries are the same item when
 * their ids match, ignoring case. Their contents match when the snapshot locations match, ignoring
 * case, and the selection flags are equal. areAllContentsTheSame also allows an index-by-index
 * check without running DiffUtil.
 */
package oncc.packages.drawerfragment_traffic;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

import oncc.packages.jsondata.Traffic.TrafficConditionsData;

public class SnapshotListDiffCallback extends DiffUtil.Callback {

    private List<TrafficConditionsData> oldData;
    private List<TrafficConditionsData> newData;

    public SnapshotListDiffCallback(List<TrafficConditionsData> oldData, List<TrafficConditionsData> newData){
        this.oldData = oldData;
        this.newData = newData;
    }

    @Override
    public int getOldListSize() {
        return oldData.size();
    }

    @Override
    public int getNewListSize() {
        return newData.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return oldData.get(oldItemPosition).getId().equalsIgnoreCase(newData.get(newItemPosition).getId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        TrafficConditionsData oldItem = oldData.get(oldItemPosition);
        TrafficConditionsData newItem = newData.get(newItemPosition);
        return oldItem.getSnapshotLocation().equalsIgnoreCase(newItem.getSnapshotLocation())
                && oldItem.getIsSelect() == newItem.getIsSelect();
    }

    /**
     * True only if both sizes are equal and every index pair matches on id and contents; a
     * reordered list counts as different, and two empty lists count as the same.
     */
    public boolean areAllContentsTheSame(){
        if (getOldListSize() != getNewListSize()){
            return false;
        } else{
            for (int i=0; i<getNewListSize(); i++){
                if (!(areItemsTheSame(i, i) && areContentsTheSame(i, i))){
                    return false;
                }
            }
        }
        return true;
    }
}
