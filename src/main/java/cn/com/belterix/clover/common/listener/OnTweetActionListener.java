package cn.com.belterix.clover.common.listener;

/** Taps on the parts of a post or letter in a list. */
public interface OnTweetActionListener<T> {
    void onGalleryItemClicked(int pictureIndex, T object);
}
