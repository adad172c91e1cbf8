/*
 * Lets the user pick Traditional or Simplified Chinese on a startup screen and then opens the
 * front page. onCreate scales every view through calcPx with 720.0 as the first argument, loads
 * the images, selects Traditional by default and attaches the click listeners. Each tick-box tap
 * updates the language field, the ticks, the images, OnccLanguage and the push flag on one lazily
 * created AWSData. Tapping the bottom container, or pressing back, commits the choice: it sets up
 * the AWS manager, writes a completion flag to preferences, sets the country and language, opens
 * the front page and finishes.
 */
package oncc.packages.tutorial_page;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import oncc.packages.R;
import oncc.packages.amazon.AWSData;
import oncc.packages.amazon.AWSManager;
import oncc.packages.amazon.AWSSettingMap;
import oncc.packages.core.App;
import oncc.packages.core.GlideLoader;
import oncc.packages.frontpage.CurrentActivityAbs;
import oncc.packages.storage.OnccChannel;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.util.AppUtils;

public class StartPageChangeLocationActivity extends CurrentActivityAbs implements View.OnClickListener
{
    /**
     * Holds only "Trad" or "Sim"; setImageByLanguage and the commit step branch on these exact
     * values.
     */
    private String language = "Trad"; //default view is Trad
    private String location = ""; // default view is "hk"
    private ImageView language_text;
    private ImageView scImage, tcImage, onccIcon, enterBtn;
    private ImageView tcTick, scTick;
    private ImageView[] imageViewList;
    private ImageView tcTickBox, scTickBox;
    private RelativeLayout BottomContainer, TcContainer, ScContainer;
    private LinearLayout languageContainer;
    /**
     * Assigned by awsSubscript but not read in this class.
     */
    private AWSManager _awsManager;
    /**
     * Created on first use by getAWSDataObj, so every tick tap and the final commit use the same
     * object.
     */
    private AWSData mAWSData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.startpage_change_location_fragment);
        language_text = this.findViewById(R.id.language_text);
        tcTick = this.findViewById(R.id.tctick);
        scTick = this.findViewById(R.id.sctick);
        tcImage = this.findViewById(R.id.tcImage);
        scImage = this.findViewById(R.id.scImage);
        onccIcon = this.findViewById(R.id.onccIcon);
        BottomContainer = this.findViewById(R.id.bottom_container);
        TcContainer = this.findViewById(R.id.trad_container);
        ScContainer = this.findViewById(R.id.sim_container);
        enterBtn = this.findViewById(R.id.enterBtn);
        tcTickBox = this.findViewById(R.id.tcTickBox);
        scTickBox = this.findViewById(R.id.scTickBox);
        languageContainer = this.findViewById(R.id.language_container);

        BottomContainer.getLayoutParams().height = App.getInstance().calcPx(720.0, 80.0);
        onccIcon.getLayoutParams().width = App.getInstance().calcPx(720.0,155.0);
        onccIcon.getLayoutParams().height = App.getInstance().calcPx(720.0,194.0);
        // The cast requires the icon's parent to be a LinearLayout; any other parent makes it
        // throw ClassCastException.
        LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) onccIcon.getLayoutParams();
        iconParams.setMargins(0, App.getInstance().calcPx(720.0, 141.0), 0, 0);

        language_text.getLayoutParams().width = App.getInstance().calcPx(720.0, 283.0);
        language_text.getLayoutParams().height = App.getInstance().calcPx(720.0, 117.0);
        LinearLayout.LayoutParams languageTextParams = (LinearLayout.LayoutParams) language_text.getLayoutParams();
        languageTextParams.setMargins(0, App.getInstance().calcPx(720.0, 141.0), 0, 0);

        LinearLayout.LayoutParams languageContainerParams = (LinearLayout.LayoutParams) languageContainer.getLayoutParams();
        languageContainerParams.setMargins(0, App.getInstance().calcPx(720.0, 100.0), 0, 0);

        tcImage.getLayoutParams().width = App.getInstance().calcPx(720.0,78.0);
        tcImage.getLayoutParams().height = App.getInstance().calcPx(720.0,78.0);
        scImage.getLayoutParams().width = App.getInstance().calcPx(720.0,78.0);
        scImage.getLayoutParams().height = App.getInstance().calcPx(720.0,78.0);

        tcTickBox.getLayoutParams().width = App.getInstance().calcPx(720.0, 92.0);
        tcTickBox.getLayoutParams().height = App.getInstance().calcPx(720.0, 91.0);
        scTickBox.getLayoutParams().width = App.getInstance().calcPx(720.0, 92.0);
        scTickBox.getLayoutParams().height = App.getInstance().calcPx(720.0, 91.0);

        tcTick.getLayoutParams().width = App.getInstance().calcPx(720.0, 44.0);
        tcTick.getLayoutParams().height = App.getInstance().calcPx(720.0, 32.0);

        scTick.getLayoutParams().width = App.getInstance().calcPx(720.0, 44.0);
        scTick.getLayoutParams().height = App.getInstance().calcPx(720.0, 32.0);

        TcContainer.getLayoutParams().width = App.getInstance().calcPx(720.0, 200.0);
        TcContainer.getLayoutParams().height = App.getInstance().calcPx(720.0, 100.0);

        ScContainer.getLayoutParams().width = App.getInstance().calcPx(720.0, 200.0);
        ScContainer.getLayoutParams().height = App.getInstance().calcPx(720.0, 100.0);

        enterBtn.getLayoutParams().width = App.getInstance().calcPx(720.0, 100.0);
        enterBtn.getLayoutParams().height = App.getInstance().calcPx(720.0, 75.0);

        GlideLoader.loadThumbnail(onccIcon, R.drawable.oncc, R.drawable.empty);
        GlideLoader.loadThumbnail(language_text, R.drawable.select_tc, R.drawable.empty);
        GlideLoader.loadThumbnail(tcTickBox, R.drawable.startinterface_box, R.drawable.empty);
        GlideLoader.loadThumbnail(scTickBox, R.drawable.startinterface_box, R.drawable.empty);

        setDefaultView();
        setOnClick();
    }

    /**
     * Runs once from onCreate, before the listeners exist, so the screen opens with the
     * Traditional tick shown and the Traditional images loaded.
     */
    public void setDefaultView()
    {
        location = "hk";
        language = "Trad";

        tcTick.setVisibility(View.VISIBLE);
        scTick.setVisibility(View.GONE);

        setImageByLanguage();
    }
    public void setOnClick()
    {
        tcTickBox.setOnClickListener(this);
        scTickBox.setOnClickListener(this);
        BottomContainer.setOnClickListener(this);
    }

    /**
     * Swaps the enter button and the heading image to the chosen script's drawables. Any value
     * other than the two cases leaves the current images in place.
     */
    public void setImageByLanguage()
    {
        switch (language)
        {
            case "Trad":
            {
                GlideLoader.loadThumbnail(enterBtn, R.drawable.startinterface_enter, R.drawable.empty);
                GlideLoader.loadThumbnail(language_text, R.drawable.select_tc, R.drawable.empty);
                break;
            }
            case "Sim":
            {
                GlideLoader.loadThumbnail(enterBtn, R.drawable.startinterface_enter_cn, R.drawable.empty);
                GlideLoader.loadThumbnail(language_text, R.drawable.select_sc, R.drawable.empty);
                break;
            }
        }
    }
    /**
     * Does nothing when the Google API check fails, so on such devices the manager is never
     * created.
     */
    private void awsSubscript(AWSSettingMap awsSettingMap) {
        if(!AppUtils.isGoogleApiAvailable())
            return;
        _awsManager = AWSManager.getInstance(this, awsSettingMap);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onBackPressed()
    {
        // After the default back handling, the bottom container's click is fired, so back commits
        // the current choice just as the enter area does.
        super.onBackPressed();
        BottomContainer.performClick();
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.bottom_container)
        {
            // Reads the AWS value from the same AWSData whose cnpush flag the tick boxes changed,
            // so the last script chosen is reflected here.
            awsSubscript(getAWSDataObj().getAwsLocalValue());

            SharedPreferences settings = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("saveCountryComplete", "1");
            // commit writes synchronously, so the completion flag is stored before the front page
            // is opened.
            editor.commit();

            OnccChannel.setCountry("hk");

            // Writes the language again because the default Traditional selection never calls
            // OnccLanguage until a tick box is tapped. Committing without tapping therefore still
            // records Traditional.
            if(language.equalsIgnoreCase("Trad"))
            {
                OnccLanguage.setZhHk(true);
            }
            else
            {
                OnccLanguage.setZhHk(false);
            }

            App.getInstance().toFrontPage(this, "onbkn_news", App.getInstance().getFrontPageAction(null));
            finish();
        }
        else if (id == R.id.tcTickBox)
        {
            language = "Trad";
            scTick.setVisibility(View.GONE);
            tcTick.setVisibility(View.VISIBLE);
            setImageByLanguage();
            OnccLanguage.setZhHk(true);
            // Traditional clears the cnpush flag, and Simplified below sets it.
            getAWSDataObj().setAWS_cnpush(false);
        }
        else if (id == R.id.scTickBox)
        {
            language = "Sim";

            scTick.setVisibility(View.VISIBLE);
            tcTick.setVisibility(View.GONE);
            setImageByLanguage();
            OnccLanguage.setZhHk(false);
            getAWSDataObj().setAWS_cnpush(true);
        }
        // Runs after every branch, including clicks from views not handled above.
        OnccChannel.setCountry("hk");
    }

    /**
     * Creates the AWSData on first call and returns the same instance afterwards.
     */
    private AWSData getAWSDataObj()
    {
        if (mAWSData == null)
        {
            mAWSData = new AWSData(this);
        }
        return mAWSData;
    }

}
