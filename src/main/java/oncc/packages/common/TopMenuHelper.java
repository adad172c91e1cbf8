/*
 * Flattens a menu configuration JSON into lists of MenuItemData and answers lookups that map
 * sections, fields, fragment tags and deep links to page positions. setData must run first; until
 * then the first- and second-menu lookups find nothing. It builds one full list from the "MenuArr"
 * tree and one from the "SecondMenuArr" tree. It then derives section lists holding only items
 * whose menu_no_fragment is false. Page positions are indices into those filtered section lists,
 * while findByFragTv searches the full lists.
 */
package oncc.packages.common;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

import oncc.packages.custom_view.TopMenu.MenuItemData;
import oncc.packages.custom_view.TopMenu.MenuType;
import oncc.packages.instance.TopMenuConfigIns;
import oncc.packages.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopMenuHelper {


    /**
     * Holds every leaf item of the MenuArr tree in depth-first order; setData clears and refills
     * it in place.
     */
    private ArrayList<MenuItemData> _fulllist;
    /**
     * Holds the items of _fulllist whose menu_no_fragment is false, in the same order; its indices
     * are the page positions returned by the first-menu lookups.
     */
    private ArrayList<MenuItemData> sectionFullList;

    private ArrayList<MenuItemData> secondFullList;
    private ArrayList<MenuItemData> secondSectionFullList;

    /**
     * Order matters: each section list is derived from its full list, so it must be built after
     * that list. A repeat call replaces the contents of all four lists rather than appending.
     */
    public void setData(JSONObject root){
        _fulllist = (_fulllist == null)? new ArrayList<>(): _fulllist;
        _fulllist.clear();

        createFullList(root);
        createSectionFullList();

        secondFullList = (secondFullList == null)? new ArrayList<>() : secondFullList;
        secondFullList.clear();

        createSecondFullList(root);
        createSecondSectionFullList();
    }

    /**
     * First-menu items win; the second menu is searched only if no first-menu item matches the
     * tag, ignoring case.
     */
    public MenuItemData findByFragTv(String fragTv){
        MenuItemData data = findByFragTv(fragTv , _fulllist);

        if(data == null){
            data = findByFragTv(fragTv , secondFullList);
        }
        return data;
    }

    private MenuItemData findByFragTv(String fragTv , ArrayList<MenuItemData> array){
        if(array == null || array.size() == 0){
            return null;
        }

        for(int i = 0 ; i < array.size() ; i++){
            MenuItemData itemData = array.get(i);

            if(itemData.frag_tv.equalsIgnoreCase(fragTv)){
                return itemData;
            }
        }
        return null;
    }


    public int findPageBySection(String sectionCode){
        return findPageByField("frag_sectionCode" , sectionCode , sectionFullList);
    }

    public int findPageBySectionInSecondMenu(String sectionCode){
        return findPageByField("frag_sectionCode" , sectionCode , secondSectionFullList);
    }

    public int findPageByField(String field , String fieldValue){
        return findPageByField(field , fieldValue , sectionFullList);
    }

    public int findPageByFieldInSecondMenu(String field , String field2){
        return findPageByField(field , field2 , secondSectionFullList);
    }

    /**
     * Reads the named public field on each item by reflection and compares only String-typed
     * fields, using equals, so the match is case sensitive. A name that is not a public field, or
     * a null value to find, throws inside the try and ends as -1. Example: findPageBySection("x")
     * returns i when sectionFullList.get(i).frag_sectionCode equals "x".
     */
    private int findPageByField(String field , String field2 , ArrayList<MenuItemData> _fulllist){
        try{
            if(_fulllist == null || _fulllist.size() == 0){
                return -1;
            }
            for(int i = 0 ; i < _fulllist.size() ; i++){
                MenuItemData data = _fulllist.get(i);
                Field f = data.getClass().getField(field);
                if(f.getType() == String.class){
                    String value = String.valueOf(f.get(data));
                    if(field2.equals(value)){
                        return i;
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Searches the first menu, then the second menu, then the float menu built from
     * TopMenuConfigIns. It returns "BknPagerFragment::", "SecondBknPagerFragment::" or
     * "FloatMenuPagerFragment::" followed by the index. For example, a match at index 3 of the
     * second section list gives "SecondBknPagerFragment::3". Any exception, such as a missing
     * float config object, ends in an empty string.
     */
    public String getDeepLinkResult(String section , String subSection){
        if(TextUtils.isEmpty(section) || TextUtils.isEmpty(subSection)){
            return "";
        }

        try{
            int position = findPageByDeepLink(section , subSection , sectionFullList);
            if(position != -1){
                return "BknPagerFragment::" + position;
            }
            position = findPageByDeepLink(section , subSection , secondSectionFullList);

            if(position != -1){
                return "SecondBknPagerFragment::" + position;
            }
            JSONObject floatObj = TopMenuConfigIns.getConfig().optJSONObject("HorseFloat_hk_ForZone");
            JSONArray floatArr = floatObj.optJSONArray("MenuArr");

            if (floatArr != null && floatArr.length() > 0) {
                // The float list is rebuilt on every call and is not filtered by menu_no_fragment,
                // so its index is a position in the raw MenuArr array.
                ArrayList<MenuItemData> data = new ArrayList<>();
                for (int i = 0; i < floatArr.length(); i++) {
                    JSONObject obj = floatArr.optJSONObject(i);
                    MenuItemData itemData = new MenuItemData(obj.getJSONObject("Data"));
                    data.add(itemData);
                }
                position = findPageByDeepLink(section , subSection , data);
                if(position != -1){
                    return "FloatMenuPagerFragment::" + position;
                }
            }
        }catch(Exception e){
        }
        return "";
    }

    private int findPageByDeepLink(String section , String subSection , ArrayList<MenuItemData> _fullList){
        if(!AppUtils.isValidList(_fullList)){
            return -1;
        }

        if(TextUtils.isEmpty(section) || TextUtils.isEmpty(subSection)){
            return -1;
        }

        try{
            for (int i = 0; i < _fullList.size(); i++) {
                MenuItemData sItem = _fullList.get(i);
                // An item is a candidate only if both of its deep-link values are set, and both
                // must equal the arguments exactly.
                if(!TextUtils.isEmpty(sItem.deep_link_section) && !TextUtils.isEmpty(sItem.deep_link_subSection)) {
                    if (section.equals(sItem.deep_link_section) && subSection.equals(sItem.deep_link_subSection)) {
                        return i;
                    }
                }
            }
        }catch(Exception e){
        }
        return -1;
    }


    /**
     * Returns the MenuType name of the first menu whose section list holds the code, or "" when
     * neither does.
     */
    public String findMenuTypeBySection(String sectionCode){
        if(findPageBySection(sectionCode) != -1){
            return MenuType.FirstMenu.name();
        }

        if(findPageBySectionInSecondMenu(sectionCode) != -1){
            return MenuType.SecondMenu.name();
        }

        return "";
    }
    /**
     * Walks the tree depth-first. A node with a non-empty MenuArr is only descended into, so any
     * Data on it is ignored. A childless node contributes its Data as one item, and a node with
     * neither adds nothing. Example: {MenuArr:[{Data:a},{MenuArr:[{Data:b}]}]} yields [a, b].
     */
    private void createFullList(JSONObject jobj) {
        JSONArray array = jobj.optJSONArray("MenuArr");
        if (array != null && array.length() != 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                createFullList(obj);
            }
        } else {
            JSONObject dataJobj = jobj.optJSONObject("Data");
            if (dataJobj != null) {
                MenuItemData data = new MenuItemData(dataJobj);
                _fulllist.add(data);
            } else {
                return;
            }
        }
    }

    /**
     * Uses the same walk as createFullList but fills secondFullList, and children are read from
     * "SecondMenuArr" at every nesting level.
     */
    private void createSecondFullList(JSONObject jobj) {
        JSONArray array = jobj.optJSONArray("SecondMenuArr");
        if (array != null && array.length() != 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                createSecondFullList(obj);
            }
        } else {
            JSONObject dataJobj = jobj.optJSONObject("Data");
            if (dataJobj != null) {
                MenuItemData data = new MenuItemData(dataJobj);
                secondFullList.add(data);
            } else {
                return;
            }
        }
    }

    private void createSectionFullList(){
        sectionFullList = (sectionFullList == null)? new ArrayList<>(): sectionFullList;
        sectionFullList.clear();
        if(_fulllist != null){
            for(int i = 0 ; i < _fulllist.size() ; i++){
                if(!_fulllist.get(i).menu_no_fragment){
                    sectionFullList.add(_fulllist.get(i));
                }
            }
        }

    }



    private void createSecondSectionFullList(){
        secondSectionFullList = (secondSectionFullList == null)? new ArrayList<>(): secondSectionFullList;
        secondSectionFullList.clear();
        if(secondFullList != null){
            for(int i = 0 ; i < secondFullList.size() ; i++){
                if(!secondFullList.get(i).menu_no_fragment){
                    secondSectionFullList.add(secondFullList.get(i));
                }
            }
        }

    }

}
