/*
 * Holds a list of section options that the user can reorder, each drawn as an image in Traditional
 * or Simplified Chinese depending on the language. The order is saved in preferences under
 * PREF_KEY as comma-separated section codes. The constructor runs createData, which builds the
 * code-to-option lookup, fills the list from the stored or default order, and sets up the position
 * badge images. resetListData rebuilds the list from storage, and updateStorage writes the current
 * order back. getData returns the live list, so a caller that reorders it changes both what is
 * bound and what updateStorage saves.
 */
package oncc.packages.custom_view.highest_hit_count;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oncc.packages.R;
import oncc.packages.core.GlideLoader;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.storage.PrefManager_commit;

public class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.ViewHolder> {
    private static final String PREF_KEY = "hotspot";
    /**
     * Used when nothing is stored yet; createData and resetListData drop any code that has no
     * entry in resMap.
     */
    private static final String DEFAULT_ORDER = "news,862,842,882";
    /**
     * Returned by getSectionDataAvailable; it is separate from resMap and holds codes such as 5011
     * that resMap has no option for.
     */
    private static final String SUPPORT_SECTION = "822,952,912,972,862,842,982,882,5011,4011,17011";
    /**
     * Maps a list position to its badge drawable; createData fills only positions 0 to 7, and
     * positions without an entry show no badge.
     */
    private SparseArray<Integer> numMap = null;
    private List<Option> data = null;
    private StartDragListener sListener = null;
    private Map<String, Option> resMap = new HashMap<String, Option>();
    private boolean isDragMode = false;

    public OptionAdapter(StartDragListener dragListener) {
        super();
        sListener = dragListener;
        createData();
    }

    public interface StartDragListener {
        void onStartDrag(RecyclerView.ViewHolder holder);
    }

    /**
     * Rebinds every row so the position badges appear or disappear to match the new mode.
     */
    public void setIsDragMode(boolean isDragMode) {
        this.isDragMode = isDragMode;
        notifyDataSetChanged();
    }

    /**
     * Joins the section codes in list order, so news, 842, 862 is stored as "news,842,862"; an
     * empty list stores an empty string.
     */
    public void updateStorage() {
        String data = "";
        for (Option option : this.data) {
            // Puts a comma before every code except the first, so the result has no leading or
            // trailing separator.
            if (!data.isEmpty()) {
                data += ",";
            }
            data += option.sectionCode;
        }
        PrefManager_commit.putString(PREF_KEY, data);
    }

    public List<Option> getData() {
        return data;
    }

    /**
     * Builds a new list on each call, so callers can change it without touching SUPPORT_SECTION.
     */
    public List<String> getSectionDataAvailable() {
        List<String> list = new ArrayList<String>();
        list.addAll(Arrays.asList(SUPPORT_SECTION.split(",")));

        return list;
    }

    /**
     * Returns the codes in the current display order, which is the same order updateStorage would
     * save.
     */
    public List<String> getSectionDataOrdered() {
        List<String> list = new ArrayList<String>();
        for (Option option : this.data) {
            list.add(option.sectionCode);
        }

        return list;
    }


    @NonNull
    @Override
    public OptionAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.option_sort, parent, false);
        return new OptionAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GlideLoader.load565Bitmap(holder.image, (OnccLanguage.isZhHk()) ? data.get(position).resTc : data.get(position).resSc);
        // A position with no numMap entry (position 8 onward) falls through to the else branch and
        // hides the badge.
        if (isDragMode == true && numMap.get(position) != null) {
            holder.num.setVisibility(View.VISIBLE);
            GlideLoader.load565Bitmap(holder.num, numMap.get(position));
        } else {
            holder.num.setVisibility(View.GONE);
        }

        // Each bind sets a new listener on the row, replacing the one left from the holder's
        // earlier binding.
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (sListener != null) {
                    // Only a finger-down while drag mode is on starts a drag; moves and lifts are
                    // ignored here.
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && isDragMode) {
                        sListener.onStartDrag(holder);
                    }
                }
                // Returns false so the touch is not consumed and the row's normal touch handling
                // still runs.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private ImageView num;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            num = itemView.findViewById(R.id.num);
        }
    }

    public class Option {
        public final String sectionCode;
        public final int resTc;
        public final int resSc;

        public Option(String sectionCode, int resTc, int resSc) {
            this.sectionCode = sectionCode;
            this.resTc = resTc;
            this.resSc = resSc;
        }
    }

    public void createData() {
        resMap = new HashMap<String, OptionAdapter.Option>();
        resMap.put("news", new OptionAdapter.Option("news", R.drawable.option_btn_sort_news_tc, R.drawable.option_btn_sort_news_sc));
        resMap.put("822", new OptionAdapter.Option("822", R.drawable.option_btn_sort_hk_tc, R.drawable.option_btn_sort_hk_sc));
        resMap.put("952", new OptionAdapter.Option("952", R.drawable.option_btn_sort_cntw_tc, R.drawable.option_btn_sort_cntw_sc));
        resMap.put("912", new OptionAdapter.Option("912", R.drawable.option_btn_sort_aea_tc, R.drawable.option_btn_sort_aea_sc));
        resMap.put("972", new OptionAdapter.Option("972", R.drawable.option_btn_sort_am_tc, R.drawable.option_btn_sort_am_sc));
        resMap.put("862", new OptionAdapter.Option("862", R.drawable.option_btn_sort_ent_tc, R.drawable.option_btn_sort_ent_sc));
        resMap.put("842", new OptionAdapter.Option("842", R.drawable.option_btn_sort_fin_tc, R.drawable.option_btn_sort_fin_sc));
        resMap.put("982", new OptionAdapter.Option("982", R.drawable.option_btn_sort_life_tc, R.drawable.option_btn_sort_life_sc));
        resMap.put("882", new OptionAdapter.Option("882", R.drawable.option_btn_sort_pe_tc, R.drawable.option_btn_sort_pe_sc));

        // For example, a stored "842,999,news" gives the options 842 and news, since 999 is not in
        // resMap; a code repeated in the stored string adds the same Option object twice.
        String res = PrefManager_commit.getString(PREF_KEY, DEFAULT_ORDER);
        String[] userOrder = res.split(",");
        // The list is filled only when it is missing or empty, so calling this again keeps an
        // existing order even though resMap is rebuilt.
        if (data == null || data.size() <= 0) {
            data = new ArrayList<Option>();
            for (String sectionCode : userOrder) {
                if (resMap.containsKey(sectionCode)) {
                    data.add(resMap.get(sectionCode));
                }
            }
        }

        numMap = new SparseArray<Integer>();
        numMap.put(0, R.drawable.num_1);
        numMap.put(1, R.drawable.num_2);
        numMap.put(2, R.drawable.num_3);
        numMap.put(3, R.drawable.num_4);
        numMap.put(4, R.drawable.num_5);
        numMap.put(5, R.drawable.num_6);
        numMap.put(6, R.drawable.num_7);
        numMap.put(7, R.drawable.num_8);
    }

    /**
     * Drops any unsaved reordering and reloads the last saved order, using the resMap that
     * createData built.
     */
    public void resetListData() {
        String res = PrefManager_commit.getString(PREF_KEY, DEFAULT_ORDER);
        String[] userOrder = res.split(",");
        data = new ArrayList<Option>();
        for (String sectionCode : userOrder) {
            if (resMap.containsKey(sectionCode)) {
                data.add(resMap.get(sectionCode));
            }
        }
        notifyDataSetChanged();
    }
}
