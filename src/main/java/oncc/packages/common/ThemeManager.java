/*
 * Maps the current theme and night-mode flag to theme colors, color strings and drawable resource
 * ids. Every getter reads the two fields set in the constructor and switches on the theme. CN and
 * TW get their own assets, and the other values fall to a default; ODN is the only further value
 * that some getters single out. Several icons also depend on OnccLanguage.isZhHk(), which is read
 * again on each call, so results follow the current language without a refresh step. Nothing is
 * cached, and night mode can change later through the setter while the theme cannot.
 */
package oncc.packages.common;

import android.content.Context;

import oncc.packages.R;
import oncc.packages.custom_view.ColorHelper;
import oncc.packages.storage.OnccLanguage;

public class ThemeManager {	
	/**
	 * ONTV has no case in any switch here, so it always gets the default branch's assets.
	 */
	public enum Theme {
		HK, CN, TW, ODN, ONTV
	}
	
	/**
	 * Initialised to HK, but the constructor overwrites it unconditionally, so a null theme passed
	 * in would make every switch on it throw a NullPointerException.
	 */
	private Theme _theme = Theme.HK;
	/**
	 * Read by get360Border, getHkTimeZone and both night-mode accessors; unlike the theme, it has
	 * a setter and can change after construction.
	 */
	private boolean _isNightMode;
	
	public ThemeManager(Theme theme, boolean isNightMode) {		
		_theme = theme;
		_isNightMode = isNightMode;
	}
	
	/**
	 * HK, ODN and ONTV all keep the initial value, because this switch has no default branch.
	 */
	public String get360ContryColor(){
		String contryColor = "ohk"; //hk orange
		
		switch(_theme){
		case CN:
			contryColor = "rcn"; //red
			break;
		case TW:
			contryColor = "ptw"; //purple
			break;
		}
		return contryColor;
	}
	
	/**
	 * Returns the same field as get_isNightMode; callers may use either.
	 */
	public boolean isNightMode() {
		return _isNightMode;
	}
	
	public boolean get_isNightMode() {
		return _isNightMode;
	}
	
	public void set_isNightMode(boolean value) {
		_isNightMode = value;
	}
	
	// theme color
	public int getThemeColor() {
		// HK shares its label with default, so ONTV also gets hkTheme; the color is resolved
		// through ColorHelper on every call.
		int themeColor;
		switch (_theme) {
		case CN:
			themeColor = ColorHelper.getColor(R.color.cnTheme);
			break;
		case TW:
			themeColor = ColorHelper.getColor(R.color.twTheme);
			break;
		case ODN:
			themeColor = ColorHelper.getColor(R.color.odnTheme);
			break;
		case HK:
		default:
			themeColor = ColorHelper.getColor(R.color.hkTheme);
		}
		return themeColor;
	}
	
	// Time zone icon
	public int getHkTimeZone(boolean isSupportNightMode) {
    	// Night mode only matters when the caller says the screen supports it; otherwise the light
    	// drawables are returned even at night. Within each case, zh-HK picks the ts asset and any
    	// other language picks the sc asset. Example: supported, night on and a language other
    	// than zh-HK gives hk_timezone_sc_w.
    	if (isSupportNightMode) {
	    	if (isNightMode()) {
				if (OnccLanguage.isZhHk()) {
					return R.drawable.hk_timezone_ts_w;
				} else {
					return R.drawable.hk_timezone_sc_w;
				}
			} else {
				if (OnccLanguage.isZhHk()) {
					return R.drawable.hk_timezone_ts;
				} else {
					return R.drawable.hk_timezone_sc;
				}
			}    		
    	} else {
			if (OnccLanguage.isZhHk()) {
				return R.drawable.hk_timezone_ts;
			} else {
				return R.drawable.hk_timezone_sc;
			}    		
    	}			
	}
	
	/**
	 * Builds "#" plus Integer.toHexString of the ARGB int, so alpha is included and leading zeros
	 * are dropped. For example, opaque 0xFF1A2B3C gives "#ff1a2b3c", while a fully transparent
	 * 0x001A2B3C gives "#1a2b3c". The branches mirror getThemeColor.
	 */
	public String getThemeColorString(Context context){
		String color_string;
		switch(_theme)
		{	
			case CN:
				color_string ="#"+ Integer.toHexString(ColorHelper.getColor(R.color.cnTheme));
				break;
			case TW:
				color_string ="#"+ Integer.toHexString(ColorHelper.getColor(R.color.twTheme));
				break;
			case ODN:
				color_string ="#"+ Integer.toHexString(ColorHelper.getColor(R.color.odnTheme));
				break;
			default:
				color_string ="#"+ Integer.toHexString(ColorHelper.getColor(R.color.hkTheme));
		}
		return color_string;
	}
	
	// emoji count theme icon
	public int getEmojiCount1(){
		// getEmojiCount1 and getEmojiCount2 pick the first and second emoji-count drawables; HK,
		// ODN and ONTV all share the hk set.
		int source;
		switch(_theme){
		case CN:
				source= R.drawable.emoji_count_cn1;
			break;
		case TW:
				source= R.drawable.emoji_count_tw1;
			break;
		default:
				source= R.drawable.emoji_count_hk1;
		}	
		return source;
	}
	public int getEmojiCount2(){
		int source;
		switch(_theme){
		case CN:
				source= R.drawable.emoji_count_cn2;
			break;
		case TW:
				source= R.drawable.emoji_count_tw2;
			break;
		default:
				source= R.drawable.emoji_count_hk2;
		}	
		return source;
	}

	/**
	 * Unlike most icon getters, this one gives ODN its own play button.
	 */
	public int getPlayIcon(){
		int source;
		switch(_theme){
		case CN:
				source= R.drawable.btn_play_cn;
			break;
		case TW:
				source= R.drawable.btn_play_tw;
			break;
		case ODN:
			source = R.drawable.btn_play_odn;
			break;
		default:
				source= R.drawable.btn_play_hk;
		}	
		return source;
	}
	
	public int get360Icon(){
		int source;
		switch(_theme){
		case CN:
			source= R.drawable.android_360_icon_cn;
			break;
		case TW:
			source= R.drawable.android_360_icon_tw;
			break;
		default:
			source = R.drawable.android_360_icon;
		}
		return source;
	}
	/**
	 * Picks the night table (the drawables ending in b) or the light table from the current flag;
	 * both tables share the same CN/TW/default split.
	 */
	public int get360Border() {
		if (_isNightMode) {
			return get360BorderByNightMode();
		} else {
			return get360BorderByLightMode();
		}
	}
	private int get360BorderByNightMode() {
		int source;
		switch(_theme){
			case CN:		source= R.drawable.android_360_frame_cnb;
					break;
			case TW:		source= R.drawable.android_360_frame_twb;
					break;
			default:		source= R.drawable.android_360_frame_hkb;
		}
		return source;
	}
	private int get360BorderByLightMode() {
		int source;
		switch(_theme){
			case CN:		source= R.drawable.android_360_frame_cn;
					break;
			case TW:		source= R.drawable.android_360_frame_tw;
					break;
			default:		source= R.drawable.android_360_frame_hk;
		}
		return source;
	}
	// ranking flag
	public int getHitCountFlag(){
		int source;
		switch(_theme){
		case CN:
			source= R.drawable.hitcount_tag_cn;
			break;
		case TW:
			source= R.drawable.hitcount_tag_tw;
			break;
		default:
			source = R.drawable.hitcount_tag;
		}
		return source;
	}
	
	// push list flag
	public int getPushListFlag(){
		int source;
		switch(_theme){
		case CN:
			source= R.drawable.pushtag_cn;
			break;
		case TW:
			source= R.drawable.pushtag_tw;
			break;
		default:
			source = R.drawable.pushtag_hk;
		}
		return source;
	}

	// Ent module icon
	public int get_ent_fullscreen_on(){
		// Each of the seven get_ent_* getters follows the same rule: CN and TW get their own
		// drawable, and every other theme gets the hk one.
		int source;
		switch(_theme){
		case CN:
				source= R.drawable.ent_fullscreen_on_cn;
			break;
		case TW:
				source= R.drawable.ent_fullscreen_on_tw;
			break;
		default:
				source= R.drawable.ent_fullscreen_on_hk;
		}	
		return source;
	}
	public int get_ent_fullscreen_off(){
		int source;
		switch(_theme){
		case CN:
				source= R.drawable.ent_fullscreen_off_cn;
			break;
		case TW:
				source= R.drawable.ent_fullscreen_off_tw;
			break;
		default:
				source= R.drawable.ent_fullscreen_off_hk;
		}	
		return source;
	}
	public int get_ent_play(){
		int source;
		switch(_theme){
		case CN:
				source= R.drawable.ent_play_cn;
			break;
		case TW:
				source= R.drawable.ent_play_tw;
			break;
		default:
				source= R.drawable.ent_play_hk;
		}	
		return source;
	}
	public int get_ent_pause(){
		int source;
		switch(_theme){
		case CN:
				source= R.drawable.ent_pause_cn;
			break;
		case TW:
				source= R.drawable.ent_pause_tw;
			break;
		default:
				source= R.drawable.ent_pause_hk;
		}	
		return source;
	}
	public int get_ent_videoslider(){
		int source;
		switch(_theme){
		case CN:
				source= R.drawable.ent_videoslider_cn;
			break;
		case TW:
				source= R.drawable.ent_videoslider_tw;
			break;
		default:
				source= R.drawable.ent_videoslider_hk;
		}	
		return source;
	}
	public int get_ent_cus_seekbar(){
		int source;
		switch(_theme){
		case CN:
				source= R.drawable.ent_cus_seekbar_cn;
			break;
		case TW:
				source= R.drawable.ent_cus_seekbar_tw;
			break;
		default:
				source= R.drawable.ent_cus_seekbar_hk;
		}	
		return source;
	}
	public int get_ent_related_open(){
		int source;
		switch(_theme){
		case CN:
				source= R.drawable.ent_related_open_cn;
			break;
		case TW:
				source= R.drawable.ent_related_open_tw;
			break;
		default:
				source= R.drawable.ent_related_open_hk;
		}	
		return source;
	}

	// emoji thanks view image
	public int get_emoji_thank_you_icon_src(boolean isSubIcon){
		// Two independent choices are made: isSubIcon selects the 02 set over the 01 set, then the
		// theme and isZhHk pick the variant. For example, TW with a language other than zh-HK and
		// isSubIcon true gives emoji_tw_sc02. The initial 0 is always overwritten, since every
		// branch assigns.
		int source = 0;
		if((!isSubIcon)){
			switch(_theme){
			case CN:
				if(OnccLanguage.isZhHk())
					source= R.drawable.emoji_cn01;
				else
					source= R.drawable.emoji_cn_sc01;
				break;
			case TW:
				if(OnccLanguage.isZhHk())
					source= R.drawable.emoji_tw01;
				else
					source= R.drawable.emoji_tw_sc01;
				break;
			default:
				if(OnccLanguage.isZhHk())
					source= R.drawable.emoji_hk01;
				else
					source= R.drawable.emoji_hk_sc01;
			}
		} else {
			switch(_theme){
			case CN:{
				if(OnccLanguage.isZhHk())
					source= R.drawable.emoji_cn02;
				else
					source= R.drawable.emoji_cn_sc02;
				break;
			}
			case TW:{
				if(OnccLanguage.isZhHk())
					source= R.drawable.emoji_tw02;
				else
					source= R.drawable.emoji_tw_sc02;
				break;
			}
			default:{
				if(OnccLanguage.isZhHk())
					source= R.drawable.emoji_hk02;
				else
					source= R.drawable.emoji_hk_sc02;
			}
			}
		}
	
		return source;
	}
	
	/**
	 * The border drawables for the clicked and max emoji-count states follow the same
	 * CN/TW/default split.
	 */
	public int get_emoji_count_border_clicked_src(){
		int source;
		switch(_theme){
		case CN:
				source= R.drawable.emoji_border_clicked_cn;
			break;
		case TW:
				source= R.drawable.emoji_border_clicked_tw;
			break;
		default:
				source= R.drawable.emoji_border_clicked_hk;
		}	
		return source;
	}

	public int get_emoji_count_border_max_src(){
		int source;
		switch(_theme){
		case CN:
				source= R.drawable.emoji_border_max_cn;
			break;
		case TW:
				source= R.drawable.emoji_border_max_tw;
			break;
		default:
				source= R.drawable.emoji_border_max_hk;
		}	
		return source;
	}

	// News Art View icon
	public int get_news_focus_icon(){
		// Combines theme and language like the emoji getters: three theme groups times zh-HK or
		// not gives six possible drawables.
		int source;
		switch(_theme){
		case CN:
				if(OnccLanguage.isZhHk())
					source= R.drawable.cn_ts;
				else
					source= R.drawable.cn_sc;
			break;
		case TW:
				if(OnccLanguage.isZhHk())
					source= R.drawable.tw_ts;
				else
					source= R.drawable.tw_sc;
			break;
		default:
				if(OnccLanguage.isZhHk())
					source= R.drawable.hk_ts;
				else
					source= R.drawable.hk_sc;
		}	
		return source;
	}
}
