/*
 * Empty class with no fields or methods.
 */
package oncc.packages.custom_view.adController;

public class OpenXAdObj {
}
