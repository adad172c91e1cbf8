package oncc.packages.epaper.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One element of an issue's content file ({epaperDomain}{cnt}): its pages and sections.
 */
public class IssuePageResult {
    private List<Page> pages = new ArrayList<>();
    private List<Section> sections = new ArrayList<>();

    public List<Page> getPages() {
        return pages;
    }

    public List<Section> getSections() {
        return sections;
    }
}
