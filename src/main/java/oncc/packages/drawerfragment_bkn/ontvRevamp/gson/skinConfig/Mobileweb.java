package oncc.packages.drawerfragment_bkn.ontvRevamp.gson.skinConfig;

/**
 * Mobileweb skin settings; the app reads none of its keys.
 */
public class Mobileweb {
}
