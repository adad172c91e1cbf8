/*
 * Wraps a list of LuckyTimes in a public field, stored exactly as passed with no null check.
 */
package oncc.packages.drawerfragment_mystery.data;

import java.util.List;

import oncc.packages.jsondata.mystery.LuckyTimes;

/**
 * 紫微period, most lucky hour
 *
 */

public class MySteryTimeTonSing {
    public List<LuckyTimes> luckyTimes;


    public MySteryTimeTonSing(List<LuckyTimes> luckyTimes) {
        this.luckyTimes = luckyTimes;
    }
}
