/*
 * Declares KeywordNewsListFragment as an empty class with no fields or methods.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment;

public class KeywordNewsListFragment {}
