/*
 * Shows one page of a sliding banner board, where the arguments bundle picks what the page shows.
 * The type "login" shows a built-in banner that opens the membership screen, and "promotion" loads
 * a remote image that opens its click URI. A front overlay fades out while the page is the visible
 * one, and the impression URL is logged each time it becomes visible. The visibility hint can
 * arrive before the view exists, so setUserVisibleHint and setView both apply the overlay alpha,
 * and whichever runs last sets it.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import oncc.packages.R;
import oncc.packages.core.GlideLoader;
import oncc.packages.drawerfragment_bkn.memberShip.MemberShipActivity;
import oncc.packages.drawerfragment_bkn.theClub.ClubHelper;
import oncc.packages.google_analytics.WebLog;
import oncc.packages.storage.OnccLanguage;

public class SlidingBoardItemFragment extends Fragment {

    private ImageView image;
    private View dimFront;

    private String type, image_tc, image_sc, click, impression;
    /**
     * Last visibility hint received; setView reads it so a view created after the hint still gets
     * the right dim state.
     */
    private boolean isMidFrag = false;

    public SlidingBoardItemFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sliding_item, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isMidFrag = isVisibleToUser;
        if (dimFront != null) dimFront.animate().alpha(isMidFrag ? 0f : 1f);
        if (impression == null && getArguments() != null) impression = getArguments().getString("impression", "");
        if (isMidFrag && impression != null && !impression.isEmpty())
            WebLog.getInstance().takeLog(impression);
    }

    /**
     * Copies each argument into a field, defaulting to an empty string, then binds the views only
     * when a view is present.
     */
    private void init(View view) {
        Bundle arg = getArguments();
        if (arg != null) {
            type = arg.getString("type", "");
            image_tc = arg.getString("image_tc", "");
            image_sc = arg.getString("image_sc", "");
            click = arg.getString("click", "");
            impression = arg.getString("impression", "");
        }

        if (view != null) {
            image = view.findViewById(R.id.image);
            dimFront = view.findViewById(R.id.dimFront);
            setView();
        }
    }

    /**
     * Types are compared ignoring case, and any other type leaves the image with no content or
     * click handler while the overlay is still set. For a promotion, OnccLanguage.isZhHk() picks
     * the traditional or simplified image URL, with R.drawable.empty as the placeholder.
     */
    private void setView() {
        if (image != null) {
            if (type.equalsIgnoreCase("login")) {
                image.setImageResource(OnccLanguage.isZhHk() ? R.drawable.login_banner_tc : R.drawable.login_banner_sc);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClubHelper.showReferrerInRegister = false;
                        Intent intent = new Intent();
                        intent.setClass(getContext(), MemberShipActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });
            }

            if (type.equalsIgnoreCase("promotion")) {
                GlideLoader.loadThumbnail(image, OnccLanguage.isZhHk() ? image_tc : image_sc, R.drawable.empty);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any failure parsing or starting the view intent, such as no app handling
                        // the URI, is swallowed, so the tap simply does nothing.
                        try {
                            Intent action = new Intent(Intent.ACTION_VIEW, Uri.parse(click));
                            action.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(action);
                        } catch (Exception ignore) {}
                    }
                });
            }
            if (dimFront != null) dimFront.animate().alpha(isMidFrag ? 0f : 1f);
        }

    }

}
