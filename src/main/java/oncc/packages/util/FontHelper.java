/*
 * Applies fonts from the app's assets to TextViews, choosing the file by a font type constant and
 * by OnccLanguage.isZhHk(). Every public entry first calls syncLanguage, which empties the static
 * Typeface cache when that language result changes. It then reads the cache and loads through
 * getFont on a miss. An unrecognised type or a failed load yields no Typeface, and the TextView is
 * then left untouched.
 */
package oncc.packages.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;

import oncc.packages.storage.OnccLanguage;

public class FontHelper {
    public static void setBoldFontFamily(TextView textView, String fontType) {
        syncLanguage();
        Typeface tf = null;
        // A miss stores the result even when it is null, but since the check is for non-null, a
        // type whose load failed is tried again on every call.
        if (mTypeFaces.get(fontType) != null) {
            tf = mTypeFaces.get(fontType);
        } else {
            tf = getFont(textView.getContext(), fontType);
            mTypeFaces.put(fontType, tf);
        }
        if (tf != null) {
            textView.setTypeface(tf, Typeface.BOLD);
            // Font padding is turned off only when a Typeface was applied.
            textView.setIncludeFontPadding(false);
        }
    }

    public static void setFontFamily(TextView textView, String fontType) {
        syncLanguage();
        Typeface tf = null;
        if (mTypeFaces.get(fontType) != null) {
            tf = mTypeFaces.get(fontType);
        } else {
            tf = getFont(textView.getContext(), fontType);
            mTypeFaces.put(fontType, tf);
        }
        if (tf != null) {
            textView.setTypeface(tf);
            textView.setIncludeFontPadding(false);
        }
    }

    /**
     * Returns null for an unrecognised type or a failed asset load.
     */
    public static Typeface getTypefaceByFont(Context c, String fontType) {
        syncLanguage();
        if (mTypeFaces.get(fontType) != null) {
            return mTypeFaces.get(fontType);
        } else {
            Typeface tf = getFont(c, fontType);
            mTypeFaces.put(fontType, tf);
            return tf;
        }
    }

    /**
     * Keyed by type only; the cache is emptied whenever OnccLanguage changes so that the file
     * for the current language is loaded again.
     */
    private static HashMap<String, Typeface> mTypeFaces = new HashMap<String, Typeface>();

    /**
     * Null until the first syncLanguage call, so that call always clears the cache and records the
     * current value.
     */
    private static Boolean mCachedZhHk = null;

    private static void syncLanguage() {
        boolean zhHk = OnccLanguage.isZhHk();
        if (mCachedZhHk == null || mCachedZhHk != zhHk) {
            mTypeFaces.clear();
            mCachedZhHk = zhHk;
        }
    }

    public static final String FONT_LIFE = "font_life";
    public static final String FONT_SPORT = "font_football";
    public static final String FONT_ENTERTAINMENT = "font_entertainment";
    public static final String FONT_HORSE = "font_horse";
    public static final String FONT_ONTV_VIDEO = "font_ontv_video";
    public static final String FONT_NOTO_MEDIUM = "font_noto_medium";
    public static final String FONT_NOTO_LIGHT = "font_noto_light";
    public static final String FONT_NON_ONTV_VIDEO = "font_non_ontv_video";

    private static String getFontRelativePath(String type) {
        String fontRelativePath = "";
        // A null type throws NullPointerException here, as a switch on a String does; a type with
        // no case returns the empty path.
        switch (type) {
            case FONT_LIFE:
            case FONT_ENTERTAINMENT:
            case FONT_NON_ONTV_VIDEO:
                fontRelativePath = OnccLanguage.isZhHk()
                        ? "fonts/gen_jyuu_gothic_normal.ttf" : "fonts/noto_sans_cjk_sc_regular.otf";
                break;
            case FONT_SPORT:
            case FONT_NOTO_LIGHT:
                fontRelativePath = OnccLanguage.isZhHk()
                        ? "fonts/noto_sans_cjk_tc_light.otf" : "fonts/noto_sans_cjk_sc_light.otf";
                break;
            // FONT_HORSE maps to the same files as FONT_SPORT and FONT_NOTO_LIGHT.
            case FONT_HORSE:
                fontRelativePath = OnccLanguage.isZhHk()
                        ? "fonts/noto_sans_cjk_tc_light.otf" : "fonts/noto_sans_cjk_sc_light.otf";
                break;
            case FONT_ONTV_VIDEO:
            case FONT_NOTO_MEDIUM:
                fontRelativePath = OnccLanguage.isZhHk()
                        ?  "fonts/noto_sans_cjk_tc_medium.otf" : "fonts/noto_sans_cjk_sc_medium.otf";
                break;
        }
        return fontRelativePath;
    }

    /**
     * 特殊获取Font, 根据type进行切换
     *
     * @param type    {@link #FONT_LIFE} {@link #FONT_SPORT}
     */
    private static Typeface getFont(Context context, String type) {
        // An asset that cannot be read is logged through printStackTrace and gives null.
        Typeface typeface = null;
        String fontRelativePath = getFontRelativePath(type);
        if (fontRelativePath != null && !fontRelativePath.isEmpty()) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), fontRelativePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return typeface;
    }
}
