package oncc.packages.epaper.provider;

import oncc.packages.epaper.model.Section;

/**
 * Told when a row of the section list is tapped.
 */
public interface EpaperSectionListener {
    void onItemClicked(Section section);
}
