/*
 * Declares an empty class with no fields or methods.
 */
package oncc.packages.drawerfragment_luxury.ViewHolder.bean;

public class LuxuryCatItem {
}
