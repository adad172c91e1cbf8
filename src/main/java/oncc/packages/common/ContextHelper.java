package oncc.packages.common;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.View;

public class ContextHelper {

    /**
     * The activity a view belongs to, unwrapping context wrappers; null when there is none.
     */
    public static Activity getActivityFromView(View view) {
        if (view == null) return null;
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * The argument under key, or def when the bundle is null or has no such key.
     */
    public static Object getArg(Bundle args, String key, Object def) {
        if (args == null || !args.containsKey(key)) return def;
        return args.get(key);
    }
}
