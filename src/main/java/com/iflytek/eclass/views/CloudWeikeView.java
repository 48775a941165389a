package com.iflytek.eclass.views;

import cn.com.belterix.weike.WeikeIndexActivity;

/**
 * Micro lessons in the cloud: the micro lessons of WeikeIndexActivity.
 */
public class CloudWeikeView extends WeikeIndexActivity {
}
