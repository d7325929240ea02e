/*
 * Downloads one URL into savePath/fileName on its own thread, so start it with start(); calling
 * run() directly blocks the caller. It first sends a plain GET that also works as a probe for the
 * length and Accept-Ranges. When ranges are supported, more than one thread is asked for and the
 * length exceeds threadNum, the probe is closed and parallel Range requests each write at their
 * own offset; otherwise the probe body is streamed into the file. totalSize and the atomic
 * downloadedSize let other threads poll progress, while the volatile cancelled and failure flags
 * are checked by every copy loop, so one cancel or error stops all streams.
 */
package com.welsalia.platform.service;

import com.welsalia.conductor.base.controllers.base.BaseApp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件下载任务: 服务端支持断点(Range)时按 threadNum 分段多线程下载, 否则单线程下载.
 * 下载进度通过 getTotalSize()/getDownloadedSize() 查询; 完成回调 onSuccess, 出错回调 onError,
 * 取消回调 onProgress.
 */
public class DownloadTask extends Thread {

    /**
     * 8 KiB per read. Each copy call, and so each worker, allocates its own buffer.
     */
    private static final int BUFFER_SIZE = 8 * 1024;

    private final String downloadUrl;
    private final String savePath;
    private final String fileName;
    private final int threadNum;
    private final DownloadListener listener;

    /**
     * Stays 0 when the server sends no length (contentLength is -1), which also skips the
     * completeness check at the end of run.
     */
    private volatile long totalSize;
    /**
     * Atomic because several part workers add to it at the same time.
     */
    private final AtomicLong downloadedSize = new AtomicLong();
    private volatile boolean cancelled;
    private volatile Exception failure;

    public DownloadTask(String downloadUrl, String savePath, String fileName, int threadNum, DownloadListener listener) {
        this.downloadUrl = downloadUrl;
        this.savePath = savePath;
        this.fileName = fileName;
        // Values below 1 are clamped, so 0 or a negative count means a single stream.
        this.threadNum = threadNum < 1 ? 1 : threadNum;
        this.listener = listener;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getDownloadedSize() {
        return downloadedSize.get();
    }

    /**
     * Each copy loop checks the flag before its next read, so streams stop within one buffer. run
     * then reports the cancel and deletes the file.
     */
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public void run() {
        // If the directory cannot be created, opening the file below throws, and that reaches the
        // listener through onError.
        File dir = new File(savePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        OkHttpClient client = BaseApp.getInstance().getHttpClient();
        try {
            // This response serves as both the probe and, on the single-stream path, the actual
            // data source.
            Response response = client.newCall(new Request.Builder().url(downloadUrl).build()).execute();
            // Non-2xx statuses become an IOException carrying the code, which the catch below
            // stores as the failure.
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("HTTP " + response.code());
            }
            long length = response.body().contentLength();
            // Parallel parts are only attempted when the server explicitly advertises byte ranges.
            boolean acceptRanges = "bytes".equalsIgnoreCase(response.header("Accept-Ranges"));
            if (length > 0) {
                totalSize = length;
            }
            // Each part needs at least one byte. For example, length 5 with 4 threads passes this
            // test (5 > 4), while length 3 with 4 threads falls back to one stream.
            if (threadNum > 1 && acceptRanges && length > threadNum) {
                // The probe body is discarded; every part opens its own ranged request.
                response.close();
                downloadInParts(client, file, length);
            } else {
                RandomAccessFile out;
                // If the file cannot be opened, the response is closed here, because the finally
                // block below only covers the code after a successful open.
                try {
                    out = new RandomAccessFile(file, "rw");
                } catch (IOException e) {
                    response.close();
                    throw e;
                }
                try {
                    // Truncates any existing file first, so bytes left from an older, longer file
                    // cannot survive behind the new content.
                    out.setLength(0);
                    copy(response.body().byteStream(), out);
                } finally {
                    out.close();
                    response.close();
                }
            }
        } catch (Exception e) {
            // Covers HTTP errors, I/O errors and an interrupted join alike; the outcome is decided
            // below.
            failure = e;
        }

        // A cancel is checked first, so it wins over any failure, and the file is deleted even if
        // every byte had arrived.
        if (cancelled) {
            file.delete();
            listener.onProgress(file);
        } else if (failure != null) {
            listener.onError(failure, failure.getMessage());
        } else if (totalSize > 0 && downloadedSize.get() != totalSize) {
            listener.onError(new IOException("incomplete download"), "incomplete download");
        } else {
            listener.onSuccess(file);
        }
    }

    /**
     * 分段下载, 每段由一个线程写入文件的对应位置
     */
    private void downloadInParts(final OkHttpClient client, final File file, long length) throws Exception {
        // Pre-sizing the file to the full length lets workers seek and write their ranges in any
        // order.
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        raf.setLength(length);
        raf.close();

        // Ceiling division. Length 10 with 3 threads gives blockSize 4 and the ranges 0-3, 4-7 and
        // 8-9.
        long blockSize = (length + threadNum - 1) / threadNum;
        List<Thread> workers = new ArrayList<>();
        for (int i = 0; i < threadNum; i++) {
            final long start = i * blockSize;
            final long end = Math.min(start + blockSize, length) - 1;
            // Rounding up can use up the length early: length 5 with 4 threads gives blockSize 2
            // and ranges 0-1, 2-3 and 4-4, and i=3 starts at 6, so the loop stops with three
            // workers.
            if (start > end) {
                break;
            }
            Thread worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        downloadPart(client, file, start, end);
                    } catch (Exception e) {
                        // Setting the shared failure makes the other workers' copy loops stop at
                        // their next read. If several workers fail, the last one to write wins.
                        failure = e;
                    }
                }
            });
            workers.add(worker);
            worker.start();
        }
        // Waiting here ensures run judges the result only after every part has finished. An
        // interrupt surfaces as InterruptedException in run's catch.
        for (Thread worker : workers) {
            worker.join();
        }
    }

    private void downloadPart(OkHttpClient client, File file, long start, long end) throws IOException {
        Request request = new Request.Builder().url(downloadUrl)
                .header("Range", "bytes=" + start + "-" + end)
                .build();
        Response response = client.newCall(request).execute();
        RandomAccessFile out = new RandomAccessFile(file, "rw");
        try {
            // Only 206 Partial Content is accepted. A 200 response would carry the whole file, and
            // seeking to start and writing it would corrupt the other parts.
            if (response.code() != 206) {
                throw new IOException("HTTP " + response.code());
            }
            // Positions this worker at its own slice of the pre-sized file.
            out.seek(start);
            copy(response.body().byteStream(), out);
        } finally {
            out.close();
            response.close();
        }
    }

    private void copy(InputStream in, RandomAccessFile out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        // The flags are tested before each read, so a cancel or another worker's failure stops
        // this stream without reading more. A read of -1 marks the end of the body.
        while (!cancelled && failure == null && (read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            downloadedSize.addAndGet(read);
        }
    }
}
