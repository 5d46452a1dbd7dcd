/*
 * Progress callback invoked by DownloadAPI after every read of the response body, with the running
 * total, the body length and whether the end of the stream was reached.
 */
package com.telvorix.lbt.common;

/**
 * 下载进度回调：bytesRead 为已读字节总数，contentLength 为文件大小
 */
public interface DownloadProgressListener {
    void update(long bytesRead, long contentLength, boolean done);
}
