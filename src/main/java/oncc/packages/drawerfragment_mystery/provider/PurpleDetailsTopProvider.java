/*
 * Renders the top cell of the place details list: language-specific title and button images, an
 * explanation image for the current place, and a horizontal, page-snapping carousel of Place12
 * cards. Binding looks up the current place's PurpleMapping, picks a start position far from zero
 * and aligned to the list size, and wires the arrow buttons and a scroll listener. When scrolling
 * stops, the listener maps the first fully visible position back to a list index. It then updates
 * the data's current place, the explanation image and the card provider, and notifies the
 * OnCurrentPlaceChangeListener. The position and alpha-threshold fields live on the provider, so
 * every ViewHolder it creates shares them.
 */
package oncc.packages.drawerfragment_mystery.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.custom_view.AlphaView;
import oncc.packages.custom_view.BaseViewHolder;
import oncc.packages.custom_view.FunStarArrowIconScrollListener;
import oncc.packages.custom_view.PurpleSmoothScroller;
import oncc.packages.custom_view.SmoothScrollLayoutManager;
import oncc.packages.drawerfragment_bkn.ontvRevamp.CircularMultiTypeAdapter;
import oncc.packages.drawerfragment_bkn.pager_subfragment.NewsListAdapter;
import oncc.packages.drawerfragment_mystery.data.PurpleDetailsTop;
import oncc.packages.drawerfragment_mystery.data.PurpleMapping;
import oncc.packages.jsondata.funstar.FunStarArrowBundle;
import oncc.packages.jsondata.funstar.FunStarArrowIcon;
import oncc.packages.jsondata.mystery.Place12;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.util.AppUtils;
import oncc.packages.util.PurpleArrowIconManager;
import oncc.packages.util.PurpleMappingManager;
import oncc.packages.util.PurpleUtil;

/**
 * Each of the three callbacks may be null; every use checks for null first.
 */
public class PurpleDetailsTopProvider extends ItemViewProvider<PurpleDetailsTop, PurpleDetailsTopProvider.ViewHolder> {

    View.OnClickListener onChooseOtherClickListener;
    View.OnClickListener onHowSeeLifeClickListener;
    OnCurrentPlaceChangeListener onCurrentPlaceChangeListener;

    /**
     * Kept so a rebind can remove the listener added by the previous bind before adding a new one;
     * otherwise listeners would pile up on rvPlace.
     */
    RecyclerView.OnScrollListener onScrollListener;

    /**
     * Adapter position of the first fully visible card. A value of 0 means it has not been set
     * yet, so bindData derives it from the mapping index only then and keeps the last scrolled
     * position on later binds.
     */
    int scrollPosition;
    /**
     * Multiple of the list size written by getScrollPosition and passed into FunStarArrowBundle.
     */
    int middlePosition;

    /**
     * Pixel thresholds for setAlphaRange, computed on first use; 0 means not yet computed.
     */
    int frameWidth = 0;
    int child2StartX = 0;
    int child3StartX = 0;
    int child1StartX = 0;

    public PurpleDetailsTopProvider(View.OnClickListener onChooseOtherClickListener
            , View.OnClickListener onHowSeeLifeClickListener
            , OnCurrentPlaceChangeListener onCurrentPlaceChangeListener) {
        this.onChooseOtherClickListener = onChooseOtherClickListener;
        this.onHowSeeLifeClickListener = onHowSeeLifeClickListener;
        this.onCurrentPlaceChangeListener = onCurrentPlaceChangeListener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new ViewHolder(layoutInflater.inflate(R.layout.cell_purple_details_top, viewGroup, false));
    }


    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull PurpleDetailsTop purpleDetailsTop) {
        viewHolder.bindData(purpleDetailsTop);
    }

    class ViewHolder extends BaseViewHolder<PurpleDetailsTop> {
        ImageView imgTitle;
        ImageView imgSubTitle;
        ImageView imgChoose;
        ImageView imgHowSeeLife;
        ImageView imgArrowL;
        ImageView imgArrowR;
        RecyclerView rvPlace;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imgTitle = itemView.findViewById(R.id.imgTitle);
            imgSubTitle = itemView.findViewById(R.id.imgSubTitle);
            imgChoose = itemView.findViewById(R.id.imgChoose);
            imgHowSeeLife = itemView.findViewById(R.id.imgHowSeeLife);
            imgArrowL = itemView.findViewById(R.id.imgArrowL);
            imgArrowR = itemView.findViewById(R.id.imgArrowR);
            rvPlace = itemView.findViewById(R.id.rvPlace);
        }


        @Override
        public void bindData(PurpleDetailsTop purpleDetailsTop) {
            // Without data or a current place, nothing is rebound and the views keep whatever they
            // showed before.
            if (purpleDetailsTop == null || purpleDetailsTop.getCurrentPlace() == null) {
                return;
            }

            imgTitle.setImageResource(OnccLanguage.isZhHk() ? R.drawable.p_12_title2_tc : R.drawable.p_12_title2_sc);
            imgChoose.setImageResource(OnccLanguage.isZhHk() ? R.drawable.p_c_back_tc : R.drawable.p_c_back_sc);

            imgChoose.setOnClickListener(v -> {
                if (onChooseOtherClickListener != null) {
                    onChooseOtherClickListener.onClick(v);
                }
            });

            imgHowSeeLife.setImageResource(OnccLanguage.isZhHk() ? R.drawable.p_c_remark2_tc : R.drawable.p_c_remark2_sc);

            imgHowSeeLife.setOnClickListener(v -> {
                if (onHowSeeLifeClickListener != null) {
                    onHowSeeLifeClickListener.onClick(v);
                }
            });

            // The mapping is found by place name; if there is none, the explanation image,
            // carousel and arrows are not set up.
            PurpleMapping currentMapping = PurpleMappingManager.getInstance().getMapping(purpleDetailsTop.getCurrentPlace().getName());
            if (currentMapping == null) {
                return;
            }

            // 設置說明圖
            setExplainImage(currentMapping);

            PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();

            // SnapHelper.attachToRecyclerView throws IllegalStateException when the RecyclerView
            // already has an OnFlingListener, as on a second bind of the same holder; swallowing
            // it keeps the snap helper attached earlier.
            try {
                pagerSnapHelper.attachToRecyclerView(rvPlace);
            } catch (Exception e) {
            }

            // Overridden so that smoothScrollToPosition, used by the arrow buttons, runs a
            // PurpleSmoothScroller built with the snap helper.
            SmoothScrollLayoutManager smoothScrollLayoutManager = new SmoothScrollLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false) {
                @Override
                public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                    PurpleSmoothScroller smoothScroller = new PurpleSmoothScroller(itemView.getContext(), pagerSnapHelper);
                    smoothScroller.setTargetPosition(position);
                    startSmoothScroll(smoothScroller);
                }
            };
            rvPlace.setLayoutManager(smoothScrollLayoutManager);
            CircularMultiTypeAdapter adapter = new CircularMultiTypeAdapter();

            PurpleDetailsTopCardProvider purpleDetailsTopCardProvider = new PurpleDetailsTopCardProvider();
            adapter.register(Place12.class, purpleDetailsTopCardProvider);

            if (AppUtils.isValidList(purpleDetailsTop.getPlace12List())) {
                adapter.setItems(purpleDetailsTop.getPlace12List());

                rvPlace.setAdapter(adapter);

                // Example: 12 places with current index 3 gives middlePosition + 3 on the first
                // bind; a non-zero position from earlier scrolling is reused as is.
                scrollPosition = scrollPosition == 0 ? getScrollPosition(currentMapping.getIndex(), purpleDetailsTop.getPlace12List().size()) : scrollPosition;
                // The 10% frame-width offset is the same value setAlphaRange uses for
                // child2StartX, where the overlay alpha falls to 0.
                smoothScrollLayoutManager.scrollToPositionWithOffset(scrollPosition, (int) (PurpleUtil.getPurpleFrameWidth() * 0.1));

                purpleDetailsTopCardProvider.setCurrentVisiblePosition(scrollPosition);

                // This single bundle sets the starting arrow icons and is also handed to the
                // scroll listener, which keeps the arrows updated while scrolling.
                FunStarArrowBundle funStarArrowBundle = new FunStarArrowBundle(scrollPosition, middlePosition, purpleDetailsTop.getPlace12List().size(), PurpleArrowIconManager.getInstance());
                FunStarArrowIcon funStarArrowIcon = NewsListAdapter.getFunStarArrowIcon(funStarArrowBundle);
                if (funStarArrowIcon != null) {
                    // On bind, both arrows start with their "off" icons.
                    AppUtils.setImageByResName(imgArrowL, funStarArrowIcon.leftIconOff);
                    AppUtils.setImageByResName(imgArrowR, funStarArrowIcon.rightIconOff);
                }

                imgArrowL.setOnClickListener(v -> {
                    if (rvPlace == null || smoothScrollLayoutManager == null) {
                        return;
                    }

                    // Scrolls to the first visible item, which may be only partly shown. With the
                    // 10% offset, that is the card before the current one.
                    rvPlace.smoothScrollToPosition(smoothScrollLayoutManager.findFirstVisibleItemPosition());
                });

                imgArrowR.setOnClickListener(v -> {
                    if (rvPlace == null || smoothScrollLayoutManager == null) {
                        return;
                    }

                    // Scrolls to the last visible, possibly partly shown item, which is the next
                    // card when it peeks in on the right.
                    rvPlace.smoothScrollToPosition(smoothScrollLayoutManager.findLastVisibleItemPosition());
                });

                if (onScrollListener != null) {
                    rvPlace.removeOnScrollListener(onScrollListener);
                }

                onScrollListener = new FunStarArrowIconScrollListener(funStarArrowBundle, imgArrowL, imgArrowR) {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);

                        switch (newState) {
                            case RecyclerView.SCROLL_STATE_IDLE:
                                //当前为停止滑动，主要是拖动的手指弹起 图片已经停在某一位置
                                if (smoothScrollLayoutManager == null || purpleDetailsTop == null || !AppUtils.isValidList(purpleDetailsTop.getPlace12List())) {
                                    return;
                                }

                                // Example: position middlePosition + 14 with 12 places gives index
                                // 2. This works because middlePosition is a multiple of the list
                                // size.
                                scrollPosition = smoothScrollLayoutManager.findFirstCompletelyVisibleItemPosition();
                                int index = scrollPosition % purpleDetailsTop.getPlace12List().size();

                                // The data object is updated here, so a later bind of this item
                                // shows the newly chosen place.
                                purpleDetailsTop.setCurrentPlaceByIndex(index);

                                if (purpleDetailsTopCardProvider != null) {
                                    purpleDetailsTopCardProvider.setCurrentVisiblePosition(scrollPosition);
                                }

                                if (purpleDetailsTop != null && purpleDetailsTop.getCurrentPlace() != null) {
                                    PurpleMapping currentMapping = PurpleMappingManager.getInstance().getMapping(purpleDetailsTop.getCurrentPlace().getName());
                                    setExplainImage(currentMapping);
                                }

                                if (onCurrentPlaceChangeListener != null) {
                                    onCurrentPlaceChangeListener.onCurrentPlaceChange(purpleDetailsTop.getCurrentPlace());
                                }
                                break;
                        }
                    }

                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        try {
                            // Only the first three attached children are faded. getChildAt returns
                            // null past the child count, and setAlphaRange ignores null.
                            View child1 = recyclerView.getChildAt(0);
                            View child2 = recyclerView.getChildAt(1);
                            View child3 = recyclerView.getChildAt(2);
                            setAlphaRange(child1);
                            setAlphaRange(child2);
                            setAlphaRange(child3);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    protected int getFirstVisiblePosition(@NonNull RecyclerView recyclerView) {
                        // Uses the first completely visible position, the same one the idle
                        // handler reads, so the arrow state matches the selected card.
                        return smoothScrollLayoutManager == null ? super.getFirstVisiblePosition(recyclerView) : smoothScrollLayoutManager.findFirstCompletelyVisibleItemPosition();
                    }
                };

                rvPlace.addOnScrollListener(onScrollListener);
            }
        }

        /**
         * Fades a card's AlphaView overlay by the card's left edge. Alpha is maxAlpha at or beyond
         * child1StartX or child3StartX and falls linearly to 0 at child2StartX. Example:
         * frameWidth 1000 and card width 800 give thresholds -700, 100 and 900. leftX -300 gives
         * 400/800, so alpha = 0.5 × maxAlpha. leftX 500 gives (900-500)/800, also 0.5 × maxAlpha.
         */
        void setAlphaRange(View child) {
            if (child == null) {
                return;
            }

            AlphaView alphaView = child.findViewById(R.id.alphaView);

            if (alphaView == null) {
                return;
            }

            if (frameWidth == 0) {
                frameWidth = (int) PurpleUtil.getPurpleFrameWidth();
            }

            if (child2StartX == 0) {
                child2StartX = (int) (frameWidth * 0.1f);
            }

            if (child3StartX == 0) {
                child3StartX = (int) (frameWidth * 0.9f);
            }

            if (child1StartX == 0) {
                // Uses the width of whichever child is measured first and caches it for all later
                // cards.
                child1StartX = -(child.getWidth() - child2StartX);
            }

            float maxAlpha = PurpleDetailsTopCardProvider.ALPHA;

            int leftX = (int) child.getX();

            //滑动到头部前
            if (leftX <= child1StartX) {
                alphaView.setAlpha(maxAlpha);
                return;
            }

            //滑动到尾部后
            if (leftX >= child3StartX) {
                alphaView.setAlpha(maxAlpha);
                return;
            }

            if (leftX > child1StartX && leftX <= child2StartX) {
                float alpha = maxAlpha - ((leftX - child1StartX) / 1.0f / (child2StartX - child1StartX)) * maxAlpha;

                // Only alphas within [0, 1] are applied; otherwise the overlay keeps its previous
                // alpha.
                if (alpha >= 0.0f && alpha <= 1) {
                    alphaView.setAlpha(alpha);
                }
            } else if (leftX > child2StartX && leftX < child3StartX) {
                float alpha = maxAlpha - ((child3StartX - leftX) / 1.0f / (child3StartX - child2StartX)) * maxAlpha;
                if (alpha >= 0.0f && alpha <= 1) {
                    alphaView.setAlpha(alpha);
                }
            }
        }


        /**
         * Chooses the traditional or simplified explanation drawable by language. A resource id of
         * -1 leaves imgSubTitle unchanged.
         */
        void setExplainImage(PurpleMapping purpleMapping) {
            if (purpleMapping == null) {
                return;
            }

            int resId = App.getInstance().getDrawableId(OnccLanguage.isZhHk() ? purpleMapping.getPlaceExplain() : purpleMapping.getPlaceExplainCn());

            if (resId != -1) {
                imgSubTitle.setImageResource(resId);
            }
        }

        int getScrollPosition(int currentPlaceIndex, int listSize) {
            // Places the start far from position 0 so both directions can scroll. Example: 12
            // places and screen width 1080 give 1073741823 / 12960 = 82850, rounded down to a
            // multiple of 12, which is 82848. Index 3 then returns 82851.
            middlePosition = (int) (Integer.MAX_VALUE / 2 / ((double) listSize * App.getInstance().getScreenWidth()));

            // Rounding down to a multiple of listSize makes position % listSize equal the place
            // index, which the idle handler relies on.
            middlePosition = middlePosition / listSize * listSize;

            return middlePosition + currentPlaceIndex;

        }
    }

    /**
     * Called each time scrolling stops, with the place now selected in the data object.
     */
    public interface OnCurrentPlaceChangeListener {
        void onCurrentPlaceChange(Place12 place12);
    }
}
