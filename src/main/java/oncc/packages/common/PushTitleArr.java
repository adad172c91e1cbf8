/*
 * Lazily created process-wide holder for two push title arrays, a plain String array and a
 * PushTitle array, set and read independently through plain accessors.
 */
package oncc.packages.common;

import oncc.packages.jsondata.push_list.PushTitle;

public class PushTitleArr {

    private static PushTitleArr _ins ;

    private String[] titleArr = null ;

    private PushTitle[] pushTitles;

    private PushTitleArr() {

    }

    /**
     * Creates the single instance on the first call and returns the same one afterwards.
     */
    public static PushTitleArr getInstance(){
        if(_ins == null){
            _ins = new PushTitleArr();
        }
        return _ins ;
    }

    public String[] getTitleArr() {
        return titleArr;
    }

    public void setTitleArr(String[] titleArr) {
        this.titleArr = titleArr;
    }

    public void setPushTitles(PushTitle[] pushTitles){
        this.pushTitles = pushTitles;
    }

    public PushTitle[] getPushTitles(){
        return pushTitles;
    }
}
