/*
 * Two-level ImageCache: a lookup tries the in-memory LRU, then the disk file, and a disk hit is
 * copied back into memory. A store goes to memory at once and to disk on a single background
 * thread, so disk writes happen in the order the stores were made. Memory use is counted in
 * kilobytes on both the budget and the entry side.
 */
package com.seldenix.ssp.ad.imageloader.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.seldenix.ssp.ad.utils.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Images kept in memory (an LRU of an eighth of the heap) and as PNG files in the cache dir,
 * named by the MD5 of the URL. Writes to disk run on a pool thread.
 */
public class MemoryAndDiskCache implements ImageCache {

    private final LruCache<String, Bitmap> memory;
    private final File dir;
    private final ExecutorService diskWriter = Executors.newSingleThreadExecutor();

    public MemoryAndDiskCache(Context context) {
        // Budget in KB; a 256 MB heap gives 262144 / 8 = 32768 KB.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        memory = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Measures each bitmap in KB to match the budget; a 1080x1920 ARGB_8888 bitmap is
                // 8294400 bytes, which counts as 8100.
                return value.getByteCount() / 1024;
            }
        };
        dir = new File(context.getCacheDir(), "nmssp_images");
    }

    @Override
    public Bitmap getBitmap(String key) {
        Bitmap bitmap = memory.get(key);
        if (bitmap != null) {
            return bitmap;
        }
        File file = new File(dir, MD5Util.getMD5(key));
        // A file that cannot be decoded yields null, which the caller sees as a miss; only a
        // decoded bitmap is put into memory.
        if (file.isFile()) {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap != null) {
                memory.put(key, bitmap);
            }
        }
        return bitmap;
    }

    @Override
    public void putBitmap(final String key, final Bitmap bitmap) {
        // Null keys and bitmaps are ignored because LruCache rejects nulls.
        if (key == null || bitmap == null) {
            return;
        }
        memory.put(key, bitmap);
        diskWriter.execute(() -> {
            // The folder is created on every write in case it is missing; a file with the same
            // name is overwritten, and PNG is lossless, so the quality value has no effect.
            dir.mkdirs();
            try (OutputStream out = new FileOutputStream(new File(dir, MD5Util.getMD5(key)))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                // A failed write is only printed; the bitmap stays in memory.
                e.printStackTrace();
            }
        });
    }
}
