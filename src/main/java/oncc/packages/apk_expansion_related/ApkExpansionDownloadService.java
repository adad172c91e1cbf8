package oncc.packages.apk_expansion_related;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * The app's expansion file download service, as the downloader library asks for: the licensing
 * key, the salt for its obfuscated preferences, and the receiver its alarms go to.
 */
public class ApkExpansionDownloadService extends DownloaderService {
    // Base64 RSA public key of the app's store listing.
    private static final String BASE64_PUBLIC_KEY = "YOUR_LICENSE_PUBLIC_KEY";

    private static final byte[] SALT = new byte[]{
            7, 42, -12, -1, 54, 98, -100, -12, 43, 2, -8, -4, 9, 5, -106, -107, -33, 45, -1, 84
    };

    @Override
    public String getPublicKey() {
        return BASE64_PUBLIC_KEY;
    }

    @Override
    public byte[] getSALT() {
        return SALT;
    }

    @Override
    public String getAlarmReceiverClassName() {
        return ExpansionDownloaderAlarmReceiver.class.getName();
    }
}
