package com.iflytek.eclass;

import cn.com.belterix.clover.AppContext;

public class AppConstants {
    /** Folder of downloaded voice recordings, ending with "/". */
    public static final String RECORD_DOWNLOAD_PATH = AppContext.getInstance().getExternalFilesDir(null) + "/record/";
}
