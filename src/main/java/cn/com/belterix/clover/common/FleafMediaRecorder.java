package cn.com.belterix.clover.common;

import cn.com.belterix.clover.R;

/** Pictures of the voice input volume, by level 0 to 5. */
public class FleafMediaRecorder {
    public static final int[] recorderEffectPicResources = {R.drawable.ic_record_volume_0,
            R.drawable.ic_record_volume_1, R.drawable.ic_record_volume_2, R.drawable.ic_record_volume_3,
            R.drawable.ic_record_volume_4, R.drawable.ic_record_volume_5};
}
