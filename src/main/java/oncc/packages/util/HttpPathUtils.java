/*
 * Joins path pieces into one string with single slashes between them. Null and empty pieces are
 * skipped, and so are pieces that are only slashes once trimmed.
 */
package oncc.packages.util;

public class HttpPathUtils {

    public static String concat(String... args) {

        StringBuilder retBuffer = new StringBuilder();

        for (int i = 0; i < args.length; i++) {
            String arg = args[i];

            if (arg == null || arg.isEmpty())
                continue;
            StringBuilder tempBuffer = new StringBuilder(args[i]);
            // Only inner boundaries are trimmed: concat("a/", "/b", "c/") strips "a/" to "a" and
            // "/b" to "b", keeps the last piece's trailing slash, and gives "a/b/c/".
            while (i != 0 && tempBuffer.length() > 0 && tempBuffer.charAt(0) == '/')
                tempBuffer.deleteCharAt(0);
            while (i != (args.length - 1) && tempBuffer.length() > 0 && tempBuffer.charAt(tempBuffer.length() - 1) == '/')
                tempBuffer.deleteCharAt(tempBuffer.length() - 1);
            if (tempBuffer.toString().isEmpty())
                continue;
            if (!retBuffer.toString().isEmpty())
                retBuffer.append('/');
            retBuffer.append(tempBuffer.toString());
        }
        return retBuffer.toString();
    }

}
