/*
 * Supplies a pager with two result fragments built once in the constructor: index 0 is the Oncc
 * result fragment with setOdn(false), and index 1 is the Odn result fragment with setOdn(true).
 * getItem and getCount read that list. The two typed getters let callers reach each fragment
 * directly instead of casting it themselves.
 */
package oncc.packages.drawerfragment_search.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import oncc.packages.drawerfragment_search.fragment.FullSearchOdnResultFragment;
import oncc.packages.drawerfragment_search.fragment.FullSearchOnccResultFragment;

public class FullSearchResultViewpagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The order is fixed at index 0 for Oncc and index 1 for Odn, and the typed getters below
     * depend on it.
     */
    ArrayList<Fragment> fragments;

    public FullSearchResultViewpagerAdapter(FragmentManager manager, int mode){
        super(manager,mode);

        fragments = new ArrayList<>();

        FullSearchOnccResultFragment cryFragment = new FullSearchOnccResultFragment();
        cryFragment.setOdn(false);

        FullSearchOdnResultFragment pubFragment = new FullSearchOdnResultFragment();
        pubFragment.setOdn(true);

        fragments.add(cryFragment);
        fragments.add(pubFragment);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }


    public FullSearchOnccResultFragment getOnccFragment(){

        // The instanceof check yields null rather than a ClassCastException if index 0 holds
        // another fragment type.
        if(fragments.get(0) instanceof FullSearchOnccResultFragment) return (FullSearchOnccResultFragment)fragments.get(0);
        return null;
    }

    public FullSearchOdnResultFragment getOdnFragment(){
        if(fragments.get(1) instanceof FullSearchOdnResultFragment) return (FullSearchOdnResultFragment)fragments.get(1);
        return null;
    }

}
