/*
 * Keeps a process-wide list of TranspageObserver instances and calls each one when
 * TranspageActivity.finish reports a close. The list is created together with the lazily built
 * singleton, so it exists by the time register or unregister is called. Nulls and duplicates are
 * ignored, and the list keeps each observer until it is unregistered.
 */
package oncc.packages.custom_view.adController.transpage;

import java.util.ArrayList;

public class TranspageObserverManager {
	private static TranspageObserverManager mInstance;
	private static ArrayList<TranspageObserver> mObservers;
	
	private TranspageObserverManager() {
		
	}
	
	public static TranspageObserverManager getInstance() {
		if (mInstance == null) {
			mInstance = new TranspageObserverManager();
			mObservers = new ArrayList<TranspageObserver>();
		}
		return mInstance;
	}
	
	public void notifyTranspageClosed() {
		if (mObservers != null && mObservers.size() > 0) {
			// Runs the observers in registration order and skips null entries.
			for (TranspageObserver observer : mObservers) {
				if (observer != null)
					observer.transpageOnClosed();
			}
		}
	}
	
	public void registerObserver(TranspageObserver observer) {
		// An observer that is already registered is not added twice, so it is notified only once
		// per close.
		if (observer != null && !mObservers.contains(observer)) {
			mObservers.add(observer);
		}
	}
	
	public void unregisterObserver(TranspageObserver observer) {
		if (observer != null && mObservers.contains(observer)) {
			int index = mObservers.indexOf(observer);
			mObservers.remove(index);
		}
	}
}
