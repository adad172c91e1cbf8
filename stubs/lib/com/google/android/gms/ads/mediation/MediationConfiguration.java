// Stand-in for the Google Mobile Ads SDK mediation API (library not served): one configured ad source.
package com.google.android.gms.ads.mediation;

public final class MediationConfiguration {
}
