/*
 * Shows a settings panel that slides down over the screen and holds a two-column grid of options
 * from OptionAdapter. Sections can be reordered by drag while the panel is in edit mode. Opening
 * and closing move optionContent by CONTAINER_HEIGHT, show or hide a tap-catching outside area,
 * and log an analytics screen through GaHandler. Drags start only when the adapter calls
 * onStartDrag, and ItemTouchHelper then moves items within the adapter's data list. confirm saves
 * the order and hands it to the OptionViewListener. Leaving the panel while dragging shows a
 * yes/no prompt built from views in the host activity, and that prompt either confirms or restores
 * the list.
 */
package oncc.packages.custom_view.highest_hit_count;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import oncc.packages.R;
import oncc.packages.common.ContextHelper;
import oncc.packages.core.App;
import oncc.packages.core.GlideLoader;
import oncc.packages.custom_view.GifImageView;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.storage.OnccLanguage;

/**
 * Highest hit count option view
 */
public class HighestHitCountOptionView extends FrameLayout implements OptionAdapter.StartDragListener {
    /**
     * Computed once per instance by App.calcPx with 1080 and 1105. The closed panel is moved up by
     * this full amount.
     */
    private final int CONTAINER_HEIGHT = App.getInstance().calcPx(1080, 1105);
    /**
     * Read by every click handler to decide between closing, prompting, editing and confirming.
     */
    private boolean isDragMode = false;
    private boolean isOptionOpen = false;
    private OptionViewListener _listener;
    private View optionContent = null;
    private View outside = null;
    private ImageView btnOption = null;
    private ImageView btnConfirmEdit = null;
    private ImageView hint = null;
    private RecyclerView rList = null;
    private OptionAdapter adapter = null;
    private ItemTouchHelper mItemTouchHelper;

    public HighestHitCountOptionView(@NonNull Context context) {
        super(context);
        init();
    }

    public HighestHitCountOptionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HighestHitCountOptionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setListener(OptionViewListener listener) {
        this._listener = listener;
    }

    /**
     * The layout is inflated with this view as its root, so findViewById on this view finds its
     * children. The views and layout manager must be ready before setContent uses them.
     */
    private void init() {
        // inflate layout
        inflate(getContext(), R.layout.highest_hitcount_option, this);

        // find all views
        outside = findViewById(R.id.outside);
        optionContent = findViewById(R.id.optionContent);
        btnOption = findViewById(R.id.btnOption);
        hint = findViewById(R.id.hint);
        btnConfirmEdit = findViewById(R.id.btnConfirmEdit);
        rList = findViewById(R.id.rList);

        // set recyclerView list manager
        rList.setLayoutManager(new GridLayoutManager(getContext(), 2));

        // initial set content
        setContent();
    }

    /**
     * isInEditMode is true in layout editor previews. Returning early there skips the image loads
     * and the adapter, which leaves adapter null.
     */
    private void setContent() {
        if (isInEditMode()) return;

        setOptionButtons();
        setOptionList();
    }

    /**
     * Applies the current isOptionOpen and isDragMode values to the views, then attaches the
     * button handlers that change them.
     */
    private void setOptionButtons() {
        // disallow click on optionContent
        optionContent.setOnClickListener(null);

        // allow click on outside
        outside.setVisibility(isOptionOpen ? VISIBLE : GONE);
        // Taps outside are ignored while the panel is closed. While dragging they bring up the
        // prompt instead of closing, so a changed order is not dropped without asking.
        outside.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isOptionOpen) return;

                if (!isDragMode)
                    closeOption(true);
                else showAlertMessage();
            }
        });

        // init option states
        if (isOptionOpen) {
            // The open state sits at translation 0. The closed state is hidden and moved up by
            // CONTAINER_HEIGHT, the same position closeOption animates to.
            GlideLoader.load565Bitmap(btnOption, R.drawable.option_up);
            optionContent.setVisibility(VISIBLE);
            ViewCompat.setTranslationY(optionContent, 0f);
        } else {
            GlideLoader.load565Bitmap(btnOption, R.drawable.option_down);
            optionContent.setVisibility(GONE);
            ViewCompat.setTranslationY(optionContent, -CONTAINER_HEIGHT);
        }

        // click option button event
        btnOption.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In drag mode the option button prompts instead of closing, just like a tap
                // outside.
                if (isOptionOpen) {
                    if (!isDragMode) {
                        closeOption(true);
                    } else {
                        showAlertMessage();
                    }
                } else {
                    openOption();
                }
            }
        });

        // The hint image and every button image below are chosen by isZhHk, with "_tc" drawables
        // when it is true and "_sc" drawables otherwise.
        if (OnccLanguage.isZhHk())
            GlideLoader.load565Bitmap(hint, R.drawable.option_copy_tc);
        else
            GlideLoader.load565Bitmap(hint, R.drawable.option_copy_sc);

        // init drag mode button states
        if (OnccLanguage.isZhHk()) {
            // The button shows the confirm image while dragging and the edit image otherwise, and
            // it acts the same way below.
            if (isDragMode)
                GlideLoader.load565Bitmap(btnConfirmEdit, R.drawable.option_btn_confirm_tc);
            else
                GlideLoader.load565Bitmap(btnConfirmEdit, R.drawable.option_btn_edit_tc);
        } else {
            if (isDragMode)
                GlideLoader.load565Bitmap(btnConfirmEdit, R.drawable.option_btn_confirm_sc);
            else
                GlideLoader.load565Bitmap(btnConfirmEdit, R.drawable.option_btn_edit_sc);
        }

        // click drag mode button event
        btnConfirmEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDragMode) confirm();
                else edit();
            }
        });
    }

    /**
     * Both getters pass through to the adapter. They must not be called while adapter is null,
     * that is, in a layout editor preview.
     */
    public List<String> getOrdering() {
        return adapter.getSectionDataOrdered();
    }

    public List<String> getSupportSection() {
        return adapter.getSectionDataAvailable();
    }

    private void setOptionList() {
        // Passes this view as the adapter's StartDragListener, so the adapter can start drags
        // through onStartDrag.
        rList.setAdapter(adapter = new OptionAdapter(this));

        //定義ItemTouchHelper.Callback
        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
            // All four directions are allowed because items in a two-column grid move sideways as
            // well as up and down. No swipe flags are set.
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Flag up, down, start and end
                int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN |
                        ItemTouchHelper.START | ItemTouchHelper.END;

                return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, dragFlags);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

                try {
                    // For example, moving position 0 to 3 in [A,B,C,D,E] removes A to leave
                    // [B,C,D,E], then inserts it at 3 to give [B,C,D,A,E]. Any exception, such as
                    // a position of RecyclerView.NO_POSITION (-1), returns false, so the move is
                    // refused.
                    int fromPosition = viewHolder.getAdapterPosition();
                    int toPosition = target.getAdapterPosition();
                    adapter.getData().add(toPosition, (OptionAdapter.Option) adapter.getData().remove(fromPosition));
                    // Tells RecyclerView the item moved, so it animates the row to its new slot
                    // without a full rebind.
                    adapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                } catch (Exception e) {
                    return false;
                }

                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            // Long press does not start a drag; drags begin only through onStartDrag.
            public boolean isLongPressDragEnabled() {
                return false;
            }

            // Swiping is off, so onSwiped never has work to do.
            public boolean isItemViewSwipeEnabled() {
                return false;
            }
            
            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // Called when a drag ends. The full refresh is posted so it runs after the current
                // touch handling returns, not during it.
                super.clearView(recyclerView, viewHolder);
                // Called when the drag ends
                rList.post(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            if (adapter != null) {
                                adapter.notifyDataSetChanged();//lazy way
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }


        };

        //設置Touch Event
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(rList);
    }

    /**
     * Marks the panel open, slides it to 0 and shows the outside area. It logs the settings screen
     * only when a listener is set and reports itself visible to the user.
     */
    private void openOption() {
        isOptionOpen = true;
        optionContent.setVisibility(VISIBLE);
        ViewCompat.animate(optionContent).translationY(0f);
        GlideLoader.load565Bitmap(btnOption, R.drawable.option_up);
        outside.setVisibility(isOptionOpen ? VISIBLE : GONE);
        if (this._listener != null && this._listener.isVisibleToUser()) {
            // The settings log adds suffixes to the listener's screen name, tag and content
            // values.
            GaHandler.gaLogWithScreenName(getContext(),
                    this._listener.gaScreenName() + " Setting",
                    this._listener.urchinTag() + "/setting",
                    this._listener.urchinContent() + "_設定",
                    "主頁",
                    "Finish loading",
                    null,
                    null);
        }
    }

    /**
     * Marks the panel closed and slides it up by CONTAINER_HEIGHT. It stays VISIBLE so the slide
     * can be seen. withLog false skips the log, which is how reset uses it.
     */
    private void closeOption(boolean withLog) {
        isOptionOpen = false;
        optionContent.setVisibility(VISIBLE);
        ViewCompat.animate(optionContent).translationY(-CONTAINER_HEIGHT);
        GlideLoader.load565Bitmap(btnOption, R.drawable.option_down);
        outside.setVisibility(isOptionOpen ? VISIBLE : GONE);
        // This log uses the plain screen name with the "/main" tag, as the Chinese comment below
        // notes.
        if (this._listener != null && this._listener.isVisibleToUser() && withLog) {
            // 這邊加log要跟前一個一樣是同一個screenName, 但urchinTag要指到主頁
            GaHandler.gaLogWithScreenName(getContext(),
                    this._listener.gaScreenName(),
                    this._listener.urchinTag() + "/main",
                    this._listener.urchinContent() + "_主頁",
                    "主頁",
                    "Finish loading",
                    null,
                    null);
        }
    }

    /**
     * updateOptionData receives the confirmed section order. The other methods supply the
     * visibility check and the analytics values for the logs.
     */
    public interface OptionViewListener {
        void updateOptionData(List<String> data);

        boolean isVisibleToUser();

        String gaScreenName();

        String urchinTag();

        String urchinContent();
    }

    /**
     * Reuses prompt views found by id in the host activity. If no activity is found nothing
     * happens, and any exception while wiring, such as a NullPointerException from a view missing
     * in that activity, is caught and printed.
     */
    private void showAlertMessage() {
        Activity rootActivity = ContextHelper.getActivityFromView(this);
        if (rootActivity != null) {
            try {
                final View report_loading_container = rootActivity.findViewById(R.id.report_loading_container);
                ImageView report_bg = rootActivity.findViewById(R.id.report_bg);
                GifImageView report_load = rootActivity.findViewById(R.id.report_load);
                ImageView btn_traffic_report_confirm = rootActivity.findViewById(R.id.traffic_report_confirm);
                ImageView btn_traffic_report_cancel = rootActivity.findViewById(R.id.traffic_report_cancel);
                ImageView btn_traffic_report_back = rootActivity.findViewById(R.id.report_back);
                LinearLayout trafficbuttonContainer = rootActivity.findViewById(R.id.trafficbuttonContainer);

                if (OnccLanguage.isZhHk())
                    GlideLoader.load565Bitmap(report_bg, R.drawable.traffic_notice_tc);
                else
                    GlideLoader.load565Bitmap(report_bg, R.drawable.traffic_notice_sc);

                if (OnccLanguage.isZhHk())
                    GlideLoader.load565Bitmap(btn_traffic_report_confirm, R.drawable.btn_yes_tc);
                else
                    GlideLoader.load565Bitmap(btn_traffic_report_confirm, R.drawable.btn_yes_sc);

                if (OnccLanguage.isZhHk())
                    GlideLoader.load565Bitmap(btn_traffic_report_cancel, R.drawable.btn_no_tc);
                else
                    GlideLoader.load565Bitmap(btn_traffic_report_cancel, R.drawable.btn_no_sc);


                // Shows the prompt with its yes/no row, and hides the loading animation and the
                // back button that share the container.
                report_loading_container.setVisibility(VISIBLE);
                report_load.setVisibility(GONE);
                btn_traffic_report_back.setVisibility(GONE);
                trafficbuttonContainer.setVisibility(VISIBLE);

                report_loading_container.setOnClickListener(null);
                // Yes hides the prompt and runs confirm, which saves the dragged order and closes
                // the panel.
                btn_traffic_report_confirm.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        report_loading_container.setVisibility(GONE);
                        report_loading_container.setOnClickListener(null);

                        confirm();
                    }
                });
                // No hides the prompt, restores the adapter's list, leaves drag mode, shows the
                // edit image again and closes with a log.
                btn_traffic_report_cancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        report_loading_container.setVisibility(GONE);
                        report_loading_container.setOnClickListener(null);

                        adapter.resetListData();
                        adapter.notifyDataSetChanged();
                        adapter.setIsDragMode(isDragMode = false);

                        if (OnccLanguage.isZhHk())
                            GlideLoader.load565Bitmap(btnConfirmEdit, R.drawable.option_btn_edit_tc);
                        else
                            GlideLoader.load565Bitmap(btnConfirmEdit, R.drawable.option_btn_edit_sc);
                        closeOption(true);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does the same as the prompt's "no" path but closes without logging. The null checks make it
     * a no-op when setup never completed, as in a layout editor preview.
     */
    public void reset() {
        if (adapter != null && btnConfirmEdit != null) {
            adapter.resetListData();
            adapter.notifyDataSetChanged();
            adapter.setIsDragMode(isDragMode = false);

            if (OnccLanguage.isZhHk())
                GlideLoader.load565Bitmap(btnConfirmEdit, R.drawable.option_btn_edit_tc);
            else
                GlideLoader.load565Bitmap(btnConfirmEdit, R.drawable.option_btn_edit_sc);
            closeOption(false);
        }
    }

    /**
     * Leaves drag mode, saves with updateStorage, and then reports the saved order, in that
     * sequence. _listener must be set because it is called without a check.
     */
    private void confirm() {
        adapter.setIsDragMode(isDragMode = false);
        adapter.updateStorage();
        _listener.updateOptionData(adapter.getSectionDataOrdered());
        if (OnccLanguage.isZhHk())
            GlideLoader.load565Bitmap(btnConfirmEdit, R.drawable.option_btn_edit_tc);
        else
            GlideLoader.load565Bitmap(btnConfirmEdit, R.drawable.option_btn_edit_sc);
        closeOption(true);
    }

    /**
     * Enters drag mode and leaves the panel open. Nothing is saved until confirm runs.
     */
    private void edit() {
        adapter.setIsDragMode(isDragMode = true);
        if (OnccLanguage.isZhHk())
            GlideLoader.load565Bitmap(btnConfirmEdit, R.drawable.option_btn_confirm_tc);
        else
            GlideLoader.load565Bitmap(btnConfirmEdit, R.drawable.option_btn_confirm_sc);
    }

    /**
     * Long-press dragging is disabled, so this adapter callback is the only way a drag begins.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }
}

// End of file HighestHitCountOptionView.java
