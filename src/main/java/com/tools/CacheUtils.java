package com.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import cn.com.belterix.clover.AppContext;

/**
 * Objects kept in files of the app's cache folder, one file per key. With a time to live,
 * a cache older than it counts as failed.
 */
public class CacheUtils {
    private final long timeToLive;

    public CacheUtils() {
        this(0);
    }

    /** timeToLive in milliseconds; 0 keeps caches for ever. */
    public CacheUtils(long timeToLive) {
        this.timeToLive = timeToLive;
    }

    private static File file(String key) {
        File dir = new File(AppContext.getInstance().getCacheDir(), "objects");
        dir.mkdirs();
        return new File(dir, String.valueOf(key.hashCode()) + "_" + key.replaceAll("[^A-Za-z0-9_]", "_"));
    }

    public boolean saveObject(Serializable object, String key) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The cached object, or null. */
    public Object readObject(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public void deleteCache(String key) {
        file(key).delete();
    }

    public boolean isExistDataCache(String key) {
        return file(key).exists();
    }

    public boolean isCacheDataFailure(String key) {
        File f = file(key);
        return !f.exists() || (timeToLive > 0 && System.currentTimeMillis() - f.lastModified() > timeToLive);
    }
}
