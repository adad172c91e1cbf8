/*
 * Adds back-button handling to the web page fragment. While the page is visible and resumed, it
 * registers a back action on the activity that steps back through the web view's history or, when
 * none is left, shows the quit dialog. Hiding the page and onPause remove that action.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment;

import oncc.packages.core.App;
import oncc.packages.frontpage.FragmentActionListener;

public class WebViewInPagerFragment_enableBack extends WebViewInPagerFragment {
	private boolean isVisible = false;

	public static WebViewInPagerFragment_enableBack newInstance(boolean isForcePreLoad) {
		WebViewInPagerFragment_enableBack wvf = new WebViewInPagerFragment_enableBack();
		wvf.setForcePreLoad(isForcePreLoad);
		return  wvf;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Clearing runs before isVisible changes, because updateBackListener acts only while
		// isVisible still holds its previous true value.
		if (!isVisibleToUser) updateBackListener(false);
		this.isVisible = isVisibleToUser;

		// A page leaving view clears the back action above, so only the visible page owns back.
		updateBackListener(true);

		if (this.isVisible && _wv != null) {
			_wv.clearHistory();
		}

		if (isVisibleToUser) {
			updateLayoutReference();
		}

	}

	private void updateBackListener(boolean isSet) {

		// Exceptions, such as a ClassCastException from an activity that is not a
		// FragmentActionListener, are dropped.
		try {
			if (isVisible && isSet) {
				((FragmentActionListener) getActivity()).setBackClickAction(new Runnable() {
					@Override public void run() {
						if (_wv != null && _wv.canGoBack()) {
							_wv.goBack();
						} else {
							App.getInstance().showQuitAppAlertDialog(getActivity());
						}
					}
				});
			}else if (isVisible){
				((FragmentActionListener)getActivity()).setBackClickAction(null);
			}
		}catch (Exception e){

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		updateBackListener(true);
	}

	@Override
	public void onPause() {
		super.onPause();
		updateBackListener(false);
	}
}
