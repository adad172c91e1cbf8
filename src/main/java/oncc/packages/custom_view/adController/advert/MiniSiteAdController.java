/*
 * Renders up to three mini-site image banners into a container by inflating one item layout and
 * filling its three ImageViews from a MiniSiteAd. Each slot is shown only when its entry is active
 * and has an "image:<height>" type. Its height is scaled from a 640-wide design to the screen
 * width, and a tap opens the landing page either in the in-app WebViewActivity or in an external
 * viewer. adIsValid reports whether the last inflateBanner call showed any slot.
 */
package oncc.packages.custom_view.adController.advert;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import oncc.packages.R;
import oncc.packages.common.StringManager;
import oncc.packages.core.App;
import oncc.packages.core.GlideLoader;
import oncc.packages.custom_view.adController.advert.mini_site_helper.MiniSiteAd;
import oncc.packages.drawerfragment_setting.WebViewActivity;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.jsondata.minisite.MiniSiteAdData;

public class MiniSiteAdController
{
    /**
     * Attributes
     */
    private LinearLayout _adContainer;
    /**
     * True once at least one slot was shown by the most recent inflateBanner.
     */
    private boolean _containElements;

    /**
     * Constructor
     */
    MiniSiteAdController()
    {

    }

    /**
     * Public Method
     */
    public void inflateBanner(View adContainer, MiniSiteAd adData) {
        // The cast requires the passed view to be a LinearLayout.
        _adContainer = (LinearLayout)adContainer;
        // Clears the views from any previous call, so repeated calls replace the banner rather
        // than stacking copies.
        release();

        if (_adContainer != null)
        {
            View adView = LayoutInflater.from(_adContainer.getContext()).inflate(R.layout.ad_mini_site_item, _adContainer, false);
            ImageView ad1 = adView.findViewById(R.id.ad1);
            ImageView ad2 = adView.findViewById(R.id.ad2);
            ImageView ad3 = adView.findViewById(R.id.ad3);
            _adContainer.addView(adView);

            // Reset so the result reflects only this call.
            _containElements = false;

            try {
                // A null slot entry makes setItem throw on data.isStatus(). The exception is
                // caught here, and the slot has already been hidden.
                _containElements = this.setItem(ad1, adData.getAd1());
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            // The 3dp gap above ad2 is added only when ad1 is shown, so spacing appears only
            // between visible images. The cast assumes the images sit in a RelativeLayout.
            if (_containElements) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ad2.getLayoutParams();
                int offset = App.getInstance().dpToPx(3);
                layoutParams.topMargin = offset;
            }

            try {
                // The OR keeps the flag true once any earlier slot was shown.
                _containElements |= this.setItem(ad2, adData.getAd2());
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            if (_containElements) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ad3.getLayoutParams();
                int offset = App.getInstance().dpToPx(3);
                layoutParams.topMargin = offset;
            }

            try {
                _containElements |= this.setItem(ad3, adData.getAd3());
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean adIsValid()
    {
        return _containElements;
    }

    public String modifyLink(String link)
    {
        link = link.replace("://", "{protocol_char}");
        link = link.replaceAll("/+", "/");
        link = link.replace("{protocol_char}", "://");
        return link;
    }

    private boolean setItem(ImageView container, MiniSiteAdData data)
    {
        // Hidden first, so any slot that fails the checks below stays hidden.
        container.setVisibility(View.GONE);
        boolean status = data.isStatus();
        String ad_type = StringManager.optString(data.getAd_type(), "");

        boolean isImage = ad_type.matches("image:(.*)");

        if (status && isImage)
        {
            ad_type = ad_type.replace("image:", "");
            // The number after "image:" is the design height, with 200 passed to optInt as the
            // fallback.
            int bannerHeight = StringManager.optInt(ad_type, 200);
            int imageWidth = 640;

            // Scales the design height by screen width over 640. For example, a 1080px screen with
            // height 200 gives 1080 / 640 * 200 = 337.5, which is truncated to 337.
            container.getLayoutParams().height = (int) (App.getInstance().getScreenWidth() / (double) imageWidth * bannerHeight);

            String link = StringManager.optString(data.getDomain()) + StringManager.optString(data.getAppBannerImagePath());
            String modTime = StringManager.optString(data.getModTime());
            // Appends the modification time as a cache-busting parameter. "a.com/x.png" with mod
            // time 9 becomes "a.com/x.png?mt=9", and a link already containing "?" gets "&mt=9".
            link += (link.contains("?") ? "&mt=" : "?mt=") + modTime;

            loadImage(container, modifyLink(link));

            if (!data.isNoLink()) {
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        // The context is read from the container at tap time, not captured when
                        // the banner is built.
                        Context currentContext = _adContainer.getContext();
                        String link = "";

                        // A site type of "activity" uses the entry's URL as is. Any other type
                        // builds domain/path/index.html?from=android, and modifyLink then
                        // collapses doubled slashes.
                        if (data.getSiteType() != null && data.getSiteType().equalsIgnoreCase("activity")) {
                            link = StringManager.optString(data.getUrl());
                        }
                        else {
                            link = StringManager.optString(data.getDomain()) + "/" + StringManager.optString(data.getPath()) + "/" + "index.html?from=android";
                        }

                        String display_type = StringManager.optString(data.getDisplayType(), "");
                        goToLanding(currentContext, modifyLink(link), display_type);
                    }
                });
            }

            container.setVisibility(View.VISIBLE);
            return true;
        }

        return false;
    }

    public void loadImage(ImageView container, String link)
    {
        GlideLoader.loadThumbnail(container, link, R.drawable.empty);
    }

    public void goToLanding(Context context, String uri, String display_type)
    {
        try {
            // The config setting is the default. A display type of "browser" forces the external
            // viewer, "app" or "both" forces the in-app page, and any other value keeps the config
            // setting.
            boolean isOpenLocalApp = BasicConfigIns.getConfig().getAdConfig().getMiniSite().getLink_2localbrowser();

            if (display_type.equalsIgnoreCase("browser")) {
                isOpenLocalApp = false;
            }

            if (display_type.equalsIgnoreCase("app") || display_type.equalsIgnoreCase("both")) {
                isOpenLocalApp = true;
            }

            if (!uri.matches("(http|https)://(.*)")) {
                uri = "http://" + uri;
            }

            if (isOpenLocalApp) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Bundle b = new Bundle();
                b.putString("Url", uri);
                intent.putExtras(b);
                context.startActivity(intent);
            }
            else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
            }
        }
        catch (Exception e)  {
            // Any failure, such as a missing config or no activity able to open the Uri, is
            // printed and swallowed.
            e.printStackTrace();
        }
    }

    public void release()
    {
        if (_adContainer != null) {
            _adContainer.removeAllViews();
        }
    }
}
