/*
 * Wraps a permission launcher for one activity and one permission set, and calls a listener once
 * the permissions are held or granted. Both request methods check the current state first and call
 * the listener at once if the permission is already held. Otherwise they launch the request and
 * decide from the result map. An exception during the check or the launch is swallowed, and the
 * listener is then not called.
 */
package oncc.packages.util;

import android.app.Activity;

import java.util.Map;

import oncc.packages.permission.PermissionCheckUtil;

public class ReportSettingDelegate {
    Activity activity;

    String[] permission;

    BaseActivityResult<String[], Map<String, Boolean>> permissionResult;

    public ReportSettingDelegate(Activity activity, String[] permission, BaseActivityResult<String[], Map<String, Boolean>> permissionResult) {
        this.activity = activity;
        this.permission = permission;
        this.permissionResult = permissionResult;
    }

    public void startRequestPermission(OnPermissionGranted listener) {
        try {
            if (!PermissionCheckUtil.hasPermission(permission)) {
                permissionResult.launch(permission, (result) -> {
                    // A null result or any false entry counts as denied, and the toast helper runs
                    // for every result, granted or not.
                    boolean isPermissionDenied = result == null || result.containsValue(false);

                    if (!isPermissionDenied) {
                        notifyListener(listener);
                    }

                    AppUtils.showPermissionToastIfDeny(activity, result);
                });
            } else {
                notifyListener(listener);
            }
        } catch (Exception ignored) {
        }
    }

    public void startReadMediaVisualUserPermission(OnPermissionGranted listener) {
        try {
            // Checks only the user-selected media permission but launches the whole permission
            // array. It succeeds only when that one entry in the result is true.
            if (!PermissionCheckUtil.hasPermission(new String[]{"android.permission.READ_MEDIA_VISUAL_USER_SELECTED"}) ) {
                permissionResult.launch(permission, (result) -> {
                    if (result != null && Boolean.TRUE.equals(result.get("android.permission.READ_MEDIA_VISUAL_USER_SELECTED"))) {
                        notifyListener(listener);
                    } else {
                        AppUtils.showPermissionToastIfDeny(activity, result);
                    }
                });
            } else {
                notifyListener(listener);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * A null listener is ignored.
     */
    void notifyListener(OnPermissionGranted listener) {
        if (listener != null) {
            listener.onGranted();
        }
    }

    public interface OnPermissionGranted {
        void onGranted();
    }
}
