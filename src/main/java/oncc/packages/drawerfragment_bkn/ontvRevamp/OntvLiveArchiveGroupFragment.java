/*
 * Hosts a two-tab area where a live button and an archive button each put a new child fragment
 * into the frame: LiveSportFragment for live and OntvArchiveMultiChannelFragment for archive.
 * onViewCreated looks up the views and then wires the buttons. Whenever the page is marked
 * visible, the live button is clicked in code, so live is the default tab. When the page is marked
 * hidden, the current child is removed. Each new child gets this fragment's arguments and the last
 * visibility hint.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import oncc.packages.R;
import oncc.packages.custom_view.ToggleImageView;
import oncc.packages.storage.OnccLanguage;

public class OntvLiveArchiveGroupFragment extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener {
    private ToggleImageView liveBtn, archiveBtn;
    private FrameLayout fragmentFrame;
    private Fragment currentFragment;
    /**
     * Last visibility hint received. It decides whether setView selects the live tab and is handed
     * to each new child.
     */
    private boolean isMidFrag;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ontv_live_archive_group, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the inflated children from the root once the view is torn down.
        if(getView() != null && getView() instanceof ViewGroup){
            ((ViewGroup)getView()).removeAllViews();
        }
        // The child's lifecycle calls come from the child fragment manager; only the reference is
        // dropped here.
        if(currentFragment != null){
            currentFragment = null;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        setView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This can arrive before the view exists, when liveBtn is still null; the stored flag then
        // lets setView do the click later.
        super.setUserVisibleHint(isVisibleToUser);
        isMidFrag = isVisibleToUser;
        if(isMidFrag) {
            if(liveBtn != null){
                liveBtn.performClick();
            }
        }else{
            // Hiding removes the child rather than keeping it, and the next visible hint builds a
            // fresh live child.
            removeCrtFragment();
        }
    }

    private void init(View view) {
        if(view == null)
            return;
        liveBtn = view.findViewById(R.id.liveBtn);
        archiveBtn = view.findViewById(R.id.archiveBtn);
        fragmentFrame = view.findViewById(R.id.fragmentFrame);
    }

    public void setView() {
            if (liveBtn != null) {
                // Traditional-Chinese mode gets one pair of button images, and any other language
                // mode gets the _sc pair.
                if (OnccLanguage.isZhHk()) {
                    liveBtn.setImageResource(R.drawable.bt_live_on, R.drawable.bt_live_off);
                }else{
                    liveBtn.setImageResource(R.drawable.bt_live_on_sc, R.drawable.bt_live_off_sc);
                }
                liveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        liveBtn.setPositive(true);
                        archiveBtn.setPositive(false);
                        // Each click builds a new child instance, so returning to a tab does not
                        // keep its earlier state.
                        switchFragment(new LiveSportFragment());
                    }
                });
            }
            if (archiveBtn != null) {
                if (OnccLanguage.isZhHk()) {
                    archiveBtn.setImageResource(R.drawable.bt_revisit_on, R.drawable.bt_revisit_off);
                }else{
                    archiveBtn.setImageResource(R.drawable.bt_revisit_on_sc, R.drawable.bt_revisit_off_sc);
                }
                archiveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        liveBtn.setPositive(false);
                        archiveBtn.setPositive(true);
                        switchFragment(new OntvArchiveMultiChannelFragment());
                    }
                });
            }
            // Covers a visible hint that came before the view was created, when the click in
            // setUserVisibleHint was skipped.
            if(isMidFrag) {
                if(liveBtn != null){
                    liveBtn.performClick();
                }
            }
    }

    /**
     * The reference is stored first, so removeCrtFragment can target this child later.
     * commitAllowingStateLoss lets the swap go through even after state has been saved.
     */
    private void switchFragment(Fragment fragment) {
        currentFragment = fragment;
        if(fragmentFrame != null){
            Bundle args = getArguments();
            if(args != null){
                currentFragment.setArguments(args);
            }
            try {
                getChildFragmentManager().beginTransaction().replace(R.id.fragmentFrame, currentFragment).commitAllowingStateLoss();
            }catch (Exception e){

            }
            // The hint is set after the commit, and since commits run asynchronously the child
            // receives it before its own view is created.
            currentFragment.setUserVisibleHint(isMidFrag);
        }
    }

    @Override
    public void onRefresh() {
        // A refresh removes the child, rebinds the views and listeners, and, if the page is
        // visible, reselects live.
        if(getView() != null){
            removeCrtFragment();
            init(getView());
            setView();
        }
    }

    /**
     * Errors from the transaction are swallowed, so removal fails quietly if the child manager is
     * unusable.
     */
    private void removeCrtFragment(){
        try {
            if(currentFragment != null){
                getChildFragmentManager().beginTransaction().remove(currentFragment).commitAllowingStateLoss();
            }
        }catch (Exception e){

        }
    }
}
