/*
 * Lists keyword strings as clickable cells, translating each through App before showing it and
 * colouring the text by the current search section. A click hands the translated keyword, not the
 * raw string, to the listener given at construction. Invalid lists or positions count as empty, so
 * getItem returns null rather than failing.
 */
package oncc.packages.drawerfragment_search.adapter;

import android.text.TextUtils;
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
import oncc.packages.drawerfragment_search.fragment.FullSearchMainFragment;
import oncc.packages.drawerfragment_search.util.FullSearchUtil;
import oncc.packages.util.AppUtils;

public class FullSearchItemKeywordsAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    ArrayList<String> mDatas;
    FullSearchMainFragment.Section mSection;
    OnKeywordClickListener mOnKeywordClickListener;

    public FullSearchItemKeywordsAdapter(ArrayList<String> datas, FullSearchMainFragment.Section section, OnKeywordClickListener mOnKeywordClickListener) {
        this.mOnKeywordClickListener = mOnKeywordClickListener;
        mSection = section;
        mDatas = datas;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemVH(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_full_search_keywords, parent, false));
    }

    class ItemVH extends BaseViewHolder<String> {
        View container;
        TextView tvKeyword;

        public ItemVH(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            tvKeyword = itemView.findViewById(R.id.tvKeyword);
        }

        @Override
        public void bindData(String d) {
            // Null or empty keywords return early, so a recycled cell keeps its previous text and
            // click handler.
            if (TextUtils.isEmpty(d))
                return;
            tvKeyword.setText(App.getInstance().translate(d));
            tvKeyword.setTextColor(ContextCompat.getColor(itemView.getContext(),
                    isODN() ? R.color.odnTheme : R.color.hkTheme));
            container.setOnClickListener(v -> {
                if (mOnKeywordClickListener != null) {
                    // The listener receives the translated text, matching what the cell shows.
                    mOnKeywordClickListener.onClick(App.getInstance().translate(d));
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.bindData(getItem(position));
    }

    @Override
    public int getItemCount() {
        // A list that AppUtils does not accept as valid counts as zero items.
        if (AppUtils.isValidList(mDatas)) {
            return mDatas.size();
        }
        return 0;
    }

    public String getItem(int position) {
        if (isvalidList(position)) {
            return mDatas.get(position);
        }
        return null;
    }

    public boolean isvalidList(int position) {
        return AppUtils.isValidList(mDatas) && position >= 0 && position < mDatas.size();
    }

    public boolean isODN() {
        return FullSearchUtil.isODN(mSection);
    }

    /**
     * No refresh is triggered here, so only cells bound afterwards use the new section colour.
     */
    public void setSection(FullSearchMainFragment.Section section) {
        mSection = section;
    }

    public interface OnKeywordClickListener {
        void onClick(String keyword);
    }
}
