/*
 * Empty type with no state or behaviour, serving only as a marker.
 */
package oncc.packages.drawerfragment_bkn.theClub;

public class ContentClubEarnPoints {}
