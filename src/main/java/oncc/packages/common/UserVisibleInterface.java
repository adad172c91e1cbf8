/*
 * Declares a single callback telling an implementer whether it is now visible to the user.
 */
package oncc.packages.common;

public interface UserVisibleInterface {
    public void onUserVisibleHint(boolean isVisibleToUser);
}
