/*
 * Extends MediaController so that a BACK key press goes to a listener the owner supplies instead
 * of the default handling. Two paths catch the key: dispatchKeyEvent, and on Android P and later
 * an unhandled-key listener added on the UI thread when the context is an Activity. Both act only
 * on a BACK key-down and only when a listener is set; otherwise the event falls through.
 */
package oncc.packages.custom_view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.MediaController;

public class OnccMediaController extends MediaController {

    //View Component
    Context context;

    //Listener
    OnBackPressListener listener;

    public OnccMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public OnccMediaController(Context context, boolean useFastForward) {
        super(context, useFastForward);
        this.context = context;
        init();
    }

    public OnccMediaController(Context context) {
        super(context);
        this.context = context;
        init();
    }

    void init() {
        try {
            // Without an Activity context only dispatchKeyEvent handles BACK; any exception during
            // this setup is dropped.
            if (context != null && context instanceof Activity) {
                //key listener
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    ((Activity) context).runOnUiThread(() -> {
                        addOnUnhandledKeyEventListener((v, event) -> {
                            return event != null &&
                                    event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                                    event.getAction() == KeyEvent.ACTION_DOWN &&
                                    canNotifyListener();
                        });
                    });
                }
            }
        } catch (Exception ignored) {}
    }

    /*Press BACK key*/
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event != null &&
                event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_DOWN &&
                canNotifyListener()) {
            // Consuming the key-down skips MediaController's own BACK handling; the matching
            // key-up still goes to super.
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    //[Action]
    public boolean canNotifyListener() {
        // Calling this fires onBackPressed at once; the return value only says whether a listener
        // was set.
        if (listener != null) {
            listener.onBackPressed();
            return true;
        }

        return false;
    }

    //[Listener]
    public void setOnBackPressListener(OnBackPressListener listener) {
        this.listener = listener;
    }

    public interface OnBackPressListener {
        void onBackPressed();
    }
}
