/*
 * Empty type whose instances carry no data, so only their class identifies them.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.bean;

public class LoadMore {
    public LoadMore() {
    }
}
