/*
 * Mystery-slot variant of the single ad controller: it maps a target string to an ad kind with its
 * own rules and pads the ad container with an inflated white spacer.
 */
package oncc.packages.custom_view.adController.advert;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import oncc.packages.R;

public class AdvertMySteryController_single extends AdvertController_single {
    public AdvertMySteryController_single(View rootView, String from, int counter) {
        super(rootView, from, counter);
    }

    /**
     * Checks run in order and the first hit wins, so a string containing both "va" and "admobX"
     * yields VIDEOAD. For example, "advert:12" gives HOUSEAD and "AdMob" gives ADMOB.
     */
    @Override
    public Target toTarget(String target) {
        if (TextUtils.isEmpty(target)) {
            return Target.UNKNOWN;
        }

        if (target.matches("advert\\:\\d+(.*?)")) {
            return Target.HOUSEAD;
        } else if (target.equalsIgnoreCase("admob") || target.equalsIgnoreCase("admobA")) {
            return Target.ADMOB;
        } else if (target.contains("va")) {
            return Target.VIDEOAD;
        } else if (target.contains("admobX")) {
            return Target.ADX;
        } else {
            return Target.UNKNOWN;
        }
    }

    /**
     * isVideoAd is not used, so the spacer is appended for every ad; any exception is swallowed.
     */
    @Override
    public void addPadding(ViewGroup adContainer, boolean isVideoAd) {
        try {
            if (getRootView() != null) {
                LayoutInflater _inflater;
                _inflater = LayoutInflater.from(getRootView().getContext());
                View pending = _inflater.inflate(R.layout.padding_white, null);
                if (adContainer != null && pending != null) {
                    adContainer.addView(pending);
                }
            }
        } catch (Exception e) {
        }
    }
}
