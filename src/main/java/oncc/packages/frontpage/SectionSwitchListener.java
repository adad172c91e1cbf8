/*
 * Callback for switching to a section, given its URL and name.
 */
package oncc.packages.frontpage;

public interface SectionSwitchListener {
    public void switchSection(String sectionUrl, String section);
}
