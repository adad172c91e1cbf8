/*
 * Wraps one string in a SpannableString and adds relative-size and colour spans to it, each
 * described by a SpansStatus. setSpansStatus returns the same manager, so calls can be chained.
 * Spans from every call build up on the same spannable, and getFormattedSs returns the styled
 * result.
 */
package oncc.packages.custom_view.spannable;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

public class SpannableManager {
    private SpannableString formattedSs;
    private String sample;

    public SpannableManager(String sample) {
        this.sample = sample;
        formattedSs = new SpannableString(this.sample);
    }

    public SpannableString getFormattedSs() {
        return formattedSs;
    }

    /**
     * For each status, a size span and a colour span are each added over start to end with flags
     * 0, and a field still at -999999 skips its span. Example: size 1.5, start 0, end 4, colour
     * unset gives only a 1.5x size span on the first four characters.
     */
    public SpannableManager setSpansStatus(SpansStatus... arr) {
        for (SpansStatus status : arr) {
            if (status.getSize() != -999999) {
                formattedSs.setSpan(
                        new RelativeSizeSpan(status.getSize()),
                        status.getStart(),
                        status.getEnd(),
                        0);
            }
            if (status.getColor() != -999999) {
                formattedSs.setSpan(
                        new ForegroundColorSpan(status.getColor()),
                        status.getStart(),
                        status.getEnd(),
                        0);
            }
        }

        return this;

    }

}
