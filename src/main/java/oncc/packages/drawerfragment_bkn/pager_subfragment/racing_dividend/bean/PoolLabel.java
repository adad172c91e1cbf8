/*
 * Empty class with no members; an instance carries only its type.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment.racing_dividend.bean;

public class PoolLabel {
}
