/*
 * Wraps the parsed push array; getPush returns that same array, not a copy.
 */
package oncc.packages.jsondata.push_list;

/**
 * notificationCombinedList_mobile.js: {"push":[Push]}, newest first.
 */
public class PushList {
    private Push[] push;

    public Push[] getPush ()
    {
        return push;
    }
}
