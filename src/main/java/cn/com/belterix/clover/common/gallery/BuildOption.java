/*
 * Carries two cache switches for one gallery picture, memory and disk, both true until a setter
 * turns them off; it is Serializable because the Serializable GalleryParam holds one.
 */
package cn.com.belterix.clover.common.gallery;

import java.io.Serializable;

/** How a gallery picture is cached. */
public class BuildOption implements Serializable {
    private boolean cacheInMemory = true;
    private boolean cacheOnDisk = true;

    public boolean isCacheInMemory() {
        return cacheInMemory;
    }

    public void setCacheInMemory(boolean cacheInMemory) {
        this.cacheInMemory = cacheInMemory;
    }

    public boolean isCacheOnDisk() {
        return cacheOnDisk;
    }

    public void setCacheOnDisk(boolean cacheOnDisk) {
        this.cacheOnDisk = cacheOnDisk;
    }
}
