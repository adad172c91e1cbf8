package oncc.packages.apk_expansion_related;

/**
 * One expansion (OBB) file the APK version needs: main or patch, its version code and its size in
 * bytes (negative when the file is not needed).
 */
public class ApkExpansionFile {
    public final boolean isMain;
    public final int fileVersion;
    public final long fileSize;

    ApkExpansionFile(boolean isMain, int fileVersion, long fileSize) {
        this.isMain = isMain;
        this.fileVersion = fileVersion;
        this.fileSize = fileSize;
    }
}
