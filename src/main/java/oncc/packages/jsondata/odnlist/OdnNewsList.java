/*
 * Deprecated top-level holder for a news list, keeping a list of OdnSectionMain entries with plain
 * accessors and no toString.
 */
package oncc.packages.jsondata.odnlist;

import java.util.List;

@Deprecated
public class OdnNewsList {
    private List<OdnSectionMain> sectionMain;

    public List<OdnSectionMain> getSectionMain() {
        return sectionMain;
    }

    public void setSectionMain(List<OdnSectionMain> sectionMain) {
        this.sectionMain = sectionMain;
    }
}
