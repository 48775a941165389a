package cn.com.belterix.onlinedisk.ui.activity;

import com.iflytek.cyhl.sz.R;
import com.iflytek.iflytekonlinedisk.IflytekOnlineDiskActivity;

/**
 * The school cloud disk, or the district one with "isCloud": the online disk signed in at the host
 * that the opener sets (Constants.leXueHost). Its edit mode is the operations of the entry long
 * pressed; the share picker it hosts closes them.
 */
public class OnlinediskIndexActivity extends IflytekOnlineDiskActivity {

    @Override
    protected int titleId() {
        return getIntent().getBooleanExtra("isCloud", false) ? R.string.onlinedisk_district : R.string.onlinedisk_school;
    }

    /**
     * Leaves the edit mode of the file list.
     */
    public void cancelEditModel() {
        closeOperations();
    }

    /**
     * Hides the bar of the file operations.
     */
    public void dismissBottom() {
        closeOperations();
    }
}
