/*
 * Shows search filter cells in a RecyclerView, each one sized as a share of a given width and
 * coloured by the current search section. At most one item is activated at a time by a click,
 * while custom filters use their own layout and are activated only through setCustomItemActivated.
 * Activation lives in the SearchFilterItem objects themselves, so changes persist in the caller's
 * list and are redrawn by notifyDataSetChanged. Clicks on any cell are reported to the registered
 * listener with the filter.
 */
package oncc.packages.drawerfragment_search.adapter;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.custom_view.BaseViewHolder;
import oncc.packages.drawerfragment_search.data.SearchFilterItem;
import oncc.packages.drawerfragment_search.fragment.FullSearchMainFragment;
import oncc.packages.drawerfragment_search.util.FullSearchFilterHelper;
import oncc.packages.drawerfragment_search.util.FullSearchUtil;
import oncc.packages.jsondata.config.basic_config.SearchFilter;

public class FullSearchFilterAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * View type codes returned by getItemViewType and read by onCreateViewHolder.
     */
    public static final int NORMAL = 1;
    public static final int CUSTOM = 2;
    /**
     * Width shared out among the cells; each cell takes its filter's display ratio of it.
     */
    float mRemainingWidth;
    boolean mIsFilterSpaceAvailable;
    ArrayList<SearchFilterItem> mSearchFilterItems;
    OnSearchFilterClickListener mListener;
    /**
     * Decides the colour theme through FullSearchUtil.isODN; it stays null until setTheme is
     * called.
     */
    private FullSearchMainFragment.Section mSection;

    public FullSearchFilterAdapter(ArrayList<SearchFilterItem> searchFilterItems, float remainingWidth, boolean isFilterSpaceAvailable) {
        super();
        mRemainingWidth = remainingWidth;
        mIsFilterSpaceAvailable = isFilterSpaceAvailable;
        mSearchFilterItems = searchFilterItems;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only CUSTOM gets the custom layout; any other type gets the normal one.
        if (viewType == CUSTOM) {
            return new CustomVH(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cell_full_search_criteria_custom, parent, false));
        }
        return new NormalVH(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_full_search_criteria_normal, parent, false));
    }

    class NormalVH extends BaseViewHolder<SearchFilterItem> {
        View container;
        TextView tvFilter;

        public NormalVH(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            tvFilter = itemView.findViewById(R.id.tvFilter);
        }

        @Override
        public void bindData(SearchFilterItem d) {
            if (d != null && d.searchFilter != null) {
                SearchFilter filter = d.searchFilter;
                // The cast truncates, e.g. a width of 900 with ratio 0.25 gives 225, and a ratio
                // of 0.333 gives 299.
                container.getLayoutParams().width = (int) (mRemainingWidth * filter.getFloatDisplayRatio());
                container.requestLayout();
                // The helper's value is applied as a text size in dp.
                tvFilter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FullSearchFilterHelper.getFilterTextWidthInDP());
                tvFilter.setText(App.getInstance().translate(filter.displayText));
                tvFilter.setTextColor(ContextCompat.getColor(itemView.getContext(),
                        isODN() ? R.color.odnTheme : R.color.hkTheme));
                // The activated state drives the selector background chosen just below.
                container.setActivated(d.isActivated);
                container.setBackgroundResource(isODN() ?
                        R.drawable.selector_full_search_criteria_odn
                        : R.drawable.selector_full_search_criteria_oncc);
                container.setOnClickListener(v -> {
                    // Custom cells don't change activation on click; the listener is still told.
                    if (!(this instanceof CustomVH))
                        setActivatedItem(getAdapterPosition());
                    if (mListener != null)
                        mListener.onSearchFilterClick(filter);
                });
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions and items without a filter fall back to NORMAL.
        if (!isValidIndex(position)) {
            return NORMAL;
        }
        SearchFilterItem item = getItem(position);
        if (item != null && item.searchFilter != null) {
            if (item.searchFilter.isCustom()) {
                return CUSTOM;
            }
        }
        return NORMAL;
    }

    class CustomVH extends NormalVH {

        public CustomVH(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(SearchFilterItem d) {
            super.bindData(d);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // A null item from getItem makes bindData do nothing, so the recycled view keeps what it
        // showed before.
        holder.bindData(getItem(position));
    }

    @Override
    public int getItemCount() {
        if (mSearchFilterItems != null) {
            return mSearchFilterItems.size();
        }
        return 0;
    }

    public SearchFilterItem getItem(int position) {
        if (isValidIndex(position)) {
            return mSearchFilterItems.get(position);
        }
        return null;
    }

    boolean isValidIndex(int index) {
        return mSearchFilterItems != null && index >= 0 && index < mSearchFilterItems.size();
    }

    public void setTheme(FullSearchMainFragment.Section section) {
        mSection = section;
        // Rebinds all cells so they pick up the new colours and backgrounds.
        notifyDataSetChanged();
    }

    /**
     * Activates every custom filter and deactivates the rest; items whose filter is null keep
     * their state.
     */
    public void setCustomItemActivated() {
        if (mSearchFilterItems == null)
            return;
        for (int i = 0; i < mSearchFilterItems.size(); i++) {
            if (mSearchFilterItems.get(i).searchFilter != null) {
                mSearchFilterItems.get(i).isActivated = mSearchFilterItems.get(i).searchFilter.isCustom();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Leaves exactly one item activated; an out-of-range position changes nothing and triggers no
     * refresh.
     */
    public void setActivatedItem(int position) {
        if (mSearchFilterItems != null &&
                position >= 0 && position < mSearchFilterItems.size()) {
            for (int i = 0; i < mSearchFilterItems.size(); i++) {
                mSearchFilterItems.get(i).isActivated = i == position;
            }
            notifyDataSetChanged();
        }
    }

    public boolean isODN() {
        return FullSearchUtil.isODN(mSection);
    }

    public void setOnSearchFilterClickListener(OnSearchFilterClickListener listener) {
        mListener = listener;
    }

    public interface OnSearchFilterClickListener {
        void onSearchFilterClick(SearchFilter filter);
    }
}
