/*
 * Places an HTML text ad into a caller's container. It inflates a layout and cleans the HTML,
 * URL-decoding it for English sources. It then translates the text, applies the saved text size
 * and sets it as clickable HTML before reporting success. release empties the container kept from
 * the last load.
 */
package oncc.packages.custom_view.adController.banner;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import java.net.URLDecoder;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.custom_view.OnccTextMovement;
import oncc.packages.log.CLog;
import oncc.packages.storage.PrefManager_commit;
import oncc.packages.util.AppUtils;

public class ArticleTextAdController {

    private Context context;
    private ViewGroup adRootContainer;
    private FrameLayout textAdRoot;

    public ArticleTextAdController(Context context) {
        this.context = context;
    }

    public void loadTextAd(final LinearLayout adRootContainer, String adText, String adSrc, final ArticleTextAdListener articleTextAdListener) {
        CLog.d("text-ad-debug", "ArticleTextAdController loadTextAd(...)");
        // Null or blank input returns without touching the container.
        if (context == null || adRootContainer == null || adText == null || adText.trim().isEmpty()) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }

        adRootContainer.removeAllViews();

        // Kept so that release can clear this same container later.
        this.adRootContainer = adRootContainer;
        release();

        textAdRoot = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.content_text_ad, null);
        this.adRootContainer.addView(textAdRoot);

        adText = adText.trim();
        adText = AppUtils.removeBeaconLogUrlFromAdHtml(adText);

        // Only a source of "en" or "advert:tl:en", in any case, is decoded. A null adSrc throws
        // here.
        if ("en".equalsIgnoreCase(adSrc.replace("advert:tl:", ""))) {
            try {
                adText = URLDecoder.decode(adText, "utf-8");
            } catch (Exception ignored) {
                ignored.printStackTrace();
                // A decoding failure empties the text, so the check below returns, leaving the
                // inflated layout with no text.
                adText = "";
            }
        }

        if (adText.isEmpty()) return;

        TextView textAdView = textAdRoot.findViewById(R.id.textAdView);
        if (textAdView != null) {
            CLog.d("text-ad-debug", "loadTextAd(...) textAdView not null");
            String transAdText = App.getInstance().translate(adText);
            // Uses the saved "TextSize" preference in sp, or 22 when it is unset.
            textAdView.setTextSize(TypedValue.COMPLEX_UNIT_SP, PrefManager_commit.getInt("TextSize", 22));
            textAdView.setText(HtmlCompat.fromHtml(transAdText, HtmlCompat.FROM_HTML_OPTION_USE_CSS_COLORS));
            textAdView.setMovementMethod(new OnccTextMovement(context, true));

            // The listener fires only when the text view exists and the text is non-empty.
            // Failures are never reported.
            if (articleTextAdListener != null) {
                articleTextAdListener.onAdSuccess();
            }
        }
    }

    public void release() {
        CLog.d("text-ad-debug", "ArticleTextAdController release()");
        if (adRootContainer != null) {
            adRootContainer.removeAllViews();
        }
    }

    public interface ArticleTextAdListener {
        void onAdSuccess();
    }
}
