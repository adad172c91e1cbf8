package oncc.packages.epaper.model;

/**
 * The shelf's newspaper cell: one publication (code "odn") shown full width.
 */
public class EPaperNewspaper {
    private final Publication publication;

    public EPaperNewspaper(Publication publication) {
        this.publication = publication;
    }

    public Publication getPublication() {
        return publication;
    }
}
