/*
 * Turns a layout code from JSON, a child-item count and an orientation into a numeric item type
 * for one of five content categories. Each category owns a Point array whose positions follow
 * arrIndex. modifyLayoutTypeString first normalizes the code to one of those entries;
 * getLayoutTypeInt then picks the Point at that position and returns its x for horizontal layouts
 * or its y for vertical ones. sectionCodeToType maps a section code to its category, and isTypeOf
 * checks a vertical value against a category.
 */
package oncc.packages.common;

import android.graphics.Point;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemTypeManager
{
    public enum Type
    {
        NEWS, ENT, LIFESTYLE, SPORT, HIGHEST
    }

    /**
     * Per category, one Point per layout code: x is the horizontal type and y the vertical type,
     * and the array index is the code's position in arrIndex.
     */
    private static Map<Type, Point[]> mapToType;
    private static Map<String, Type> mapSectionType;

    /**
     * A code's position here is its index into each category's Point array; for example "2A" is 3
     * and "FF" is 10.
     */
    private static List<String> arrIndex = Arrays
        .asList("0A", "1A", "1B", "2A", "3A", "3B", "DP", "2B", "3C", "4A", "FF");

    /**
     * Sentinel passed as nextChildItemCount to allow "FF"; any other count never yields "FF".
     */
    public static int VALID_FULL_FOCUS_CODE = 999999;


    //根据设计图,设置横向和纵向的type
    static
    {
        mapToType = new HashMap<>();
        mapSectionType = new HashMap<>();

        // news
        mapToType.put(Type.NEWS, new Point[]{
                new Point(0, 65),
                new Point(0, 60),
                new Point(0, 61),
                new Point(4, 62),
                new Point(1, 64),
                new Point(0, 63),

                new Point(101, 102),
                new Point(123, 123),
                new Point(125, 125),
                new Point(127, 127),
                new Point(152, 152),
        });
        
        // ent
        mapToType.put(Type.ENT, new Point[]{
                new Point(38, 75),
                new Point(38, 40),
                new Point(38, 74),
                new Point(72, 41),
                new Point(39, 42),
                new Point(38, 73),

                new Point(103, 104),
                new Point(129, 129),
                new Point(131, 131),
                new Point(133, 133),
                new Point(153, 153),
        });
        
        // lifestyle
        mapToType.put(Type.LIFESTYLE, new Point[]{
                new Point(26, 77),
                new Point(26, 28),
                new Point(26, 67),
                new Point(68, 29),
                new Point(27, 30),
                new Point(26, 66),

                new Point(105, 106),
                new Point(135, 135),
                new Point(137, 137),
                new Point(139, 139),
        });
        
        // sport
        mapToType.put(Type.SPORT, new Point[]{
                new Point(33, 76),
                new Point(33, 35),
                new Point(33, 70),
                new Point(69, 36),
                new Point(34, 37),
                new Point(33, 71),

                new Point(107, 108),
                new Point(141, 141),
                new Point(143, 143),
                new Point(145, 145),
                new Point(154, 154),
        });
        
        //最热
        mapToType.put(Type.HIGHEST, new Point[]{
                new Point(78, 78),
                new Point(79, 79),
                new Point(80, 80),
                new Point(81, 81),
                new Point(82, 82),
                new Point(83, 83),

                new Point(147, 147),
                new Point(149, 149),
                new Point(151, 151),
        });

        // Only these four codes are known; sectionCodeToType sends every other code to NEWS.
        mapSectionType.put("822", Type.NEWS);
        mapSectionType.put("862", Type.ENT);
        mapSectionType.put("982", Type.LIFESTYLE);
        mapSectionType.put("882", Type.SPORT);
    }

    // getLayoutTypeInt for json
    private static String modifyLayoutTypeString(String type, int nextChildItemCount, boolean isHorizontal)
    {
        // A null or blank code matches no pattern and ends in the count-based rules or the "1A"
        // fallback.
        if (type == null)
            type = "";
        type = type.trim();
        // Horizontal rules: DP, 2B, 3C and 4A are kept whatever the count. Otherwise, one child or
        // fewer forces "1A". 1A, 2A and 3A are kept, and anything else, including 0A, 1B, 3B and
        // FF, becomes "1A".
        if (isHorizontal)
        {
            if (type.matches("DP"))
                return "DP";
            if (type.matches("2B"))
                return "2B";
            if (type.matches("3C"))
                return "3C";
            if (type.matches("4A"))
                return "4A";
            
            if (nextChildItemCount <= 1)
                return "1A";
            
            if (type.matches("1A"))
                return "1A";
            if (type.matches("2A"))
                return "2A";
            if (type.matches("3A"))
                return "3A";
            
            return "1A";
        }

        // Vertical rules start here: FF is kept only with the sentinel count and the fixed codes
        // come next. After them, a count of 0 forces "0A", even for "3A".
        if (type.matches("FF") && nextChildItemCount == VALID_FULL_FOCUS_CODE)
            return "FF";

        if (type.matches("DP"))
            return "DP";
        if (type.matches("2B"))
            return "2B";
        if (type.matches("3C"))
            return "3C";
        if (type.matches("4A"))
            return "4A";
        
        if (nextChildItemCount == 0)
            return "0A";

        if (type.matches("0A"))
            return "0A";
        if (type.matches("1A"))
            return "1A";
        if (type.matches("1B"))
            return "1B";

        // With exactly one child, codes other than 0A, 1A and 1B drop to "1A"; for example "3B"
        // with count 1 gives "1A", while with count 2 it stays "3B".
        if (nextChildItemCount == 1)
            return "1A";

        if (type.matches("2A"))
            return "2A";
        if (type.matches("3A"))
            return "3A";
        if (type.matches("3B"))
            return "3B";
        
        return "1A";
    }

    // get x value for json
    public static int getLayoutTypeInt(Type type, String layoutType, int nextChildItemCount, boolean isHorizontal)
    {
        layoutType = modifyLayoutTypeString(layoutType, nextChildItemCount, isHorizontal);
        // Worked example: NEWS, "2A", count 2, horizontal keeps "2A", so index 3 picks Point(4,
        // 62) and the method returns 4; the same call made vertical returns 62.
        Point p = mapToType.get(type)[arrIndex.indexOf(layoutType)];
        if (isHorizontal)
            return (int) p.x;
        else
            return (int) p.y;
    }

    // get sectionCode type
    public static Type sectionCodeToType(String sectionCode)
    {
        // sectionCode must be non-null; commas are stripped first, so "862," maps to ENT.
        sectionCode = sectionCode.replace(",", "");
        if (mapSectionType.containsKey(sectionCode))
            return mapSectionType.get(sectionCode);
        else
            return mapSectionType.get("822"); // default newstype
    }

    public static boolean isTypeOf(Type type, int ff)
    {
        if (mapToType == null)
            return false;
        try
        {
            Point[] p = mapToType.get(type);
            for (Point pp : p)
            {
                // Only y, the vertical type, is compared, so horizontal x values never match; a
                // type with no array throws inside the try and returns false.
                if (pp.y == ff)
                    return true;
            }
            return false;
        }
        catch (Exception e)
        {
            return false;
        }
    }
}
