package oncc.packages.drawerfragment_mystery.data;

/**
 * 紫微 再卜一章
 *
 */

public class MySteryBless {
}
