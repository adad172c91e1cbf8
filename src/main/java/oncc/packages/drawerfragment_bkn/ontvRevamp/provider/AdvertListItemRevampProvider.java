/*
 * Renders advert rows for the revamped list. onBindViewHolder fetches the advert view from the
 * AdvertMultiTypeAdapter by ad id. setAdvertView then places the view in the row and decides
 * padding visibility, setBarColor tints the advert's bar, and setPaddingColor colors the two
 * padding views. adHeightArray caches the measured advert height per binding position, so a
 * position already measured above 1 shows its padding on rebind without waiting for layout.
 * onRefresh clears that cache, and any exception during a bind is swallowed, leaving the row as
 * far as the bind got.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.provider;

import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.custom_view.ColorHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.AdvertMultiTypeAdapter;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.AdvertListItem;
import oncc.packages.util.AppUtils;

public class AdvertListItemRevampProvider extends ItemViewProvider<AdvertListItem, AdvertListItemRevampProvider.ViewHolder> {

    private String section;
    private AdvertMultiTypeAdapter adapter;
    private String color;
    private SparseIntArray adHeightArray = new SparseIntArray();

    public AdvertListItemRevampProvider(String section, AdvertMultiTypeAdapter adapter, String color) {
        this.section = section;
        this.adapter = adapter;
        this.color = color;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ViewGroup advertLayer;
        private View topPaddingView, bottomPaddingView;

        public ViewHolder(View itemView) {
            super(itemView);
            advertLayer = itemView.findViewById(R.id.advertLayer);
            topPaddingView = itemView.findViewById(R.id.top_padding);
            bottomPaddingView = itemView.findViewById(R.id.bottom_padding);
        }

        /**
         * Top and bottom padding always share one visibility, and a padding view missing from the
         * layout is skipped.
         */
        public void setPaddingVisible(boolean isVisible) {
            if (topPaddingView != null) {
                int padding = isVisible ? View.VISIBLE : View.GONE;
                topPaddingView.setVisibility(padding);
            }
            if (bottomPaddingView != null) {
                int padding = !isVisible ? View.GONE : View.VISIBLE;
                bottomPaddingView.setVisibility(padding);
            }
        }

    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.ad_list_item_linearlayout_revamp, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, AdvertListItem advertListItem) {
        try {

            // A one-element array holds the advert view. It stays null when no adapter is set, and
            // setAdvertView then hides the padding.
            final View[] advertView = {null};

            if (adapter != null) {
                advertView[0] = adapter.getAdvertView(advertListItem.getAdId());
            }

            setAdvertView(holder, advertView[0]);

            setBarColor(advertView[0]);

            setPaddingColor(holder);

        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * Emptying the row first keeps a recycled holder from showing another item's advert. A null
     * advert hides both padding views and ends the method.
     */
    void setAdvertView(final ViewHolder holder, final View advertView) {
        holder.advertLayer.removeAllViews();
        if (advertView == null) {
            holder.setPaddingVisible(false);
            return;
        }
        if (advertView.getParent() != null) {
            ((ViewGroup) advertView.getParent()).removeAllViews();
        }
        holder.advertLayer.addView(advertView);

        // Drop the listener left by an earlier bind of this advert.
        Object oldListener = advertView.getTag(R.id.advertLayer);
        if (oldListener instanceof View.OnLayoutChangeListener) {
            advertView.removeOnLayoutChangeListener((View.OnLayoutChangeListener) oldListener);
        }
        // Cleared before any new listener is stored, so the tag never points at a listener that
        // has been removed when the cached branch below runs.
        advertView.setTag(R.id.advertLayer, null);

        // SparseIntArray returns 0 for an unseen position, so a first bind takes this branch. For
        // example, position 2 with no entry hides its padding and waits for a layout, while a
        // stored 300 goes straight to the else branch.
        if (adHeightArray.get(holder.getBindingAdapterPosition()) <= 1) {

            holder.setPaddingVisible(false);

            View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    try {
                        // A height of 0 or 1 counts as no advert content, so the padding stays
                        // hidden and the listener stays for the next layout.
                        if (advertView != null && advertView.getHeight() > 1) {
                            holder.setPaddingVisible(true);
                            adHeightArray.put(holder.getBindingAdapterPosition(), advertView.getHeight());
                            // Removed once a real height is recorded; later binds of this position
                            // are served from the cache instead.
                            advertView.removeOnLayoutChangeListener(this);

                            // request a new layout pass for the item after the padding change
                            new Handler().post(() -> {
                                try {
                                    holder.itemView.requestLayout();
                                } catch (Exception ignore) {
                                }
                            });

                        } else {
                            holder.setPaddingVisible(false);
                        }
                    } catch (Exception ignore) {
                    }
                }
            };
            advertView.setTag(R.id.advertLayer, layoutListener);
            advertView.addOnLayoutChangeListener(layoutListener);

        } else {
            holder.setPaddingVisible(true);
        }
    }

    /**
     * Only the "ontvSport" section gets the fixed bar color. Every other section, including a null
     * one turned empty by nullToEmpty, gets list_padding_color.
     */
    void setBarColor(View advertView) {
        if (advertView != null) {
            try {
                View bar = advertView.findViewById(R.id.bar);
                if (bar != null) {
                    String section = AppUtils.nullToEmpty(this.section);
                    bar.setBackgroundColor(section.equalsIgnoreCase("ontvSport") ?
                            Color.parseColor("#434272") :
                            ColorHelper.getColor(R.color.list_padding_color));
                }
            } catch (Exception ignore) {
                // do nothing
            }
        }
    }

    /**
     * Uses the custom color when one is set, otherwise list_padding_color. An unparsable color
     * throws, the exception is swallowed, and padding not yet recolored keeps its current
     * background.
     */
    void setPaddingColor(ViewHolder holder) {
        try {
            holder.topPaddingView.setBackgroundColor(
                    !TextUtils.isEmpty(color) ?
                            Color.parseColor(color) :
                            ContextCompat.getColor(App.getInstance(), R.color.list_padding_color)
            );

            holder.bottomPaddingView.setBackgroundColor(
                    !TextUtils.isEmpty(color) ?
                            Color.parseColor(color) :
                            ContextCompat.getColor(App.getInstance(), R.color.list_padding_color)
            );
        } catch (Exception ignore) {
        }
    }

    /**
     * Call this when the list reloads, so heights stored for old positions do not show padding
     * before the adverts now at those positions are measured.
     */
    public void onRefresh() {
        if (adHeightArray != null)
            adHeightArray.clear();
    }
}
