/*
 * A Spinner that always uses a PlayerControlSpinnerAdapter created in init. Its setters cast the
 * adapter and forward menu text, labels, selection, colors, typeface and layouts to it. It also
 * reports open and close to a listener: performClick marks the spinner open and notifies, and the
 * next window focus gain while it is marked open counts as the close.
 */
package oncc.packages.drawerfragment_bkn.importLiveVideo;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.List;

public class PlayerControlSpinner extends AppCompatSpinner{
    private OnSpinnerEventsListener mListener;
    /**
     * True from the click that opens the popup until window focus comes back, which is how the
     * close is detected.
     */
    private boolean mOpenInitiated = false;
    private BaseAdapter adapter;

    public interface OnSpinnerEventsListener {

        /**
         * Callback triggered when the spinner was opened.
         */
        void onSpinnerOpened(AppCompatSpinner spinner);

        /**
         * Callback triggered when the spinner was closed.
         */
        void onSpinnerClosed(AppCompatSpinner spinner);

    }

    public PlayerControlSpinner(Context context) {
        super(context);
        // Every constructor ends in init; init uses only the context, and the other arguments it
        // receives are ignored.
        init(context, null, 0, -1, null);
    }

    public PlayerControlSpinner(Context context, int mode) {
        super(context, mode);
        init(context, null, 0, mode, null);
    }

    public PlayerControlSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, -1, null);
    }

    public PlayerControlSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, -1, null);
    }

    public PlayerControlSpinner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes, null);
    }

    public PlayerControlSpinner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes,
                                  Resources.Theme popupTheme) {
        super(context, attrs, defStyleAttr, defStyleRes, popupTheme);
        init(context, attrs, defStyleAttr, defStyleRes, popupTheme);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes,
                      Resources.Theme popupTheme) {
        // Because every constructor sets this adapter, the casts in the setters below hold as long
        // as no other adapter is set later.
        this.adapter = new PlayerControlSpinnerAdapter(context);
        this.setAdapter(adapter);
    }

    public void setLayoutType(int layoutType){
        ((PlayerControlSpinnerAdapter)adapter).setLayoutType(layoutType);
    }

    public void setMenuList(List<String> menuList){
        ((PlayerControlSpinnerAdapter)adapter).setData(menuList);
    }

    public void setDropDownLabelList(List<String> dropdownLabelList){
        ((PlayerControlSpinnerAdapter)adapter).setDropDownLabelList(dropdownLabelList);
    }

    /**
     * The adapter index drives the dropdown highlight, while setSelection changes the item shown;
     * both are set so the two agree.
     */
    public void setSelectedItem(int index){
        ((PlayerControlSpinnerAdapter)adapter).setSelectItem(index);
        this.setSelection(index);
    }

    public void setSelectedColor(int color){
        ((PlayerControlSpinnerAdapter)adapter).setSelectedColor(color);
    }

    public void setSelectedBackground(int color){
        ((PlayerControlSpinnerAdapter)adapter).setSelectedBackgroud(color);
    }

    public void setSelectedIndicator(int color){
        ((PlayerControlSpinnerAdapter)adapter).setSelectedIndicator(color);
    }

    public void setLayout(int resourceId){
        ((PlayerControlSpinnerAdapter)adapter).setItemLayout(resourceId);
    }

    public void setDropdownLayout(int resourceId){
        ((PlayerControlSpinnerAdapter)adapter).setDropdownItemLayout(resourceId);
    }

    public void setMenuTextColor(int color){
        ((PlayerControlSpinnerAdapter)adapter).setMenuTextColor(color);
    }

    public void setDropMenuTextColor(int color){
        ((PlayerControlSpinnerAdapter)adapter).setDropMenuTextColor(color);
    }

    public void setSpinnerEventsListener(
            OnSpinnerEventsListener onSpinnerEventsListener) {
        mListener = onSpinnerEventsListener;
    }

    public void setMenuTextTypeface(int typeface){
        ((PlayerControlSpinnerAdapter)adapter).setMenuTextTypeface(typeface);
    }

    @Override
    public boolean performClick() {
        // register that the Spinner was opened so we have a status
        // indicator for the activity(which may lose focus for some other
        // reasons)
        mOpenInitiated = true;
        // The listener is told before super opens the popup.
        if (mListener != null) {
            mListener.onSpinnerOpened(this);
        }
        return super.performClick();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only a focus gain after a click counts, so focus loss, or focus gain without an open,
        // never fires onSpinnerClosed, and each open produces at most one close.
        if (hasBeenOpened() && hasFocus) {
            performClosedEvent();
        }

    }

    /**
     * Register the closed event and notify the listener.
     */
    private void performClosedEvent() {
        mOpenInitiated = false;
        if (mListener != null) {
            mListener.onSpinnerClosed(this);
        }
    }

    /**
     * Informs if the spinner has been opened.
     */
    private boolean hasBeenOpened() {
        return mOpenInitiated;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
