/*
 * Adds nothing to MySteryTimeTonSing; it passes the lucky-times list straight to that constructor,
 * which gives it a distinct type.
 */
package oncc.packages.drawerfragment_mystery.data;

import java.util.List;

import oncc.packages.jsondata.mystery.LuckyTimes;

/**
 * 紫微period, most lucky hour
 *
 */

public class MySteryTimeBottom extends MySteryTimeTonSing {
    public MySteryTimeBottom(List<LuckyTimes> luckyTimes) {
        super(luckyTimes);
    }
}
