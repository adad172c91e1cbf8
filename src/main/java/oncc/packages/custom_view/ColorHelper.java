/*
 * Resolves a colour resource id against the application context through ContextCompat.
 */
package oncc.packages.custom_view;

import androidx.core.content.ContextCompat;

import oncc.packages.core.App;

public class ColorHelper {

    public static int getColor(int id) {
        return ContextCompat.getColor(App.getInstance(), id);
    }
}
