/*
 * Singleton pending-path store for images, kept under preference key IMAGE_FILE_PENDING; the first
 * getInstance call loads any saved set.
 */
package oncc.packages.util;

public class FileImagePendingManager extends FilePendingManager {

    private static FileImagePendingManager instance;

    public static FileImagePendingManager getInstance() {
        if (instance == null) {
            instance = new FileImagePendingManager();
        }
        return instance;
    }

    private FileImagePendingManager() {
        super();
    }

    @Override
    public String getPrefKey() {
        return "IMAGE_FILE_PENDING";
    }
}
