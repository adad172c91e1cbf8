/*
 * Builds a frame view containing a toggle button, a hint image, a collapsible panel with a
 * two-column section grid and a confirm button, and an outside area that is shown only while the
 * panel is open. Opening the panel slides it to translationY 0, and closing it moves it up by
 * CONTAINER_HEIGHT. Closing with the toggle or by tapping outside discards the pending grid
 * choice. Confirming commits the choice, passes the section code to the listener's refreshList,
 * and closes the panel without animation. isOptionOpen is the single open/closed state that every
 * handler reads and changes.
 */
package oncc.packages.custom_view.hit_count_list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.core.GlideLoader;
import oncc.packages.storage.OnccLanguage;

public class HitCountListOptionView extends FrameLayout {
    /**
     * Distance the panel is moved up to hide it, computed once per instance by App.calcPx.
     */
    private final int CONTAINER_HEIGHT = App.getInstance().calcPx(1080.0, 1105.0);
    private boolean isOptionOpen = false;
    private View optionContent = null;
    private View outside = null;
    private ImageView btnOption = null;
    private ImageView btnConfirmEdit = null;
    private ImageView hint = null;
    private RecyclerView rList = null;
    private HitCountListOptionAdapter adapter = null;
    private View viewForScroll = null;

    /**
     * Set through setListener; confirm calls refreshList on it with the committed section code.
     */
    @Nullable
    private OptionViewListener _listener;

    public HitCountListOptionView(Context context) {
        super(context);
        init();
    }

    public HitCountListOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HitCountListOptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setListener(@Nullable OptionViewListener listener) {
        _listener = listener;
    }

    private void init() {
        // Inflates the layout into this view itself, so the findViewById calls below search this
        // view's own children.
        inflate(getContext(), R.layout.hitcount_option, this);

        outside = findViewById(R.id.outside);
        optionContent = findViewById(R.id.optionContent);
        btnOption = findViewById(R.id.btnOption);
        hint = findViewById(R.id.hint);
        btnConfirmEdit = findViewById(R.id.btnConfirmEdit);
        rList = findViewById(R.id.rList);
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        // The full-width item spans both columns
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads the adapter field at layout time. For example, with six items position 0
                // takes both columns and positions 1 to 5 take one column each.
                return (adapter.getItemViewType(position) == HitCountListOptionAdapter.TYPE_FULL_WIDTH) ? 2 : 1;
            }
        });
        rList.setLayoutManager(layoutManager);

        setContent();
    }

    public interface OptionViewListener {
        String gaScreenName();

        String urchinTag();

        String urchinContent();

        void refreshList(String currentSection);
    }

    private void setContent() {
        // Stops here in the layout editor preview, so no button handlers or adapter are set there.
        if (isInEditMode()) return;

        setOptionButtons();
        setOptionList();
    }

    private void setOptionList() {
        adapter = new HitCountListOptionAdapter();
        rList.setAdapter(adapter);
    }

    private void setOptionButtons() {
        // Setting any click listener, even null, makes the panel clickable, so taps on it are
        // consumed instead of passing to views underneath.
        optionContent.setOnClickListener(null);
        outside.setVisibility((isOptionOpen) ? View.VISIBLE : View.GONE);
        outside.setOnClickListener(view -> {
            // Tapping outside while the panel is open discards the unconfirmed choice and then
            // slides the panel closed.
            if (isOptionOpen) {
                adapter.resetCurrentSection();
                closeOption(true);
            }
        });

        // isOptionOpen is false during init, so the panel starts hidden, moved up out of view,
        // with the down arrow shown.
        if (isOptionOpen) {
            GlideLoader.load565Bitmap(btnOption, R.drawable.option_up);
            optionContent.setVisibility(View.VISIBLE);
            ViewCompat.setTranslationY(optionContent, 0);
        } else {
            GlideLoader.load565Bitmap(btnOption, R.drawable.option_down);
            optionContent.setVisibility(View.GONE);
            ViewCompat.setTranslationY(optionContent, -CONTAINER_HEIGHT);
        }
        btnOption.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle discards the pending choice when closing, just as an outside tap
                // does; only the confirm button keeps it.
                if (isOptionOpen) {
                    adapter.resetCurrentSection();
                    closeOption(true);
                } else {
                    openOption();
                }
            }
        });

        // Set Hint
        if (OnccLanguage.isZhHk()) {
            GlideLoader.load565Bitmap(hint, R.drawable.hitcount_sort_label_tc);
        } else {
            GlideLoader.load565Bitmap(hint, R.drawable.hitcount_sort_label_sc);
        }


        // Set Confirm Button
        if (OnccLanguage.isZhHk()) {
            GlideLoader.load565Bitmap(btnConfirmEdit, R.drawable.option_btn_confirm_tc);
        } else {
            GlideLoader.load565Bitmap(btnConfirmEdit, R.drawable.option_btn_confirm_sc);
        }

        btnConfirmEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                confirm();
            }
        });
    }

    private void confirm() {
        // This must come before getCurrentSection, otherwise the listener would receive the
        // previously committed section.
        adapter.updateCurrentSection();

        _listener.refreshList(adapter.getCurrentSection());

        // Closes without animation, so the panel jumps straight to its hidden offset after a
        // confirm.
        closeOption(false);
    }

    private void openOption() {
        isOptionOpen = true;
        // The panel is made visible before the slide starts so the movement to translationY 0 can
        // be seen.
        optionContent.setVisibility(View.VISIBLE);
        ViewCompat.animate(optionContent).translationY(0);
        GlideLoader.load565Bitmap(btnOption, R.drawable.option_up);
        outside.setVisibility((!isOptionOpen) ? View.GONE : View.VISIBLE);
    }

    private void closeOption(Boolean animate) {
        isOptionOpen = false;
        // The panel stays visible here; only its translation moves it out of view.
        optionContent.setVisibility(View.VISIBLE);

        if (animate) {
            ViewCompat.animate(optionContent).translationY(-CONTAINER_HEIGHT);
        } else {
            // Cancels any running open animation first, so it cannot keep moving the panel after
            // the translation is set directly.
            ViewCompat.animate(optionContent).cancel();
            ViewCompat.setTranslationY(optionContent, -CONTAINER_HEIGHT);
        }

        GlideLoader.load565Bitmap(btnOption, R.drawable.option_down);

        outside.setVisibility((!isOptionOpen) ? View.GONE : View.VISIBLE);
    }

    /**
     * Gives callers the adapter so they can read the committed section, for example through
     * getCurrentSection.
     */
    public HitCountListOptionAdapter getAdapter() {
        return adapter;
    }
}
