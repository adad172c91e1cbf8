/*
 * Shows keyword groups separated by spacer rows, each group as a title above a nested flexbox list
 * of keywords. Every group bind builds a new FullSearchItemKeywordsAdapter with the group's
 * keywords, the current section and the shared click listener, so keyword clicks from any group
 * reach the same listener. Changing the section refreshes the whole list so the nested adapters
 * are rebuilt with it.
 */
package oncc.packages.drawerfragment_search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.ArrayList;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.custom_view.BaseViewHolder;
import oncc.packages.drawerfragment_search.data.KeywordBaseData;
import oncc.packages.drawerfragment_search.data.KeywordData;
import oncc.packages.drawerfragment_search.data.KeywordSpaceData;
import oncc.packages.drawerfragment_search.fragment.FullSearchMainFragment;
import oncc.packages.util.AppUtils;

public class FullSearchKeywordsAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * View type codes chosen by getItemViewType and read by onCreateViewHolder.
     */
    final int DATA = 1;
    final int SPACE = 2;
    ArrayList<KeywordBaseData> mDatas;
    /**
     * Passed into each nested adapter when a group is bound; null until setSection is called.
     */
    FullSearchMainFragment.Section mSection;
    FullSearchItemKeywordsAdapter.OnKeywordClickListener mOnKeywordClickListener;

    public FullSearchKeywordsAdapter(ArrayList<KeywordBaseData> datas, FullSearchItemKeywordsAdapter.OnKeywordClickListener listener) {
        mDatas = datas;
        mOnKeywordClickListener = listener;
    }

    class KeywordVH extends BaseViewHolder<KeywordData> {
        TextView tvTitle;
        RecyclerView rvKeyword;

        public KeywordVH(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            rvKeyword = itemView.findViewById(R.id.rvKeyword);
        }

        @Override
        public void bindData(KeywordData d) {
            if (d == null)
                return;
            tvTitle.setText(App.getInstance().translate(d.getTitle()));
            // A new layout manager and adapter are made on every bind, so a rebind picks up the
            // current section and keywords.
            rvKeyword.setLayoutManager(new FlexboxLayoutManager(itemView.getContext()));
            rvKeyword.setAdapter(new FullSearchItemKeywordsAdapter(d.keywords,
                    mSection, mOnKeywordClickListener));
        }
    }

    class SpaceVH extends BaseViewHolder<KeywordSpaceData> {
        View space;

        public SpaceVH(@NonNull View itemView) {
            super(itemView);
            space = itemView.findViewById(R.id.space);
        }

        @Override
        public void bindData(KeywordSpaceData d) {
            // The data's height goes straight into the layout params, which Android reads as
            // pixels.
            space.getLayoutParams().height = d.height;
            space.requestLayout();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Null items and anything that isn't KeywordData are shown as spacers.
        if (getItem(position) == null) {
            return SPACE;
        }
        if (getItem(position) instanceof KeywordData) {
            return DATA;
        }
        return SPACE;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == DATA)
            return new KeywordVH(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cell_full_search_keywords, parent, false));

        // Any type other than DATA gets the spacer layout.
        return new SpaceVH(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_space, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.bindData(getItem(position));
    }

    @Override
    public int getItemCount() {
        if (AppUtils.isValidList(mDatas)) {
            return mDatas.size();
        }
        return 0;
    }

    public KeywordBaseData getItem(int position) {
        if (isValidList(position)) {
            return mDatas.get(position);
        }
        return null;
    }

    public boolean isValidList(int position) {
        return AppUtils.isValidList(mDatas) && position >= 0 && position < mDatas.size();
    }

    public void setSection(FullSearchMainFragment.Section section) {
        mSection = section;
        // Refreshing rebinds every group, which rebuilds the nested adapters with the new section.
        notifyDataSetChanged();
    }
}
