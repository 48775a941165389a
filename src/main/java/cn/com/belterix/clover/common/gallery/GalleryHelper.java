package cn.com.belterix.clover.common.gallery;

import android.view.View;

/** Shows one picture of the gallery screen in its page view. */
public interface GalleryHelper {
    void showGalleryItem(View itemView, GalleryParam param);

    /** The control that loads the original picture; used when the type shows originals. */
    void attachOrginOperView(View orginOperView);
}
