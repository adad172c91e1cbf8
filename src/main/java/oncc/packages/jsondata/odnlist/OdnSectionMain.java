package oncc.packages.jsondata.odnlist;

import java.util.List;

/**
 * A top section of a print-edition section file (sectmain_current.js); its articles sit in the
 * sub-subsections.
 */
public class OdnSectionMain {
    private List<OdnSubsection> subsections;

    public List<OdnSubsection> getSubsections() {
        return subsections;
    }
}
