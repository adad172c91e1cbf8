/*
 * Adds nothing to BaseLangObject, inheriting its fields and getVideoPath unchanged.
 */
package oncc.packages.jsondata.nicam;

public class HK extends BaseLangObject {}
