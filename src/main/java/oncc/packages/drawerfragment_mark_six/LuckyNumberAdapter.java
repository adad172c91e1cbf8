/*
 * Adapts a list of LuckyNumber rows for an AdapterView, with each row showing six number-ball
 * images. getView inflates a row once and caches its ViewHolder in the view's tag for reuse. It
 * then looks each of the item's six numbers up in the map from App.setMarkSixNumThumbnail to get a
 * drawable resource id. setData swaps the whole list and triggers a redraw.
 */
package oncc.packages.drawerfragment_mark_six;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;

import oncc.packages.R;
import oncc.packages.core.App;

public class LuckyNumberAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<LuckyNumber> _data;

    public LuckyNumberAdapter(Context c, ArrayList<LuckyNumber> data) {
        context = c;
        inflater = LayoutInflater.from(context);
        _data = data;
    }

    /**
     * Keeps the passed list itself, so later changes to it appear after the next
     * notifyDataSetChanged.
     */
    public void setData(ArrayList<LuckyNumber> data) {
        _data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Needs a non-null list, so both the constructor and setData must receive one.
        return _data.size();
    }

    @Override
    public LuckyNumber getItem(int position) {
        return _data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow items across setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mark_six_lucky_number_row, parent, false);
            holder =  new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        LuckyNumber item = getItem(position);

        // The map is fetched from App on every getView call; its keys are the strings returned by
        // getNum1 to getNum6, and its values are drawable ids.
        HashMap<String, Integer> marksix_numball = App.getInstance().setMarkSixNumThumbnail();

        holder.icon1.setImageDrawable(ContextCompat.getDrawable(context, marksix_numball.get(item.getNum1())));
        holder.icon2.setImageDrawable(ContextCompat.getDrawable(context, marksix_numball.get(item.getNum2())));
        holder.icon3.setImageDrawable(ContextCompat.getDrawable(context, marksix_numball.get(item.getNum3())));
        holder.icon4.setImageDrawable(ContextCompat.getDrawable(context, marksix_numball.get(item.getNum4())));
        holder.icon5.setImageDrawable(ContextCompat.getDrawable(context, marksix_numball.get(item.getNum5())));
        holder.icon6.setImageDrawable(ContextCompat.getDrawable(context, marksix_numball.get(item.getNum6())));

        return convertView;
    }

    public class ViewHolder {

        private LinearLayout icon_container;
        private ImageView icon1;
        private ImageView icon2;
        private ImageView icon3;
        private ImageView icon4;
        private ImageView icon5;
        private ImageView icon6;

        public ViewHolder(View view) {

            icon_container = view.findViewById(R.id.icon_container);
            // Row sizing happens once per inflated view: the height comes from calcPx(1080, 80)
            // and the width is the full screen width reported by App.
            icon_container.getLayoutParams().height = App.getInstance().calcPx(1080, 80);
            icon_container.getLayoutParams().width = App.getInstance().getScreenWidth();

            icon1 = view.findViewById(R.id.icon1);
            icon2 = view.findViewById(R.id.icon2);
            icon3 = view.findViewById(R.id.icon3);
            icon4 = view.findViewById(R.id.icon4);
            icon5 = view.findViewById(R.id.icon5);
            icon6 = view.findViewById(R.id.icon6);
        }
    }

}
