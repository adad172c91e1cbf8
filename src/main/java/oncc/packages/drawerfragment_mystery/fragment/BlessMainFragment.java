/*
 * Hosts the bless flow as an overlay. It inflates a framed layout and skins its background and
 * border images by bless type. It swaps child pages in blessContainer, while a separate
 * popUpContainer layer shows pop-ups above them. Child pages move through the flow by calling
 * goFragment and popBackStack on this parent, and the close button calls removeMySteryContainer on
 * the hosting BaseActivity. The type and destroy listener are set through newInstance before the
 * fragment is attached, because setTheme and the first child page both read type in
 * onActivityCreated.
 */
package oncc.packages.drawerfragment_mystery.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import oncc.packages.R;
import oncc.packages.drawerfragment_mystery.data.BlessType;
import oncc.packages.drawerfragment_mystery.interfaces.OnFragmentDestroyListener;
import oncc.packages.frontpage.BaseActivity;
import oncc.packages.frontpage.BaseOverlayFragment;

public class BlessMainFragment extends BaseOverlayFragment {

    /**
     * Bless type; it is held only in this field and not in the arguments, so it is null after the
     * system recreates the fragment with the no-argument constructor, and setTheme then keeps the
     * layout's default images.
     */
    BlessType type;
    /**
     * True between onPause and onResume; the navigation methods do nothing while it is set, so no
     * transaction is committed after the state may have been saved, when commit() would throw.
     */
    boolean isPause = false;

    /**
     * Wires the destroy listener, which the base class handles, and the type before the fragment
     * is shown.
     */
    public static BlessMainFragment newInstance(BlessType type, OnFragmentDestroyListener listener)
    {
        BlessMainFragment fragment = new BlessMainFragment();
        fragment.setOnFragmentDestroyListener(listener);
        fragment.setType(type);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bless_main, container, false);
    }

    /**
     * Runs after the view exists, because all three steps look up views or use the child fragment
     * manager.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setCloseBtn();
        setTheme();
        replaceFirstFragment();
    }

    /**
     * Wires the close control only if the layout has one; a click does nothing unless the fragment
     * is still attached to a BaseActivity.
     */
    void setCloseBtn() {
        View loBlessClose = getView().findViewById(R.id.loBlessClose);
        if (loBlessClose == null) {
            return;
        }
        loBlessClose.setOnClickListener(view -> {
            if (getActivity() == null) {
                return;
            }

            if (getActivity() instanceof BaseActivity) {
                BaseActivity baseActivity = (BaseActivity) getActivity();
                baseActivity.removeMySteryContainer();
            }
        });
    }

    /**
     * Builds the first page, passing the inherited containerHeight so the prepare page can size
     * itself; subclasses can override it to start on a different page.
     */
    protected Fragment getFirstFragment() {
        return BlessPrepareFragment.newInstance(type, containerHeight);
    }

    /**
     * Places the first page without adding it to the back stack, so popBackStack can return to it
     * but never remove it.
     */
    private void replaceFirstFragment() {
        if (isPause) {
            return;
        }

        if (getActivity() == null) {
            return;
        }

        if (getChildFragmentManager() == null) {
            return;
        }

        getChildFragmentManager().beginTransaction().replace(R.id.blessContainer, getFirstFragment()).commit();
    }

    /**
     * Replaces the current page and records the change on the back stack, so a later popBackStack
     * restores the previous page; silently ignored while paused or detached.
     */
    public void goFragment(Fragment fragment)
    {
        if (isPause) {
            return;
        }

        if (getActivity() == null) {
            return;
        }

        if (getChildFragmentManager() == null) {
            return;
        }

        getChildFragmentManager().beginTransaction().replace(R.id.blessContainer, fragment).addToBackStack(null).commit();
    }

    /**
     * Undoes the most recent goFragment; with an empty back stack the fragment manager does
     * nothing.
     */
    public void popBackStack()
    {
        if (isPause) {
            return;
        }

        if (getActivity() == null) {
            return;
        }

        if (getChildFragmentManager() == null) {
            return;
        }

        getChildFragmentManager().popBackStack();
    }

    /**
     * Puts the pop-up in its own container and then shows the covering layer; any exception, such
     * as from a null view, is swallowed.
     */
    public void showPopUpFragment(Fragment fragment) {
        try {
            View loPopUp = getView().findViewById(R.id.loPopUp);
            getChildFragmentManager().beginTransaction().replace(R.id.popUpContainer, fragment).commit();
            loPopUp.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    /**
     * Removes whatever fragment occupies the pop-up container, if any, then hides the layer; with
     * no pop-up open it only hides the layer. Exceptions are swallowed.
     */
    public void closePopUpFragment() {
        try {
            Fragment f = getChildFragmentManager().findFragmentById(R.id.popUpContainer);
            if (f != null) {
                getChildFragmentManager().beginTransaction().remove(f).commit();
            }

            getView().findViewById(R.id.loPopUp).setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    public void setType(BlessType type) {
        this.type = type;
    }

    /**
     * Picks one of four art sets: WONG uses set a, CHE b, SKY c, and every other type d. For
     * example, SKY gives in_bg_c, in_frame_c_y for the side lines and in_frame_c_1 to _4 for the
     * corners. A null type leaves the layout's images as they are.
     */
    protected void setTheme() {
        if (type==null) {
            return;
        }

        ViewGroup blessBackground = getView().findViewById(R.id.blessBackground);
        ImageView imgLeftLine = getView().findViewById(R.id.imgLeftLine);
        ImageView imgRightLine = getView().findViewById(R.id.imgRightLine);
        ImageView imgTopLine = getView().findViewById(R.id.imgTopLine);
        ImageView imgBottomLine = getView().findViewById(R.id.imgBottomLine);
        ImageView imgLeftTopCorner = getView().findViewById(R.id.imgLeftTopCorner);
        ImageView imgRightTopCorner = getView().findViewById(R.id.imgRightTopCorner);
        ImageView imgLeftBottomCorner = getView().findViewById(R.id.imgLeftBottomCorner);
        ImageView imgRightBottomCorner = getView().findViewById(R.id.imgRightBottomCorner);

        int bg = (type==BlessType.WONG ? R.drawable.in_bg_a :
                    (type==BlessType.CHE ? R.drawable.in_bg_b :
                            (type==BlessType.SKY ? R.drawable.in_bg_c : R.drawable.in_bg_d)));
        blessBackground.setBackgroundResource(bg);

        // Left and right lines share the vertical _y image; top and bottom below share the
        // horizontal _x image.
        int imgLeftLine_id = (type==BlessType.WONG ? R.drawable.in_frame_a_y :
                (type==BlessType.CHE ? R.drawable.in_frame_b_y :
                        (type==BlessType.SKY ? R.drawable.in_frame_c_y : R.drawable.in_frame_d_y)));
        imgLeftLine.setImageResource(imgLeftLine_id);

        int imgRightLine_id = (type==BlessType.WONG ? R.drawable.in_frame_a_y :
                (type==BlessType.CHE ? R.drawable.in_frame_b_y :
                        (type==BlessType.SKY ? R.drawable.in_frame_c_y : R.drawable.in_frame_d_y)));
        imgRightLine.setImageResource(imgRightLine_id);

        int imgTopLine_id = (type==BlessType.WONG ? R.drawable.in_frame_a_x :
                (type==BlessType.CHE ? R.drawable.in_frame_b_x :
                        (type==BlessType.SKY ? R.drawable.in_frame_c_x : R.drawable.in_frame_d_x)));
        imgTopLine.setImageResource(imgTopLine_id);

        int imgBottomLine_id = (type==BlessType.WONG ? R.drawable.in_frame_a_x :
                (type==BlessType.CHE ? R.drawable.in_frame_b_x :
                        (type==BlessType.SKY ? R.drawable.in_frame_c_x : R.drawable.in_frame_d_x)));
        imgBottomLine.setImageResource(imgBottomLine_id);

        // Corner images are numbered 1 to 4 in the order left top, right top, left bottom, right
        // bottom.
        imgLeftTopCorner.setImageResource(type == BlessType.WONG ? R.drawable.in_frame_a_1 :
                (type==BlessType.CHE ? R.drawable.in_frame_b_1 :
                        (type==BlessType.SKY ? R.drawable.in_frame_c_1 : R.drawable.in_frame_d_1)));

        imgRightTopCorner.setImageResource(type == BlessType.WONG ? R.drawable.in_frame_a_2 :
                (type==BlessType.CHE ? R.drawable.in_frame_b_2 :
                        (type==BlessType.SKY ? R.drawable.in_frame_c_2 : R.drawable.in_frame_d_2)));

        imgLeftBottomCorner.setImageResource(type == BlessType.WONG ? R.drawable.in_frame_a_3 :
                (type==BlessType.CHE ? R.drawable.in_frame_b_3 :
                        (type==BlessType.SKY ? R.drawable.in_frame_c_3 : R.drawable.in_frame_d_3)));

        imgRightBottomCorner.setImageResource(type == BlessType.WONG ? R.drawable.in_frame_a_4 :
                (type==BlessType.CHE ? R.drawable.in_frame_b_4 :
                        (type==BlessType.SKY ? R.drawable.in_frame_c_4 : R.drawable.in_frame_d_4)));
    }

    /**
     * Clears the pause guard so navigation works again.
     */
    @Override
    public void onResume() {
        super.onResume();
        isPause = false;
    }

    /**
     * Sets the pause guard before the state can be saved.
     */
    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
    }
}
