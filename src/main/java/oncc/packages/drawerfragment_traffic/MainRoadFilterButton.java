/*
 * A collapsible header button for a list of traffic conditions: a tap expands or collapses a
 * separate MainRoadFilterContainer, and the button switches between "up" and "down" title images.
 * setData stores the raw items and a listener, hands them to the container, and then runs
 * updateFragment. updateFragment reads the enabled rows and the filter groups from the DAO
 * session, keeps the raw items whose stored row is selected, picks the title image key and passes
 * the filtered list to the listener. setFilterContainer must be called before show, hide or the
 * tap handling can do anything. Collapsing with unsaved filter changes first raises a confirm
 * overlay found in the hosting activity, which either applies the changes through the container or
 * discards them by hiding.
 */
package oncc.packages.drawerfragment_traffic;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oncc.packages.R;
import oncc.packages.TrafficConditionsDataDao;
import oncc.packages.common.ContextHelper;
import oncc.packages.core.App;
import oncc.packages.core.DaoHelper;
import oncc.packages.core.GlideLoader;
import oncc.packages.custom_view.GifImageView;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.jsondata.Traffic.FilterGroupData;
import oncc.packages.jsondata.Traffic.TrafficConditionsData;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.drawerfragment_bkn.pager_subfragment.NewsListAdapter;

/**
 * Implements the adapter's UpdateFragmentListener so the filter UI can ask it to re-filter, and
 * setData also calls updateFragment directly.
 */
public class MainRoadFilterButton extends FrameLayout implements  MainRoadFilterAdapter.UpdateFragmentListener {
    private ImageView button ;
    private MainRoadFilterContainer filterContainer ;
    /**
     * Taps are ignored until setData receives a non-null list.
     */
    private boolean enable = false ;
    private List<TrafficConditionsData> rawData = null ;
    private DataRetrievedListener listener = null;
    /**
     * Starts from the app-wide timestamp, is replaced by setData, and is passed to the container
     * and to every NewsListData built in updateFragment.
     */
    private String fragmentTimeStamp = App.getInstance().getTimeStamp() ;
    /**
     * Key into getTitleImageResource: "all", "cus" or a filter group id. Any key without an image
     * pair falls back to "cus" there.
     */
    private String titleMapId = "cus" ;
    private String gaScreenName="";
    private String urchinTag ="";
    private String urchinContent ="";
    /**
     * Receives the filtered list at the end of updateFragment.
     */
    interface DataRetrievedListener{
        void dataRetrieved(List<NewsListData> rawData);
    }

    /**
     * Gates analytics in takeUrchinGa: while this is null, no open or close event is logged.
     */
    private IsVisibleToUerListener isVisibleToUerListener =null ;
    interface IsVisibleToUerListener{
        boolean isVisibleToUser();
    }

    public MainRoadFilterButton(Context context) {
        super(context);
        init();
    }

    public MainRoadFilterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MainRoadFilterButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MainRoadFilterButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }
    /**
     * Inflates the layout and looks up the button before the edit-mode check, so the layout
     * preview still shows the button without the runtime wiring below.
     */
    public void init(){
        inflate(getContext(), R.layout.main_road_filter_button_detail,this);
        button = (ImageView) findViewById(R.id.button);
        if (isInEditMode()) {
            return;
        }
        hide();

        setContent();
    }

    public void setContent() {
        // A tap on an expanded container checks for unsaved changes rather than collapsing at
        // once; a tap on a collapsed one expands it first and delivers the data afterwards.
        button.setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(enable) {
                    if (containerIsShown()) {
                        checkUpdateDbStatus();
                    } else {
                        show();

                        // Posting defers the hand-off to a later pass of the UI message queue,
                        // after the expand call has returned.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // hand the current data to the container after it has been expanded
                                if (filterContainer != null) {
                                    filterContainer.dataIsReady(rawData, MainRoadFilterButton.this,fragmentTimeStamp);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * SnapshotListDiffCallback compares the container's original list with its edited one.
     * filterContainer is dereferenced without a check; this is only reached through the tap path,
     * where containerIsShown has already proved it non-null.
     */
    public void checkUpdateDbStatus(){
        if(!(new SnapshotListDiffCallback(filterContainer.getRawDataList(),filterContainer.getCurrentDataList())).areAllContentsTheSame()){
            showAlertMessage();
        }else{
            // nothing changed, so just collapse the container
            hide() ;
        }
    }

    /**
     * Reuses overlay views that the hosting activity's layout must provide. A missing id produces
     * a null, the exception is caught and printed, and no prompt appears, so the container stays
     * expanded.
     */
    public void showAlertMessage(){
        Activity activity = ContextHelper.getActivityFromView(this) ;
        if(activity!=null){
            try{
                final View report_loading_container = activity.findViewById(R.id.report_loading_container);
                ImageView report_bg = activity.findViewById(R.id.report_bg);
                GifImageView load = activity.findViewById(R.id.report_load);
                ImageView traffic_report_confirm = activity.findViewById(R.id.traffic_report_confirm);
                ImageView traffic_report_cancel = activity.findViewById(R.id.traffic_report_cancel);
                ImageView report_back = activity.findViewById(R.id.report_back);
                LinearLayout buttonContainer = activity.findViewById(R.id.trafficbuttonContainer);
                // Each image comes in a Traditional Chinese or a Simplified Chinese version,
                // chosen by OnccLanguage.isZhHk.
                GlideLoader.load565Bitmap(report_bg,OnccLanguage.isZhHk()?R.drawable.traffic_notice_tc:R.drawable.traffic_notice_sc);
                GlideLoader.load565Bitmap(traffic_report_confirm,OnccLanguage.isZhHk()?R.drawable.btn_yes_tc:R.drawable.btn_yes_sc);
                GlideLoader.load565Bitmap(traffic_report_cancel,OnccLanguage.isZhHk()?R.drawable.btn_no_tc:R.drawable.btn_no_sc);
                report_loading_container.setVisibility(View.VISIBLE);
                // Switches the shared overlay into prompt mode: the loading animation and back
                // button are hidden and the yes/no row is shown.
                load.setVisibility(View.GONE);
                report_back.setVisibility(View.GONE);
                buttonContainer.setVisibility(View.VISIBLE);
                // With a null listener, Android still marks the overlay clickable, so taps on its
                // background are consumed rather than passed to the views beneath.
                report_loading_container.setOnClickListener(null);
                traffic_report_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        report_loading_container.setVisibility(View.GONE);
                        report_loading_container.setOnClickListener(null);
                        if(filterContainer!=null){
                            // Applying the edits is left to the container.
                            filterContainer.confirmChanges();
                        }
                    }
                });
                traffic_report_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        report_loading_container.setVisibility(View.GONE);
                        report_loading_container.setOnClickListener(null);
                        // Cancel only collapses and never calls confirmChanges.
                        hide();
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public boolean containerIsShown(){
        // Reports false when no container has been attached.
        return filterContainer != null ? filterContainer.isExpanded(): false ;
    }

    public void show(){
        if(filterContainer!=null) {
            // Logs only on a real closed-to-open change, so repeated show calls don't log twice.
            // Expanded uses the "up" image set.
            if(!filterContainer.isExpanded()){
                takeUrchinGa(true);
            }
            filterContainer.setExpanded(true);
            GlideLoader.load565Bitmap(button, getTitleImageResource(titleMapId,false));
        }
    }

    public void hide(){
        if(filterContainer!=null) {

            // Mirrors show: logs only on an open-to-closed change and switches to the "down" image
            // set.
            if(filterContainer.isExpanded()){
                takeUrchinGa(false);
            }
            filterContainer.setExpanded(false);
            GlideLoader.load565Bitmap(button, getTitleImageResource(titleMapId,true));
        }
    }

    public void setFilterContainer(MainRoadFilterContainer filterContainer) {
        this.filterContainer = filterContainer;
        if(this.filterContainer !=null){
            this.filterContainer.setOnClickListener(null);
            // Collapses by calling setExpanded directly instead of hide, so attaching a container
            // never logs a close event or reloads the button image.
            this.filterContainer.setExpanded(false);
        }
    }

    public void setUrchinGaData(String gaScreenName,String urchinTag,String urchinContent){
        this.gaScreenName = gaScreenName ;
        this.urchinTag = urchinTag ;
        this.urchinContent = urchinContent ;
    }

    /**
     * A null list disables taps and hides the whole button. In every case updateFragment(true)
     * runs, which collapses the container and notifies the listener.
     */
    public void setData(List<TrafficConditionsData> rawData, DataRetrievedListener listener, String fragmentTimeStamp) {
        this.rawData = rawData;
        this.listener = listener;
        this.fragmentTimeStamp = fragmentTimeStamp ;
        this.enable = this.rawData!=null;
        if(enable){
            setVisibility(View.VISIBLE);
            if(filterContainer!=null){
                this.filterContainer.dataIsReady(this.rawData,this,this.fragmentTimeStamp);
            }
        }else{
            setVisibility(View.GONE);
        }
        updateFragment(true);
    }

    /**
     * Picks the title key from the selection. Example: every row selected gives "all"; the
     * selection matching exactly one group gives that group's id; no match or several matches
     * leave "cus" from the reset at the top.
     */
    public void updateButtonImage(List<TrafficConditionsData> rawCurrent, Map<String, FilterGroupData> filterKeyMap){
        titleMapId="cus";
        if(isAllGroup(rawCurrent)){
            titleMapId="all";
        }else{
            List<String> selectedButtonResource = new ArrayList<>() ;
            for (Map.Entry<String, FilterGroupData> entry : filterKeyMap.entrySet()) {
                List<String> list = entry.getValue().getSnapShotIds();
                String filterKeyString = entry.getKey();
                if(isRegionGroup(list,rawCurrent)){
                    selectedButtonResource.add(filterKeyString);
                }
            }

            if(selectedButtonResource.size()>1){
                titleMapId="cus";
            }else if(selectedButtonResource.size()==1){
                titleMapId=selectedButtonResource.get(0);
            }
        }
        GlideLoader.load565Bitmap(button,getTitleImageResource(titleMapId,true));
    }

    /**
     * An empty list counts as all selected, so no rows gives "all".
     */
    public boolean isAllGroup(List<TrafficConditionsData> rawCurrent ){
        boolean returnValue = true ;
        for(TrafficConditionsData data : rawCurrent){
            if(!data.getIsSelect()){
                returnValue=false ;
                break;
            }
        }
        return returnValue ;
    }

    /**
     * True only if at least one row belongs to the group, every group row is selected and no row
     * outside it is selected. Example: with group {a,b} and rows a and b selected, c unselected,
     * the result is true; selecting c, or rows a and b being absent, makes it false.
     */
    public boolean isRegionGroup(List<String> group, List<TrafficConditionsData> rawCurrent ){
        boolean returnValue = false ;
        for(TrafficConditionsData data : rawCurrent){
            if(group.contains(data.getId())){
                if(!data.getIsSelect()){
                    returnValue=false ;
                    break;
                }else{
                    returnValue=true ;
                }
            }else if(data.getIsSelect()){
                returnValue=false ;
                break;
            }
        }
        return returnValue ;
    }

    @Override
    public void updateFragment(boolean closeUi) {
        // Only enabled rows take part in filtering and image choice; the filter groups are read
        // unfiltered.
        List<TrafficConditionsData> rawCurrent = DaoHelper.getDaoSession().getTrafficConditionsDataDao().queryBuilder().where(TrafficConditionsDataDao.Properties.IsEnable.eq(true)).list() ;
        List<FilterGroupData> allFilterGroup = DaoHelper.getDaoSession().getFilterGroupDataDao().queryBuilder().list() ;

        Map<String, FilterGroupData> filterKeyMap = new HashMap<>() ;
        for(int i=0; i<allFilterGroup.size();i++){
            filterKeyMap.put(allFilterGroup.get(i).getId(), allFilterGroup.get(i));
        }
        // Without a listener nothing is recomputed, and the button image is not updated either.
        if(listener!=null){
            Map<String, TrafficConditionsData> quickTrafficConditionsDataMap = new HashMap<>() ;
            for(int i=0; i<rawCurrent.size();i++){
                // If an id appears in more than one row, the later row overwrites the earlier one
                // in the map.
                quickTrafficConditionsDataMap.put(rawCurrent.get(i).getId(), rawCurrent.get(i));
            }
            List<NewsListData> filteredData = new ArrayList<>() ;
            // Keeps rawData's order. A raw item is dropped when its id has no enabled stored row
            // or that row is unselected.
            for(int i=0; rawData!=null && i<rawData.size();i++){
                TrafficConditionsData trafficConditionsDaoItemData = rawData.get(i);
                if(quickTrafficConditionsDataMap.containsKey(trafficConditionsDaoItemData.getId())){
                    if(quickTrafficConditionsDataMap.get(trafficConditionsDaoItemData.getId()).getIsSelect()){
                        NewsListData newsListData = NewsListData.createTrafficConditionsData(trafficConditionsDaoItemData, fragmentTimeStamp);
                        newsListData.setType(NewsListAdapter.TYPE_TRAFFIC_CONDITIONS);
                        filteredData.add(newsListData);
                    }
                }
            }
            updateButtonImage(rawCurrent,filterKeyMap);
            // updateButtonImage always loads the "down" image, so the image is reloaded here to
            // match whether the container is currently expanded.
            GlideLoader.load565Bitmap(button,getTitleImageResource(titleMapId,!containerIsShown()));

            // Collapsing happens before the listener receives the new list.
            if(closeUi){
                hide() ;
            }
            listener.dataRetrieved(filteredData);
        }
    }

    /**
     * The maps are rebuilt on every call; show=true reads the "down" set and false reads the "up"
     * set. Index 0 is used for zh-HK and index 1 otherwise. Example: ("3", true) under zh-HK
     * returns traffic_title_down_tw_tc, and an unmapped "9" falls back to the "cus" pair.
     */
    public int getTitleImageResource(String filterKey, boolean show) {
        String realKey = filterKey ;
        Map<String, int[]> map1 = new HashMap<>();
        Map<String, int[]> map2 = new HashMap<>();
        map1.put("all", new int[] {R.drawable.traffic_title_up_all_tc,R.drawable.traffic_title_up_all_sc});
        map1.put("cus", new int[] {R.drawable.traffic_title_up_custom_tc,R.drawable.traffic_title_up_custom_sc});
        map1.put("1", new int[] {R.drawable.traffic_title_up_hk_tc,R.drawable.traffic_title_up_hk_sc});
        map1.put("2", new int[] {R.drawable.traffic_title_up_kl_tc,R.drawable.traffic_title_up_kl_sc});
        map1.put("3", new int[] {R.drawable.traffic_title_up_tw_tc,R.drawable.traffic_title_up_tw_sc});
        map1.put("4", new int[] {R.drawable.traffic_title_up_tm_tc,R.drawable.traffic_title_up_tm_sc});
        map1.put("5", new int[] {R.drawable.traffic_title_up_tp_tc,R.drawable.traffic_title_up_tp_sc});
        map1.put("6", new int[] {R.drawable.traffic_title_up_st_tc,R.drawable.traffic_title_up_st_sc});
        map1.put("7", new int[] {R.drawable.traffic_title_up_lantau_tc,R.drawable.traffic_title_up_lantau_sc});
        map1.put("8", new int[] {R.drawable.traffic_title_up_main_tc,R.drawable.traffic_title_up_main_sc});

        map2.put("all", new int[]{R.drawable.traffic_title_down_all_tc,R.drawable.traffic_title_down_all_sc});
        map2.put("cus",  new int[]{R.drawable.traffic_title_down_custom_tc,R.drawable.traffic_title_down_custom_sc});
        map2.put("1",  new int[]{R.drawable.traffic_title_down_hk_tc,R.drawable.traffic_title_down_hk_sc});
        map2.put("2",  new int[]{R.drawable.traffic_title_down_kl_tc,R.drawable.traffic_title_down_kl_sc});
        map2.put("3",  new int[]{R.drawable.traffic_title_down_tw_tc,R.drawable.traffic_title_down_tw_sc});
        map2.put("4",  new int[]{R.drawable.traffic_title_down_tm_tc,R.drawable.traffic_title_down_tm_sc});
        map2.put("5",  new int[]{R.drawable.traffic_title_down_tp_tc,R.drawable.traffic_title_down_tp_sc});
        map2.put("6",  new int[]{R.drawable.traffic_title_down_st_tc,R.drawable.traffic_title_down_st_sc});
        map2.put("7",  new int[]{R.drawable.traffic_title_down_lantau_tc,R.drawable.traffic_title_down_lantau_sc});
        map2.put("8",  new int[]{R.drawable.traffic_title_down_main_tc,R.drawable.traffic_title_down_main_sc});
        if(!(map1.containsKey(filterKey) && map2.containsKey(filterKey))){
            realKey="cus";
        }

        if(show){
            return OnccLanguage.isZhHk()? map2.get(realKey)[0]:map2.get(realKey)[1];
        }else{
            return OnccLanguage.isZhHk()? map1.get(realKey)[0]:map1.get(realKey)[1];
        }
    }

    /**
     * Logs the settings screen on open and the main screen on close. The names are built by adding
     * suffixes to the values from setUrchinGaData, which default to empty strings.
     */
    public void takeUrchinGa(boolean open){
        if (isVisibleToUerListener != null &&isVisibleToUerListener.isVisibleToUser()) {
            if(open){
                GaHandler.gaLogWithScreenName(getContext(),gaScreenName + " Setting",urchinTag+ "/setting",urchinContent+"_設定",
                        "主頁","Finish loading",null,null);
            }else{
                GaHandler.gaLogWithScreenName(getContext(),gaScreenName ,urchinTag+ "/main",urchinContent+"_主頁",
                        "主頁","Finish loading",null,null);
            }
        }
    }

    public void setIsVisibleToUerListener(IsVisibleToUerListener isVisibleToUerListener) {
        this.isVisibleToUerListener = isVisibleToUerListener;
    }

}
