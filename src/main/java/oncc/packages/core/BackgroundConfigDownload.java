package oncc.packages.core;

/**
 * Fetches the main configs in the background, for screens reached without the Launcher (a push
 * opened straight into an article). A call while a download runs is ignored.
 */
public class BackgroundConfigDownload {

    private static BackgroundConfigDownload instance;

    private boolean loading = false;

    public static BackgroundConfigDownload getInstance() {
        if (instance == null)
            instance = new BackgroundConfigDownload();
        return instance;
    }

    public void startLoading() {
        if (loading) {
            return;
        }
        loading = true;
        new ConfigDownloader().startDownload(new Runnable() {
            @Override
            public void run() {
                loading = false;
            }
        });
    }
}
