/*
 * Checks and requests Android runtime permissions. hasPermission tests a set against the
 * application context, and the two requestPermission overloads ask a Fragment or an Activity only
 * for the permissions not yet granted. isAllGranted then reads the results array delivered
 * afterwards, and every request here is made under REQ_CODE.
 */
package oncc.packages.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import oncc.packages.core.App;

public class PermissionCheckUtil {

  /**
   * Request code passed with every request here, so the result callback has to compare against
   * 1001.
   */
  public final static int REQ_CODE = 1001;

  public static boolean hasPermission(String[] permissions) {
    boolean isAllGranted = true;
    // 检查所有有的权限
    for (String perm : permissions) {
      // &= keeps checking every entry after one fails, and an empty array returns true.
      isAllGranted &= ActivityCompat.checkSelfPermission(App.getInstance(), perm)
              == PackageManager.PERMISSION_GRANTED;
    }
    return isAllGranted;
  }

  public static void requestPermission(Fragment fragment, String[] permissions) {
    List<String> permissionNeedRequestList = new ArrayList<>();
    for (String perm : permissions) {
      // When the Fragment has no Activity, nothing is collected and no request is made.
      if(fragment.getActivity() != null) {
        if(ActivityCompat.checkSelfPermission(fragment.getActivity(), perm) != PackageManager.PERMISSION_GRANTED) {
          permissionNeedRequestList.add(perm);
        }
      }
    }
    if(!permissionNeedRequestList.isEmpty()){
      String[] permissionArray = new String[permissionNeedRequestList.size()];
      for(int i =0; i < permissionNeedRequestList.size(); i++){
        permissionArray[i] = permissionNeedRequestList.get(i);
      }
      fragment.requestPermissions(permissionArray, REQ_CODE);
    }
  }

  public static void requestPermission(Activity activity, String[] permissions) {
    List<String> permissionNeedRequestList = new ArrayList<>();
    for (String perm : permissions) {
      if(ActivityCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) {
        permissionNeedRequestList.add(perm);
      }
    }
    if(!permissionNeedRequestList.isEmpty()){
      String[] permissionArray = new String[permissionNeedRequestList.size()];
      for(int i =0; i < permissionNeedRequestList.size(); i++){
        permissionArray[i] = permissionNeedRequestList.get(i);
      }
      ActivityCompat.requestPermissions(activity, permissionArray, REQ_CODE);
    }
  }

  public static boolean isAllGranted(int[] grantResults){
    // Null or empty results count as not granted, which covers an interrupted request where the
    // system delivers empty arrays.
    if(grantResults == null || grantResults.length == 0){
      return false;
    }
    boolean isAllGranted = true;
    // 检查所有有的权限
    for (int grant : grantResults) {
      isAllGranted &= grant == PackageManager.PERMISSION_GRANTED;
    }
    return isAllGranted;
  }
}
