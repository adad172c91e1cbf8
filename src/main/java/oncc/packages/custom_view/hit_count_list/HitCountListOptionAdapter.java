/*
 * Shows a fixed set of sections in a grid where the first item gets the full-width view type and
 * every other item the half-width one. Tapping an item changes only the pending choice and redraws
 * all rows, so exactly the item matching that choice uses its selected image. The hosting view
 * either commits the pending choice with updateCurrentSection or discards it with
 * resetCurrentSection. The order comes from DEFAULT_ORDER and is not read from storage.
 */
package oncc.packages.custom_view.hit_count_list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oncc.packages.R;
import oncc.packages.core.GlideLoader;
import oncc.packages.storage.OnccLanguage;

/**
 * Single-choice grid of sections. selectedSection is the highlighted choice still awaiting
 * confirmation. currentSection is the confirmed one, which is only changed by
 * updateCurrentSection.
 */
public class HitCountListOptionAdapter extends RecyclerView.Adapter<HitCountListOptionAdapter.ViewHolder> {
    /**
     * All six codes here have resMap entries, so the grid has six items, and "all" comes first so
     * it gets the full-width type.
     */
    private static final String DEFAULT_ORDER = "all,822,992,862,842,882";
    private static final String SUPPORT_SECTION = "822,952,912,972,992,862,842,982,882,5011,4011,17011";
    private Map<String, Option> resMap = new HashMap<>();
    private List<Option> data = null;
    /**
     * Both start as "all", so "all" is highlighted before any tap and is the value
     * getCurrentSection returns first.
     */
    private String currentSection = "all";
    private String selectedSection = "all";
    /**
     * Package-visible so the hosting view's span lookup can compare against TYPE_FULL_WIDTH.
     */
    static final int TYPE_FULL_WIDTH = 0;
    static final int TYPE_HALF_WIDTH = 1;

    HitCountListOptionAdapter() {
        createData();
    }

    @NonNull
    @Override
    public HitCountListOptionAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = null;

        // viewType is whatever getItemViewType returned for the position, so position 0 inflates
        // the full-width layout and all other positions the half-width one.
        switch (viewType) {

            case TYPE_FULL_WIDTH:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hit_count_list_full_width_option_sort, parent, false);
                break;

            case TYPE_HALF_WIDTH:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hit_count_list_option_sort, parent, false);
                break;

        }

        return new HitCountListOptionAdapter.ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The highlight follows selectedSection, not currentSection, so a tapped but unconfirmed
        // choice already shows as selected.
        if (selectedSection.equals(data.get(position).sectionCode)) {
            GlideLoader.load565Bitmap(holder.image, (OnccLanguage.isZhHk()) ? data.get(position).resTcSelected : data.get(position).resScSelected);
        } else {
            GlideLoader.load565Bitmap(holder.image, (OnccLanguage.isZhHk()) ? data.get(position).resTc : data.get(position).resSc);
        }
        // A tap records the pending choice and rebinds every row, so the old highlight is cleared
        // and the new one drawn; currentSection is left unchanged.
        holder.image.setOnClickListener(view -> {
            selectedSection = data.get(position).sectionCode;
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds a normal and a selected drawable for each language, which lets onBindViewHolder switch
     * images without any other lookup.
     */
    public class Option {
        public final String sectionCode;
        final int resTc;
        final int resSc;
        final int resTcSelected;
        final int resScSelected;

        Option(String sectionCode, int resTc, int resSc, int resTcSelected, int resScSelected) {
            this.sectionCode = sectionCode;
            this.resTc = resTc;
            this.resSc = resSc;
            this.resTcSelected = resTcSelected;
            this.resScSelected = resScSelected;
        }
    }

    private void createData() {
        resMap = new HashMap<String, HitCountListOptionAdapter.Option>();
        resMap.put("all", new HitCountListOptionAdapter.Option("all", R.drawable.btn_sort_all_tc, R.drawable.btn_sort_all_sc, R.drawable.btn_sort_all_selected_tc, R.drawable.btn_sort_all_selected_sc));
        resMap.put("822", new HitCountListOptionAdapter.Option("822", R.drawable.btn_sort_hk_tc, R.drawable.btn_sort_hk_sc, R.drawable.btn_sort_hk_selected_tc, R.drawable.btn_sort_hk_selected_sc));
        // 912, 972 and 992 all use the same drawables, so these sections would look the same in
        // the grid.
        resMap.put("912", new HitCountListOptionAdapter.Option("912", R.drawable.btn_sort_gb_tc, R.drawable.btn_sort_gb_sc, R.drawable.btn_sort_gb_selected_tc, R.drawable.btn_sort_gb_selected_sc));
        resMap.put("972", new HitCountListOptionAdapter.Option("972", R.drawable.btn_sort_gb_tc, R.drawable.btn_sort_gb_sc, R.drawable.btn_sort_gb_selected_tc, R.drawable.btn_sort_gb_selected_sc));
        resMap.put("992", new HitCountListOptionAdapter.Option("992", R.drawable.btn_sort_gb_tc, R.drawable.btn_sort_gb_sc, R.drawable.btn_sort_gb_selected_tc, R.drawable.btn_sort_gb_selected_sc));
        resMap.put("862", new HitCountListOptionAdapter.Option("862", R.drawable.btn_sort_ent_tc, R.drawable.btn_sort_ent_sc, R.drawable.btn_sort_ent_selected_tc, R.drawable.btn_sort_ent_selected_sc));
        resMap.put("842", new HitCountListOptionAdapter.Option("842", R.drawable.btn_sort_fin_tc, R.drawable.btn_sort_fin_sc, R.drawable.btn_sort_fin_selected_tc, R.drawable.btn_sort_fin_selected_sc));
        resMap.put("882", new HitCountListOptionAdapter.Option("882", R.drawable.btn_sort_pe_tc, R.drawable.btn_sort_pe_sc, R.drawable.btn_sort_pe_selected_tc, R.drawable.btn_sort_pe_selected_sc));

        String res = DEFAULT_ORDER;
        String[] userOrder = res.split(",");
        // The list is filled only once; a later call keeps the existing items.
        if (data == null || data.size() <= 0) {
            data = new ArrayList<HitCountListOptionAdapter.Option>();
            for (String sectionCode: userOrder) {
                if (resMap.containsKey(sectionCode)) {
                    data.add(resMap.get(sectionCode));
                }
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.image);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is full width; for six items that gives one full row followed by
        // half-width items two per row.
        if (position == 0) {
            return TYPE_FULL_WIDTH;
        }
        return TYPE_HALF_WIDTH;
    }

    /**
     * Commits the pending tap; call this before getCurrentSection when the new value is wanted.
     */
    public void updateCurrentSection() {
        currentSection = selectedSection;
        notifyDataSetChanged();
    }

    /**
     * Restores the highlight to the last committed section, undoing any taps made since.
     */
    public void resetCurrentSection() {
        selectedSection = currentSection;
        notifyDataSetChanged();
    }

    /**
     * Returns an empty string instead of null; in the shown code currentSection only ever takes
     * section codes from selectedSection.
     */
    public String getCurrentSection() {
        if (currentSection != null) {
            return currentSection;
        } else {
            return "";
        }
    }
}
