/*
 * Has no fields, so an instance carries nothing beyond its type.
 */
package oncc.packages.drawerfragment_search.data;

public class OnSearchRefresh {
    public OnSearchRefresh(){

    }
}
