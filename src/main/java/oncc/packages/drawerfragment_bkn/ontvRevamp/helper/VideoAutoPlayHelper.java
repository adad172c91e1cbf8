/*
 * Allows auto-play when the stored preference (default close) is open and the network status is
 * not 0, or is wifi and the status is 1; any other preference disables it.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.helper;

import oncc.packages.common.ConnectivityInfo;
import oncc.packages.storage.PrefManager_commit;

public class VideoAutoPlayHelper {

    public static boolean shouldAutoPlay() {
        String userAutoPlayMode = PrefManager_commit.getString("advertAutoPlayClickBox_V2", "close");

        int connectionStatus = ConnectivityInfo.getNetworkStatus();
        return (userAutoPlayMode.equalsIgnoreCase("open") && connectionStatus != 0) ||
                (userAutoPlayMode.equalsIgnoreCase("wifi") && connectionStatus == 1);
    }

}
