// Stand-in for the Pelvarix ads SDK request class (library not served): only its version string,
// in the "v<major>.<minor>.<micro>" form the mediation adapter checks.
package com.pelvarix.ads;

public final class PelvarixAdRequest {
    public static final String VERSION = "v5.6.0";

    private PelvarixAdRequest() {
    }
}
