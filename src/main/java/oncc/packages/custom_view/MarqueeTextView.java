/*
 * Scrolls one line of text from right to left across the view with a Scroller, repeating each
 * pass, and can report which piece of text was tapped. Text comes from setTextArray or
 * setMarqueeTitles, which join pieces with three full-width spaces. startScroll begins a pass just
 * off the right edge, resumeScroll starts a Scroller from mXPaused, and computeScroll restarts the
 * pass when it finishes, first swapping in any queued array. pauseScroll saves the current
 * position in mXPaused so continueScroll can resume from it, and mPaused keeps resumeScroll from
 * starting a second Scroller over a running one.
 */
package oncc.packages.custom_view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.jsondata.push_list.PushTitle;

public class MarqueeTextView extends AppCompatTextView {

    private Scroller mSlr;

    /**
     * Scroll X the next pass starts from; -width puts the text just past the right edge.
     */
    private int mXPaused = 0;
    private String[] textArray = null;
    /**
     * Array queued for the end of a pass; it stays set, so it is applied again each time a pass
     * ends.
     */
    private String[] textArrayWhenScrollEnd = null;
    private PushTitle[] marqueeTitles;

    private double velocity = 1.0;
    /**
     * True while no pass is running; resumeScroll only acts when it is true.
     */
    private boolean mPaused = true;
    private boolean enableClickOnEachText = false;

    private int onClickTextIndex = -1;

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MarqueeTextView(Context context) {
        this(context, null);
        init();
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
        init();
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public void init() {
        this.setSingleLine();
        this.setEllipsize(null);

        if (isInEditMode()) return;

        // Hidden until the first pass has begun, so the text is not shown standing still at scroll
        // 0.
        this.setVisibility(INVISIBLE);
        this.setOnTouchListener(new OnTouchListener() {
            private float startX;
            private float startY;
            private int CLICK_ACTION_THRESHOLD = 200;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With per-text clicks off, the listener returns false and normal click handling
                // runs; with them on, it consumes every event and calls performClick itself on
                // ACTION_UP.
                if (!enableClickOnEachText) {
                    return false;
                } else {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startX = event.getX();
                            startY = event.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            float endX = event.getX();
                            float endY = event.getY();
                            // A touch counts as a click when the finger moved at most 200 px on
                            // each axis between down and up.
                            if (isAClick(startX, endX, startY, endY)) {
                                // The index is stored before performClick so the click listener
                                // can read it through getOnClickTextIndex.
                                onClickTextIndex = getOnClickTextIndex((int) event.getX());
                                performClick();
                            }
                            break;
                    }

                }
                return true;
            }

            private boolean isAClick(float startX, float endX, float startY, float endY) {
                float differenceX = Math.abs(startX - endX);
                float differenceY = Math.abs(startY - endY);
                return !(differenceX > CLICK_ACTION_THRESHOLD || differenceY > CLICK_ACTION_THRESHOLD);
            }
        });
    }

    public void setEnableClickOnEachText(boolean enableClickOnEachText) {
        this.enableClickOnEachText = enableClickOnEachText;
    }

    public int getOnClickTextIndex() {
        if (enableClickOnEachText) {
            return onClickTextIndex;
        } else {
            return -1;
        }
    }

    public void startScroll() {
        startScroll(1.0);
    }

    public void startScroll(double velocity) {
        this.velocity = velocity;
        post(new Runnable() {
            @Override
            public void run() {
                // Posted so getWidth is read after layout; the pass starts with the text one view
                // width to the right, off screen.
                mXPaused = -1 * getWidth();
                mPaused = true;
                resumeScroll();
            }
        });
    }

    public void continueScroll(double velocity) {
        this.velocity = velocity;
        post(new Runnable() {
            @Override
            public void run() {
                // mXPaused is kept, so the pass resumes where pauseScroll left it.
                mPaused = true;
                resumeScroll();
            }
        });
    }

    public void resumeScroll() {
        if (!mPaused) return;

        this.setHorizontallyScrolling(true);

        mSlr = new Scroller(this.getContext(), new LinearInterpolator());
        this.setScroller(mSlr);

        int scrollingLen = calculateScrollingLen();
        // The pass ends at X equal to the text width, where the text's right edge has just left
        // the view. Distance = text width - mXPaused, e.g. 1000 + 400 = 1400 px from -400 for 1000
        // px of text in a 400 px view.
        int distance = scrollingLen - (getWidth() + mXPaused);
        int duration = getDuration();
        mSlr.startScroll(mXPaused, 0, distance, 0, duration);
        invalidate();
        // Visibility is switched on in a later message, after the first scroll frame has been
        // requested.
        post(new Runnable() {
            @Override
            public void run() {
                setVisibility(VISIBLE);
            }
        });
        mPaused = false;
    }

    private int getOnClickTextIndex(int clickX) {
        if (textArray != null) {
            // The gap between pieces is inferred from the drawn text: its total width minus the
            // pieces' widths, shared among the length - 1 gaps. A single piece has no gap.
            int showingTextWidth = calculateTextWidth(this.getText().toString());
            int textArrayTextWidth = 0;

            for (int i = 0; i < textArray.length; i++) {
                textArrayTextWidth += calculateTextWidth(textArray[i]);
            }

            int spaceWidth;
            if (textArray.length > 1) {
                spaceWidth = (showingTextWidth - textArrayTextWidth) / (textArray.length - 1);
            } else {
                spaceWidth = 0;
            }

            int marqueeSlrCurX = mSlr.getCurrX();
            int slrStartX = -1 * getWidth();

            // Converts the tap into a position within the text: (curX + width) - (width - clickX)
            // = curX + clickX, e.g. scroll 300 and a tap at 100 give 400 px into the text.
            int textSlrCurX = (marqueeSlrCurX - slrStartX) - (getWidth() - clickX);

            int startPos = 0;
            for (int i = 0; i < textArray.length; i++) {
                if (i > 0) {
                    startPos += calculateTextWidth(textArray[i - 1]) + spaceWidth;
                }
                int endPos = startPos + calculateTextWidth(textArray[i]);

                // Both ends are exclusive, so a tap in a gap or exactly on an edge gives -1.
                if ((textSlrCurX > startPos) && (textSlrCurX < endPos)) {
                    return i;
                }

            }
        }
        return -1;
    }

    private int calculateTextWidth(String text) {
        if (text != null) {
            TextPaint paint = getPaint();
            Rect bounds = new Rect();
            // Ink bounds of the glyphs, not advance widths, are used for every text width in this
            // class.
            paint.getTextBounds(text, 0, text.length(), bounds);
            return bounds.width();
        }

        return 0;
    }

    private int calculateScrollingLen() {
        TextPaint tp = getPaint();
        Rect rect = new Rect();
        String strTxt = getText().toString();
        tp.getTextBounds(strTxt, 0, strTxt.length(), rect);
        // Full travel of one pass: the text width plus one view width.
        return rect.width() + getWidth();
    }

    public void pauseScroll() {
        if (null == mSlr)
            return;

        if (mPaused)
            return;

        mPaused = true;

        //abortAnimation sets the current X to be the final X,
        //and sets isFinished to be true
        //so current position shall be saved
        mXPaused = mSlr.getCurrX();
        mSlr.abortAnimation();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        if (null == mSlr)
            return;

        // A pass that ran out without pauseScroll restarts from the right edge. mPaused is set
        // here so later computeScroll calls do not restart again before the posted startScroll
        // runs; that runnable sets mPaused itself before resuming.
        if (mSlr.isFinished() && (!mPaused)) {
            if (textArrayWhenScrollEnd != null) {
                setTextArray(textArrayWhenScrollEnd);
            }
            startScroll(getVelocity());
            mPaused = true;
        }
    }

    private int getDuration() {
        TextPaint paint = getPaint();
        Rect bounds = new Rect();
        // The width of this one reference character is the unit the speed is measured in.
        String text = "一";
        paint.getTextBounds(text, 0, text.length(), bounds);
        int textWidth = bounds.width();
        int scrollWidth = calculateScrollingLen() - getWidth();
        // At velocity 1 the text moves one reference-character width every 500 ms, e.g. 1000 px of
        // text with a 40 px character takes 12500 ms.
        int duration = (int) (scrollWidth / (double) textWidth * 500 / velocity);
        // Scaled by how much of the pass is left from mXPaused: from -400 the factor is 1400 /
        // 1000, giving 17500 ms. A larger velocity shortens the time.
        return (int) (((duration) * ((scrollWidth - mXPaused) / (double) scrollWidth)));
    }

    private double getVelocity() {
        return velocity;
    }

    public String[] getTextArray() {
        return textArray;
    }

    public void setColorSpan(SpannableString content, String color, String text) {
        if (content == null || TextUtils.isEmpty(color) || TextUtils.isEmpty(text)) {
            return;
        }
        try {
            int colorInt = Color.parseColor(color);
            BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(colorInt);
            // Both spans cover the whole title. If the color string cannot be parsed, the
            // exception is swallowed and the title gets no span at all.
            content.setSpan(backgroundColorSpan, 0, text.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(App.getInstance(), R.color.general_white_txt));
            content.setSpan(foregroundColorSpan, 0, text.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
        }
    }

    public void setMarqueeTitles(PushTitle[] titles) {
        if (titles == null) {
            return;
        }

        this.marqueeTitles = titles;

        // Null and empty titles are skipped. Each kept title gets its background color, and every
        // title except the array's last is followed by three full-width spaces. textArray is not
        // touched, so tap indexes still refer to the last array given to setTextArray.
        CharSequence full = "";
        for (int i = 0; i < this.marqueeTitles.length; i++) {
            PushTitle pt = this.marqueeTitles[i];
            String okTitle = "";
            String color = "";

            if (pt != null) {
                if (!TextUtils.isEmpty(pt.getTitle())) {
                    okTitle = App.getInstance().translate(marqueeTitles[i].getTitle());
                }
                color = marqueeTitles[i].getBgColor();
            }

            if (!TextUtils.isEmpty(okTitle) == false) {
                continue;
            }

            SpannableString title = new SpannableString(okTitle);
            setColorSpan(title, color, okTitle);
            if (i == marqueeTitles.length - 1) { // Last
                full = TextUtils.concat(full, title);
            } else {
                full = TextUtils.concat(full, title, "\u3000\u3000\u3000");
            }
        }

        this.setText(full);
    }

    public void setTextArray(String[] textArray) {
        this.textArray = textArray;

        // A null array clears textArray but leaves the displayed text as it was.
        if (this.textArray != null) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < this.textArray.length; i++) {
                if (i != this.textArray.length - 1) {
                    builder.append(this.textArray[i]);
                    builder.append("\u3000\u3000\u3000");
                } else {
                    builder.append(this.textArray[i]);
                }
            }

            this.setText(builder.toString());
        }
    }

    public void setTextArrayWhenEndScroll(String[] textArray) {
        // Shown at once if no array is set yet, and also queued, so each later pass end applies
        // it.
        if (this.textArray == null) {
            setTextArray(textArray);
        }
        this.textArrayWhenScrollEnd = textArray;
    }

    /**
     * Uses continueScroll, not startScroll, so the marquee picks up from the position saved by
     * onPause.
     */
    public void onResume() {
        continueScroll(this.velocity);
    }

    public void onPause() {
        pauseScroll();
    }

}
