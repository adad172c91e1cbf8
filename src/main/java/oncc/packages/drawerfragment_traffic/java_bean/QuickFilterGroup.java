/*
 * Empty class holding no data, used only to tag a quick-filter group as MainRoadFilterTypeAbs.
 */
package oncc.packages.drawerfragment_traffic.java_bean;

public class QuickFilterGroup implements MainRoadFilterTypeAbs {
}
