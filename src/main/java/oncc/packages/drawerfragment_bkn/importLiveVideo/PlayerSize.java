/*
 * Display modes that select the control panel's styling and icons.
 */
package oncc.packages.drawerfragment_bkn.importLiveVideo;

public enum PlayerSize {

    NORMAL,
    MINI,
    FULLSCREEN,
    UNKOWN
}
