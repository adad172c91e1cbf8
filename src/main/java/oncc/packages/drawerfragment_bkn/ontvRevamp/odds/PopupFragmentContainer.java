/*
 * Hosts one popup fragment at a time inside this FrameLayout, swapping in a football timetable, an
 * odds overview or a single match's odds through the host activity's support FragmentManager. Each
 * open method makes the view visible and commits a replace only if the view is actually shown. It
 * then notifies the single toggle listener, then every added listener, and finally logs an
 * analytics screen event. closeFragment hides the view, removes the fragment last committed and
 * sends close callbacks in the same order. crtFragment is the state shared between the open
 * methods and close.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.odds;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import oncc.packages.drawerfragment_bkn.footballTimeTable.FootballTimeTableFragment;
import oncc.packages.google_analytics.GaBooster;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.util.AppUtils;

public class PopupFragmentContainer extends FrameLayout {

    /**
     * Set once in init; every transaction uses getId() as the container id, so this view needs an
     * id the manager can find in the activity's layout.
     */
    private FragmentManager fm = null;
    /**
     * Last fragment committed by an open method; closeFragment removes this instance.
     */
    public Fragment crtFragment = null;
    /**
     * Single listener, always notified before those in listenerList.
     */
    private ContainerToggleListener containerListener = null;
    /**
     * Created lazily on the first add, so it stays null when nothing has been added.
     */
    private ArrayList<ContainerToggleListener> listenerList = null;

    public PopupFragmentContainer(Context context) {
        super(context);
        init();
    }

    public PopupFragmentContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PopupFragmentContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Throws ClassCastException if the view is inflated with a context that is not a
        // FragmentActivity.
        fm = ((FragmentActivity) getContext()).getSupportFragmentManager();
    }

    public void openTimeTableFragment(boolean isBA) {
        setVisibility(VISIBLE);
        // isShown also requires every ancestor to be visible and attached; when it is false no
        // fragment is committed, yet listeners and analytics below still run.
        if (isShown()) {
            Bundle b = new Bundle();
            b.putBoolean("hasTitle", true);
            b.putString("style", "normal");
            Fragment fragment = FootballTimeTableFragment.newInstance(isBA);
            // setArguments replaces any bundle set on the fragment before, so the committed
            // fragment's arguments hold just these two keys.
            fragment.setArguments(b);
            // commitAllowingStateLoss avoids IllegalStateException after the activity saved its
            // state, at the cost that this change may be dropped on restore; the assignment inside
            // replace records crtFragment.
            fm.beginTransaction().replace(getId(), crtFragment = fragment).commitAllowingStateLoss();
        }

        if (containerListener != null) {
            containerListener.onOpened();
        }

        onOpenListener();

        GaBooster.ontv_sport_live_schedule(getContext());
    }

    public void openOddsMainFragment(boolean isBA) {
        setVisibility(VISIBLE);
        if (isShown()) {
            crtFragment = OddsMainFragment.newInstance(isBA);
            fm.beginTransaction().replace(getId(), crtFragment).commitAllowingStateLoss();
        }
        if (containerListener != null) {
            containerListener.onOpened();
        }

        onOpenListener();

        // One label serves as the lookup key for the analytics category and as the event's final
        // argument.
        String currentMainCatgory = "賠率總覽";
        GaHandler.gaUrchin_screenName(getContext(),
                "/sports/live_odds/main",
                "體波_賠率總覽_主頁",
                "Live Odds",
                GaHandler.getGaCatLocal(currentMainCatgory) + "",
                "Finish loading",
                currentMainCatgory
        );
    }

    public void openOddsContentFragment(String previousFragment, String matchId, boolean isBA) {
        setVisibility(VISIBLE);
        if (isShown()) {
            Bundle b = new Bundle();
            b.putString("previousFragment", previousFragment);
            b.putString("matchId", matchId);
            // The isBA flag reaches the detail fragment under the key "forceShow".
            b.putBoolean("forceShow", isBA);
            crtFragment = new OddsContentFragment();
            crtFragment.setArguments(b);
            fm.beginTransaction().replace(getId(), crtFragment).commitAllowingStateLoss();
        }
        if (containerListener != null) {
            containerListener.onOpened();
        }

        onOpenListener();

        String currentMainCatgory = "賠率內版";
        // matchId is concatenated into path, title and label, so a null id shows up as the text
        // "null".
        GaHandler.gaUrchin_screenName(getContext(),
                "/sports/live_odds/content/" + matchId,
                "體波_賠率總覽_賠率內版_" + matchId,
                "Live Odds " + matchId,
                GaHandler.getGaCatLocal(currentMainCatgory) + "",
                "Finish loading",
                "" + matchId
        );
    }

    public void closeFragment() {
        // Hiding comes first, and close callbacks fire even when nothing was opened and
        // crtFragment is null.
        setVisibility(GONE);
        if (crtFragment != null) {
            fm.beginTransaction().remove(crtFragment).commitAllowingStateLoss();
        }
        if (containerListener != null) {
            containerListener.onClosed();
        }

        onCloseListener();
    }


    /**
     * Replaces any earlier single listener; passing null turns single-listener callbacks off.
     */
    public void setContainerToggleListener(ContainerToggleListener listener) {
        this.containerListener = listener;
    }

    /**
     * Appends without a duplicate check, so adding the same listener twice makes it receive every
     * callback twice; null entries are kept but skipped when notifying.
     */
    public void addContainerToogleListener(ContainerToggleListener listener) {
        if (listenerList == null) {
            listenerList = new ArrayList<>();
        }
        listenerList.add(listener);
    }

    /**
     * Calls listeners in the order they were added; a callback that adds a listener during this
     * loop makes the ArrayList iterator throw ConcurrentModificationException.
     */
    private void onOpenListener() {
        if (AppUtils.isValidList(listenerList)) {
            for (ContainerToggleListener listener : listenerList) {
                if (listener != null) {
                    listener.onOpened();
                }
            }
        }
    }

    private void onCloseListener() {
        if (AppUtils.isValidList(listenerList)) {
            for (ContainerToggleListener listener : listenerList) {
                if (listener != null) {
                    listener.onClosed();
                }
            }
        }
    }

    /**
     * Callbacks run on whichever thread called the open or close method, after the transaction has
     * been committed.
     */
    public interface ContainerToggleListener {
        void onOpened();

        void onClosed();
    }
}
