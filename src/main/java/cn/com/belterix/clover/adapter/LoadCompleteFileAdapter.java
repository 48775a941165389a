/*
 * Lists finished RemoteJobs as padded text rows, each showing its class file's name or, when that
 * is null, its saved name. Each bind sets a click listener that opens the local copy found at the
 * save path and save name.
 */
package cn.com.belterix.clover.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tools.FileUtils;

import java.io.File;

import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.utils.remote.RemoteJob;

/** Finished transfers: each file's name; a tap on a downloaded file opens it. */
public class LoadCompleteFileAdapter extends ArrayListAdapter<RemoteJob> {

    public LoadCompleteFileAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(mContext);
            int pad = (int) (14 * mContext.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
        }
        final ClassFileDTO file = getItem(position).getClassFile();
        row.setText(file.getName() != null ? file.getName() : file.getSaveName());
        // A new listener replaces the old one on each bind, so a recycled row opens the file at
        // its current position.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A file with no save path or save name does nothing when tapped.
                if (file.getSavePath() != null && file.getSaveName() != null) {
                    FileUtils.openLocalFile(new File(file.getSavePath(), file.getSaveName()).getPath(), mContext);
                }
            }
        });
        return row;
    }
}
