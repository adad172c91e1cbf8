/*
 * Empty type bound by LuxuryHeaderViewProvider, which ignores its contents.
 */
package oncc.packages.drawerfragment_luxury.ViewHolder.bean;

public class LuxuryHeader {
}
