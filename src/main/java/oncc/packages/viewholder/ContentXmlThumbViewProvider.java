/*
 * Binds a ContentThumb item into a list row made of a thumbnail image and a caption.
 * onBindViewHolder looks up the item's section code in SectionCodeMap and reads the second comma
 * field. That field picks the caption's theme color and, for racing, an extra path segment. The
 * image URL joins the DomainListener's image domain, that segment and the thumbnail name of the
 * photo at the item's index. GlideLoader loads it only when the URL differs from the one last
 * shown in the view or a reload is forced. The holder keeps the photo array and index so a tap can
 * pass them, with the image domain, to the hosting Context when it implements
 * ContentImageClickInterface.
 */
package oncc.packages.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.common.SectionCodeMap;
import oncc.packages.core.App;
import oncc.packages.core.GlideLoader;
import oncc.packages.custom_view.ColorHelper;
import oncc.packages.drawerfragment_bkn.pager_subfragment.DomainListener;
import oncc.packages.jsondata.content.ContentPageViaType;
import oncc.packages.jsondata.content.Photo;
import oncc.packages.jsondata.houseracingfocuslist.Caption;
import oncc.packages.util.AppUtils;
import oncc.packages.viewholder.bean.ContentThumb;

public class ContentXmlThumbViewProvider extends ItemViewProvider<ContentThumb, ContentXmlThumbViewProvider.ViewHolder> {
    private DomainListener domainListener;
    private ContentPageViaType contentPageViaType;

    public ContentXmlThumbViewProvider(DomainListener domainListener){
        this.domainListener = domainListener;
    }

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.content_list_item_thumbnail, parent, false);

        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull ContentThumb item) {
        int photoIdx = item.getPhotoIndex();
        // The name pair must hold at least two comma-separated fields, or ctPair[1] throws; for a
        // pair "x,racing" ctPair[1] is "racing", and the checks below ignore case.
        String ctPair[] = SectionCodeMap.getCtNamePair(item.getSectionCode()).split(",");
        boolean isEnt = ctPair[1].equalsIgnoreCase("entertainment");
        boolean isOdn = ctPair[1].equalsIgnoreCase("odn");
        boolean isRac = ctPair[1].equalsIgnoreCase("racing");
        int color = R.color.hkTheme;
        String path = "";
        if (isEnt) {
            color = R.color.entTheme;
        } else if (isOdn) {
            color = R.color.odnTheme;
        } else if (isRac) {
            color = R.color.hkTheme;
            // Only racing sections get a path segment, which goes between the image domain and the
            // thumbnail name; every other section uses an empty path.
            path = "bknrac/bkn/";
        } else {
            color = R.color.hkTheme;
        }

        // The photo index must be inside the item's photo array, since the same index is read
        // again for the caption.
        String url = domainListener.getImageDomain()+path+item.getPhotoArr()[photoIdx].getThumbnail();

        // A reload is forced only when both widths are known and they differ, e.g. view 720 and
        // item 1080 gives true, while 1080 and 1080 gives false; if either width is 0 the earlier
        // flag is kept.
        if (holder.img_thum.getWidth() > 0 && item.getWidth() > 0) {
            item.setForceReload(!(holder.img_thum.getWidth() == item.getWidth()));
        }

        // A positive item height fixes the image to full width and that height in pixels, which
        // sizes the row before the bitmap arrives.
        if (item.getHeight() > 0) {
            holder.img_thum.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.img_thum.getLayoutParams().height = item.getHeight();
        }
        // The URL stored as a tag on the ImageView works as a cache key, so a recycled row already
        // showing this URL skips the load. The tag is set and the flag cleared first, so the next
        // bind with the same URL and width does not load again.
        if (item.isForceReload() || !url.equals(holder.img_thum.getTag(R.id.img_ContentThum))) {
            holder.img_thum.setTag(R.id.img_ContentThum, url);
            item.setForceReload(false);
            // The AppUtils switch chooses between two GlideLoader variants, and both use the same
            // 7x5 placeholder.
            if (AppUtils.isNewsContentPhotoUseGlideRevamp()){
                GlideLoader.loadThumbnail_dynamicSizeRevamp(holder.img_thum, url, R.drawable.preload_7x5, null);
            } else {
                GlideLoader.loadThumbnail_dynamicSize(holder.img_thum, url, R.drawable.preload_7x5, null);
            }
        }

        // A null or empty caption hides the caption view. Otherwise it is shown, because a
        // recycled row may still have it GONE, and gets the translated HTML text on the section's
        // theme color.
        if (item.getPhotoArr()[photoIdx].getCaption() == null || item.getPhotoArr()[photoIdx].getCaption().isEmpty()) {
            holder.caption.setVisibility(View.GONE);
        } else {
            holder.caption.setVisibility(View.VISIBLE);
            holder.caption.setText(App.getInstance().getHtmlTextWithTranslate(item.getPhotoArr()[photoIdx].getCaption()));
            holder.caption.setBackgroundColor(ColorHelper.getColor(color));
        }
        // These are kept only for the click handler, which reads them when the row is tapped.
        holder.photosArr = item.getPhotoArr();
        holder.photoIdx = item.getPhotoIndex();
    }

    /**
     * This is an inner class so the click handler can read the provider's domainListener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView img_thum;
        private TextView caption;
        private Photo[] photosArr;
        private Caption[] captions;
        private int photoIdx;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.img_thum = itemView.findViewById(R.id.img_ContentThum);
            this.caption = itemView.findViewById(R.id.txt_contentCaption);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap is forwarded only when the Context implements the click interface;
                    // otherwise it is ignored.
                    if(itemView.getContext() instanceof ContentThumbViewProvider.ContentImageClickInterface){
                        ((ContentThumbViewProvider.ContentImageClickInterface) itemView.getContext()).imageClick(domainListener.getImageDomain(), photosArr, photoIdx, null);
                    }
                }
            });
        }
    }

    public void setContentPageViaType(ContentPageViaType contentPageViaType) {
        this.contentPageViaType = contentPageViaType;
    }
}
