/*
 * Callback pair that reports whether an ad load succeeded or failed.
 */
package oncc.packages.custom_view.adController;

public interface OpenXAdListener {
	void onAdSuccess();
	void onAdFail();
}
