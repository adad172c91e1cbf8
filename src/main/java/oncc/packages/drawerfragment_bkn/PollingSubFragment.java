/*
 * Base for pages that run pollingFuction after a delay from getPollingDuration while the page is
 * both resumed and visible. Each poll sets isProcessing, which blocks further scheduling until the
 * subclass calls onPollingRepeat to clear it and queue the next round.
 */
package oncc.packages.drawerfragment_bkn;

import android.os.Handler;

import androidx.fragment.app.Fragment;

import oncc.packages.common.UserVisibleInterface;

public abstract class PollingSubFragment extends Fragment implements UserVisibleInterface {

    protected boolean isVisibleToUser = false;
    protected boolean isResume = false;
    protected boolean isStopPolling = false;
    protected boolean isProcessing = false;
    private Handler handler = new Handler();

    abstract protected int getPollingDuration();
    protected abstract void pollingFuction();

    /**
     * The flags are checked again when the run starts, because visibility or resume state may
     * change during the delay. An exception from pollingFuction is swallowed.
     */
    Runnable runnable = () -> {

        try{
            if (getActivity() != null
                    && getView() != null
                    && isVisibleToUser
                    && isResume
                    && !isStopPolling
                    && !isProcessing) {

                isProcessing = true;
                pollingFuction();

            }
        }catch (Exception e){}
    };

    @Override
    public void onPause() {
        super.onPause();
        isResume = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isResume = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isResume = true;
        startTimer();
    }

    @Override
    public void onUserVisibleHint(boolean isVisibleToUser) {
        this.isVisibleToUser = isVisibleToUser;
        startTimer();
    }

    protected void startTimer(){

        // A duration of 0 or less turns polling off. Each call first removes any pending run, so
        // at most one stays queued.
        if(handler == null || runnable == null || getPollingDuration() <= 0) return;

        try{
            handler.removeCallbacks(runnable);
            if(isVisibleToUser && isResume && !isStopPolling && !isProcessing)
                handler.postDelayed(runnable, getPollingDuration());
        }catch (Exception e){}
    }

    protected void onPollingRepeat(){
        isProcessing = false;
        startTimer();
    }


}
