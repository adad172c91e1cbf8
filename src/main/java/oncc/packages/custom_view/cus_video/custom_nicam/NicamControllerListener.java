package oncc.packages.custom_view.cus_video.custom_nicam;

/**
 * Callbacks from CusNicamView: first language (Cantonese) and second language (Mandarin).
 */
public interface NicamControllerListener {
    void HKControllerClick();
    void CNControllerClick();
}

// End of file NicamControllerListener.java
