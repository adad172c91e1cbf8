/*
 * Checks the banner and transpage ad controllers, both through the running app and by calling them
 * directly. The first two cases start the app on the front page and subclass a controller so each
 * OpenXAD passed to onDataComplete is recorded before the normal handling runs. They then check
 * that the answer fills no banner, starts no activity and leaves the transpage-opened flag false.
 * The remaining cases use a bare activity and the ad helper to check how target strings map to
 * Target values, the app-open completion path, and that a house ad with HTML adds a view to the
 * layer.
 */
package oncc.packages.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import oncc.packages.core.AppConstant;
import oncc.packages.custom_view.adController.banner.BannerController;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.ContentPageActivity;
import oncc.packages.custom_view.adController.transpage.TranspageController;
import oncc.packages.frontpage.FrontPageActivity;
import oncc.packages.jsondata.opxXML.Ad;
import oncc.packages.jsondata.opxXML.OpenXAD;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class AdsJobTest {

    private Host host;

    @After
    public void stop() {
        // Cases that build a bare activity never start a host, so the field can still be null
        // here.
        if (host != null) host.stop();
    }

    /**
     * Skips the first-run flow, starts the host and lets it settle, then fails unless the front
     * page is on top; that activity is what the controllers attach to.
     */
    private Activity frontPage() {
        Host.skipFirstRun();
        host = Host.start(true);
        host.settle(15000);
        assertTrue(host.top() instanceof FrontPageActivity);
        return host.top();
    }

    @Test
    public void frontPageAndArticleBannersStayEmptyWhenTheAdServerHasNoAd() {
        Activity front = frontPage();
        LinearLayout layer = (LinearLayout) host.byId("bannerLayer");
        List<OpenXAD> answers = new ArrayList<>();
        // Recording before calling super lets the case count the callbacks and inspect the answer
        // while the controller's own handling still runs.
        BannerController banner = new BannerController(front, layer, "news") {
            @Override
            public void onDataComplete(OpenXAD ad) throws Exception {
                answers.add(ad);
                super.onDataComplete(ad);
            }
        };
        // Requests zone "360"; the check below confirms that the answer carries that same zone id.
        banner.startLoadOpx("list", "360", "");
        host.settle(5000);

        // Exactly one answer is expected, and the empty layer shows that nothing was inflated from
        // it.
        assertEquals(1, answers.size());
        assertEquals("360", answers.get(0).getAd().getZoneid());
        assertEquals(0, layer.getChildCount());
        assertTrue(host.top() instanceof FrontPageActivity);
        banner.release();

        // the article page asks for its own banners, which stay empty too
        host.tapText("港鐵新線今日通車");
        host.settle(8000);
        assertTrue(host.top() instanceof ContentPageActivity);
        assertEquals(0, ((LinearLayout) host.byId("bannerLayer")).getChildCount());
    }

    @Test
    public void transpageWithoutAnAdOpensNoPage() {
        Activity front = frontPage();
        // Consumes any start the front page already recorded, so the null check below sees only a
        // start caused by the transpage.
        shadowOf(front).getNextStartedActivity();
        List<OpenXAD> answers = new ArrayList<>();
        TranspageController tp = new TranspageController(front, "news") {
            @Override
            public void onDataComplete(OpenXAD ad) throws Exception {
                answers.add(ad);
                super.onDataComplete(ad);
            }
        };
        tp.startLoadOpx("list", "1902", "");
        host.settle(5000);

        assertEquals(1, answers.size());
        assertNull(answers.get(0).getAd().getTarget());
        // A null target maps to UNKNOWN; the next checks confirm that no activity was started and
        // that the app stays on the front page with the flag unset.
        assertEquals(TranspageController.Target.UNKNOWN, tp.toTarget(answers.get(0)));
        assertNull(shadowOf(front).getNextStartedActivity());
        assertTrue(host.top() instanceof FrontPageActivity);
        assertFalse(AppConstant.AdValues.tpIsOpened);
    }

    @Test
    public void theTargetPicksTheController() throws Exception {
        // A plain Robolectric activity is enough for direct calls, and the host field stays null.
        Activity front = Robolectric.buildActivity(Activity.class).setup().get();
        BannerController banner = new BannerController(front, new LinearLayout(front), "news");
        // A prefix followed by a colon picks the house ad, so "advert:12" and "s:3" give HOUSEAD
        // while a bare "advert" gives UNKNOWN.
        assertEquals(BannerController.Target.HOUSEAD, banner.toTarget("advert:12"));
        assertEquals(BannerController.Target.HOUSEAD, banner.toTarget("s:3"));
        assertEquals(BannerController.Target.ADX, banner.toTarget("admobX_1"));
        assertEquals(BannerController.Target.ADMOB, banner.toTarget("AdMob"));
        assertEquals(BannerController.Target.UNKNOWN, banner.toTarget("advert"));

        TranspageController tp = new TranspageController(front, "news");
        assertEquals(TranspageController.Target.HOUSEAD, tp.toTarget(ad("tp:5")));
        assertEquals(TranspageController.Target.VIDEOHOUSEAD, tp.toTarget(ad("vi:7")));
        assertEquals(TranspageController.Target.TRADPLUS, tp.toTarget(ad("TradPlus")));
        // an app-open ad counts only for the app-open zone
        assertEquals(TranspageController.Target.UNKNOWN, tp.toTarget(ad("gopenad")));
        // Loading zone "3764" makes it the controller's current zone, and the same "gopenad"
        // target now maps to APPOPEN instead of UNKNOWN.
        tp.startLoadOpx("list", "3764", "");
        assertEquals(TranspageController.Target.APPOPEN, tp.toTarget(ad("gopenad")));

        // with no app-open ad held (the config allows none) the app-open path completes at once
        boolean[] done = {false};
        // A one-element array lets the lambda set a flag that the case reads after the call.
        tp.setOnShowAdCompleteListener(() -> done[0] = true);
        // The call is synchronous, so the listener must already have fired when it returns.
        tp.onDataComplete(ad("gopenad"));
        assertTrue(done[0]);
        assertNull(shadowOf(front).getNextStartedActivity());
        tp.release();
    }

    @Test
    public void aHouseAdAnswerFillsTheBannerLayer() throws Exception {
        Activity front = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layer = new LinearLayout(front);
        BannerController banner = new BannerController(front, layer, "news");
        OpenXAD house = ad("advert:12");
        house.getAd().setHtml("<p>ad</p>");
        // A house-ad target together with HTML is expected to add exactly one child view to the
        // layer.
        banner.onDataComplete(house);
        assertEquals(1, layer.getChildCount());
        banner.release();
    }

    /**
     * Builds a minimal answer whose Ad has only its target set; html and zone stay unset unless a
     * case sets them.
     */
    private static OpenXAD ad(String target) {
        OpenXAD ad = new OpenXAD();
        ad.setAd(new Ad());
        ad.getAd().setTarget(target);
        return ad;
    }
}
