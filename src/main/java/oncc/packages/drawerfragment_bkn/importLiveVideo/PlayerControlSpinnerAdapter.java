/*
 * Adapter behind PlayerControlSpinner. It holds the menu strings and optional dropdown labels and
 * styles both the collapsed view and the dropdown rows. The setters only store values; only
 * setSelectItem calls notifyDataSetChanged, so other changes show at the next redraw. The row
 * count follows menuList, and dropDownLabelList only replaces the text shown in the dropdown.
 */
package oncc.packages.drawerfragment_bkn.importLiveVideo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.List;

import oncc.packages.R;
import oncc.packages.log.CLog;

public class PlayerControlSpinnerAdapter extends ArrayAdapter {
    private Context context;
    private List<String> menuList;
    /**
     * Incremented only by getView, and used only in its log line.
     */
    private int count = 0;
    /**
     * When non-empty, it is indexed by the same position as menuList, so it needs at least as many
     * entries; for example, two menu items need two labels.
     */
    private List<String> dropDownLabelList = null;
    private int selectedIndicator = 0;
    private int selectedBackgroud = 0;
    private int unSelectedBackgroud = 0;
    private int selectedColor = 0;
    private int unSelectedColor = 0;
    /**
     * Row 0 is highlighted until setSelectItem is called.
     */
    private int selectedIndex = 0;
    private int layoutType = 0;
    private int itemLayoutResourceId = R.layout.item_player_spinner_default;
    private int dropDownItemLayoutResourceId = R.layout.item_player_spinner_dropdown_default;
    private int menuTextColor = Color.WHITE;
    private int dropMenuTextColor = Color.WHITE;
    private int menuTextTypeface = Typeface.NORMAL;

    public PlayerControlSpinnerAdapter(Context context) {
        // Resource 0 is passed because this class inflates its own item and dropdown layouts.
        super(context, 0);
        this.context = context;
    }

    public void setData(List<String> menuList){
        this.menuList = menuList;
    }

    public void setDropDownLabelList(List<String> stringList){
        this.dropDownLabelList = stringList;
    }

    public void setSelectItem(int index){
        CLog.d("PlayerControlSpinnerAdapter", "setSelectItem: "+index);
        this.selectedIndex = index;
        // Redraws the rows so the highlight moves to the new index.
        notifyDataSetChanged();
    }

    public void setSelectedColor(int color){
        this.selectedColor = color;
    }

    public void setSelectedBackgroud(int backgoudResourceId){
        this.selectedBackgroud = backgoudResourceId;
    }

    public void setSelectedIndicator(int indicatorResourceId){
        this.selectedIndicator = indicatorResourceId;
    }

    public void setLayoutType(int layoutType){
        this.layoutType = layoutType;
    }

    public void setItemLayout(int layoutResourceId){
        itemLayoutResourceId = layoutResourceId;
    }

    public void setDropdownItemLayout(int layoutResourceId){
        dropDownItemLayoutResourceId = layoutResourceId;
    }

    public void setMenuTextColor(int color){
        menuTextColor = color;
    }

    public void setDropMenuTextColor(int color){
        dropMenuTextColor = color;
    }

    public void setMenuTextTypeface(int typeface){
        menuTextTypeface = typeface;
    }

    @Override
    public int getCount() {
        // A null menu gives zero rows, so no view method is asked for a position.
        if(menuList == null){
            return 0;
        }else {
            return menuList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty menu; otherwise the position must be within the list.
        if(menuList != null && menuList.size() > 0){
            return menuList.get(position);
        }else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A view is inflated only when convertView is null, and a recycled view is filled again for
     * its position. layoutType 0 shows the menu text, and any other value leaves it blank. count only
     * feeds the log.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CLog.d("PlayerControlSpinnerAdapter", "getView selectedIndex > "+selectedIndex+", position > "+position+ " count: "+(++count));
        if(convertView == null){
            LayoutInflater inflater = LayoutInflater.from(this.context);
            convertView = inflater.inflate(itemLayoutResourceId, null);
        }
        TextView menuText = convertView.findViewById(R.id.menuText);
        // Any layoutType other than 0 clears the text, so a recycled view shows no earlier label.
        if(layoutType == 0){
            menuText.setTextColor(menuTextColor);
            menuText.setTypeface(null, menuTextTypeface);
            menuText.setText(menuList.get(position));
        }else {
            menuText.setText("");
        }

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        CLog.d("PlayerControlSpinnerAdapter", "getDropDownView selectedIndex > "+selectedIndex+", position > "+position);
        // Guards the position before menuList and dropDownLabelList are read.
        if(menuList == null || position >=  menuList.size()){
            return null;
        }

        ViewHolder holder = null;

        if(convertView == null){
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(this.context);
            convertView = inflater.inflate(dropDownItemLayoutResourceId, null);
            holder.rootView = (ConstraintLayout) convertView.findViewById(R.id.rootView);
            holder.selectedIndicator = (ImageView) convertView.findViewById(R.id.selectIndicator);
            holder.menuTextItem = (TextView) convertView.findViewById(R.id.menuText);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }

        // Labels win when present. For example, menu ["auto","720p"] with labels ["Auto","HD"]
        // shows "HD" in row 1, while the collapsed view still shows "720p".
        if(dropDownLabelList == null || dropDownLabelList.size() < 1 ){
            holder.menuTextItem.setText(menuList.get(position));
        }else {
            holder.menuTextItem.setText(dropDownLabelList.get(position));
        }

        holder.menuTextItem.setTextColor(this.dropMenuTextColor);
        holder.menuTextItem.setTypeface(null, menuTextTypeface);

        if(position == selectedIndex){
            // A selectedColor of 0 skips the colour, so the row keeps whatever background it
            // already had.
            if(selectedColor != 0){
                holder.rootView.setBackgroundColor(selectedColor);
            }

            if(holder.selectedIndicator != null){
                holder.selectedIndicator.setVisibility(View.VISIBLE);
            }

        }else {
            // unSelectedColor has no setter and stays 0, which is a transparent colour; the
            // background resource is then cleared, so a recycled row that was highlighted is
            // reset.
            holder.rootView.setBackgroundColor(this.unSelectedColor);
            holder.rootView.setBackgroundResource(0);

            if(holder.selectedIndicator != null){
                holder.selectedIndicator.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Stored in the view's tag so recycled dropdown rows skip findViewById. selectedIndicator is
     * null when the layout has no selectIndicator view, which is why it is checked before use.
     */
    class ViewHolder{
        ImageView selectedIndicator;
        TextView menuTextItem;
        ConstraintLayout rootView;
    }
}
