package oncc.packages.custom_view.cus_video.custom_nicam;

/**
 * Holds the registered NICAM CN/HK adapter.
 */
public class NicamAdapterController {

    /**
     * Holds a single adapter. Registering replaces any earlier one, and unregistering drops the
     * reference so the adapter can be collected.
     */
    private static CusNicamAdapter _adapter;

    public static void registerAdapter(CusNicamAdapter adapter) {
        _adapter = adapter;
    }

    public static void unregisterAdapter() {
        _adapter = null;
    }
}

// End of file NicamAdapterController.java
