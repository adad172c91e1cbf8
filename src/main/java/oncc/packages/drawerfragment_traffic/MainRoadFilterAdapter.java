/*
 * Backs a RecyclerView list for choosing which traffic snapshots to show. Three row kinds are
 * built from the MainRoadFilterTypeAbs list: collapsible region groups with a search field and a
 * nested list, a quick-filter panel of district buttons plus
 * default/select-all/unselect-all/confirm buttons, and plain text rows. setData loads enabled
 * snapshots and filter groups from greenDAO and builds lookup maps from them. Those maps must
 * exist before any row is bound, because binding reads regionMap and groupIdMap. Every selection
 * change flips isSelect on the objects in allSnapshotList, which the nested adapters and
 * quick-filter listeners also hold, and then rebinds the whole list. confirmChanges either writes
 * those objects back to the database or, when nothing is selected, shows a notice overlay.
 */
package oncc.packages.drawerfragment_traffic;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.cachapa.expandablelayout.ExpandableLayout;

import oncc.packages.R;
import oncc.packages.TrafficConditionsDataDao;
import oncc.packages.common.ContextHelper;
import oncc.packages.common.CusToastManager;
import oncc.packages.core.App;
import oncc.packages.core.DaoHelper;
import oncc.packages.core.GlideLoader;
import oncc.packages.custom_view.GifImageView;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.CusLinearLayoutManager;
import oncc.packages.drawerfragment_traffic.cus_class.QuickFilterImageManager;
import oncc.packages.drawerfragment_traffic.cus_class.QuickFilterOnClickListener;
import oncc.packages.drawerfragment_traffic.java_bean.MainRoadFilterTypeAbs;
import oncc.packages.drawerfragment_traffic.java_bean.QuickFilterGroup;
import oncc.packages.drawerfragment_traffic.java_bean.RegionCheckBoxGroup;
import oncc.packages.drawerfragment_traffic.java_bean.TextGroup;
import oncc.packages.jsondata.Traffic.FilterGroupData;
import oncc.packages.jsondata.Traffic.TrafficConditionsData;
import oncc.packages.storage.OnccLanguage;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class MainRoadFilterAdapter extends RecyclerView.Adapter<MainRoadFilterAdapter.ViewHolder> implements ClickBoxExpandableAdapter.ClickBoxExpandableAdapterListener, QuickFilterOnClickListener.QuickFilterOnClickListenerInterface {

    /**
     * View-type ids. They are returned by getItemViewType and switched on in onCreateViewHolder
     * and onBindViewHolder. TYPE_REGION_CHECKBOX_GROUP is 0, the same as the Adapter default type.
     */
    public static final int TYPE_REGION_CHECKBOX_GROUP = 0;
    public static final int TYPE_QUICK_FILTER_GROUP = 1;
    public static final int TYPE_TEXT = 2;

    /**
     * Enabled snapshots exactly as the query in getSnapShotFromRegion returned them, ordered by
     * Seq. They are exposed through getRawDataList.
     */
    private List<TrafficConditionsData> allSnapshotList_raw = null;
    /**
     * Working list with one new TrafficConditionsData built from each raw row, in the same Seq
     * order. Selection edits happen on these objects, and confirmChanges persists them.
     */
    private List<TrafficConditionsData> allSnapshotList = null;
    private List<FilterGroupData> allGroupList = null;
    /**
     * Filled in getSnapShotFromRegion with the same objects as allSnapshotList. It is handed to
     * each QuickFilterOnClickListener.
     */
    private Map<String, TrafficConditionsData> allSnapshotMap = new HashMap<String, TrafficConditionsData>(); // <ID, Snapshot>
    private Map<String, FilterGroupData> allFilterGroupMap = new HashMap<String, FilterGroupData>(); // <ID, FilterGroup>
    /**
     * Keys are "hk", "kln" and "nt". Each value holds the working snapshots of that region, fed to
     * a region row's nested adapter by its dbKey.
     */
    private Map<String, List<TrafficConditionsData>> regionMap = new HashMap<String, List<TrafficConditionsData>>(); // <Region, List<Snapshot>>
    /**
     * Filter-group id to the snapshot ids stored on that group. checkFilterMap resolves these ids
     * into snapshot objects.
     */
    private Map<String, List<String>> filterGroupMap = new HashMap<String, List<String>>(); // <ID, List<SnapShotIDs>>
    /**
     * Row models. The instanceof checks in getItemViewType decide each row's view type.
     */
    private List<MainRoadFilterTypeAbs> data = null;
    /**
     * Filter-group id to the working snapshots whose ids the group lists. It is built by
     * checkFilterMap and read when binding the quick-filter buttons.
     */
    private Map<String, List<TrafficConditionsData>> groupIdMap = new HashMap<>(); // <GroupID, <List<SnapShot>>
    /**
     * One pool shared by every nested region RecyclerView, so checkbox rows can be reused across
     * region groups.
     */
    private RecyclerView.RecycledViewPool mSharedPool = new RecyclerView.RecycledViewPool();
    private UpdateFragmentListener listener = null;
    /**
     * Created lazily by cusToast on first use. It is kept on the adapter, so all quick-filter
     * holders share one manager.
     */
    private CusToastManager _toastManager = null;
    /**
     * Passed unchanged to every nested ClickBoxExpandableAdapter in setExpandableAdapter.
     */
    private String _fts;

    @Override
    public int getItemCount() {
        if(data != null) return data.size();
        else return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The bounds check guards against a position past the end of data. Such positions, and
        // unknown model classes, fall through to the Adapter default of 0.
        if(data != null && position < data.size()) {
            MainRoadFilterTypeAbs item = data.get(position);
            if (item instanceof RegionCheckBoxGroup) return TYPE_REGION_CHECKBOX_GROUP;
            if (item instanceof QuickFilterGroup) return TYPE_QUICK_FILTER_GROUP;
            if (item instanceof TextGroup) return TYPE_TEXT;
        }
        return super.getItemViewType(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_REGION_CHECKBOX_GROUP) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_road_filter_item_region_group, parent, false);
            ViewHolder_TYPE_REGION_CHECKBOX_GROUP holder = new ViewHolder_TYPE_REGION_CHECKBOX_GROUP(view);
            // Region rows span the screen width minus the calcPx(1080, 45) margin on both sides.
            // The quick-filter row's selectBtnContainer gets the same width, so the rows line up.
            holder.container.getLayoutParams().width       = App.getInstance().getScreenWidth()- App.getInstance().calcPx(1080, 45)*2 ;
            holder.expandableLayout.getLayoutParams().width = App.getInstance().getScreenWidth()- App.getInstance().calcPx(1080, 45)*2 ;
            holder.arrow.getLayoutParams().width  = App.getInstance().calcPx(1080, 64);
            holder.arrow.getLayoutParams().height = App.getInstance().calcPx(1080, 58);
            holder.searchContainer.getLayoutParams().width  = App.getInstance().calcPx(1080, 483);
            holder.searchContainer.getLayoutParams().height = App.getInstance().calcPx(1080, 70);
            return holder;
        } else if(viewType == TYPE_QUICK_FILTER_GROUP) {
            // The quick-filter layout gets fixed scaled sizes for each button. main_road_Btn is
            // not resized here.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_road_filter_item_quick_filter_group, parent, false);
            ViewHolder_TYPE_QUICK_FILTER_GROUP holder = new ViewHolder_TYPE_QUICK_FILTER_GROUP(view);
            //region Button SIZE
            holder.hk_Btn.getLayoutParams().width = App.getInstance().calcPx(1080, 372);
            holder.hk_Btn.getLayoutParams().height = App.getInstance().calcPx(1080, 141);
            holder.kowloon_Btn.getLayoutParams().width = App.getInstance().calcPx(1080, 336);
            holder.kowloon_Btn.getLayoutParams().height = App.getInstance().calcPx(1080, 141);
            holder.tsuewan_Btn.getLayoutParams().width = App.getInstance().calcPx(1080, 372);
            holder.tsuewan_Btn.getLayoutParams().height = App.getInstance().calcPx(1080, 141);
            holder.tuenmun_Btn.getLayoutParams().width = App.getInstance().calcPx(1080, 540);
            holder.tuenmun_Btn.getLayoutParams().height = App.getInstance().calcPx(1080, 141);
            holder.taipo_Btn.getLayoutParams().width = App.getInstance().calcPx(1080, 540);
            holder.taipo_Btn.getLayoutParams().height = App.getInstance().calcPx(1080, 141);
            holder.shatin_Btn.getLayoutParams().width = App.getInstance().calcPx(1080, 540);
            holder.shatin_Btn.getLayoutParams().height = App.getInstance().calcPx(1080, 141);
            holder.lantau_Btn.getLayoutParams().width = App.getInstance().calcPx(1080, 540);
            holder.lantau_Btn.getLayoutParams().height = App.getInstance().calcPx(1080, 141);
            holder.defaultSettingBtn.getLayoutParams().width = App.getInstance().calcPx(1080, 321);
            holder.defaultSettingBtn.getLayoutParams().height = App.getInstance().calcPx(1080, 100);
            holder.all_select_Btn.getLayoutParams().width = App.getInstance().calcPx(1080, 321);
            holder.all_select_Btn.getLayoutParams().height = App.getInstance().calcPx(1080, 100);
            holder.all_unselect_Btn.getLayoutParams().width = App.getInstance().calcPx(1080, 321);
            holder.all_unselect_Btn.getLayoutParams().height = App.getInstance().calcPx(1080, 100);
            holder.confirm_Btn.getLayoutParams().width = App.getInstance().calcPx(1080, 471);
            holder.confirm_Btn.getLayoutParams().height = App.getInstance().calcPx(1080, 120);

            //endregion

            holder.selectBtnContainer.getLayoutParams().width = App.getInstance().getScreenWidth()- App.getInstance().calcPx(1080, 45)*2 ;
            ((FrameLayout.LayoutParams)holder.filterTitle.getLayoutParams()).leftMargin = App.getInstance().calcPx(1080, 45);
            return holder;
        }else if(viewType == TYPE_TEXT) {
            // Text rows need no size adjustment.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_road_filter_item_text_group, parent, false);
            ViewHolder_TYPE_TEXT holder = new ViewHolder_TYPE_TEXT(view);
            return holder;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(oncc.packages.drawerfragment_traffic.MainRoadFilterAdapter.ViewHolder holder, int position) {
        // The type is recomputed from data rather than trusted from the holder. The casts below
        // rely on holder and model types matching at this position.
        int viewType = getItemViewType(position);
        if (viewType == TYPE_REGION_CHECKBOX_GROUP) {
            ViewHolder_TYPE_REGION_CHECKBOX_GROUP vh = ((ViewHolder_TYPE_REGION_CHECKBOX_GROUP) holder);
            RegionCheckBoxGroup group = (RegionCheckBoxGroup) data.get(position);
            // The expanded state is restored from the model without animation, because holders are
            // reused across positions.
            vh.regionTitle.setText(App.getInstance().translate(group.getName()));

            // 處理內層 Adapter
            setExpandableAdapter(((ViewHolder_TYPE_REGION_CHECKBOX_GROUP) holder), group.getDbKey());

            // Arrow Expandable / Collapse
            if (group.isExpanded()) {
                GlideLoader.load565Bitmap(vh.arrow, R.drawable.arrow_up);
                vh.expandableLayout.expand(false);
            } else {
                GlideLoader.load565Bitmap(vh.arrow, R.drawable.arrow_down);
                vh.expandableLayout.collapse(false);
            }

            //region 處理 Search Layer EditText 文字
            vh.searchText.setText(((RegionCheckBoxGroup) data.get(position)).getKeyword() == null ? "" : ((RegionCheckBoxGroup) data.get(position)).getKeyword() );
            // Only one watcher may stay attached to a reused EditText. Otherwise, edits would also
            // update models from earlier bindings.
            if (vh.textWatcher != null) vh.searchText.removeTextChangedListener(vh.textWatcher);
            vh.searchText.addTextChangedListener(vh.textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The position is read at callback time, not taken from the bind-time
                    // parameter, so the write lands on the row the holder now shows. NO_POSITION
                    // covers holders that were removed or are pending a refresh.
                    if (vh.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        // The keyword goes to the nested adapter for filtering and is also saved
                        // on the model. The next bind then restores it.
                        vh.expandableAdapter.setKeyword(s.toString());
                        ((RegionCheckBoxGroup) data.get(vh.getAdapterPosition())).setKeyword(s.toString());

                        // 處理搜尋模式圖片
                        if (s.toString().isEmpty()) {
                            // An empty field shows the language-specific placeholder background;
                            // typed text swaps to a blank background.
                            GlideLoader.load565Bitmap(vh.searchBg, OnccLanguage.isZhHk() ? R.drawable.traffic_search_tc : R.drawable.traffic_search_sc);
                        } else {
                            GlideLoader.load565Bitmap(vh.searchBg, R.drawable.traffic_search_empty);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            //endregion

            //region 處理 Search Layer EditText 點選行為
            vh.searchText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Until the field has focus, all its touch events are consumed so the EditText
                    // cannot take focus on its own. Once focused, false is returned and normal
                    // cursor handling resumes.
                    if (vh.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        if (!vh.searchText.hasFocus()) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                // 未打開區域則展開
                                if (!((RegionCheckBoxGroup) data.get(vh.getAdapterPosition())).isExpanded()) {
                                    vh.bind((RegionCheckBoxGroup) data.get(vh.getAdapterPosition()), true);
                                }
                                // Focus and the keyboard are requested in a posted runnable. They
                                // are deferred until the expand and the rebind from bind have been
                                // handled.
                                vh.expandableLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // set focus on input field and show the keyboard
                                        vh.searchText.requestFocus();
                                        vh.searchText.setSelection(vh.searchText.getText().length());
                                        App.getInstance().showKeyboard(vh.searchText);
                                    }
                                });
                            }
                            // consume the touch while the field has no focus
                            return true;
                        }
                    }
                    return false;
                }
            });
            //endregion

            //region 處理點選事件
            vh.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (vh.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        vh.bind((RegionCheckBoxGroup) data.get(vh.getAdapterPosition()), true);
                    }
                }
            });
            //endregion
        }else if (viewType == TYPE_QUICK_FILTER_GROUP) {
            //region QuickFilter
            ViewHolder_TYPE_QUICK_FILTER_GROUP vh = ((ViewHolder_TYPE_QUICK_FILTER_GROUP) holder);
            QuickFilterGroup group = (QuickFilterGroup) data.get(position);
            // Button keys "1" to "8" are looked up as filter-group ids in groupIdMap. A button
            // whose key is missing there gets no new image or listener in this bind.
            Map<String, ImageView> quickFilterMap = new HashMap<>();
            quickFilterMap.put("1", ((ViewHolder_TYPE_QUICK_FILTER_GROUP) holder).hk_Btn);
            quickFilterMap.put("2", ((ViewHolder_TYPE_QUICK_FILTER_GROUP) holder).kowloon_Btn);
            quickFilterMap.put("3", ((ViewHolder_TYPE_QUICK_FILTER_GROUP) holder).tsuewan_Btn);
            quickFilterMap.put("4", ((ViewHolder_TYPE_QUICK_FILTER_GROUP) holder).tuenmun_Btn);
            quickFilterMap.put("5", ((ViewHolder_TYPE_QUICK_FILTER_GROUP) holder).taipo_Btn);
            quickFilterMap.put("6", ((ViewHolder_TYPE_QUICK_FILTER_GROUP) holder).shatin_Btn);
            quickFilterMap.put("7", ((ViewHolder_TYPE_QUICK_FILTER_GROUP) holder).lantau_Btn);
            quickFilterMap.put("8", ((ViewHolder_TYPE_QUICK_FILTER_GROUP) holder).main_road_Btn);
            QuickFilterImageManager quickFilterImageManager = new QuickFilterImageManager();
            for (Map.Entry<String, ImageView> entry : quickFilterMap.entrySet()) {
                String key = entry.getKey();
                ImageView view = entry.getValue();
                if (groupIdMap.containsKey(key)) {
                    // 根據目前的選取結果，來改變每個Districts的圖片
                    List<TrafficConditionsData> tmp = groupIdMap.get(key);
                    // Each group's selection is collapsed into a set of distinct booleans. For
                    // example, snapshots selected as true, false, true give {true, false}. That
                    // contains false, so the button shows its unselected image and its listener
                    // gets false. An all-true or empty group counts as fully selected.
                    Set<Boolean> checkReformSet = new HashSet<>();
                    for(int i = 0 ; i< tmp.size() ; i++){
                        checkReformSet.add(tmp.get(i).getIsSelect());
                    }
                    if(checkReformSet.contains(false)){
                        quickFilterImageManager.setImageByRecord(view, key, false);
                        // A fresh listener is made on each bind with the current selected flag and
                        // the shared maps. The adapter is passed as its callback, so its clicks
                        // reach selectedAction or groupSelectedCallBack.
                        view.setOnClickListener(new QuickFilterOnClickListener(key,view,allSnapshotMap,allFilterGroupMap,groupIdMap,filterGroupMap,false,this));
                    }else{
                        quickFilterImageManager.setImageByRecord(view, key, true);
                        view.setOnClickListener(new QuickFilterOnClickListener(key,view,allSnapshotMap,allFilterGroupMap,groupIdMap,filterGroupMap,true,this));
                    }
                }
            }

            // The label and all four bottom-button images are reloaded on each bind. The
            // Traditional or Simplified image set is picked from OnccLanguage.isZhHk().
            vh.filterTitle.setText(App.getInstance().getHtmlTextWithTranslate(App.getInstance().getString(R.string.transport_quickFilterLabel)));
            //region 左右右右下按鈕圖層
            GlideLoader.load565Bitmap(vh.defaultSettingBtn, OnccLanguage.isZhHk() ? R.drawable.btn_default_tc : R.drawable.btn_default_sc);
            GlideLoader.load565Bitmap(vh.all_select_Btn, OnccLanguage.isZhHk() ? R.drawable.btn_all_select_tc : R.drawable.btn_all_select_sc);
            GlideLoader.load565Bitmap(vh.all_unselect_Btn, OnccLanguage.isZhHk() ? R.drawable.btn_all_unselect_tc : R.drawable.btn_all_unselect_sc);
            GlideLoader.load565Bitmap(vh.confirm_Btn, OnccLanguage.isZhHk() ? R.drawable.btn_confirm_tc : R.drawable.btn_confirm_sc);
            //endregion

            //endregion
        }else if(viewType == TYPE_TEXT){
            ViewHolder_TYPE_TEXT vh = ((ViewHolder_TYPE_TEXT) holder);
            TextGroup tg = (TextGroup) data.get(position);
            // Text rows show the model text after translation and HTML parsing.
            vh.text.setText(App.getInstance().getHtmlTextWithTranslate(tg.getText()));

        }
    }

    /**
     * Each holder creates its nested adapter, layout manager and pool binding once, on first bind.
     * Later binds only swap the data. The list comes from regionMap by dbKey, so a key other than
     * hk, kln or nt gives the nested adapter null.
     */
    public void setExpandableAdapter(ViewHolder_TYPE_REGION_CHECKBOX_GROUP holder, String dbKey) {
        if (holder.expandableAdapter == null) {
            holder.expandableAdapter = new ClickBoxExpandableAdapter();
            CusLinearLayoutManager layoutManager2 = new CusLinearLayoutManager(holder.itemView.getContext());
            holder.rList.setLayoutManager(layoutManager2);
            holder.rList.setAdapter(holder.expandableAdapter);
            holder.rList.setRecycledViewPool(mSharedPool);
        }
        holder.expandableAdapter.setData(regionMap.get(dbKey), groupIdMap, this, _fts);
    }

    @Override
    public void selectedAction() {
        // A selection changed inside a nested list. A full rebind is needed so the quick-filter
        // button images recompute from groupIdMap.
        notifyDataSetChanged();
    }

    @Override
    public void groupSelectedCallBack(String groupID, boolean isChosen){
        // Both arguments are ignored; any group toggle rebinds every row.
        notifyDataSetChanged();
    }

    /**
     * Implemented by the hosting fragment. confirmChanges calls it with true after saving.
     */
    public interface UpdateFragmentListener{
        void updateFragment(boolean isChangeFTS);
    }
    /**
     * The order matters. getSnapShotFromRegion must run before checkFilterMap, which reads
     * allSnapshotList, and getGroupData must run before it to fill filterGroupMap. The final
     * notify then binds rows against complete maps.
     */
    public void setData(List<MainRoadFilterTypeAbs> data, UpdateFragmentListener _listener, String fts) {
        this.data = data;
        this.listener = _listener;
        this._fts = fts;
        getSnapShotFromRegion();
        getGroupData();
        checkFilterMap();
        notifyDataSetChanged();
    }

    /**
     * Only the models are changed. The rebind then collapses each visible region row without
     * animation.
     */
    public void collapseAll() {
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i) != null && data.get(i) instanceof RegionCheckBoxGroup) {
                    ((RegionCheckBoxGroup) data.get(i)).setExpanded(false);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Resolves each group's id list against allSnapshotList, so the result follows snapshot Seq
     * order, not the id list's order. For example, ids [a, c] with snapshots ordered [c, b, a]
     * give [c, a]. Ids with no enabled snapshot are dropped, and an existing entry for a key is
     * replaced.
     */
    public void checkFilterMap(){
        for (Map.Entry<String, List<String>> entry : filterGroupMap.entrySet()) {
            String key = entry.getKey();
            List<String> allIdList = entry.getValue();
            List<String> tmpIdList = new ArrayList<>();
            List<TrafficConditionsData> tmpList = new ArrayList<>();
            tmpIdList.addAll(allIdList);
            for(int i = 0 ; i < allSnapshotList.size();i++){
                if (tmpIdList.contains(allSnapshotList.get(i).getId())){
                    tmpList.add(allSnapshotList.get(i));
                }
            }
            groupIdMap.put(key,tmpList);
        }
    }

    /**
     * Loads every FilterGroupData row with no filter. Both maps are keyed by group id, so a
     * repeated id keeps the last row read.
     */
    public void getGroupData(){
        allGroupList = DaoHelper.getDaoSession().getFilterGroupDataDao().queryBuilder().list();
        for (int i = 0; i < allGroupList.size(); i++) {
            allFilterGroupMap.put(allGroupList.get(i).getId(), allGroupList.get(i));
            filterGroupMap.put(allGroupList.get(i).getId(), allGroupList.get(i).getSnapShotIds());
        }
    }

    /**
     * Only rows with IsEnable true are loaded, sorted by Seq ascending. Region matching ignores
     * case, so "HK" and "hk" land in the same bucket. A snapshot of any other region is still put
     * in allSnapshotMap but in no region list.
     */
    public void getSnapShotFromRegion(){
        QueryBuilder<TrafficConditionsData> builder = DaoHelper.getDaoSession().getTrafficConditionsDataDao().queryBuilder();
        WhereCondition condition = TrafficConditionsDataDao.Properties.IsEnable.eq(true);
        allSnapshotList_raw = builder
                .where(condition)
                .orderAsc(TrafficConditionsDataDao.Properties.Seq)
                .list();
        allSnapshotList = new ArrayList<>();
        for (int i = 0; i < allSnapshotList_raw.size(); i++) {
            allSnapshotList.add(new TrafficConditionsData(allSnapshotList_raw.get(i)));
        }

        List<TrafficConditionsData> allHKSpots = new ArrayList<>();
        List<TrafficConditionsData> allKLNSpots = new ArrayList<>();
        List<TrafficConditionsData> allNTSpots = new ArrayList<>();

        for (TrafficConditionsData snapshot : allSnapshotList) {
            allSnapshotMap.put(snapshot.getId(), snapshot);
            if (snapshot.getRegion().equalsIgnoreCase("hk")) allHKSpots.add(snapshot);
            if (snapshot.getRegion().equalsIgnoreCase("kln")) allKLNSpots.add(snapshot);
            if (snapshot.getRegion().equalsIgnoreCase("nt")) allNTSpots.add(snapshot);
        }

        regionMap.put("hk", allHKSpots);
        regionMap.put("kln", allKLNSpots);
        regionMap.put("nt", allNTSpots);
    }

    /**
     * Returns the query result, not the objects edited in the UI.
     */
    public List<TrafficConditionsData> getRawDataList(){
        return allSnapshotList_raw;
    }
    /**
     * Returns the working objects that hold the current, unsaved selection.
     */
    public List<TrafficConditionsData> getCurrentDataList(){return allSnapshotList;}

    /**
     * Only flags are changed; the caller must rebind the list to show the change.
     */
    public void allSelectFunction(boolean isChose){
        for(int i = 0 ; i< allSnapshotList.size();i++){
            allSnapshotList.get(i).setIsSelect(isChose);
        }
    }

    /**
     * isDefault is a string compared to "true" ignoring case. Any other value, such as "false" or
     * "1", deselects the snapshot.
     */
    public void setDefaultSetting(){
        for(int i = 0 ; i< allSnapshotList.size();i++){
            if(allSnapshotList.get(i).getIsDefault().equalsIgnoreCase("true")){
                allSnapshotList.get(i).setIsSelect(true);
            }else{
                allSnapshotList.get(i).setIsSelect(false);
            }
        }
    }

    public void confirmChanges(Context context){
        // The scan stops at the first selected snapshot. Saving is blocked only when all are
        // unselected or the list is empty.
        boolean isEmpty = true;
        for(TrafficConditionsData i:allSnapshotList){
            if(i.getIsSelect()){
                isEmpty = false;
                break;
            }
        }
        if(isEmpty) {
            // 沒有任何選取：顯示提示畫面，只能關閉
            if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            try{
            View report_loading_container = activity.findViewById(R.id.report_loading_container);
            ImageView report_bg = activity.findViewById(R.id.report_bg);
            GifImageView report_load = activity.findViewById(R.id.report_load);
            ImageView report_back = activity.findViewById(R.id.report_back);
            LinearLayout buttonContainer = activity.findViewById(R.id.trafficbuttonContainer);

            GlideLoader.load565Bitmap(report_bg, OnccLanguage.isZhHk() ? R.drawable.traffic_notice2_tc : R.drawable.traffic_notice2_sc);
            GlideLoader.load565Bitmap(report_back, OnccLanguage.isZhHk() ? R.drawable.traffic_btn_back_tc : R.drawable.traffic_btn_back_sc);

            // The notice shows the back button and hides the loading gif and the traffic button
            // bar.
            buttonContainer.setVisibility(View.GONE);
            report_loading_container.setVisibility(View.VISIBLE);
            report_load.setVisibility(View.GONE);
            report_back.setVisibility(View.VISIBLE);

            // Clearing the container's listener means a tap outside the back button does not close
            // the notice.
            report_loading_container.setOnClickListener(null);
            report_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing only hides the overlay and unhooks the button. The selection stays
                    // as it was, so the user can pick again.
                    report_loading_container.setVisibility(View.GONE);
                    report_back.setOnClickListener(null);
                }
            });
            } catch (Exception e){
                e.printStackTrace();
            }
            }

        }else{
            // All working snapshots, including their isSelect flags, are written in one
            // transaction before the fragment is told to refresh. listener must have been set
            // through setData.
            DaoHelper.getDaoSession().getTrafficConditionsDataDao().insertOrReplaceInTx(allSnapshotList);
            listener.updateFragment(true);
        }
    }

    /**
     * Common base, so the adapter can return any of the three holder kinds through one generic
     * type.
     */
    public abstract class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);

        }

    }

    public class ViewHolder_TYPE_TEXT extends ViewHolder {
        private TextView text;

        public ViewHolder_TYPE_TEXT(View itemView) {
            super(itemView);
            this.text    = itemView.findViewById(R.id.text);
        }
    }

    public class ViewHolder_TYPE_REGION_CHECKBOX_GROUP extends ViewHolder {
        private EditText searchText;
        private TextView regionTitle;
        private ImageView arrow;
        private ExpandableLayout expandableLayout;
        private RecyclerView rList;
        private ClickBoxExpandableAdapter expandableAdapter;
        private FrameLayout container;
        private TextWatcher textWatcher;
        private View searchContainer;
        private ImageView searchBg;

        public ViewHolder_TYPE_REGION_CHECKBOX_GROUP(View itemView) {
            super(itemView);
            this.searchText       = itemView.findViewById(R.id.searchText);
            this.regionTitle      = itemView.findViewById(R.id.region);
            this.arrow            = itemView.findViewById(R.id.arrow);
            this.expandableLayout = itemView.findViewById(R.id.expandable_layout);
            this.rList            = itemView.findViewById(R.id._rList);
            this.container        = itemView.findViewById(R.id.container);
            this.searchContainer  = itemView.findViewById(R.id.searchContainer);
            this.searchBg  = itemView.findViewById(R.id.searchBg);
            // New holders start collapsed without animation. onBindViewHolder then sets the real
            // state from the model.
            this.expandableLayout.collapse(false);
        }

        /**
         * Toggles both the layout and the model flag, so the caller decides when a toggle is
         * wanted. The arrow image is set to match the new state, and needAnimate controls only the
         * layout's motion.
         */
        public void bind(RegionCheckBoxGroup regionCheckBoxGroup, boolean needAnimate) {
            if (regionCheckBoxGroup.isExpanded()) {
                GlideLoader.load565Bitmap(arrow, R.drawable.arrow_down);
                expandableLayout.collapse(needAnimate);
                regionCheckBoxGroup.setExpanded(false);
            } else {
                GlideLoader.load565Bitmap(arrow, R.drawable.arrow_up);
                expandableLayout.expand(needAnimate);

                regionCheckBoxGroup.setExpanded(true);
            }

            // call that will refresh the whole view
            notifyDataSetChanged();
        }

    }

    /**
     * One click handler serves the four bottom buttons, which are wired in the constructor. The
     * district buttons get their own listeners in onBindViewHolder.
     */
    public class ViewHolder_TYPE_QUICK_FILTER_GROUP extends ViewHolder implements View.OnClickListener {
        private ImageView main_road_Btn;
        private ImageView hk_Btn;
        private ImageView kowloon_Btn;
        private ImageView tsuewan_Btn;
        private ImageView tuenmun_Btn;
        private ImageView taipo_Btn;
        private ImageView shatin_Btn;
        private ImageView lantau_Btn;
        private ImageView all_select_Btn;
        private ImageView all_unselect_Btn;
        private ImageView confirm_Btn;
        private LinearLayout selectBtnContainer;
        private TextView filterTitle;
        private ImageView defaultSettingBtn;

        public ViewHolder_TYPE_QUICK_FILTER_GROUP(View itemView) {
            super(itemView);
            this.main_road_Btn       = itemView.findViewById(R.id.main_road_Btn);
            this.hk_Btn = itemView.findViewById(R.id.hk_Btn);
            this.kowloon_Btn       = itemView.findViewById(R.id.kowloon_Btn);
            this.tsuewan_Btn         = itemView.findViewById(R.id.tsuewan_Btn);
            this.tuenmun_Btn       = itemView.findViewById(R.id.tuenmun_Btn);
            this.taipo_Btn         = itemView.findViewById(R.id.taipo_Btn);
            this.shatin_Btn       = itemView.findViewById(R.id.shatin_Btn);
            this.lantau_Btn       = itemView.findViewById(R.id.lantau_Btn);
            this.all_select_Btn       = itemView.findViewById(R.id.all_select_Btn);
            this.all_unselect_Btn       = itemView.findViewById(R.id.all_unselect_Btn);
            this.confirm_Btn       = itemView.findViewById(R.id.confirm_Btn);
            this.selectBtnContainer  = itemView.findViewById(R.id.selectBtnContainer);
            this.filterTitle  = itemView.findViewById(R.id.filterTitle);
            this.defaultSettingBtn = itemView.findViewById(R.id.default_setting_Btn);
            this.defaultSettingBtn.setOnClickListener(this);
            this.all_select_Btn.setOnClickListener(this);
            this.all_unselect_Btn.setOnClickListener(this);
            this.confirm_Btn.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch(v.getId()) {
                // 四個按鈕設定不同的Listener值
                //1. Default Set
                //2. All Select
                //3. All UnSelect
                //4. Confirm
                case R.id.default_setting_Btn:
                    // Shows a toast for the default choice, resets selections to each snapshot's
                    // isDefault, and rebinds so checkboxes and district images update.
                    cusToast(4);
                    setDefaultSetting();
                    notifyDataSetChanged();
                    break;
                case R.id.all_select_Btn:
                    // Select all and unselect all share allSelectFunction and differ only in the
                    // flag and the toast id passed.
                    cusToast(2);
                    allSelectFunction(true);
                    notifyDataSetChanged();
                    break;
                case R.id.all_unselect_Btn:
                    cusToast(3);
                    allSelectFunction(false);
                    notifyDataSetChanged();
                    break;
                case R.id.confirm_Btn:
                    // No notify here. confirmChanges either shows the notice or hands off to the
                    // fragment listener.
                    confirmChanges(itemView.getContext());
                    break;
                default:
            }
        }

        /**
         * The Activity is found from the item view and the toast view from that Activity. If no
         * Activity is found, no toast is shown. The manager is built once with the first toast
         * view found.
         */
        public void cusToast(int Id) {
            Activity activity = ContextHelper.getActivityFromView(itemView);
            if (activity != null) {
                ImageView cusToast = activity.findViewById(R.id.cusToast);
                if (_toastManager == null) {
                    _toastManager = new CusToastManager(cusToast);
                }
                _toastManager.toast(Id);
            }
        }
    }
}
