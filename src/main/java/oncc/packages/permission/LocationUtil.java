/*
 * Asks an Activity for fine and coarse location together, skipping the request when both are
 * already granted and doing nothing for a null Activity.
 */
package oncc.packages.permission;

import android.Manifest;
import android.app.Activity;

public class LocationUtil {

  public final static int REQ_CODE = 1;


  // 未授予定位权限时请求权限
  public static void requestPermissionUpdateLocation(Activity activity) {
    if (activity == null) {
      return;
    }
    String[] permission = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    if (!PermissionCheckUtil.hasPermission(permission)) {
      PermissionCheckUtil.requestPermission(activity,permission);
    }
  }

}
