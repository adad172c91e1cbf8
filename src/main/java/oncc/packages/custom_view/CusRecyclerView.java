/*
 * A RecyclerView that stops a drag the moment it begins if the finger is moving mostly across the
 * list's own scroll direction, leaving that gesture to the parent. A touch listener that never
 * intercepts records the start point of the tracked pointer and the offset from it on each move. A
 * scroll listener keeps scrollState in step and checks that offset when the state goes from idle
 * to dragging. The two listeners share the fields below, so the recorded offset is what the
 * drag-start check sees.
 */
package oncc.packages.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import oncc.packages.log.CLog;

public class CusRecyclerView extends RecyclerView {

    private static final String TAG = "CusRecyclerView";
    private int scrollState = SCROLL_STATE_IDLE;
    /**
     * Id of the pointer whose start point is kept; -1 until the first down.
     */
    private int scrollPointerId = -1;
    private int initialTouchX = 0;
    private int initialTouchY = 0;
    private int dx = 0;
    private int dy = 0;


    public CusRecyclerView(Context context) {
        super(context);
        init();
    }

    public CusRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CusRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        if (!isInEditMode()) {

            addOnItemTouchListener(new OnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(@NonNull final RecyclerView rv, @NonNull final MotionEvent e) {

                    switch (e.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            scrollPointerId = e.getPointerId(0);
                            // Adding 0.5 before the int cast rounds non-negative coordinates to
                            // the nearest pixel.
                            initialTouchX = (int) (e.getX() + 0.5f);
                            initialTouchY = (int) (e.getY() + 0.5f);
                            break;
                        case MotionEvent.ACTION_POINTER_DOWN:
                            final int actionIndex = e.getActionIndex();
                            // A second finger replaces the tracked pointer and its start point.
                            scrollPointerId = e.getPointerId(actionIndex);
                            initialTouchX = (int) (e.getX(actionIndex) + 0.5f);
                            initialTouchY = (int) (e.getY(actionIndex) + 0.5f);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            final int index = e.findPointerIndex(scrollPointerId);
                            // A negative index means the tracked pointer is gone from this event;
                            // once dragging starts, dx and dy stop updating, so they keep the
                            // offset measured before the drag began.
                            if (index >= 0 && scrollState != SCROLL_STATE_DRAGGING) {
                                final int x = (int) (e.getX(index) + 0.5f);
                                final int y = (int) (e.getY(index) + 0.5f);
                                dx = x - initialTouchX;
                                dy = y - initialTouchY;
                            }
                            break;
                    }

                    // only records the touch, never intercepts
                    return false;
                }

                @Override
                public void onTouchEvent(final RecyclerView rv, final MotionEvent e) {

                }

                @Override
                public void onRequestDisallowInterceptTouchEvent(final boolean disallowIntercept) {

                }
            });


            addOnScrollListener(new OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull final RecyclerView recyclerView, final int newState) {
                    // Only the idle-to-dragging change is checked, so a drag that starts while a
                    // fling is settling is left alone.
                    final int prevState = scrollState;
                    scrollState = newState;

                    // about touch start
                    if (prevState == SCROLL_STATE_IDLE && newState == SCROLL_STATE_DRAGGING) {

                        if (recyclerView.getLayoutManager() != null) {
                            final boolean canScrollHorizontally = recyclerView.getLayoutManager().canScrollHorizontally();
                            final boolean canScrollVertically = recyclerView.getLayoutManager().canScrollVertically();

                            // touch event exclude the parent scroll direction
                            if ((canScrollHorizontally && Math.abs(dy) > Math.abs(dx)) || (canScrollVertically && Math.abs(dx) > Math.abs(dy))) {
                                CLog.d(TAG, "recyclerView.stopScroll(): dx:" + Math.abs(dx) + ",dy: " + Math.abs(dy));
                                recyclerView.stopScroll();
                            }
                        }
                    }

                }

                @Override
                public void onScrolled(@NonNull final RecyclerView recyclerView, final int dx, final int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                }
            });
        }
    }

}
