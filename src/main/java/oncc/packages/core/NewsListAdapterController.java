/*
 * Keeps a static registry of news list adapters so a night-mode change reaches all of them at
 * once. Adapters register and unregister themselves, and notifyAdapter copies the current
 * NightMode flag into each registered adapter and asks it to redraw.
 */
package oncc.packages.core;

import android.content.Context;

import java.util.ArrayList;

import oncc.packages.drawerfragment_bkn.pager_subfragment.NewsListAdapter;

public class NewsListAdapterController {

    /**
     * A plain list, so an adapter registered twice is updated twice and needs two removals.
     */
    public static ArrayList<NewsListAdapter> adaptersList = new ArrayList<>();
    private Context _context;

    public static void RegisterAdapter(NewsListAdapter adapter){
        adaptersList.add(adapter);
    }

    public static void UnRegisterAdapter(NewsListAdapter adapter){
        adaptersList.remove(adapter);
    }

    public static void notifyAdapter(){
        for(int i = 0; i< adaptersList.size(); i++){
            adaptersList.get(i).setIsNight(NightMode.get_ins().getNightMode());
            adaptersList.get(i).notifyDataSetChanged();
        }
    }


}
