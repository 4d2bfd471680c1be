/*
 * Stands in for the UpYun upload SDK, which no registry serves: the end of an upload, called on
 * the main thread.
 */
package com.upyun.library.listener;

public interface UpCompleteListener {
    /**
     * result is the reply JSON (with "url") on success, or a message on failure.
     */
    void onComplete(boolean isSuccess, String result);
}
