/*
 * Holds a named value for display. Every read passes name and value through
 * App.getInstance().translate, and an empty one gives ''. isFirst and isLast are plain flags that
 * callers set. name is protected, so subclasses such as ZodiacChiSign can read the raw,
 * untranslated text.
 */
package oncc.packages.jsondata.mystery;

import android.text.TextUtils;

import java.io.Serializable;

import oncc.packages.core.App;

public class Sign implements Serializable {
    protected String name;
    private String value;
    private boolean isLast;
    private boolean isFirst;

    public String getName() {
        return !TextUtils.isEmpty(name) ? App.getInstance().translate(name) : "";
    }

    public String getValue() {
        return !TextUtils.isEmpty(value) ? App.getInstance().translate(value) : "";
    }

    public boolean isLast() {
        return isLast;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setIsLast(boolean last) {
        isLast = last;
    }

    public void setIsFirst(boolean first) {
        isFirst = first;
    }
}
