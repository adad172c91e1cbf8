/*
 * Backs a spinner with a list of strings, drawing each entry as white text in the same row layout
 * the channel adapter uses. Item ids are positions, and the list is read by reference at each call
 * rather than copied into the adapter.
 */
package oncc.packages.drawerfragment_bkn.importLiveVideo;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import oncc.packages.R;

public class CusSpinnerAdapter extends BaseAdapter {
    private Context context;
    private List<String> menuList;
    private int selectedIdx;

    public CusSpinnerAdapter(Context context,List<String> menuList,int selectedIdx) {
        this.context = context;
        this.menuList = menuList;
        this.selectedIdx = selectedIdx;
    }

    @Override
    public int getCount() {
        return menuList != null ? menuList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // For a non-empty list the position goes straight to List.get, so an index outside 0 to
        // size-1 throws instead of returning null; only a null or empty list yields null.
        if(menuList != null && menuList.size() > 0) {
            return menuList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated fresh without a parent and never recycled, so each getView call costs
        // one inflation.
        View view = LayoutInflater.from(context).inflate(R.layout.item_player_spinner_dropdown_quality,null);
        if(view != null) {
            TextView menuText = view.findViewById(R.id.menuText);
            menuText.setTextColor(Color.WHITE);
            menuText.setText(menuList.get(position));
        }

        return view;
    }
}
