/*
 * Lists hot search keywords: once the activity exists it asks FullSearchKeywordRepo for filtered
 * hot keywords. The result is wrapped as one titled KeywordData row with a spacer row after it,
 * then handed to a new adapter. The spacer's height tracks the bottom bar height. That height
 * comes from EventBus events while the fragment is started, or from a one-time layout listener set
 * by addBottomBarCell. setSpace is the only place that adds or resizes the spacer.
 */
package oncc.packages.drawerfragment_search.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import oncc.packages.R;
import oncc.packages.drawerfragment_search.adapter.FullSearchItemKeywordsAdapter;
import oncc.packages.drawerfragment_search.adapter.FullSearchKeywordsAdapter;
import oncc.packages.drawerfragment_search.data.KeywordBaseData;
import oncc.packages.drawerfragment_search.data.KeywordData;
import oncc.packages.drawerfragment_search.data.KeywordSpaceData;
import oncc.packages.drawerfragment_search.data.OnSearchLoadAdvert;
import oncc.packages.drawerfragment_search.repo.FullSearchKeywordRepo;
import oncc.packages.frontpage.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FullSearchKeywordsFragment extends Fragment{

    FullSearchKeywordRepo repo;

    RecyclerView mRecyclerView;

    /**
     * Adapter rows: the keyword block first and at most one trailing KeywordSpaceData, which
     * setSpace keeps as the last element.
     */
    ArrayList<KeywordBaseData> mDatas;

    FullSearchItemKeywordsAdapter.OnKeywordClickListener mOnKeywordClickListener;
    FullSearchKeywordsAdapter mAdapter;

    int bottomBarHeight;
    FullSearchMainFragment.Section mSection;

    public FullSearchKeywordsFragment() {}

    /**
     * The listener and section are stored on the instance here and passed to each adapter that
     * getAdapter builds.
     */
    public static FullSearchKeywordsFragment newInstance(FullSearchMainFragment.Section section, FullSearchItemKeywordsAdapter.OnKeywordClickListener l) {

        FullSearchKeywordsFragment fragment = new FullSearchKeywordsFragment();
        fragment.mOnKeywordClickListener = l;
        fragment.mSection = section;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_full_search_keywords, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mRecyclerView = getView().findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // An existing repo is reused; a new one is created only when none has been assigned.
        if (repo == null) {
            repo = new FullSearchKeywordRepo();
        }

        // In the callback the spacer is added before the adapter exists, so setSpace skips the
        // notify calls and the new adapter sees the spacer from the start.
        repo.getFilterHotKeyword((list)->{
            mDatas = createData(list);
            setSpace();
            mRecyclerView.setAdapter(getAdapter());
        });
    }

    /**
     * Builds a fresh adapter each time and keeps it in mAdapter so later setSpace calls can notify
     * it.
     */
    private FullSearchKeywordsAdapter getAdapter() {
        mAdapter = new FullSearchKeywordsAdapter(mDatas, mOnKeywordClickListener);
        mAdapter.setSection(mSection);
        return mAdapter;
    }

    /**
     * The whole keyword list goes into a single row under the translated title, so the returned
     * list always has exactly one entry.
     */
    private ArrayList<KeywordBaseData> createData(ArrayList<String> list) {

        ArrayList<KeywordBaseData> datas = new ArrayList<>();
        KeywordData keywordData = new KeywordData(getString(R.string.full_search_keyword_title), list);
        datas.add(keywordData);
        return datas;
    }

    /**
     * The listener removes itself on the first layout pass that happens while the fragment is
     * attached. It then records the bar's measured height and resizes the spacer once.
     */
    void addBottomBarCell() {

        if (getActivity() == null || !(getActivity() instanceof BaseActivity)) {
            return;
        }

        View bottomBars = getActivity().findViewById(R.id.bottomBars);
        if (bottomBars != null) {

            bottomBars.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                    if (getActivity() == null) {
                        return;
                    }
                    bottomBars.removeOnLayoutChangeListener(this);
                    bottomBarHeight = bottomBars.getHeight();
                    setSpace();
                }
            });
        }
    }

    /**
     * Needs a non-empty mDatas, which createData guarantees. With one keyword row, index is 0, so
     * the spacer is appended at position 1. Later calls find it last and only change its height.
     */
    void setSpace() {

        if (mDatas == null) {
            return;
        }

        int index = mDatas.size() - 1;

        if (mDatas.get(index) instanceof  KeywordSpaceData) {
            ((KeywordSpaceData)mDatas.get(index)).height = bottomBarHeight;
            if (mAdapter != null) mAdapter.notifyItemChanged(index);
        } else {
            mDatas.add(new KeywordSpaceData(bottomBarHeight));
            if (mAdapter != null) mAdapter.notifyItemInserted(index + 1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OnSearchLoadAdvert event) {

        bottomBarHeight = event.bottomBarHeight;
        setSpace();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
