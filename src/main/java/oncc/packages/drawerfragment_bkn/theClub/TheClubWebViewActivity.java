/*
 * Hosts a single club web page. It fills the title bar from the login state, then places a
 * TheClubWebViewFragment in the WebView container and hands it the intent extras, such as the
 * "url" extra that the fragment itself puts in when it opens a new tab or the logout page.
 */
package oncc.packages.drawerfragment_bkn.theClub;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import oncc.packages.R;
import oncc.packages.frontpage.BaseActivity;

public class TheClubWebViewActivity extends BaseActivity {

    private View clubTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_the_club_webview);
        init();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void init() {
        clubTitleBar = findViewById(R.id.clubTitleBar);

        ClubHelper.loggedIn(new ClubHelper.LoginStatusCallback() {
            @Override
            public void loggedIn(boolean success) {
                ClubHelper.setTitleBar(clubTitleBar, "賞您睇", success);
            }
        });

        // The extras become the fragment's arguments unchanged, so a missing "url" extra makes the
        // fragment fall back to its default start page.
        Fragment fragment = new TheClubWebViewFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.webViewContainer, fragment)
                .commitAllowingStateLoss();
    }
}
