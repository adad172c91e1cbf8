/*
 * An immutable label: the name is fixed in the constructor, with no setter and no null check.
 */
package oncc.packages.drawerfragment_mystery.data;

/**
 * 紫微詳情的標題 data class
 */
public class PurpleDetailsLabel {
    private String name;

    public PurpleDetailsLabel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
