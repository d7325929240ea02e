/*
 * Callbacks for a download's success, progress and error outcome.
 */
package com.welsalia.platform.service;

public interface DownloadListener {

    void onSuccess(Object obj);

    void onProgress(Object obj);

    void onError(Exception e, String msg);

}
