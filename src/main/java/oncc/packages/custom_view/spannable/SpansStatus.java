/*
 * Chainable holder for one span range, with an optional relative size and colour. -999999 marks
 * size or colour as unset, and SpannableManager skips that span. Start and end both default to 0,
 * which is an empty range.
 */
package oncc.packages.custom_view.spannable;

public class SpansStatus {
    private float size = -999999;
    private int start = 0;
    private int end = 0;
    private int color = -999999;

    public float getSize() {
        return size;
    }

    public SpansStatus setSize(float size) {
        this.size = size;
        return this;
    }

    public int getStart() {
        return start;
    }

    public SpansStatus setStart(int start) {
        this.start = start;
        return this;
    }

    public int getEnd() {
        return end;
    }

    public SpansStatus setEnd(int end) {
        this.end = end;
        return this;
    }

    public int getColor() {
        return color;
    }

    public SpansStatus setColor(int color) {
        this.color = color;
        return this;
    }
}
