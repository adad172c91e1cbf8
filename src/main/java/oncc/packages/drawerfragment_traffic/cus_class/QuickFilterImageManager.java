/*
 * Picks the drawable for a quick-filter button from a group id and a selected flag, and can load
 * it straight into an ImageView through GlideLoader. getFilterImage holds the lookup: ids "1" to
 * "8" each map to two "on" and two "off" images, and OnccLanguage.isZhHk() chooses between the
 * two. setImageByRecord forwards that result to GlideLoader.load565Bitmap.
 * QuickFilterOnClickListener calls the same lookup when a button is toggled. Ids outside the table
 * get R.drawable.empty.
 */
package oncc.packages.drawerfragment_traffic.cus_class;

import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

import oncc.packages.R;
import oncc.packages.core.GlideLoader;
import oncc.packages.storage.OnccLanguage;

public class QuickFilterImageManager {
    /**
     * Sets a button's image using the same lookup the click listener uses, so the initial image
     * and the toggled images stay consistent.
     */
    public void setImageByRecord(ImageView img, String id, boolean isSelect) {
        GlideLoader.load565Bitmap(img, getFilterImage(id, isSelect));
    }

    /**
     * Both maps are rebuilt on every call. Each value is a two-element array: index 0 is returned
     * when OnccLanguage.isZhHk() is true, and index 1 otherwise.
     */
    public int getFilterImage(String nId, boolean isSelect) {
        Map<String, int[]> selectImages = new HashMap<>();
        Map<String, int[]> unSelectImages = new HashMap<>();
        selectImages.put("1", new int[]{R.drawable.btn_hk_on_tc, R.drawable.btn_hk_on_sc});
        selectImages.put("2", new int[]{R.drawable.btn_kowloon_on_tc, R.drawable.btn_kowloon_on_sc});
        selectImages.put("3", new int[]{R.drawable.btn_tsuenwan_on_tc, R.drawable.btn_tsuenwan_on_sc});
        selectImages.put("4", new int[]{R.drawable.btn_tuenmun_on_tc, R.drawable.btn_tuenmun_on_sc});
        selectImages.put("5", new int[]{R.drawable.btn_taipo_on_tc, R.drawable.btn_taipo_on_sc});
        selectImages.put("6", new int[]{R.drawable.btn_shatin_on_tc, R.drawable.btn_shatin_on_sc});
        selectImages.put("7", new int[]{R.drawable.btn_lantau_on_tc, R.drawable.btn_lantau_on_sc});
        selectImages.put("8", new int[]{R.drawable.btn_main_on_tc, R.drawable.btn_main_on_sc});

        unSelectImages.put("1", new int[]{R.drawable.btn_hk_off_tc, R.drawable.btn_hk_off_sc});
        unSelectImages.put("2", new int[]{R.drawable.btn_kowloon_off_tc, R.drawable.btn_kowloon_off_sc});
        unSelectImages.put("3", new int[]{R.drawable.btn_tsuenwan_off_tc, R.drawable.btn_tsuenwan_off_sc});
        unSelectImages.put("4", new int[]{R.drawable.btn_tuenmun_off_tc, R.drawable.btn_tuenmun_off_sc});
        unSelectImages.put("5", new int[]{R.drawable.btn_taipo_off_tc, R.drawable.btn_taipo_off_sc});
        unSelectImages.put("6", new int[]{R.drawable.btn_shatin_off_tc, R.drawable.btn_shatin_off_sc});
        unSelectImages.put("7", new int[]{R.drawable.btn_lantau_off_tc, R.drawable.btn_lantau_off_sc});
        unSelectImages.put("8", new int[]{R.drawable.btn_main_off_tc, R.drawable.btn_main_off_sc});

        // Both maps hold the same eight keys, so this works as a single key check. For example,
        // ("2", true) with isZhHk() false returns btn_kowloon_on_sc, while "9" or null falls
        // through to R.drawable.empty.
        if (selectImages.containsKey(nId) && unSelectImages.containsKey(nId)) {
            if (isSelect) {
                return OnccLanguage.isZhHk() ? selectImages.get(nId)[0] : selectImages.get(nId)[1];
            } else {
                return OnccLanguage.isZhHk() ? unSelectImages.get(nId)[0] : unSelectImages.get(nId)[1];
            }
        } else {
            return R.drawable.empty;
        }
    }
}
