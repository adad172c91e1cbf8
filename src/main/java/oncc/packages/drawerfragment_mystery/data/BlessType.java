package oncc.packages.drawerfragment_mystery.data;

/**
 *
 * 卦辭的類型
 */

public enum BlessType {
    /**
     * Declaration order fixes ordinal(), so adding or moving a constant shifts the values after
     * it.
     */
    WONG, //是非
    CHE, //車駕
    SKY, //天命
    LUI  //雷雲
}
