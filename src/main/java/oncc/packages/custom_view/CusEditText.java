/*
 * An EditText that gives up focus when the back key reaches it before the keyboard or when the
 * keyboard's done or search action fires, and reports to two optional listeners: a search action,
 * and, after every text change, whether the field holds any text. Each listener is stored by its
 * setter and may stay null, so every notification checks for null first.
 */
package oncc.packages.custom_view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;

public class CusEditText extends androidx.appcompat.widget.AppCompatEditText {

    OnCloseButtonVisibleListener onCloseButtonVisibleListener;
    OnActionSearchListener onActionSearchListener;

    public CusEditText(Context context) {
        super(context);
    }

    public CusEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Clearing focus here runs before the keyboard handles back; the super result is still
        // returned, so the key goes on to its normal handling.
        if (keyCode == KeyEvent. KEYCODE_BACK) {
            //blur view
            this.clearFocus();
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public void onEditorAction(int actionCode) {

        if (actionCode == EditorInfo.IME_ACTION_DONE || actionCode == EditorInfo.IME_ACTION_SEARCH) {
            //blur view
            this.clearFocus();
        }

        // Search fires the listener after focus is already cleared, and super then runs the
        // default editor-action handling.
        if (actionCode == EditorInfo.IME_ACTION_SEARCH) {
            if (this.onActionSearchListener != null) {
                this.onActionSearchListener.OnActionSearch();
            }
        }

        super.onEditorAction(actionCode);
    }


    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

    }

    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // True for one or more characters and false once emptied; e.g. deleting the last character
        // reports false, so a close button can be hidden.
        this.notifyOnCloseButtonVisibleListener(this.getText().toString().length() > 0);
    }

    public interface OnActionSearchListener {
        void OnActionSearch();
    }

    public void setOnActionSearchListener(OnActionSearchListener onActionSearchListener) {
        this.onActionSearchListener = onActionSearchListener;
    }

    public interface OnCloseButtonVisibleListener {
        void onVisible(boolean visibility);
    }

    public void setOnCloseButtonVisibleListener(OnCloseButtonVisibleListener onCloseButtonVisibleListener) {
        this.onCloseButtonVisibleListener = onCloseButtonVisibleListener;
    }

    private void notifyOnCloseButtonVisibleListener(boolean visibility) {
        if (this.onCloseButtonVisibleListener != null) {
            this.onCloseButtonVisibleListener.onVisible(visibility);
        }
    }

}
