package oncc.packages.drawerfragment_mystery.fragment;

import androidx.fragment.app.Fragment;

/**
 * Base of the ziwei pop-ups shown in BlessMainFragment's pop-up layer. close() tells the opener
 * through the listener and removes the pop-up.
 */
public class PurplePopUpFragment extends Fragment {
    OnCloseListener onCloseListener;

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    void close() {
        if (onCloseListener != null) {
            onCloseListener.onClose();
        }
        if (getParentFragment() instanceof BlessMainFragment) {
            ((BlessMainFragment) getParentFragment()).closePopUpFragment();
        }
    }

    public interface OnCloseListener {
        void onClose();
    }
}
