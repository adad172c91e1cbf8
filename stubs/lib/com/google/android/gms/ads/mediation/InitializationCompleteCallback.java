// Stand-in for the Google Mobile Ads SDK mediation API (library not served): adapter init callback.
package com.google.android.gms.ads.mediation;

public interface InitializationCompleteCallback {
}
