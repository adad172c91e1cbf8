/*
 * Shows one Vpon native ad inside a caller-supplied layout, filling its thumbnail, title,
 * call-to-action and label views when the SDK delivers ad data. loadAd first releases any earlier
 * ad and collapses the layout's ad container, then builds a request that lists the layout itself,
 * the activity's bottom bar, its floating button and any extra views as friendly obstructions.
 * When the ad loads, inflateAd fills the views and onAdSuccess reopens the container; a failure
 * leaves it collapsed. The ifClearObstructViews flag decides whether release keeps the extra views
 * for one more load.
 */
package oncc.packages.custom_view.adController.advert;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vpon.ads.VponAdListener;
import com.vpon.ads.VponAdRequest;
import com.vpon.ads.VponNativeAd;

import java.util.ArrayList;
import java.util.List;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.frontpage.BaseActivity;

public class VponNativeAdController {

    private static final String LOG_TAG = "VPONNative";

    private static final String KEY = "YOUR_VPON_LICENSE_KEY";

    private static final String REGION = "TW";

    private Activity activity;

    private View nativeAdView;

    /**
     * When false, release keeps vponObstructViews; loadAd sets it back to true after each request,
     * so the keep applies to one load only.
     */
    private boolean ifClearObstructViews = true;

    public VponNativeAdController(Activity activity, View nativeAdView) {
        this.activity = activity;
        this.nativeAdView = nativeAdView;
    }

    private VponNativeAd vponNativeAd;

    /**
     * Can be null after release, so addObstructView recreates the list on demand.
     */
    private List<View> vponObstructViews = new ArrayList<>();
    public void addObstructView(View view) {
        if(view != null) {
            if(vponObstructViews == null)
                vponObstructViews = new ArrayList<>();
            vponObstructViews.add(view);
        }
    }

    /**
     * Views added before calling loadAd(true) are dropped by release before the request is built;
     * pass false to have them registered, e.g. addObstructView(v) then loadAd(false, l) sends v
     * with the request.
     */
    public void loadAd(boolean ifClearObstructViews, final VponAdListener listener) {
        this.ifClearObstructViews = ifClearObstructViews;
        // Destroys any earlier ad first, so only one VponNativeAd is live per controller.
        release();
        // Collapses the container before the request, so nothing shows until an ad has actually
        // been filled.
        initViews(this.nativeAdView);
        vponNativeAd = new VponNativeAd(activity, KEY);
        if(listener != null)
            vponNativeAd.setAdListener(listener);

        // Null ad data is ignored, leaving the layout in the collapsed state set by initViews.
        vponNativeAd.withNativeAdLoadedListener(new VponNativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(VponNativeAd.NativeAdData nativeAdData) {
                if(nativeAdData != null) {
                    inflateAd(nativeAdData, nativeAdView, activity);
                    nativeAdView.setVisibility(View.VISIBLE);
                }
            }
        });
        VponAdRequest.Builder builder = new VponAdRequest.Builder();
        // The ad layout itself plus the bottom bar, floating button and caller views are all
        // registered with purpose OTHER and the same description string.
        builder.addFriendlyObstruction(this.nativeAdView, VponAdRequest.FriendlyObstructionPurpose.OTHER, "oncc vpon native ad");
        View bottomBars = null;

        // findViewById returns null when the current layout has no bottomBars view, which the next
        // check handles.
        if(activity != null)
            bottomBars = activity.findViewById(R.id.bottomBars);

        if(bottomBars != null)
            builder.addFriendlyObstruction(bottomBars, VponAdRequest.FriendlyObstructionPurpose.OTHER, "oncc vpon native ad");
        View floatingButton = null;
        // Only BaseActivity hosts expose a floating button; other activities skip this
        // obstruction.
        if(activity != null && activity instanceof BaseActivity) {
            floatingButton = ((BaseActivity)activity).mBtnFloating;
        }
        if(floatingButton != null) {
            builder.addFriendlyObstruction(floatingButton, VponAdRequest.FriendlyObstructionPurpose.OTHER, "oncc vpon native ad");
        }
        if(vponObstructViews != null) {
            for (View view : vponObstructViews) {
                builder.addFriendlyObstruction(view, VponAdRequest.FriendlyObstructionPurpose.OTHER, "oncc vpon native ad");
            }
        }
        vponNativeAd.loadAd(builder.build());
        // Resets the flag so the next release or load clears the extra views again.
        this.ifClearObstructViews = true;
    }

    /**
     * Destroys the ad and nulls it, so calling release twice is harmless.
     */
    public void release() {
        if(ifClearObstructViews && vponObstructViews != null) {
            vponObstructViews.clear();
            vponObstructViews = null;
        }
        if(vponNativeAd != null) {
            vponNativeAd.destroy();
            vponNativeAd = null;
        }
    }

    /**
     * Any exception, such as no adContainer in the layout, is printed and ignored.
     */
    private void initViews(View adLayout) {
        if(adLayout == null)
            return;
        try {
            View containerView = adLayout.findViewById(R.id.adContainer);
            containerView.getLayoutParams().height = 0;
            containerView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs from the SDK's loaded callback and uses the field vponNativeAd, which loadAd has just
     * set.
     */
    private void inflateAd(VponNativeAd.NativeAdData nativeAdData, View adLayout, Activity activity) {
        try {
            ImageView coverImage = adLayout.findViewById(R.id.thumbnail);
            TextView tv_title = adLayout.findViewById(R.id.title);
            TextView tv_call2action = adLayout.findViewById(R.id.additionalText);
            TextView tv_adtext = adLayout.findViewById(R.id.status);

            tv_title.setText(App.getInstance().translate(nativeAdData.getTitle()));
            tv_call2action.setText(App.getInstance().translate(nativeAdData.getCallToAction()));
            tv_adtext.setText( App.getInstance().translate("廣告"));

            VponNativeAd.NativeAdData.Image image = nativeAdData.getCoverImage();
            final int width = image.getWidth();
            final int height = image.getHeight();
            // keep the cover image's aspect ratio for a fixed width
            if(coverImage.getLayoutParams().width >= 0) {
                // A negative width means MATCH_PARENT or WRAP_CONTENT, so only fixed pixel widths
                // are rescaled; e.g. width 300 with a 600x400 image gives height 300/600*400 =
                // 200.
                coverImage.getLayoutParams().height = (int)(((double)coverImage.getLayoutParams().width / (double)width) * height);
            }
            VponNativeAd.downloadAndDisplayImage(image, coverImage);
            vponNativeAd.registerViewForInteraction(adLayout);

        } catch (Exception e) {
            e.printStackTrace();
            // Skipping onAdSuccess here keeps the container at height 0 and GONE.
            return;
        }
        // Runs only when the try block completes, so the container is shown once an ad has
        // loaded and filled.
        onAdSuccess(adLayout);
    }

    /**
     * Undoes initViews by restoring a WRAP_CONTENT height and making the container visible.
     */
    public void onAdSuccess(View adLayout) {
        try {
            View containerView = adLayout.findViewById(R.id.adContainer);
            containerView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            containerView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
