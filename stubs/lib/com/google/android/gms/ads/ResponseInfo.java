// Stand-in for the Google Mobile Ads SDK ResponseInfo (library not served).
package com.google.android.gms.ads;

/**
 * Returns only the adapter class name and loaded-adapter info passed to its constructor.
 */
public final class ResponseInfo {
    private final String adapterClassName;
    private final AdapterResponseInfo loadedAdapterResponseInfo;

    public ResponseInfo(String adapterClassName, AdapterResponseInfo loadedAdapterResponseInfo) {
        this.adapterClassName = adapterClassName;
        this.loadedAdapterResponseInfo = loadedAdapterResponseInfo;
    }

    public String getMediationAdapterClassName() {
        return adapterClassName;
    }

    public AdapterResponseInfo getLoadedAdapterResponseInfo() {
        return loadedAdapterResponseInfo;
    }
}
