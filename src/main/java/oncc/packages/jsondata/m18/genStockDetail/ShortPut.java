package oncc.packages.jsondata.m18.genStockDetail;

/**
 * Part of the stock detail answer that the app keeps but does not read.
 */
public class ShortPut {
}
