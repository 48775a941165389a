package com.iflytek.clouddisk.activity;

import com.iflytek.cyhl.sz.R;
import com.iflytek.iflytekonlinedisk.IflytekOnlineDiskActivity;

/**
 * The district cloud disk app: the online disk signed in at the district host (the opener sets
 * Constants.leXueHost to it).
 */
public class HallActivity extends IflytekOnlineDiskActivity {

    @Override
    protected int titleId() {
        return R.string.clouddisk_hall;
    }
}
