/*
 * Declares the contract for a download module. getInstance always returns null here, so a caller
 * must check for null before calling addNewDownload and use another route for a download link.
 */
package api.download;

import android.app.Activity;

/**
 * Base of an APK download module. The program holds no such module, so getInstance is null and
 * the splash opens download links in the browser.
 */
public abstract class API_DownloadMgr {

    /** Who started a download. */
    public enum DL_TYPE {
        Flash
    }

    /** Receives a download's progress (the splash passes none). */
    public interface DownloadListener {
    }

    /** The implementation, or null when the program has none (always, in this program). */
    public static API_DownloadMgr getInstance() {
        return null;
    }

    /**
     * The parameters run from what to fetch and where to save it, through the install and progress
     * options, to who asked and the screen asking.
     */
    public abstract void addNewDownload(String fileUrl, String title, String filePath, String packageName, String iconUrl,
                                        boolean autoInstall, DownloadListener listener, DL_TYPE type, Activity activity);
}
