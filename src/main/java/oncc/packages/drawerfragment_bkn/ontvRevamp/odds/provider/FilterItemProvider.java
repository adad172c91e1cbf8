/*
 * Shows each filter label string as a row whose background reflects whether its adapter position
 * is marked true in a SparseBooleanArray held by reference from the creator. Tapping a row sets
 * every stored key to false, marks that row's position true, redraws the whole adapter and then
 * calls the callback, so exactly one stored position is true after a tap. Because selection is
 * keyed by adapter position, the array only stays meaningful while the item order is unchanged.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.odds.provider;

import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.common.OnOneClickListener;
import oncc.packages.custom_view.CTextView;

// 篩選item
public class FilterItemProvider extends ItemViewProvider<String, FilterItemProvider.ViewHolder> {

    private OnClickCallback callback;
    private String type;
    private SparseBooleanArray spArray;

    /**
     * The array is kept by reference, so selections written by the click handler are visible to
     * whoever passed it in.
     */
    public FilterItemProvider(String type, SparseBooleanArray spArray, OnClickCallback callback) {
        this.type = type;
        this.spArray = spArray;
        this.callback = callback;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_match_name_filter_revamp, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull String item) {
        try {
            holder.bind(item);
        } catch (Exception ignored) {

        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CTextView text;
        ViewGroup loBackground;
        public ViewHolder(View view) {
            super(view);

            text = view.findViewById(R.id.text);
            loBackground = view.findViewById(R.id.loBackground);
        }

        void bind(String item) {

            // Shortens the weekday prefix, e.g. "星期一" becomes "周一"; the rest of the label is shown
            // unchanged.
            text.setText(item.replace("星期","周"));
            // A position with no entry in the array counts as unselected and gets the off
            // background.
            boolean b = spArray.get(getAdapterPosition(), false);
            loBackground.setBackgroundResource(b ? R.drawable.bg_match_on : R.drawable.bg_match_off);

            loBackground.setOnClickListener(createOneClickListener());
        }

        OnOneClickListener createOneClickListener() {
            return new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {

                    if (spArray != null) {
                        for (int i=0; i<spArray.size(); i++) {
                            // Only keys already present are reset; the tapped position is then
                            // written, adding a new key if it had none.
                            spArray.put(spArray.keyAt(i), false);
                        }
                        spArray.put(getAdapterPosition(), true);
                    }

                    if (getAdapter() != null) {
                        // A full refresh is needed so the previously selected row is rebound and
                        // switches to the off background.
                        getAdapter().notifyDataSetChanged();
                    }

                    if (callback != null) {
                        // The callback runs after the array is updated, so it can read the new
                        // selection.
                        callback.onClick();
                    }
                }
            };
        }
    }

    public interface OnClickCallback {
        void onClick();
    }
}
