/*
 * Lists the hidden sections of one print-edition date; each HiddenDate carries only a section
 * code.
 */
package oncc.packages.jsondata.odn;

import java.util.List;

/**
 * asset/js/{yyyyMMdd}/hiddenSection.js: the print-edition sections hidden on that date.
 */
public class OdnHiddenSection {
    private List<HiddenDate> hiddenDates;

    public List<HiddenDate> getHiddenDates() {
        return hiddenDates;
    }

    public static class HiddenDate {
        /**
         * The print-edition section code hidden on that date.
         */
        private String psCode;

        public String getPsCode() {
            return psCode;
        }
    }
}
