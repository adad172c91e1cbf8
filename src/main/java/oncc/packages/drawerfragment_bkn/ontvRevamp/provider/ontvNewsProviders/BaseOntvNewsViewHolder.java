/*
 * Binds one news list item of type T into a RecyclerView row whose layout may lack any of the
 * looked-up views, so every view field can be null and each step checks it before use. The
 * constructor looks up the views, captures their default typefaces and sizes fixed strips once.
 * bindData then clears the row with resetViewHolder, stores the item, and runs a fixed sequence of
 * setters that each read the stored item field. Subclasses extend bindData, resetViewHolder or
 * setViewsLayoutParams for their own layout, and a click on the row is forwarded to the listener
 * given at construction.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.provider.ontvNewsProviders;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oncc.packages.R;
import oncc.packages.common.CusDateRevamp;
import oncc.packages.common.OnOneClickDelegate;
import oncc.packages.common.ThemeManager;
import oncc.packages.core.App;
import oncc.packages.custom_view.ColorHelper;
import oncc.packages.instance.DistrictMappingIns;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.jsondata.newslist.ontvNewsList.OntvNewsListDataNormalDp;
import oncc.packages.storage.OnccImgResolution;
import oncc.packages.util.DistrictFlagUtil;
import oncc.packages.util.FontHelper;

public class BaseOntvNewsViewHolder<T extends NewsListData> extends RecyclerView.ViewHolder{
    /**
     * Called with the row's current item on click; if the holder was given a null listener, clicks
     * do nothing.
     */
    public interface HolderOnClickLister<T extends NewsListData> {
        void onClick(T item);
    }

    /**
     * Item from the latest bindData. The click lambdas and every setter read this field, so it
     * must be assigned before setViewHolderOnClick and the setters run.
     */
    T item;
    HolderOnClickLister<T> holderOnClickLister;

    ImageView thumbnail, thumbnail1, thumbnail2, thumbnail3, thumbnail4, playIcon;
    TextView title, date, districtText, tvViewCount, tvViewCountSingleLine, tvAdLogo;
    ImageView icon360, nicamIcon, iconByKey;
    ViewGroup textContainer, newsSectionContainer, titleContainer, sport_bottomContainer, rootContainer, container, thumbnailContainer, thumbnailContainer_rl, highest_title_container;
    ViewGroup lowerLayer;
    View newsPadding, listPadding, highest_icon_view_padding;
    /**
     * Typefaces as inflated from the layout, kept so resetViewHolder can undo a section font that
     * setFontFamily set for a previous item.
     */
    Typeface titleTypeface, dateTypeface, viewCountTypeface, viewCountSingleLineTypeface;

    ThemeManager themeManager;

    Context context;

    public BaseOntvNewsViewHolder(View v, HolderOnClickLister<T> holderOnClickLister) {
        super(v);

        // init vars
        context = v.getContext();
        this.holderOnClickLister = holderOnClickLister;

        // init views
        thumbnail = v.findViewById(R.id.thumbnail);
        // Any id missing from the inflated layout yields null here, which is why every later use
        // is null-checked.
        thumbnail1 = v.findViewById(R.id.thumbnail1);
        thumbnail2 = v.findViewById(R.id.thumbnail2);
        thumbnail3 = v.findViewById(R.id.thumbnail3);
        thumbnail4 = v.findViewById(R.id.thumbnail4);
        playIcon = v.findViewById(R.id.playIcon);
        title = v.findViewById(R.id.title);
        date = v.findViewById(R.id.date);
        icon360 = v.findViewById(R.id.icon360);
        newsPadding = v.findViewById(R.id.padding);
        districtText = v.findViewById(R.id.districtText);
        iconByKey =  v.findViewById(R.id.iconByKey);
        nicamIcon = v.findViewById(R.id.nicamIcon);
        listPadding = v.findViewById(R.id.listpadding);
        tvViewCount = v.findViewById(R.id.tvViewCount);
        tvViewCountSingleLine = v.findViewById(R.id.tvViewCountSingleLine);
        textContainer = v.findViewById(R.id.textContainer);
        newsSectionContainer = v.findViewById(R.id.news_section_container);
        titleContainer = v.findViewById(R.id.title_container);
        sport_bottomContainer = v.findViewById(R.id.bottomContainer);
        rootContainer = v.findViewById(R.id.rootContainer);
        container = v.findViewById(R.id.container);
        thumbnailContainer = v.findViewById(R.id.thumbnailContainer);
        thumbnailContainer_rl = v.findViewById(R.id.thumbnailContainer_rl);
        lowerLayer = v.findViewById(R.id.lowerLayer);
        highest_title_container = v.findViewById(R.id.highest_title_container);
        highest_icon_view_padding = v.findViewById(R.id.paddingView);
        tvAdLogo = v.findViewById(R.id.tvAdLogo);
        // Captured before any bind, so these hold the layout's own fonts.
        titleTypeface = title != null ? title.getTypeface() : null;
        dateTypeface = date != null ? date.getTypeface() : null;
        viewCountTypeface = tvViewCount != null ? tvViewCount.getTypeface() : null;
        viewCountSingleLineTypeface = tvViewCountSingleLine != null ? tvViewCountSingleLine.getTypeface() : null;
        // Runs during construction, so a subclass override executes before the subclass's own
        // field initialisers and may only use fields set above.
        setViewsLayoutParams();
    }

    public void bindData(T item){
        // Reset must come first: it clears the listener, icons, texts, colours and fonts left by
        // whatever item this recycled holder showed before.
        resetViewHolder();
        this.item = item;
        setViewHolderOnClick();


        // Handle News Title Status
        setReadStatus();

        // Handle News Title
        setTitle();

        // Handle News Icon Key logics
        setIconKey();

        // Handle Pub, Livetime and Medata
        setModifiedDate();

        // Handle District
        setDistrictText();

        //Handle Number of Views
        setViewCount();

        //Handle Font Family
        setFontFamily();

        // set theme color
        setThemeColor();

        // Runs after all other setters; an exception inside it is caught and ignored, so the bind
        // completes regardless.
        setArticleAdLogo();

    }

    /**
     * Hides the view and blanks its text so a recycled row never shows the previous item's value;
     * later setters make it visible only when they have data.
     */
    private void setTextEmptyAndHide(TextView textView) {
        if(textView!=null) {
            textView.setVisibility(View.GONE);
            textView.setText("");
        }
    }

    /**
     * Inital value and reset for RecyclerView binding
     * Call Before bindData
     */
    public void resetViewHolder(){
        // Detaches the previous item's listener; bindData attaches a new one right after.
        if(itemView!=null) {
            itemView.setOnClickListener(null);
        }
        if(playIcon!=null) {
            playIcon.setVisibility(View.GONE);
        }
        if(icon360!=null) {
            icon360.setVisibility(View.GONE);
        }
        if(nicamIcon!=null) {
            nicamIcon.setVisibility(View.GONE);
        }
        if(iconByKey!=null) {
            iconByKey.setVisibility(View.GONE);
        }
        if(newsPadding!=null) {
            // Restores the default strip colour that setIconKey may have replaced for the previous
            // item.
            newsPadding.setBackgroundColor (ColorHelper.getColor(R.color.list_padding_color));
        }
        if(title!=null) {
            title.setText("");
            title.setTextColor (ColorHelper.getColor(R.color.general_black_txt));
        }
        setTextEmptyAndHide(date);
        setTextEmptyAndHide(districtText);
        setTextEmptyAndHide(tvViewCount);
        setTextEmptyAndHide(tvViewCountSingleLine);
        // Restores the captured layout fonts so a section font from the previous item does not
        // carry over.
        if(title!=null) title.setTypeface(titleTypeface);
        if(date!=null) date.setTypeface(dateTypeface);
        if(tvViewCount!=null) tvViewCount.setTypeface(viewCountTypeface);
        if(tvViewCountSingleLine!=null) tvViewCountSingleLine.setTypeface(viewCountSingleLineTypeface);

    }

    /**
     * Set Video Play, 360 and nicam icons according to the item's video data
     */
    public void setVideoIcons(){
        // Not called by bindData here; subclasses call it after super.bindData. With no item
        // bound, icon visibility is left as reset set it.
        if(item!=null) {
            if (playIcon != null) {
                if (item.getVideoThumbnailPath() != null && !item.getVideoThumbnailPath().isEmpty()) {
                    playIcon.setVisibility(View.VISIBLE);
                    playIcon.setImageResource(getThemeManager().getPlayIcon());
                } else {
                    playIcon.setVisibility(View.GONE);
                }
            }
            if (icon360 != null) {
                // matches needs the whole string to equal ENABLED, and the 360 icon also needs a
                // non-empty uuid.
                if (item.getEnable360() != null && item.getEnable360().matches("ENABLED") && item.get_360uuid() != null && !item.get_360uuid().isEmpty()) {
                    icon360.setVisibility(View.VISIBLE);
                    icon360.setImageResource(getThemeManager().get360Icon());
                } else {
                    icon360.setVisibility(View.GONE);
                }
            }
            if (nicamIcon != null) {
                if (item.getVideoPath_cn() != null && !item.getVideoPath_cn().isEmpty()) {
                    nicamIcon.setVisibility(View.VISIBLE);
                } else {
                    nicamIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    public ThemeManager getThemeManager(){
        // Created lazily on first use with the HK theme and then kept for the holder's life.
        if(themeManager==null){
            themeManager = new ThemeManager(ThemeManager.Theme.HK, false);
        }
        return themeManager;
    }

    public String getImageDomain(){
        return IpConfigIns.getConfig().getHkPhotoDomain();
    }

    /**
     * Set viewHolder ClickListener
     */
    protected void setViewHolderOnClick(){
        if(itemView==null){
            return;
        }
        // When one-click handling is enabled the listener goes through OnOneClickDelegate and the
        // plain listener below is skipped; either way the lambda reads item at click time.
        if(OnOneClickDelegate.isEnableOneClick()){
            (new OnOneClickDelegate(itemView)).setOnClickListener(v -> {
                if(holderOnClickLister!=null){
                    holderOnClickLister.onClick(item);
                }
            });
            return ;
        }
        itemView.setOnClickListener(v -> {
            if(holderOnClickLister!=null){
                holderOnClickLister.onClick(item);
            }
        });
    }

    /**
     * Handle District text-view tag
     */
    private void setDistrictText(){
        if(districtText == null || item == null){
            return;
        }
        // Shown only when the item asks for it and the district has a mapping entry; the flag
        // background is tinted with the mapping's colour string and the label is translated.
        if(item.isShowDistrict() && item.getDistrict()!=null && DistrictMappingIns.itemExist(item.getDistrict())){
            String translatedDistrict = App.getInstance().translate(item.getDistrict());
            String color = DistrictMappingIns.itemColorString(item.getDistrict());
            Drawable backDrawable = DistrictFlagUtil.getDistrictFlagBackground(context, null, color);
            districtText.setBackground(backDrawable);
            districtText.setText(translatedDistrict);
            districtText.setVisibility(View.VISIBLE);
        }else{
            districtText.setVisibility(View.GONE);
        }
    }

    /**
     * Set Padding view color and IconKey
     */
    private void setIconKey(){
        if(iconByKey == null || newsPadding == null || item ==null){
            return;
        }
        String showIconKey = item.getShowIconKey();
        // The whole trimmed key must equal this literal; then the icon shows and the padding strip
        // takes a fixed colour, otherwise the icon hides and the strip keeps the default colour.
        if(showIconKey!=null && showIconKey.trim().matches("世盃2018")){
            iconByKey.setVisibility(View.VISIBLE);
            newsPadding.setBackgroundColor (Color.parseColor("#c32921"));
        }else{
            iconByKey.setVisibility(View.GONE);
            newsPadding.setBackgroundColor (ColorHelper.getColor(R.color.list_padding_color));
        }
    }

    private void setReadStatus(){
        if(title ==null || item == null){
            return;
        }
        // Read items get the dimmed title colour, unread ones the default text colour.
        if(item.getRead()){
            title.setTextColor(ColorHelper.getColor(R.color.dim_text_color));
        }else{
            title.setTextColor (ColorHelper.getColor(R.color.general_black_txt));
        }
    }

    protected void setTitle(){
        if(title==null || item == null) return;
        title.setText(App.getInstance().getHtmlTextWithTranslate(item.getTitle()));
    }

    protected void setModifiedDate(){
        if(date!=null && item!=null){
            // Publish and edit times are parsed with the same pattern, and CusDateRevamp.pubEdit
            // builds the text from the pair before translation; the view is made visible whenever
            // an item is bound.
            String dateString = CusDateRevamp.pubEdit(new CusDateRevamp(item.getPubDate(), "yyyy-MM-dd HH:mm:ss"), new CusDateRevamp(item.getEditTime(), "yyyy-MM-dd HH:mm:ss"));
            date.setText(App.getInstance().getHtmlTextWithTranslate(dateString));
            date.setVisibility(View.VISIBLE);
        }
    }

    protected void setViewCount(){
        if(item==null) return;

        TextView targetView;


        // The base returns false, so tvViewCount is used unless a subclass overrides
        // isViewCountShowOnSingleLine; the other view stays hidden from reset.
        if(isViewCountShowOnSingleLine()){
            targetView = tvViewCountSingleLine;
        }else{
            targetView = tvViewCount;
        }

        // A null or empty count string leaves the chosen view hidden.
        if(!TextUtils.isEmpty(item.getViewCountStr()) && targetView!=null) {
            targetView.setText(item.getViewCountStr());
            targetView.setVisibility(View.VISIBLE);
        }
    }

    public boolean isViewCountShowOnSingleLine(){
        return false;
    }

    /**
     * Returns a short suffix taken from an image path. It falls back to p. when the item predates
     * the cut-off, HD is off, the path is empty, or nothing matches. The regex needs _01, then any
     * one character, then a dot; for x_01h.jpg, group 2 is h. and is returned.
     */
    public String getThumbnailType(NewsListData itemData, String imgs) {
        if (itemData != null && (OnccImgResolution.isAfterCutOffDate(itemData.getPubDate()) && OnccImgResolution.isImgHdResolution() && OnccImgResolution.isNotEmptyOrNull(imgs))) {
            try {
                String str = imgs;
                Pattern pattern = Pattern.compile("(_01)(.\\.)");
                Matcher matcher = pattern.matcher(str);
                if (matcher.find() && OnccImgResolution.isNotEmptyOrNull(matcher.group(2))) {
                    return matcher.group(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "p.";
    }

    /**
     * Sizes both padding strips to the screen width with heights from App.calcPx, and sizes and
     * spaces iconByKey. The margin casts need iconByKey's parent to supply RelativeLayout params.
     */
    public void setViewsLayoutParams(){
        if(listPadding!=null) {
            listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
            listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
        }
        if(newsPadding!=null) {
            newsPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
            newsPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 10);
        }
        if(iconByKey!=null) {
            iconByKey.getLayoutParams().width = App.getInstance().calcPx(1080, 160);
            iconByKey.getLayoutParams().height = App.getInstance().calcPx(1080, 160);
            ((RelativeLayout.LayoutParams)iconByKey.getLayoutParams()).leftMargin = App.getInstance().calcPx(1080, 50);
            ((RelativeLayout.LayoutParams)iconByKey.getLayoutParams()).rightMargin = App.getInstance().calcPx(1080, 10);
            ((RelativeLayout.LayoutParams)iconByKey.getLayoutParams()).topMargin = App.getInstance().calcPx(1080, 20);
            ((RelativeLayout.LayoutParams)iconByKey.getLayoutParams()).bottomMargin = App.getInstance().calcPx(1080, 20);
        }
    }
    protected void setFontFamily() {
        // Sections not listed keep the layout typefaces restored by resetViewHolder; for example
        // section 882 sets font_football on the date, the title and both count views.
        if(item == null || item .getSection() == null) return;

        switch(item.getSection()) {
            case "982":
                if(date != null) FontHelper.setFontFamily(date, "font_life");
                if(title != null) FontHelper.setFontFamily(title, "font_life");
                if(tvViewCount != null) FontHelper.setFontFamily(tvViewCount, "font_life");
                if(tvViewCountSingleLine != null) FontHelper.setFontFamily(tvViewCountSingleLine, "font_life");
                break;
            case "882":
                if(date != null) FontHelper.setFontFamily(date, "font_football");
                if(title != null) FontHelper.setFontFamily(title, "font_football");
                if(tvViewCount != null) FontHelper.setFontFamily(tvViewCount, "font_football");
                if(tvViewCountSingleLine != null) FontHelper.setFontFamily(tvViewCountSingleLine, "font_football");
                break;
            // Both spellings of the section id select the same font.
            case "1,002":
            case "1002":
                if(date != null) FontHelper.setFontFamily(date, "font_horse");
                if(title != null) FontHelper.setFontFamily(title, "font_horse");
                if(tvViewCount != null) FontHelper.setFontFamily(tvViewCount, "font_horse");
                if(tvViewCountSingleLine != null) FontHelper.setFontFamily(tvViewCountSingleLine, "font_horse");
                break;
            case "862":
                if(date != null) FontHelper.setFontFamily(date, "font_entertainment");
                if(title != null) FontHelper.setFontFamily(title, "font_entertainment");
                if(tvViewCount != null) FontHelper.setFontFamily(tvViewCount, "font_entertainment");
                if(tvViewCountSingleLine != null) FontHelper.setFontFamily(tvViewCountSingleLine, "font_entertainment");
                break;

        }
    }

    public void setThemeColor() {
        if (item != null){
            // Restores recyclability on every bind, so a holder that showed a themed item becomes
            // reusable again when its new item has no valid theme colour.
            setIsRecyclable(true);
            if (item.getThemeColor() != null && !item.getThemeColor().isEmpty()) {
                String themeColor = item.getThemeColor();
                // Strips every '#' and prefixes one, so "#1A2B3C" and "1A2B3C" both become
                // "#1A2B3C". A value parseColor does not accept, such as a colour name or three
                // hex digits, leaves the row unthemed, as an empty one does.
                themeColor = "#" + themeColor.replace("#", "");
                // Validates once; an invalid colour returns before any background is touched.
                try {
                    Color.parseColor(themeColor);
                } catch (IllegalArgumentException e) {
                    return;
                }
                if(textContainer!=null)  textContainer.setBackgroundColor(Color.parseColor(themeColor));
                if(newsSectionContainer!=null)  newsSectionContainer.setBackgroundColor(Color.parseColor(themeColor));
                if(titleContainer!=null)  titleContainer.setBackgroundColor(Color.parseColor(themeColor));
                if(sport_bottomContainer!=null)  sport_bottomContainer.setBackgroundColor(Color.parseColor(themeColor));
                if(rootContainer!=null)  rootContainer.setBackgroundColor(Color.parseColor(themeColor));
                if(date!=null)  date.setBackgroundColor(Color.parseColor(themeColor));
                if(title!=null)  title.setBackgroundColor(Color.parseColor(themeColor));
                if(thumbnail1!=null) thumbnail1.setBackgroundColor(Color.parseColor(themeColor));
                if(thumbnail2!=null) thumbnail2.setBackgroundColor(Color.parseColor(themeColor));
                if(thumbnail3!=null) thumbnail3.setBackgroundColor(Color.parseColor(themeColor));
                if(thumbnailContainer!=null) thumbnailContainer.setBackgroundColor(Color.parseColor(themeColor));
                if(thumbnailContainer_rl!=null) thumbnailContainer_rl.setBackgroundColor(Color.parseColor(themeColor));
                if(textContainer!=null) textContainer.setBackgroundColor(Color.parseColor(themeColor));
                if(lowerLayer!=null) lowerLayer.setBackgroundColor(Color.parseColor(themeColor));
                if(highest_title_container!=null) highest_title_container.setBackgroundColor(Color.parseColor(themeColor));
                if(container!=null) container.setBackgroundColor(Color.parseColor(themeColor));
                if(highest_icon_view_padding!=null) highest_icon_view_padding.setBackgroundColor(Color.parseColor(themeColor));
                // Themed rows are kept out of the recycle pool, since resetViewHolder does not
                // restore these backgrounds and reuse for another item would keep this colour.
                setIsRecyclable(false);
            }
        }
    }

    void setArticleAdLogo(){
        try {
            if (item != null) {
                // OntvNewsListDataNormalDp items are skipped, so their ad logo keeps whatever
                // visibility the layout or an earlier bind gave it.
                if (!(item instanceof OntvNewsListDataNormalDp)) {
                    if (tvAdLogo != null) {
                        // Visible only for ad items whose logo is not placed at the bottom.
                        tvAdLogo.setVisibility(item.isAdLogo() && !item.isSetBottomAdLogo() ? View.VISIBLE : View.GONE);
                    }
                }
            }
        }catch (Exception e){

        }
    }
}
