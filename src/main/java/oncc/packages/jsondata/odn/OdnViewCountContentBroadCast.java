/*
 * Declares an empty class with no fields, constructors or methods beyond the default.
 */
package oncc.packages.jsondata.odn;

@SuppressWarnings("unused")
public class OdnViewCountContentBroadCast {
}
