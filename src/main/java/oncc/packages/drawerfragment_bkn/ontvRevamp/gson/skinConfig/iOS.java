package oncc.packages.drawerfragment_bkn.ontvRevamp.gson.skinConfig;

/**
 * iOS skin settings; the app reads none of its keys.
 */
public class iOS {
}
