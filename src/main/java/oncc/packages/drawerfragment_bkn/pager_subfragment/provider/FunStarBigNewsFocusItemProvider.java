/*
 * Binds one NewsListData article into the large entertainment focus card of a multi-type
 * RecyclerView list. It fills the thumbnail, the publish/edit date, the title, keyword tags, the
 * video and nicam badges, a language-specific hot icon, the theme background colour, the gallery,
 * the view count and the ad logo. The owning list calls setContext before any item with keywords
 * is bound. It also sets the dummy title and two list-wide flags that decide whether a missing
 * view count or ad logo leaves blank space (INVISIBLE) or collapses (GONE). Card taps and keyword
 * tag taps go to the listeners given to the constructor.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment.provider;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.common.CusDate;
import oncc.packages.common.OnOneClickDelegate;
import oncc.packages.common.OnOneClickListener;
import oncc.packages.common.ThemeManager;
import oncc.packages.core.App;
import oncc.packages.core.DimSet;
import oncc.packages.core.GlideLoader;
import oncc.packages.custom_view.ColorHelper;
import oncc.packages.drawerfragment_bkn.pager_subfragment.DomainListener;
import oncc.packages.drawerfragment_bkn.pager_subfragment.NewsListAdapter;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.util.AppUtils;
import oncc.packages.util.FontHelper;
import oncc.packages.viewholder.FunStarBigNewFocusViewHolder;

public class FunStarBigNewsFocusItemProvider extends ItemViewProvider<NewsListData, FunStarBigNewFocusViewHolder> {
    /**
     * Held weakly so the provider does not keep the Context alive. It is read directly when
     * keyword text is measured, so setContext has to be called before such a bind.
     */
    private WeakReference<Context> context;

    private ThemeManager themeManager;
    private DomainListener domainListener;

    private NewsListAdapter.OnItemClickListener listener;
    private NewsListAdapter.OnKeywordTagClickListener keywordClickListener;
    private NewsListAdapter.OnGalleryClickListener galleryClickListener;
    /**
     * Passed to the holder's setDummyView on every bind.
     */
    private String dummyTitle;

    /**
     * List-wide flags set by the owner. When an item lacks an ad logo or a view count, these
     * choose INVISIBLE, which keeps the space, over GONE, which removes it.
     */
    private boolean hasAdLogoInList, hasViewCountInList;

    public FunStarBigNewsFocusItemProvider(@NonNull ThemeManager themeManager, DomainListener domainListener, @Nullable NewsListAdapter.OnItemClickListener mClickListener, NewsListAdapter.OnKeywordTagClickListener mKeywordClickListener, NewsListAdapter.OnGalleryClickListener mGalleryClickListener) {
        this.themeManager = themeManager;
        this.domainListener = domainListener;
        this.listener = mClickListener;
        this.keywordClickListener = mKeywordClickListener;
        this.galleryClickListener = mGalleryClickListener;
    }

    @Override
    protected FunStarBigNewFocusViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View root = layoutInflater.inflate(R.layout.fun_star_big_news_focus_item, viewGroup, false);
        return new FunStarBigNewFocusViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull FunStarBigNewFocusViewHolder funStarBigNewFocusViewHolder, @NonNull NewsListData newsListData) {
        if (funStarBigNewFocusViewHolder.thumbnail != null) {
            // Resets to the placeholder first, so a recycled holder whose new item has no
            // thumbnail does not keep the previous article's image. The real image URL is the
            // image domain plus the item's thumbnail path, and it is only loaded when the
            // thumbnail count is above zero.
            GlideLoader.loadThumbnail(funStarBigNewFocusViewHolder.thumbnail, R.drawable.preload_7x5, R.drawable.preload_7x5);
            if (newsListData.getThumbnailCount() > 0) {
                GlideLoader.loadThumbnail(funStarBigNewFocusViewHolder.thumbnail, domainListener.getImageDomain() + newsListData.getThumbnail(), R.drawable.preload_7x5);
            }
        }
        if (funStarBigNewFocusViewHolder.date != null) {
            // Both timestamps use the same pattern. CusDate.pubEdit turns the pair into one
            // display string, which is then translated and rendered as HTML.
            CusDate pubDate = new CusDate(newsListData.getPubDate(), "yyyy-MM-dd HH:mm:ss");
            CusDate editTime = new CusDate(newsListData.getEditTime(), "yyyy-MM-dd HH:mm:ss");
            String dateText = CusDate.pubEdit(pubDate, editTime);
            funStarBigNewFocusViewHolder.date.setText(App.getInstance().getHtmlTextWithTranslate(dateText));
            // The line spacing multiplier is chosen from the screen height in dp; see
            // getLineSpacingMultiValue.
            funStarBigNewFocusViewHolder.date.setLineSpacing(0, getLineSpacingMultiValue());
        }
        if (funStarBigNewFocusViewHolder.title != null) {
            String title = newsListData.getTitle();
            funStarBigNewFocusViewHolder.title.setText(App.getInstance().getHtmlTextWithTranslate(title));
            FontHelper.setFontFamily(funStarBigNewFocusViewHolder.title, "font_entertainment");

            boolean isDim = DimSet.isDim(newsListData.getArticleId());
            // The title turns to the dim colour when DimSet reports this article id, and is black
            // otherwise.
            funStarBigNewFocusViewHolder.title.setTextColor(isDim ? ColorHelper.getColor(R.color.dim_text_color) : Color.BLACK);
        }
        if (funStarBigNewFocusViewHolder.keyword != null) {
            if (newsListData.getKeyword() != null && newsListData.getKeyword().length > 0) {

                // Width left for the keyword line after removing the container padding on both
                // sides. For example, a 1080 px screen with a 30 px padding gives 1080 - 60 = 1020
                // px.
                int availablePx = (int) (App.getInstance().getScreenWidth() - (2 * context.get().getResources().getDimension((R.dimen.fun_star_big_focus_title_container_padding))));
                // Each tag in the returned span calls the keyword listener with its own keyword.
                // The listener is checked for null at tap time, not when the text is built.
                SpannableString keywordText = newsListData.createKeywordText(funStarBigNewFocusViewHolder.keyword.getTextSize(), keyword -> {
                    if (keywordClickListener != null) {
                        keywordClickListener.onKeywordTagClick(keyword);
                    }
                }, availablePx, "font_entertainment");
                funStarBigNewFocusViewHolder.keyword.setText(keywordText);
                FontHelper.setFontFamily(funStarBigNewFocusViewHolder.keyword, "font_entertainment");

                // Clickable spans only get taps when the TextView uses LinkMovementMethod.
                funStarBigNewFocusViewHolder.keyword.setMovementMethod(LinkMovementMethod.getInstance());
                funStarBigNewFocusViewHolder.keyword.setVisibility(View.VISIBLE);
            } else {
                // The tag row collapses when the keyword array is null or empty.
                funStarBigNewFocusViewHolder.keyword.setVisibility(View.GONE);
            }

        }
        if (funStarBigNewFocusViewHolder.playIcon != null) {
            if (newsListData.getVideoThumbnailPath() != null && !newsListData.getVideoThumbnailPath().isEmpty()) {
                funStarBigNewFocusViewHolder.playIcon.setVisibility(View.VISIBLE);
                // The play icon appears only when a video thumbnail path is present, and its
                // drawable comes from the current theme.
                funStarBigNewFocusViewHolder.playIcon.setImageResource(themeManager.getPlayIcon());
            } else {
                funStarBigNewFocusViewHolder.playIcon.setVisibility(View.GONE);
            }
        }
        if (funStarBigNewFocusViewHolder.nicamIcon != null) {
            if (newsListData.getVideoPath_cn() != null && !newsListData.getVideoPath_cn().isEmpty()) {
                funStarBigNewFocusViewHolder.nicamIcon.setVisibility(View.VISIBLE);
            } else {
                funStarBigNewFocusViewHolder.nicamIcon.setVisibility(View.GONE);
            }
        }
        if (funStarBigNewFocusViewHolder.icon != null) {
            // The traditional Chinese icon is used when the language is zh-HK, and the simplified
            // one otherwise.
            GlideLoader.loadThumbnail(funStarBigNewFocusViewHolder.icon, OnccLanguage.isZhHk() ? R.drawable.fun_star_hot_icon_tc : R.drawable.fun_star_hot_icon_sc, R.drawable.empty);
        }
        // White is set first as the fallback. If the theme colour cannot be parsed, the exception
        // is swallowed and white stays. For example, "FF0000" becomes "#FF0000" and parses, while
        // a null colour becomes "#null", fails, and leaves the card white.
        funStarBigNewFocusViewHolder.itemView.setBackgroundColor(ColorHelper.getColor(android.R.color.white));
        try {
            funStarBigNewFocusViewHolder.itemView.setBackgroundColor(Color.parseColor("#" + newsListData.getThemeColor()));
        } catch (Exception ignored) {

        }
        // Both branches forward the tap to the item click listener only when it is non-null. They
        // differ only in which one-click wrapper receives it.
        if (OnOneClickDelegate.isEnableOneClick()) {
            new OnOneClickDelegate(funStarBigNewFocusViewHolder.itemView).setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(newsListData);
                }
            });
        } else {
            funStarBigNewFocusViewHolder.itemView.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(newsListData);
                    }
                }
            });
        }

        NewsListAdapter.setGalleryView(newsListData, funStarBigNewFocusViewHolder.tvGallery, funStarBigNewFocusViewHolder.loGallery, galleryClickListener);
        funStarBigNewFocusViewHolder.setDummyView(getDummyTitle());

        if (!TextUtils.isEmpty(newsListData.getViewCountStr()) && funStarBigNewFocusViewHolder.tvViewCountSingleLine != null) {
            funStarBigNewFocusViewHolder.tvViewCountSingleLine.setVisibility(View.VISIBLE);
            funStarBigNewFocusViewHolder.tvViewCountSingleLine.setText(newsListData.getViewCountStr());
        } else if (funStarBigNewFocusViewHolder.tvViewCountSingleLine != null) {
            // With no count text, INVISIBLE keeps the row's space when another item in the list
            // shows a count, and GONE collapses it otherwise.
            funStarBigNewFocusViewHolder.tvViewCountSingleLine.setVisibility(hasViewCountInList ? View.INVISIBLE : View.GONE);
        }
        // 文章Logo
        setArticleAdLogo(funStarBigNewFocusViewHolder, newsListData);
    }

    /**
     * Shows the ad logo for items flagged as ads. Otherwise it applies the same INVISIBLE-or-GONE
     * rule as the view count, and the dummy logo follows the list-wide flag alone. Any exception,
     * for example from a view missing in the layout, is swallowed.
     */
    private void setArticleAdLogo(FunStarBigNewFocusViewHolder funStarBigNewFocusViewHolder, NewsListData newsListData) {
        try {
            funStarBigNewFocusViewHolder.tvAdLogo.setVisibility(newsListData.isAdLogo() ? View.VISIBLE : hasAdLogoInList ? View.INVISIBLE : View.GONE);
            funStarBigNewFocusViewHolder.dummyAdLogo.setVisibility(hasAdLogoInList ? View.INVISIBLE : View.GONE);
        } catch (Exception ignored) {
        }
    }

    public Context getContext() {
        // Returns null both when no reference was set and when the referenced Context has been
        // collected.
        return this.context != null && this.context.get() != null ? this.context.get() : null;
    }

    public void setContext(WeakReference<Context> context) {
        this.context = context;
    }

    public String getDummyTitle() {
        return dummyTitle;
    }

    public void setDummyTitle(String dummyTitle) {
        this.dummyTitle = dummyTitle;
    }

    public void setHasAdLogoInList(boolean hasAdLogoInList) {
        this.hasAdLogoInList = hasAdLogoInList;
    }

    public void setHasViewCountInList(boolean hasViewCountInList) {
        this.hasViewCountInList = hasViewCountInList;
    }

    /**
     * Heights of at least 790 dp and below 600 dp both get 1.15, and heights in between get 0.93.
     * For example, 700 dp gives 0.93. A failed lookup reports 0, which falls into the below-600
     * case.
     */
    public float getLineSpacingMultiValue() {
        float h = getScreenHeightDp();

        if (h >= 790) {
            return 1.15f;
        } else if (h < 600) {
            return 1.15f;
        } else {
            return 0.93f;
        }
    }

    public float getScreenHeightDp() {
        try {
            // Converts the app's screen height in pixels to dp, and returns 0 if that conversion
            // throws.
            return AppUtils.convertPixelToDp(App.getInstance().getScreenHeight(), App.getInstance());
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Uses the configured view-count cutoff when config, news config and value are all present and
     * non-empty, and otherwise a built-in default. It parses the value as yyyyMMdd and returns
     * null if parsing fails.
     */
    private Date getViewCountCutOffDate() {
        final String defaultViewCountCutOffDate = "20220101", pattern = "yyyyMMdd";
        String viewCountCutOff = (BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getNewsConfig() != null && !TextUtils.isEmpty(BasicConfigIns.getConfig().getNewsConfig().getViewCountCutOff())) ? BasicConfigIns.getConfig().getNewsConfig().getViewCountCutOff() : defaultViewCountCutOffDate;
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINESE);
        try {
            return sdf.parse(viewCountCutOff);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }
}
