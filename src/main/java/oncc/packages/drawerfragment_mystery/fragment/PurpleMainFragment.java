/*
 * Hosts the palace screens inside the frame provided by BlessMainFragment, supplying the first
 * child screen and the frame's theme. getFirstFragment builds a PurplePlace12FragmentRevamp from
 * the user data held in a field. setTheme fills the frame views that the base layout defines.
 * PurpleDetailsFragment and PurpleHowSeeLifeFragment reach this class as their parent to show
 * popups and pop the back stack.
 */
package oncc.packages.drawerfragment_mystery.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.drawerfragment_mystery.data.PurpleUserData;
import oncc.packages.drawerfragment_mystery.interfaces.OnFragmentDestroyListener;

public class PurpleMainFragment extends BlessMainFragment {
    private PurpleUserData userData;

    /**
     * getFirstFragment reads userData whenever it is called, so the data must be set before then.
     * newInstance sets it, along with the destroy listener, right at creation.
     */
    public static PurpleMainFragment newInstance(PurpleUserData userData, OnFragmentDestroyListener onFragmentDestroyListener) {
        PurpleMainFragment fragment = new PurpleMainFragment();
        fragment.setUserData(userData);
        fragment.setOnFragmentDestroyListener(onFragmentDestroyListener);
        return fragment;
    }

    @Override
    protected Fragment getFirstFragment() {
        return PurplePlace12FragmentRevamp.newInstance(userData);
    }

    public void setUserData(PurpleUserData userData) {
        this.userData = userData;
    }

    @Override
    protected void setTheme() {
        // Every view here comes from getView(), so setTheme only works once the fragment's view
        // exists.
        ViewGroup blessOuterBackground = getView().findViewById(R.id.blessOuterBackground);
        ViewGroup blessBackground = getView().findViewById(R.id.blessBackground);
        ImageView imgLeftLine = getView().findViewById(R.id.imgLeftLine);
        ImageView imgRightLine = getView().findViewById(R.id.imgRightLine);
        ImageView imgTopLine = getView().findViewById(R.id.imgTopLine);
        ImageView imgBottomLine = getView().findViewById(R.id.imgBottomLine);
        ImageView imgLeftTopCorner = getView().findViewById(R.id.imgLeftTopCorner);
        ImageView imgRightTopCorner = getView().findViewById(R.id.imgRightTopCorner);
        ImageView imgLeftBottomCorner = getView().findViewById(R.id.imgLeftBottomCorner);
        ImageView imgRightBottomCorner = getView().findViewById(R.id.imgRightBottomCorner);
        ImageView imgCircle = getView().findViewById(R.id.imgCircle);

        // The outer background gets a half-transparent black color taken from App, while the inner
        // background uses a frame drawable.
        blessOuterBackground.setBackgroundColor(ContextCompat.getColor(App.getInstance(), R.color.halfTransparentBlack));
        blessBackground.setBackgroundResource(R.drawable.p_c_in_frame1);
        // The left and right lines share one drawable, the top and bottom lines share another, and
        // each of the four corners has its own image.
        imgLeftLine.setImageResource(R.drawable.p_c_in_frame_y);
        imgRightLine.setImageResource(R.drawable.p_c_in_frame_y);
        imgTopLine.setImageResource(R.drawable.p_c_in_frame_x);
        imgBottomLine.setImageResource(R.drawable.p_c_in_frame_x);
        imgLeftTopCorner.setImageResource(R.drawable.p_c_in_frame_1);
        imgRightTopCorner.setImageResource(R.drawable.p_c_in_frame_2);
        imgLeftBottomCorner.setImageResource(R.drawable.p_c_in_frame_3);
        imgRightBottomCorner.setImageResource(R.drawable.p_c_in_frame_4);

        // The circle image is shown and given its drawable on every call.
        imgCircle.setVisibility(View.VISIBLE);
        imgCircle.setImageResource(R.drawable.p_c_in_pic);
    }
}
