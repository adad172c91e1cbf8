/*
 * Empty type bound by LuxuryFooterViewProvider, which ignores its contents.
 */
package oncc.packages.drawerfragment_luxury.ViewHolder.bean;

public class LuxuryFooter {
}
