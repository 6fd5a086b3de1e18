package net.dravafen.velderia.utils;

/**
 * Callbacks of DownloadHandler, called on the main thread. getIsDownloadCancelled is asked from
 * the download thread for every chunk.
 */
public interface DownloadFileListener {

    void onProgressDownloading(int progress);

    void onCompletedUrl(String url);

    void onErrorDownloadingUrl(String url);

    void onTaskComplete();

    boolean getIsDownloadCancelled();
}
