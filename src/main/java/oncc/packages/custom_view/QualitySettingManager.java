/*
 * Drives a video-quality picker: a button toggles a RecyclerView listing the quality keys of a
 * map. The row matching the player fragment's current quality shows a tick, and tapping a row
 * applies that quality, closes the list and notifies a listener. isOpened is the only open or
 * closed state, and updateView turns it into list visibility. While a finger is down or moving on
 * the list, the AppBarLayout's coordinator behaviour is removed and parents are told not to
 * intercept, so dragging the list does not move the app bar; any other action restores both.
 */
package oncc.packages.custom_view;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.drawerfragment_bkn.importLiveVideo.VideoQuality;
import oncc.packages.drawerfragment_bkn.ontvRevamp.player.OntvPlayerFragment2;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.CusLinearLayoutManager;
import oncc.packages.log.CLog;

public class QualitySettingManager implements RecyclerView.OnItemTouchListener {
    private static final String TAG = "QualitySettingManager";

    private OntvPlayerFragment2 playerFragment;

    /**
     * The keys are the qualities shown and applied; the values are not read here.
     */
    private Map<String, String> videoMap;

    private boolean isOpened;

    private View btn;
    private RecyclerView list;
    private QAdapter qAdapter;

    private OnItemClickListener listener;
    /**
     * Run after every button toggle; may be null.
     */
    private Runnable isTouched;

    private AppBarLayout appBarLayout;
    /**
     * The app bar's original behaviour, saved once at construction so it can be restored when
     * touches end.
     */
    private CoordinatorLayout.Behavior behavior;

    public interface OnItemClickListener {
        public void onClicked();
    }

    public QualitySettingManager(OntvPlayerFragment2 playerFragment, RecyclerView list, View btn, AppBarLayout appBarLayout, OnItemClickListener listener, Runnable isTouched) {
        this(playerFragment, list, btn, appBarLayout, null, listener, isTouched);
    }

    /**
     * When no map is passed, it is taken from the fragment's current feed. Any exception there
     * leaves videoMap null, and the list then gets no adapter.
     */
    public QualitySettingManager(OntvPlayerFragment2 playerFragment, RecyclerView list, View btn, AppBarLayout appBarLayout, Map<String, String> videoMap, OnItemClickListener listener, Runnable isTouched) {
        this.playerFragment = playerFragment;

        this.list = list;
        this.btn = btn;
        this.appBarLayout = appBarLayout;
        this.listener = listener;
        this.isTouched = isTouched;

        try {
            if (videoMap == null)
                this.videoMap = playerFragment.getVideoListItem().getLiveFeedData().getVideoMap();
            else
                this.videoMap = videoMap;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Removing before adding ensures this manager is registered on the list only once.
        this.list.removeOnItemTouchListener(this);
        this.list.addOnItemTouchListener(this);

        if (appBarLayout != null && appBarLayout.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
            behavior = ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
        }

        setView();
    }

    private void setView() {
        if (videoMap != null) {
            // Keys are sorted with VideoQuality.videoQualityComparator, so rows appear in that
            // comparator's order, not the map's.
            List<String> playList = new ArrayList<>(videoMap.keySet());
            Collections.sort(playList, VideoQuality.videoQualityComparator);
            if (list != null) {
                qAdapter = new QAdapter(playList);

                list.setLayoutManager(new CusLinearLayoutManager(list.getContext()));
                list.setAdapter(qAdapter);
            }
        }

        // Runs even without an adapter so the list starts hidden, since isOpened begins false.
        updateView();

        if (btn != null) {
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isOpened = !isOpened;

                    updateView();

                    if (isTouched != null)
                        isTouched.run();
                }
            });
        }
    }

    /**
     * Forces the list shut; a row click also uses it after applying a quality.
     */
    public void closeSetting() {
        isOpened = false;

        updateView();
    }

    /**
     * Rebinding every row refreshes the tick after the current quality changes.
     */
    private void updateView() {
        if (list != null)
            list.setVisibility(isOpened ? View.VISIBLE : View.GONE);

        if (qAdapter != null)
            qAdapter.notifyDataSetChanged();
    }

    /**
     * Restores the saved behaviour when canScroll is true and clears it when false. Does nothing
     * when the app bar is not laid out in a CoordinatorLayout.
     */
    private void setAppBarScrollBehavior(boolean canScroll) {
        if (appBarLayout != null && appBarLayout.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            if (canScroll) {
                lp.setBehavior(behavior);
            } else {
                lp.setBehavior(null);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        CLog.d(TAG, "onInterceptTouchEvent" + e.toString());
        // DOWN and MOVE lock the app bar and block parent interception; every other action value
        // undoes both. Returning false always leaves the events to the RecyclerView itself.
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_DOWN:

                setAppBarScrollBehavior(false);
                rv.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            default:
                setAppBarScrollBehavior(true);
                rv.getParent().requestDisallowInterceptTouchEvent(false);
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        CLog.d(TAG, "onTouchEvent" + e.toString());
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        CLog.d(TAG, "disallowIntercept");
    }

    private class QAdapter extends RecyclerView.Adapter<QAdapter.ViewHolder> {
        private List<String> data;
        /**
         * Display text for known keys; any other key gets "p" appended, so "144" would show as
         * "144p".
         */
        private Map<String, String> keyMap = new HashMap<>();

        public QAdapter(List<String> data) {
            keyMap.put("auto", "自動");
            keyMap.put("240", "240p");
            keyMap.put("360", "360p");
            keyMap.put("480", "480p");
            keyMap.put("720", "720p");
            keyMap.put("1080", "1080p");
            this.data = data;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quality_setting, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // The position is read once at bind time, and the click handler below uses this
            // captured value.
            final int pos = holder.getAdapterPosition();

            if (holder.tick != null) {
                try {
                    // The comparison ignores case. If the lookup or comparison throws, the catch
                    // hides the tick.
                    String quality = playerFragment.getCrtQuality();
                    holder.tick.setVisibility(quality.equalsIgnoreCase(data.get(pos)) ? View.VISIBLE : View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.tick.setVisibility(View.GONE);
                }
            }

            if (holder.text != null) {
                String text = "";
                if (keyMap.containsKey(data.get(pos))) {
                    text = keyMap.get(data.get(pos));
                } else {
                    text = data.get(pos) + "p";
                }
                // The label passes through App's HTML-with-translate helper before it is shown.
                holder.text.setText(App.getInstance().getHtmlTextWithTranslate(text));
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Order: apply the quality, refresh the ticks, hide the list, then notify.
                        // An exception at any step skips the steps after it.
                        playerFragment.setCrtQuality(data.get(pos));

                        notifyDataSetChanged();

                        closeSetting();

                        if (listener != null)
                            listener.onClicked();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Zero rows when there is no data list.
            return data != null ? data.size() : 0;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private View tick;
            private TextView text;

            public ViewHolder(View itemView) {
                super(itemView);

                this.tick = itemView.findViewById(R.id.tick);
                this.text = itemView.findViewById(R.id.text);
            }
        }
    }

}
