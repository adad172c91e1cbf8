package oncc.packages.drawerfragment_mystery.data;

/**
 * 再卜一章的data class
 */
public class BlessAgain {
}
