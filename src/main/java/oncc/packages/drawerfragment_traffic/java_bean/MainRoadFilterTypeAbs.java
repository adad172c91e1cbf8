/*
 * Empty marker interface that gives quick-filter groups a shared type; QuickFilterGroup implements
 * it.
 */
package oncc.packages.drawerfragment_traffic.java_bean;

public interface MainRoadFilterTypeAbs {
}
