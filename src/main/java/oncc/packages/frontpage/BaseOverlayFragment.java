/*
 * Hides the host's bottom banner and turns off its bottom-bar and app-bar behaviors while the
 * overlay fragment is up, then restores both in onDestroy and notifies an optional destroy
 * listener. Both helpers do nothing unless the host is a BaseActivity.
 */
package oncc.packages.frontpage;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import oncc.packages.drawerfragment_mystery.interfaces.OnFragmentDestroyListener;

public class BaseOverlayFragment extends Fragment {

    /**
     * Stored by setContainerHeight for subclasses; nothing here reads it.
     */
    protected float containerHeight;
    protected OnFragmentDestroyListener onFragmentDestroyListener;

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        showBottomBanner(false);

        setEnableActivityBehavior(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        showBottomBanner(true);

        setEnableActivityBehavior(true);

        // The listener is optional and runs only after banner and behaviors are restored.
        if (onFragmentDestroyListener != null) {
            onFragmentDestroyListener.onDestroy();
        }
    }

    public void showBottomBanner(boolean show) {
        if (getActivity() == null)
            return;

        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showBottomBanner(show);
        }
    }

    /**
     * Package-private; one flag drives both the bottom-bar and app-bar behaviors.
     */
    void setEnableActivityBehavior(boolean enable) {
        if (getActivity() == null)
            return;
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setEnableBottomBarBehavior(enable);
            ((BaseActivity) getActivity()).setEnableAppBarBehavior(enable);
        }
    }

    public void setContainerHeight(float height) {
        this.containerHeight = height;
    }

    public void setOnFragmentDestroyListener(OnFragmentDestroyListener onFDListener) {
        this.onFragmentDestroyListener = onFDListener;
    }
}
