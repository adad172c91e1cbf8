/*
 * Keeps one shared manager that binds a video control panel's buttons and three dropdown spinners,
 * and forwards each user action to every registered PlayerListener. A panel is bound through
 * getInstance(panel, listener) or setControlPanel, which look up the child views by id and style
 * them for the current PlayerSize. The menus are then filled through setChannelList,
 * setStreamLineList and setQualityList. Mute, pause, selected positions, size and the quality list
 * live in the single instance and survive panel swaps. Only the quality list is replayed onto a
 * newly bound panel, so channel and stream-line menus must be set again after each bind.
 */
package oncc.packages.drawerfragment_bkn.importLiveVideo;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.log.CLog;

/**
 * The private constructor and static instance make this one shared manager. Its fields outlive any
 * one control panel, so state set while one panel is bound is still in force after switching to
 * another.
 */
public class PlayerManager {

    // Members ========================================================================================================

    public interface PlayerListener {

        /**
         * Receives the new zero-based spinner position. It fires only when that position differs
         * from the stored channel index.
         */
        void channelChanged(int channelIndex);

        /**
         * Receives the new zero-based stream-line position, with the same repeat suppression as
         * channelChanged.
         */
        void streamLineChanged(int streamLineIndex);

        /**
         * The position indexes the list last passed to setQualityList, because menu item i is
         * built from element i.
         */
        void qualityChanged(int qualityIndex);

        /**
         * Receives the muted state after the sound button flips it; true means muted.
         */
        void toggleMute(boolean Mutable);

        /**
         * Receives the paused state, not the playing state: true means the video is now paused.
         * Fired by the play button and by togglePlay.
         */
        void togglePause(boolean pauseable);

        /**
         * Fired by the share button with no arguments and no change to manager state.
         */
        void shareVideo();

        /**
         * Fired by the fullscreen button; playerSize is not changed by that click.
         */
        void enterFullscreen();

        /**
         * Fired by the back button; playerSize is not changed by that click.
         */
        void exitFullscreen();

        /**
         * Receives the target size the zoom button picks from the current playerSize.
         */
        void switchSize(PlayerSize playerSize);
    }

    /**
     * Created lazily by either getInstance overload, which is also where playerListenerList is
     * allocated. The constructor leaves that list null.
     */
    private static PlayerManager instance;
    /**
     * The panel whose child views were last bound. It may be null while the button and spinner
     * fields still hold views from the previous panel.
     */
    private ViewGroup controlPanel;

    /**
     * Starts true and changes only in toggelControlPanelVisibility and setControlPanel, so it does
     * not follow other visibility changes to the panel.
     */
    private boolean controlPanelIsVisible = true;
    private boolean autoHideControllPanel = true;
    private int autoHideControllPanelDelay = 5000;
    /**
     * Shared by the play button, updatePaused and togglePlay, so the icon, isPlaying and listener
     * values agree whichever path changed it.
     */
    private boolean videoPaused = false;
    /**
     * Shared by the sound button and updateMuted; a click flips whatever value updateMuted last
     * stored.
     */
    private boolean isMuted = false;

    /**
     * Each spinner's selection listener compares against its index here to suppress repeat
     * notifications, and the set*List methods overwrite it.
     */
    private int crtChannelIdx = 0;
    private int crtStreamLineIdx = 0;
    private int crtQualityIdx = 0;

    /**
     * Selects white drawables for NORMAL and FULLSCREEN or dark ones for MINI. UNKOWN matches no
     * switch case, so icons and backgrounds stay as the layout defines them. It is assigned only
     * in setControlPanel.
     */
    private PlayerSize playerSize = PlayerSize.UNKOWN;

    private ImageView soundBtn;
    private ImageView shareBtn;
    private ImageView zoomBtn;
    private ImageView fullscreenBtn;
    private ImageView playBtn;
    private ImageView backBtn;
    /**
     * Their items come from setMenuList and setSelectedItem, and their open and close events drive
     * the arrow backgrounds.
     */
    private PlayerControlSpinner channelSpinner;
    private PlayerControlSpinner streamLineSpinner;
    private PlayerControlSpinner qualitySpinner;

    /**
     * Stored so bindControlPanelMethod can rebuild the quality menu on a newly bound panel;
     * channel and stream-line lists are not kept.
     */
    private List<VideoQuality> crtQualityList;

    /**
     * Listeners are notified in insertion order; addPlayListener rejects null and duplicates.
     */
    private List<PlayerListener> playerListenerList;

    // Constructor ====================================================================================================

    private PlayerManager() {

    }

    // Public Methods =================================================================================================

    public static PlayerManager getInstance() {

        // Uses the same lazy creation as the two-argument overload, but binds no panel and adds no
        // listener.
        if (instance == null) {
            instance = new PlayerManager();
            instance.playerListenerList = new ArrayList<>();
        }

        return instance;
    }

    /**
     * Creates the manager on first use. After that, every call replaces the panel reference and
     * adds the listener. A null listener or a duplicate is ignored. A non-null panel is bound
     * through bindControlPanelMethod, so the button and spinner fields come from that panel.
     */
    public static PlayerManager getInstance(ViewGroup controlPanel, PlayerListener playerListener) {

        if (instance == null) {
            instance = new PlayerManager();
            instance.playerListenerList = new ArrayList<>();
        }

        instance.switchControlPanel(controlPanel);
        instance.addPlayListener(playerListener);

        return instance;
    }

    public void addPlayListener(PlayerListener playerListener){

        // contains uses equals, so a listener equal to one already present counts as a duplicate.
        if (playerListener != null
                && !instance.playerListenerList.contains(playerListener)){
            instance.playerListenerList.add(playerListener);
        }
    }

    public void removePlayListener(PlayerListener playerListener){

        // Because add rejects duplicates, there is at most one equal entry to remove.
        if (instance.playerListenerList.contains(playerListener)){
            instance.playerListenerList.remove(playerListener);
        }
    }

    public void removeAllPlayListener(){

    }

    /**
     * The size is stored before the panel is switched, so later styling sees the new size. NORMAL
     * and FULLSCREEN panels start hidden. MINI and UNKOWN keep their current visibility.
     * controlPanelIsVisible is set to false when the panel is hidden here.
     */
    public void setControlPanel(ViewGroup controlPanelV, PlayerSize playerSize){

        instance.playerSize = playerSize;
        instance.switchControlPanel(controlPanelV);

        if (instance.playerSize == PlayerSize.NORMAL || instance.playerSize == PlayerSize.FULLSCREEN){
            // controlPanelV is used directly here, so it must be non-null whenever the size is
            // NORMAL or FULLSCREEN.
            controlPanelV.setVisibility(View.GONE);
            instance.controlPanelIsVisible = false;
        }
    }

    public void setChannelList(String[] menuList, int currentIndex){

        // Wraps the array as a fixed-size list view and defers to the List overload.
        List<String> list = Arrays.asList(menuList);
        setChannelList(list, currentIndex);
    }

    public void setChannelList(List<String> menuList, int currentIndex){

        if (menuList != null){
            CLog.d("PlayerManager", "setChannelList: " + menuList.size() + ", " + currentIndex + ", " + menuList.toString());
        } else {
            CLog.d("PlayerManager", "setChannelList: " + null + ", " + currentIndex);
        }

        // Without a bound channel spinner, or with a null list, nothing changes, not even
        // crtChannelIdx.
        if (instance.channelSpinner != null && menuList != null){

            // The size sets the dropdown position: NORMAL and FULLSCREEN open it upward by one
            // 25dp row per item, and MINI opens it 35dp down. UNKOWN keeps the previous offset.
            switch (instance.playerSize){

                case NORMAL:
                case FULLSCREEN:
                    // Worked example: if dpToPx(25.0) returned 75, four channels give an offset of
                    // 300 and the dropdown moves by -300 pixels.
                    int offset = menuList.size() * App.getInstance().dpToPx(25.0);
                    channelSpinner.setDropDownVerticalOffset(-1 * offset);
                    break;

                case MINI:

                    CLog.d("pop_menu_test", String.format("%s: %d, %d", "channelSpinner", channelSpinner.getDropDownHorizontalOffset(), channelSpinner.getDropDownVerticalOffset()));

                    offset = App.getInstance().dpToPx(35.0);
                    channelSpinner.setDropDownVerticalOffset(offset);
                    break;
            }

            CLog.d("pop_menu_test", "25.0dp is " + App.getInstance().dpToPx(25.0));

            channelSpinner.setMenuList(menuList);
            // The index is stored before setSelectedItem, so a selection callback for the same
            // position finds no change and notifies no listener.
            crtChannelIdx = currentIndex;
            channelSpinner.setSelectedItem(crtChannelIdx);
        }
    }

    public void setStreamLineList(String[] menuList, int currentIndex){

        // Wraps the array as a fixed-size list view and defers to the List overload.
        List<String> list = Arrays.asList(menuList);
        setStreamLineList(list, currentIndex);
    }

    public void setStreamLineList(List<String> menuList, int currentIndex){

        if (menuList != null){
            CLog.d("PlayerManager", "setStreamLineList: " + menuList.size() + ", " + currentIndex + ", " + menuList.toString());
        } else {
            CLog.d("PlayerManager", "setStreamLineList: " + null + ", " + currentIndex);
        }

        // Same steps as setChannelList, applied to the stream-line spinner and crtStreamLineIdx,
        // including the size-based dropdown offset.
        if (instance.streamLineSpinner != null && menuList != null){

            switch (instance.playerSize){

                case NORMAL:
                case FULLSCREEN:
                    int offset = menuList.size() * App.getInstance().dpToPx(25.0);
                    streamLineSpinner.setDropDownVerticalOffset(-1 * offset);
                    break;

                case MINI:
                    CLog.d("pop_menu_test", String.format("%s: %d, %d", "streamLineSpinner", streamLineSpinner.getDropDownHorizontalOffset(), streamLineSpinner.getDropDownVerticalOffset()));

                    offset = App.getInstance().dpToPx(35.0);
                    streamLineSpinner.setDropDownVerticalOffset(offset);
                    break;
            }

            CLog.d("pop_menu_test", "25.0dp is " + App.getInstance().dpToPx(25.0));

            streamLineSpinner.setMenuList(menuList);
            crtStreamLineIdx = currentIndex;
            streamLineSpinner.setSelectedItem(crtStreamLineIdx);
        }
    }

    public void setQualityList(List<VideoQuality> qualityList, int currentIndex){

        CLog.d("pop_menu_test", "setQualityList");

        // qualityList must be non-null when the quality spinner is bound. The list is stored only
        // in that case, so a list given before any panel is bound is never replayed.
        if (instance.qualitySpinner != null){

            // Storing the list lets bindControlPanelMethod call this method again for the next
            // panel, with the same list and crtQualityIdx.
            crtQualityList = qualityList;
            String[] menuList = new String[qualityList.size()];

            // Menu position i shows qualityList.get(i).getDescription(), so the index later sent
            // to qualityChanged maps straight back to this list.
            for (int i = 0; i < qualityList.size(); ++i){
                menuList[i] = qualityList.get(i).getDescription();
                CLog.d("pop_menu_test", "menuList[" + i + "] > " + menuList[i]);
            }

            // Uses a fixed 92 pixels per item, not a dp conversion. Three qualities shift the
            // dropdown by -276 pixels.
            int offset = qualityList.size() * 92;
            qualitySpinner.setDropDownVerticalOffset(-1 * offset);
            qualitySpinner.setDropDownWidth(App.getInstance().dpToPx(60.0));

            qualitySpinner.setMenuList(Arrays.asList(menuList));
            crtQualityIdx = currentIndex;
            qualitySpinner.setSelectedItem(crtQualityIdx);
        }
    }

    public PlayerSize getPlayerSize(){

        return playerSize;
    }

    public int getCurrentStreamLineIndex(){

        return crtStreamLineIdx;
    }

    public int getCurrentQualityIndex(){

        return crtQualityIdx;
    }

    /**
     * Returns the stored flag, not the panel's actual visibility.
     */
    public boolean isControlPanelVisible(){

        return instance.controlPanelIsVisible;
    }

    /**
     * GONE releases the panel's layout space, unlike INVISIBLE. The flag is updated even when no
     * panel is bound.
     */
    public void toggelControlPanelVisibility(boolean visible){

        if (instance.controlPanel != null){
            instance.controlPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        instance.controlPanelIsVisible = visible;
    }

    /**
     * Sets the icon and flag from outside without notifying listeners, unlike the sound button.
     * true shows the unmute icon; with playerSize UNKOWN only the flag changes.
     */
    public void updateMuted(boolean Mutable){

        if (soundBtn != null){

            switch (instance.playerSize){
                case NORMAL:
                    soundBtn.setImageResource(Mutable ? R.drawable.icon_control_unmute_white : R.drawable.icon_control_mute_white);
                    break;
                case FULLSCREEN:
                    soundBtn.setImageResource(Mutable ? R.drawable.icon_control_unmute_white : R.drawable.icon_control_mute_white);
                    break;
                case MINI:
                    soundBtn.setImageResource(Mutable ? R.drawable.icon_control_unmute_dark : R.drawable.icon_control_mute_dark);
                    break;
            }
        }

        instance.isMuted = Mutable;
    }

    /**
     * Same pattern for the play icon: true (paused) shows the play icon and false the pause icon.
     * Listeners are not told.
     */
    public void updatePaused(boolean pauseable){

        if (playBtn != null){

            switch (instance.playerSize){
                case NORMAL:
                    playBtn.setImageResource(pauseable ? R.drawable.icon_control_play_white : R.drawable.icon_control_pause_white);
                    break;
                case FULLSCREEN:
                    playBtn.setImageResource(pauseable ? R.drawable.icon_control_play_white : R.drawable.icon_control_pause_white);
                    break;
                case MINI:
                    playBtn.setImageResource(pauseable ? R.drawable.icon_control_play_dark : R.drawable.icon_control_pause_dark);
                    break;
            }
        }

        instance.videoPaused = pauseable;
    }

    public boolean isPlaying(){

        // Derived from the shared paused flag, so it reflects button clicks, updatePaused and
        // togglePlay alike.
        return !instance.videoPaused;
    }

    /**
     * Unlike updatePaused, this also notifies listeners, and they receive the paused state:
     * togglePlay(true) sends togglePause(false).
     */
    public void togglePlay(boolean playing){

        videoPaused = !playing;
        instance.updatePaused(videoPaused);

        for (PlayerListener listener : playerListenerList){
            listener.togglePause(videoPaused);
        }
    }

    // Private Methods ================================================================================================
    private void switchControlPanel(ViewGroup controlPanelV){

        // A null panel clears this reference but skips rebinding, so the view fields keep pointing
        // at the previous panel's views.
        instance.controlPanel = controlPanelV;

        if (controlPanelV != null){
            instance.bindControlPanelMethod();
        }
    }

    private void resetSpinnerAdapter(){

    }

    /**
     * Needs controlPanel non-null, which switchControlPanel checks. A view id missing from the
     * panel leaves its field null, and that view's setup is skipped.
     */
    private void bindControlPanelMethod() {

        CLog.d("PlayerManager", "bindControlPanelMethod");

        instance.soundBtn = instance.controlPanel.findViewById(R.id.soundBtn);
        instance.channelSpinner = instance.controlPanel.findViewById(R.id.channelSpinner);
        instance.streamLineSpinner = instance.controlPanel.findViewById(R.id.streamLineSpinner);
        instance.shareBtn = instance.controlPanel.findViewById(R.id.shareBtn);
        instance.qualitySpinner = instance.controlPanel.findViewById(R.id.qualitySpinner);
        instance.zoomBtn = instance.controlPanel.findViewById(R.id.zoomBtn);
        instance.fullscreenBtn = instance.controlPanel.findViewById(R.id.fullscreenBtn);
        instance.playBtn = instance.controlPanel.findViewById(R.id.playBtn);
        instance.backBtn = instance.controlPanel.findViewById(R.id.backBtn);

        if (soundBtn != null){

            soundBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    CLog.d("important_live", "soundBtn.onClick | PlayerManager.playerSize > " + instance.playerSize);

                    // The flag is flipped first, so the icon and the listener value both show the
                    // new state. The first click from the default false sends toggleMute(true).
                    isMuted = !isMuted;

                    switch (instance.playerSize){
                        case NORMAL:
                            soundBtn.setImageResource(isMuted ? R.drawable.icon_control_unmute_white : R.drawable.icon_control_mute_white);
                            break;
                        case FULLSCREEN:
                            soundBtn.setImageResource(isMuted ? R.drawable.icon_control_unmute_white : R.drawable.icon_control_mute_white);
                            break;
                        case MINI:
                            soundBtn.setImageResource(isMuted ? R.drawable.icon_control_unmute_dark : R.drawable.icon_control_mute_dark);
                            break;
                    }

                    for (PlayerListener listener : instance.playerListenerList){
                        listener.toggleMute(isMuted);
                    }
                }
            });
        }

        if (instance.channelSpinner != null){

            channelSpinner.setDropdownLayout(R.layout.item_player_spinner_dropdown_channel);
            channelSpinner.setPopupBackgroundResource(R.drawable.bg_player_spinner_dropdown_list);
            channelSpinner.setSelectedColor(Color.parseColor("#ff9933"));

            // Open and close events for this spinner read playerSize when they fire. The initial
            // background below uses the size at bind time.
            channelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                    CLog.d("pop_menu_test", "channelSpinner onItemSelected() view.height > " + view.getMeasuredHeight());

                    // Only a position different from crtChannelIdx is stored, re-marked and sent
                    // to listeners, so reselecting the current channel sends nothing.
                    if (crtChannelIdx!= position){
                        crtChannelIdx= position;
                        channelSpinner.setSelectedItem(crtChannelIdx);

                        for (PlayerListener listener : instance.playerListenerList){
                            listener.channelChanged(crtChannelIdx);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // The initial background follows playerSize at bind time. MINI also sets grey menu
            // text and white dropdown text.
            switch (playerSize){
                case NORMAL:
                    channelSpinner.setBackgroundResource(R.drawable.bg_spinner_top_arrowup_white);
                    break;
                case FULLSCREEN:
                    channelSpinner.setBackgroundResource(R.drawable.bg_spinner_top_arrowup_white);
                    break;
                case MINI:
                    channelSpinner.setMenuTextColor(Color.parseColor("#666666"));
                    channelSpinner.setDropMenuTextColor(Color.parseColor("#FFFFFF"));
                    channelSpinner.setBackgroundResource(R.drawable.bg_spinner_bottom_arrowdown_dark);
                    break;
            }

            channelSpinner.setSpinnerEventsListener(new PlayerControlSpinner.OnSpinnerEventsListener() {
                @Override
                public void onSpinnerOpened(AppCompatSpinner appCompatSpinner) {
                    // Opening shows the reversed arrow for the current size, and closing restores
                    // it; UNKOWN leaves the background unchanged.
                    switch (playerSize){
                        case NORMAL:
                            channelSpinner.setBackgroundResource(R.drawable.bg_spinner_top_arrowdown_white);
                            break;
                        case FULLSCREEN:
                            channelSpinner.setBackgroundResource(R.drawable.bg_spinner_top_arrowdown_white);
                            break;
                        case MINI:
                            channelSpinner.setBackgroundResource(R.drawable.bg_spinner_bottom_arrowup_dark);
                            break;
                    }
                }

                @Override
                public void onSpinnerClosed(AppCompatSpinner appCompatSpinner) {

                    switch (playerSize){
                        case NORMAL:
                            channelSpinner.setBackgroundResource(R.drawable.bg_spinner_top_arrowup_white);
                            break;
                        case FULLSCREEN:
                            channelSpinner.setBackgroundResource(R.drawable.bg_spinner_top_arrowup_white);
                            break;
                        case MINI:
                            channelSpinner.setBackgroundResource(R.drawable.bg_spinner_bottom_arrowdown_dark);
                            break;
                    }
                }
            });
        }

        if (instance.streamLineSpinner != null){

            streamLineSpinner.setDropdownLayout(R.layout.item_player_spinner_dropdown_streamline);
            streamLineSpinner.setPopupBackgroundResource(R.drawable.bg_player_spinner_dropdown_list);
            streamLineSpinner.setSelectedColor(Color.parseColor("#ff9933"));

            streamLineSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                    CLog.d("pop_menu_test", "streamLineSpinner onItemSelected() view.height > " + view.getMeasuredHeight());

                    // Only a position different from crtStreamLineIdx is stored, re-marked and
                    // sent to listeners.
                    if (crtStreamLineIdx!= position){
                        crtStreamLineIdx= position;
                        streamLineSpinner.setSelectedItem(crtStreamLineIdx);

                        for (PlayerListener listener : instance.playerListenerList){
                            listener.streamLineChanged(crtStreamLineIdx);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // NORMAL has no break, so it runs on into the FULLSCREEN steps, and both sizes end
            // with the same background and bold text.
            switch (playerSize){
                case NORMAL:
                    streamLineSpinner.setMenuTextTypeface(Typeface.BOLD);
                case FULLSCREEN:
                    streamLineSpinner.setBackgroundResource(R.drawable.bg_spinner_top_arrowup_white);
                    streamLineSpinner.setMenuTextTypeface(Typeface.BOLD);
                    break;
                case MINI:
                    streamLineSpinner.setMenuTextColor(Color.parseColor("#666666"));
                    streamLineSpinner.setMenuTextTypeface(Typeface.BOLD);
                    streamLineSpinner.setDropMenuTextColor(Color.parseColor("#FFFFFF"));
                    streamLineSpinner.setBackgroundResource(R.drawable.bg_spinner_bottom_arrowdown_dark);
                    break;
            }

            this.streamLineSpinner.setSpinnerEventsListener(new PlayerControlSpinner.OnSpinnerEventsListener() {
                @Override
                public void onSpinnerOpened(AppCompatSpinner spinner) {

                    // Swaps the arrow direction on open and close, as the channel spinner does;
                    // UNKOWN leaves the background unchanged.
                    switch (playerSize){
                        case NORMAL:
                            streamLineSpinner.setBackgroundResource(R.drawable.bg_spinner_top_arrowdown_white);
                            break;
                        case FULLSCREEN:
                            streamLineSpinner.setBackgroundResource(R.drawable.bg_spinner_top_arrowdown_white);
                            break;
                        case MINI:
                            streamLineSpinner.setBackgroundResource(R.drawable.bg_spinner_bottom_arrowup_dark);
                            break;
                    }
                }

                @Override
                public void onSpinnerClosed(AppCompatSpinner spinner) {

                    switch (playerSize){
                        case NORMAL:
                            streamLineSpinner.setBackgroundResource(R.drawable.bg_spinner_top_arrowup_white);
                            break;
                        case FULLSCREEN:
                            streamLineSpinner.setBackgroundResource(R.drawable.bg_spinner_top_arrowup_white);
                            break;
                        case MINI:
                            streamLineSpinner.setBackgroundResource(R.drawable.bg_spinner_bottom_arrowdown_dark);
                            break;
                    }
                }
            });
        }

        if(shareBtn != null){

            shareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CLog.d("important_live", "shareBtn.onClick | PlayerManager.playerSize > " + instance.playerSize);

                    // Each listener is told in order; the share click changes no manager state.
                    for (PlayerListener listener : instance.playerListenerList){
                        listener.shareVideo();
                    }
                }
            });
        }

        if (instance.qualitySpinner != null){

            qualitySpinner.setLayoutType(1);
            qualitySpinner.setDropdownLayout(R.layout.item_player_spinner_dropdown_quality);
            // The quality spinner has one background for every size and marks the selected row
            // with a tick drawable instead of a colour.
            qualitySpinner.setBackgroundResource(R.drawable.bg_spinner_quality_setting_white);
            qualitySpinner.setPopupBackgroundResource(R.drawable.bg_player_spinner_dropdown_list);
            qualitySpinner.setSelectedIndicator(R.drawable.icon_menu_tick_white);

            qualitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                    CLog.d("pop_menu_test", "onItemSelected() view.height > " + view.getMeasuredHeight());

                    // Only a position different from crtQualityIdx is stored, re-marked and sent
                    // to listeners.
                    if (crtQualityIdx != position){
                        crtQualityIdx = position;
                        qualitySpinner.setSelectedItem(crtQualityIdx);

                        for (PlayerListener listener : instance.playerListenerList){
                            listener.qualityChanged(crtQualityIdx);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // Replays a quality list saved from an earlier panel onto this spinner, restoring its
            // items and crtQualityIdx.
            if (crtQualityList != null){
                setQualityList(crtQualityList, crtQualityIdx);
            }
        }

        if (zoomBtn != null){

            zoomBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    CLog.d("important_live", "zoomBtn.onClick | PlayerManager.playerSize > " + instance.playerSize);

                    instance.resetSpinnerAdapter();

                    // Toggles between NORMAL and MINI, and FULLSCREEN goes back to NORMAL; UNKOWN
                    // sends nothing. The manager's own playerSize stays the same until
                    // setControlPanel is called.
                    switch (instance.playerSize){
                        case NORMAL:
                            for (PlayerListener listener : instance.playerListenerList){
                                listener.switchSize(PlayerSize.MINI);
                            }
                            break;
                        case MINI:
                            for (PlayerListener listener : instance.playerListenerList){
                                listener.switchSize(PlayerSize.NORMAL);
                            }
                            break;
                        case FULLSCREEN:
                            for (PlayerListener listener : instance.playerListenerList){
                                listener.switchSize(PlayerSize.NORMAL);
                            }
                            break;

                    }
                }
            });
        }

        if (fullscreenBtn != null){

            fullscreenBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    CLog.d("important_live", "fullscreenBtn.onClick | PlayerManager.playerSize > " + instance.playerSize);

                    instance.resetSpinnerAdapter();

                    // Only notifies listeners; neither playerSize nor the bound panel changes
                    // here.
                    for (PlayerListener listener : instance.playerListenerList){
                        listener.enterFullscreen();
                    }
                }
            });
        }

        if (playBtn != null){

            playBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    CLog.d("important_live", "playBtn.onClick | PlayerManager.playerSize > " + instance.playerSize);

                    // Same shared flag as updatePaused and togglePlay. The first click from the
                    // default false pauses the video and sends togglePause(true).
                    videoPaused = !videoPaused;

                    switch (instance.playerSize){
                        case NORMAL:
                            playBtn.setImageResource(videoPaused ? R.drawable.icon_control_play_white : R.drawable.icon_control_pause_white);
                            break;
                        case FULLSCREEN:
                            playBtn.setImageResource(videoPaused ? R.drawable.icon_control_play_white : R.drawable.icon_control_pause_white);
                            break;
                        case MINI:
                            playBtn.setImageResource(videoPaused ? R.drawable.icon_control_play_dark : R.drawable.icon_control_pause_dark);
                            break;
                    }

                    for (PlayerListener listener : instance.playerListenerList){
                        listener.togglePause(videoPaused);
                    }
                }
            });
        }

        if(backBtn != null){

            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    CLog.d("important_live", "backBtn.onClick | PlayerManager.playerSize > " + instance.playerSize);

                    instance.resetSpinnerAdapter();

                    // Only notifies listeners; leaving fullscreen does not change playerSize until
                    // setControlPanel is called.
                    for (PlayerListener listener : instance.playerListenerList){
                        listener.exitFullscreen();
                    }
                }
            });
        }
    }

    public void performDelayDismissControlPanel(){

    }

    public void switchChannel() {

    }

    public void switchStreamLine() {

    }
}
