/*
 * Inflates a three-column grid of twelve image cells, fills each cell with one of twelve drawables
 * chosen by the current language, and reports a tap as the cell's zero-based index. Every
 * constructor runs the same path: inflate the layout, collect the cells, then assign images. Click
 * handlers are attached only when a listener is set, so taps before that do nothing. Index i of
 * the cell array matches index i of the drawable array, column by column: indices 0 to 3 are
 * column1, 4 to 7 column2 and 8 to 11 column3.
 */
package oncc.packages.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import oncc.packages.R;
import oncc.packages.storage.OnccLanguage;

public class Place12Selector extends FrameLayout {
    /**
     * Receives the index of the tapped cell, from 0 to 11, in the same order as the cell array.
     */
    public interface place12OnClickListener{
        public void onClick(int selected);
    }
    private place12OnClickListener place12OnClickListener;

    private ImageView[] imgList;

    public Place12Selector(Context context) {
        super(context);
        init();
    }

    public Place12Selector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Place12Selector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Handlers are installed here rather than at construction. Each handler reads this field when
     * it fires, so after another call the most recently set listener gets the taps.
     */
    public void setPlace12OnClickListener(place12OnClickListener place12OnClickListener) {
        this.place12OnClickListener = place12OnClickListener;

        setOnClickListener();
    }

    /**
     * Order matters: cells can only be found after inflation, and images can only be assigned once
     * imgList is filled.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_place12_selector, this);
        initView();
        setImageResource();
    }

    /**
     * Cells missing from the layout are skipped. The drawable array must have at least as many
     * entries as imgList (twelve here), because the same index is used for both.
     */
    private void setImageResource() {
        int[] drawableList = getImgDrawableList();
        for (int i = 0; i < imgList.length; i++) {
            if (imgList[i] != null) {
                imgList[i].setImageResource(drawableList[i]);
            }
        }
    }

    /**
     * All three columns reuse the same cell ids, so each lookup is scoped to its column group to
     * tell them apart; for example, column2's img_cell_03 becomes index 6.
     */
    private void initView() {
        ViewGroup column1 = findViewById(R.id.column1);
        ViewGroup column2 = findViewById(R.id.column2);
        ViewGroup column3 = findViewById(R.id.column3);

        imgList = new ImageView[]{
                column1.findViewById(R.id.img_cell_01),
                column1.findViewById(R.id.img_cell_02),
                column1.findViewById(R.id.img_cell_03),
                column1.findViewById(R.id.img_cell_04),

                column2.findViewById(R.id.img_cell_01),
                column2.findViewById(R.id.img_cell_02),
                column2.findViewById(R.id.img_cell_03),
                column2.findViewById(R.id.img_cell_04),

                column3.findViewById(R.id.img_cell_01),
                column3.findViewById(R.id.img_cell_02),
                column3.findViewById(R.id.img_cell_03),
                column3.findViewById(R.id.img_cell_04)
        };
    }

    private void setOnClickListener() {
        for (int i = 0; i < imgList.length; i++) {
            if (imgList[i] != null && place12OnClickListener != null) {
                // The loop index is copied into an effectively final local so each lambda captures
                // its own cell number.
                final int finalI = i;
                imgList[i].setOnClickListener(v -> {
                    place12OnClickListener.onClick(finalI);
                });
            }
        }
    }

    /**
     * Returns the traditional-script set when OnccLanguage.isZhHk() is true and the simplified set
     * otherwise. Both lists keep the 01 to 12 order that maps onto cell indices 0 to 11.
     */
    private int[] getImgDrawableList() {
        int[] tc_drawable = {
                R.drawable.p_12_01_tc,
                R.drawable.p_12_02_tc,
                R.drawable.p_12_03_tc,
                R.drawable.p_12_04_tc,
                R.drawable.p_12_05_tc,
                R.drawable.p_12_06_tc,
                R.drawable.p_12_07_tc,
                R.drawable.p_12_08_tc,
                R.drawable.p_12_09_tc,
                R.drawable.p_12_10_tc,
                R.drawable.p_12_11_tc,
                R.drawable.p_12_12_tc
        };
        int[] sc_drawable = {
                R.drawable.p_12_01_sc,
                R.drawable.p_12_02_sc,
                R.drawable.p_12_03_sc,
                R.drawable.p_12_04_sc,
                R.drawable.p_12_05_sc,
                R.drawable.p_12_06_sc,
                R.drawable.p_12_07_sc,
                R.drawable.p_12_08_sc,
                R.drawable.p_12_09_sc,
                R.drawable.p_12_10_sc,
                R.drawable.p_12_11_sc,
                R.drawable.p_12_12_sc
        };

        if (OnccLanguage.isZhHk()) {
            return tc_drawable;
        } else {
            return sc_drawable;
        }
    }
}
