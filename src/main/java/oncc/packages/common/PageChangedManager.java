/*
 * Declares a single callback, toNextPage, for moving to the next page.
 */
package oncc.packages.common;

public interface PageChangedManager
{
    void toNextPage();
}
