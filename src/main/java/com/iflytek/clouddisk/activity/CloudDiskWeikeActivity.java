package com.iflytek.clouddisk.activity;

import cn.com.belterix.weike.WeikeIndexActivity;

/**
 * The cloud micro lessons app: the micro lessons of WeikeIndexActivity.
 */
public class CloudDiskWeikeActivity extends WeikeIndexActivity {
}
