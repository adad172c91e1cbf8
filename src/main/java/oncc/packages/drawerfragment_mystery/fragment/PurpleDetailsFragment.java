/*
 * Builds a scrolling detail page for one palace out of a PurpleDetailsBundle. onActivityCreated
 * first finds the arrow images and sets up the RecyclerView and adapter. setMap then fills two
 * lookup maps from the bundle's place list and the shared description config, and only after that
 * does setData turn the current place into rows: a top header, a middle summary, and label and
 * message rows. Picking another place in the top row calls refresh, which rebuilds the middle and
 * lower rows in the same items list and leaves row 0 alone. Scroll state drives the up and down
 * arrows, and a top-row callback opens a PurpleHowSeeLifeFragment popup through the parent
 * PurpleMainFragment.
 */
package oncc.packages.drawerfragment_mystery.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.custom_view.AlphaView;
import oncc.packages.drawerfragment_mystery.data.CombineStar;
import oncc.packages.drawerfragment_mystery.data.PurpleDetailsBundle;
import oncc.packages.drawerfragment_mystery.data.PurpleDetailsLabel;
import oncc.packages.drawerfragment_mystery.data.PurpleDetailsMiddle;
import oncc.packages.drawerfragment_mystery.data.PurpleDetailsMsg;
import oncc.packages.drawerfragment_mystery.data.PurpleDetailsTop;
import oncc.packages.drawerfragment_mystery.data.PurpleMapping;
import oncc.packages.drawerfragment_mystery.data.PurpleStar;
import oncc.packages.drawerfragment_mystery.provider.PurpleDetailsLabelProvider;
import oncc.packages.drawerfragment_mystery.provider.PurpleDetailsMiddleProvider;
import oncc.packages.drawerfragment_mystery.provider.PurpleDetailsMsgProvider;
import oncc.packages.drawerfragment_mystery.provider.PurpleDetailsTopProvider;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.instance.PurpleDescriptionIns;
import oncc.packages.jsondata.mystery.Place12;
import oncc.packages.jsondata.mystery.PurpleDescription;
import oncc.packages.util.AppUtils;
import oncc.packages.util.PurpleMappingManager;

/**
 * Shows one palace in a list. Index 0 holds the top header and index 1 the middle summary, when
 * present. Label and message rows follow. refresh relies on this layout.
 */
public class PurpleDetailsFragment extends Fragment {
    /**
     * The rows shown by the adapter. setData creates this list and refresh edits it in place, so
     * it stays null until setData has run with a current place.
     */
    Items items;
    /**
     * Created at most once in setRecyclerView. refresh sends a notification on it to match each
     * edit it makes to items.
     */
    MultiTypeAdapter adapter;

    RecyclerView recyclerView;
    /**
     * Found in setArrow; showArrow does nothing while either arrow is null.
     */
    ImageView imgArrowUp;
    ImageView imgArrowDown;

    /**
     * Description lists keyed by their own name and filled by setMap. createMiddleData,
     * createPurpleNoPlace and the top row all read this map.
     */
    HashMap<String, PurpleDescription.DescriptionList> place12DescpMap = new HashMap<>();
    /**
     * Places keyed by their mapping name. It holds only places that PurpleMappingManager can map,
     * and createPurpleDetailsTop and createMiddleData read it.
     */
    HashMap<String, Place12> place12Map = new HashMap<>();
    PurpleDetailsBundle bundle;

    /**
     * The bundle is kept in a field, not in fragment arguments. An instance built any other way
     * has a null bundle, and setMap and setData then return without adding rows.
     */
    public static PurpleDetailsFragment newInstance(PurpleDetailsBundle bundle) {
        PurpleDetailsFragment fragment = new PurpleDetailsFragment();
        fragment.setBundle(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_purple_details, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setArrow and setRecyclerView both call getView(), so they must run after the view
        // exists. setMap must come before setData, because setData reads both maps it fills.
        setArrow();
        setRecyclerView();
        setMap();
        setData();

        logGAUrchin();
    }

    void setRecyclerView() {
        recyclerView = getView().findViewById(R.id.recyclerView);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // With no item animator, the change, insert and remove notifications sent by refresh take
        // effect without animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(recyclerView == null){
                    return;
                }
                // A positive direction means down: canScrollVertically(1) is true while content
                // remains below, so each arrow shows only while its direction still has room.
                boolean canScrollDown = recyclerView.canScrollVertically(1);
                boolean canScrollUp = recyclerView.canScrollVertically(-1);
                showArrow(canScrollDown, canScrollUp);
            }
        });
        // Reusing an existing adapter keeps its items if this method runs again on the same
        // instance.
        if (adapter == null) {
            adapter = new MultiTypeAdapter();
        }
        // The top row gets three callbacks: go back, open the popup anchored at the clicked view,
        // and refresh the page for the place it hands back.
        adapter.register(PurpleDetailsTop.class, new PurpleDetailsTopProvider(
                view -> goBack(),
                view->showHowSeeLife(view),
                place12 -> refresh(place12)
        ));
        adapter.register(PurpleDetailsMiddle.class, new PurpleDetailsMiddleProvider());
        adapter.register(PurpleDetailsMsg.class, new PurpleDetailsMsgProvider());
        adapter.register(PurpleDetailsLabel.class, new PurpleDetailsLabelProvider());
        recyclerView.setAdapter(adapter);
    }

    void setMap() {
        try {
            // Without a place list both maps stay empty. The top row and the middle row are then
            // omitted.
            if (bundle == null || !AppUtils.isValidList(bundle.getPlace12List())) {
                return;
            }
            // The description lists come from the shared PurpleDescriptionIns config, not from the
            // bundle. A later list with the same name replaces an earlier one.
            for (PurpleDescription.DescriptionList descpList : PurpleDescriptionIns.getConfig()) {
                descpList.setStarsMap();
                place12DescpMap.put(descpList.getName(), descpList);
            }

            for (Place12 place12 : bundle.getPlace12List()) {
                PurpleMapping purpleMapping = PurpleMappingManager.getInstance().getMapping(place12.getName());
                // Places with no mapping are skipped, so they never reach place12Map and never
                // appear in the top row.
                if (purpleMapping == null) {
                    continue;
                }
                // The list is looked up by the place's own name, but the place is stored under its
                // mapping name. descpList is null when no list has that name.
                PurpleDescription.DescriptionList descpList = place12DescpMap.get(place12.getName());
                place12.setValidMainStar(descpList);
                place12.setValidOtherStar(descpList);
                place12Map.put(purpleMapping.getName(), place12);
            }
        } catch (Exception ignore) {
        }
    }

    void setData() {
        // Without a current place no rows are set, and items stays null.
        if(bundle == null || bundle.getCurrent() == null){
            return;
        }
        Place12 place12 = bundle.getCurrent();
        items = new Items();
        // Each section is added only when present, so row positions can shift. For example, with
        // both maps empty the top and middle rows are both null, and label rows start at index 0.
        PurpleDetailsTop purpleDetailsTop = createPurpleDetailsTop(place12);
        if(purpleDetailsTop != null){
            items.add(purpleDetailsTop);
        }
        PurpleDetailsMiddle purpleDetailsMiddle = createMiddleData(place12.getName());
        if(purpleDetailsMiddle != null){
            items.add(purpleDetailsMiddle);
        }
        List bottomList = createBottomList(place12);
        if(AppUtils.isValidList(bottomList)){
            items.addAll(bottomList);
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    List createBottomList(Place12 place12) {
        if(place12 == null){
            return null;
        }
        List bottomList = new ArrayList();
        // An empty place gets the no-place description rows. Any other place gets rows for its
        // main stars, followed by rows for its other stars.
        if (place12.isEmptyPlace()) {
            ArrayList labelMsgList = createPurpleNoPlace(place12.getName());
            if(AppUtils.isValidList(labelMsgList)){
                bottomList.addAll(labelMsgList);
            }else{
                // Returns the still-empty list when there are no no-place rows, which gives the
                // same result as falling through.
                return bottomList;
            }
        } else {
            ArrayList labelMsgList = createLabelMsg(place12.getMainStarDescrp());
            if(AppUtils.isValidList(labelMsgList)){
                bottomList.addAll(labelMsgList);
            }

            labelMsgList = createLabelMsg(place12.getOtherStar());
            if(AppUtils.isValidList(labelMsgList)){
                bottomList.addAll(labelMsgList);
            }
        }
        return bottomList;
    }

    /**
     * Swaps, adds or drops the middle row, then replaces every row after it. Example: with a middle
     * row and 7 items, indexEnd is 6. Indices 6 down to 2 are removed, so 5 rows are reported
     * removed. Any exception is swallowed, for example when setData never built the items. After
     * the removal, a null bottom list leaves only the top and middle rows.
     */
    void refresh(Place12 place12) {
        try {
            PurpleDetailsMiddle purpleDetailsMiddle = createMiddleData(place12.getName());
            boolean hasMiddle = items.size() > 1 && items.get(1) instanceof PurpleDetailsMiddle;
            if (purpleDetailsMiddle != null && hasMiddle) {
                items.set(1, purpleDetailsMiddle);
                adapter.notifyItemChanged(1);
            } else if (purpleDetailsMiddle != null) {
                items.add(1, purpleDetailsMiddle);
                adapter.notifyItemInserted(1);
            } else if (hasMiddle) {
                items.remove(1);
                adapter.notifyItemRemoved(1);
            }
            // Rows from start onward are the lower rows: start is 2 when a middle row now exists,
            // otherwise 1, just past the top row.
            int start = purpleDetailsMiddle != null ? 2 : 1;

            int indexEnd = items.size() - 1;
            for(int i = indexEnd; i>=start ; i--){
                items.remove(i);
            }
            adapter.notifyItemRangeRemoved(start, indexEnd - start + 1);

            // The inserted count is size minus start. For example, start 2 with 4 new rows gives
            // size 6, so 4 rows are reported inserted at position 2.
            items.addAll(createBottomList(place12));
            adapter.notifyItemRangeInserted(start, items.size()-start);
        } catch (Exception ignore) {
        }
    }

    void showArrow(boolean canScrollDown, boolean canScrollUp){
        if(imgArrowUp == null || imgArrowDown == null){
            return;
        }
        // GONE rather than INVISIBLE, so a hidden arrow takes no space.
        int downVisibility = canScrollDown ? View.VISIBLE : View.GONE;
        imgArrowDown.setVisibility(downVisibility);
        int upVisibility = canScrollUp ? View.VISIBLE : View.GONE;
        imgArrowUp.setVisibility(upVisibility);
    }

    void setArrow() {
        imgArrowUp = getView().findViewById(R.id.imgArrowUp);
        imgArrowDown = getView().findViewById(R.id.imgArrowDown);
        imgArrowUp.setImageResource(R.drawable.p_12_arrow_up);
        imgArrowDown.setImageResource(R.drawable.p_12_arrow_down);
    }

    PurpleDetailsTop createPurpleDetailsTop(Place12 current) {
        ArrayList<Place12> sortedPlace12List = new ArrayList<>();
        // The order follows getPlaces(), not the bundle's list, and places missing from place12Map
        // are left out.
        for (String place : PurpleMappingManager.getInstance().getPlaces()) {
            Place12 place12 = place12Map.get(place);
            if (place12 != null) {
                sortedPlace12List.add(place12);
            }
        }

        // Returns null when no place is mapped, and setData then omits the top row.
        if(!AppUtils.isValidList(sortedPlace12List)){
            return null;
        }

        return new PurpleDetailsTop(current, sortedPlace12List, place12DescpMap);
    }

    PurpleDetailsMiddle createMiddleData(String place) {
        try {
            // A missing entry in either map throws here. The catch turns that into null, so no
            // middle row is shown for that place.
            String message = place12DescpMap.get(place).getMessage();
            String mainStar = place12Map.get(place).getValidMainStarsAppend();
            String otherStar = place12Map.get(place).getValidOtherStarsAppend();
            return new PurpleDetailsMiddle(place, message, mainStar, otherStar);
        } catch (Exception e) {

        }
        return null;
    }

    ArrayList createLabelMsg(List<PurpleStar> starsList) {
        if (!AppUtils.isValidList(starsList)) {
            return null;
        }
        // This local list shadows the items field and only collects the rows for one call.
        ArrayList items = new ArrayList();
        for (PurpleStar item : starsList) {
            if(item == null){
                continue;
            }
            // Stars with no descriptions get neither a label nor messages.
            if(!AppUtils.isValidList(item.getDescriptions())){
                continue;
            }

            // Combined stars are labelled with their combined name, and all other stars with their
            // trimmed name.
            String name = (item instanceof CombineStar) ? ((CombineStar) item).getCombineName() : item.getTrimName();

            items.add(new PurpleDetailsLabel(name));

            // index counts only non-empty messages, so only the first non-empty message of each
            // star gets the flag. With messages "", "a" and "b", row a is flagged true and row b
            // false.
            int index = 0;
            for(PurpleDescription.Description descp : item.getDescriptions()){
                if(TextUtils.isEmpty(descp.getMessage())){
                    continue;
                }
                items.add(new PurpleDetailsMsg(descp.getMessage(), index == 0));
                index++;
            }
        }
        return items;
    }

    ArrayList createPurpleNoPlace(String place) {
        if (TextUtils.isEmpty(place)) {
            return null;
        }
        PurpleDescription.DescriptionList descriptionList = place12DescpMap.get(place);
        if(descriptionList == null){
            return null;
        }

        List<PurpleDescription.Description> noPlaceDescrp = descriptionList.getNoPlaceDescrp();
        // An empty but non-null description list still yields one row, the empty-place label.
        if(noPlaceDescrp == null){
            return null;
        }
        ArrayList list = new ArrayList();
        list.add(new PurpleDetailsLabel(App.getInstance().getString(R.string.purple_empty)));
        for(PurpleDescription.Description item : noPlaceDescrp){
            if(item == null || TextUtils.isEmpty(item.getMessage())){
                continue;
            }
            list.add(new PurpleDetailsMsg(item.getMessage()));
        }
        return list;
    }

    void scrollToHowSeeLife(float topHeight){
        try {
            // Example: a top of 500 px and a margin of 40 px give height 460, so the offset is
            // -460. A point 500 px down item 0 then ends 40 px below the list's top.
            float height = topHeight - App.getInstance().getResources().getDimension(R.dimen.purple_how_see_life_margin_top);
            // Any failure, such as a layout manager that is not a LinearLayoutManager, is
            // swallowed, and the list does not move.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(0, -(int)height);
        }catch (Exception e){
        }
    }

    void showHowSeeLife(View view) {
        // Does nothing unless the fragment is attached to an activity and hosted by a
        // PurpleMainFragment.
        if (getActivity() != null
                && getParentFragment() != null
                && getParentFragment() instanceof PurpleMainFragment
                && view != null) {
            scrollToHowSeeLife((float) view.getTop());
            // The clicked view stays invisible while the popup is up. The popup's close listener
            // makes it visible again.
            view.setVisibility(View.INVISIBLE);
           ((PurpleMainFragment) getParentFragment()).showPopUpFragment(
                   PurpleHowSeeLifeFragment.newInstance(() -> {
                       if (view != null) {
                           view.setVisibility(View.VISIBLE);
                       }
                   })
           );
        }
    }

    void goBack() {
        // Pops the back stack through the parent PurpleMainFragment; without that parent the call
        // does nothing.
        if (getActivity() != null && getParentFragment() != null && getParentFragment() instanceof PurpleMainFragment) {
            ((PurpleMainFragment) getParentFragment()).popBackStack();
        }
    }

    public void setBundle(PurpleDetailsBundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clearBitmap is called on the AlphaView class, not on any view of this fragment.
        AlphaView.clearBitmap();
    }

    /**
     * GA Log
     */
    private void logGAUrchin() {
        // Logs this screen through GaHandler once the page setup in onActivityCreated has
        // finished.
        GaHandler.gaLogWithScreenName(getActivity(),
                "Mystery Astrology Palace Explain", "/mystery/astrology/palaceexplain",
                "\u7384\u6a5f_\u7d2b\u5fae\u6597\u6578_\u5bae\u4f4d\u89e3\u8aaa", "\u5bae\u4f4d\u89e3\u8aaa",
                "Finish loading", null, null);
    }
}
