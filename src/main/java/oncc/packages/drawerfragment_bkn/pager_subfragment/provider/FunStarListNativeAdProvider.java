/*
 * Places native ad views into fixed cards in a horizontal multi-type list. Binding only registers
 * an attach listener on the holder. Each time the card attaches to the window, the listener
 * removes any ad it placed before, collapses the card to zero width, and looks up the ad
 * controller for the item's zone id in the map supplied by the interface. If that controller has
 * an ad view, the view is moved into the card and the card widens. Without an ad view the card
 * stays collapsed.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.custom_view.adController.advert.FunStarNativeAdController;
import oncc.packages.drawerfragment_bkn.pager_subfragment.bean.FunStarNativeAd;

public class FunStarListNativeAdProvider extends ItemViewProvider<FunStarNativeAd, FunStarListNativeAdProvider.ViewHolder> {

    private FunStarListNativeAdInterface listener;

    public FunStarListNativeAdProvider(FunStarListNativeAdInterface adInterface) {
        this.listener = adInterface;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.fun_star_list_v2_native_ad_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull FunStarListNativeAdProvider.ViewHolder viewHolder, @NonNull FunStarNativeAd funStarNativeAd) {
        // Ad placement is deferred to attach time, so the ad is looked up whenever the card comes
        // back on screen rather than only when it is bound.
        viewHolder.addOnAttachStateChangeListener(funStarNativeAd);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private View.OnAttachStateChangeListener onAttachStateChangeListener;
        private CardView cardView;
        /**
         * The ad view this holder last added to its card, kept so it can be taken out again on the
         * next attach.
         */
        private View currentAdView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.cardView = itemView.findViewById(R.id.card_view);
        }

        public void addOnAttachStateChangeListener(FunStarNativeAd funStarNativeAd) {
            // A recycled holder is bound many times. Removing the previous listener keeps attach
            // callbacks from stacking up across binds.
            if (onAttachStateChangeListener != null) {
                itemView.removeOnAttachStateChangeListener(onAttachStateChangeListener);
            }
            onAttachStateChangeListener = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    try {
                        if (currentAdView != null) {
                            // Clears the old ad first, so the card never shows an ad from an
                            // earlier item or zone.
                            cardView.removeView(currentAdView);
                            currentAdView = null;
                        }
                        // collapsed until an ad view is available
                        itemView.getLayoutParams().width = App.getInstance().calcPx(1080, 0.0);
                        if (listener != null && listener.getFunStarChannelAdControllerMap() != null) {
                            FunStarNativeAdController controller = listener.getFunStarChannelAdControllerMap().get(funStarNativeAd.getZoneId());
                            if (controller != null) {
                                View adView = controller.getAdView();
                                if (adView != null) {
                                    // An Android view can have only one parent. The ad view is
                                    // detached from wherever it currently sits before it is added
                                    // here.
                                    if (adView.getParent() instanceof ViewGroup) {
                                        ((ViewGroup) adView.getParent()).removeView(adView);
                                    }
                                    // The card is widened only after an ad view is found, using
                                    // calcPx with 540 on a 1080 reference.
                                    itemView.getLayoutParams().width = App.getInstance().calcPx(1080, 540.0);
                                    cardView.addView(adView);
                                    currentAdView = adView;
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }

                // Nothing happens on detach, so the ad stays in the card until the next attach
                // replaces it.
                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            };
            itemView.addOnAttachStateChangeListener(onAttachStateChangeListener);
        }
    }

    /**
     * Supplied by the owner, it maps zone ids to the controllers whose ad views fill these cards.
     */
    public interface FunStarListNativeAdInterface {

        Map<String, FunStarNativeAdController> getFunStarChannelAdControllerMap();
    }

}
