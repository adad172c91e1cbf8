package oncc.packages.custom_view;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import java.util.ArrayList;

import oncc.packages.R;
import oncc.packages.common.StringManager;
import oncc.packages.core.App;
import oncc.packages.core.GlideLoader;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.log.CLog;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.util.AppUtils;
import oncc.packages.util.M18StockIndexHelper;

/**
 * Top menu bar built from MenuItemData rows in up to three nested levels. Each item's look comes
 * from its menu_type string, and the selected path is kept per level in pos_list or
 * second_pos_list.
 */
public class TopMenu extends CoordinatorLayout {

    //私人变量
    private Context _context;
    private App _app;
    /**
     * Set by each click from its fullListKey, and decides which position list and full list that
     * click is resolved against.
     */
    private MenuType currentMenuType = MenuType.FirstMenu;
    private ArrayList<MenuItemData> _fulllist;
    /**
     * Selected position for each of the three first-menu levels, read when building rows and when
     * resolving clicks.
     */
    private int[] pos_list = new int[3];
    /**
     * Selected position for each level of the second menu.
     */
    private int[] second_pos_list = new int[3];
    private LinearLayout _addOnLL;
    private AddOnPageClickListener _addOnPageClickListener;
    private OnPageClickListener _onPageClickListener;

    /**
     * Entries of the second menu, indexed by the page index of second-menu clicks.
     */
    private ArrayList<MenuItemData> secondFullList;

    private M18StockEntranceObserver m18StockEntranceObserver;

    // 存放已點擊 floating menu item 的 position (點擊了第幾個 floating menu)
    private int crtSelectedFloatMenuIdx = -1;

    /**
     * Until this is set, no item is drawn as selected, no sub row is inserted and the bar is not
     * scrolled.
     */
    private boolean pageIsSet;
    /**
     * menu_type values are compared ignoring case.
     */
    public static String MENU_TYPE_IMAGE_DEFAULT_SIZE = "imageview_default_size";
    public static String MENU_TYPE_IMAGE_FULL_ANIM_DEFAULT_SIZE = "imageview_full_anim_default_size";

    /**
     * Click handling in this class sets only FirstMenu or SecondMenu.
     */
    public enum MenuType {
        FirstMenu,
        SecondMenu,
        ThirdMenu,
        AddOnMenu,
        FloatMenu
    }

    /**
     * Fills row list_sub_layout[arrayIndex] with the items of fullList.get(arrayIndex), then calls
     * itself for the next level. The selected item of each level inserts the container that
     * becomes the next level's row. A failing item is skipped and the rest of the row is still
     * built.
     */
    private void createItems(int[] posList, final ArrayList<ArrayList<MenuItemData>> fullList, LinearLayout[] list_sub_layout, int arrayIndex, int size, String fullListKey) {
        // Returns when the level is past size, past the third level, past the rows given, or has
        // no list.
        if(arrayIndex >= size || list_sub_layout == null
                || list_sub_layout.length == 0
                || fullList == null
                || fullList.size() <= arrayIndex
                || fullList.get(arrayIndex) == null){
            return;
        }else if(arrayIndex >= 3){
            return;
        } else if(list_sub_layout.length <= arrayIndex){
            return;
        }

        final ArrayList<MenuItemData> list = fullList.get(arrayIndex);
        // pos is the selected index on this level, and an item is drawn as selected only when
        // pageIsSet is also true.
        int pos = posList[arrayIndex];
        final LinearLayout ll = list_sub_layout[arrayIndex];

        for (int i = 0; i < list.size(); i++) {
            try {
                MenuItemData item = list.get(i);
                double div;
                int dpToPx;
                if(item.menu_div.toLowerCase().contains("dp")){
                    double dpFromDiv = Double.parseDouble(item.menu_div.toLowerCase().replace("dp", ""));
                    // A "dp" value sets a fixed pixel width. div is forced to 1 so that the -1 and
                    // 0 checks below fall through to the width branch, e.g. "48dp" gives
                    // dpToPx(48.0) for every item of that kind.
                    dpToPx = _app.dpToPx(dpFromDiv);
                    //为了不影响下面后续代码
                    div = 1;
                }else{
                    div = Double.parseDouble(item.menu_div);
                    // menu_div "4" on a 1080 px wide screen gives 270 px, so four items fit
                    // across. "-1" makes the branches below size the item to
                    // calculateFitWidth(list), and "0" hides it. This is double division, so "0"
                    // gives infinity instead of throwing, and the item still reaches the hide
                    // branch.
                    dpToPx = (int)(_app.getScreenWidth() / div);
                }

                View view = null;
                if (item.menu_type.equalsIgnoreCase("textview_line")) {
                    view = LayoutInflater.from(_context).inflate(R.layout.top_menu_item_text_line, ll, false);
                    View indicator = view.findViewById(R.id.indicator);
                    if(div == -1 ) {
                        // 寬度以最長為準填滿
                        view.setMinimumWidth(calculateFitWidth(list));
                        indicator.setMinimumWidth(calculateFitWidth(list));
                        view.setVisibility(View.VISIBLE);
                    }else if(div == 0){
                        view.setVisibility(View.GONE);
                        view.setMinimumWidth(0);
                        indicator.setMinimumWidth(0);
                    }else{
                        // 均分螢幕寬度
                        view.setMinimumWidth(dpToPx );
                        indicator.setMinimumWidth(dpToPx );
                        ll.setVisibility(View.VISIBLE);
                    }

                    TextView name = view.findViewById(R.id.name);

                    name.setText(_app.translate(item.menu_name));
                    if (item.menu_textstyle.equalsIgnoreCase("bold")) {
                        name.setTypeface(null, Typeface.BOLD);
                    } else {
                        // normal
                        name.setTypeface(null, Typeface.NORMAL);
                    }
                    // Text color is the same either way, and only the indicator marks the selected
                    // item.
                    if (this.pageIsSet && i == pos) {
                        name.setTextColor(Color.parseColor(item.menu_textcolor));
                        indicator.setVisibility(View.VISIBLE);
                    } else {
                        name.setTextColor(Color.parseColor(item.menu_textcolor));
                        indicator.setVisibility(View.INVISIBLE);
                    }
                } else if (item.menu_type.equalsIgnoreCase("textview_bgImg")) {
                    view = LayoutInflater.from(_context).inflate(R.layout.top_menu_item_text_img, ll, false);
                    if (div == -1 ) {
                        // 寬度以最長為準填滿
                        view.setMinimumWidth(calculateFitWidth(list));
                        view.setVisibility(View.VISIBLE);
                    } else if (div == 0){
                        view.setVisibility(View.GONE);
                        view.setMinimumWidth(0);
                    }else{
                        // 均分螢幕寬度
                        view.setMinimumWidth(dpToPx);
                        ll.setVisibility(View.VISIBLE);
                    }

                    ImageView bgImg = view.findViewById(R.id.bgImg);
                    TextView name = view.findViewById(R.id.name);

                    int dpToPx2=0;
                    // Only a "dp" value moves the text, and any other value leaves the left
                    // padding at 0.
                    if(item.menu_textoffset.toLowerCase().contains("dp")){
                        double dpFromDiv = Double.parseDouble(item.menu_textoffset.toLowerCase().replace("dp", ""));
                        dpToPx2 = _app.dpToPx(dpFromDiv);
                    }

                    int idNormal = 0;
                    int idPressed = 0;
                    String[] menuResArr = item.menu_res.split(",");
                    // menu_res is "normal,selected". With fewer than two names both ids stay 0 and
                    // the image is left empty.
                    if(menuResArr.length>=2) {
                        idNormal = _context.getResources().getIdentifier(menuResArr[0].trim(), "drawable", _context.getPackageName());
                        idPressed = _context.getResources().getIdentifier(menuResArr[1].trim(), "drawable", _context.getPackageName());
                    }

                    name.setText(_app.translate(item.menu_name));
                    name.setPadding(dpToPx2,0,0,0);
                    if (item.menu_textstyle.equalsIgnoreCase("bold")) {
                        name.setTypeface(null, Typeface.BOLD);
                    } else {
                        // normal
                        name.setTypeface(null, Typeface.NORMAL);
                    }
                    // A selected item shows menu_bgcolor, white text and the second drawable.
                    // Other items show white, menu_textcolor and the first drawable.
                    if (this.pageIsSet && i == pos) {
                        view.setBackgroundColor(Color.parseColor(item.menu_bgcolor));
                        name.setTextColor(Color.WHITE);
                        bgImg.setImageResource(idPressed);
                    } else {
                        view.setBackgroundColor(Color.WHITE);
                        name.setTextColor(Color.parseColor(item.menu_textcolor));
                        bgImg.setImageResource(idNormal);
                    }
                } else if (item.menu_type.equalsIgnoreCase("imageview")) {
                    FrameLayout loImageView = new FrameLayout(_context);
                    loImageView.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            _app.dpToPx(40)));

                    if(div==-1 ) {
                        // 寬度以最長為準填滿
                        loImageView.setMinimumWidth(calculateFitWidth(list));
                        loImageView.setVisibility(View.VISIBLE);
                    }else if(div ==0){
                        loImageView.setVisibility(View.GONE);
                        loImageView.setMinimumWidth(0);
                    }else{
                        // 均分螢幕寬度
                        loImageView.setMinimumWidth(dpToPx );
                        ll.setVisibility(View.VISIBLE);
                    }

                    ImageView imageView = new ImageView(_context);
                    imageView.setLayoutParams(new FrameLayout.LayoutParams(
                            _app.dpToPx(37.5),
                            _app.dpToPx(25)));
                    ((FrameLayout.LayoutParams)imageView.getLayoutParams()).gravity = Gravity.CENTER;
                    imageView.setAdjustViewBounds(true);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                    // A placeholder image is loaded first, and it is replaced only when the item's
                    // own drawables resolve.
                    GlideLoader.load565Bitmap(imageView, R.drawable.worldcup_off);

                    int idNormal = 0;
                    int idPressed = 0;
                    String[] menuResArr = item.menu_res.split(",");
                    if(menuResArr.length>=2) {
                        idNormal = _context.getResources().getIdentifier(menuResArr[0].trim(), "drawable", _context.getPackageName());
                        idPressed = _context.getResources().getIdentifier(menuResArr[1].trim(), "drawable", _context.getPackageName());
                        if (this.pageIsSet && i == pos) {
                            loImageView.setBackgroundColor(Color.parseColor(item.menu_bgcolor));
                            if (idPressed != 0) {
                                GlideLoader.load565Bitmap(imageView, idPressed);
                            }
                        } else {
                            loImageView.setBackgroundColor(Color.WHITE);
                            if (idPressed != 0) {
                                GlideLoader.load565Bitmap(imageView, idNormal);
                            }
                        }
                    }

                    loImageView.addView(imageView);

                    view = loImageView;
                } else if (item.menu_type.equalsIgnoreCase("imageview_full")) {
                    FrameLayout loImageView = new FrameLayout(_context);
                    loImageView.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            _app.dpToPx(40)));
                    loImageView.setPadding(0, 0, 0, 0);

                    if(div ==-1 ) {
                        // 寬度以最長為準填滿
                        loImageView.setMinimumWidth(calculateFitWidth(list));
                        loImageView.setVisibility(View.VISIBLE);
                    }else if(div ==0){
                        loImageView.setVisibility(View.GONE);
                        loImageView.setMinimumWidth(0);
                    }else{
                        // 均分螢幕寬度
                        loImageView.setMinimumWidth(dpToPx );
                        ll.setVisibility(View.VISIBLE);
                    }

                    ImageView imageView = new ImageView(_context);
                    imageView.setLayoutParams(new FrameLayout.LayoutParams((int)(_app.getScreenWidth() / div), ViewGroup.LayoutParams.WRAP_CONTENT));
                    ((FrameLayout.LayoutParams)imageView.getLayoutParams()).gravity = Gravity.CENTER;
                    imageView.setAdjustViewBounds(true);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                    int idNormal = 0;
                    int idPressed = 0;
                    String[] menuResArr = item.menu_res.split(",");
                    if(menuResArr.length>=2) {
                        idNormal = _context.getResources().getIdentifier(menuResArr[0].trim(), "drawable", _context.getPackageName());
                        idPressed = _context.getResources().getIdentifier(menuResArr[1].trim(), "drawable", _context.getPackageName());
                        if (this.pageIsSet && i == pos) {
                            loImageView.setBackgroundColor(Color.parseColor(item.menu_bgcolor));
                            if (idPressed != 0) {
                                GlideLoader.load565Bitmap(imageView, idPressed);
                            }
                        } else {
                            loImageView.setBackgroundColor(Color.WHITE);
                            if (idPressed != 0) {
                                GlideLoader.load565Bitmap(imageView, idNormal);
                            }
                        }
                    }else if (menuResArr.length==1){
                        idNormal = _context.getResources().getIdentifier(menuResArr[0].trim(), "drawable", _context.getPackageName());
                        GlideLoader.load565Bitmap(imageView, idNormal);
                    }

                    loImageView.addView(imageView);

                    view = loImageView;
                } else if (item.menu_type.equalsIgnoreCase("imageview_vertical_full")) {
                    FrameLayout loImageView = new FrameLayout(_context);
                    loImageView.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            _app.dpToPx(40)));
                    loImageView.setPadding(0, 0, 0, 0);

                    if(div ==-1 ) {
                        // 寬度以最長為準填滿
                        loImageView.setMinimumWidth(calculateFitWidth(list));
                        loImageView.setVisibility(View.VISIBLE);
                    }else if(div ==0){
                        loImageView.setVisibility(View.GONE);
                        loImageView.setMinimumWidth(0);
                    }else{
                        // 均分螢幕寬度
                        loImageView.setMinimumWidth(dpToPx );
                        ll.setVisibility(View.VISIBLE);
                    }

                    ImageView imageView = new ImageView(_context);
                    imageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    ((FrameLayout.LayoutParams)imageView.getLayoutParams()).gravity = Gravity.CENTER;
                    imageView.setAdjustViewBounds(true);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                    int idNormal = 0;
                    int idPressed = 0;
                    String[] menuResArr = item.menu_res.split(",");
                    if(menuResArr.length>=2) {
                        idNormal = _context.getResources().getIdentifier(menuResArr[0].trim(), "drawable", _context.getPackageName());
                        idPressed = _context.getResources().getIdentifier(menuResArr[1].trim(), "drawable", _context.getPackageName());
                        if (this.pageIsSet && i == pos) {
                            loImageView.setBackgroundColor(Color.parseColor(item.menu_bgcolor));
                            if (idPressed != 0) {
                                GlideLoader.load565Bitmap(imageView, idPressed);
                            }
                        } else {
                            loImageView.setBackgroundColor(Color.WHITE);
                            if (idPressed != 0) {
                                GlideLoader.load565Bitmap(imageView, idNormal);
                            }
                        }
                    }else if (menuResArr.length==1){
                        idNormal = _context.getResources().getIdentifier(menuResArr[0].trim(), "drawable", _context.getPackageName());
                        GlideLoader.load565Bitmap(imageView, idNormal);
                    }

                    loImageView.addView(imageView);

                    view = loImageView;
                } else if (item.menu_type.equalsIgnoreCase("imageview_full_anim")) {

                    FrameLayout loImageView = new FrameLayout(_context);
                    loImageView.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            _app.dpToPx(40)));
                    loImageView.setPadding(0, 0, 0, 0);

                    // Min width is reset first, so a hidden item keeps width 0.
                    loImageView.setMinimumWidth(0);
                    if(div ==-1 ) {
                        // 寬度以最長為準填滿
                        loImageView.setMinimumWidth(calculateFitWidth(list));
                        loImageView.setVisibility(View.VISIBLE);
                    }else if(div ==0){
                        loImageView.setVisibility(View.GONE);
                    }else{
                        // 均分螢幕寬度
                        loImageView.setMinimumWidth(dpToPx );
                        ll.setVisibility(View.VISIBLE);
                    }

                    ImageView imageView = new ImageView(_context);
                    imageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    ((FrameLayout.LayoutParams)imageView.getLayoutParams()).gravity = Gravity.CENTER;
                    imageView.setAdjustViewBounds(true);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                    String[] menuResArr = item.menu_res.split(",");
                    AnimationDrawable animationDrawable = new AnimationDrawable();
                    animationDrawable.setOneShot(false);

                    int duration = 500;
                    try {
                        duration = StringManager.optInt(item.anim_duration_ms, 500);
                    } catch (Exception e) {
                    }

                    // A frame animation needs at least two drawable names. With fewer names the
                    // image stays empty and nothing animates.
                    if (menuResArr.length>=2) {
                        for (int j = 0; j < menuResArr.length; j++) {
                            int id = _context.getResources().getIdentifier(menuResArr[j].trim(), "drawable", _context.getPackageName());
                            // getIdentifier returns 0 when the name is not found. The same name is
                            // then tried with the current language suffix, "_tc" or "_sc".
                            if (id == 0) {
                                // 找不到時改用帶語言後綴的檔名
                                String suffix = OnccLanguage.isZhHk() ? "_tc" : "_sc";
                                id = _context.getResources().getIdentifier(menuResArr[j].trim()+suffix, "drawable", _context.getPackageName());
                            }
                            // There is no try inside this branch, so a name not found even with
                            // the suffix throws here, and the outer catch skips the whole item.
                            animationDrawable.addFrame(ContextCompat.getDrawable(_context, id), duration);
                        }

                        imageView.setImageDrawable(animationDrawable);

                        if (this.pageIsSet && i == pos) {
                            animationDrawable.start();
                        } else {
                            animationDrawable.stop();
                        }
                    }

                    loImageView.addView(imageView);

                    view = loImageView;
                }else if (item.menu_type.equalsIgnoreCase("imageview_full_anim2")) {
                    // A failure inside this try leaves view null, so the item is shown as the
                    // plain text fallback below instead of being dropped.
                    try {
                        FrameLayout loImageView = new FrameLayout(_context);
                        loImageView.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                _app.dpToPx(40)));
                        loImageView.setPadding(0, 0, 0, 0);

                        loImageView.setMinimumWidth(0);
                        if(div ==-1 ) {
                            // 寬度以最長為準填滿
                            loImageView.setMinimumWidth(calculateFitWidth(list));
                            loImageView.setVisibility(View.VISIBLE);
                        }else if(div ==0){
                            loImageView.setVisibility(View.GONE);
                        }else{
                            // 均分螢幕寬度
                            loImageView.setMinimumWidth(dpToPx );
                            ll.setVisibility(View.VISIBLE);
                        }

                        ImageView imageView = new ImageView(_context);
                        imageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        ((FrameLayout.LayoutParams)imageView.getLayoutParams()).gravity = Gravity.CENTER;
                        imageView.setAdjustViewBounds(true);
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                        String[] menuResArr = item.menu_res.split(",");
                        AnimationDrawable animationDrawable = new AnimationDrawable();
                        animationDrawable.setOneShot(false);
                        loImageView.setBackgroundColor(Color.WHITE);
                        int duration = 500;
                        try {
                            duration = StringManager.optInt(item.anim_duration_ms, 500);
                        } catch (Exception e) {
                        }
                        if (menuResArr.length>=2) {
                            for (int j = 0; j < menuResArr.length; j++) {
                                int id = _context.getResources().getIdentifier(menuResArr[j].trim(), "drawable", _context.getPackageName());
                                animationDrawable.addFrame(ContextCompat.getDrawable(_context, id), duration);
                            }

                            imageView.setImageDrawable(animationDrawable);

                            if (this.pageIsSet && i == pos) {
                                try {
                                    // An empty or unparsable menu_bgcolor falls back to white
                                    // instead of failing the item.
                                    loImageView.setBackgroundColor(!TextUtils.isEmpty(item.menu_bgcolor) ? Color.parseColor(item.menu_bgcolor) : Color.WHITE);
                                } catch (Exception e) {
                                    loImageView.setBackgroundColor(Color.WHITE);
                                }
                                // Starting is posted so that it runs after this build pass has
                                // added the view to the row.
                                new Handler().post(() -> {
                                    if (animationDrawable != null) {
                                        animationDrawable.start();
                                    }
                                });
                            } else {
                                loImageView.setBackgroundColor(Color.WHITE);
                                animationDrawable.stop();
                            }
                        }

                        loImageView.addView(imageView);

                        view = loImageView;
                    } catch (Exception e) {
                        // 出錯時略過，view 維持原值
                    }
                } else if (item.menu_type.equalsIgnoreCase("imageview_full_anim_padding")) {
                    try {
                        FrameLayout loImageView = new FrameLayout(_context);
                        // Width goes straight into the layout params, either fit width or the
                        // computed pixel width. Visibility is not changed for a zero div.
                        loImageView.setLayoutParams(new LinearLayout.LayoutParams(
                                div == -1 ? (int) calculateFitWidth(list) : dpToPx,
                                _app.dpToPx(40)));
                        loImageView.setPadding(item.getImagePaddingLeft(), item.getImagePaddingTop(), item.getImagePaddingRight(), item.getImagePaddingBottom());

                        ImageView imageView = new ImageView(_context);
                        imageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        ((FrameLayout.LayoutParams)imageView.getLayoutParams()).gravity = Gravity.CENTER;
                        imageView.setAdjustViewBounds(true);
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                        String[] menuResArr = item.menu_res.split(",");
                        AnimationDrawable animationDrawable = new AnimationDrawable();
                        animationDrawable.setOneShot(false);
                        loImageView.setBackgroundColor(Color.WHITE);
                        int duration = 500;
                        try {
                            duration = StringManager.optInt(item.anim_duration_ms, 500);
                        } catch (Exception e) {
                        }
                        if (menuResArr.length>=2) {
                            for (int j = 0; j < menuResArr.length; j++) {
                                int id = _context.getResources().getIdentifier(menuResArr[j].trim(), "drawable", _context.getPackageName());
                                animationDrawable.addFrame(ContextCompat.getDrawable(_context, id), duration);
                            }

                            imageView.setImageDrawable(animationDrawable);

                            if (this.pageIsSet && i == pos) {
                                try {
                                    loImageView.setBackgroundColor(!TextUtils.isEmpty(item.menu_bgcolor) ? Color.parseColor(item.menu_bgcolor) : Color.WHITE);
                                } catch (Exception e) {
                                    loImageView.setBackgroundColor(Color.WHITE);
                                }
                                new Handler().post(() -> {
                                    if (animationDrawable != null) {
                                        animationDrawable.start();
                                    }
                                });
                            } else {
                                loImageView.setBackgroundColor(Color.WHITE);
                                animationDrawable.stop();
                            }
                        }

                        loImageView.addView(imageView);

                        view = loImageView;
                    } catch (Exception e) {
                        // 出錯時略過，view 維持原值
                    }
                } else if (item.menu_type.equalsIgnoreCase(MENU_TYPE_IMAGE_DEFAULT_SIZE)) {
                    try {
                        FrameLayout loImageView = new FrameLayout(_context);
                        // Width comes from the item itself and ignores menu_div.
                        loImageView.setLayoutParams(new LinearLayout.LayoutParams(
                                item.getContainerWidthInMenu(),
                                _app.dpToPx(40)));
                        loImageView.setPadding(item.getImagePaddingLeft(), item.getImagePaddingTop(), item.getImagePaddingRight(), item.getImagePaddingBottom());

                        ImageView imageView = new ImageView(_context);
                        imageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        ((FrameLayout.LayoutParams)imageView.getLayoutParams()).gravity = Gravity.CENTER;
                        imageView.setAdjustViewBounds(true);
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);


                        int idNormal = 0;
                        int idPressed = 0;
                        String[] menuResArr = item.menu_res.split(",");
                        if(menuResArr.length>=2) {
                            idNormal = _context.getResources().getIdentifier(menuResArr[0].trim(), "drawable", _context.getPackageName());
                            idPressed = _context.getResources().getIdentifier(menuResArr[1].trim(), "drawable", _context.getPackageName());
                            if (this.pageIsSet && i == pos) {
                                loImageView.setBackgroundColor(Color.parseColor(item.menu_bgcolor));
                                if (idPressed != 0) {
                                    GlideLoader.load565Bitmap(imageView, idPressed);
                                }
                            } else {
                                loImageView.setBackgroundColor(Color.WHITE);
                                if (idPressed != 0) {
                                    GlideLoader.load565Bitmap(imageView, idNormal);
                                }
                            }
                        }else if (menuResArr.length==1){
                            idNormal = _context.getResources().getIdentifier(menuResArr[0].trim(), "drawable", _context.getPackageName());
                            GlideLoader.load565Bitmap(imageView, idNormal);
                        }

                        loImageView.addView(imageView);

                        view = loImageView;
                    } catch (Exception e) {
                        // 出錯時略過，view 維持原值
                    }
                } else if (item.menu_type.equalsIgnoreCase(MENU_TYPE_IMAGE_FULL_ANIM_DEFAULT_SIZE)) {
                    try {
                        FrameLayout loImageView = new FrameLayout(_context);
                        loImageView.setLayoutParams(new LinearLayout.LayoutParams(
                                item.getContainerWidthInMenu(),
                                _app.dpToPx(40)));
                        loImageView.setPadding(item.getImagePaddingLeft(), item.getImagePaddingTop(), item.getImagePaddingRight(), item.getImagePaddingBottom());

                        ImageView imageView = new ImageView(_context);
                        imageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        ((FrameLayout.LayoutParams)imageView.getLayoutParams()).gravity = Gravity.CENTER;
                        imageView.setAdjustViewBounds(true);
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                        String[] menuResArr = item.menu_res.split(",");
                        AnimationDrawable animationDrawable = new AnimationDrawable();
                        animationDrawable.setOneShot(false);
                        loImageView.setBackgroundColor(Color.WHITE);
                        int duration = 500;
                        try {
                            duration = StringManager.optInt(item.anim_duration_ms, 500);
                        } catch (Exception e) {
                        }
                        if (menuResArr.length>=2) {
                            for (int j = 0; j < menuResArr.length; j++) {
                                int id = _context.getResources().getIdentifier(menuResArr[j].trim(), "drawable", _context.getPackageName());
                                animationDrawable.addFrame(ContextCompat.getDrawable(_context, id), duration);
                            }

                            imageView.setImageDrawable(animationDrawable);

                            if (this.pageIsSet && i == pos) {
                                try {
                                    loImageView.setBackgroundColor(!TextUtils.isEmpty(item.menu_bgcolor) ? Color.parseColor(item.menu_bgcolor) : Color.WHITE);
                                } catch (Exception e) {
                                    loImageView.setBackgroundColor(Color.WHITE);
                                }
                                new Handler().post(() -> {
                                    if (animationDrawable != null) {
                                        animationDrawable.start();
                                    }
                                });
                            } else {
                                loImageView.setBackgroundColor(Color.WHITE);
                                animationDrawable.stop();
                            }
                        }

                        loImageView.addView(imageView);

                        view = loImageView;
                    } catch (Exception e) {
                        // 出錯時略過，view 維持原值
                    }
                } else if (item.menu_type.equalsIgnoreCase("imageview_with_indicator")) {
                    view = LayoutInflater.from(_context).inflate(R.layout.top_menu_item_image_indicator, ll, false);
                    View indicator = view.findViewById(R.id.indicator);
                    indicator.setBackgroundColor(Color.parseColor(item.menu_bgcolor));
                    ImageView imageView = view.findViewById(R.id.imageView);
                    FrameLayout loImageView = view.findViewById(R.id.loImageView);
                    FrameLayout.LayoutParams loImageViewLp = new FrameLayout.LayoutParams(
                            div > 0 ? (int)(_app.getScreenWidth() / div) : ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    loImageViewLp.gravity = Gravity.CENTER;
                    loImageView.setLayoutParams(loImageViewLp);
                    loImageView.setPadding(item.getImagePaddingLeft(), item.getImagePaddingTop(), item.getImagePaddingRight(), item.getImagePaddingBottom());

                    // Kept in a final local so that the image-load callback can read it after this
                    // method has returned.
                    boolean fillParent = (div == -1);
                    if (div == -1) {
                        // 寬度以最長為準填滿
                        view.setVisibility(View.VISIBLE);
                    } else if (div > 0) {
                        // 均分螢幕寬度
                        view.getLayoutParams().width = dpToPx;
                        indicator.getLayoutParams().width = dpToPx;
                        ll.setVisibility(View.VISIBLE);
                    }

                    int idNormal = 0;
                    int idPressed = 0;
                    String[] menuResArr = item.menu_res.split(",");
                    if(menuResArr.length>=2) {
                        idNormal = _context.getResources().getIdentifier(menuResArr[0].trim(), "drawable", _context.getPackageName());
                        idPressed = _context.getResources().getIdentifier(menuResArr[1].trim(), "drawable", _context.getPackageName());
                        if (this.pageIsSet && i == pos) {
                            indicator.setVisibility(View.VISIBLE);
                            if (idPressed != 0) {
                                GlideLoader.load565Bitmap(imageView, idPressed, (bitmap) -> {
                                    // With fit width, the indicator is resized to the loaded
                                    // bitmap width plus the horizontal padding once the image
                                    // arrives, so it spans exactly the image.
                                    if (bitmap != null && fillParent) {
                                        indicator.getLayoutParams().width = bitmap.getWidth() + item.getImagePaddingLeft() + item.getImagePaddingRight();
                                    }
                                });
                            }
                        } else {
                            indicator.setVisibility(View.INVISIBLE);
                            if (idPressed != 0) {
                                GlideLoader.load565Bitmap(imageView, idNormal, (bitmap) -> {
                                    if (bitmap != null && fillParent) {
                                        indicator.getLayoutParams().width = bitmap.getWidth() + item.getImagePaddingLeft() + item.getImagePaddingRight();
                                    }
                                });
                            }
                        }
                    }else if (menuResArr.length==1){
                        idNormal = _context.getResources().getIdentifier(menuResArr[0].trim(), "drawable", _context.getPackageName());
                        GlideLoader.load565Bitmap(imageView, idNormal);
                    }

                } else if (item.menu_type.equalsIgnoreCase("textview_headicon")) {
                    LinearLayout v = new LinearLayout(_context);
                    v.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            _app.dpToPx(40)));

                    v.setOrientation(LinearLayout.HORIZONTAL);
                    v.setGravity(Gravity.CENTER);

                    ImageView imageView = new ImageView(_context);
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(
                            App.getInstance().calcPx(1080,120),
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                    imageView.setAdjustViewBounds(true);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                    int[] resId = new int[2];
                    String[] menuResArr = item.menu_res.split(",");
                    // menu_res must hold at least two names, normal first, then selected. A single
                    // name throws and the item is skipped. _context must be an Activity here.
                    resId[0] = ((Activity)_context).getResources().getIdentifier(menuResArr[0].trim(), "drawable", ((Activity)_context).getPackageName());
                    resId[1] = ((Activity)_context).getResources().getIdentifier(menuResArr[1].trim(), "drawable", ((Activity)_context).getPackageName());

                    TextView name = new TextView(_context);
                    name.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    name.setIncludeFontPadding(false);
                    name.setGravity(Gravity.CENTER);

                    // bold
                    if (item.menu_textstyle.equalsIgnoreCase("bold")) {
                        name.setTypeface(null, Typeface.BOLD);
                    }

                    // lines / textsize / textcolor / text
                    name.setLines(1);
                    name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                    name.setTextColor(Color.parseColor(item.menu_textcolor));
                    name.setText(App.getInstance().translate(item.menu_name));

                    // Padding is in raw pixels, not dp.
                    v.setPadding(15, 0, 15, 0);

                    if(div ==-1 ) {
                        // 寬度以最長為準填滿
                        v.setMinimumWidth(calculateFitWidth(list));
                        v.setVisibility(View.VISIBLE);
                    }else if(div==0){
                        v.setVisibility(View.GONE);
                    }else{
                        // 均分螢幕寬度
                        v.setMinimumWidth(dpToPx );
                        ll.setVisibility(View.VISIBLE);
                    }

                    v.setBackgroundColor(Color.WHITE);

                    if (this.pageIsSet && i == pos) {
                        v.setBackgroundColor(Color.parseColor(item.menu_bgcolor));
                        name.setTextColor(Color.WHITE);
                        imageView.setImageResource(resId[1]);
                    } else {
                        imageView.setImageResource(resId[0]);
                    }

                    v.addView(imageView);
                    v.addView(name);

                    view = v;
                } else if (item.menu_type.equalsIgnoreCase("textview_icon")) {
                    view = LayoutInflater.from(_context).inflate(R.layout.top_menu_item_text_icon, ll, false);
                    View upLayer = view.findViewById(R.id.upLayer);

                    if(div ==-1 ) {
                        // 寬度以最長為準填滿
                        view.setMinimumWidth(calculateFitWidth(list));
                        upLayer.setMinimumWidth(calculateFitWidth(list));
                        view.setVisibility(View.VISIBLE);
                    }else if(div==0){
                        view.setVisibility(View.GONE);
                        view.setMinimumWidth(0);
                        upLayer.setMinimumWidth(0);
                    }else{
                        // 均分螢幕寬度
                        view.setMinimumWidth(dpToPx );
                        upLayer.setMinimumWidth(dpToPx );
                        ll.setVisibility(View.VISIBLE);
                    }

                    TextView name = view.findViewById(R.id.name);
                    ImageView image = view.findViewById(R.id.icon);
                    int[] resId = new int[2];
                    String[] menuResArr = item.menu_res.split(",");
                    resId[0] = ((Activity)_context).getResources().getIdentifier(menuResArr[0].trim(), "drawable", ((Activity)_context).getPackageName());
                    resId[1] = ((Activity)_context).getResources().getIdentifier(menuResArr[1].trim(), "drawable", ((Activity)_context).getPackageName());
                    name.setText(_app.translate(item.menu_name));
                    if (item.menu_textstyle.equalsIgnoreCase("bold")) {
                        name.setTypeface(null, Typeface.BOLD);
                    } else {
                        // normal
                        name.setTypeface(null, Typeface.NORMAL);
                    }

                    if (this.pageIsSet && i == pos) {
                        view.setBackgroundColor(Color.parseColor(item.menu_bgcolor));
                        name.setTextColor(Color.WHITE);
                        image.setImageResource(resId[1]);
                    } else {
                        view.setBackgroundColor(Color.WHITE);
                        name.setTextColor(Color.parseColor(item.menu_textcolor));
                        image.setImageResource(resId[0]);
                    }
                } else if (item.menu_type.equalsIgnoreCase("textview_round")) {
                    view = LayoutInflater.from(_context).inflate(R.layout.top_menu_item_text_icon_round, ll, false);
                    View upLayer = view.findViewById(R.id.upLayer);
                    View middleLayer = view.findViewById(R.id.middle_layer);

                    if(div ==-1 ){
                        // 寬度以最長為準填滿
                        view.setMinimumWidth(calculateFitWidth(list));
                        upLayer.setMinimumWidth(calculateFitWidth(list));
                        view.setVisibility(View.VISIBLE);
                    }else if(div ==0){
                        view.setVisibility(View.GONE);
                        view.setMinimumWidth(0);
                        upLayer.setMinimumWidth(0);
                    }else{
                        // 均分螢幕寬度
                        view.setMinimumWidth(dpToPx );
                        upLayer.setMinimumWidth(dpToPx );
                        ll.setVisibility(View.VISIBLE);
                    }


                    TextView name = view.findViewById(R.id.name);
                    ImageView image = view.findViewById(R.id.icon);
                    int[] resId = new int[2];
                    String[] menuResArr = item.menu_res.split(",");
                    resId[0] = ((Activity)_context).getResources().getIdentifier(menuResArr[0].trim(), "drawable", ((Activity)_context).getPackageName());
                    resId[1] = ((Activity)_context).getResources().getIdentifier(menuResArr[1].trim(), "drawable", ((Activity)_context).getPackageName());
                    name.setText(_app.translate(item.menu_name));
                    if (item.menu_textstyle.equalsIgnoreCase("bold")) {
                        name.setTypeface(null, Typeface.BOLD);
                    } else {
                        // normal
                        name.setTypeface(null, Typeface.NORMAL);
                    }
                    // The whole item starts on menu_bgcolor, and the layers set below decide what
                    // part of it shows.
                    view.setBackgroundColor(Color.parseColor(item.menu_bgcolor));
                    // With more than two items, the neighbours of the selected item get rounded
                    // edges around it. The item to its right gets a rounded bottom-left and a
                    // colored middle layer, and a selected item other than the first uses the
                    // orange rounded drawable.
                    if (list.size() > 2) {
                        middleLayer.setBackgroundColor(Color.WHITE);
                        if (this.pageIsSet && i == pos) {
                            if (i == 0) {
                                upLayer.setBackgroundColor(Color.parseColor(item.menu_bgcolor));
                            } else {
                                upLayer.setBackgroundResource(R.drawable.bg_top_menu_item_round_bottom_left_orange);
                            }

                            name.setTextColor(Color.WHITE);
                            image.setImageResource(resId[1]);
                        } else {
                            if (i == pos - 1) {
                                upLayer.setBackgroundColor(Color.WHITE);
                            } else if (i == pos + 1) {
                                upLayer.setBackgroundResource(R.drawable.bg_top_menu_item_round_bottom_left);
                                middleLayer.setBackgroundColor(Color.parseColor(item.menu_bgcolor));
                            } else {
                                upLayer.setBackgroundColor(Color.WHITE);
                            }

                            name.setTextColor(Color.parseColor(item.menu_textcolor));
                            image.setImageResource(resId[0]);
                        }

                    } else {
                        if (this.pageIsSet && i == pos) {
                            upLayer.setBackgroundColor(Color.parseColor(item.menu_bgcolor));
                            name.setTextColor(Color.WHITE);
                            image.setImageResource(resId[1]);
                        } else {
                            if (i == pos - 1) {
                                upLayer.setBackgroundResource(R.drawable.bg_top_menu_item_round_bottom_right);
                            } else if (i == pos + 1) {
                                upLayer.setBackgroundResource(R.drawable.bg_top_menu_item_round_bottom_left);
                            } else {
                                upLayer.setBackgroundColor(Color.WHITE);
                            }

                            name.setTextColor(Color.parseColor(item.menu_textcolor));
                            image.setImageResource(resId[0]);
                        }
                    }
                } else if (item.menu_type.equalsIgnoreCase("textview_bganim") || item.menu_type.equalsIgnoreCase("textview_bganim_lang")) {
                    AnimationDrawable animationDrawable = new AnimationDrawable();
                    animationDrawable.setOneShot(false);

                    String[] menuResArr = item.menu_res.split(",");
                    // Every name becomes one 500 ms frame. The "_lang" variant adds "_tc" or "_sc"
                    // to each name, and a name that is not found throws and skips the item.
                    for (int j=0; j < menuResArr.length; j++) {
                        Activity activity = (Activity)_context;
                        String suffix = "";
                        if (item.menu_type.equalsIgnoreCase("textview_bganim_lang")) {
                            suffix = OnccLanguage.isZhHk() ? "_tc" : "_sc";
                        }
                        int id = activity.getResources().getIdentifier(menuResArr[j].trim() + suffix, "drawable", activity.getPackageName());
                        animationDrawable.addFrame(ContextCompat.getDrawable(activity, id), 500);
                    }

                    TextView textView = new TextView(_context);
                    CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            _app.dpToPx(40));
                    textView.setIncludeFontPadding(false);
                    textView.setGravity(Gravity.CENTER);

                    // bold
                    if (item.menu_textstyle.equalsIgnoreCase("bold")) {
                        textView.setTypeface(null, Typeface.BOLD);
                    }

                    // lines / textsize / padding / textcolor / text / background
                    textView.setLines(1);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                    textView.setPadding(15, 0, 15, 0);

                    if(div ==-1 ){
                        // 寬度以最長為準填滿
                        textView.setMinimumWidth(calculateFitWidth(list));
                        textView.setVisibility(View.VISIBLE);
                    }else if(div ==0){
                        textView.setVisibility(View.GONE);
                        textView.setMinimumWidth(0);
                    }else{
                        // 均分螢幕寬度
                        textView.setMinimumWidth(dpToPx );
                        // Only the width branch sets the layout width. Fit and hidden items keep
                        // WRAP_CONTENT.
                        lp.width = dpToPx;
                    }
                    textView.setLayoutParams(lp);
                    textView.setBackground(animationDrawable);

                    textView.setTextColor(Color.parseColor(item.menu_textcolor));
                    textView.setText(App.getInstance().translate(item.menu_name));

                    // 選中的項目才播放背景動畫
                    if (this.pageIsSet && i == pos) {
                        animationDrawable.start();
                    } else {
                        animationDrawable.stop();
                    }

                    view = textView;
                }  else if (item.menu_type.equalsIgnoreCase("textview_selected")) {
                    TextView textView = new TextView(_context);
                    textView.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            _app.dpToPx(40)));
                    textView.setIncludeFontPadding(false);
                    textView.setGravity(Gravity.CENTER);

                    // lines / textsize / padding / textcolor / text / background
                    textView.setLines(1);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    textView.setPadding(15, 0, 15, 0);

                    if(div ==-1 ){
                        // 寬度以最長為準填滿
                        textView.setMinimumWidth(calculateFitWidth(list));
                        textView.setVisibility(View.VISIBLE);
                    }else if(div==0){
                        textView.setVisibility(View.GONE);
                        textView.setMinimumWidth(0);
                    }else{
                        // 均分螢幕寬度
                        textView.setMinimumWidth(dpToPx );
                        ll.setVisibility(View.VISIBLE);
                    }
                    // This type always uses menu_bgcolor and menu_textcolor, whether or not the
                    // item is selected.
                    textView.setBackgroundColor(Color.parseColor(item.menu_bgcolor));
                    textView.setTextColor(Color.parseColor(item.menu_textcolor));
                    textView.setText(_app.translate(item.menu_name));
                    textView.setTypeface(null, Typeface.NORMAL); // 預設都是 normal

                    if (item.menu_textstyle.equalsIgnoreCase("bold")) {
                        textView.setTypeface(null, Typeface.BOLD);
                    }

                    view = textView;
                } else if (item.menu_type.equalsIgnoreCase(("custom_layout"))) {
                    customLayout:
                    {
                        // 0. get res text
                        String[] menuResArr = item.menu_res.split(",");
                        // 1. layout
                        if(menuResArr[0] == null || menuResArr[0].trim().length() <= 0 ) {
                            // layout id not found.
                            break customLayout;
                        }

                        // The first name in menu_res is a layout resource. When it is empty or not
                        // found, the labeled block is left with view null and the plain text
                        // fallback is shown instead.
                        int resId = _context.getResources().getIdentifier(menuResArr[0].trim(), "layout", _context.getPackageName());
                        if(resId == 0) {
                            // layout id not found.
                            break customLayout;
                        }

                        // The layout root must be a FrameLayout, or the cast throws and the item
                        // is skipped. A zero div also abandons it, so the fallback text item is
                        // built hidden.
                        FrameLayout topmenu_m18_boatrade_layout = (FrameLayout)LayoutInflater.from(_context).inflate(resId, ll, false);
                        if(topmenu_m18_boatrade_layout == null || div == 0 ) {
                            break customLayout;
                        }

                        topmenu_m18_boatrade_layout.setLayoutParams(new LinearLayout.LayoutParams(dpToPx, _app.calcPx(1080, 108)));
                        topmenu_m18_boatrade_layout.setPadding(0,0,0,0);
                        topmenu_m18_boatrade_layout.setVisibility(View.VISIBLE);
                        ll.setVisibility(View.VISIBLE);

                        TextView hsiValue = topmenu_m18_boatrade_layout.findViewById(R.id.hsiValue);
                        TextView hsceiValue = topmenu_m18_boatrade_layout.findViewById(R.id.hsceiValue);
                        TextView hsTechValue = topmenu_m18_boatrade_layout.findViewById(R.id.hsTechValue);

                        // Each build hands the new index text views and indicators to the helper
                        // singleton, so it updates the views built last.
                        M18StockIndexHelper.getInstance().setHsiTextView(hsiValue);
                        M18StockIndexHelper.getInstance().setHsceiTextView(hsceiValue);
                        M18StockIndexHelper.getInstance().setHsTechTextView(hsTechValue);

                        ImageView hsiIndicator = topmenu_m18_boatrade_layout.findViewById(R.id.hsiIndicator);
                        ImageView hsceiIndicator = topmenu_m18_boatrade_layout.findViewById(R.id.hsceiIndicator);
                        ImageView hsTechIndicator = topmenu_m18_boatrade_layout.findViewById(R.id.hsTechIndicator);

                        M18StockIndexHelper.getInstance().setHsiIndicator(hsiIndicator);
                        M18StockIndexHelper.getInstance().setHsceiIndicator(hsceiIndicator);
                        M18StockIndexHelper.getInstance().setHsTechIndicator(hsTechIndicator);
                        // set indicator size
                        int targetWidthPx = _app.calcPx(1080, 30);
                        if (hsiIndicator != null) {
                            hsiIndicator.getLayoutParams().width = targetWidthPx;
                        }
                        if (hsceiIndicator != null) {
                            hsceiIndicator.getLayoutParams().width = targetWidthPx;
                        }
                        if(hsTechIndicator != null) {
                            hsTechIndicator.getLayoutParams().width = targetWidthPx;
                        }

                        // translate labels
                        TextView hsiLabel = topmenu_m18_boatrade_layout.findViewById(R.id.hsiLabel);
                        TextView hsceiLabel = topmenu_m18_boatrade_layout.findViewById(R.id.hsceiLabel);
                        TextView hsTechLabel = topmenu_m18_boatrade_layout.findViewById(R.id.hsTechLabel);
                        if (hsiLabel != null) {
                            hsiLabel.setText(App.getInstance().translate("恒"));
                            CLog.d("finance-debug", "hsiLabel.getTag()" + hsiLabel.getTag());
                        }
                        if (hsceiLabel != null) {
                            hsceiLabel.setText(App.getInstance().translate("國"));
                        }
                        if (hsTechLabel != null) {
                            hsTechLabel.setText(App.getInstance().translate("科"));
                        }

                        LinearLayout hsiContainer = topmenu_m18_boatrade_layout.findViewById(R.id.hsiViewContainer);
                        LinearLayout hsceiContainer = topmenu_m18_boatrade_layout.findViewById(R.id.hsceiViewContainer);
                        LinearLayout hsTechContainer = topmenu_m18_boatrade_layout.findViewById(R.id.hsTechViewContainer);
                        if (hsiContainer != null) {
                            hsiContainer.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // 恆指
                                    if (m18StockEntranceObserver != null) {
                                        m18StockEntranceObserver.willOpenM18App(AppUtils.getM18IntentStockCode1());
                                    }
                                }
                            });
                        }
                        if (hsceiContainer != null) {
                            hsceiContainer.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // 國指
                                    if (m18StockEntranceObserver != null) {
                                        m18StockEntranceObserver.willOpenM18App(AppUtils.getM18IntentStockCode2());
                                    }
                                }
                            });
                        }
                        if (hsTechContainer != null) {
                            hsTechContainer.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // 科指
                                    if (m18StockEntranceObserver != null) {
                                        m18StockEntranceObserver.willOpenM18App(AppUtils.getM18IntentStockCode3());
                                    }
                                }
                            });
                        }

                        // 立即報價
                        RelativeLayout searchViewContainer = topmenu_m18_boatrade_layout.findViewById(R.id.m18StockSearchView);
                        ImageView searchViewIcon = topmenu_m18_boatrade_layout.findViewById(R.id.searchViewM18Icon);
                        EditText searchViewInput = topmenu_m18_boatrade_layout.findViewById(R.id.searchViewStockNoInput);
                        ImageView searchViewSubmitBtn = topmenu_m18_boatrade_layout.findViewById(R.id.searchViewSubmitBtn);
                        if(searchViewContainer != null) {
                            searchViewContainer.getLayoutParams().width = _app.calcPx(1080, 297);
                            searchViewContainer.getLayoutParams().height = _app.calcPx(1080, 74);
                        }

                        if (searchViewIcon != null) {
                            searchViewIcon.getLayoutParams().width = _app.calcPx(1080, 71);
                            searchViewIcon.getLayoutParams().height = _app.calcPx(1080, 59);
                        }

                        if (searchViewInput != null) {
                            searchViewInput.setHint(App.getInstance().translate("即秒報價"));
                            searchViewInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                @Override
                                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                                    CLog.d("finance-debug", "OnEditorActionListener(...) actionId > " + i);
                                    // Either the Enter key or the Done action submits a non-empty
                                    // trimmed stock number.
                                    if ((keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) || i == EditorInfo.IME_ACTION_DONE) {
                                        // 切去行情報價
                                        if (searchViewInput != null) {
                                            // Blank or whitespace-only input is ignored.
                                            if (searchViewInput.getText().toString().trim().length() > 0) {
                                                if (m18StockEntranceObserver != null) {
                                                    m18StockEntranceObserver.willOpenM18App(searchViewInput.getText().toString().trim());
                                                }
                                            }
                                        }
                                    }
                                    // Returning false leaves the action unconsumed, so the
                                    // keyboard's default handling still runs.
                                    return false;
                                }
                            });
                        }

                        if (searchViewSubmitBtn != null) {
                            if (OnccLanguage.isZhHk()) {
                                searchViewSubmitBtn.setImageResource(R.drawable.ic_finance_search_submit_tc);
                            } else {
                                searchViewSubmitBtn.setImageResource(R.drawable.ic_finance_search_submit_sc);
                            }
                            searchViewSubmitBtn.getLayoutParams().width = _app.calcPx(1080, 83);
                            searchViewSubmitBtn.getLayoutParams().height = _app.calcPx(1080, 74);

                            // Tapping the layout outside its inner containers opens the entered
                            // stock number. With blank input it opens with null. This listener is
                            // set only when the submit button exists.
                            topmenu_m18_boatrade_layout.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (searchViewInput != null && searchViewInput.getText().toString().trim().length() > 0) {
                                        if (m18StockEntranceObserver != null) {
                                            m18StockEntranceObserver.willOpenM18App(searchViewInput.getText().toString().trim());
                                        }
                                    } else {
                                        if (m18StockEntranceObserver != null) {
                                            m18StockEntranceObserver.willOpenM18App(null);
                                        }
                                    }
                                }
                            });
                        }

                        view = topmenu_m18_boatrade_layout;
                    }
                }

                // No branch above handles "textview", "textview_imgoverlap" or "textview_img", or
                // any unknown type. A branch whose inner try failed, or a custom layout that was
                // abandoned, also leaves view null. All of these get this plain text item, and the
                // two image-overlay types then replace it below.
                if (view == null || item.menu_type.equalsIgnoreCase("textview")) {
                    TextView name = new TextView(_context);
                    name.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            _app.dpToPx(40)));
                    name.setIncludeFontPadding(false);
                    name.setGravity(Gravity.CENTER);

                    // lines / textsize / padding / background / textcolor / text
                    name.setLines(1);
                    name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    name.setPadding(15, 0, 15, 0);

                    if(div ==-1 ){
                        // 寬度以最長為準填滿
                        name.setMinimumWidth(calculateFitWidth(list));
                        name.setVisibility(View.VISIBLE);
                    }else if (div == 0){
                        name.setVisibility(View.GONE);
                        name.setMinimumWidth(0);
                    }else{
                        // 均分螢幕寬度
                        name.setMinimumWidth(dpToPx );
                        ll.setVisibility(View.VISIBLE);
                    }

                    name.setBackgroundColor(Color.WHITE);
                    name.setTextColor(Color.parseColor(item.menu_textcolor));
                    name.setText(_app.translate(item.menu_name));
                    name.setTypeface(null, Typeface.NORMAL); // 預設都是 normal

                    if (item.menu_textstyle.equalsIgnoreCase("bold")) {
                        name.setTypeface(null, Typeface.BOLD);
                    }

                    // 可能會進入 click item mode，需要 show selected state
                    if (this.pageIsSet && i == pos) {
                        // While a float menu item is selected, a selected submenu item keeps the
                        // unselected look.
                        if(!(crtSelectedFloatMenuIdx != -1 && item.isSubMenu)) {
                            name.setBackgroundColor(Color.parseColor(item.menu_bgcolor));
                            name.setTextColor(Color.WHITE);
                        }
                    }

                    view = name;
                }
                if (item.menu_type.equalsIgnoreCase("textview_imgoverlap")||item.menu_type.equalsIgnoreCase("textview_img")){

                    if (item.menu_type.equalsIgnoreCase("textview_imgoverlap")) {
                        view = LayoutInflater.from(_context).inflate(R.layout.top_menu_item_img_overlap, ll, false);
                    }else {
                        view = LayoutInflater.from(_context).inflate(R.layout.top_menu_item_img, ll, false);
                    }

                    ImageView bgImg = view.findViewById(R.id.bgImg);
                    TextView name = view.findViewById(R.id.name);

                    if(div ==-1 ) {
                        // 寬度以最長為準填滿
                        view.setMinimumWidth(calculateFitWidth(list));
                        view.setVisibility(View.VISIBLE);
                    }else if(div ==0){
                        view.setVisibility(View.GONE);
                        view.setMinimumWidth(0);
                    }else{
                        // 均分螢幕寬度
                        view.setMinimumWidth((int) (_app.getScreenWidth() / div ));
                        view.setVisibility(View.VISIBLE);
                    }

                    // For these two types menu_res is a single drawable name, not a comma list.
                    bgImg.setImageResource(_context.getResources().getIdentifier(item.menu_res.trim(), "drawable", _context.getPackageName()));
                    name.setText(_app.translate(item.menu_name));
                    if (item.menu_textstyle.equalsIgnoreCase("bold")) {
                        name.setTypeface(null, Typeface.BOLD);
                    } else {
                        // normal
                        name.setTypeface(null, Typeface.NORMAL);
                    }

                    if (this.pageIsSet && i == pos) {
                        // A selected overlay item shows its text in menu_bgcolor instead of
                        // changing its background.
                        name.setTextColor(Color.parseColor(item.menu_bgcolor));
                    } else {
                        name.setTextColor(Color.parseColor(item.menu_textcolor));
                    }
                }

                // The level number as tag lets the click handler count only the items of this
                // level. Views added without that tag, such as the sub-menu container, are left
                // out of the count.
                view.setTag(arrayIndex);
                ll.addView(view);

                // Right after the selected item a sub-menu container is inserted. Its sub_menu_ll
                // becomes the row that the recursive call fills for the next level. While a float
                // menu item is selected, a selected submenu item still gets the container, but the
                // next level is not pointed at it.
                if(this.pageIsSet && i == pos){
                    View frameLayout = LayoutInflater.from(_context).inflate(R.layout.topmenu_sub, ll, false);
                    ll.addView(frameLayout);
                    // 記下下一層子選單的容器
                    if(crtSelectedFloatMenuIdx == -1 || !item.isSubMenu) {
                        // The next level's row is taken from the container that was just inserted,
                        // so the recursive call builds that level inside it.
                        list_sub_layout[arrayIndex + 1] = frameLayout.findViewById(R.id.sub_menu_ll);
                    }
                }

                final MenuItemData temp_item = item;
                boolean hasSubView;
                // Only the selected item whose next level has entries counts as having a sub view.
                // Clicking that item toggles its sub row and scrolls, and reports no page click.
                if(fullList.size() > arrayIndex + 1
                        && !fullList.get(arrayIndex + 1).isEmpty()
                        && i == pos){
                    hasSubView = true;
                }else{
                    hasSubView = false;
                }

                // custom_layout 不設定點擊事件
                if (item.menu_type.equalsIgnoreCase("custom_layout")) {
                    // Custom layouts set their own click listeners inside the layout, so the
                    // item-level handler is not attached.
                    continue;
                }

                final boolean finalHasSubView = hasSubView;
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The key picks which stored positions and which full list this click is
                        // resolved against. Any key other than "SecondMenuArr" means the first
                        // menu.
                        if (fullListKey != null) {
                            if (fullListKey.equalsIgnoreCase("SecondMenuArr")) {
                                currentMenuType = MenuType.SecondMenu;
                            } else {
                                currentMenuType = MenuType.FirstMenu;
                            }
                            CLog.d("TopMenu", "currentMenuType: " + currentMenuType);
                        }

                        int[] index_pos_list = new int[3];
                        index_pos_list[0] = 0;
                        index_pos_list[1] = 0;
                        index_pos_list[2] = 0;
                        // The parent is the row this item was added to, which is either a level
                        // row or _addOnLL.
                        ViewGroup parentView = (ViewGroup) v.getParent();
                        // Clicking the already selected item that has children only shows or hides
                        // its sub row.
                        if(finalHasSubView){
                            View llSub = parentView.findViewById(R.id.sub_menu_ll);
                            if (llSub != null) {
                                if (llSub.getVisibility() == View.VISIBLE) {
                                    llSub.setVisibility(View.GONE);
                                } else {
                                    llSub.setVisibility(View.VISIBLE);
                                }
                            }

                            // scroll to center
                            setScrollPosition();

                            return;
                        }

                        // Counts same-level items before the clicked view, e.g. for a row of A, an
                        // untagged container, B and C, clicking C stops with count 2.
                        int count = 0;
                        for (int i = 0; i < parentView.getChildCount(); i++) {
                            if(parentView.getChildAt(i).getTag() == null){

                            }else if(parentView.getChildAt(i).getTag().equals(arrayIndex)){
                                if(parentView.getChildAt(i) == v){
                                    break;
                                }
                                count++;
                            }
                        }

                        int[] list_pos = null;

                        // Stored positions are read from the list that matches the menu of this
                        // click. That menu was set from fullListKey above, and with a null key the
                        // previous menu type is kept.
                        if (currentMenuType == MenuType.FirstMenu) {
                            list_pos = pos_list;
                        } else {
                            list_pos = second_pos_list;
                        }

                        // Levels above the clicked one keep their stored selection and levels
                        // below reset to 0. Clicking the second item of level 1 while level 0 has
                        // 3 selected gives {3, 1, 0}.
                        if (arrayIndex == 0) {
                            index_pos_list[0] = count;
                            index_pos_list[1] = 0;
                            index_pos_list[2] = 0;
                        }

                        if (arrayIndex == 1) {
                            index_pos_list[0] = list_pos[0];
                            index_pos_list[1] = count;
                            index_pos_list[2] = 0;
                        }

                        if (arrayIndex == 2) {
                            index_pos_list[0] = list_pos[0];
                            index_pos_list[1] = list_pos[1];
                            index_pos_list[2] = count;
                        }

                        // Items in the add-on row report the item and its position in that row
                        // directly, with no page mapping.
                        if (parentView.equals(_addOnLL)) {
                            if (_addOnPageClickListener != null) {
                                _addOnPageClickListener.onAddOnPageClick(temp_item, count);
                            }
                        } else {
                            if (_onPageClickListener != null) {
                                int index = posToPage(index_pos_list, fullListKey);
                                if (currentMenuType == MenuType.FirstMenu) {
                                    MenuItemData item = _fulllist.get(index);
                                    // Items flagged menu_no_fragment have no page. An M18 action
                                    // opens that app and logs the event, and every such item
                                    // returns without a page change.
                                    if (item != null && item.menu_no_fragment) {
                                        if ("open-money18".equalsIgnoreCase(item.menu_action) || "open-m18".equalsIgnoreCase(item.menu_action)) {
                                            App.getInstance().openM18Stock(null);
                                            GaHandler.gaLogEventOnly(getContext(), "Money18 App", "/openM18/click", "打開Money18", "進入Money18", "Finish loading", "主頁", "");
                                        }
                                        // 無 fragment 的項目不切換頁面
                                        return;
                                    }
                                    //index 要減去noFragment 的位置
                                    int pageIndex = index;
                                    for (int i = 0; i < index; i++) {
                                        if (_fulllist.get(i).menu_no_fragment) {
                                            pageIndex--;
                                        }
                                    }
                                    index = pageIndex;
                                } else if (currentMenuType == MenuType.SecondMenu) {
                                    MenuItemData item = secondFullList.get(index);
                                    if (item != null && item.menu_no_fragment) {
                                        if ("open-money18".equalsIgnoreCase(item.menu_action) || "open-m18".equalsIgnoreCase(item.menu_action)) {
                                            App.getInstance().openM18Stock(null);
                                            GaHandler.gaLogEventOnly(getContext(), "Money18 App", "/openM18/click", "打開Money18", "進入Money18", "Finish loading", "主頁", "");
                                        }
                                        // 無 fragment 的項目不切換頁面
                                        return;
                                    }

                                    //index 要減去noFragment 的位置
                                    int pageIndex = index;
                                    for (int i = 0; i < index; i++) {
                                        if (secondFullList.get(i).menu_no_fragment) {
                                            pageIndex--;
                                        }
                                    }
                                    index = pageIndex;
                                }
                                _onPageClickListener.onPageClick(temp_item, index, currentMenuType);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                // A bad color string, a bad number or a missing drawable throws and skips only
                // this item. If the throw comes after the item was added to the row, the item
                // stays visible without a click handler.
                e.printStackTrace();
            }
        }

        // After a row is built with a selection, the bar scrolls so that the selected item is in
        // view.
        if(this.pageIsSet) {
            setScrollPosition();
        }

        // With a null fullListKey only the requested level is built and no deeper level is built.
        if (fullListKey != null) {
            createItems(posList, fullList, list_sub_layout, arrayIndex + 1, size, fullListKey);
        }
    }

}
