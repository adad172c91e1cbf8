/*
 * Binds one article photo as a thumbnail row. The image URL is built from the listener's image
 * domain, the section name from SectionCodeMap and a resolution-dependent thumbnail path. Glide
 * reloads the image only when that URL changes or the view width no longer matches the item's
 * width. The caption and padding colours follow the section code and night mode. Each bind stores
 * the photo data in the holder, and a click passes the photos and index to the hosting context if
 * it implements ContentImageClickInterface. When a full-focus photo exists, it is put in front and
 * the index is shifted by one.
 */
package oncc.packages.viewholder;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.common.SectionCodeMap;
import oncc.packages.common.ThemeManager;
import oncc.packages.core.App;
import oncc.packages.core.GlideLoader;
import oncc.packages.core.NightMode;
import oncc.packages.drawerfragment_bkn.pager_subfragment.DomainListener;
import oncc.packages.jsondata.content.Photo;
import oncc.packages.storage.OnccImgResolution;
import oncc.packages.util.AppUtils;
import oncc.packages.viewholder.bean.ContentThumb;

public class ContentThumbViewProvider extends ItemViewProvider<ContentThumb, ContentThumbViewProvider.ViewHolder> {

    private ThemeManager _themeManager;
    /**
     * Supplies the image domain both for the URL built at bind time and for the click callback.
     */
    private DomainListener _domainListener;

    public ContentThumbViewProvider(ThemeManager themeManager, DomainListener domainListener){
        _themeManager = themeManager;
        _domainListener = domainListener;
    }

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.content_list_item_thumbnail, parent, false);
        return new ViewHolder(view);
    }

    public void setIsNight() {
        _themeManager.set_isNightMode(NightMode.get_ins().getNightMode());
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull ContentThumb item) {
        setIsNight();
        String nameSectionCode = SectionCodeMap.getCtNamePair(item.getSectionCode());
        // Only the first comma-separated part is used here, as a path segment: a pair "a,b" gives
        // the URL prefix domain + "a/bkn".
        String[] s = nameSectionCode.split("[,]");
        int theme_color;
        // cn use the other theme color
        if (item.getSectionCode().matches("(4411|5411)")) {
            theme_color = ContextCompat.getColor(holder.itemView.getContext(), R.color.cnTheme);
        } else {
            theme_color = _themeManager.getThemeColor();
        }
        String section = s[0].toString();
        // Must be a valid index into getPhotoArr(), because it is used for the URL and the caption
        // without a bounds check.
        int selectedPhotoId = item.getPhotoIndex();
        String imageUrl = _domainListener.getImageDomain() + section + "/bkn" + OnccImgResolution.getThumbnail(
                item.getPhotoArr()[selectedPhotoId].getHdenlarge(),
                item.getPhotoArr()[selectedPhotoId].getThumbnail());

        // Both widths must be known (a view not yet laid out has width 0). When they are, this
        // overwrites any earlier flag: a view of 1080 against an item of 720 forces a reload, and
        // equal widths clear the flag.
        if (holder.img_thum.getWidth() > 0 && item.getWidth() > 0) {
            item.setForceReload(holder.img_thum.getWidth() != item.getWidth());
        }

        // A height of 0 or less leaves the layout params unchanged, so a recycled holder keeps
        // whatever size it had.
        if (item.getHeight() > 0) {
            holder.img_thum.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.img_thum.getLayoutParams().height = item.getHeight();
        }

        // The tag, keyed by the view's id, records the last URL requested for this ImageView, so
        // rebinding the same item skips Glide. Clearing the flag makes a forced reload happen
        // once.
        if (item.isForceReload() || !imageUrl.equals(holder.img_thum.getTag(R.id.img_ContentThum))) {
            holder.img_thum.setTag(R.id.img_ContentThum, imageUrl);
            item.setForceReload(false);

            // Both loaders use the same URL and 7x5 placeholder, and a switch in AppUtils decides
            // which one runs.
            if (AppUtils.isNewsContentPhotoUseGlideRevamp()) {
                GlideLoader.loadThumbnail_dynamicSizeRevamp(holder.img_thum, imageUrl, R.drawable.preload_7x5, null);
            } else {
                GlideLoader.loadThumbnail_dynamicSize(holder.img_thum, imageUrl, R.drawable.preload_7x5, null);
            }
        }

        //set theme colors
        if (item.getSectionCode().replaceAll("\\D", "").matches("4411|5411")) {
            holder.caption.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.cnTheme));
        } else {
            holder.caption.setBackgroundColor(_themeManager.getThemeColor());
        }
        // A null or empty caption uses GONE, so the caption takes no space in the row.
        if (item.getPhotoArr()[selectedPhotoId].getCaption() != null && !item.getPhotoArr()[selectedPhotoId].getCaption().isEmpty()) {
            holder.caption.setVisibility(View.VISIBLE);
            holder.caption.setText(App.getInstance().getHtmlTextWithTranslate(item.getPhotoArr()[selectedPhotoId].getCaption()));
        } else {
            holder.caption.setVisibility(View.GONE);
        }

        // These snapshots are read by the click listener at click time, so a recycled holder
        // always reports the item it was last bound to.
        holder.fullFocusModel = item.getFullFocusModel();
        holder.photosArr = item.getPhotoArr();
        holder.photoIdx = item.getPhotoIndex();
        holder.sectionCode = item.getSectionCode().replaceAll("\\D","");
        //set padding colors
        if (item.getSectionCode().matches("(832|4411|5411)")) {
            if(_themeManager.isNightMode()){
                holder.paddingTop.setBackgroundColor(Color.BLACK);
                holder.paddingBotm.setBackgroundColor(Color.BLACK);
            }else{
                holder.paddingTop.setBackgroundColor(Color.WHITE);
                holder.paddingBotm.setBackgroundColor(Color.WHITE);
            }
        } else {
            holder.paddingTop.setBackgroundColor(Color.WHITE);
            holder.paddingBotm.setBackgroundColor(Color.WHITE);
        }
    }


    /**
     * The click listener is attached once in the constructor and reads the holder fields, which
     * each bind refreshes.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_thum;
        private TextView caption;
        private String sectionCode;
        private View paddingTop, paddingBotm;
        private Photo[] photosArr;
        private int photoIdx;
        private Photo fullFocusModel;

        ViewHolder(View itemView) {
            super(itemView);
            img_thum = itemView.findViewById(R.id.img_ContentThum);
            caption = itemView.findViewById(R.id.txt_contentCaption);
            paddingTop = itemView.findViewById(R.id.paddingTop);
            paddingBotm = itemView.findViewById(R.id.paddingBotm);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the hosting context does not implement the interface, the click does
                    // nothing.
                    if (itemView.getContext() instanceof ContentImageClickInterface) {
                        ((ContentImageClickInterface) itemView.getContext())
                                .imageClick(_domainListener.getImageDomain(), getPhotoArray(), getPhotoIndex(), sectionCode);
                    }
                }
            });
        }

        private int getPhotoIndex() {
            // The full-focus photo is inserted at position 0, so the index moves up one, for
            // example photoIdx 2 becomes 3.
            return fullFocusModel != null ? photoIdx + 1 : photoIdx;
        }

        private Photo[] getPhotoArray() {
            return fullFocusModel != null ? createNewPhotoArray() : photosArr;
        }

        private Photo[] createNewPhotoArray() {
            // Building a new list leaves photosArr unchanged. A null or empty array gives a
            // one-element result holding only fullFocusModel.
            List<Photo> photoList = (photosArr != null && photosArr.length > 0)
                    ? new ArrayList<>(Arrays.asList(photosArr)) : new ArrayList<>();
            photoList.add(0, fullFocusModel); // Same as unshift(fullFocusModel)
            return photoList.toArray(new Photo[0]);
        }
    }

    /**
     * Implemented by the hosting context, which receives the domain, the photo list, the selected
     * index and the digits-only section code.
     */
    public interface ContentImageClickInterface {
        void imageClick(String domain, Photo[] photosArr, int photoIdx, String sectionCode);
    }
}
