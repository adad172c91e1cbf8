/*
 * Shows a native ad cell in the emoji article list. bindData first hides the content and the
 * container. Then, if the item carries a NativeAd, it takes the ad view cached on the item,
 * inflating and caching it the first time. It sets the headline with a fixed prefix, translated,
 * attaches the ad, and hands the view to addToContainer, which moves it into loAdContainer and
 * shows both views. An item with no ad leaves the cell hidden.
 */
package oncc.packages.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.custom_view.BaseViewHolder;
import oncc.packages.jsondata.emojiArticle.EmojiAd;
import oncc.packages.util.AppUtils;

public class EmojiAdProvider extends ItemViewProvider<EmojiAd, EmojiAdProvider.ViewHolder> {
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.cell_emoji_article_ad, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull EmojiAd item) {
        holder.bindData(item);
    }

    class ViewHolder extends BaseViewHolder<EmojiAd> {
        ViewGroup loAdContainer;
        View loContent;
        ViewGroup container;

        public ViewHolder(@NonNull View view) {
            super(view);
            loAdContainer = view.findViewById(R.id.loAdContainer);
            loContent = view.findViewById(R.id.loContent);
            container = view.findViewById(R.id.container);
        }

        @Override
        public void bindData(@Nullable EmojiAd item) {
            // Hiding both views first makes sure a recycled cell whose new item has no ad stays
            // blank.
            loContent.setVisibility(View.GONE);
            container.setVisibility(View.GONE);
            if (item != null && item.getNativeAd() != null) {

                View adView = null;
                // The ad view is cached on the item, so rebinding the same item reuses one view
                // instead of inflating again. It is inflated without a parent because
                // addToContainer attaches it later.
                if (item.getNativeAdView() == null) {
                    adView = LayoutInflater.from(loContent.getContext())
                            .inflate(R.layout.cell_emoji_native_ad, null);
                    item.setNativeAdView(adView);
                } else {
                    adView = item.getNativeAdView();
                }
                NativeAd nativeAd = item.getNativeAd();

                // The headline view is registered with the NativeAdView before setNativeAd is
                // called.
                NativeAdView nativeAdView = adView.findViewById(R.id.adView);
                nativeAdView.setHeadlineView(adView.findViewById(R.id.adHeadline));

                // The headline is the fixed bracketed prefix plus the ad's headline, with null
                // turned into empty text, and then the whole string is translated.
                String headline = App.getInstance().translate("[廣告] " + AppUtils.nullToEmpty(nativeAd.getHeadline()));
                ((TextView) nativeAdView.getHeadlineView()).setText(headline);

                nativeAdView.setNativeAd(nativeAd);
                addToContainer(adView);
            }
        }

        /**
         * A null view is ignored. A View can have only one parent, and the cached ad view may
         * still sit in another recycled cell's container, so it is detached there before it is
         * added here. Any exception is printed and swallowed, and in that case the cell may stay
         * hidden.
         */
        void addToContainer(View adView) {
            if(adView == null) {
                return;
            }
            try {
                loAdContainer.removeAllViews();
                // if view has parent, need to remove it.
                ViewGroup vp  = (ViewGroup) adView.getParent();
                if(vp  != null) {
                    vp.removeView(adView);
                }
                loAdContainer.addView(adView);
                loContent.setVisibility(View.VISIBLE);
                container.setVisibility(View.VISIBLE);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
