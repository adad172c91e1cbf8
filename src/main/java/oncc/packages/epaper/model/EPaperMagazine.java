package oncc.packages.epaper.model;

import java.util.List;

/**
 * The shelf's magazine header cell, standing for the magazine publications listed after it.
 */
public class EPaperMagazine {
    private final List<Publication> magazines;

    public EPaperMagazine(List<Publication> magazines) {
        this.magazines = magazines;
    }
}
