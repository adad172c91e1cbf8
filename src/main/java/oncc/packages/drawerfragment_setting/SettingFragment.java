/*
 * Builds the settings screen: it reads stored push, language, autoplay and image-resolution
 * choices into an AWSSettingMap, shows them as tick boxes, and writes each tap back to storage and
 * to the AWS push subscription. onViewCreated runs setup in a fixed order: it builds the settings
 * map, collects views into lists, then colours, translates and ticks them, because setThemeColor,
 * setLanguage and setTickBox walk the lists that initViews fills and read _settingMap. Every tap
 * handled in onClick ends by re-running those three steps, so the screen is redrawn from
 * _settingMap after each change. Push changes go through a lazily created AWSData and are sent to
 * AWSManager.subscribe. While subscription work runs, a progress block covers the screen, and a
 * timed error dialog can follow. A one-time tutorial overlay is placed after the first layout
 * pass, using the measured positions of the resolution tick boxes.
 */
package oncc.packages.drawerfragment_setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import oncc.packages.R;
import oncc.packages.amazon.AWSData;
import oncc.packages.amazon.AWSManager;
import oncc.packages.amazon.AWSSettingMap;
import oncc.packages.amazon.AWSSubscribeCallback;
import oncc.packages.amazon.receiver.NotificationId;
import oncc.packages.common.BitmapManager;
import oncc.packages.common.ThemeManager;
import oncc.packages.core.App;
import oncc.packages.custom_view.CusTickBoxImageView;
import oncc.packages.custom_view.CusToolbar;
import oncc.packages.custom_view.DrawerList;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.log.CLog;
import oncc.packages.storage.OnccChannel;
import oncc.packages.storage.OnccImgResolution;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.storage.PrefManager_commit;
import oncc.packages.util.AppUtils;

public class SettingFragment extends Fragment implements View.OnClickListener {
    /**
     * _bgWithTheme gets the theme colour as its background and _textWithTheme gets it as text
     * colour; both are filled once in initViews and walked by setThemeColor on every redraw.
     */
    private ArrayList<View> _bgWithTheme                    = null;
    private ArrayList<TextView> _textWithTheme              = null;
    /**
     * _textWithLanguage and _textChiTradition are parallel lists: setLanguage translates string i
     * and sets it on view i, so both must be appended in the same order and stay the same length.
     */
    private ArrayList<TextView> _textWithLanguage           = null;
    private ArrayList<String> _textChiTradition             = null;
    private ArrayList<ImageView> _imageWithLanguage         = null;
    /**
     * Only tick boxes whose id has an entry in setTickBox's map get a state and this fragment as
     * click listener; a box added here without a map entry stays untouched.
     */
    private ArrayList<CusTickBoxImageView> _tickBoxArr      = null;
    /**
     * Its visibility also decides whether setLanguage shows the up or down arrow, and the error
     * dialog hides it.
     */
    private View _push_more_container                       = null; // the container which need to set onClicklistener

    /**
     * Built on the first failure and reused afterwards; onDestroyView dismisses it and clears the
     * reference, so a new view gets a new dialog.
     */
    private AlertDialog mAlertDialog;
    private AWSManager _awsManager;
    /**
     * Holds the current state of every tick box; onClick edits it in place and setTickBox redraws
     * from it.
     */
    private AWSSettingMap _settingMap                       = null;
    private AWSData mAWSData;
    /**
     * Section tags as held by AWSData; updateAwsSetionList toggles one tag in this list before it
     * is stored back.
     */
    public ArrayList<String> sectionList; // refer to AWS_section;
    private View _progressBlock;
    /**
     * The handler and runnable are created once in setProgressBlock and reused, so a later hide
     * can remove exactly the timeout that an earlier show posted.
     */
    private Handler _alertHandler;
    private Runnable _alertRunnable;
    private ViewGroup loTutorial;
    private TextView license;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_setting, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The settings map must exist before setLanguage and setTickBox, which read it, and
        // initViews must run before the three setters, which iterate the lists it fills.
        _settingMap = getCurrentAwsSetting();
        initViews();
        setThemeColor();
        setLanguage();
        setTickBox();
        // A layout without a version_id view simply skips the version text.
        TextView title = getView().findViewById(R.id.version_id);
        if (title != null)
            title.setText(AppUtils.getAppVersion());
    }

    /**
     * Defers the tutorial until a layout pass has happened, because setTutorial reads measured
     * positions and sizes that are still zero before layout.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loTutorial = getView().findViewById(R.id.loTutorial);
        getView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The fragment may have lost its view or activity between registering and this
                // callback; in that case there is nothing to lay out.
                if(getView() == null || getActivity() == null) return;
                // Removing the listener first means later layout changes, including those that
                // setTutorial itself causes, do not run the setup again.
                getView().removeOnLayoutChangeListener(this);
                // When the guide is not allowed, the overlay is hidden so that it does not cover
                // the settings.
                if(OnccImgResolution.isAllowToShowUserGuide()) {
                    setTutorial();
                }else{
                    if(loTutorial != null){
                        loTutorial.setVisibility(View.GONE);
                    }
                }
            }
        });

    }

    /**
     * Places the tutorial overlay over the image-resolution tick boxes from measured sizes, so it
     * only works after layout. loMiddle takes the height of the whiteSpace view and is pinned at
     * the resolution container's top. Each arrow's left margin is its box's screen centre minus
     * the arrow width plus a fixed dp offset, and both arrows start at the box bottom from
     * getBoxBottomY. Example: a box centre at 300 px and an arrow 120 px wide, with dpToPx(18)
     * returning 54, give a left margin of 300 - 120 + 54 = 234 px.
     */
    private void setTutorial() {

        ViewGroup space = getView().findViewById(R.id.whiteSpace);
        ViewGroup resContainer = getView().findViewById(R.id.image_resolution);
        ViewGroup loMiddle = getView().findViewById(R.id.loMiddle);
        View box1 = getView().findViewById(R.id.img_resolution_hd_tick_box);
        View box2 = getView().findViewById(R.id.img_resolution_sd_tick_box);
        ImageView imgHDArrow = getView().findViewById(R.id.imgHDArrow);
        ImageView imgSDArrow = getView().findViewById(R.id.imgSDArrow);
        ImageView imgMsg = getView().findViewById(R.id.imgHint);


        // requestLayout is needed because changing the LayoutParams height alone does not trigger
        // a new measure pass.
        loMiddle.getLayoutParams().height = space.getHeight();
        loMiddle.requestLayout();


        ConstraintLayout root = getView().findViewById(R.id.loTutorial);
        ConstraintSet set = new ConstraintSet();
        // clone copies the current constraints of every child, so applying the set later changes
        // only the connections made below.
        set.clone(root);
        // Box centres are screen x positions and are used directly as left margins measured from
        // root's left edge.
        float centerX1 = getBoxCenterX(box1) ;
        float centerX2 = getBoxCenterX(box2) ;

        int boxBottomY = getBoxBottomY();

        // The resolution container's top in its parent becomes loMiddle's offset from root's top,
        // lining the dimmed middle band up with that section.
        int topMargin = resContainer.getTop();


        // loMiddle
        set.connect(R.id.loMiddle, ConstraintSet.LEFT,root.getId(), ConstraintSet.LEFT, 0);
        set.connect(R.id.loMiddle, ConstraintSet.RIGHT,root.getId(), ConstraintSet.RIGHT, 0);
        set.connect(R.id.loMiddle, ConstraintSet.TOP, root.getId(), ConstraintSet.TOP, topMargin);


        // arrows
        set.connect(R.id.imgHDArrow, ConstraintSet.LEFT,root.getId(), ConstraintSet.LEFT, (int)(centerX1 - imgHDArrow.getWidth()) + App.getInstance().dpToPx(18));
        set.connect(R.id.imgHDArrow, ConstraintSet.TOP,root.getId(), ConstraintSet.TOP, boxBottomY);
        set.connect(R.id.imgSDArrow, ConstraintSet.LEFT,root.getId(), ConstraintSet.LEFT, (int)(centerX2 - imgSDArrow.getWidth()) + App.getInstance().dpToPx(18.75f));
        set.connect(R.id.imgSDArrow, ConstraintSet.TOP,root.getId(), ConstraintSet.TOP,  boxBottomY);

        // The hint image sits 6 dp below the HD arrow, with 30 dp margins on both sides of root.
        int margin15PX = App.getInstance().dpToPx(30);
        int margin3PX = App.getInstance().dpToPx(6);
        set.connect(R.id.imgHint, ConstraintSet.TOP,R.id.imgHDArrow, ConstraintSet.BOTTOM,margin3PX);
        set.connect(R.id.imgHint, ConstraintSet.LEFT,root.getId(), ConstraintSet.LEFT,margin15PX);
        set.connect(R.id.imgHint, ConstraintSet.RIGHT,root.getId(), ConstraintSet.RIGHT,margin15PX);


        // Applying the set replaces root's constraints in one pass; the images are then picked by
        // the current language, with _tc resources for the zh-HK setting and _sc resources
        // otherwise.
        set.applyTo(root);

        //image
        imgHDArrow.setImageResource(OnccLanguage.isZhHk() ?  R.drawable.setting_1_tc : R.drawable.setting_1_sc );
        imgSDArrow.setImageResource(OnccLanguage.isZhHk() ?  R.drawable.setting_2_tc : R.drawable.setting_2_sc );
        imgMsg.setImageResource(OnccLanguage.isZhHk() ?  R.drawable.ps_tc : R.drawable.ps_sc );
        this.setUserGuideTickAction();
        // The overlay becomes visible only after its constraints and images are set, so it never
        // appears at the positions from the layout XML.
        root.setVisibility(View.VISIBLE);
    }
    /**
     * Kept only in memory while the overlay is open; it is stored through OnccImgResolution only
     * when the start button is tapped while it is true.
     */
    private boolean notToShowUserGuideAgain = false;

    /**
     * Wires the two tutorial buttons. The show toggle flips its selected state and swaps between
     * its on and off images. The start button hides the overlay and stores the opt-out only if the
     * toggle is selected at that moment.
     */
    private void setUserGuideTickAction() {
        View root = getView();
        if(root == null)return;
        final ImageView userguide_show = root.findViewById(R.id.userguide_show);
        final ImageView userguide_start = root.findViewById(R.id.userguide_start);
        userguide_show.setImageResource(OnccLanguage.isZhHk() ?  R.drawable.star_guide_show_off_tc : R.drawable.star_guide_show_off_sc );
        userguide_start.setImageResource(OnccLanguage.isZhHk() ?  R.drawable.star_guide_start_tc : R.drawable.star_guide_start_sc );
        userguide_show.setOnClickListener(v -> {
            v.setSelected(!v.isSelected());
            notToShowUserGuideAgain = v.isSelected();
            if(v instanceof ImageView){
                if(v.isSelected()) ((ImageView)v).setImageResource(  OnccLanguage.isZhHk() ?  R.drawable.star_guide_show_on_tc : R.drawable.star_guide_show_on_sc  );
                else ((ImageView)v).setImageResource(   OnccLanguage.isZhHk() ?  R.drawable.star_guide_show_off_tc : R.drawable.star_guide_show_off_sc );
            }
        });
        userguide_start.setOnClickListener(v -> {
            if(loTutorial != null)loTutorial.setVisibility(View.GONE);
            // Tapping start without the toggle selected leaves the stored flag as it is, so the
            // guide can appear again whenever isAllowToShowUserGuide allows it.
            if(notToShowUserGuideAgain){
                OnccImgResolution.setNotToShowUserGuideAgain();
            }
        });

    }




    /**
     * Returns the view's horizontal centre in screen pixels: a left edge at 100 and a width of 80
     * give 140.0. Any exception, such as one from a null view, yields 0.
     */
    float getBoxCenterX(View v) {
        try {
            int[] loc = new int[2];
            v.getLocationOnScreen(loc);
            return loc[0] + v.getWidth()/2f;
        }catch (Exception e){

        }
        return 0;
    }

    /**
     * getTop and getBottom are relative to the direct parent, so the tops of three nested
     * containers plus the HD box's bottom give the box bottom in the fragment's coordinates.
     * Example: tops of 400, 20 and 10 with a box bottom of 60 give 490. The sum is only right
     * while these views stay nested in that order under the fragment root.
     */
    int getBoxBottomY() {
        View resContainer = getView().findViewById(R.id.image_resolution);
        View clickBoxContainer = getView().findViewById(R.id.img_resolution_click_box_container);
        View resLayout = getView().findViewById(R.id.loResolution);
        View box1 = getView().findViewById(R.id.img_resolution_hd_tick_box);

        return resContainer.getTop() + clickBoxContainer.getTop() + resLayout.getTop() + box1.getBottom();
    }

    /**
     * Reloads AWSData from storage and registers the progress callback on the shared AWSManager.
     * It then either waits for work that is still running or restarts failed subscriptions.
     */
    private void initAws() {
        if(mAWSData!=null){
            mAWSData.refreshDataFromStorage();
        }

        // The callback is state on the singleton manager, so it also fires for work this fragment
        // did not start.
        _awsManager = AWSManager.getInstance(getActivity(), null);
        _awsManager.set_AWSSubscribeCallback(new AWSSubscribeCallback() {
            @Override
            public void preExecute() {
                setProgressBlock(true);
            }

            @Override
            public void postExecute(boolean isSuccess) {
                // On success the block is hidden and AWSData is reloaded; on failure the block
                // stays up and the error dialog appears at once, and its button is what hides the
                // block.
                if (isSuccess) {
                    CLog.d("aws", "initAws() : success");
                    setProgressBlock(false);
                    if(mAWSData!=null){
                        mAWSData.refreshDataFromStorage();
                    }
                } else {
                    CLog.d("aws", "initAws() : fail");
                    showAlert_toFrontPage();
                }
            }
        });

        // While any worker thread is running, the screen stays blocked and polling takes over; the
        // return keeps a restart from being issued on top of that work.
        if (_awsManager.anyThreadIsRunning()) {
            setProgressBlock(true);
            startUIBlockPolling();
            return;
        }

        // Only failed subscriptions are retried; when there are none, nothing starts and the
        // progress block is left as it was.
        if (!_awsManager.anyThreadIsRunning() && _awsManager.failSubscriptionExist()) {
            CLog.d("aws-debug", "SettingFragment initAws() aws restartFailSubscription()");
            _awsManager.restartFailSubscription();
        }
    }

    /**
     * Checks the manager once a second and reschedules itself until no thread runs, then hides the
     * progress block and reloads AWSData. Once the view is gone it schedules no new checks, but a
     * check that is already posted still runs.
     */
    private void startUIBlockPolling() {
        if (getView() == null) return;

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The singleton is fetched again on each tick instead of reading _awsManager.
                AWSManager awsManager = AWSManager.getInstance(getActivity(), null);
                if (awsManager.anyThreadIsRunning()) {
                    startUIBlockPolling();
                } else {
                    setProgressBlock(false);
                    if(mAWSData!=null){
                        mAWSData.refreshDataFromStorage();
                    }
                }
            }
        }, 1000);
    }

    /**
     * Builds the dialog only while a view exists and reuses it afterwards. If a dialog was built
     * earlier it is shown even without a view; if none was built and no view exists, nothing is
     * shown.
     */
    private void showAlert_toFrontPage() {
        if (getView() != null) {
            if (mAlertDialog == null) {
                mAlertDialog = new AlertDialog.Builder(getActivity())
                    .setTitle("錯誤")
                    .setMessage("網絡出現問題，請稍後再試。")
                    .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog is not cancelable, so this button is the only way to
                            // close it, and it also collapses the push options.
                            setProgressBlock(false);
                            if (_push_more_container != null)
                                _push_more_container.setVisibility(View.GONE);
                        }
                    }).setCancelable(false).setIcon(android.R.drawable.ic_dialog_alert)
                    .create();
            }
        }

        if (mAlertDialog != null) mAlertDialog.show();
    }

    /**
     * Shows or hides the activity's progress overlay and arms or clears a timeout that shows the
     * error dialog. On show, the delay is the AWS config's retry duration in seconds, so 15
     * becomes 15000 ms. On hide, removeCallbacks drops every pending post of the same runnable, so
     * one hide cancels the timeouts from repeated shows.
     */
    public void setProgressBlock(boolean show) {
        if (getView() == null) return;

        if (_progressBlock == null) {
            // The overlay is looked up in the activity, not in this fragment's view. Setting even
            // a null listener marks the view clickable, so the overlay takes touches meant for the
            // controls beneath it.
            _progressBlock = getActivity().findViewById(R.id.rootProg);
            _progressBlock.setOnClickListener(null);
        }
        _progressBlock.setVisibility(show ? View.VISIBLE : View.GONE);

        if (_alertHandler == null) _alertHandler = new Handler();
        if (_alertRunnable == null) {
            _alertRunnable = new Runnable() {
                @Override
                public void run() {
                    if (getView() == null) return;
                    showAlert_toFrontPage();
                }
            };
        }

        if (show) {
            int seconds = BasicConfigIns.getConfig().getAwsConfig().getRetryDurationRegEndpoint();
            // Each show posts another timeout; a timeout that fires after the view is gone does
            // nothing.
            _alertHandler.postDelayed(_alertRunnable, seconds*1000);
        } else {
            _alertHandler.removeCallbacks(_alertRunnable);
        }
    }

    /**
     * Creates AWSData on first use and caches it. Code that later reads mAWSData directly depends
     * on one of these calls having run first.
     */
    private AWSData getAWSDataObj(){
        if(mAWSData== null)
            mAWSData = new AWSData(getActivity());
        return mAWSData;
    }

    /**
     * Sends the whole stored settings value to the shared manager. Without Google APIs it returns
     * without subscribing, and local changes already made are kept.
     */
    private void awsSubscript(AWSSettingMap setting) {
        if (!AppUtils.isGoogleApiAvailable()) {
            return;
        }

        _awsManager = AWSManager.getInstance(getActivity(), null);
        CLog.d("aws-debug", "SettingFragment awsSubscript(.) will subscriber aws");
        _awsManager.subscribe(setting);
    }

    /**
     * Toggles one section tag, stores the list back, then resubscribes with the updated stored
     * value.
     */
    private void handleAwsSectionList(String tag, String shortName){
        updateAwsSetionList(tag);
        getAWSDataObj().setAWS_section(sectionList);

        // The getAWSDataObj call above guarantees that mAWSData is set before this direct access.
        awsSubscript(mAWSData.getAwsLocalValue());
    }

    /**
     * Removes the first copy of the tag when present and adds it when absent: [loc, fin] with fin
     * gives [loc], and with ent gives [loc, fin, ent]. A null stored list leaves sectionList null
     * and unchanged.
     */
    private void updateAwsSetionList(String tag){
        sectionList = getAWSDataObj().getAWS_section();
        if (sectionList == null) return;

        if(sectionList.contains(tag)){
            sectionList.remove(sectionList.indexOf(tag));
        }else{
            sectionList.add(tag);
        }
    }

    /**
     * Builds a fresh map from storage. The region is always HK and the stored country is set to
     * hk. The language flags follow the current zh-HK setting and are written back. Each stored
     * section tag turns on one category, matched case-insensitively.
     */
    private AWSSettingMap getCurrentAwsSetting(){
        AWSSettingMap map = new AWSSettingMap();
            OnccChannel.setCountry("hk");
            map.set_verHk(true);
            map.set_verCn(false);
            map.set_verTw(false);

        if(!OnccLanguage.isZhHk()){ // S chinese
            OnccLanguage.setZhHk(false);
            map.set_tChi(false);
            map.set_sChi(true);
        }else{ // T chinese
            OnccLanguage.setZhHk(true);
            map.set_tChi(true);
            map.set_sChi(false);
        }

        map.set_news(false);
        map.set_ent(false);
        map.set_fin(false);
        map.set_sport(false);
        map.set_life(false);
        map.set_vid(false);
        map.set_survey(false);


        // Tags map to categories as loc to news, ent to ent, fin to fin, spt to sport, lfs to
        // life, hrs to hrs and vid to vid; unknown tags are ignored and duplicates only set the
        // same flag again.
        ArrayList<String> sectionList = getAWSDataObj().getAWS_section();
        for(int i = 0; i< sectionList.size(); i++){
            if(sectionList.get(i).equalsIgnoreCase("loc")){		// news
                map.set_news(true);
            }
            if(sectionList.get(i).equalsIgnoreCase("ent")){		// ent
                map.set_ent(true);
            }
            if(sectionList.get(i).equalsIgnoreCase("fin")){		// fin
                map.set_fin(true);
            }
            if(sectionList.get(i).equalsIgnoreCase("spt")){	// sport
                map.set_sport(true);
            }
            if(sectionList.get(i).equalsIgnoreCase("lfs")){	// lfs
                map.set_life(true);
            }
            if(sectionList.get(i).equalsIgnoreCase("hrs")){	// hrs
                map.set_hrs(true);
            }
            if(sectionList.get(i).equalsIgnoreCase("vid")){		// on_tv
                map.set_vid(true);
            }
        }

        // Mute, night mute, popup and survey are set only when their stored value is true;
        // otherwise mute, night mute and popup keep whatever the new map starts with, and survey
        // stays false from above.
        if(getAWSDataObj().getAWS_mute()){
            map.set_mute(true);
        }

        if(getAWSDataObj().getAWS_nightMute()){
            map.set_nightMute(true);
        }

        if (getAWSDataObj().getAWS_popup()) {
            map.set_popup(true);
        }

        if (getAWSDataObj().getAWS_surveySubscribe()){
            map.set_survey(true);
        }


        // Autoplay is a string preference that defaults to close. A stored open, wifi or close
        // sets exactly one of the three flags; any other stored string leaves all three at the
        // map's defaults.
        String autoPlay = PrefManager_commit.getString("advertAutoPlayClickBox_V2","close");
        if(autoPlay.equalsIgnoreCase("open")){
            map.set_advOpen(true);
            map.set_AdvClose(false);
            map.set_advWifi(false);
        }else if(autoPlay.equalsIgnoreCase("wifi")){
            map.set_advOpen(false);
            map.set_AdvClose(false);
            map.set_advWifi(true);
        }else if(autoPlay.equalsIgnoreCase("close")){
            map.set_advOpen(false);
            map.set_AdvClose(true);
            map.set_advWifi(false);
        }


        return map;
    }

    /**
     * Collects the views that the other setters iterate. Every findViewById result is added
     * without a null check, so each id must exist in fragment_setting, or the loops in
     * setThemeColor and setLanguage fail on the null entry.
     */
    private void initViews() {
        //Add down here if there are more UIs under theme
        _bgWithTheme        = new ArrayList<View>();

        _bgWithTheme.add(getView().findViewById(R.id.st_location_icon));
        _bgWithTheme.add(getView().findViewById(R.id.st_language_icon));
        _bgWithTheme.add(getView().findViewById(R.id.push_type_icon));
        _bgWithTheme.add(getView().findViewById(R.id.setting_survey_icon));
        _bgWithTheme.add(getView().findViewById(R.id.setting_mute_icon));
        _bgWithTheme.add(getView().findViewById(R.id.setting_popup_icon));
        _bgWithTheme.add(getView().findViewById(R.id.license));

        _bgWithTheme.add(getView().findViewById(R.id.hk_tick_box));
        _bgWithTheme.add(getView().findViewById(R.id.cn_tick_box));
        _bgWithTheme.add(getView().findViewById(R.id.tw_tick_box));

        _bgWithTheme.add(getView().findViewById(R.id.tra_tick_box));
        _bgWithTheme.add(getView().findViewById(R.id.sim_tick_box));

        _bgWithTheme.add(getView().findViewById(R.id.news_tick_box));
        _bgWithTheme.add(getView().findViewById(R.id.funstar_tick_box));
        _bgWithTheme.add(getView().findViewById(R.id.fin_tick_box));
        _bgWithTheme.add(getView().findViewById(R.id.sport_tick_box));
        _bgWithTheme.add(getView().findViewById(R.id.hrs_tick_box));
        _bgWithTheme.add(getView().findViewById(R.id.ontv_tick_box));
        _bgWithTheme.add(getView().findViewById(R.id.survey_tick_box));

        _bgWithTheme.add(getView().findViewById(R.id.fmute_tick_box));
        _bgWithTheme.add(getView().findViewById(R.id.nmute_tick_box));
        _bgWithTheme.add(getView().findViewById(R.id.popup_tick_box));
        _bgWithTheme.add(getView().findViewById(R.id.mute_time_icon)); // moon icon

        _bgWithTheme.add(getView().findViewById(R.id.advert_icon));
        _bgWithTheme.add(getView().findViewById(R.id.advert_open_tick_box)); // open click
        _bgWithTheme.add(getView().findViewById(R.id.advert_wifi_tick_box)); // wifi click
        _bgWithTheme.add(getView().findViewById(R.id.advert_close_tick_box)); // close click

        _bgWithTheme.add(getView().findViewById(R.id.img_resolution_hd_tick_box)); // hd
        _bgWithTheme.add(getView().findViewById(R.id.img_resolution_sd_tick_box)); // sd

        _bgWithTheme.add(getView().findViewById(R.id.privacy)); // privacy


        _textWithTheme      = new ArrayList<TextView>();
        // store all text with theme color
        _textWithTheme.add((TextView)getView().findViewById(R.id.language_tra_text));
        _textWithTheme.add((TextView)getView().findViewById(R.id.language_sim_text));

        _textWithTheme.add((TextView)getView().findViewById(R.id.push_news_text));
        _textWithTheme.add((TextView)getView().findViewById(R.id.push_funstar_text));
        _textWithTheme.add((TextView)getView().findViewById(R.id.push_fin_text));
        _textWithTheme.add((TextView)getView().findViewById(R.id.push_sport_text));
        _textWithTheme.add((TextView)getView().findViewById(R.id.push_hrs_text));
        _textWithTheme.add((TextView)getView().findViewById(R.id.push_ontv_text));

        _textWithTheme.add((TextView)getView().findViewById(R.id.full_day_mute_text));
        _textWithTheme.add((TextView)getView().findViewById(R.id.night_mute_text));

        _textWithTheme.add((TextView)getView().findViewById(R.id.advert_open_text));
        _textWithTheme.add((TextView)getView().findViewById(R.id.advert_wifi_text));
        _textWithTheme.add((TextView)getView().findViewById(R.id.advert_close_text));

        _textWithTheme.add((TextView)getView().findViewById(R.id.img_resolution_hd_text));
        _textWithTheme.add((TextView)getView().findViewById(R.id.img_resolution_sd_text));



        // language
        _textWithLanguage   = new ArrayList<TextView>();
        // Strings are read here as resources and translated later in setLanguage, so each view and
        // its string must be appended as a pair.
        _textChiTradition	= new ArrayList<String>();


        _textWithLanguage.add((TextView)getView().findViewById(R.id.push_news_text));
        _textChiTradition.add(getString(R.string.setting_push_news));

        _textWithLanguage.add((TextView)getView().findViewById(R.id.push_funstar_text));
        _textChiTradition.add(getString(R.string.setting_push_funstar));

        _textWithLanguage.add((TextView)getView().findViewById(R.id.push_fin_text));
        _textChiTradition.add(getString(R.string.setting_push_fin));

        _textWithLanguage.add((TextView)getView().findViewById(R.id.push_sport_text));
        _textChiTradition.add(getString(R.string.setting_push_spt));

        _textWithLanguage.add((TextView)getView().findViewById(R.id.push_hrs_text));
        _textChiTradition.add(getString(R.string.setting_push_hrs));

        _textWithLanguage.add((TextView)getView().findViewById(R.id.push_ontv_text));
        _textChiTradition.add(getString(R.string.setting_push_vid));

        _textWithLanguage.add((TextView)getView().findViewById(R.id.full_day_mute_text));
        _textChiTradition.add(getString(R.string.setting_push_fullmute_option));

        _textWithLanguage.add((TextView)getView().findViewById(R.id.night_mute_text));
        _textChiTradition.add(getString(R.string.setting_push_nightmute_option));

        _textWithLanguage.add((TextView)getView().findViewById(R.id.location_hk_text));
        _textChiTradition.add(getString(R.string.setting_hk_local));

        _textWithLanguage.add((TextView)getView().findViewById(R.id.location_cn_text));
        _textChiTradition.add(getString(R.string.setting_cn_local));

        _textWithLanguage.add((TextView)getView().findViewById(R.id.location_tw_text));
        _textChiTradition.add(getString(R.string.setting_tw_local));

        _textWithLanguage.add((TextView)getView().findViewById(R.id.setting_default_version_text));
        _textChiTradition.add(getString(R.string.setting_default_version));

        _textWithLanguage.add((TextView)getView().findViewById(R.id.setting_local_option_text));
        _textChiTradition.add(getString(R.string.setting_local_option));

        _textWithLanguage.add((TextView)getView().findViewById(R.id.setting_push_option_text));
        _textChiTradition.add(getString(R.string.setting_push_option));

        _textWithLanguage.add((TextView)getView().findViewById(R.id.setting_push_survey_option_text));
        _textChiTradition.add(getString(R.string.setting_push_survey_option));

        _textWithLanguage.add((TextView)getView().findViewById(R.id.setting_push_mute_option_text));
        _textChiTradition.add(getString(R.string.setting_push_mute_option));

        _textWithLanguage.add((TextView)getView().findViewById(R.id.setting_push_popup_option_text));
        _textChiTradition.add(getString(R.string.setting_push_popup_option));

        _textWithLanguage.add((TextView)getView().findViewById(R.id.setting_version_info_text));
        _textChiTradition.add(getString(R.string.setting_version_info));

        _textWithLanguage.add((TextView)getView().findViewById(R.id.setting_version_label_text));
        _textChiTradition.add(getString(R.string.setting_version_label));


        _textWithLanguage.add((TextView)getView().findViewById(R.id.license));
        _textChiTradition.add(getString(R.string.setting_disclaimer));


        _textWithLanguage.add((TextView)getView().findViewById(R.id.advert_open_text));
        _textChiTradition.add(getString(R.string.setting_advert_open));

        _textWithLanguage.add((TextView)getView().findViewById(R.id.advert_wifi_text));
        _textChiTradition.add(getString(R.string.setting_advert_wifi));

        _textWithLanguage.add((TextView)getView().findViewById(R.id.advert_close_text));
        _textChiTradition.add(getString(R.string.setting_advert_close));


        _textWithLanguage.add((TextView)getView().findViewById(R.id.setting_advert_auto_play_text));
        _textChiTradition.add(getString(R.string.setting_advert_auto_play));

        _textWithLanguage.add((TextView)getView().findViewById(R.id.txt_mem_promo));
        _textChiTradition.add(getString(R.string.setting_mem_promo));

        _textWithLanguage.add((TextView)getView().findViewById(R.id.setting_image_resolution));
        _textChiTradition.add(getString(R.string.setting_img_resolution));

        _textWithLanguage.add((TextView)getView().findViewById(R.id.img_resolution_hd_text));
        _textChiTradition.add(getString(R.string.setting_img_resolution_hd));

        _textWithLanguage.add((TextView)getView().findViewById(R.id.img_resolution_sd_text));
        _textChiTradition.add(getString(R.string.setting_img_resolution_sd));

        _textWithLanguage.add((TextView)getView().findViewById(R.id.txt_resolution_warning));
        _textChiTradition.add(getString(R.string.setting_img_resolution_warning));

        _textWithLanguage.add((TextView)getView().findViewById(R.id.privacy));
        _textChiTradition.add(getString(R.string.setting_privacy));




        // if push more open
        _imageWithLanguage = new ArrayList<ImageView>();
        _imageWithLanguage.add((ImageView)getView().findViewById(R.id.setting_push_more));


        // tick box
        _tickBoxArr = new ArrayList<CusTickBoxImageView>();
        _tickBoxArr.add(((CusTickBoxImageView) getView().findViewById(R.id.hk_tick_box)));
        _tickBoxArr.add(((CusTickBoxImageView) getView().findViewById(R.id.cn_tick_box)));
        _tickBoxArr.add(((CusTickBoxImageView) getView().findViewById(R.id.tw_tick_box)));

        _tickBoxArr.add(((CusTickBoxImageView) getView().findViewById(R.id.tra_tick_box)));
        _tickBoxArr.add(((CusTickBoxImageView) getView().findViewById(R.id.sim_tick_box)));

        _tickBoxArr.add(((CusTickBoxImageView) getView().findViewById(R.id.news_tick_box)));
        _tickBoxArr.add(((CusTickBoxImageView) getView().findViewById(R.id.funstar_tick_box)));
        _tickBoxArr.add(((CusTickBoxImageView) getView().findViewById(R.id.fin_tick_box)));
        _tickBoxArr.add(((CusTickBoxImageView) getView().findViewById(R.id.sport_tick_box)));
        _tickBoxArr.add(((CusTickBoxImageView) getView().findViewById(R.id.hrs_tick_box)));
        _tickBoxArr.add(((CusTickBoxImageView) getView().findViewById(R.id.ontv_tick_box)));
        _tickBoxArr.add(((CusTickBoxImageView) getView().findViewById(R.id.survey_tick_box)));

        _tickBoxArr.add(((CusTickBoxImageView) getView().findViewById(R.id.fmute_tick_box)));
        _tickBoxArr.add(((CusTickBoxImageView) getView().findViewById(R.id.nmute_tick_box)));
        _tickBoxArr.add(((CusTickBoxImageView) getView().findViewById(R.id.popup_tick_box)));

        _tickBoxArr.add(((CusTickBoxImageView) getView().findViewById(R.id.advert_open_tick_box))); // autoplay
        _tickBoxArr.add(((CusTickBoxImageView) getView().findViewById(R.id.advert_wifi_tick_box)));
        _tickBoxArr.add(((CusTickBoxImageView) getView().findViewById(R.id.advert_close_tick_box)));

        _tickBoxArr.add(((CusTickBoxImageView) getView().findViewById(R.id.img_resolution_hd_tick_box))); // img resolution
        _tickBoxArr.add(((CusTickBoxImageView) getView().findViewById(R.id.img_resolution_sd_tick_box))); // img


        // Kept for onClick, setLanguage and the error dialog, which toggle or read its visibility.
        _push_more_container    = getView().findViewById(R.id.push_more_container);



        ImageView backgroundImageView = getView().findViewById(R.id.backgroundContainer);
        backgroundImageView.setImageBitmap(BitmapManager.getBitmap565(R.drawable.setting_bg_fixed));
    }

    /**
     * Maps each tick-box id to its state and applies it. Push, mute, popup and autoplay states
     * come from _settingMap, while the resolution pair reads OnccImgResolution directly, so HD and
     * SD are always opposite. onClick calls this after every change, so listeners are set again
     * each time; setting the same listener again has no extra effect.
     */
    private void setTickBox() {
        if(getView()==null) return;

        SparseBooleanArray setSelectorMap = new SparseBooleanArray();
        setSelectorMap.put(R.id.hk_tick_box,_settingMap.get_verHk());
        setSelectorMap.put(R.id.cn_tick_box,_settingMap.get_verCn());
        setSelectorMap.put(R.id.tw_tick_box,_settingMap.get_verTw());

        setSelectorMap.put(R.id.tra_tick_box, _settingMap.get_tChi());
        setSelectorMap.put(R.id.sim_tick_box, _settingMap.get_sChi());

        setSelectorMap.put(R.id.news_tick_box,_settingMap.get_news());
        setSelectorMap.put(R.id.funstar_tick_box,_settingMap.get_ent());
        setSelectorMap.put(R.id.fin_tick_box,_settingMap.get_fin());
        setSelectorMap.put(R.id.sport_tick_box,_settingMap.get_sport());
        setSelectorMap.put(R.id.hrs_tick_box,_settingMap.is_hrs());

        setSelectorMap.put(R.id.ontv_tick_box,_settingMap.get_vid());
        setSelectorMap.put(R.id.survey_tick_box,_settingMap.get_survey());

        setSelectorMap.put(R.id.fmute_tick_box,_settingMap.get_mute());
        setSelectorMap.put(R.id.nmute_tick_box,_settingMap.get_nightMute());
        setSelectorMap.put(R.id.popup_tick_box,_settingMap.get_popup());

        setSelectorMap.put(R.id.advert_open_tick_box,_settingMap.get_advOpen());
        setSelectorMap.put(R.id.advert_wifi_tick_box,_settingMap.get_advWifi());
        setSelectorMap.put(R.id.advert_close_tick_box,_settingMap.get_AdvClose());


        setSelectorMap.put(R.id.img_resolution_hd_tick_box,OnccImgResolution.isImgHdResolution());
        setSelectorMap.put(R.id.img_resolution_sd_tick_box,!OnccImgResolution.isImgHdResolution());

        for (CusTickBoxImageView tickBox : _tickBoxArr) {
            // indexOfKey skips boxes with no entry; otherwise get would return false for them and
            // untick them.
            if (setSelectorMap.indexOfKey(tickBox.getId()) >= 0) {
                tickBox.setLayoutData(setSelectorMap.get(tickBox.getId()));
                tickBox.setOnClickListener(this);
            }
        }

        // The license and privacy text links share the same click handler as the tick boxes.
        license = getView().findViewById(R.id.license);
        license.setOnClickListener(this);
        getView().findViewById(R.id.privacy).setOnClickListener(this);
    }

    /**
     * Picks the theme from the stored country, with anything other than cn or tw falling back to
     * HK, and paints every collected background and text in that one colour. The toolbar is styled
     * only when the activity has a custoolbar view.
     */
    public void setThemeColor() {
        ThemeManager.Theme theme = ThemeManager.Theme.HK;
        String countyStr = OnccChannel.getCountry();

        if (countyStr.equalsIgnoreCase("cn")) {
            theme = ThemeManager.Theme.CN;
        } else if (countyStr.equalsIgnoreCase("tw")) {
            theme = ThemeManager.Theme.TW;
        } else {
            theme = ThemeManager.Theme.HK;
        }

        ThemeManager themeManager = new ThemeManager(theme, false);
        int color = themeManager.getThemeColor();
        for (View bg : _bgWithTheme) {
            bg.setBackgroundColor(color);
        }

        for(TextView text: _textWithTheme){
            text.setTextColor(color);
        }

        View toolbarView = getActivity().findViewById(R.id.custoolbar);
        if (toolbarView != null) {
            CusToolbar toolbar = (CusToolbar) toolbarView;
            toolbar.setTitle(getString(R.string.label_frag_setting), themeManager);
            toolbar.setTitleVisible(true);
        }

    }

    /**
     * Sets every registered text from its stored string through App.translate. It then picks the
     * push-more arrow, up when the options are open and down when they are closed, and the member
     * title image from the traditional-Chinese flag in _settingMap. Finally it asks the drawer
     * list adapter to redraw and sets a fixed toolbar title.
     */
    private void setLanguage() {

        boolean usingTC = _settingMap.get_tChi();
        for (int i = 0; i < _textWithLanguage.size(); i++) {
            _textWithLanguage.get(i).setText(App.getInstance().translate(_textChiTradition.get(i)));
        }

        /* set more images */
        for (ImageView image : _imageWithLanguage) {
            if (_push_more_container.getVisibility() == View.VISIBLE) {
                if (usingTC) {
                    image.setImageResource(R.drawable.setting_more_up);
                } else {
                    image.setImageResource(R.drawable.setting_more_up_cn);
                }
            } else {
                if (usingTC) {
                    image.setImageResource(R.drawable.setting_more_down);
                } else {
                    image.setImageResource(R.drawable.setting_more_down_cn);
                }
            }
            // Looked up inside the loop, so it runs once for each entry in _imageWithLanguage,
            // which holds one image.
            ImageView imgSaleTitle = getView().findViewById(R.id.setting_member_title);
            imgSaleTitle.setImageResource(usingTC ? R.drawable.setting_member_tc : R.drawable.setting_member_sc);

            // The push-more image is not in _tickBoxArr, so this is how its taps reach onClick.
            image.setOnClickListener(this);
        }

        View drawerListView = getActivity().findViewById(R.id.drawerlist);
        if (drawerListView != null) {
            DrawerList drawerList = (DrawerList) drawerListView;
            drawerList.getAdapter().notifyDataSetChanged();
        }

        // setLanguage runs after setThemeColor both at start-up and after each tap, so this fixed
        // title replaces the one set there.
        View toolbarView = getActivity().findViewById(R.id.custoolbar);
        if (toolbarView != null && (toolbarView instanceof CusToolbar)) {
            CusToolbar customToolbar = (CusToolbar) toolbarView;
            customToolbar.setTitle("設定");
        }
    }

    /**
     * Each branch updates _settingMap and, where needed, storage or the subscription; the three
     * calls after the switch then redraw colours, texts and tick boxes from that state. Ids with
     * no case only trigger the redraw.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.news_tick_box:
                // Section toggles flip the map flag and the stored tag together; it is the stored
                // tag list, through getAwsLocalValue, that reaches the subscription.
                _settingMap.set_news(!_settingMap.get_news());
                handleAwsSectionList("loc", "news");
                break;
            case R.id.funstar_tick_box:
                _settingMap.set_ent(!_settingMap.get_ent());
                handleAwsSectionList("ent", "ent");
                break;
            case R.id.fin_tick_box:
                _settingMap.set_fin(!_settingMap.get_fin());
                handleAwsSectionList("fin", "fin");
                break;
            case R.id.sport_tick_box:
                _settingMap.set_sport(!_settingMap.get_sport());
                handleAwsSectionList("spt", "sport");
                break;
            case R.id.hrs_tick_box:
                _settingMap.set_hrs(!_settingMap.is_hrs());
                handleAwsSectionList("hrs", "hrs");
                break;
            case R.id.ontv_tick_box:
                _settingMap.set_vid(!_settingMap.get_vid());
                handleAwsSectionList("vid", "vid");
                break;
            case R.id.popup_tick_box:
                _settingMap.set_popup(!_settingMap.get_popup());
                // Popup and survey each flip their stored flag and resubscribe with the whole
                // stored value.
                if (!getAWSDataObj().getAWS_popup())
                    getAWSDataObj().setAWS_Popup(true);
                else
                    getAWSDataObj().setAWS_Popup(false);
                awsSubscript(mAWSData.getAwsLocalValue());

                break;
            case R.id.survey_tick_box:
                _settingMap.set_survey(!_settingMap.get_survey());
                boolean isOn = getAWSDataObj().getAWS_surveySubscribe();
                getAWSDataObj().setAWS_surveySubscribe(!isOn);
                awsSubscript(mAWSData.getAwsLocalValue());
                break;

            /* set all push or all pull */
            case R.id.fmute_tick_box: // mute = full day
                // Turning full-day mute on clears night mute in the map, so at most one mute tick
                // shows as set.
                _settingMap.set_mute(!_settingMap.get_mute());
                if(_settingMap.get_mute()){
                    _settingMap.set_nightMute(false);
                }
                // The stored mute changes only when getAWS_bknSubscribe or the survey subscription
                // is on. setAWS_mute's return value decides whether the follow-up writes run, and
                // when turning mute on they clear night mute before setting mute again.
                if (getAWSDataObj().getAWS_bknSubscribe() || getAWSDataObj().getAWS_surveySubscribe()) {
                    boolean fmuteW = getAWSDataObj().getAWS_mute();
                    if (getAWSDataObj().setAWS_mute(!fmuteW)) {
                        if (!fmuteW) {
                            getAWSDataObj().setAWS_nightMute(false);
                            getAWSDataObj().setAWS_mute(true);
                        } else {
                            getAWSDataObj().setAWS_mute(false);
                        }
                    }
                }
                awsSubscript(mAWSData.getAwsLocalValue());

                // Pending notifications tracked by NotificationId are cleared after each mute
                // change.
                clearPush();

                break;

            case R.id.nmute_tick_box: // mute = night
                // Night mute mirrors full-day mute: turning it on clears full-day mute in both the
                // map and storage, keeping the two exclusive.
                _settingMap.set_nightMute(!_settingMap.get_nightMute());
                if(_settingMap.get_nightMute()){
                    _settingMap.set_mute(false);
                }
                boolean nmuteW = getAWSDataObj().getAWS_nightMute();
                getAWSDataObj().setAWS_nightMute(!nmuteW);
                if (!nmuteW) {
                    getAWSDataObj().setAWS_mute(false);
                }

                awsSubscript(mAWSData.getAwsLocalValue());

                clearPush();

                break;

            // Publish Link
            case R.id.license:
                AppUtils.openExternalBrowser(AppUtils.getDisclaimerLink());
                break;

            // Local and Chinese Local
            case R.id.hk_tick_box:
                // Each region box sets exactly one region flag and sets the AWS pub value to hk,
                // cn or tw, while the stored channel country is set to hk in every case.
                _settingMap.set_verHk(true);
                _settingMap.set_verCn(false);
                _settingMap.set_verTw(false);
                OnccChannel.setCountry("hk");
                getAWSDataObj().setAWS_pub("hk");
                awsSubscript(mAWSData.getAwsLocalValue());

                break;
            case R.id.cn_tick_box:
                _settingMap.set_verHk(false);
                _settingMap.set_verCn(true);
                _settingMap.set_verTw(false);
                OnccChannel.setCountry("hk");
                getAWSDataObj().setAWS_pub("cn");
                awsSubscript(mAWSData.getAwsLocalValue());
                break;
            case R.id.tw_tick_box:
                _settingMap.set_verHk(false);
                _settingMap.set_verCn(false);
                _settingMap.set_verTw(true);
                OnccChannel.setCountry("hk");
                getAWSDataObj().setAWS_pub("tw");
                awsSubscript(mAWSData.getAwsLocalValue());
                break;

            // Language
            case R.id.tra_tick_box:
                // Language boxes set the zh-HK flag and the stored cnpush flag, false for
                // traditional and true for simplified, before resubscribing; setLanguage after the
                // switch then re-translates the texts and swaps the images.
                _settingMap.set_tChi(true);
                _settingMap.set_sChi(false);
                OnccLanguage.setZhHk(true);
                OnccLanguage.setZhHk(true);
                getAWSDataObj().setAWS_cnpush(false);
                awsSubscript(mAWSData.getAwsLocalValue());
                break;

            case R.id.sim_tick_box:
                _settingMap.set_tChi(false);
                _settingMap.set_sChi(true);
                OnccLanguage.setZhHk(false);
                getAWSDataObj().setAWS_cnpush(true);
                awsSubscript(mAWSData.getAwsLocalValue());
                break;

            case R.id.setting_push_more: // COLLAPSE / SHOW LAYOUT
                // Opening the push options also loads the AWS state when Google APIs are
                // available, while closing does nothing else; setLanguage after the switch flips
                // the arrow image.
                if (_push_more_container.getVisibility() == View.VISIBLE) {
                    _push_more_container.setVisibility(View.GONE);
                } else {
                    _push_more_container.setVisibility(View.VISIBLE);
                    if (AppUtils.isGoogleApiAvailable()) {
                        initAws();
                    }
                }
                break;

            // auto play
            case R.id.advert_open_tick_box:
                // Autoplay writes the string preference that getCurrentAwsSetting reads back and
                // sets exactly one of the three map flags; these choices are not sent to the
                // subscription.
                PrefManager_commit.putString("advertAutoPlayClickBox_V2","open");
                _settingMap.set_advOpen(true);
                _settingMap.set_AdvClose(false);
                _settingMap.set_advWifi(false);
                break;
            case R.id.advert_wifi_tick_box:
                PrefManager_commit.putString("advertAutoPlayClickBox_V2","wifi");
                _settingMap.set_advOpen(false);
                _settingMap.set_AdvClose(false);
                _settingMap.set_advWifi(true);
                break;
            case R.id.advert_close_tick_box:
                PrefManager_commit.putString("advertAutoPlayClickBox_V2","close");
                _settingMap.set_advOpen(false);
                _settingMap.set_AdvClose(true);
                _settingMap.set_advWifi(false);
                break;
            case R.id.img_resolution_hd_tick_box:
                // Resolution goes straight to OnccImgResolution, and setTickBox reads it back from
                // there.
                OnccImgResolution.setImgHdResolution(true);
                break;
            case R.id.img_resolution_sd_tick_box:
                OnccImgResolution.setImgHdResolution(false);
                break;

            case R.id.privacy:
                AppUtils.openExternalBrowser(AppUtils.getPrivacyLink());
                break;

        }
        setThemeColor();
        setLanguage();
        setTickBox();

    }

    /**
     * Logs a screen view every time the fragment resumes, not only when it is first created.
     */
    @Override
    public void onResume() {
        super.onResume();
        GaHandler.gaLogWithScreenName(
                getActivity(),
                "Setting",
                "/setting/main",
                "設定_主頁",
                "主頁",
                "Finish loading",
                null,
                null);
    }


    @Override
    public void onDestroyView() {
        // The dialog is dismissed so that it does not stay on screen after this view is gone;
        // nulling it makes showAlert_toFrontPage build a new one for the next view.
        super.onDestroyView();
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
    }


    /**
     * Removes all notifications tracked by the NotificationId singleton; it is called after either
     * mute option changes.
     */
    public void clearPush(){
        NotificationId nid = NotificationId.getInstance();
        nid.removePushAll();

    }
}
