/*
 * Changes the arrow icons of a horizontal list while it scrolls. On the first movement of a scroll
 * it lights the arrow for that direction and sets isArrowOn, so later movement does not set the
 * image again. When a fling settles to idle, it stores the first visible position in the bundle,
 * clears isArrowOn and switches both arrows to their off icons. The icon set comes from
 * NewsListAdapter.getFunStarArrowIcon for the bundle.
 */
package oncc.packages.custom_view;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import oncc.packages.drawerfragment_bkn.pager_subfragment.NewsListAdapter;
import oncc.packages.jsondata.funstar.FunStarArrowBundle;
import oncc.packages.jsondata.funstar.FunStarArrowIcon;
import oncc.packages.util.AppUtils;

public class FunStarArrowIconScrollListener extends RecyclerView.OnScrollListener {


    FunStarArrowBundle bundle;
    /**
     * Remembers the previous scroll state so the change from settling to idle can be seen.
     */
    int lastState = RecyclerView.SCROLL_STATE_IDLE;
    /**
     * Set when an arrow is lit and cleared only when a fling settles, so one gesture updates the
     * image once.
     */
    boolean isArrowOn = false;
    NewsListAdapter.ViewHolder holder;
    ImageView imgArrowLeft , imgArrowRight;

    public FunStarArrowIconScrollListener(
            NewsListAdapter.ViewHolder holder,
            FunStarArrowBundle bundle){
        this.holder = holder;
        this.bundle = bundle;
        // Takes the arrow views from the holder; the other constructor receives them directly and
        // leaves holder null.
        imgArrowLeft = holder.arrowLeft;
        imgArrowRight = holder.arrowRight;
}

    public FunStarArrowIconScrollListener(
            FunStarArrowBundle bundle,
            ImageView imgArrowLeft,
            ImageView imgArrowRight){
        this.bundle = bundle;
        this.imgArrowLeft = imgArrowLeft;
        this.imgArrowRight = imgArrowRight;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        // Either arrow being null stops all changes, because both are needed to reset the icons
        // later.
        if(imgArrowLeft == null)return;
        if(imgArrowRight == null)return;
        if(isArrowOn)return;

        FunStarArrowIcon icon = NewsListAdapter.getFunStarArrowIcon(bundle);

        // Positive dx means scrolling right, so the right arrow lights; isArrowOn is set even when
        // no icon was found.
        if(dx>0){
            if(icon !=null)AppUtils.setImageByResName(imgArrowRight, icon.rightIconOn);
            isArrowOn =true;
        }

        if(dx<0){
            if(icon!=null)AppUtils.setImageByResName(imgArrowLeft, icon.leftIconOn);
            isArrowOn = true;
        }
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        if(imgArrowLeft == null)return;
        if(imgArrowRight == null)return;

        // Only a change from settling to idle resets the arrows. A drag that stops without a fling
        // goes from dragging to idle and leaves the arrow lit.
        if(lastState == RecyclerView.SCROLL_STATE_SETTLING
                &&
                newState == RecyclerView.SCROLL_STATE_IDLE
        ){
            isArrowOn = false;
            if(bundle!=null ){
                // The position is stored before the icon lookup, which receives the same bundle.
                bundle.lastVisiblePosition = getFirstVisiblePosition(recyclerView);

                FunStarArrowIcon icon = NewsListAdapter.getFunStarArrowIcon(bundle);
                if(icon !=null) {
                    AppUtils.setImageByResName(imgArrowLeft, icon.leftIconOff);
                    AppUtils.setImageByResName(imgArrowRight, icon.rightIconOff);
                }
            }
        }

        // Updated on every state change, including the ones that returned before reaching here.
        lastState = newState;
    }



    protected int getFirstVisiblePosition(RecyclerView recyclerView){
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Needs a LinearLayoutManager or a subclass, otherwise the cast throws; it returns
        // RecyclerView.NO_POSITION when nothing is visible.
        return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
    }
}
