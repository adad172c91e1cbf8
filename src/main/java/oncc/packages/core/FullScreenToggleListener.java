/*
 * Callback for toggling full-screen on a view or fragment and querying the state.
 */
package oncc.packages.core;

import android.view.View;

import androidx.fragment.app.Fragment;

public interface FullScreenToggleListener {
    void toggleFullScreen(int mode, View targetView, Fragment targetFragment);

    boolean isFullScreen();
}
