/*
 * Fetches one byte range of a remote file over HTTP and writes it in place through a
 * RandomAccessFile, so several such threads can fill one file side by side. Another thread polls
 * isCompleted and getDownloadLength while this one runs; both fields are volatile so that thread
 * sees the worker's latest writes.
 */
package com.calladex.nice.sport.model;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one part of a file: part threadId (from 1) covers the bytes
 * [(threadId - 1) * blockSize, threadId * blockSize - 1] and writes them at the same place in
 * the file. The caller sums getDownloadLength() over all parts for the progress.
 */
public class FileDownloadThread extends Thread {

    private static final String TAG = "FileDownloadThread";
    private static final int BUFFER_SIZE = 1024;

    private URL downloadUrl;
    private File file;
    private int blockSize;
    private int threadId;
    private volatile int downloadLength;
    private volatile boolean isCompleted;

    public FileDownloadThread(URL downloadUrl, File file, int blockSize, int threadId) {
        this.downloadUrl = downloadUrl;
        this.file = file;
        this.blockSize = blockSize;
        this.threadId = threadId;
    }

    @Override
    public void run() {
        // Long arithmetic keeps large offsets from overflowing int; e.g. blockSize 1000 and
        // threadId 3 give bytes 2000 to 2999, which is 1000 bytes, since HTTP ranges include the
        // end byte.
        long startPos = (long) blockSize * (threadId - 1);
        long endPos = (long) blockSize * threadId - 1;
        HttpURLConnection conn = null;
        RandomAccessFile raf = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) downloadUrl.openConnection();
            conn.setAllowUserInteraction(true);
            conn.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);
            in = new BufferedInputStream(conn.getInputStream());
            // Mode rwd writes each chunk's content through to the storage device before write
            // returns.
            raf = new RandomAccessFile(file, "rwd");
            raf.seek(startPos);
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            while ((len = in.read(buffer, 0, BUFFER_SIZE)) != -1) {
                raf.write(buffer, 0, len);
                // Counted after each write, so the polled progress only includes bytes already in
                // the file.
                downloadLength += len;
            }
            Log.d(TAG, getName() + " finished, downloadLength=" + downloadLength);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // A failed part also ends as completed, so the caller's wait loop stops.
            isCompleted = true;
            try {
                if (in != null) {
                    in.close();
                }
                if (raf != null) {
                    raf.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    public int getDownloadLength() {
        return downloadLength;
    }
}
