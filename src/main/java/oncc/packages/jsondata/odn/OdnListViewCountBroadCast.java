/*
 * Wraps a single Fragment, stored at construction in a public field that callers may read or
 * reassign.
 */
package oncc.packages.jsondata.odn;

import androidx.fragment.app.Fragment;

public class OdnListViewCountBroadCast {

    public Fragment fragment;

    public OdnListViewCountBroadCast(Fragment f) {
        this.fragment = f;
    }
}
