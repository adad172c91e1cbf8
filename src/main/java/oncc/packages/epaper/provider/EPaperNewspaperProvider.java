/*
 * Shows an EPaperNewspaper card: the newest issue's title and cover, a logo, a background that
 * depends on the language, and an optional time bar image. Tapping the cover records the
 * publication, that issue and page 0 in Model, then opens EPaperPageActivity. The old-days button
 * records the publication and opens EPaperIssueListActivity with "isOdn" set to true. With no
 * network, the background stays hidden and a placeholder is shown unless the file cache already
 * holds a non-empty copy of that background URL.
 */
package oncc.packages.epaper.provider;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.core.GlideLoader;
import oncc.packages.epaper.EPaperIssueListActivity;
import oncc.packages.epaper.EPaperPageActivity;
import oncc.packages.epaper.EPaperUtil;
import oncc.packages.epaper.imageloader.FileCache;
import oncc.packages.epaper.imageloader.ImageLoader;
import oncc.packages.epaper.model.EPaperNewspaper;
import oncc.packages.epaper.model.Issue;
import oncc.packages.epaper.model.Model;
import oncc.packages.epaper.model.Publication;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.util.AppUtils;
import oncc.packages.util.HttpPathUtils;

public class EPaperNewspaperProvider extends ItemViewProvider<EPaperNewspaper, EPaperNewspaperProvider.ViewHolder> {
    private Context context;

    public EPaperNewspaperProvider(Context ctx) {
        this.context = ctx;
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_epaper_newspaper, parent, false));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, EPaperNewspaper ePaperNewspaper) {
        Publication publication = ePaperNewspaper.getPublication();
        // Index 0 is treated as the newest issue. A null issue leaves the title empty, and the
        // cover load below is wrapped in a try.
        Issue newestIssue = publication.getIssue(0);

        holder.issueText.setText(newestIssue != null ? newestIssue.getDisplayTitle5() : "");

        ImageLoader loader = ImageLoader.getSharedImageLoader();
        String link = OnccLanguage.isZhHk() ? "" : "_SC";

        loader.DisplayImage(HttpPathUtils.concat(IpConfigIns.getConfig().getEpaperDomain(), "/img/android/odn.png?ts=" + Model.getUpdateTime()), holder.logoImage, ImageLoader.SPINNER_NONE);

        String backgroundPath = HttpPathUtils.concat(IpConfigIns.getConfig().getEpaperDomain(), "/img/android/odn_background" + link + ".jpg?ts=" + Model.getUpdateTime());
        loader.DisplayImage(backgroundPath, holder.backgroundImage, ImageLoader.SPINNER_NONE);
        // Uses the same URL string that was just requested, so the offline check looks up the very
        // file the loader would cache.
        setOldDaysPlaceHolder(backgroundPath, holder);
        try {
            loadTimeBar(holder);
        } catch (Exception e) {}

        try {
            loader.DisplayImage(EPaperUtil.getImageLoaderUrl(newestIssue, "COVER"), holder.issueImageView, ImageLoader.SPINNER_BLACK);
        } catch (Exception e) {}

        holder.issueImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Model.setCurrentPub(publication);
                Model.setCurrentIssue(newestIssue);
                Model.setTargetPage(0);
                Intent intent = new Intent(context, EPaperPageActivity.class);
                context.startActivity(intent);
            }
        });

        holder.oldDaysButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Model.setCurrentPub(publication);
                Model.issueListActivityOpenedFromFrontActivity = true;

                Intent intent = new Intent(context, EPaperIssueListActivity.class);
                intent.putExtra("isOdn", true);
                context.startActivity(intent);
            }
        });
    }

    /**
     * getTimebarPath has three outcomes. Null (no config) shows the bundled drawable for the
     * language. A non-empty path is loaded through Glide from the e-paper domain. An empty string
     * hides the bar entirely.
     */
    void loadTimeBar(ViewHolder holder) {
        String timebarPath = getTimebarPath();
        int placeHolder = OnccLanguage.isZhHk() ? R.drawable.epaper_hk_timebar : R.drawable.epaper_hk_timebar_sc;

        if (timebarPath == null) {
            holder.timebarImage.setVisibility(View.VISIBLE);
            holder.timebarImage.setImageResource(placeHolder);
        } else if (!TextUtils.isEmpty(timebarPath)) {
            holder.timebarImage.setVisibility(View.VISIBLE);
            GlideLoader.loadThumbnailDontAnimate(holder.timebarImage, HttpPathUtils.concat(IpConfigIns.getConfig().getEpaperDomain(), timebarPath), R.drawable.empty, placeHolder);
        } else {
            holder.timebarImage.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null when the basic or e-paper config is missing. An empty configured path is
     * returned unchanged. Any other path gets the update time appended directly, with no separator
     * added here.
     */
    String getTimebarPath() {
        if (BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getEpaperConfig() != null) {
            String path = OnccLanguage.isZhHk() ? BasicConfigIns.getConfig().getEpaperConfig().getTimebarPath() : BasicConfigIns.getConfig().getEpaperConfig().getTimebarPathCN();

            if (!TextUtils.isEmpty(path)) {
                path += Model.getUpdateTime();
            }

            return path;
        }
        return null;
    }

    /**
     * Online, the background is always shown. Offline, the background is shown only if a cached
     * file for the path exists and is longer than 0 bytes. Otherwise the background is made
     * INVISIBLE, keeping its space, and the placeholder is shown. Any exception leaves visibility
     * as it was.
     */
    void setOldDaysPlaceHolder(String path, ViewHolder holder) {
        try {
            if (AppUtils.isNetworkAvailable(context)) {
                holder.backgroundImage.setVisibility(View.VISIBLE);
                holder.oldDaysPlaceHolder.setVisibility(View.GONE);
            } else {
                FileCache cache = new FileCache();
                File file = cache.getFile(path);

                if (file != null && file.exists() && file.length() > 0) {
                    holder.backgroundImage.setVisibility(View.VISIBLE);
                    holder.oldDaysPlaceHolder.setVisibility(View.GONE);
                } else {
                    holder.backgroundImage.setVisibility(View.INVISIBLE);
                    holder.oldDaysPlaceHolder.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {}
    }

    /**
     * Looks up every view the bind touches once, when the card is inflated.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView issueText;
        private ImageView issueImageView;
        private View oldDaysButton;
        private ImageView backgroundImage;
        private ImageView timebarImage;
        private ImageView logoImage;
        private ImageView oldDaysPlaceHolder;

        private ViewHolder( View view) {
            super(view);

            this.issueText = view.findViewById(R.id.issue_text);
            this.issueImageView = view.findViewById(R.id.issue_thumbnail);
            this.oldDaysButton = view.findViewById(R.id.olddays_button);
            this.backgroundImage = view.findViewById(R.id.background_image);
            this.timebarImage = view.findViewById(R.id.timebar);
            this.logoImage = view.findViewById(R.id.header_logo_1);
            this.oldDaysPlaceHolder = view.findViewById(R.id.olddays_placeholder);
        }
    }
}
