/*
 * Hosts the club mission screen. On creation it inflates its layout, fills the title bar according
 * to the current login state, and places a TheClubMissionFragment in the fragment container. The
 * fragment receives the launching intent's extras as its arguments.
 */
package oncc.packages.drawerfragment_bkn.theClub;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import oncc.packages.R;
import oncc.packages.frontpage.BaseActivity;

public class TheClubRevampActivity extends BaseActivity {

    private View clubTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_the_club_revamp);
        init();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void init() {
        clubTitleBar = findViewById(R.id.clubTitleBar);

        // The title bar gets its login-dependent look only when the login check reports back, with
        // a fixed title string.
        ClubHelper.loggedIn(new ClubHelper.LoginStatusCallback() {
            @Override
            public void loggedIn(boolean success) {
                ClubHelper.setTitleBar(clubTitleBar, "賞您睇", success);
            }
        });

        Fragment fragment = new TheClubMissionFragment();
        fragment.setArguments(getIntent().getExtras());
        // commitAllowingStateLoss lets the replace go through even after the activity's state has
        // been saved, instead of throwing.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, fragment)
                .commitAllowingStateLoss();
    }
}
