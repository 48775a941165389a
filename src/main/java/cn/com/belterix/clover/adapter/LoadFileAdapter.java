/*
 * Shows transfers as rows of a name and a horizontal progress bar built in code. A single status
 * set through setType covers the whole adapter, and queued jobs for a module are read from the
 * app-wide RemoteManager.
 */
package cn.com.belterix.clover.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.utils.remote.RemoteJob;
import cn.com.belterix.clover.utils.upload.OperatingStatus;

/** Transfers under way: each file's name and progress; a failure shows on every row. */
public class LoadFileAdapter extends ArrayListAdapter<RemoteJob> {
    private final int modeId;
    private OperatingStatus type;

    public LoadFileAdapter(Activity context, int modeId) {
        super(context);
        this.modeId = modeId;
    }

    /** The last state the transfer manager reported. */
    public void setType(OperatingStatus type) {
        this.type = type;
    }

    /** The queued transfers of the module. */
    public List<RemoteJob> getQueuedJobs(int modeId) {
        // Uses the module id passed here, not the one given to the constructor, when it asks the
        // shared RemoteManager.
        return AppContext.getInstance().getRemoteManager().getQueuedRemotes(modeId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.VERTICAL);
            int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            // Child order matters: getView finds the name at index 0 and the bar at index 1.
            row.addView(new TextView(mContext));
            row.addView(new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal));
        }
        RemoteJob job = getItem(position);
        String name = job.getClassFile().getName() != null ? job.getClassFile().getName() : job.getClassFile().getSaveName();
        ((TextView) row.getChildAt(0)).setText(type == OperatingStatus.ERRED ? name + " ×" : name);
        ProgressBar bar = (ProgressBar) row.getChildAt(1);
        // With max 100, a job reporting 45 fills 45 of the bar's 100 steps.
        bar.setMax(100);
        bar.setProgress(job.getProgress());
        return row;
    }
}
