package com.pelvarix.mediation;

import com.vpon.pojo.VponObstructView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Friendly obstruction views per Vpon license key, added to every request the adapter builds for
 * that key.
 */
public class VponObstruction {
    private final Map<String, List<VponObstructView>> viewsByLicenseKey = new HashMap<>();

    /**
     * Null when nothing is registered for the key.
     */
    public List<VponObstructView> getViewsByLicenseKey(String licenseKey) {
        return viewsByLicenseKey.get(licenseKey);
    }
}
