/*
 * Hosts pre-built flip advert views inside RecyclerView rows, choosing the portrait or landscape
 * view of each EPaperFlipAd by the orientation last reported through onConfigurationChanged.
 * Binding moves that ready-made view out of any former parent into the row's container, and
 * records the ad's portrait and landscape controllers in two maps keyed by the ad. Those maps
 * drive the lifecycle: onResume and onPause forward to every recorded controller, and clearAds
 * releases them and empties both maps, so only ads bound at least once are reached.
 */
package oncc.packages.epaper.provider;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.custom_view.adController.advert.EPaperFlipAdController;
import oncc.packages.epaper.model.EPaperFlipAd;

public class EPaperFlipAdProvider extends ItemViewProvider<EPaperFlipAd, EPaperFlipAdProvider.ViewHolder> {
    /**
     * Starts as portrait; only a landscape or portrait value from a configuration change replaces
     * it, so an undefined orientation keeps the previous one.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Keyed by ad through HashMap, so EPaperFlipAd's equals and hashCode decide which ads share
     * one entry.
     */
    private Map<EPaperFlipAd, EPaperFlipAdController> opxAdControllerMap = new HashMap<>();
    private Map<EPaperFlipAd, EPaperFlipAdController> opxAdControllerMap_landscape = new HashMap<>();
    private Context context;

    public EPaperFlipAdProvider(Context context) {
        this.context = context;
    }


    public void onConfigurationChanged(Configuration newConfiguration) {
        if (newConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientation = newConfiguration.orientation;
        } else if (newConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientation = newConfiguration.orientation;
        }
    }

    @Override
    protected @NonNull ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new ViewHolder(layoutInflater.inflate(R.layout.recycler_view_epaper_flip_ad_item, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull EPaperFlipAd flipAd) {
        // Orientation is read at bind time, so rows bound before a configuration change keep the
        // old view until they are rebound.
        View view;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            view = flipAd.getRootView_landscape();
        } else {
            view = flipAd.getRootView();
        }

        // The first non-null controller seen for an ad is kept; later binds of the same ad do not
        // replace it.
        if (!opxAdControllerMap.containsKey(flipAd) && flipAd.getOpxAdController() != null) {
            opxAdControllerMap.put(flipAd,
                    flipAd.getOpxAdController());
        }

        if (!opxAdControllerMap_landscape.containsKey(flipAd) && flipAd.getOpxAdController_landscape() != null) {
            opxAdControllerMap_landscape.put(flipAd, flipAd.getOpxAdController_landscape());
        }

        // A view can have only one parent, so this container is emptied and the ad view is
        // detached from whichever row or container held it before; otherwise addView would throw.
        viewHolder.empty_container.removeAllViews();
        try {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewHolder.empty_container.setGravity(Gravity.CENTER);
        viewHolder.empty_container.addView(view);

    }

    public void onResume(RecyclerView recyclerView, RecyclerView.OnScrollListener onScrollListener) {
        // Each private call also replays the scroll sequence, so the listener receives it twice
        // per resume, once after each map's controllers resume.
        onResume(opxAdControllerMap, recyclerView, onScrollListener);
        onResume(opxAdControllerMap_landscape, recyclerView, onScrollListener);
    }

    private void onResume(Map<EPaperFlipAd, EPaperFlipAdController> adControllerMap,
                          RecyclerView recyclerView, RecyclerView.OnScrollListener onScrollListener) {
        if (adControllerMap != null) {
            for (EPaperFlipAd key : adControllerMap.keySet()) {
                EPaperFlipAdController opxAdControllers = adControllerMap.get(key);
                if (opxAdControllers != null) {
                    opxAdControllers.onResume();
                }
            }
        }

        // Replay a drag, scroll and idle sequence on the listener
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChanged(recyclerView, RecyclerView.SCROLL_STATE_DRAGGING);
            onScrollListener.onScrolled(recyclerView, 0, 0);
            onScrollListener.onScrollStateChanged(recyclerView, RecyclerView.SCROLL_STATE_IDLE);
        }

    }


    public void onPause() {
        onPause(opxAdControllerMap);
        onPause(opxAdControllerMap_landscape);
    }

    private void onPause(Map<EPaperFlipAd, EPaperFlipAdController> adControllerMap) {
        if (adControllerMap != null) {
            for (EPaperFlipAd key : adControllerMap.keySet()) {
                EPaperFlipAdController controllers = adControllerMap.get(key);
                if (controllers != null) {
                    controllers.onPause();
                }
            }
        }
    }

    public void clearAds() {
        clearAds(opxAdControllerMap);
        clearAds(opxAdControllerMap_landscape);
    }

    private void clearAds(Map<EPaperFlipAd, EPaperFlipAdController> adControllerMap) {
        if (adControllerMap != null) {
            for (EPaperFlipAd key : adControllerMap.keySet()) {
                EPaperFlipAdController controllers = adControllerMap.get(key);
                if (controllers != null) {
                    controllers.release();
                }
            }

            // Controllers are released first, then the map is cleared, so later resume or pause
            // calls reach nothing until ads are bound again.
            adControllerMap.clear();
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout empty_container;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            empty_container = itemView.findViewById(R.id.empty_container);
        }
    }
}
