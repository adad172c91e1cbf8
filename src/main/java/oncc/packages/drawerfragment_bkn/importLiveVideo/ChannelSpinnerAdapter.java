/*
 * Supplies a list of strings to a spinner, one inflated row per entry with the entry shown as
 * white text. The list is held by reference, so count, items and rows reflect its contents at each
 * call, and item ids are simply positions.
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

public class ChannelSpinnerAdapter extends BaseAdapter {
    private Context context;
    private List<String> menuTextList;

    public ChannelSpinnerAdapter(Context context, List<String> menuTextList) {
        this.context = context;
        this.menuTextList = menuTextList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the spinner asks for no rows.
        return menuTextList == null ? 0 : menuTextList.size();
    }

    @Override
    public Object getItem(int position) {
        if(menuTextList != null && menuTextList.size() > 0) {
            return menuTextList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused; BaseAdapter's default
        // drop-down view also comes from here, so open and closed rows look the same.
        View view = LayoutInflater.from(context).inflate(R.layout.item_player_spinner_dropdown_quality, null);
        if (view != null) {
            TextView menuText = view.findViewById(R.id.menuText);
            menuText.setTextColor(Color.WHITE);
            menuText.setText(menuTextList.get(position));
        }
        return view;
    }
}
