/* Dev tool: redraws the placeholder PNGs of drawables shown on controls without their own text
 * (image buttons, tab/drawer/toolbar icons) as one solid shape in the placeholder's own colour
 * (read from its corner pixel, so states keep their colours) with a short readable word on it.
 * "name=Word@RRGGBB" draws in that colour (and creates a drawable that only a layout names);
 * an empty word recolours a 24x24 fill; "name.gif=..." writes a one-frame GIF (Glide asGif).
 * Run from the worktree root: java -Djava.awt.headless=true build/ButtonArt.java */
import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

/**
 * A one-shot script whose main method rewrites each drawable listed in WORDS in place and then
 * writes two nine-patch files. It keeps no state between entries except the running count, so the
 * order of WORDS only matters when a name appears twice, and in that case the later entry's
 * drawing is the one left on disk.
 */
public class ButtonArt {
    static final String[] WORDS = {
        "userguide_skip=Skip", "userguide_skip_cn=Skip", "userguide_start=Start", "userguide_start_cn=Start",
        "userguide_show=Don't show", "userguide_show_cn=Don't show",
        "userguide_show_withtick=Don't show ✓", "userguide_show_withtick_cn=Don't show ✓",
        "right_on=Next", "right_off=Next", "left_on=Prev", "left_off=Prev",
        "tab_bar_l_on=◀ Tabs", "tab_bar_l_off=◀ Tabs", "tab_bar_r_on=Tabs ▶", "tab_bar_r_off=Tabs ▶",
        "ad_mute=Mute", "ad_sound=Sound", "ad_off=Close", "video_ad_play=Replay",
        "again_sc=Again", "again_tc=Again", "android_play_bg=Play",
        "bt_live_on=Live ✓", "bt_live_on_sc=Live ✓", "bt_live_off=Live", "bt_live_off_sc=Live",
        "bt_revisit_on=Archive ✓", "bt_revisit_on_sc=Archive ✓", "bt_revisit_off=Archive", "bt_revisit_off_sc=Archive",
        "bt_odds_date_on=Date ✓", "bt_odds_date_off=Date", "bt_odds_match_on=Match ✓", "bt_odds_match_off=Match",
        "bt_orange_1only=Channel", "bt_red_1only=Channel",
        "btn_all_select_sc=All", "btn_all_select_tc=All", "btn_all_unselect_sc=None", "btn_all_unselect_tc=None",
        "btn_confirm_sc=OK", "btn_confirm_tc=OK", "btn_default_sc=Default", "btn_default_tc=Default",
        "btn_back_to_top=Top", "btn_back_to_top_odn=Top",
        "btn_delete_data_odn_sc=Delete", "btn_delete_data_odn_tc=Delete", "btn_delete_data_spe_sc=Delete", "btn_delete_data_spe_tc=Delete",
        "btn_female_on=Female ✓", "btn_female_off=Female", "btn_male_on=Male ✓", "btn_male_off=Male",
        "btn_no_sc=No", "btn_no_tc=No", "btn_yes_sc=Yes", "btn_yes_tc=Yes",
        "btn_olddays_sc=Past issues", "btn_olddays_tc=Past issues", "btn_otherspe_sc=Other ed.", "btn_otherspe_tc=Other ed.",
        "confirm_bt_sc=OK", "confirm_bt_tc=OK",
        "date_sc=Calendar", "date_tc=Calendar", "date_sc_with=Pick day", "date_tc_with=Pick day",
        "date_today_sc=Today", "date_today_tc=Today",
        "draw1_sc=Wong", "draw1_tc=Wong", "draw2_sc=Che", "draw2_tc=Che", "draw3_sc=Sky", "draw3_tc=Sky", "draw4_sc=Lui", "draw4_tc=Lui",
        "epaper_button_delete=Delete", "epaper_button_download_odn=Download", "epaper_button_download_spe=Download",
        "epaper_button_downloading=Loading…",
        "icon_control_mute_dark=Mute", "icon_control_mute_white=Mute", "icon_control_unmute_dark=Unmute", "icon_control_unmute_white=Unmute",
        "icon_control_pause_dark=Pause", "icon_control_pause_white=Pause", "icon_control_play_dark=Play", "icon_control_play_white=Play",
        "icon_control_zoomin_dark=Zoom in", "icon_control_zoomout_white=Zoom out",
        "icon_odds_btn_sc=Odds", "icon_odds_btn_tc=Odds", "icon_timetable_btn_sc=Schedule", "icon_timetable_btn_tc=Schedule",
        "login_banner_sc=Login", "login_banner_tc=Login",
        "option_btn_confirm_sc=Done", "option_btn_confirm_tc=Done", "option_btn_edit_sc=Edit", "option_btn_edit_tc=Edit",
        "option_down=Options ▼", "option_up=Options ▲",
        "p_12_remark1_sc=Notes", "p_12_remark1_tc=Notes", "p_c_back_sc=Back", "p_c_back_tc=Back",
        "p_c_remark2_sc=How to read", "p_c_remark2_tc=How to read", "p_m_button_sc=Start", "p_m_button_tc=Start",
        "player_bt_back=Back", "player_bt_up=Up", "player_bt_play=Play", "player_bt_play_dark=Play",
        "player_bt_stop=Stop", "player_bt_stop_dark=Stop", "player_bt_mute_on=Mute ✓", "player_bt_mute_on_dark=Mute ✓",
        "player_bt_mute_off=Mute", "player_bt_mute_off_dark=Mute",
        "report_sn_back=Back", "report_tn_back=Back", "report_sn_back_to_bkn=To news", "report_tn_back_to_bkn=To news",
        "report_whatapp=WhatsApp", "wechat=WeChat", "line=LINE",
        "search_odn=Search", "search_oncc=Search", "magnifier_btn_odn=Search", "magnifier_btn_oncc=Search",
        "delete_odn=Clear", "delete_oncc=Clear", "ic_finance_search_submit_sc=Go", "ic_finance_search_submit_tc=Go",
        "set_btn_logout_sc=Logout", "set_btn_logout_tc=Logout", "set_btn_reset_sc=Reset", "set_btn_reset_tc=Reset",
        "set_btn_save_sc=Save", "set_btn_save_tc=Save",
        "set_menu_btn1_sc=Member", "set_menu_btn1_tc=Member", "set_menu_btn2_sc=Profile", "set_menu_btn2_tc=Profile",
        "set_menu_btn3_sc=Password", "set_menu_btn3_tc=Password", "set_menu_btn4_sc=Email", "set_menu_btn4_tc=Email",
        "set_menu_btn5_sc=Delete acc.", "set_menu_btn5_tc=Delete acc.",
        "set_sec3_mail_btn1=Promo", "set_sec3_mail_btn2=Promo ✓",
        "setting_enable_box_tick=Tick ✓", "setting_untick_box=Tick",
        "setting_more_down=More ▼", "setting_more_down_cn=More ▼", "setting_more_up=Less ▲", "setting_more_up_cn=Less ▲",
        "star_guide_show_off_sc=Don't show", "star_guide_show_off_tc=Don't show",
        "star_guide_show_on_sc=Don't show ✓", "star_guide_show_on_tc=Don't show ✓",
        "star_guide_start_sc=Start", "star_guide_start_tc=Start",
        "startinterface_box=Choose", "startinterface_enter=Enter", "startinterface_enter_cn=Enter",
        "tag_odn_on=Daily ✓", "tag_odn_on_sc=Daily ✓", "tag_odn_off=Daily", "tag_odn_off_sc=Daily",
        "tag_oncc_on=Online ✓", "tag_oncc_on_sc=Online ✓", "tag_oncc_off=Online", "tag_oncc_off_sc=Online",
        "tbl_ic_deeper_dive_close_dark=Close", "tbl_ic_deeper_dive_close_light=Close",
        "traffic_btn_back_sc=Back", "traffic_btn_back_tc=Back",
        "traffic_guide_sc_bt1a=Don't show", "traffic_guide_tc_bt1a=Don't show",
        "traffic_guide_sc_bt1b=Don't show ✓", "traffic_guide_tc_bt1b=Don't show ✓",
        "traffic_guide_sc_bt2=Start", "traffic_guide_tc_bt2=Start",
        "play_icon=Play", "btn_play_default=Play", "del=Delete", "show=Show", "hide=Hide",
        "button_b=Night", "button_w=Day", "ic_horse_menu_video=Video", "ic_horse_menu_more=More",
        "football_livescore_down=More ▼", "football_livescore_up=Less ▲",
        "btn_keyword_sc=Keyword", "btn_keyword_tc=Keyword",
        "whatsapp_big_add_icon1_sc=+ WhatsApp", "whatsapp_big_add_icon1_tc=+ WhatsApp",
        "whatsapp_big_add_icon2_sc=+ WhatsApp", "whatsapp_big_add_icon2_tc=+ WhatsApp",
        // drawer rows and bottom tabs named in assets/CombineConfig.js (word from the entry's sectionId/action)
        "mem_login=Login", "mem_login_sc=Login",
        "epaper_hk_timebar=E-paper", "epaper_hk_timebar_sc=E-paper", "push_icon_hk=Push", "pushtag_hk=Push",
        "bookmark_page_hk=Saved", "bookmark_page_cn=Saved", "hitcount_sort_label_tc=Hits", "hitcount_sort_label_sc=Hits",
        "hitcount_tag=Hits", "weather_bg=Weather", "p_m_section_tc=Fortune", "p_m_section_sc=Fortune",
        "luxe_logo=Luxury", "oncc=Web",
        "hk_ts=News", "hk_sc=News", "cn_ts=News", "cn_sc=News", "tw_ts=News", "tw_sc=News",
        "hitcount_tag_cn=Hits", "hitcount_tag_tw=Hits", "pushtag_cn=Push", "pushtag_tw=Push",
        // drawer rows that had borrowed a drawable the code shows for something else
        "drawer_news_tc=News@BD2F28", "drawer_news_sc=News@BD2868", "drawer_odn_tc=Paper@73BD28", "drawer_odn_sc=Paper@BABD28",
        "drawer_marksix_tc=Mark Six@2864BD", "drawer_marksix_sc=Mark Six@28ABBD",
        "drawer_traffic_tc=Traffic@28BD3B", "drawer_traffic_sc=Traffic@5CBD28",
        "drawer_setting_tc=Settings@BD7928", "drawer_setting_sc=Settings@BD3228",
        "drawer_adv_tc=Advanced@2852BD", "drawer_adv_sc=Advanced@289ABD",
        // what the code shows those borrowed drawables for
        "section1_tc=Almanac", "section1_sc=Almanac", "section2_tc=Blessings", "section2_sc=Blessings",
        "lucky1_tc=Best match", "lucky1_sc=Best match", "setting_1_tc=HD ▶", "setting_1_sc=HD ▶",
        "setting_2_tc=SD ▶", "setting_2_sc=SD ▶", "traffic_default_bt_tc=Default set", "traffic_default_bt_sc=Default set",
        // toolbar buttons that Glide loads asGif, and their still fallbacks
        "gif_report_btn.gif=Report@28BDAB", "gif_live_btn_hk.gif=Live@BD7528", "gif_push_icon_hk.gif=Push@93BD28",
        "report_btn=Report", "live_btn_hk=Live",
        // the report form: buttons, field labels, and a dark page so its white hints read
        "report_tn_upload_btn=Upload", "report_sn_upload_btn=Upload", "report_tn_photo_btn=Photo", "report_sn_photo_btn=Photo",
        "report_tn_video_btn=Video", "report_sn_video_btn=Video", "report_tn_clear_btn=Clear", "report_sn_clear_btn=Clear",
        "report_tn_submit_btn=Submit", "report_sn_submit_btn=Submit",
        "report_name_icon=Name", "report_email_icon=Mail", "report_phone_icon=Tel",
        "report_tn_hotline=Call hotline@6D4C41", "report_sn_hotline=Call hotline@6D4C41",
        "report_open_app_tc=Open app", "report_open_app_sc=Open app", "report_ireport_bg=@4E342E",
        "report_tn_thank_you_icon=Thank you", "report_sn_thank_you_icon=Thank you",
        "report_loading_bg_processing_tc=Sending…", "report_loading_bg_processing_sc=Sending…",
        "report_loading_bg_fail_tc=Failed", "report_loading_bg_fail_sc=Failed",
        "content_report_01=Report news", "content_report_01b=Report news", "content_report_02=Hotline", "content_report_02b=Hotline",
        "content_report_02cn=Hotline", "content_report_02b_cn=Hotline", "content_report_03=Open app", "content_report_03b=Open app",
        "content_report_03cn=Open app", "content_report_03b_cn=Open app", "content_report_04=App hotline", "content_report_04b=App hotline",
        // article page, toasts
        "bt_bookmark_on=Saved ✓", "bt_bookmark_off=Save",
        "bookmark_bt_on=Saved", "bookmark_bt_on_cn=Saved", "bookmark_bt_off=Removed", "bookmark_bt_off_cn=Removed",
        "traffic_all_select_tc=All selected", "traffic_all_select_sc=All selected",
        "traffic_all_unselect_tc=None selected", "traffic_all_unselect_sc=None selected",
        "wait_ts_5sec=Please wait", "wait_sc_5sec=Please wait", "wait_ts_300sec=Please wait", "wait_sc_300sec=Please wait",
        "hk_timezone_ts=HK time", "hk_timezone_sc=HK time", "hk_timezone_ts_w=HK time", "hk_timezone_sc_w=HK time",
        "mem_logout_modify_tc=Logout", "mem_logout_modify_sc=Logout", "worldcup_off=World Cup", "marksix_retry=Retry", "marksix_retry_cn=Retry",
        // video players
        "bt_left_cantonese_on=Cantonese ✓", "bt_left_cantonese_on_sc=Cantonese ✓", "bt_left_cantonese_off=Cantonese", "bt_left_cantonese_off_sc=Cantonese",
        "bt_left_mardarin_on=Mandarin ✓", "bt_left_mardarin_on_sc=Mandarin ✓", "bt_left_mardarin_off=Mandarin", "bt_left_mardarin_off_sc=Mandarin",
        "canton_on=Cantonese ✓", "canton_on_sc=Cantonese ✓", "canton_off=Cantonese", "canton_off_sc=Cantonese",
        "mandarin_on=Mandarin ✓", "mandarin_on_sc=Mandarin ✓", "mandarin_off=Mandarin", "mandarin_off_sc=Mandarin",
        "video_nicam_cantonese_on=Cantonese ✓", "video_nicam_cantonese_on_sc=Cantonese ✓", "video_nicam_cantonese_off=Cantonese", "video_nicam_cantonese_off_sc=Cantonese",
        "video_nicam_mandarin_on=Mandarin ✓", "video_nicam_mandarin_on_sc=Mandarin ✓", "video_nicam_mandarin_off=Mandarin", "video_nicam_mandarin_off_sc=Mandarin",
        "bt_off_red_1c=Channel 1", "bt_off_red_2c=Channel 2", "bt_off_red_3c=Channel 3",
        "bt_off_orange_1c=Channel 1", "bt_off_orange_2c=Channel 2", "bt_off_orange_3c=Channel 3",
        "bt_on_red_2c_s1=1✓ 2", "bt_on_red_2c_s2=1 2✓", "bt_on_red_3c_s1=1✓ 2 3", "bt_on_red_3c_s2=1 2✓ 3", "bt_on_red_3c_s3=1 2 3✓",
        "bt_on_orange_2c_s1=1✓ 2", "bt_on_orange_2c_s2=1 2✓", "bt_on_orange_3c_s1=1✓ 2 3", "bt_on_orange_3c_s2=1 2✓ 3", "bt_on_orange_3c_s3=1 2 3✓",
        "btn_play_hk=Play", "btn_play_cn=Play", "btn_play_tw=Play", "btn_play_odn=Play",
        "ent_play_hk=Play", "ent_play_cn=Play", "ent_play_tw=Play", "ent_pause_hk=Pause", "ent_pause_cn=Pause", "ent_pause_tw=Pause",
        "ent_fullscreen_on_hk=Full ✓", "ent_fullscreen_on_cn=Full ✓", "ent_fullscreen_on_tw=Full ✓",
        "ent_fullscreen_off_hk=Full", "ent_fullscreen_off_cn=Full", "ent_fullscreen_off_tw=Full",
        "ent_related_open_hk=Related", "ent_related_open_cn=Related", "ent_related_open_tw=Related", "ent_related_1=Related",
        "ic_horse_float_menu_mini0=Menu", "ic_horse_float_menu_mini1=Menu ✓",
        // section tabs and filters
        "overall_on=All ✓", "overall_on_sc=All ✓", "overall_off=All", "overall_off_sc=All",
        "ent_on=Ent ✓", "ent_on_sc=Ent ✓", "ent_off=Ent", "ent_off_sc=Ent",
        "living_on=Living ✓", "living_on_sc=Living ✓", "living_off=Living", "living_off_sc=Living",
        "video_tab_on=Video ✓", "video_tab_on_sc=Video ✓", "video_tab_off=Video", "video_tab_off_sc=Video",
        "btn_club_earn_points_tc=Earn points", "btn_club_earn_points_sc=Earn points",
        "btn_club_earn_points_success_tc=Points ✓", "btn_club_earn_points_success_sc=Points ✓",
        "btn_club_earn_points_fail_tc=Failed", "btn_club_earn_points_fail_sc=Failed",
        "draw_tc=Draw", "draw_sc=Draw", "skake_tc=Shake", "skake_sc=Shake",
        "section3_tc_on=Chinese ✓", "section3_sc_on=Chinese ✓", "section3_tc_off=Chinese", "section3_sc_off=Chinese",
        "section4_tc_on=Zodiac ✓", "section4_sc_on=Zodiac ✓", "section4_tc_off=Zodiac", "section4_sc_off=Zodiac",
        "not_show_again_hint_selected_tc=Don't show ✓", "not_show_again_hint_selected_sc=Don't show ✓",
        "not_show_again_hint_unselect_tc=Don't show", "not_show_again_hint_unselect_sc=Don't show",
        "icon_payment_alipaycn=Alipay CN", "icon_payment_alipayhk=Alipay HK", "icon_payment_appstore=App Store",
        "icon_payment_google_play=Google Play", "icon_payment_visa_master=Visa/MC",
        "startinterface_hk=Hong Kong", "startinterface_hk_cn=Hong Kong", "startinterface_cn=China", "startinterface_cn_cn=China",
        "startinterface_tw=Taiwan", "startinterface_tw_cn=Taiwan",
        "p_12_01_tc=Palace 1", "p_12_02_tc=Palace 2", "p_12_03_tc=Palace 3", "p_12_04_tc=Palace 4", "p_12_05_tc=Palace 5", "p_12_06_tc=Palace 6",
        "p_12_07_tc=Palace 7", "p_12_08_tc=Palace 8", "p_12_09_tc=Palace 9", "p_12_10_tc=Palace 10", "p_12_11_tc=Palace 11", "p_12_12_tc=Palace 12",
        "p_12_01_sc=Palace 1", "p_12_02_sc=Palace 2", "p_12_03_sc=Palace 3", "p_12_04_sc=Palace 4", "p_12_05_sc=Palace 5", "p_12_06_sc=Palace 6",
        "p_12_07_sc=Palace 7", "p_12_08_sc=Palace 8", "p_12_09_sc=Palace 9", "p_12_10_sc=Palace 10", "p_12_11_sc=Palace 11", "p_12_12_sc=Palace 12",
        "btn_hk_on_tc=HK Isl. ✓", "btn_hk_on_sc=HK Isl. ✓", "btn_hk_off_tc=HK Isl.", "btn_hk_off_sc=HK Isl.",
        "btn_kowloon_on_tc=Kowloon ✓", "btn_kowloon_on_sc=Kowloon ✓", "btn_kowloon_off_tc=Kowloon", "btn_kowloon_off_sc=Kowloon",
        "btn_tsuenwan_on_tc=Tsuen Wan ✓", "btn_tsuenwan_on_sc=Tsuen Wan ✓", "btn_tsuenwan_off_tc=Tsuen Wan", "btn_tsuenwan_off_sc=Tsuen Wan",
        "btn_tuenmun_on_tc=Tuen Mun ✓", "btn_tuenmun_on_sc=Tuen Mun ✓", "btn_tuenmun_off_tc=Tuen Mun", "btn_tuenmun_off_sc=Tuen Mun",
        "btn_taipo_on_tc=Tai Po ✓", "btn_taipo_on_sc=Tai Po ✓", "btn_taipo_off_tc=Tai Po", "btn_taipo_off_sc=Tai Po",
        "btn_shatin_on_tc=Sha Tin ✓", "btn_shatin_on_sc=Sha Tin ✓", "btn_shatin_off_tc=Sha Tin", "btn_shatin_off_sc=Sha Tin",
        "btn_lantau_on_tc=Lantau ✓", "btn_lantau_on_sc=Lantau ✓", "btn_lantau_off_tc=Lantau", "btn_lantau_off_sc=Lantau",
        "btn_main_on_tc=Main rd ✓", "btn_main_on_sc=Main rd ✓", "btn_main_off_tc=Main rd", "btn_main_off_sc=Main rd",
        "traffic_title_up_all_tc=All ▲", "traffic_title_up_all_sc=All ▲", "traffic_title_down_all_tc=All ▼", "traffic_title_down_all_sc=All ▼",
        "traffic_title_up_custom_tc=Mine ▲", "traffic_title_up_custom_sc=Mine ▲", "traffic_title_down_custom_tc=Mine ▼", "traffic_title_down_custom_sc=Mine ▼",
        "traffic_title_up_hk_tc=HK Isl. ▲", "traffic_title_up_hk_sc=HK Isl. ▲", "traffic_title_down_hk_tc=HK Isl. ▼", "traffic_title_down_hk_sc=HK Isl. ▼",
        "traffic_title_up_kl_tc=Kowloon ▲", "traffic_title_up_kl_sc=Kowloon ▲", "traffic_title_down_kl_tc=Kowloon ▼", "traffic_title_down_kl_sc=Kowloon ▼",
        "traffic_title_up_tw_tc=Tsuen Wan ▲", "traffic_title_up_tw_sc=Tsuen Wan ▲", "traffic_title_down_tw_tc=Tsuen Wan ▼", "traffic_title_down_tw_sc=Tsuen Wan ▼",
        "traffic_title_up_tm_tc=Tuen Mun ▲", "traffic_title_up_tm_sc=Tuen Mun ▲", "traffic_title_down_tm_tc=Tuen Mun ▼", "traffic_title_down_tm_sc=Tuen Mun ▼",
        "traffic_title_up_tp_tc=Tai Po ▲", "traffic_title_up_tp_sc=Tai Po ▲", "traffic_title_down_tp_tc=Tai Po ▼", "traffic_title_down_tp_sc=Tai Po ▼",
        "traffic_title_up_st_tc=Sha Tin ▲", "traffic_title_up_st_sc=Sha Tin ▲", "traffic_title_down_st_tc=Sha Tin ▼", "traffic_title_down_st_sc=Sha Tin ▼",
        "traffic_title_up_lantau_tc=Lantau ▲", "traffic_title_up_lantau_sc=Lantau ▲", "traffic_title_down_lantau_tc=Lantau ▼", "traffic_title_down_lantau_sc=Lantau ▼",
        "traffic_title_up_main_tc=Main rd ▲", "traffic_title_up_main_sc=Main rd ▲", "traffic_title_down_main_tc=Main rd ▼", "traffic_title_down_main_sc=Main rd ▼",
        "option_btn_sort_news_tc=News", "option_btn_sort_news_sc=News", "option_btn_sort_hk_tc=HK", "option_btn_sort_hk_sc=HK",
        "option_btn_sort_cntw_tc=CN/TW", "option_btn_sort_cntw_sc=CN/TW", "option_btn_sort_aea_tc=Asia", "option_btn_sort_aea_sc=Asia",
        "option_btn_sort_am_tc=World", "option_btn_sort_am_sc=World", "option_btn_sort_ent_tc=Ent", "option_btn_sort_ent_sc=Ent",
        "option_btn_sort_fin_tc=Fin", "option_btn_sort_fin_sc=Fin", "option_btn_sort_life_tc=Life", "option_btn_sort_life_sc=Life",
        "option_btn_sort_pe_tc=Sport", "option_btn_sort_pe_sc=Sport",
        "num_1=1", "num_2=2", "num_3=3", "num_4=4", "num_5=5", "num_6=6", "num_7=7", "num_8=8",
        "btn_sort_all_tc=All", "btn_sort_all_sc=All", "btn_sort_all_selected_tc=All ✓", "btn_sort_all_selected_sc=All ✓",
        "btn_sort_hk_tc=HK", "btn_sort_hk_sc=HK", "btn_sort_hk_selected_tc=HK ✓", "btn_sort_hk_selected_sc=HK ✓",
        "btn_sort_gb_tc=World", "btn_sort_gb_sc=World", "btn_sort_gb_selected_tc=World ✓", "btn_sort_gb_selected_sc=World ✓",
        "btn_sort_ent_tc=Ent", "btn_sort_ent_sc=Ent", "btn_sort_ent_selected_tc=Ent ✓", "btn_sort_ent_selected_sc=Ent ✓",
        "btn_sort_fin_tc=Fin", "btn_sort_fin_sc=Fin", "btn_sort_fin_selected_tc=Fin ✓", "btn_sort_fin_selected_sc=Fin ✓",
        "btn_sort_pe_tc=Sport", "btn_sort_pe_sc=Sport", "btn_sort_pe_selected_tc=Sport ✓", "btn_sort_pe_selected_sc=Sport ✓",
        // controls that only a layout gives an image (layout-only drawables)
        "tap_close=Close@37474F", "tap_back=Back@455A64", "tap_home=Home@1565C0", "tap_play=Play@2E7D32", "tap_share=Share@00838F",
        "tap_settings=Settings@5D4037", "tap_prev=◀ Prev@4527A0", "tap_next=Next ▶@4527A0", "tap_pages=Pages@283593",
        "tap_sections=Sections@00695C", "tap_text_smaller=A−@424242", "tap_text_larger=A+@424242",
        "tap_telegram=Telegram@0277BD", "tap_sms=SMS@558B2F", "tap_repeat=Repeat@6A1B9A",
        "tap_language=Language@00695C", "tap_night=Night@212121",
        "tap_fb_login=Facebook@3B5998", "tap_note=Note@546E7A", "tap_cancel=Cancel@616161", "tap_open=Open@2E7D32",
        "tap_delete=Delete@C62828", "tap_open_app=Open app@00838F", "tap_more=More ▶@455A64", "tap_search=Search@1565C0",
        "tap_past=Past issues@6D4C41", "tap_zoom=Zoom@37474F", "tap_fullscreen=Full screen@37474F", "tap_related=Related@4E342E", "tap_segments=Segments@283593", "tap_edit_profile=Edit@0B3D91",
        "survey_mc_btn=Start survey@E65100", "survey_voice_btn=Voice survey@AD1457",
        "tap_0=0@37474F", "tap_1=1@37474F", "tap_2=2@37474F", "tap_3=3@37474F", "tap_4=4@37474F",
        "tap_5=5@37474F", "tap_6=6@37474F", "tap_7=7@37474F", "tap_8=8@37474F", "tap_9=9@37474F",
    };

    /**
     * Processes every WORDS entry in order and counts only the files it actually writes. After the
     * loop it emits the two district bubble nine-patches and prints the count.
     */
    public static void main(String[] args) throws Exception {
        // This path is relative, so it resolves against the working directory. Run from anywhere
        // else, every entry without a colour is reported missing, and colour entries create stray
        // files, or fail if the directory does not exist.
        File dir = new File("src/main/res/drawable");
        // Counts redrawn drawables only. Skipped entries and the two nine-patches written after
        // the loop are not included.
        int n = 0;
        for (String e : WORDS) {
            // The split takes the first '='. For "tap_prev=◀ Prev@4527A0" the name is "tap_prev"
            // and the word is "◀ Prev@4527A0" until the next line strips the colour. An entry with
            // no '=' makes indexOf return -1, and substring(0, -1) then throws, ending the whole
            // run.
            String name = e.substring(0, e.indexOf('=')), word = e.substring(e.indexOf('=') + 1), rgb = null;
            // Continuing the example, rgb becomes "4527A0" and the word becomes "◀ Prev". With no
            // '@', rgb stays null and the colour must come from the existing file.
            if (word.contains("@")) { rgb = word.substring(word.lastIndexOf('@') + 1); word = word.substring(0, word.lastIndexOf('@')); }
            // A ".gif" name is used as the file name unchanged. Every other name gets ".png"
            // appended, so "gif_report_btn.gif" is written as gif_report_btn.gif and "report_btn"
            // as report_btn.png.
            boolean gif = name.endsWith(".gif");
            File f = new File(dir, gif ? name : name + ".png");
            // The file only has to exist when its colour will be read from it. With an explicit
            // colour the file is created or overwritten, which is how drawables that only a layout
            // names come into being.
            if (rgb == null && !f.exists()) { System.err.println("missing " + f); continue; }
            // parseInt with radix 16 turns six hex digits into 0xRRGGBB, and Color(int) ignores
            // the alpha bits, so the result is opaque. Otherwise the top-left pixel of the current
            // image is used. Its alpha is likewise dropped, so a transparent corner still yields
            // an opaque colour from its RGB bits.
            Color c = rgb != null ? new Color(Integer.parseInt(rgb, 16)) : new Color(ImageIO.read(f).getRGB(0, 0));
            // length() counts UTF-16 chars, including spaces and the ✓. "Skip" (4) gets the square
            // 96x96 canvas, while "Start" (5) and "Live ✓" (6) get the wide 160x64 one.
            boolean square = word.length() <= 4;
            // An empty word overrides both shapes and gives 24x24. Any other word gets 96x96 when
            // square, else 160x64.
            int w = word.isEmpty() ? 24 : square ? 96 : 160, h = word.isEmpty() ? 24 : square ? 96 : 64;
            // TYPE_INT_RGB has no alpha channel. The written image is therefore fully opaque, and
            // any transparency the placeholder had is not carried over.
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            // Only text antialiasing is turned on. The background is a single axis-aligned
            // rectangle and needs none.
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setColor(c);
            g.fillRect(0, 0, w, h);
            // Weighted luma uses the common 0.299/0.587/0.114 weights. A grey of (128,128,128)
            // scores 128 and gets white text; (200,200,200) scores 200 and gets black text. The
            // cut-off is 140.
            double lum = 0.299 * c.getRed() + 0.587 * c.getGreen() + 0.114 * c.getBlue();
            g.setColor(lum > 140 ? Color.BLACK : Color.WHITE);
            // Starting font size. The wide canvas starts smaller because it is only 64 px tall.
            int size = square ? 30 : 26;
            FontMetrics fm;
            // Each pass sets the font at the current size and then decrements it. The loop stops
            // once the word fits within the width minus 8 px (4 px each side) or size has dropped
            // to 8. Because the decrement comes after use, the smallest font ever set is 9. A word
            // still too wide at 9 is drawn anyway and overflows both edges. An empty word measures
            // 0 and exits on the first pass. Java substitutes its default font if "DejaVu Sans" is
            // not installed, which changes widths and looks.
            do { g.setFont(new Font("DejaVu Sans", Font.BOLD, size--)); fm = g.getFontMetrics(); }
            while (fm.stringWidth(word) > w - 8 && size > 8);
            // x centres the measured width, and y is the baseline of a line box centred
            // vertically. If the font reports a height of 35 and an ascent of 28 on the 96 px
            // canvas, the baseline is (96-35)/2 + 28 = 58. A negative x means the text overflowed.
            g.drawString(word, (w - fm.stringWidth(word)) / 2, (h - fm.getHeight()) / 2 + fm.getAscent());
            g.dispose();
            // The placeholder is overwritten in place with no copy kept. The ".gif" case writes a
            // single still frame through ImageIO's GIF writer, and every other entry is written as
            // PNG.
            ImageIO.write(img, gif ? "gif" : "png", f);
            // Reached only after a successful write. A thrown exception ends the run before this,
            // so no summary is printed.
            n++;
        }
        // the district label's two layers (DistrictFlagUtil): the bubble, tinted per district, and the border
        ninePatch(new File(dir, "district_bubble_inside_black.9.png"), 0xff000000, 0, new int[]{0, 0, 0, 0});
        // Fill 0 is fully transparent and outline -1 is 0xFFFFFFFF, opaque white, so this file is
        // only a 1 px white ring. The padding box {10,7,16,9} is encoded by the bottom and right
        // markers below.
        ninePatch(new File(dir, "district_bubble_border_white.9.png"), 0, -1, new int[]{10, 7, 16, 9});
        // The printed number excludes skipped entries and the two nine-patches.
        System.out.println(n + " drawables redrawn");
    }

    /* A 32x24 nine-patch: a fill and a 1px outline (ARGB, 0 for none), stretching all but its corners, with
     * the padding box (left, top, right, bottom). Nine-patches because DistrictFlagUtil tints the bubble per
     * label (a nine-patch keeps its paint to itself, a bitmap shares it) and takes the label's padding from
     * the layers: the border's box (10,7,16,9) exceeds the code's negative insets (-6,-5,-12,-7 px at mdpi,
     * from 1+5dp, 1+4dp, 2+10dp, 3+4dp), which leaves the text 4/2 px of room. */
    static void ninePatch(File f, int fill, int outline, int[] pad) throws Exception {
        // The 32x24 content sits at x 1..32 and y 1..24. Row 0, column 0, the last row and the
        // last column are the marker frame.
        int w = 34, h = 26;   // the content plus the 1px nine-patch frame
        // ARGB matters here because frame pixels must be fully transparent where there is no
        // marker. A new image starts at 0 everywhere, which is transparent.
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        // The ring at x 1 or 32, y 1 or 24 takes the outline when one is given, and otherwise the
        // fill. The first call's inputs give solid black, and the second call's give a white ring
        // with a transparent middle.
        for (int x = 1; x < w - 1; x++) for (int y = 1; y < h - 1; y++)
            img.setRGB(x, y, x == 1 || y == 1 || x == w - 2 || y == h - 2 ? (outline != 0 ? outline : fill) : fill);
        // Nine-patch markers must be opaque black, which is what 0xff000000 is.
        int black = 0xff000000;
        // The top marker runs over x 3..30, so content columns 1-2 and 31-32 (the outline plus one
        // pixel) never stretch horizontally.
        for (int x = 3; x < w - 3; x++) img.setRGB(x, 0, black);
        // The left marker runs over y 3..22, so the top and bottom two content rows, corners
        // included, keep their size when the bubble grows vertically.
        for (int y = 3; y < h - 3; y++) img.setRGB(0, y, black);
        // The bottom row marks the horizontal content area. With pad {10,7,16,9} it covers x
        // 11..16: 10 content pixels lie to its left, 16 to its right, and 6 remain for text. With
        // all zeros it spans the full 32 px and the padding is zero.
        for (int x = 1 + pad[0]; x < w - 1 - pad[2]; x++) img.setRGB(x, h - 1, black);
        // The right column marks the vertical content area. With pad {10,7,16,9} it covers y
        // 8..15, leaving 7 content pixels above and 9 below, and 8 px of height.
        for (int y = 1 + pad[1]; y < h - 1 - pad[3]; y++) img.setRGB(w - 1, y, black);
        // Android's resource tools only read these frame markers from files named ".9.png". Both
        // callers pass names ending that way, and the frame must stay in that form for the stretch
        // and padding to apply.
        ImageIO.write(img, "png", f);
    }
}
