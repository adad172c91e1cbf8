package oncc.packages.drawerfragment_bkn.pager_subfragment;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler;
import com.chauthai.swipereveallayout.SwipeRevealLayout;
import java.util.List;
import oncc.packages.R;
import oncc.packages.common.OnOneClickDelegate;
import oncc.packages.core.App;
import oncc.packages.custom_view.Cus360Icon;
import oncc.packages.custom_view.CusPlayIcon;
import oncc.packages.custom_view.DotView;
import oncc.packages.custom_view.MarqueeTextView;
import oncc.packages.custom_view.hotspot.HotspotFlagView;
import oncc.packages.drawerfragment_bkn.ontvRevamp.gson.liveFeed.LiveFeedData;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.jsondata.content.Keyword;
import oncc.packages.jsondata.funstar.DotBundle;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.log.CLog;

/**
 * Adapter over the news list in _data, indexed by adapter position. Click handling and the scroll
 * arrow and dot helpers live in ViewHolder and read this adapter's fields.
 */
public class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.ViewHolder> implements StickyHeaderHandler {
    private List<NewsListData> _data;
    private OnGalleryClickListener galleryClickListener;
    /**
     * True while dotView shows the full dotSize count, false while it shows the shorter remainder
     * count. It starts true, so the first update in the full range keeps the existing count.
     */
    private boolean isFunNewsBigFocusFullDotSize = true;
    /**
     * Last adapter position found at the snap centre. It is one field on the adapter, so every
     * holder writes the same value.
     */
    private int lastCircularScrollPos = 0;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(NewsListData item);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnListItemClickListener {
        void onItemClick(Object object, FunStarFragment.Type type);
    }

    public interface OnKeywordTagClickListener {
        void onKeywordTagClick(Keyword keyword);
    }

    public interface OnGalleryClickListener {
        void onGalleryClick(NewsListData item);
    }

    public interface RemoveCollectionListener {
        void removeItemClick(List<NewsListData> data, String delete_id);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView arrowLeft, arrowRight;
        private DotView dotView;
        private RecyclerView recyclerView;
        private ViewGroup rootContainer, container, titleContainer, thumbnailContainer, thumbnailContainer_rl, textContainer, lifeStyle_bigThumbnailContainer;
        private ViewGroup subcat_container, lowerLayer, sport_bottomContainer, sport_bubbleContainer;
        private ViewGroup racing_subsection, ent_textContainer, dpLayoutContainer;
        private ImageView thumbnail, thumbnail1, thumbnail2, thumbnail3, thumbnail4, playIcon, focusIcon, icon360, sport_sectionIcon, nicamIcon, deleteBtn, iconByKey, icon, img_separator, arrowGif;
        private ImageView liveImage, flipcardImage, skinBannerTop, skinBannerBottom, newsSectionBg, hitcount_ranking_flag, pushList_section_flag, imgTriangle, imgFootBallPromoBanner;
        private ImageView small_thumbnail1, small_thumbnail2, sport_focusFlag;
        private TextView title, title_author, date, subcat, ent_sectionText, ent_label_isPlaying, pushList_section, racing_name, subsection_date, subSection, newsSection, hitCountText, hitcount_ranking, duration, keyword, listKeywordTag, tvGallery, tvAdLogo,tvAdLogoBottom;
        private TextView tvViewCount, tvViewCountSingleLine, tvChannelDetails, tvChannel, tvChannelMinLength, tvOdnViewCount, tvOdnTitleCenter;
        private TextView districtText;
        private HotspotFlagView highestIcon;
        private CusPlayIcon cusPlayIcon;
        private Cus360Icon cus360Icon;
        private MarqueeTextView liveMarqueeText;
        private FrameLayout liveFrameLayout, scrollingTextFrame;
        private ViewGroup liveFrameLayoutContainer;
        private View ad_rootview, subcat_bg, newspadding, focusBottomBar, bottomPadding, ent_focusBorder, sport_focusBorder, highest_icon_view_padding, bottomGrayLine, bar, loGallery, loOdnViewCount, loFootBallPromoDim, loChannelDetails, loChannel;
        private View worldCupPadding, listPadding, commSpace, imgPromoArrowLeft, imgPromoArrowRight;
        private LinearLayout deleteBtn_container;
        private LinearLayout skinBannerTopContainer;
        private LinearLayout skinBannerBottomContainer;
        private RelativeLayout thumbnail_layout, title_layout, pushList_flag, videoCommContainer, newsSectionContainer, highest_title_container;
        private SwipeRevealLayout srLayout;
        private RelativeLayout newsCollection_container;
        private FrameLayout leftContainer;
        private RecyclerView rvFootBallPromo;
        private List<LiveFeedData> sportLiveFeedDataList;
        private Handler handler;
        private Runnable handlerCallBack;

        public ViewHolder(View itemView) {
            super(itemView);
            // Both branches run the same click body and differ only in how the listener is
            // attached, so change them together.
            if (OnOneClickDelegate.isEnableOneClick()) {
                new OnOneClickDelegate(itemView).setOnClickListener(
                        deliverView -> {
                            try {
                                NewsListData nlData = _data.get(getAdapterPosition());
                                // Items of type 50, 500 and 121 never reach the item click
                                // listener.
                                if (nlData.getType() != 50 && nlData.getType() != 500 && nlData.getType() != 121) {
                                    listener.onItemClick(nlData);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                );
            } else {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            NewsListData nlData = _data.get(getAdapterPosition());
                            if (nlData.getType() != 50 && nlData.getType() != 500 && nlData.getType() != 121) {
                                listener.onItemClick(nlData);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            // Holders are inflated from different layouts, so findViewById returns null for ids a
            // layout lacks. Every use of these fields must allow null.
            rootContainer = itemView.findViewById(R.id.rootContainer);
            container = itemView.findViewById(R.id.container);
            titleContainer = itemView.findViewById(R.id.title_container);
            lowerLayer = itemView.findViewById(R.id.lowerLayer);
            thumbnailContainer = itemView.findViewById(R.id.thumbnailContainer);
            thumbnailContainer_rl = itemView.findViewById(R.id.thumbnailContainer_rl);
            textContainer = itemView.findViewById(R.id.textContainer);
            lifeStyle_bigThumbnailContainer = itemView.findViewById(R.id.bigThumbnailContainer);
            subcat_container = itemView.findViewById(R.id.subcat_container);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            thumbnail1 = itemView.findViewById(R.id.thumbnail1);
            thumbnail2 = itemView.findViewById(R.id.thumbnail2);
            thumbnail3 = itemView.findViewById(R.id.thumbnail3);
            thumbnail4 = itemView.findViewById(R.id.thumbnail4);
            playIcon = itemView.findViewById(R.id.playIcon);
            title = itemView.findViewById(R.id.title);
            title_author = itemView.findViewById(R.id.title_author);
            date = itemView.findViewById(R.id.date);
            subcat = itemView.findViewById(R.id.subcat);
            subcat_bg = itemView.findViewById(R.id.subcat_container_bg);
            newspadding = itemView.findViewById(R.id.padding);
            focusIcon = itemView.findViewById(R.id.focusIcon);
            icon360 = itemView.findViewById(R.id.icon360);
            hitcount_ranking = itemView.findViewById(R.id.hitCount_ranking);
            hitcount_ranking_flag = itemView.findViewById(R.id.hitCount_ranking_flag);
            racing_subsection = itemView.findViewById(R.id.racing_subsection);
            subsection_date = itemView.findViewById(R.id.subsection_date);
            racing_name = itemView.findViewById(R.id.racing_name);
            subSection = itemView.findViewById(R.id.subSection);
            listPadding = itemView.findViewById(R.id.listpadding);
            focusBottomBar = itemView.findViewById(R.id.focus_bottom_bar);
            thumbnail_layout = itemView.findViewById(R.id.thumbnail_layout);
            title_layout = itemView.findViewById(R.id.title_layout);

            sport_bottomContainer = itemView.findViewById(R.id.bottomContainer);
            sport_bubbleContainer = itemView.findViewById(R.id.bubbleContainer);
            sport_sectionIcon = itemView.findViewById(R.id.sectionIcon);
            sport_focusBorder = itemView.findViewById(R.id.focusBorder);

            // This uses the same id as textContainer and returns the same view object.
            ent_textContainer = itemView.findViewById(R.id.textContainer);
            ent_sectionText = itemView.findViewById(R.id.entSubsectionIconText);
            // This is the same id, and so the same view, as sport_focusBorder.
            ent_focusBorder = itemView.findViewById(R.id.focusBorder);
            ent_label_isPlaying = itemView.findViewById(R.id.label_isPlaying);
            cusPlayIcon = itemView.findViewById(R.id.cusPlayIcon);
            cus360Icon = itemView.findViewById(R.id.cus360Icon);
            ad_rootview = itemView.findViewById(R.id.advertLayer);

            nicamIcon = itemView.findViewById(R.id.nicamIcon);
            pushList_section = itemView.findViewById(R.id.pushList_section);
            pushList_section_flag = itemView.findViewById(R.id.pushList_section_flag);
            pushList_flag = itemView.findViewById(R.id.pushList_flag);
            deleteBtn = itemView.findViewById(R.id.deleteBtn);
            deleteBtn_container = itemView.findViewById(R.id.deleteBtn_container);
            srLayout = itemView.findViewById(R.id.srLayout);
            bottomPadding = itemView.findViewById(R.id.bottomPadding);
            newsCollection_container = itemView.findViewById(R.id.news_collection_container);
            arrowGif = itemView.findViewById(R.id.arrowGif);
            leftContainer = itemView.findViewById(R.id.left_container);

            iconByKey = itemView.findViewById(R.id.iconByKey);
            worldCupPadding = itemView.findViewById(R.id.worldcupPadding);
            highestIcon = itemView.findViewById(R.id.highest_icon);
            highest_title_container = itemView.findViewById(R.id.highest_title_container);
            highest_icon_view_padding = itemView.findViewById(R.id.paddingView);
            districtText = itemView.findViewById(R.id.districtText);
            videoCommContainer = itemView.findViewById(R.id.videoCommContainer);
            newsSectionContainer = itemView.findViewById(R.id.news_section_container);
            newsSectionBg = itemView.findViewById(R.id.news_section_bg);
            newsSection = itemView.findViewById(R.id.news_section);
            dpLayoutContainer = itemView.findViewById(R.id.dpLayoutContainer);
            icon = itemView.findViewById(R.id.icon);
            duration = itemView.findViewById(R.id.duration);
            hitCountText = itemView.findViewById(R.id.view_count);
            bottomGrayLine = itemView.findViewById(R.id.bottom_gray_line);
            bar = itemView.findViewById(R.id.bar);

            recyclerView = itemView.findViewById(R.id.recycler_view);
            arrowLeft = itemView.findViewById(R.id.arrow_left);
            arrowRight = itemView.findViewById(R.id.arrow_right);
            dotView = itemView.findViewById(R.id.dot_view);

            img_separator = itemView.findViewById(R.id.img_separator);
            keyword = itemView.findViewById(R.id.keyword);

            liveImage = itemView.findViewById(R.id.live_playing_image);
            liveMarqueeText = itemView.findViewById(R.id.live_marquee_text);
            liveFrameLayout = itemView.findViewById(R.id.live_framelayout);
            liveFrameLayoutContainer = itemView.findViewById(R.id.live_framelayout_container);
            flipcardImage = itemView.findViewById(R.id.flipcard_image);
            scrollingTextFrame = itemView.findViewById(R.id.scrollingTextFrame);

            skinBannerTop = itemView.findViewById(R.id.skinBannerTop);
            skinBannerBottom = itemView.findViewById(R.id.skinBannerBottom);
            skinBannerTopContainer = itemView.findViewById(R.id.skinBannerTopContainer);
            skinBannerBottomContainer = itemView.findViewById(R.id.skinBannerBottomContainer);
            listKeywordTag = itemView.findViewById(R.id.keywordTag);

            loGallery = itemView.findViewById(R.id.loGallery);
            tvGallery = itemView.findViewById(R.id.tvGallery);
            tvViewCount = itemView.findViewById(R.id.tvViewCount);
            tvViewCountSingleLine = itemView.findViewById(R.id.tvViewCountSingleLine);

            tvOdnViewCount = itemView.findViewById(R.id.tvOdnViewCount);
            tvOdnTitleCenter = itemView.findViewById(R.id.tvOdnTitleCenter);
            loOdnViewCount = itemView.findViewById(R.id.loOdnViewCount);

            rvFootBallPromo = itemView.findViewById(R.id.rvFootBallPromo);
            imgFootBallPromoBanner = itemView.findViewById(R.id.imgFootBallPromoBanner);
            imgPromoArrowLeft = itemView.findViewById(R.id.imgPromoArrowLeft);
            imgPromoArrowRight = itemView.findViewById(R.id.imgPromoArrowRight);
            loFootBallPromoDim = itemView.findViewById(R.id.loFootBallPromoDim);

            tvChannelDetails = itemView.findViewById(R.id.tvChannelDetails);
            loChannelDetails = itemView.findViewById(R.id.loChannelDetails);

            loChannel = itemView.findViewById(R.id.loChannel);
            tvChannel = itemView.findViewById(R.id.tvChannel);
            tvChannelMinLength = itemView.findViewById(R.id.tvChannelMinLength);
            imgTriangle = itemView.findViewById(R.id.imgTriangle);
            commSpace = itemView.findViewById(R.id.commSpace);

            tvAdLogo = itemView.findViewById(R.id.tvAdLogo);
            tvAdLogoBottom = itemView.findViewById(R.id.tvAdLogoBottom);
        }

        /**
         * 依recyclerView的水平捲動位移距離來顯示水平捲動指示箭頭
         */
        private void showArrowsByScrollOffset() {
            // Layouts without recycler_view have no horizontal list, so there are no arrows to
            // update.
            if (recyclerView == null) {
                return;
            }

            // The right arrow hides once the offset reaches the scroll range minus the screen
            // width. For example, with a range of 3000 and a screen width of 1080, it hides at
            // offset 1920 or more. This treats the list as spanning the full screen width. The
            // left arrow shows for any offset past the start.
            int offset = recyclerView.computeHorizontalScrollOffset();
            if (arrowRight != null) {
                arrowRight.setVisibility(offset >= recyclerView.computeHorizontalScrollRange() - App.getInstance().getScreenWidth() ? View.GONE : View.VISIBLE);
            }
            if (arrowLeft != null) {
                arrowLeft.setVisibility(offset > 0 ? View.VISIBLE : View.GONE);
            }

            // Arrows shown here hide again after the configured delay.
            countdownToCloseArrow();
        }

        private void showArrows() {
            if (arrowLeft != null) {
                arrowLeft.setVisibility(View.VISIBLE);
            }

            if (arrowRight != null) {
                arrowRight.setVisibility(View.VISIBLE);
            }

            countdownToCloseArrow();
        }

        /**
         * The Handler and Runnable are created once per holder. The Handler binds to the looper of
         * the thread making the first call.
         */
        private void countdownToCloseArrow() {
            if (handler == null) {
                handler = new Handler();
            }
            if (handlerCallBack == null) {
                handlerCallBack = new Runnable() {
                    @Override
                    public void run() {
                        if (arrowLeft != null) {
                            arrowLeft.setVisibility(View.GONE);
                        }

                        if (arrowRight != null) {
                            arrowRight.setVisibility(View.GONE);
                        }
                    }
                };
            }
            // Reusing one Runnable lets this remove the pending hide, so each call restarts the
            // countdown instead of stacking several hides.
            handler.removeCallbacks(handlerCallBack);
            // The delay in milliseconds comes from the news config.
            handler.postDelayed(handlerCallBack, BasicConfigIns.getConfig().getNewsConfig().getEntArrowDurationMs());
        }

        /**
         * Items form getDividend() full groups of dotSize dots, then one last group of
         * getReminder() dots. For example, with dotSize 5, dividend 2 and remainder 3, positions 0
         * to 9 show 5 dots with position % 5 selected. Positions 10 to 12 show 3 dots with
         * (position - 10) % 3 selected.
         */
        private void updateDotView(int currentPosition, DotBundle dotBundle) {
            if (currentPosition < dotBundle.dotSize * dotBundle.getDividend()) {
                // A zero or negative dotSize leaves dotView unchanged.
                if (dotBundle.dotSize <= 0) {
                    return;
                }
                //如果非重設狀態則重設
                if (!isFunNewsBigFocusFullDotSize) {
                    dotView.setDotCount(dotBundle.dotSize);
                }

                dotView.setDotSelectedPosition(currentPosition % dotBundle.dotSize);
                isFunNewsBigFocusFullDotSize = true;

            } else {
                // With no remainder there is no last group, and dotView is left as it was.
                if (dotBundle.getReminder() <= 0) {
                    return;
                }

                // The count switches to the remainder only when leaving the full groups.
                if (isFunNewsBigFocusFullDotSize) {
                    dotView.setDotCount(dotBundle.getReminder());
                }
                // This converts the position into an offset within the last group.
                currentPosition = currentPosition - dotBundle.dotSize * dotBundle.getDividend();
                dotView.setDotSelectedPosition(currentPosition % dotBundle.getReminder());
                isFunNewsBigFocusFullDotSize = false;
            }
        }

        /**
         * Selects the dot for the item under the snap centre of a looping list, by taking its
         * position modulo pageSize. For example, position 7 with pageSize 3 selects dot 1.
         */
        private void updateDotView(int pageSize, PagerSnapHelper snapHelper, RecyclerView.LayoutManager layoutManager) {
            int currentItem = 0;

            View centerSnapView = snapHelper.findSnapView(layoutManager);
            // With no snap view, or no list, currentItem stays 0 and lastCircularScrollPos keeps
            // its old value.
            if (centerSnapView != null && recyclerView != null) {
                currentItem = recyclerView.getChildAdapterPosition(centerSnapView);

                lastCircularScrollPos = currentItem;
            }
            CLog.d("NewsListAdapter", "snapHelper: page: " + currentItem);

            // pageSize must be above zero, since it is used as the modulo divisor.
            if (dotView != null && pageSize > 0) {
                dotView.setDotSelectedPosition(currentItem % pageSize);
            }
        }

        /**
         * Passes this holder's gallery views and the adapter's galleryClickListener to the shared
         * static helper.
         */
        void setGalleryView(NewsListData item) {
            NewsListAdapter.setGalleryView(item, tvGallery, loGallery, galleryClickListener);
        }
    }
}
