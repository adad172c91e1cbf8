/*
 * A FrameLayout that shows a RecyclerView of road-filter sections and slides in and out by moving
 * itself vertically. dataIsReady merges incoming TrafficConditionsData items with those stored
 * through DaoHelper on a background thread. Known items keep their stored selection, new items
 * take theirs from their groups, and stored items missing from the input are disabled. It then
 * rebuilds the eight group rows that list item ids. When the merge ends it gives the adapter a
 * fixed list of region, quick-filter and footer sections, hides listBlocker and calls the
 * listener; listBlocker covers the list while a merge runs.
 */
package oncc.packages.drawerfragment_traffic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oncc.packages.R;
import oncc.packages.common.StringManager;
import oncc.packages.core.DaoHelper;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.CusLinearLayoutManager;
import oncc.packages.drawerfragment_traffic.java_bean.MainRoadFilterTypeAbs;
import oncc.packages.drawerfragment_traffic.java_bean.QuickFilterGroup;
import oncc.packages.drawerfragment_traffic.java_bean.RegionCheckBoxGroup;
import oncc.packages.drawerfragment_traffic.java_bean.TextGroup;
import oncc.packages.http_request.RxSubHandler;
import oncc.packages.jsondata.Traffic.FilterGroupData;
import oncc.packages.jsondata.Traffic.TrafficConditionsData;

public class MainRoadFilterContainer extends FrameLayout{

    private RecyclerView list;
    private LinearLayoutManager lm;
    private MainRoadFilterAdapter adapter;
    /**
     * Holds the last state passed to setExpanded; it is set when the call is made, not when the
     * animation ends.
     */
    private boolean isExp;
    private MainRoadFilterAdapter.UpdateFragmentListener listener;
    private String filterTag;
    /**
     * Overlay over the list, shown from init and during each merge, hidden once new section data
     * is set.
     */
    private View listBlocker;

    public MainRoadFilterContainer(Context context) {
        super(context);
        init();
    }

    public MainRoadFilterContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MainRoadFilterContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MainRoadFilterContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init(){
        // The layout is inflated even in edit mode so the editor preview shows it; every other
        // step needs real data and is skipped there.
        inflate(getContext(), R.layout.filter_container, this);
        if (isInEditMode()) return;
        list = findViewById(R.id.list);
        lm = new CusLinearLayoutManager(getContext());
        list.setLayoutManager(lm);
        adapter = new MainRoadFilterAdapter();
        list.setAdapter(adapter);
        listBlocker = findViewById(R.id.listBlocker);
        // Passing null still makes the view clickable, so it swallows taps meant for the list
        // underneath.
        listBlocker.setOnClickListener(null);
        listBlocker.setVisibility(View.VISIBLE);
        isExp = false;
        // The view starts collapsed and GONE, though its translation is 0; only setExpanded(false)
        // moves it up by its height.
        setVisibility(View.GONE);
        ViewCompat.setTranslationY(this, 0F);
        // Posted, so it runs on a later main-loop pass after construction, using whatever
        // filterTag holds at that moment.
        post(new Runnable() {
            @Override
            public void run() {
                adapter.setData(null, null, filterTag);
            }
        });
    }

    /**
     * Buckets items by group id; only ids "1" to "8" are kept and other ids are ignored. Example:
     * an item with groups ["2","9"] lands only in list "2". All eight keys are returned, empty
     * lists included, even for empty input. An item listed twice under one group is added once, as
     * contains compares with equals.
     */
    public Map<String, List<TrafficConditionsData>> getGroupToSnapshotMap(List<TrafficConditionsData> input){
        Map<String, List<TrafficConditionsData>> groupToSnapshotMap = new HashMap<>();
        groupToSnapshotMap.put("1", new ArrayList<>());
        groupToSnapshotMap.put("2", new ArrayList<>());
        groupToSnapshotMap.put("3", new ArrayList<>());
        groupToSnapshotMap.put("4", new ArrayList<>());
        groupToSnapshotMap.put("5", new ArrayList<>());
        groupToSnapshotMap.put("6", new ArrayList<>());
        groupToSnapshotMap.put("7", new ArrayList<>());
        groupToSnapshotMap.put("8", new ArrayList<>());
        for (TrafficConditionsData TrafficConditionsData : input){
            for (String group : TrafficConditionsData.getGroup()){
                if (groupToSnapshotMap.containsKey(group)){
                    if (!groupToSnapshotMap.get(group).contains(TrafficConditionsData)){
                        groupToSnapshotMap.get(group).add(TrafficConditionsData);
                    }
                }
            }
        }
        return groupToSnapshotMap;
    }

    public void dataIsReady(final List<TrafficConditionsData> data, final MainRoadFilterAdapter.UpdateFragmentListener listener, String filterTag){
        // Null data returns before any field or view is touched.
        if (null == data) return;
        // Stored before the async work so postExecute passes the same tag and listener to the
        // adapter.
        this.filterTag = filterTag;
        this.listener = listener;
        new RxSubHandler().async(new RxSubHandler.AsyncCallBack() {
            @Override
            public void preExecute() {
                // Shows the blocker and collapses the adapter's sections before the table is read,
                // so the list is not used mid-merge.
                listBlocker.setVisibility(View.VISIBLE);
                adapter.collapseAll();
            }

            @Override
            public Object doInBackground() {
                List<TrafficConditionsData> dataRaw = DaoHelper.getDaoSession().getTrafficConditionsDataDao().queryBuilder().list();
                // An empty table means first use: each incoming item is selected according to its
                // isDefault value, with false as the fallback, and is enabled.
                if (dataRaw.size() == 0){
                    //save all db
                    for (int i=0; i<data.size(); i++){
                        data.get(i).setIsSelect(StringManager.optBoolean(data.get(i).getIsDefault(), false));
                        data.get(i).setIsEnable(true);
                    }
                    for (int i=0; i<data.size(); i++){
                        dataRaw.add(data.get(i));
                    }
                    DaoHelper.getDaoSession().getTrafficConditionsDataDao().insertOrReplaceInTx(dataRaw);
                } else{
                    // Starts from the stored items keyed by id; each incoming item then replaces
                    // its entry, so incoming fields win except isSelect, which is copied from the
                    // stored copy.
                    Map<String, TrafficConditionsData> existingTrafficConditionsDataMap = new HashMap<>();
                    for (int i=0; i<dataRaw.size(); i++){
                        existingTrafficConditionsDataMap.put(dataRaw.get(i).getId(), dataRaw.get(i));
                    }
                    // Group buckets are built from stored items only, so a new item's state
                    // depends on what was saved before this call.
                    Map<String, List<TrafficConditionsData>> groupToSnapshotMap = getGroupToSnapshotMap(dataRaw);
                    for (int i=0; i<data.size(); i++){
                        if(existingTrafficConditionsDataMap.containsKey(data.get(i).getId())){
                            data.get(i).setIsSelect(existingTrafficConditionsDataMap.get(data.get(i).getId()).getIsSelect());
                        } else{
                            // get state from group
                            for (String group : data.get(i).getGroup()){
                                if (groupToSnapshotMap.containsKey(group)){
                                    List<TrafficConditionsData> relatedTrafficConditionsDataList = groupToSnapshotMap.get(group);
                                    Set<Boolean> tfSet = new HashSet<>();
                                    for (TrafficConditionsData snapshot : relatedTrafficConditionsDataList){
                                        tfSet.add(snapshot.getIsSelect());
                                    }
                                    data.get(i).setIsSelect(data.get(i).getIsSelect() || !tfSet.contains(false));
                                }
                            }
                        }
                        // Every incoming item, new or known, is written into the map; the map's
                        // values become the full merged list.
                        existingTrafficConditionsDataMap.put((data.get(i).getId()), data.get(i));
                    }
                    //set new data to replace old data
                    dataRaw = new ArrayList<>(existingTrafficConditionsDataMap.values());
                    // check seq
                    Collections.sort(dataRaw, new Comparator<TrafficConditionsData>() {
                        @Override
                        public int compare(TrafficConditionsData o1, TrafficConditionsData o2) {
                            return (o1.getSeq() - o2.getSeq());
                        }
                    });
                    //set new TrafficConditionsData enable info
                    Set<String> uuidSet = new HashSet<>();
                    for (int i=0; i<data.size(); i++){
                        uuidSet.add(data.get(i).getId());
                    }
                    for (int i=0; i<dataRaw.size(); i++){
                        dataRaw.get(i).setIsEnable(uuidSet.contains(dataRaw.get(i).getId()));
                    }
                }
                //update db to local
                DaoHelper.getDaoSession().getTrafficConditionsDataDao().insertOrReplaceInTx(dataRaw);

                // The group table is wiped and rebuilt each time: eight rows with ids "1" to "8",
                // parsed from the JSON literal with empty id lists.
                DaoHelper.getDaoSession().getFilterGroupDataDao().deleteAll();
                List<FilterGroupData> filterGroupDataList = new Gson().fromJson("[\n" +
                        "  {\"id\":\"1\",\"snapShotIds\":[]},\n" +
                        "  {\"id\":\"2\",\"snapShotIds\":[]},\n" +
                        "  {\"id\":\"3\",\"snapShotIds\":[]},\n" +
                        "  {\"id\":\"4\",\"snapShotIds\":[]},\n" +
                        "  {\"id\":\"5\",\"snapShotIds\":[]},\n" +
                        "  {\"id\":\"6\",\"snapShotIds\":[]},\n" +
                        "  {\"id\":\"7\",\"snapShotIds\":[]},\n" +
                        "  {\"id\":\"8\",\"snapShotIds\":[]}\n" +
                        "]", new TypeToken<List<FilterGroupData>>(){}.getType());
                Map<String, FilterGroupData> map = new HashMap<>();
                for (int i=0; i<filterGroupDataList.size(); i++){
                    map.put(filterGroupDataList.get(i).getId(), filterGroupDataList.get(i));
                }

                // Each item's id is appended to the row of every group it lists, once per row.
                for (int i=0; i<dataRaw.size(); i++){
                    for (String group : dataRaw.get(i).getGroup()){
                        // For a group id outside 1 to 8 the id goes into this fresh object, which
                        // is never saved, so such groups are dropped.
                        FilterGroupData groupData = new Gson().fromJson("{\"id\":\"1\",\"snapShotIds\":[]}", FilterGroupData.class);
                        if (map.containsKey(group)){
                            groupData = map.get(group);
                        }
                        List<String> snapShotIds = groupData.getSnapShotIds();
                        if (!snapShotIds.contains(dataRaw.get(i).getId())){
                            snapShotIds.add(dataRaw.get(i).getId());
                        }
                    }
                }
                DaoHelper.getDaoSession().getFilterGroupDataDao().insertOrReplaceInTx(filterGroupDataList);
                return null;
            }

            @Override
            public void postExecute(Object result) {
                // Posted back to the main thread: scrolls to the top, replaces the sections, hides
                // the blocker, then calls updateFragment(false).
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != list){
                            list.scrollToPosition(0);
                        }
                        adapter.setData(createContentData(), listener, MainRoadFilterContainer.this.filterTag);
                        listBlocker.setVisibility(View.GONE);
                        if (null != listener){
                            listener.updateFragment(false);
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds new objects on each call: three region groups, each with a label and a code, then the
     * quick filter and the footer text, in that order.
     */
    public List<MainRoadFilterTypeAbs> createContentData(){
        List<MainRoadFilterTypeAbs> list = new ArrayList<>();
        list.add(new RegionCheckBoxGroup("香港", "hk"));
        list.add(new RegionCheckBoxGroup("九龍", "kln"));
        list.add(new RegionCheckBoxGroup("新界", "nt"));
        list.add(new QuickFilterGroup());
        list.add(new TextGroup(getContext().getString(R.string.transport_footer)));
        return list;
    }

    public List<TrafficConditionsData> getRawDataList(){
        return adapter.getRawDataList();
    }

    public List<TrafficConditionsData> getCurrentDataList(){
        return adapter.getCurrentDataList();
    }

    public boolean isExpanded(){
        return isExp;
    }

    public void setExpanded(final boolean isExpanded){
        // Slides over 500 ms to 0 when expanding or to minus the current height when collapsing.
        // The height is read at call time, so before layout a collapse moves nothing. The view is
        // visible during the motion and GONE after a collapse ends; a cancelled animation leaves
        // visibility as it was.
        ViewCompat.animate(this)
                .translationY(isExpanded ? 0 : -getHeight())
                .withLayer()
                .setDuration(500)
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                        setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        setVisibility(isExpanded ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(View view) {
                    }
                });
        // update state
        isExp = isExpanded;
    }

    public void confirmChanges(){
        // The adapter is null only when init returned early in edit mode.
        if (null != adapter){
            adapter.confirmChanges(getContext());
        }
    }
}
