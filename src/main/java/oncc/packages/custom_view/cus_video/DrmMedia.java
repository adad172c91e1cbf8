package oncc.packages.custom_view.cus_video;

/**
 * Interface for media that may be protected with DRM.
 */
public interface DrmMedia {

  /** Returns the DRM scheme. */
  String getType();

  /** Returns the DRM license server URL. */
  String getLicenseUrl();

  /** Returns the keyRequestProperties for the DRM session. */
    String[] getKeyRequestPropertiesArray();

}
