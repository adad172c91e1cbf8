/*
 * Builds and loads one Ad Manager medium-rectangle banner in a search-results row, using the
 * trimmed search text as the request keyword. loadAd first tears down any earlier ad, then stacks
 * a white frame holding a progress view and the ad view inside the given container. The listener
 * records success or failure on the row's AdvertListItem; a failure also hides the container and
 * posts OnRemoveSearchAd on the default EventBus.
 */
package oncc.packages.custom_view.adController.search_ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import org.greenrobot.eventbus.EventBus;

import oncc.packages.R;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.AdvertListItem;
import oncc.packages.drawerfragment_search.data.OnRemoveSearchAd;

/**
 * One ad row of the search results: an Ad Manager rectangle targeted with the search text. The
 * row's AdvertListItem follows the load, and a failed row asks the list to drop it.
 */
public class SearchAdBannerController {
    private static final String AD_UNIT_ID = "/NETWORK_CODE/ca-mb-app-pub-PUBLISHER_ID-tag/onccAnSearchLREC";

    private Context _context;
    private AdvertListItem _advertListItem;
    private ViewGroup _adRootContainer;
    private AdManagerAdView _adView;

    public SearchAdBannerController(Context context, AdvertListItem advertListItem) {
        _context = context;
        _advertListItem = advertListItem;
    }

    public void loadAd(LinearLayout adRootContainer, String searchText) {
        // Does nothing, not even release, when there is no container or the Activity context is
        // finishing.
        if (adRootContainer == null || (_context instanceof Activity && ((Activity) _context).isFinishing())) {
            return;
        }
        // Clears views and destroys the earlier ad view first, so calling loadAd again on the same
        // controller does not stack two ads.
        release();
        _adRootContainer = adRootContainer;
        adRootContainer.setVisibility(View.VISIBLE);

        FrameLayout container = new FrameLayout(adRootContainer.getContext());
        container.setBackgroundColor(Color.WHITE);
        adRootContainer.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The progress view sits under the ad view, which covers it once filled.
        container.addView(LayoutInflater.from(adRootContainer.getContext()).inflate(R.layout.banner_progress, container, false));

        _adView = new AdManagerAdView(_context);
        _adView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
        _adView.setAdUnitId(AD_UNIT_ID);
        container.addView(_adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        _adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The item may be null, in which case only the view shows the result.
                if (_advertListItem != null) _advertListItem.setAdState(AdvertListItem.AdState.SUCCESS);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                if (_advertListItem != null) _advertListItem.setAdState(AdvertListItem.AdState.FAILED);
                if (_adRootContainer != null) _adRootContainer.setVisibility(View.GONE);
                // Posted on every failure, even when the item is null.
                EventBus.getDefault().post(new OnRemoveSearchAd());
            }
        });

        AdManagerAdRequest.Builder builder = new AdManagerAdRequest.Builder();
        // A null or empty search text gives a request with no keyword.
        if (!TextUtils.isEmpty(searchText)) {
            builder.addKeyword(searchText.trim());
        }
        _adView.loadAd(builder.build());
    }

    public void release() {
        if (_adRootContainer != null) {
            // Removes every child of the container, including the progress frame added by loadAd.
            _adRootContainer.removeAllViews();
        }
        if (_adView != null) {
            _adView.destroy();
            // Cleared so a second release does not destroy the same view twice.
            _adView = null;
        }
    }
}
