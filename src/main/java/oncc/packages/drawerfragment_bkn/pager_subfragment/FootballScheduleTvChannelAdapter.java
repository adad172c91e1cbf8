/*
 * Supplies the TV channel grid nested inside each schedule row. Each channel string becomes one
 * item, bound to a single TextView inflated from football_schedule_tv_item. The list is used as
 * given, and a null list yields zero items.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import oncc.packages.R;

public class FootballScheduleTvChannelAdapter extends RecyclerView.Adapter<FootballScheduleTvChannelAdapter.ViewHolder> {
    private List<String> data;

    /**
     * Looks up the TextView once per inflated item, so binding only has to set the text.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
        }
    }

    public FootballScheduleTvChannelAdapter(List<String> data) {
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.football_schedule_tv_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A null list or a null entry skips setText, so that item's view is not changed.
        if (data != null) {
            if(data.get(position) != null){
                holder.text.setText(data.get(position));
            }
        }
    }

    @Override
    public int getItemCount() {
        if (data != null) {
            return data.size();
        }
        return 0;
    }

}
