/*
 * Maps each hour of a 24-hour clock to a single-character hour name, two hours per name, with 0,
 * 23 and 24 sharing one name.
 */
package oncc.packages.drawerfragment_mystery.data;

import java.util.HashMap;

/**
 * 24小時制時間對應的十二時辰
 * <p>
 */

public class ChiTwelveHourMap {

    public static HashMap<Integer, String> chiHourMap = new HashMap<>();

    static {
        chiHourMap.put(1, "丑");
        chiHourMap.put(2, "丑");
        chiHourMap.put(3, "寅");
        chiHourMap.put(4, "寅");
        chiHourMap.put(5, "卯");
        chiHourMap.put(6, "卯");
        chiHourMap.put(7, "辰");
        chiHourMap.put(8, "辰");
        chiHourMap.put(9, "巳");
        chiHourMap.put(10, "巳");
        chiHourMap.put(11, "午");
        chiHourMap.put(12, "午");
        chiHourMap.put(13, "未");
        chiHourMap.put(14, "未");
        chiHourMap.put(15, "申");
        chiHourMap.put(16, "申");
        chiHourMap.put(17, "酉");
        chiHourMap.put(18, "酉");
        chiHourMap.put(19, "戌");
        chiHourMap.put(20, "戌");
        chiHourMap.put(21, "亥");
        chiHourMap.put(22, "亥");
        chiHourMap.put(23, "子");
        chiHourMap.put(24, "子");
        // Both 0 and 24 are keys, so midnight resolves whether the caller counts it as 0 or 24.
        chiHourMap.put(0, "子");

    }

    /**
     * 依小時int 取出相對的時辰漢字
     *
     * @param chiHour int 0<=chiHour<=24
     * @return 漢字, 不在範圍內時為 null
     */

    public static String getChiHour(int chiHour) {

        // HashMap.get returns null for any key outside 0..24, such as 25 or -1, while 13 returns
        // the entry put for 13.
        return chiHourMap.get(chiHour);
    }

}
