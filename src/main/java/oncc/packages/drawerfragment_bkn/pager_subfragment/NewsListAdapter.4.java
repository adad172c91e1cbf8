package oncc.packages.drawerfragment_bkn.pager_subfragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import oncc.packages.R;
import oncc.packages.common.CusDate;
import oncc.packages.common.OnOneClickDelegate;
import oncc.packages.common.ThemeManager;
import oncc.packages.core.App;
import oncc.packages.core.DimSet;
import oncc.packages.core.GlideLoader;
import oncc.packages.custom_view.ColorHelper;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.custom_view.adController.advert.AdvertController_multiple;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.VideoListItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.player.OntvPlayerFragment2;
import oncc.packages.drawerfragment_bkn.pager_subfragment.provider.FunStarHeaderItemProvider;
import oncc.packages.drawerfragment_bkn.pager_subfragment.provider.FunStarListNativeAdProvider;
import oncc.packages.instance.DistrictMappingIns;
import oncc.packages.jsondata.content.Keyword;
import oncc.packages.jsondata.funstar.DotBundle;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.util.AppUtils;
import oncc.packages.util.DistrictFlagUtil;
import oncc.packages.util.FontHelper;

/**
 * Binds NewsListData rows whose view type comes from getType, and acts as the handler for sticky
 * headers.
 */
public class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.ViewHolder> implements StickyHeaderHandler {


    private Context _context;
    
    private List<NewsListData> _data;
    private ThemeManager _themeManager = null;
    private AdvertController_multiple _advertManager = null;
    private String _from;
    private OnItemClickListener listener;
    private OntvPlayerFragment2 livePlayerFragment;
    private RemoveCollectionListener removeCollectionListener;
    private OnKeywordTagClickListener keywordTagClickListener;

    private View vponObstructionView;
    private FunStarListNativeAdProvider.FunStarListNativeAdInterface funStarListNativeAdInterface;
    private OnListItemClickListener onListItemClickListener;
    private boolean isFunNewsBigFocusFullDotSize = true;
    private FunStarHeaderItemProvider.OnItemClickListener funStarHeaderItemClickListener;
    public int funStarBigNewsFocusDotPosition = -1;


    public void setFunStarListNativeAdInterface(FunStarListNativeAdProvider.FunStarListNativeAdInterface funStarListNativeAdInterface) {
        this.funStarListNativeAdInterface = funStarListNativeAdInterface;
    }

    /**
     * A null argument is ignored, so an already set listener cannot be cleared this way.
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        if(listener != null)
            this.listener = listener;
    }

    public void setOnListItemClickListener(OnListItemClickListener onListItemClickListener) {
        this.onListItemClickListener = onListItemClickListener;
    }

    public void setFunStarHeaderItemClickListener(FunStarHeaderItemProvider.OnItemClickListener funStarHeaderItemClickListener) {
        this.funStarHeaderItemClickListener = funStarHeaderItemClickListener;
    }

    public interface OnItemClickListener{
        void onItemClick(NewsListData data);
    }

    public interface OnListItemClickListener{
        void onItemClick(Object data, FunStarFragment.Type type);
    }

    public interface OnKeywordTagClickListener {
        void onKeywordTagClick(Keyword keyword);
    }


    private void setFocusVideo(ViewHolder holder, final NewsListData data) {

            String section = "";
    
            TopMenu.MenuItemData itemData = data.getMenuItemData();
            if (itemData != null) {
                if (itemData.frag_section != null)
                    section = itemData.frag_section;
            }
    
            VideoListItem item = data.getVideoListItem();
    
            if (holder.thumbnail != null) {
                GlideLoader.loadThumbnail(holder.thumbnail, item.getVideoThumbnail(), R.drawable.preload_16x9);
            }

            if (holder.date != null){
                holder.date.setVisibility(View.VISIBLE);
            }

            if (holder.title != null) {
                holder.title.setText(App.getInstance().getHtmlTextWithTranslate(item.getTitle()));
                FontHelper.setFontFamily(holder.title ,"font_ontv_video" );
            }

            if (holder.nicamIcon != null) {
                if(item.getVideoPathCn() != null && !item.getVideoPathCn().isEmpty()) {
                    holder.nicamIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.nicamIcon.setVisibility(View.GONE);
                }
            }

            if (holder.duration != null) {
                        // The duration is in seconds and timeFormat is given milliseconds, so 90
                        // becomes 90000.
                        holder.duration.setText(App.getInstance().getHtmlTextWithTranslate(OntvHelper.timeFormat(item.getDuration()*1000)));
            }
    
            // Only one of the two click paths is installed, depending on the one-click setting.
            if (OnOneClickDelegate.isEnableOneClick()) {
                OnOneClickDelegate delegate = new OnOneClickDelegate(holder.itemView);
                delegate.setOnClickListener(view -> {
                    // The listener is read at click time, so one set after binding is still used,
                    // and a row clicked with no listener does nothing.
                    if (listener != null) {
                        listener.onItemClick(data);
                    }
                });
            } else {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onItemClick(data);
                        }
                    }
                });
            }

            if(holder.hitCountText != null) {
                // The hit count shows only when both the creation time and the count itself allow
                // it.
                if(App.getInstance().isShowOntvVideoHitCount(item.getCreateTime()) &&
                        AppUtils.isShowVideoViewCount(item.getHitCount())) {
                    holder.hitCountText.setVisibility(View.VISIBLE);
                    holder.hitCountText.setText(AppUtils.getViewCountText(item.getHitCount()));
                } else {
                    holder.hitCountText.setVisibility(View.GONE);
                }
            }

            if(holder.icon != null) {
                // The icon is hidden until a channel image URL is found, so a recycled row never
                // keeps the previous channel's icon.
                holder.icon.setVisibility(View.GONE);
                String url = OntvHelper.getChannelImage(item.getChannelId());
                if (url.isEmpty()) {
                    holder.icon.setVisibility(View.GONE);
                } else {
                    holder.icon.setVisibility(View.VISIBLE);
                    GlideLoader.loadThumbnail_dynamicSize(holder.icon, url, R.drawable.empty,null);
                }
            }
    
            if(holder.districtText != null) {
                // The district label is hidden by default and only shown when the description
                // yields a district name.
                holder.districtText.setVisibility(View.GONE);
                if(item.getDescription() != null && !item.getDescription().isEmpty()){
                    String targetString = App.getInstance().retrieveDistrictFromDescription(item.getDescription());
                    if(targetString != null && !targetString.isEmpty()) {
                        String color = DistrictMappingIns.itemColorString(targetString);
                        Drawable districtFlagBg = DistrictFlagUtil.getDistrictFlagBackground(_context, null, color);
                        holder.districtText.setBackground(districtFlagBg);
                        holder.districtText.setText(App.getInstance().translate(targetString));
                        holder.districtText.setVisibility(View.VISIBLE);
                    } else {
                        holder.districtText.setVisibility(View.GONE);
                    }
                }
            }


            if (holder.itemView != null) {
                try {
                    holder.itemView.setBackgroundColor(AppUtils.getOntvDefaultBgColor());
                } catch (Exception e) {
                }
            }

            if (holder.date != null) {
                try {
                    SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
                    outputFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                    // createTime is a string of epoch seconds; "0" prints as 1970-01-01 08:00:00
                    // in GMT+8. It is then parsed again by CusDate into the display form.
                    long milliSeconds = Long.parseLong(item.getCreateTime()) * 1000L;
                    Date nd = new Date(milliSeconds);
                    String displayV1 = outputFormat.format(nd);
                    CusDate cusDate = new CusDate(displayV1, "yyyy-MM-dd HH:mm:ss");
                    String displayV2 = cusDate.getFormattedString(null);

                    holder.date.setTextColor(ColorHelper.getColor(R.color.dateColor));
                    holder.date.setText(App.getInstance().getHtmlTextWithTranslate(displayV2));
                    holder.date.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    holder.date.setVisibility(View.GONE);
                }
            }


            boolean isDim = false;

            if (item != null) {
                isDim = DimSet.isDim(item.getId());
            }
            if(holder.title != null && item != null) {
                holder.title.setTextColor(isDim ? ColorHelper.getColor(R.color.dim_text_color) :  Color.BLACK);

            }

            if (holder.bar != null)
                holder.bar.setBackgroundColor(ColorHelper.getColor(R.color.list_padding_color));

            // Any failure while styling the video is ignored, so the row keeps what was bound
            // above.
            try{
                setConfigVideoStyle(holder , data , isDim);
            }catch (Exception e){}

    }

    

    /**
     * _advertManager must already exist, which only happens after setAdvertView, or this throws.
     * With bg 500, the separator shows only when the ad container is tagged "onAdSuccess".
     */
    private void setFunStarImgSeparator(int bg, ViewHolder holder, NewsListData data) {
        View adView = _advertManager.getView(data.getPosition());
        if (adView != null) {
            ViewGroup adLayout = adView.findViewById(R.id.adContainer);
            if (bg == 500 && adLayout != null && holder.img_separator != null) {
                if (adLayout.getTag() != null && adLayout.getTag().equals("onAdSuccess")) {
                    setEntLineSeparator(holder, data, false);
                } else {
                    holder.img_separator.setVisibility(View.GONE);
                }
            }
        }
    }

    private void setAdvertView(ViewHolder holder, NewsListData data){
        // The controller is created once, with the obstruction view set at that moment; a later
        // call to set the view does not reach it.
        if(_advertManager==null) {
            _advertManager = new AdvertController_multiple(_context, null, _from);
            _advertManager.setVponObstructionView(vponObstructionView);
        }

        ((ViewGroup)holder.ad_rootview).removeAllViews();
        // The slot is emptied first so a recycled holder does not keep another position's ad.
        View adView  = _advertManager.getView(data.getPosition());
        if (adView!=null) {
            // A View can have only one parent, so the ad is detached from its previous row before
            // being added; the catch covers an ad with no parent yet.
            try {
                ((ViewGroup) adView.getParent()).removeView(adView);
            } catch (Exception e) {}
            ((ViewGroup)holder.ad_rootview).addView(adView);
        }
    }

    void setFunStarBigFocusDotView(ViewHolder holder, int size) {
        // Zero or one item needs no dots.
        if (size <= 1) {
            return;
        }

        holder.dotCount = getSpecialFocusDot(size);

        DotBundle dotBundle = new DotBundle(size, holder.dotCount);

        if (holder.dotView != null) {
            // The flag picks between the full dot count and the remainder from DotBundle.
            holder.dotView.setDotCount(isFunNewsBigFocusFullDotSize ? holder.dotCount : dotBundle.getReminder());
        }

        // -1 means no focus position has been recorded yet, so the dots keep their default state.
        if (funStarBigNewsFocusDotPosition != -1) {
            holder.updateDotView(funStarBigNewsFocusDotPosition, dotBundle);
        }
    }

    private void setEntLineSeparator(ViewHolder holder, NewsListData data, boolean needDefaultSeparator) {
        if (holder.img_separator != null) {
            // A value of 0 or more is used as both the image and its placeholder. Without one,
            // INVISIBLE keeps the separator's space and GONE drops it.
            if (data.getSeparateLineImage() >= 0) {
                holder.img_separator.setVisibility(View.VISIBLE);
                GlideLoader.loadThumbnail(holder.img_separator, data.getSeparateLineImage(), data.getSeparateLineImage());
            } else if (needDefaultSeparator) {
                holder.img_separator.setVisibility(View.INVISIBLE);
            } else {
                holder.img_separator.setVisibility(View.GONE);
            }
        }
    }

    private void setEntKeywordList(ViewHolder holder, NewsListData data, int position) {

        if (holder.keyword != null) {
            // A null or empty keyword array hides the row.
            if (data.getKeyword() != null && data.getKeyword().length > 0) {
                SpannableString newWordList = data.createKeywordText(holder.keyword.getTextSize(), keyword -> {
                    if (keywordTagClickListener != null) {
                        keywordTagClickListener.onKeywordTagClick(keyword);
                    }
                }, position, "font_entertainment");
                holder.keyword.setText(newWordList);
                // Needed so the clickable keyword spans receive taps.
                holder.keyword.setMovementMethod(LinkMovementMethod.getInstance());
                holder.keyword.setVisibility(View.VISIBLE);
            } else {
                holder.keyword.setVisibility(View.GONE);
            }
        }
    }

    /**
     * removeCollectionListener must be set or this throws. It receives the list after the removal
     * and before the change is announced.
     */
    public void remove(int position, String argsSection) {
        _data.remove(position);
        removeCollectionListener.removeItemClick(_data,argsSection);
        notifyItemRemoved(position);
    }

    //Builds the styled title from its parts, coloured by theme and dim state
    private CharSequence setTitleColorSize(String[] titleText , String theme , boolean isDim){

        CharSequence concatTextView = "" ;
        SpannableString spanString = new SpannableString("-");

        // Three or more parts are ordered as part 0, a dash, part 1, then part 2. Any other theme
        // than those below leaves only the size span on part 1.
        if(titleText.length > 2){
            SpannableString channel = new SpannableString(App.getInstance().getHtmlTextWithTranslate(titleText[0]));
            SpannableString name = new SpannableString(App.getInstance().getHtmlTextWithTranslate(titleText[2]));
            SpannableString word = new SpannableString(App.getInstance().getHtmlTextWithTranslate(titleText[1]));
            word.setSpan(new RelativeSizeSpan(0.95f), 0, word.length(), 0);

            switch (theme){
                case "832":
                    if(isDim){
                        channel.setSpan(new ForegroundColorSpan( setColorBySdk(_context,R.color.dim_text_color)),0,channel.length(),0);
                        name.setSpan(new ForegroundColorSpan( setColorBySdk(_context,R.color.dim_text_color)),0,name.length(),0);
                        name.setSpan(new ForegroundColorSpan( setColorBySdk(_context,R.color.dim_text_color)),0,name.length(),0);
                    }else{
                        channel.setSpan(new ForegroundColorSpan( setColorBySdk(_context,R.color.odnTheme)),0,channel.length(),0);
                        name.setSpan(new RelativeSizeSpan(0.9f),0,name.length(),0);
                        if(_themeManager.isNightMode()){
                            name.setSpan(new ForegroundColorSpan( setColorBySdk(_context,R.color.general_white_txt)),0,name.length(),0);
                            word.setSpan(new ForegroundColorSpan( Color.WHITE),0,word.length(),0);
                            spanString.setSpan(new ForegroundColorSpan( Color.WHITE),0,spanString.length(),0);
                        }else{
                            name.setSpan(new ForegroundColorSpan( setColorBySdk(_context,R.color.comm_author_title_color)),0,name.length(),0);
                            word.setSpan(new ForegroundColorSpan( Color.BLACK),0,word.length(),0);
                            spanString.setSpan(new ForegroundColorSpan( Color.BLACK),0,spanString.length(),0);
                        }
                    }
                    break;
                case "5411":
                case "4411":
                    name.setSpan(new RelativeSizeSpan(0.9f),0,name.length(),0);
                    if(isDim){
                        channel.setSpan(new ForegroundColorSpan( setColorBySdk(_context,R.color.dim_text_color)),0,channel.length(),0);
                        name.setSpan(new ForegroundColorSpan( setColorBySdk(_context,R.color.dim_text_color)),0,name.length(),0);
                    }else{
                        channel.setSpan(new ForegroundColorSpan( setColorBySdk(_context,R.color.cnTheme)),0,channel.length(),0);
                        if(_themeManager.isNightMode()){
                            name.setSpan(new ForegroundColorSpan( setColorBySdk(_context,R.color.comm_author_title_color)),0,name.length(),0);
                            word.setSpan(new ForegroundColorSpan( Color.WHITE),0,word.length(),0);
                            spanString.setSpan(new ForegroundColorSpan( Color.WHITE),0,spanString.length(),0);
                        }else{
                            name.setSpan(new ForegroundColorSpan( setColorBySdk(_context,R.color.comm_author_title_color)),0,name.length(),0);
                            word.setSpan(new ForegroundColorSpan( Color.BLACK),0,word.length(),0);
                            spanString.setSpan(new ForegroundColorSpan( Color.BLACK),0,spanString.length(),0);
                        }
                    }
                    break;

            }

            concatTextView = TextUtils.concat(channel," ",spanString," ",word ," ", name);
        }
        else {
            // This branch reads parts 0 and 1, so the array must hold at least two elements.
            SpannableString spannableString = new SpannableString(titleText[0]);
            spannableString.setSpan(new ForegroundColorSpan( setColorBySdk(_context,R.color.odnTheme)),0,titleText[0].length(),0);
            concatTextView = TextUtils.concat(spannableString," ",spanString," ",titleText[1]);
        }

        return concatTextView ;
    }
    
    
    private void setEntSectionIconText(TextView subsection_icon, String section) {
        if (subsection_icon != null) {
            // The background is set even when the label ends up hidden.
            subsection_icon.setBackgroundColor(App.getInstance().getSubsectionColorV2(section));

            String subSectionTitle = App.getInstance().getSubsectionTitle(section);
            if (subSectionTitle != null && !subSectionTitle.isEmpty()) {
                subsection_icon.setVisibility(View.VISIBLE);
                subsection_icon.setText(App.getInstance().translate(subSectionTitle));
            } else {
                subsection_icon.setVisibility(View.GONE);
            }
        }
    }
    
    public void addLoadMore() {
        this.addLoadMore(null);
    }
    
    public void addLoadMore(String _argsSection) {
        // Clearing first keeps at most one load-more row, always at the end of the list.
        removeLoadMore();

        if(_data != null){
            NewsListData newsItem = new NewsListData();
            newsItem.setSection(_argsSection);
            newsItem.setType(3);
            _data.add(newsItem);
            notifyDataSetChanged();
        }
    }

    private int setColorBySdk(Context context ,int color){
        // Below API 23 the deprecated Resources.getColor without a theme is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ColorHelper.getColor(color);
        } else {
            return context.getResources().getColor(color);
        }
    }

    /**
     * Removes every load-more row (type 3), not just the last one, then redraws the whole list.
     */
    public void removeLoadMore() {
        if(_data != null){
            List<NewsListData> newsList = new ArrayList<>();
            for (NewsListData news : _data){
                if(news.getType() != 3)
                    newsList.add(news);
            }
            // The adapter now holds a new list, so later changes to the caller's list no longer
            // reach it, and removing in place while iterating is avoided.
            _data = newsList;
            this.notifyDataSetChanged();
        }
    }

    public void setIsVisibleOnList(RecyclerView recyclerView) {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();

        if(lm == null) return;

        for(int i =0; i < lm.getChildCount();i++) {
            View view = null;
            try {
                // A child without the tag returns null and is skipped; the catch covers a null
                // child.
                view = lm.getChildAt(i).findViewWithTag("playerFrame");
            } catch (Exception e) {
            }

            if (view == null) continue;
            Rect scrollBounds = new Rect();
            view.getLocalVisibleRect(scrollBounds);

            double percent = 0;
            //visible only when the rect lies inside the frame and more than half of it shows
            int h = view.getHeight();
            // Only a rect fully inside the frame counts, and more than half of it must show. For
            // h=400 with top 100 and bottom 400, 300/400 gives 75, so it is visible; exactly 50 is
            // not. When h is 0, 0/0 is NaN, which casts to 0 and so reads as not visible.
            boolean isVisible = (scrollBounds.top >= 0 && scrollBounds.bottom>=0 && scrollBounds.top <= h && scrollBounds.bottom <= h );
            if(isVisible) {
                percent = (double) 100 * Math.abs(scrollBounds.bottom - scrollBounds.top) / h;
                percent = Math.min(100, percent);
                int perInt = (int) percent;
                isVisible = perInt > 50;
            }
            // This is called once for every child holding a "playerFrame", so the last such child
            // decides what the player ends up with.
            setIsVisibleOnList(isVisible);
        }
    }

    public void setIsVisibleOnList(boolean isVisible) {
        if(livePlayerFragment != null)
            livePlayerFragment.setIsVisibleOnList(isVisible);
    }

    /**
     * Any label not listed falls back to the life image.
     */
    private int getLifeStyleSubSectionImage(String s) {
        int persudo = R.drawable.life;
        switch (s) {
            case "生活":
                persudo = R.drawable.life;
                break;
            case "潮流":
                persudo = R.drawable.pop;
                break;
            case "汽車":
                persudo = R.drawable.car;
                break;
            case "旅遊":
                persudo = R.drawable.travel;
                break;
            case "科技":
                persudo = R.drawable.technology;
                break;
            case "家庭":
                persudo = R.drawable.family;
                break;
            case "飲食":
                persudo = R.drawable.food;
                break;
            case "打機":
                persudo = R.drawable.game;
                break;
        }

        return persudo;
    }

    /**
     * Returns 0, which is not a valid resource id, when the country is none of hk, tw or cn; the
     * match ignores case.
     */
    private int set360Image(){
        int imgResID = 0;
        String appCountry = getCountry();
        if(appCountry.equalsIgnoreCase("hk")){
            imgResID = R.drawable.android_360_icon;
        }
        else if(appCountry.equalsIgnoreCase("tw")){
            imgResID = R.drawable.android_360_icon_tw;
        }
        else if(appCountry.equalsIgnoreCase("cn")){
            imgResID = R.drawable.android_360_icon_cn;
        }
        return imgResID;
    }
    
    public void loadImage(String url, ImageView imageView, int resID) {
        GlideLoader.loadThumbnail(imageView, url, resID);
    }
    
    @Override
    public int getItemCount() {

        return _data != null ?_data.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (_data != null) {
            // The stored type is the view type; 3 marks the load-more row.
            NewsListData newsListData = _data.get(position);
            return newsListData.getType();
        }
        return super.getItemViewType(position);
    }
}
