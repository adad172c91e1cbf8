package oncc.packages.custom_view.adController.taboola;

/**
 * The recommendation row of an article. It carries no data: the page URL lives in
 * ContentTaboolaNewViewProvider.
 */
public class ContentTaboola {
}
