package cn.com.belterix.clover.common;

import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;

/** The picture decoder of the app's image loader. */
public class CustomDecoder extends BaseImageDecoder {

    public CustomDecoder(boolean loggingEnabled) {
        super(loggingEnabled);
    }
}
