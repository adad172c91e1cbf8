/*
 * Renders advert rows for a multitype RecyclerView list. Each bind asks the AdvertMultiTypeAdapter
 * for the advert view matching the item's ad id, moves that view into the row's advertLayer, and
 * tints its bar and padding views. When bottomPaddingRatio is positive, listeners on the advert
 * view control the padding. Attaching marks the holder attached, and each layout records the
 * advert's bottom edge per adapter position in adHeightArray, then either shows the padding or
 * hides the whole row. Two WeakHashMaps remember the listeners last added to each advert view so a
 * later bind can remove them first.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.provider;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;
import java.util.WeakHashMap;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.custom_view.ColorHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.AdvertMultiTypeAdapter;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.AdvertListItem;
import oncc.packages.log.CLog;

public class AdvertListItemProvider extends ItemViewProvider<AdvertListItem, AdvertListItemProvider.ViewHolder> {
    private static final String TAG = "AdvertListItemProvider";
    /**
     * Compared case-insensitively with "ontvSport" to pick the bar color. A null value is replaced
     * with an empty string by the first bind whose advert contains a bar.
     */
    private String section;
    private AdvertMultiTypeAdapter adapter;
    /**
     * Optional color string for both padding views, parsed with Color.parseColor. An empty value
     * skips tinting, and an unparsable one leaves the backgrounds unchanged.
     */
    private String color;
    /**
     * Input to App.calcPx for the padding height. The two-argument constructor leaves it at zero,
     * which turns off the listener-driven padding and simply keeps the row visible.
     */
    private int bottomPaddingRatio = 0;
    /**
     * Last laid-out bottom edge of the advert view, keyed by adapter position. Reads use -1 as the
     * default, so a position counts as showing an advert only after a layout with a bottom above
     * 1.
     */
    private SparseIntArray adHeightArray = new SparseIntArray();
    /**
     * Keys are held weakly, so an entry goes away once its advert view is no longer referenced
     * anywhere else.
     */
    private Map<View, View.OnAttachStateChangeListener> attachListeners = new WeakHashMap<>();
    private Map<View, View.OnLayoutChangeListener> layoutListeners = new WeakHashMap<>();

    public AdvertListItemProvider(String section, AdvertMultiTypeAdapter adapter) {
        this.section = section;
        this.adapter = adapter;
    }

    public AdvertListItemProvider(String section, AdvertMultiTypeAdapter adapter, int bottomPaddingRatio, String color) {
        this.section = section;
        this.adapter = adapter;
        this.bottomPaddingRatio = bottomPaddingRatio;
        this.color = color;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup advertLayer;
        /**
         * Set true by the attach listener and never reset in this class. addPadding requires it
         * before it shows any padding.
         */
        private Boolean isAttached = false;
        private View topPaddingView, bottomPaddingView;

        public ViewHolder(View itemView) {
            super(itemView);
            advertLayer = itemView.findViewById(R.id.advertLayer);
            topPaddingView = itemView.findViewById(R.id.top_padding);
            bottomPaddingView = itemView.findViewById(R.id.bottom_padding);
        }

        /**
         * Padding appears only when the advert is attached and the bottom recorded for this
         * position is above 1. For example, a bottom of 250 at position 4 passes, while an
         * unrecorded position reads -1 and only the row is made visible. Both padding views get
         * the same height from the ratio.
         */
        private void addPadding(int bottomPaddingRatio) {
            if (isAttached && adHeightArray.get(getAdapterPosition(), -1) > 1) {
                advertLayer.setBackgroundColor(ColorHelper.getColor(R.color.list_padding_color));
                if (bottomPaddingView != null) {
                    bottomPaddingView.getLayoutParams().height = App.getInstance().calcPx(1080.0, bottomPaddingRatio);
                    bottomPaddingView.setVisibility(View.VISIBLE);
                }
                if (topPaddingView != null) {
                    topPaddingView.getLayoutParams().height = App.getInstance().calcPx(1080.0, bottomPaddingRatio);
                    topPaddingView.setVisibility(View.VISIBLE);
                }
            }
            itemView.setVisibility(View.VISIBLE);
        }

        /**
         * Collapses both padding views to zero height and hides the whole row with GONE, so a row
         * with no advert, or one laid out with a bottom of 1 or less, takes no space.
         */
        private void clearPadding() {
            if (bottomPaddingView != null) {
                bottomPaddingView.getLayoutParams().height = 0;
                bottomPaddingView.setVisibility(View.GONE);
            }
            if (topPaddingView != null) {
                topPaddingView.getLayoutParams().height = 0;
                topPaddingView.setVisibility(View.GONE);
            }
            itemView.setVisibility(View.GONE);
        }
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.ad_list_item_linearlayout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, AdvertListItem advertListItem) {
        if (adapter != null && holder.advertLayer != null) {
            // Empties this recycled row of whatever an earlier bind put there before the current
            // advert is added.
            holder.advertLayer.removeAllViews();
            View advertView = adapter.getAdvertView(advertListItem.getAdId());
            if (advertView != null) {
                // A view can have only one parent, so it is detached from its previous container
                // first; otherwise addView would throw IllegalStateException.
                if (advertView.getParent() != null)
                    ((ViewGroup) advertView.getParent()).removeAllViews();

                holder.advertLayer.addView(advertView);
                View bar = advertView.findViewById(R.id.bar);
                if (bar != null) {
                    section = section == null ? "" : section;
                    bar.setBackgroundColor(section.equalsIgnoreCase("ontvSport") ? Color.parseColor("#434272") : ColorHelper.getColor(R.color.list_padding_color));
                }
                // Both padding views take the custom color. A parse error is swallowed and the
                // earlier backgrounds stay.
                if (!TextUtils.isEmpty(color)) {
                    try {
                        holder.topPaddingView.setBackgroundColor(Color.parseColor(color));
                        holder.bottomPaddingView.setBackgroundColor(Color.parseColor(color));
                    } catch (Exception e) {
                        // do nothing
                    }
                }

                if (bottomPaddingRatio > 0) {
                    // Removes the listeners an earlier bind attached to this same advert view, so
                    // they do not pile up or keep driving a holder the view has left.
                    View.OnAttachStateChangeListener oldAttach = attachListeners.get(advertView);
                    if (oldAttach != null) advertView.removeOnAttachStateChangeListener(oldAttach);
                    View.OnLayoutChangeListener oldLayout = layoutListeners.get(advertView);
                    if (oldLayout != null) advertView.removeOnLayoutChangeListener(oldLayout);
                    View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
                        @Override
                        public void onViewAttachedToWindow(View view) {
                            CLog.d(TAG, getPosition(holder) + " onViewAttachedToWindow");
                            holder.isAttached = true;
                            holder.addPadding(bottomPaddingRatio);
                        }

                        @Override
                        public void onViewDetachedFromWindow(View view) {
                            CLog.d(TAG, getPosition(holder) + " onViewDetachedFromWindow");
                        }
                    };
                    advertView.addOnAttachStateChangeListener(attachListener);
                    attachListeners.put(advertView, attachListener);
                    View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            CLog.d(TAG, getPosition(holder) + " onLayoutChange:" + left + "," + top + "," + right + "," + bottom + "," + oldLeft + "," + oldTop + "," + oldRight + "," + oldBottom);
                            // Records the new bottom edge for this position. For example, a bottom
                            // of 0 hides the row through clearPadding, while 320 shows the padding
                            // once the view has been attached.
                            adHeightArray.put(getPosition(holder), bottom);
                            if (adHeightArray.get(getPosition(holder), -1) > 1) {
                                holder.addPadding(bottomPaddingRatio);
                            } else {
                                holder.clearPadding();
                            }
                        }
                    };
                    advertView.addOnLayoutChangeListener(layoutListener);
                    layoutListeners.put(advertView, layoutListener);
                } else {
                    // Without a ratio the row is shown with no padding logic, which undoes any
                    // GONE left on this recycled holder by an earlier clearPadding.
                    holder.itemView.setVisibility(View.VISIBLE);
                }
            } else {
                CLog.d(TAG, "advertView == null");
                // No advert exists for this ad id, so the row is collapsed.
                holder.clearPadding();
            }
        }
    }
}
