/*
 * Binds a native ad item into a big-focus card: an image, status and banner text that are
 * URL-decoded and translated, and a click that logs the ad's impression source before handing its
 * URL to the app's ad redirect. The public flags and dummy title belong to the provider, usually
 * set through the setters, and are read on every bind, so a change applies to cards bound
 * afterwards. The flags decide whether the inherited ad-logo and view-count views keep their space
 * (INVISIBLE) or collapse (GONE).
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment.provider;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.net.URLDecoder;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.appcount.ImpressionLog;
import oncc.packages.core.App;
import oncc.packages.core.GlideLoader;
import oncc.packages.jsondata.opxXML.Ad;
import oncc.packages.jsondata.opxXML.NativeOnAd;
import oncc.packages.util.FontHelper;
import oncc.packages.viewholder.FunStarBigNewFocusViewHolder;

public class FunStarBigFocusNativeAdProvider extends ItemViewProvider<NativeOnAd, FunStarBigFocusNativeAdProvider.ViewHolder> {
    /**
     * Passed to the inherited setDummyView on each bind and shared by all holders of this
     * provider.
     */
    public String insertDummyTitle;
    public boolean hasAdLogoInList;
    public boolean hasViewCountInList;

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent) {
        View adViewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_fun_star_big_focus_native_ad, parent, false);
        return new ViewHolder(adViewItem);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull NativeOnAd article) {
        holder.bindData(article);
    }

    /**
     * Extends FunStarBigNewFocusViewHolder so the helper methods below can reach its tvAdLogo,
     * dummyAdLogo and tvViewCountSingleLine views.
     */
    class ViewHolder extends FunStarBigNewFocusViewHolder {
        ImageView imgThumbnail;
        TextView tvTitle,tvStatus;
        ConstraintLayout mainContainer;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imgThumbnail = itemView.findViewById(R.id.imgThumbnail);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            mainContainer = itemView.findViewById(R.id.mainContainer);
        }

        public void bindData(NativeOnAd data){
            // Incomplete ad data returns before touching the views. Each image and text field below
            // is applied only when non-empty, so a recycled holder keeps its earlier value for that view.
            if(data == null || data.getAdObj() ==null || data.getAdObj().getAd() ==null)
                return;
            Ad ad = data.getAdObj().getAd();
            String imgUrl = ad.getImageurl();
            String statusText = ad.getStatustext();
            String bannerText = ad.getBannertext();
            String url = ad.getUrl();
            String impressSrc = ad.getAlt();

            if (!TextUtils.isEmpty(imgUrl))
                GlideLoader.loadThumbnail(imgThumbnail,imgUrl, R.drawable.preload_7x5);

            if (!TextUtils.isEmpty(statusText)){
                tvStatus.setText(decodeAndTranslateText(statusText.trim()));
                FontHelper.setFontFamily(tvStatus, "font_football");
            }

            if (!TextUtils.isEmpty(bannerText)){
                tvTitle.setText(decodeAndTranslateText(bannerText.trim()));
                FontHelper.setFontFamily(tvTitle, "font_entertainment");
            }

            if(!TextUtils.isEmpty(url)){
                // The listener captures this bind's impression source and URL; the source is
                // logged trimmed, and only when non-empty.
                mainContainer.setOnClickListener(v -> {
                    if (!TextUtils.isEmpty(impressSrc))
                        ImpressionLog.log(impressSrc.trim());
                    App.getInstance().handleAdUrlRedirect(mainContainer.getContext(), url);
                });
            } else {
                // Clearing the listener stops a recycled card from opening the previous ad's URL.
                mainContainer.setOnClickListener(null);
            }

            setDummyView(insertDummyTitle);
            setArticleAdLogo(this);
            setTvViewCountVisible(this);
        }


    }

    /**
     * If tvAdLogo is null the exception is swallowed, dummyAdLogo is left untouched, and the rest
     * of binding goes on.
     */
    private void setArticleAdLogo(FunStarBigNewFocusViewHolder holder){
        try {
            holder.tvAdLogo.setVisibility(hasAdLogoInList ? View.INVISIBLE : View.GONE);
            holder.dummyAdLogo.setVisibility(hasAdLogoInList ? View.INVISIBLE : View.GONE);
        }catch (Exception e){}
    }

    private void setTvViewCountVisible(FunStarBigNewFocusViewHolder holder){
        try {
            holder.tvViewCountSingleLine.setVisibility(hasViewCountInList ? View.INVISIBLE : View.GONE);
        }catch (Exception e){}
    }

    /**
     * URLDecoder turns "+" into a space and "%21" into "!", so "Big+Sale%21" becomes "Big Sale!"
     * before translation. A malformed escape such as "%G1" throws, and the caller then gets an
     * empty string.
     */
    private String decodeAndTranslateText(String s){
        try {
            String decodeStr = URLDecoder.decode(s, "UTF-8");
            return App.getInstance().translate(decodeStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public void setDummyTitle(String title){
        this.insertDummyTitle = title;
    }

    public void setHasAdLogoInList(boolean hasAdLogoInList) {
        this.hasAdLogoInList = hasAdLogoInList;
    }

    public void setHasViewCountInList(boolean hasViewCountInList) {
        this.hasViewCountInList = hasViewCountInList;
    }
}
