package oncc.packages.drawerfragment_traffic.java_bean;

/**
 * Text row of the snapshot filter, such as the footer notice.
 */
public class TextGroup implements MainRoadFilterTypeAbs {
    private String text;

    public TextGroup(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
