/*
 * Binds DocumentFileModel attachments to item_document_file rows and decides on each bind whether
 * the file is already on disk. isExist looks for savePath + id + "." + type, records the path on
 * the item and sets its downloaded flag, and the button label follows that result. The progress
 * bar follows the item's downloading flag and current progress. Button taps go to the registered
 * ClickListener with the item and position, and getQueuedJobs exposes the queued jobs of the
 * app-wide RemoteManager.
 */
package cn.com.belterix.document.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.remote.RemoteJob;
import cn.com.belterix.clover.utils.remote.RemoteManager;
import cn.com.belterix.document.bean.DocumentFileModel;
import cn.com.belterix.util.LogUtils;

import com.iflytek.cyhl.sz.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DocumentFileAdapter extends BaseAdapter {

	private Context				ctx;
	private Resources			res;

	private List<DocumentFileModel>	datas	= new ArrayList<DocumentFileModel>();
	
	private String savePath;
	
	private ClickListener listener;
	private RemoteManager remoteManager;
	private int modeId;
	
	public DocumentFileAdapter(Context context) {
		this.ctx = context;
		this.res = ctx.getResources();
		// Computed once here; isExist joins id and type to it with no separator in between, so any
		// separator must already be part of this value.
		this.savePath = Constants.buildFilePath();
		this.remoteManager = AppContext.getInstance().getRemoteManager();
	}

	public void setList(List<DocumentFileModel> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas != null ? datas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.item_document_file, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_file_icon);
			holder.name = (TextView) convertView.findViewById(R.id.tv_file_name);
			holder.size = (TextView) convertView.findViewById(R.id.tv_file_size);
			holder.tvDownload = (TextView) convertView.findViewById(R.id.tv_download);
			holder.progressbar = (ProgressBar) convertView.findViewById(R.id.progressbar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final DocumentFileModel item = (DocumentFileModel) getItem(position);

		holder.icon.setImageBitmap(UIhelper.getFileBm(ctx, item.getType()));
		holder.name.setText(item.getName() + "." + item.getType());
		holder.size.setText(item.getSize());
		// Rechecked on every bind, so a file that appears on disk or is removed changes the label
		// the next time the row is drawn; the item's down flag and path are updated as a side
		// effect.
		if (isExist(item)) {
			item.setDown(true);
			holder.tvDownload.setText("查看");
		} else {
			item.setDown(false);
			holder.tvDownload.setText("下载");
		}
		// INVISIBLE, unlike GONE, keeps the bar's space, so the row layout does not shift when a
		// download starts or ends. Progress is set in both cases so a recycled row never shows
		// another item's value.
		if (item.isDownloading()) {
			holder.progressbar.setVisibility(View.VISIBLE);
		} else {
			holder.progressbar.setVisibility(View.INVISIBLE);
		}
		holder.progressbar.setProgress(item.getCurProgress());

		holder.tvDownload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no listener set, the tap does nothing.
				if (listener != null) {
					listener.onItemShortClick(item, position, v);
				}
					
			}

			
		});

		return convertView;
	}
	
	/**
	 * Builds the expected local path: for example id "42" and type "pdf" give savePath followed by
	 * "42.pdf". Only when that file exists is the path stored on the item; otherwise the item's
	 * path is left as it was.
	 */
	private boolean isExist(DocumentFileModel item) {

		String filePath = savePath + item.getId() + "." + item.getType();
		File f = new File(filePath);
		if (f.exists()) {
			item.setFilepath(filePath);
			return true;
		}
		return false;
	}
	
	// 发送文件广播
	private void mSendBroadCast(String fileid) {
		LogUtils.e(fileid);
		Intent broadcast = new Intent();
		// Setting the package limits delivery to receivers inside this app; the file id travels as
		// the "file_id" extra.
		broadcast.setPackage(ctx.getPackageName());
		broadcast.putExtra("file_id", fileid);
		broadcast.setAction("class_file_broadcast_action");
		ctx.sendBroadcast(broadcast);
	}


	/**
	 * Passes the given mode id straight to the RemoteManager taken from AppContext at
	 * construction.
	 */
	public List<RemoteJob> getQueuedJobs(int modeId){
		return remoteManager.getQueuedRemotes(modeId);
	}

	public interface ClickListener {
		void onItemShortClick(DocumentFileModel item, int position, View v);
	}

	public void setListener(ClickListener listener) {
		this.listener = listener;
	}
	
	

	private static class ViewHolder {
		private ImageView	icon;
		private TextView	name;
		private TextView	size;
		private TextView	tvDownload;
		private ProgressBar	progressbar;
	}

}
