/*
 * Shows a header whose logo and background image come from the e-paper domain. Tapping the
 * background opens EPaperIssueListActivity with "isOdn" set to false. The background file name
 * depends on the app language, and both image URLs carry the model's update time as a "ts" query
 * value.
 */
package oncc.packages.epaper.provider;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.epaper.EPaperIssueListActivity;
import oncc.packages.epaper.imageloader.ImageLoader;
import oncc.packages.epaper.model.EPaperMagazine;
import oncc.packages.epaper.model.Model;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.util.HttpPathUtils;

public class EPaperMagazineHeaderProvider extends ItemViewProvider<EPaperMagazine, EPaperMagazineHeaderProvider.ViewHolder> {
    private Context context;

    public EPaperMagazineHeaderProvider(Context ctx) {
        this.context = ctx;
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_epaper_magazine_header, parent, false));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, EPaperMagazine ePaperMagazine) {

        ImageLoader loader = ImageLoader.getSharedImageLoader();
        // Empty for the zh-HK language and "_SC" otherwise. With "_SC" the background URL path
        // becomes "/img/android/spe_background_SC.png?ts=…".
        String link = OnccLanguage.isZhHk() ? "" : "_SC";

        // Model.getUpdateTime() is placed after "ts=", so each new update time gives the image a
        // new URL.
        loader.DisplayImage(HttpPathUtils.concat(IpConfigIns.getConfig().getEpaperDomain(), "/img/android/spe.png?ts=" + Model.getUpdateTime()), holder.logoImage, ImageLoader.SPINNER_NONE);
        loader.DisplayImage(HttpPathUtils.concat(IpConfigIns.getConfig().getEpaperDomain(), "/img/android/spe_background" + link + ".png?ts=" + Model.getUpdateTime()), holder.backgroundImage, ImageLoader.SPINNER_NONE);

        holder.backgroundImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before the activity starts so the issue list can read that it was opened
                // from here.
                Model.issueListActivityOpenedFromFrontActivity = true;
                Intent intent = new Intent(context, EPaperIssueListActivity.class);
                intent.putExtra("isOdn", false);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Looks up the logo and background image views once per inflated header.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView logoImage;
        private ImageView backgroundImage;

        private ViewHolder(View view) {
            super(view);
            logoImage = view.findViewById(R.id.header_logo_1);
            backgroundImage = view.findViewById(R.id.background_image);
        }
    }
}
