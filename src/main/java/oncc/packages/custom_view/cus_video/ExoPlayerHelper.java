/*
 * Holds an ExoPlayer bandwidth meter tied to the application instance and a cookie manager
 * accepting cookies only from the original server, both built once when the class loads.
 */
package oncc.packages.custom_view.cus_video;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

import java.net.CookieManager;
import java.net.CookiePolicy;

import oncc.packages.core.App;

public final class ExoPlayerHelper {

    static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter.Builder(App.getInstance()).build();

    static final CookieManager DEFAULT_COOKIE_MANAGER;

    static {
        DEFAULT_COOKIE_MANAGER = new CookieManager();
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Throwing here blocks instantiation even by reflection.
     */
    private ExoPlayerHelper() {
        throw new RuntimeException("Meh!");
    }
}
