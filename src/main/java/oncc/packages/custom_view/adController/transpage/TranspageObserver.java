/*
 * Callback that TranspageObserverManager calls when TranspageActivity closes.
 */
package oncc.packages.custom_view.adController.transpage;

public interface TranspageObserver {
	public void transpageOnClosed();
}
