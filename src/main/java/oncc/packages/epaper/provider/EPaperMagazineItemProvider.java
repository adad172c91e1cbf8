/*
 * Shows one Publication as a magazine tile: the newest issue's date, magazine logo and cover.
 * Tapping the cover records the publication, that issue and page 0 in Model, then opens
 * EPaperPageActivity. The first time a tile is laid out, setTextSize stores its measured text size
 * on the Publication. Later binds apply that stored size as a fixed pixel size, so recycled tiles
 * keep a stable size.
 */
package oncc.packages.epaper.provider;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.epaper.EPaperPageActivity;
import oncc.packages.epaper.EPaperUtil;
import oncc.packages.epaper.imageloader.ImageLoader;
import oncc.packages.epaper.model.Issue;
import oncc.packages.epaper.model.Model;
import oncc.packages.epaper.model.Publication;

public class EPaperMagazineItemProvider extends ItemViewProvider<Publication, EPaperMagazineItemProvider.ViewHolder> {
    private Context context;

    public EPaperMagazineItemProvider(Context ctx) {
        this.context = ctx;
    }

    @Override
    protected ViewHolder onCreateViewHolder( LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_epaper_magazine_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, Publication publication) {
        // Index 0 is treated as the newest issue. A null issue gives empty text, and any failure
        // in the image loads below is ignored.
        Issue newestIssue = publication.getIssue(0);

        holder.issueText.setText(newestIssue != null ? newestIssue.getFormattedPubDate() : "");

        // If this fails, the text keeps whatever size the layout gives it.
        try {
            setTextSize(holder.issueText, publication);
        } catch (Exception e) {}

        ImageLoader loader = ImageLoader.getSharedImageLoader();

        try {
            loader.DisplayImage(EPaperUtil.getImageLoaderUrl(newestIssue, "MAGAZINE_LOGO"), holder.logoImageView, ImageLoader.SPINNER_BLACK);
            loader.DisplayImage(EPaperUtil.getImageLoaderUrl(newestIssue, "COVER"), holder.issueImageView, ImageLoader.SPINNER_BLACK);
        } catch (Exception e) {}

        // The listener captures this bind's publication and issue. Rebinding the holder replaces
        // it, so a tap always opens the item currently shown.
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
    }

    /**
     * Applies the size stored on the publication when it is greater than 0. Otherwise it waits for
     * the first global layout, reads the laid-out size in pixels, stores it on the publication and
     * applies it as a fixed size. Does nothing if either argument is null.
     */
    void setTextSize(final TextView textView, final Publication item) {
        if (item != null && textView != null) {
            if (item.getTextSizeInPx() > 0f) {
                // On API 26 and above, TextView ignores setTextSize while autosizing is on, so
                // autosizing is turned off first.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    textView.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_NONE);
                }

                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.getTextSizeInPx());
            } else {
                textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (textView != null) {
                            try {
                                // Removed at once so the size is read and stored only on the first
                                // layout.
                                textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                item.setTextSizeInPx(textView.getTextSize());

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    textView.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_NONE);
                                }

                                // Guards against storing or applying a zero size read before the
                                // text has been measured.
                                if (item.getTextSizeInPx() > 0.0f) {
                                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.getTextSizeInPx());
                                }
                            } catch (Exception e) {}
                        }
                    }
                });
            }
        }
    }

    /**
     * Caches the date text, cover and logo views of one inflated tile.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView issueText;
        private ImageView issueImageView;
        private ImageView logoImageView;

        private ViewHolder( View view) {
            super(view);

            this.issueText = view.findViewById(R.id.issue_text);
            this.issueImageView = view.findViewById(R.id.issue_thumbnail);
            this.logoImageView = view.findViewById(R.id.header_logo_1);
        }
    }
}
