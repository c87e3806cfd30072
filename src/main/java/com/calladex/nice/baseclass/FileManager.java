/*
 * Manages a folder tree under external storage and saves objects to files and loads them back with
 * Java serialization. Both save and load catch every exception and only print it. Load returns
 * null when the file is missing or reading fails, so callers cannot tell those cases from a stored
 * null.
 */
package com.calladex.nice.baseclass;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.calladex.nice.utils.EncryptionUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

@SuppressWarnings("resource")
public class FileManager {

    /**
     * Evaluated once, when the class loads, so every path below is built from the external storage
     * directory at that moment.
     */
    public final static String PATH_SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath();
    public final static String PATH_APP = PATH_SDCARD + "/comper";
    public final static String PATH_CACHE = PATH_APP + "/cache/";
    public final static String PATH_IMAGE = PATH_APP + "/image/";
    public final static String PATH_APK = PATH_APP + "/apk/";

    public static void initFilePath() {
        File file;
        file = new File(PATH_APP);
        // Each directory is made only if it is missing, and a failure is only logged, so the
        // method can be called again at no cost.
        if (!file.exists() && !file.mkdirs()) {
            Log.e("file warning", "create app path failed");
        }
        file = new File(PATH_CACHE);
        if (!file.exists() && !file.mkdirs()) {
            Log.e("file warning", "create cache path failed");
        }
        file = new File(PATH_IMAGE);
        if (!file.exists() && !file.mkdirs()) {
            Log.e("file warning", "create image path failed");
        }
        file = new File(PATH_APK);
        if (!file.exists() && !file.mkdirs()) {
            Log.e("file warning", "create apk path failed");
        }
    }

    public static String decodeKey(String string) {
        // Null or empty input returns null instead of a hash.
        return !TextUtils.isEmpty(string) ? EncryptionUtils.md5(string) : null;
    }

    public static void serialize(String filename, Object data) {
        File file = new File(filename);
        if (!file.getParentFile().exists()) {
            // Creates missing parent folders so that FileOutputStream can open the file.
            file.getParentFile().mkdirs();
        }
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(filename));
            out.writeObject(data);
        } catch (Exception e) {
            e.printStackTrace();
            if (file.exists()) {
                // Deletes a partly written file so that a later deserialize does not read a broken
                // object.
                file.delete();
            }
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public static Object deserialize(String filename) {
        File file = new File(filename);
        if (!file.exists()) {
            return null;
        }
        Object data = null;
        ObjectInputStream in = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filename);
            in = new ObjectInputStream(fis);
            data = in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closing the ObjectInputStream also closes fis, so fis is closed directly only when
            // the object stream was never built.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    /**
     * 判断某个cache是否存在
     * @param key
     * @return
     */
    public static boolean isCacheExist(String key) {
        // The key is added straight to the cache folder path, so it must be a plain file name with
        // no separators.
        String path = PATH_CACHE + key;
        File file = new File(path);
        return file.exists();
    }

}
