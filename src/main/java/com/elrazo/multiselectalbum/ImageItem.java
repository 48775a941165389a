package com.elrazo.multiselectalbum;

import java.io.Serializable;

/** A picture or video of the phone's album, and its state in the picker. */
public class ImageItem implements Serializable {
    public String imagePath;
    public boolean isVideo;
    public boolean isSelected;
    /** False while the other kind (picture or video) is being picked. */
    public boolean selectAble = true;

    @Override
    public String toString() {
        return imagePath;
    }
}
