/*
 * Shows an item's first photo at full width, with its height taken from the given aspect ratio,
 * plus a caption and section-dependent padding and caption colours. Bind stores the photo array,
 * index 0 and the digits of the section code in the holder. The row's click listener passes them,
 * with the image domain, to the host context's ContentImageClickInterface. When the photo array is
 * null or empty nothing is bound, so a recycled holder keeps its earlier content.
 */
package oncc.packages.viewholder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.common.SectionCodeMap;
import oncc.packages.common.StringManager;
import oncc.packages.common.ThemeManager;
import oncc.packages.core.App;
import oncc.packages.core.GlideLoader;
import oncc.packages.core.NightMode;
import oncc.packages.drawerfragment_bkn.pager_subfragment.DomainListener;
import oncc.packages.jsondata.content.Photo;
import oncc.packages.viewholder.bean.ContentFullFocus;

public class ContentFullFocusViewProvider extends ItemViewProvider<ContentFullFocus, ContentFullFocusViewProvider.ViewHolder> {
    private ThemeManager _themeManager;
    /**
     * Supplies the image domain both for building the thumbnail URL and for the click callback.
     */
    private DomainListener _domainListener;

    public ContentFullFocusViewProvider(ThemeManager themeManager, DomainListener domainListener) {
        _themeManager = themeManager;
        _domainListener = domainListener;
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.content_list_item_full_focus, parent, false));
    }

    /**
     * Unlike the detail provider, a null theme manager is tolerated here.
     */
    public void setIsNight() {
        if (_themeManager != null) {
            _themeManager.set_isNightMode(NightMode.get_ins().getNightMode());
        }
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, ContentFullFocus item) {
        if (null != item.getPhotoArr() && item.getPhotoArr().length > 0) {

            setIsNight();

            try {
                // The first comma-separated part of the section's name pair becomes a path
                // segment, giving domain + that part + "/bkn" + the first photo's thumbnail path.
                String sectionCode = SectionCodeMap.getCtNamePair(item.getSectionCode()).split(",")[0];
                String domain = _domainListener.getImageDomain() + sectionCode + "/bkn";
                String img_url = domain + item.getPhotoArr()[0].getThumbnail();

                float WIDTH = StringManager.optFloat(item.getFullFocusPhotoWidth());
                float HEIGHT = StringManager.optFloat(item.getFullFocusPhotoHeight());

                int imageHeight = 0;

                // Height is scaled from the photo's ratio only when a positive width is known;
                // e.g. a 1080-pixel screen and a 1080×720 photo give 720. Otherwise the view wraps
                // its content.
                if (WIDTH > 0) {
                    int screenWidth = App.getInstance().getScreenWidth();
                    imageHeight = (int) (screenWidth * HEIGHT / WIDTH);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            imageHeight
                    );
                    holder.thumbnail.setLayoutParams(layoutParams);
                } else {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    holder.thumbnail.setLayoutParams(layoutParams);
                }

                // preload_7x5 is shown while the image loads; any exception in URL building or
                // sizing skips the load but the rest of the bind still runs.
                GlideLoader.loadImageOriginalSize(holder.thumbnail, img_url, R.drawable.preload_7x5);
            } catch (Exception e) {
            }

            holder.photosArr = item.getPhotoArr();
            holder.photoIdx = 0;
            // Every non-digit character is stripped, and a missing code becomes "" so the click
            // never passes null.
            holder.sectionCode = (!TextUtils.isEmpty(item.getSectionCode())) ? item.getSectionCode().replaceAll("\\D","") : "";

            // This test uses the raw code while the caption test below strips non-digits first, so
            // a code with extra characters can get the cnTheme caption without night-mode padding.
            if (!TextUtils.isEmpty(item.getSectionCode()) && item.getSectionCode().matches("(832|4411|5411)") && _themeManager != null) {
                if (_themeManager.isNightMode()) {
                    holder.paddingTop.setBackgroundColor(Color.BLACK);
                    holder.paddingBottom.setBackgroundColor(Color.BLACK);
                } else {
                    holder.paddingTop.setBackgroundColor(Color.WHITE);
                    holder.paddingBottom.setBackgroundColor(Color.WHITE);
                }
            } else {
                holder.paddingTop.setBackgroundColor(Color.WHITE);
                holder.paddingBottom.setBackgroundColor(Color.WHITE);
            }

            // With no theme manager and a non-matching code, the caption keeps whatever background
            // it already had.
            if (!TextUtils.isEmpty(item.getSectionCode()) && item.getSectionCode().replaceAll("\\D","").matches("4411|5411"))
                holder.tvCaption.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.cnTheme));
            else if (_themeManager != null) {
                holder.tvCaption.setBackgroundColor(_themeManager.getThemeColor());
            }

            // The caption comes from the first photo only, matching the image shown.
            if (item.getPhotoArr() != null && item.getPhotoArr().length > 0 && !TextUtils.isEmpty(item.getPhotoArr()[0].getCaption())) {
                holder.tvCaption.setVisibility(View.VISIBLE);
                holder.tvCaption.setText(App.getInstance().getHtmlTextWithTranslate(item.getPhotoArr()[0].getCaption()));
            } else {
                holder.tvCaption.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Non-static so the click listener can read _domainListener from the enclosing provider.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail ;
        /**
         * Always reset to 0 by bind, so a click opens the gallery at the first photo.
         */
        private int photoIdx;
        private Photo[] photosArr;
        private String sectionCode;
        private View paddingTop, paddingBottom;
        private TextView tvCaption;

        ViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.imgFullFocus);
            paddingTop = itemView.findViewById(R.id.paddingTop);
            paddingBottom = itemView.findViewById(R.id.paddingBottom);
            tvCaption = itemView.findViewById(R.id.tvCaption);
            // Registered once per holder but reads the fields at click time, so it always reflects
            // the latest bind.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemView.getContext() instanceof ContentThumbViewProvider.ContentImageClickInterface) {
                        ((ContentThumbViewProvider.ContentImageClickInterface) itemView.getContext())
                                .imageClick(_domainListener.getImageDomain(), photosArr, photoIdx, sectionCode);
                    }
                }
            });
        }
    }
}
