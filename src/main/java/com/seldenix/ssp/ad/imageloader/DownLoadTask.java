/*
 * Downloads remote files over HTTP or HTTPS in three ways: a blocking decode of the response
 * stream into a bitmap, a timed copy into a cache directory, and an untimed copy run on a shared
 * thread pool. Every path gets its connection from getURLConnection. The two file copies write to
 * a temp file in the target directory and rename it into place, so the final name appears only
 * once its bytes are complete. An existing file with that name counts as a hit and skips the
 * network. The timed copy relies on the caller to start the timer, and it reports success or
 * failure only while the timer has not finished.
 */
package com.seldenix.ssp.ad.imageloader;

import android.text.TextUtils;

import com.seldenix.ssp.ad.countdown.CountDownListener;
import com.seldenix.ssp.ad.countdown.PpCountDownTimer;
import com.seldenix.ssp.ad.countdown.SdkInitHelper;
import com.seldenix.ssp.ad.http.SslHelper;
import com.seldenix.ssp.ad.utils.BitmapDecodeUtil;
import com.seldenix.ssp.ad.utils.LogX;
import com.seldenix.ssp.ad.utils.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

/**
 * 数据下载工具类
 */
public class DownLoadTask {

    /**
     * Connect timeout in milliseconds, applied by download and downloadLocalWithTimeOut;
     * downloadFile sets none, and no read timeout is set here.
     */
    private static final int TIME_OUT = 3 * 1000;
    /**
     * How many of the newest entries checkCacheFileCount keeps in the directory after each
     * successful timed download.
     */
    private static final int CACHE_FILE_COUNT = 3;
    /**
     * Pool sized to the processor count; only downloadFile submits to it, so at most that many
     * untimed downloads run at once and the rest wait in its queue.
     */
    private static ExecutorService mExecutorsService = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
    private static final String TAG = "DownLoadTask";

    /**
     * 文件下载，以流方式读取并生成位图
     *
     * @param url 下载图片/文件的地址
     */
    public static android.graphics.Bitmap download(String url) {
        // An empty or null URL returns null without opening a connection.
        if (TextUtils.isEmpty(url)) return null;
        android.graphics.Bitmap bitmap = null;
        long invokeStartTime = System.currentTimeMillis();
        InputStream inputStream = null;
        try {
            // getURLConnection returns null when the URL can't be parsed or opened; the next call
            // then throws, and the catch turns that into a null result.
            HttpURLConnection urlConnection = getURLConnection(url);
            urlConnection.setConnectTimeout(TIME_OUT);

            String contentDisposition = urlConnection.getHeaderField("Content-Disposition");
            String contentType = urlConnection.getHeaderField("Content-Type");

            inputStream = urlConnection.getInputStream();
            // The stream is decoded directly, so nothing is written to disk. Any failure,
            // including an HTTP error thrown by getInputStream, also ends in a null bitmap instead
            // of an exception.
            bitmap = BitmapDecodeUtil.decodeBitmap(SdkInitHelper.getInstance().getContext(), inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 关闭流
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Null means either the fetch or the decode failed; the return value doesn't say which.
        return bitmap;
    }

    /**
     * Copies url into dir under the MD5 of url and races the transfer against countDownTimer. It
     * blocks the calling thread until the copy ends. The listener gets the absolute path on
     * success, or the cause on failure.
     */
    public static void downloadLocalWithTimeOut(String url, String dir, PpCountDownTimer countDownTimer, DownLoadTaskListener listener) {
        LogX.d(TAG, "download local with time, listener: " + listener + "; url: " + url + "; dir: " + dir);
        if (TextUtils.isEmpty(url) && listener != null) {
            listener.onFailed(new Exception("download url is null ..."));
            return;
        }
        // Hashing the URL maps the same URL to the same cache file on every call, which lets the
        // exists check below serve as a cache hit.
        String fileName = MD5Util.getMD5(url);

        LogX.d(TAG, "download local with time, fileName: " + fileName);

        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        final File videoFile = new File(dirFile, fileName);
        // A hit returns before the timer gets a listener, so this method neither cancels the
        // caller's timer nor reports a timeout for it.
        if (videoFile.exists() && videoFile.isFile() && listener != null) {
            LogX.d(TAG, "download local with time, exist this file, videoFile: " + videoFile);
            listener.onSuccess(videoFile.getAbsolutePath());
            return;
        }

        try {
            // The caller owns the timer and starts it. If the timer fires before the copy
            // completes, onFinish deletes the cached file and reports failure.
            countDownTimer.setListener(new CountDownListener() {
                @Override
                public void onTick(long millisUntilFinished) {
                    LogX.d(TAG, "download local with time, count down timer tick ... millisUntilFinished: " + millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    LogX.d(TAG, "download local with time, count down timer finish ...");
                    if (videoFile != null) {
                        // 删除文件
                        videoFile.delete();
                    }
                    if (listener != null) {
                        listener.onFailed(new Exception("download count down timer finish ..."));
                    }
                }
            });
        } catch (Exception e) {
            LogX.d(TAG, "download local with time, create count down timer exception, e: " + e.getMessage());
            e.printStackTrace();
            // Cancelling here stops the timer from running on after this failure has already been
            // reported.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // 删除文件
            videoFile.delete();
            if (listener != null) {
                listener.onFailed(e);
            }
            return;
        }

        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        File tempFile = null;
        try {
            urlConnection = getURLConnection(url);
            urlConnection.setConnectTimeout(TIME_OUT);
            inputStream = urlConnection.getInputStream();
            // The temp file is created in the target directory, so the later rename stays within
            // one directory. createTempFile adds a unique part to the name, so two downloads of
            // the same URL don't write the same temp file.
            tempFile = File.createTempFile(fileName + ".tmp", null, dirFile);
            outputStream = new FileOutputStream(tempFile);

            // Copies in 4 KB chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[1024 * 4];
            while (true) {
                int len = inputStream.read(buffer);
                if (len == -1) {
                    break;
                }
                outputStream.write(buffer, 0, len);
            }
            outputStream.flush();
            // Closing before the rename puts all bytes on disk under the temp name; the finally
            // block closes the stream again.
            outputStream.close();
            // renameTo reports failure by returning false, so it is turned into an IOException to
            // reach the failure branch.
            if (!tempFile.renameTo(videoFile)) {
                throw new IOException("rename download file failed ...");
            }
            LogX.d(TAG, "download local with time, success ..., isFinish: " + countDownTimer.isFinished());
            // Success is reported only while the timer has not finished. If onFinish has already
            // run, it has reported failure, and this branch stays silent.
            if (countDownTimer != null && !countDownTimer.isFinished()) {
                countDownTimer.cancel();
                if (listener != null) {
                    listener.onSuccess(videoFile.getAbsolutePath());
                }
            }
            // 清理旧文件
            checkCacheFileCount(dirFile, CACHE_FILE_COUNT);
        } catch (Exception e) {
            LogX.d(TAG, "download local with time, has exception ..., e: " + e.getMessage() + "; isFinish: " + countDownTimer.isFinished());
            if (tempFile != null) {
                tempFile.delete();
            }
            // The same once-only rule applies to failure. The partial temp file is always removed,
            // but after a timeout the failure report is left to onFinish.
            if (countDownTimer != null && !countDownTimer.isFinished()) {
                countDownTimer.cancel();

                // 删除文件
                videoFile.delete();
                if (listener != null) {
                    listener.onFailed(e);
                }
            }
            e.printStackTrace();
        } finally {
            // 关闭流
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                // Cancelling on every exit path keeps the timer from running on after the transfer
                // has ended.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 清理旧文件
     * @param dirFile
     * @param maxCount
     */
    private static void checkCacheFileCount(File dirFile, int maxCount) {
        // Deletes all but the maxCount most recently modified entries of dirFile. For example,
        // with five entries and maxCount 3, the list is sorted newest first and the entries at
        // indices 3 and 4 are deleted.
        LogX.d(TAG, "check cache file count, count: " + maxCount + "; dir: " + dirFile);
        if (dirFile != null && dirFile.isDirectory() && maxCount > 0) {
            File[] files = dirFile.listFiles();
            LogX.d(TAG, "check cache file count, file array: " + files);
            if (files == null || files.length <= maxCount) {
                return;
            }
            // 清理旧文件
            List<File> fileList = Arrays.asList(files);
            LogX.d(TAG, "check cache file count, file list: " + fileList);
            if (fileList == null || fileList.isEmpty()) {
                return;
            }
            int size = fileList.size();
            LogX.d(TAG, "check cache file count, file size: " + size);
            if (maxCount >= size) {
                return;
            }

            // Newest first by lastModified, so every index from maxCount upward holds an older
            // entry than the ones kept.
            Collections.sort(fileList, new Comparator<File>() {
                @Override
                public int compare(File lf, File rf) {
                    if (lf.lastModified() > rf.lastModified()) {
                        return -1;
                    }
                    return 1;
                }
            });
            for (int i = maxCount; i < size; i++) {
                File localFile = fileList.get(i);
                // 删掉文件
                localFile.delete();
            }
        }
    }

    /**
     * file类型文件下载（公用下载，没有超时逻辑）
     * @param url
     * @param dir
     */
    public static void downloadFile(final String url, String dir, String fileName, final DownLoadTaskListener listener) {
        // Unlike downloadLocalWithTimeOut, the caller may pass a file name; an empty name falls
        // back to the MD5 of url. The existence check runs on the caller's thread, and a hit calls
        // onSuccess synchronously. The transfer runs on mExecutorsService, so its callbacks come
        // from a pool thread.
        LogX.d(TAG, "download file, url: " + url + "; dir: " + dir + "; listener: " + listener);
        if (TextUtils.isEmpty(url) && listener != null) {
            listener.onFailed(new Exception("download url is null ..."));
            return;
        }

        if (TextUtils.isEmpty(fileName)) {
            fileName = MD5Util.getMD5(url);
        }
        LogX.d(TAG, "download file, file name: " + fileName);

        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        final File downloadFile = new File(dirFile, fileName);
        // Any existing file with that name counts as complete, because this method creates it only
        // by renaming a finished temp file.
        if (downloadFile.exists()) {
            if (listener != null) listener.onSuccess(downloadFile.getAbsolutePath());
            return;
        }
        mExecutorsService.submit(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection urlConnection = null;
                InputStream inputStream = null;
                OutputStream outputStream = null;
                File tempFile = null;
                try {
                    // No connect or read timeout is set, so a stalled server holds this pool
                    // thread.
                    urlConnection = getURLConnection(url);
                    inputStream = urlConnection.getInputStream();
                    tempFile = File.createTempFile(downloadFile.getName() + ".tmp", null, downloadFile.getParentFile());
                    outputStream = new FileOutputStream(tempFile);
                    byte[] buffer = new byte[1024 * 4];
                    while (true) {
                        int len = inputStream.read(buffer);
                        if (len == -1) {
                            break;
                        }
                        outputStream.write(buffer, 0, len);
                    }
                    outputStream.flush();
                    outputStream.close();
                    // A false return from renameTo becomes an IOException, so a failed move is
                    // reported through onFailed.
                    if (!tempFile.renameTo(downloadFile)) {
                        throw new IOException("rename download file failed ...");
                    }
                    if (listener != null) {
                        listener.onSuccess(downloadFile.getAbsolutePath());
                    }
                } catch (Exception e) {
                    LogX.d(TAG, "download local with time, exception, e: " + e.getMessage());
                    // 删除文件
                    if (tempFile != null) {
                        tempFile.delete();
                    }
                    // A null connection from getURLConnection also ends here, through the
                    // exception thrown by the following call; the temp file is removed and the
                    // target name is left untouched.
                    if (listener != null) {
                        listener.onFailed(e);
                    }
                    e.printStackTrace();
                } finally {
                    // 关闭流
                    try {
                        if (outputStream != null) {
                            outputStream.close();
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (urlConnection != null) {
                            urlConnection.disconnect();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (urlConnection != null) {
                            urlConnection.disconnect();
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns null when the URL is malformed or opening fails, and callers rely on their next call
     * throwing to reach their error handling. The protocol is compared case-insensitively, and
     * SslHelper.init runs before each https connection is opened.
     */
    private static HttpURLConnection getURLConnection(String url) {
        HttpURLConnection conn = null;
        try {
            URL realUrl = new URL(url);
            String protocol = realUrl.getProtocol();
            if (protocol.toLowerCase().equals("https")) {
                SslHelper.init();
                conn = (HttpsURLConnection) realUrl.openConnection();
            }
            else {
                conn = (HttpURLConnection)realUrl.openConnection();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return conn;
    }

    /**
     * Callback for the file downloads: onSuccess receives the absolute path of the local file, and
     * onFailed receives the cause.
     */
    public interface DownLoadTaskListener {
        void onSuccess(String content);

        void onFailed(Exception e);
    }
}
