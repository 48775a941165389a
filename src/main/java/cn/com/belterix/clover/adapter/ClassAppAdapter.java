/*
 * Binds a list of ClassApp entries to grid cells inflated from app_grid_item, and reuses cells
 * through a holder kept as each cell's tag. Each bind sets the cell background, the new-message
 * badge, a small type badge, the icon, the name and a progress bar from the item's fields. Icon
 * size and background resource are optional settings that take effect on cells created after they
 * are set, and the background is also reapplied on every bind.
 */
package cn.com.belterix.clover.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.belterix.appstore.bean.ClassApp;
import cn.com.belterix.clover.R;
import cn.com.belterix.util.StringUtils;

import com.utils.BitmapManager;

import java.util.List;

/**
 * 应用列表 适配器
 * */
public class ClassAppAdapter extends ArrayListAdapter<ClassApp> {
	private BitmapManager bitmapManager = new BitmapManager();
	/**
	 * Icon width and height in pixels; zero or less keeps the layout's own size. It is read only
	 * when a cell is first inflated.
	 */
	private int imageSize;
	/**
	 * Background for cells that name an app; zero or less means the transparent block background
	 * is used instead.
	 */
	private int bgResid;

	public void setImageSize(int imageSize) {
		this.imageSize = imageSize;
	}

	public void setBgResid(int bgResid) {
		this.bgResid = bgResid;
	}

	public ClassAppAdapter(Activity context) {
		super(context);
	}

	public ClassAppAdapter(Activity context, List<ClassApp> items) {
		this(context);
		// Adopts the given list as the backing data; a null list yields zero rows.
		mList = items;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClassApp appItem = mList.get(position);
		ApplicationHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.app_grid_item, null);
			if(bgResid > 0)
				convertView.setBackgroundResource(bgResid);
			holder = new ApplicationHolder();
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.item_application_app_icon);
			holder.tvName = (TextView) convertView.findViewById(R.id.item_application_app_name);
			holder.ivNew = (ImageView) convertView.findViewById(R.id.item_application_course_new);
			holder.progressbar = (ProgressBar) convertView.findViewById(R.id.progressbar);
			holder.iv_type = (ImageView) convertView.findViewById(R.id.item_application_app_type);
			if(imageSize > 0) {
				ViewGroup.LayoutParams params = holder.ivIcon.getLayoutParams();
				params.width = imageSize;
				params.height = imageSize;
				holder.ivIcon.setLayoutParams(params);
			}
			convertView.setTag(holder);
		} else {
			holder = (ApplicationHolder) convertView.getTag();
		}
		
		// An item with neither id nor url is a blank slot and gets the empty placeholder
		// background. Every branch sets a background, so a recycled cell never keeps the previous
		// row's one.
		if(StringUtils.isEmpty(appItem.getId()) && StringUtils.isEmpty(appItem.getUrl())) {
			convertView.setBackgroundResource(R.drawable.bg_h5_empty_app_item);
		} else {
		    if(bgResid > 0) {
		    	convertView.setBackgroundResource(bgResid);
		    }  else {
		    	convertView.setBackgroundResource(R.drawable.bg_transt_block);
		    }
		}
		
		if (appItem.getIsExistNewMessage())
			holder.ivNew.setVisibility(View.VISIBLE);
		else
			holder.ivNew.setVisibility(View.GONE);
		if (StringUtils.isEmpty(appItem.getType()))
			holder.iv_type.setVisibility(View.GONE);
		else {
			holder.iv_type.setVisibility(View.VISIBLE);
			// A non-empty type that matches none of these keeps the view visible with whatever
			// background it last had.
			if (appItem.getType().equals(ClassApp.APP_PROPERTY_PROVINCE)) {
				holder.iv_type.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_app_type_small_province));
			} else if (appItem.getType().equals(ClassApp.APP_PROPERTY_TOWN)) {
				holder.iv_type.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_app_type_small_town));
			} else if (appItem.getType().equals(ClassApp.APP_PROPERTY_CLOUD)) {
				holder.iv_type.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_app_type_small_cloud));
			} else if (appItem.getType().equals(ClassApp.APP_PROPERTY_SCHOOL)) {
				holder.iv_type.setVisibility(View.GONE);
			} else if (appItem.getType().equals(ClassApp.APP_PROPERTY_WEB)) {
				holder.iv_type.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_app_type_small_web));
			} else if (appItem.getType().equals(ClassApp.APP_PROPERTY_GROUP)) {
				holder.iv_type.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_app_type_small_group));
			}
		}
		// The reused view's earlier display task is cancelled before this row's icon starts. A
		// positive resource id wins over the icon URL, and with neither the icon view is hidden.
		bitmapManager.cancelDisplayTask(holder.ivIcon);
		holder.ivIcon.setVisibility(View.VISIBLE);
		if(appItem.getResId() > 0){
			bitmapManager.displayAppLocalIcon(holder.ivIcon, "drawable://"+appItem.getResId());
		} else if(!TextUtils.isEmpty(appItem.getIcon())) {
			bitmapManager.displayAppIcon(holder.ivIcon, appItem.getIcon());
		} else {
			holder.ivIcon.setVisibility(View.GONE);
		}
		
		if(!TextUtils.isEmpty(appItem.getName())) {
			holder.tvName.setVisibility(View.VISIBLE);
			holder.tvName.setText(appItem.getName());
		} else {
			holder.tvName.setVisibility(View.GONE);
		}
		// Status 1 shows progress out of 100, so progress 40 fills 40 percent. Any other status
		// hides the bar with INVISIBLE, which keeps its space so the cell layout does not shift.
		if (appItem.getStatus() == 0) {
			holder.progressbar.setVisibility(View.INVISIBLE);
		} else if (appItem.getStatus() == 1) {
			holder.progressbar.setVisibility(View.VISIBLE);
			holder.progressbar.setMax(100);
			holder.progressbar.setProgress(appItem.getProgress());
		} else {
			holder.progressbar.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Cached child views of one cell, stored as the cell's tag.
	 */
	static class ApplicationHolder {
		public ImageView ivIcon;
		public TextView tvName;
		public ImageView ivNew;
		public ProgressBar progressbar;
		private ImageView iv_type;
	}

}
