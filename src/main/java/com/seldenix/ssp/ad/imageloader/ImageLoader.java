/*
 * Loads ad images and files through one process-wide instance. displayImage looks the URL up in a
 * memory-and-disk cache and otherwise decodes the image on a thread pool through
 * DownLoadTask.download, then puts each decoded bitmap back into the cache. downloadLocal saves a
 * file through DownLoadTask.downloadLocalWithTimeOut under a fresh three-second timer. Download
 * results are posted to the handler from HandlerUtil. A cache hit in displayImage calls the
 * listener synchronously.
 */
package com.seldenix.ssp.ad.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.seldenix.ssp.ad.countdown.PpCountDownTimer;
import com.seldenix.ssp.ad.countdown.SdkInitHelper;
import com.seldenix.ssp.ad.imageloader.cache.ImageCache;
import com.seldenix.ssp.ad.imageloader.cache.MemoryAndDiskCache;
import com.seldenix.ssp.ad.utils.HandlerUtil;
import com.seldenix.ssp.ad.utils.LogX;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

    /**
     * downloadLocal gives each timed download 3000 ms, ticking every 1000 ms.
     */
    private static final int COUNT_DOWN_TIME_OUT = 3 * 1000;
    private static final int COUNT_DOWN_INTERVAL = 1 * 1000;
    private static ImageLoader instance = null;
    private ImageCache mImageCache;
    /**
     * A pool separate from the one in DownLoadTask; it runs the image decodes and the blocking
     * timed downloads, so a timed download holds one of these threads while it waits on the
     * network.
     */
    private ExecutorService mExecutorsService = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
    /**
     * There is one shared timer field holding the timer set last. Each submitted task uses the
     * timer created by its own downloadLocal call.
     */
    private volatile PpCountDownTimer mCountDownTimer = null;

    public interface ImageLoadListener {
        void onSuccess(String url, Bitmap bitmap);

        void onFailed(String url, Exception e);
    }

    public interface DownloadLocalListener {
        void onSuccess(String url, String localPath);

        void onFailed(String url, Exception e);
    }

    /**
     * mImageCache stays null if the SDK context isn't set yet; the display methods then skip both
     * the lookup and the store and always download.
     */
    private ImageLoader() {
        Context context = SdkInitHelper.getInstance().getContext();
        if (context != null) {
            mImageCache = new MemoryAndDiskCache(context);
        }
    }

    /**
     * Builds the instance on first use; because the constructor reads the SDK context, an instance
     * built before the context is set has no cache.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                instance = new ImageLoader();
            }
        }
        return instance;
    }

    public void displayImage(String url) {
        displayImage(url, null);
    }

    public void displayImage(final String url, ImageLoadListener listener) {
        try {
            // 检查url
            if (TextUtils.isEmpty(url)) {
                if (listener != null) {
                    listener.onFailed(url, new Exception("image url is empty"));
                }
                return;
            }
            String key = url;
            // 从内存或本地取图片
            Bitmap bitmap = mImageCache == null ? null : mImageCache.getBitmap(key);
            // A cached bitmap is delivered only when there is a listener; without one, the image
            // is downloaded again, which refreshes the cache entry.
            if (bitmap != null && listener != null) {
                listener.onSuccess(url, bitmap);
            } else {
                // 没有这张图片，去下载
                downloadImage(url, listener);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailed(url, e);
            }
        }
    }

    public void displayImage(final String url, ImageLoadListener listener, boolean useCache) {
        try {
            // 检查url
            if (TextUtils.isEmpty(url)) {
                if (listener != null) {
                    listener.onFailed(url, new Exception("image url is empty"));
                }
                return;
            }
            // With useCache false the lookup is skipped, but downloadImage still stores the result
            // in the cache.
            if (useCache) {
                String key = url;
                // 从内存或本地取图片
                Bitmap bitmap = mImageCache == null ? null : mImageCache.getBitmap(key);
                if (bitmap != null && listener != null) {
                    listener.onSuccess(url, bitmap);
                } else {
                    // 没有这张图片，去下载
                    downloadImage(url, listener);
                }
            } else {
                downloadImage(url, listener);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailed(url, e);
            }
        }
    }

    private void downloadImage(final String url, final ImageLoadListener listener) {
        mExecutorsService.submit(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Exception exception = null;
                try {
                    // download catches its own exceptions and returns null, so a failed fetch
                    // usually arrives as a null bitmap with no exception, which becomes the
                    // generic failure below.
                    bitmap = DownLoadTask.download(url);
                } catch (Exception e) {
                    exception = e;
                    e.printStackTrace();
                }
                final Bitmap finalBitmap = bitmap;
                final Exception finalException = exception;
                // Only the listener call is posted; caching continues on this pool thread, so the
                // listener may run before the bitmap is in the cache.
                HandlerUtil.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (finalBitmap != null) {
                            if (listener != null) {
                                listener.onSuccess(url, finalBitmap);
                            }
                        } else {
                            if (listener != null) {
                                if (finalException != null) {
                                    listener.onFailed(url, finalException);
                                } else {
                                    listener.onFailed(url, new Exception("download image exception"));
                                }
                            }
                        }
                    }
                });

                // 加入图片缓存
                if (bitmap != null && mImageCache != null) {
                    String key = url;
                    mImageCache.putBitmap(key, bitmap);
                }
            }
        });
    }

    /**
     * Returns right after starting the timer, while the download blocks a pool thread. The timer
     * starts on the calling thread after submit, so the three seconds count from here and include
     * any time the task waits in the pool queue.
     */
    public void downloadLocal(final String url, final String dir, final DownloadLocalListener listener) {
        // A new timer replaces the field on every call; each task keeps the timer of its own call.
        final PpCountDownTimer countDownTimer = new PpCountDownTimer(COUNT_DOWN_TIME_OUT, COUNT_DOWN_INTERVAL);
        mCountDownTimer = countDownTimer;
        mExecutorsService.submit(new Runnable() {
            @Override
            public void run() {
                DownLoadTask.downloadLocalWithTimeOut(url, dir, countDownTimer, new DownLoadTask.DownLoadTaskListener() {
                    @Override
                    public void onSuccess(final String content) {
                        // Both callbacks are reposted to the handler, so the caller's listener
                        // runs there whether the DownLoadTask callback came from the pool thread
                        // or from the timer.
                        LogX.d("DownLoadTask", "callback onSuccess content: " + content);
                        HandlerUtil.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onSuccess(url, content);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(final Exception e) {
                        LogX.d("DownLoadTask", "callback onFailed e: " + e.getMessage());
                        HandlerUtil.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onFailed(url, e);
                                }
                            }
                        });
                    }
                });
            }
        });
        countDownTimer.start();
    }
}
