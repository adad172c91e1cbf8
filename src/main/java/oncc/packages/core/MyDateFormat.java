/*
 * Holds one shared formatter for US-locale date and time text.
 */
package oncc.packages.core;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class MyDateFormat{
    public static SimpleDateFormat xyz = new SimpleDateFormat("yyyy-MM-dd@hh:mm:ss", Locale.US);
}
