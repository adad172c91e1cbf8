/*
 * Keeps one lazily created, shared instance holding the current array of Push entries, so whatever
 * one caller sets is what later callers of getPushdata read.
 */
package oncc.packages.drawerfragment_pushlist;

import oncc.packages.jsondata.push_list.Push;

public class PushListData {
    private static PushListData _ins = null;

    private Push[] pushdata;

    private PushListData(){}

    public static PushListData get_ins() {
        if(_ins == null)
            _ins = new PushListData();
        return _ins;
    }

    public Push[] getPushdata() {
        return pushdata;
    }

    public void setPushdata(Push[] pushdata){
        this.pushdata = pushdata;
    }
}
