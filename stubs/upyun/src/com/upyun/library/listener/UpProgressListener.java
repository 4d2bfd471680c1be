/*
 * Stands in for the UpYun upload SDK, which no registry serves: upload progress, called on the
 * main thread.
 */
package com.upyun.library.listener;

public interface UpProgressListener {
    void onRequestProgress(long bytesWrite, long contentLength);
}
