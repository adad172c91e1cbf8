/* Dev tool: redraws the placeholder PNGs of drawables shown on controls without their own text
 * (image buttons, tab/drawer/toolbar icons) as one solid shape in the placeholder's own colour
 * (read from its corner pixel, so states keep their colours) with a short readable word on it.
 * Run from /work/main: java -Djava.awt.headless=true build/ButtonArt.java */
import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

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
        "mem_login=Login", "mem_login_sc=Login", "section1_tc=News", "section1_sc=News", "section2_tc=Paper", "section2_sc=Paper",
        "epaper_hk_timebar=E-paper", "epaper_hk_timebar_sc=E-paper", "push_icon_hk=Push", "pushtag_hk=Push",
        "bookmark_page_hk=Saved", "bookmark_page_cn=Saved", "hitcount_sort_label_tc=Hits", "hitcount_sort_label_sc=Hits",
        "hitcount_tag=Hits", "lucky1_tc=Mark Six", "lucky1_sc=Mark Six", "weather_bg=Weather",
        "traffic_default_bt_tc=Traffic", "traffic_default_bt_sc=Traffic", "p_m_section_tc=Fortune", "p_m_section_sc=Fortune",
        "luxe_logo=Luxury", "oncc=Web", "setting_1_tc=Settings", "setting_1_sc=Settings",
        "setting_2_tc=Advanced", "setting_2_sc=Advanced", "hk_ts=News", "hk_sc=News",
    };

    public static void main(String[] args) throws Exception {
        File dir = new File("src/main/res/drawable");
        int n = 0;
        for (String e : WORDS) {
            String name = e.substring(0, e.indexOf('=')), word = e.substring(e.indexOf('=') + 1);
            File f = new File(dir, name + ".png");
            if (!f.exists()) { System.err.println("missing " + f); continue; }
            Color c = new Color(ImageIO.read(f).getRGB(0, 0));
            boolean square = word.length() <= 4;
            int w = square ? 96 : 160, h = square ? 96 : 64;
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setColor(c);
            g.fillRect(0, 0, w, h);
            double lum = 0.299 * c.getRed() + 0.587 * c.getGreen() + 0.114 * c.getBlue();
            g.setColor(lum > 140 ? Color.BLACK : Color.WHITE);
            int size = square ? 30 : 26;
            FontMetrics fm;
            do { g.setFont(new Font("DejaVu Sans", Font.BOLD, size--)); fm = g.getFontMetrics(); }
            while (fm.stringWidth(word) > w - 8 && size > 8);
            g.drawString(word, (w - fm.stringWidth(word)) / 2, (h - fm.getHeight()) / 2 + fm.getAscent());
            g.dispose();
            ImageIO.write(img, "png", f);
            n++;
        }
        System.out.println(n + " drawables redrawn");
    }
}
