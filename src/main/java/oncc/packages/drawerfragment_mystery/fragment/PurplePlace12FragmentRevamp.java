/*
 * Shows a list of one header row for the user's data and three grid rows, with up and down arrows
 * that follow whether more content lies in each direction. Setup runs once the activity exists:
 * first the RecyclerView and adapter, then the items, then a scroll listener on that RecyclerView.
 * Tapping the header opens a tips pop-up and tapping a grid cell opens details for the matching
 * Place12, both through the parent fragment, and neither acts unless that parent is a
 * PurpleMainFragment.
 */
package oncc.packages.drawerfragment_mystery.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.drawerfragment_mystery.data.PurpleDetailsBundle;
import oncc.packages.drawerfragment_mystery.data.PurpleMapping;
import oncc.packages.drawerfragment_mystery.data.PurplePlace12Grid;
import oncc.packages.drawerfragment_mystery.data.PurpleUserData;
import oncc.packages.drawerfragment_mystery.provider.PurplePlace12GridProvider;
import oncc.packages.drawerfragment_mystery.provider.PurplePlace12TopProvider;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.jsondata.mystery.Place12;
import oncc.packages.util.AppUtils;

public class PurplePlace12FragmentRevamp extends Fragment {
    /**
     * Set by newInstance; setData and createDetailsBundle stop early while it is null.
     */
    PurpleUserData purpleUserData;
    RecyclerView recyclerView;
    MultiTypeAdapter adapter;
    HashMap<String, Place12> place12HashMap = new HashMap<>();
    ImageView imgArrowUp;
    ImageView imgArrowDown;

    public static PurplePlace12FragmentRevamp newInstance(PurpleUserData purpleUserData) {
        PurplePlace12FragmentRevamp fragment = new PurplePlace12FragmentRevamp();
        fragment.setPurpleUserData(purpleUserData);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_purple12_revamp, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Order matters: setData needs the adapter made here and setUpArrow needs the
        // RecyclerView; each returns quietly if its prerequisite is missing.
        setRecyclerView();
        setData();

        setUpArrow();
        logGAUrchin();
    }

    void setRecyclerView() {
        if (getView() == null) {
            return;
        }
        recyclerView = getView().findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MultiTypeAdapter();
        // Header clicks go to the tips pop-up; grid clicks deliver a PurpleMapping to
        // goDetailsFragment.
        adapter.register(PurpleUserData.class, new PurplePlace12TopProvider(view -> showPlace12TipsFragment(view)));
        adapter.register(PurplePlace12Grid.class, new PurplePlace12GridProvider(purpleMapping -> goDetailsFragment(purpleMapping)));
        recyclerView.setAdapter(adapter);
    }

    void setData() {
        if (purpleUserData == null || adapter == null) {
            return;
        }
        // set init data value
        int area1 = App.getInstance().dpToPx(7.0);
        int area2 = App.getInstance().dpToPx(12.0);

        // Item order fixes row order: the user data comes first as the header, then grid rows
        // numbered 1 to 3, each passing area1 (7 dp as pixels) in two slots; only row 3 passes
        // area2 (12 dp) in its last slot where the others pass 0.
        Items items = new Items();
        items.add(purpleUserData);
        items.add(new PurplePlace12Grid(1, area1, 0, area1, 0));
        items.add(new PurplePlace12Grid(2, area1, 0, area1, 0));
        items.add(new PurplePlace12Grid(3, area1, 0, area1, area2));
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    private void setUpArrow() {
        if (getView() == null || recyclerView == null) {
            return;
        }
        imgArrowUp = getView().findViewById(R.id.imgArrowUp);
        imgArrowDown = getView().findViewById(R.id.imgArrowDown);

        // Arrows change only in this callback, so they reflect the scroll position only after the
        // first scroll event.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 1 asks whether content remains below and -1 whether content remains above; at
                // the very top only the down arrow shows.
                boolean canScrollDown = recyclerView.canScrollVertically(1);
                boolean canScrollUp = recyclerView.canScrollVertically(-1);
                showArrow(canScrollDown, canScrollUp);
            }
        });
    }

    /**
     * Set up arrow image view
     *
     * @param canScrollDown if can scroll down to show arrow down button
     * @param canScrollUp   if can scroll up to show arrow up button
     */
    private void showArrow(boolean canScrollDown, boolean canScrollUp) {
        if (imgArrowUp == null || imgArrowDown == null) {
            return;
        }
        imgArrowDown.setVisibility(canScrollDown ? View.VISIBLE : View.GONE);
        imgArrowUp.setVisibility(canScrollUp ? View.VISIBLE : View.GONE);
    }

    // Launcher method
    /////////////////////////////////////////////////////////////////////////
    public void setPurpleUserData(PurpleUserData purpleUserData) {
        this.purpleUserData = purpleUserData;
    }

    private void goDetailsFragment(PurpleMapping purpleMapping) {
        if (getActivity() == null) {
            return;
        }
        // The parent must be a PurpleMainFragment, since it is the one asked to show the details.
        if (getParentFragment() == null || !(getParentFragment() instanceof PurpleMainFragment)) {
            return;
        }
        ((PurpleMainFragment) getParentFragment()).goFragment(PurpleDetailsFragment.newInstance(createDetailsBundle(purpleMapping)));
    }

    /**
     * Pairs the first Place12 whose name equals the mapping's name with the full list, so names A,
     * B, C and mapping B give selection B plus all three. Returns null when the user data, its
     * result data or a valid list is absent; with no match the selection is null.
     */
    private PurpleDetailsBundle createDetailsBundle(PurpleMapping purpleMapping) {
        if (purpleUserData == null || purpleUserData.getPurpleResultData() == null || !AppUtils.isValidList(purpleUserData.getPurpleResultData().getPlace12())) {
            return null;
        }

        Place12 selectedPlace12 = null;
        List<Place12> place12List = purpleUserData.getPurpleResultData().getPlace12();
        for (Place12 place12 : place12List) {
            if (place12.getName().equals(purpleMapping.getName())) {
                selectedPlace12 = place12;
                break;
            }
        }

        return new PurpleDetailsBundle(selectedPlace12, place12List);
    }

    private void showPlace12TipsFragment(View view) {
        if (getActivity() == null) {
            return;
        }
        if (getParentFragment() == null || !(getParentFragment() instanceof PurpleMainFragment)) {
            return;
        }
        if (view == null) {
            return;
        }

        // INVISIBLE keeps the tapped view's space so rows do not shift; the close callback
        // restores it.
        view.setVisibility(View.INVISIBLE);
        scrollToTop(view.getTop());
        ((PurpleMainFragment) getParentFragment()).showPopUpFragment(PurplePlace12TipsFragment.newInstance(view.getWidth(), () -> {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }));
    }

    /**
     * Scrolls row 0 so that a child at y = top within it lands the margin dimension below the
     * list's top. For example, top 300 px and margin 100 px give fl = 200, so row 0 is placed 200
     * px above the top edge.
     */
    private void scrollToTop(int top) {
        if (recyclerView == null || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        float fl = top - App.getInstance().getResources().getDimension(R.dimen.purple_how_see_life_margin_top);
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, (int) -fl);
    }

    // Log method
    ////////////////////////////////////////////////////////////////////////
    private void logGAUrchin() {
        GaHandler.gaLogWithScreenName(getActivity(), "Mystery Astrology Natal Chart Analysis", "/mystery/astrology/natalchartanalysis", "玄機_紫微斗數_命盤分析", "命盤分析", "Finish loading", null, null);
    }
}
