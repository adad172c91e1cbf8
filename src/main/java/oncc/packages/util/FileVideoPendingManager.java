/*
 * Singleton pending-path store for videos, kept under preference key Video_FILE_PENDING; the first
 * getInstance call loads any saved set.
 */
package oncc.packages.util;

public class FileVideoPendingManager extends FilePendingManager {
    private static FileVideoPendingManager instance;

    public static FileVideoPendingManager getInstance() {
        if (instance == null) {
            instance = new FileVideoPendingManager();
        }
        return instance;
    }

    private FileVideoPendingManager() {
        super();
    }

    @Override
    public String getPrefKey() {
        return "Video_FILE_PENDING";
    }
}
