/*
 * Creates files under a directory on external storage, making that directory first when it is
 * absent.
 */
package com.seldenix.union.ad.common;

import android.os.Environment;

import java.io.File;

public class FileOptionUtils {
    public static String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static String adPath = externalStoragePath + "/alliance";

    public static File makeFilePath(String fileName) {
        return makeFilePath(adPath, fileName);
    }

    /**
     * fileName is appended to fileDir with no separator, so it must start with one, as in
     * "/a.txt". Failures are printed and swallowed, and the File is returned whether or not
     * creation succeeded.
     */
    public static File makeFilePath(String fileDir, String fileName) {
        File directory = null;
        makeRootDirectory(fileDir);
        try {
            directory = new File(fileDir + fileName);
            if (!directory.exists()) {
                directory.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return directory;
    }

    /**
     * mkdir makes only the last directory level; if a parent is missing the call fails quietly.
     */
    public static void makeRootDirectory(String filePath) {
        File file = null;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                file.mkdir();
            }
        } catch (Exception e) {
        }
    }

}
