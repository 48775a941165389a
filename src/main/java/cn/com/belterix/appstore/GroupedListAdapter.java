/*
 * Shows a list of GroupEntity<ClassApp> groups as a grouped RecyclerView grid, where each group
 * can have a header, its app cells and a footer. The overridden methods answer the base
 * GroupedRecyclerViewAdapter's questions for each group position: how many children it has,
 * whether it has a header or footer, and which layout to use. They also fill the views for that
 * position. A group whose id is "-1" gets its own header view type, which inflates the app store
 * entry layout. Other headers show the group title. Child cells take their icon, name, type badge,
 * new-message badge and download progress from the ClassApp at that position. The group list is
 * kept by reference, so later changes to it show on the next bind.
 */
package cn.com.belterix.appstore;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.belterix.appstore.bean.ClassApp;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.widget.groupview.BaseViewHolder;
import cn.com.belterix.widget.groupview.GroupEntity;
import cn.com.belterix.widget.groupview.GroupedRecyclerViewAdapter;

import com.iflytek.cyhl.sz.R;
import com.utils.BitmapManager;

import java.util.List;

public class GroupedListAdapter extends GroupedRecyclerViewAdapter {
	/**
	 * Header view type for the group whose id is "-1". getHeaderLayout maps it to the app store
	 * entry layout and maps every other type to the normal group header.
	 */
	private static final int TYPE_APP_STORE_ENTRE = 1;
	
	/**
	 * Held as passed in, with no copy; getGroupCount treats null as zero groups.
	 */
	private List<GroupEntity<ClassApp>> mGroups;
	private BitmapManager bitmapManager;

	public GroupedListAdapter(Context context, List<GroupEntity<ClassApp>> groups) {
		super(context);
		this.mGroups = groups;
		bitmapManager = AppContext.getInstance().getBitmapManager();
	}

	@Override
	public int getGroupCount() {
		return mGroups == null ? 0 : mGroups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<ClassApp> children = mGroups.get(groupPosition).getChildren();
		return children == null ? 0 : children.size();
	}

	@Override
	public boolean hasHeader(int groupPosition) {
		GroupEntity<ClassApp> ge = mGroups.get(groupPosition);
		// A titled group gets a header only when it has children, so an empty titled group draws
		// none. The "-1" group always gets one, even with no title and no children.
		return (!TextUtils.isEmpty(ge.getHeader()) && !CollectionUtils.isEmpty(ge.getChildren()))
				|| "-1".equals(ge.getId());
	}

	@Override
	public boolean hasFooter(int groupPosition) {
		GroupEntity<ClassApp> ge = mGroups.get(groupPosition);
		return !TextUtils.isEmpty(ge.getFooter());
	}

	@Override
	public int getHeaderLayout(int viewType) {
		return TYPE_APP_STORE_ENTRE == viewType ? R.layout.app_store_enter : R.layout.app_group_item_header;
	}

	@Override
	public int getHeaderViewType(int groupPosition) {
		return "-1".equals(mGroups.get(groupPosition).getId())
				? TYPE_APP_STORE_ENTRE : super.getHeaderViewType(groupPosition);
	}

	@Override
	public int getFooterLayout(int viewType) {
		// Every footer reuses this layout, and onBindFooterViewHolder writes the footer text into
		// its R.id.header view.
		return R.layout.item_category_exam_header;
	}

	@Override
	public int getChildLayout(int viewType) {
		return R.layout.app_grid_item;
	}

	@Override
	public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
		int viewType = getHeaderViewType(groupPosition);
		// the app store entry header has nothing to bind
		if (TYPE_APP_STORE_ENTRE != viewType) {
			GroupEntity<ClassApp> entity = mGroups.get(groupPosition);
			// The spacer separates one group from the next, so it is hidden above the first group
			// only.
			holder.setVisible(R.id.space, groupPosition > 0 ? View.VISIBLE : View.GONE);
			holder.setText(R.id.header, entity.getHeader());
		}
	}

	@Override
	public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {
		holder.setText(R.id.header, mGroups.get(groupPosition).getFooter());
	}

	@Override
	public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
		ClassApp appItem = mGroups.get(groupPosition).getChildren().get(childPosition);
        // Cells are recycled, so each state below is set on both branches. An item with neither an
        // id nor a url is shown disabled.
        holder.itemView.setBackgroundResource(R.drawable.bg_white_btn);
        if (StringUtils.isEmpty(appItem.getId()) && StringUtils.isEmpty(appItem.getUrl())) {
            holder.itemView.setEnabled(false);
        } else {
            holder.itemView.setEnabled(true);
        }

        if (appItem.getIsExistNewMessage()) {
            holder.setVisible(R.id.item_application_course_new, View.VISIBLE);
        } else {
            holder.setVisible(R.id.item_application_course_new, View.GONE);
        }
        ImageView iv_type = holder.get(R.id.item_application_app_type);
        // An empty type hides the badge. A school app also ends up hidden, because its branch
        // turns off the same view that was just made visible.
        if (StringUtils.isEmpty(appItem.getType())) {
            holder.setVisible(R.id.item_application_app_type, View.GONE);
        } else {
			holder.setVisible(R.id.item_application_app_type, View.VISIBLE);
			iv_type.setVisibility(View.VISIBLE);
			if (appItem.getType().equals(ClassApp.APP_PROPERTY_PROVINCE)) {
				iv_type.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.ic_app_type_small_province));
			} else if (appItem.getType().equals(ClassApp.APP_PROPERTY_TOWN)) {
				iv_type.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.ic_app_type_small_town));
			} else if (appItem.getType().equals(ClassApp.APP_PROPERTY_CLOUD)) {
				iv_type.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.ic_app_type_small_cloud));
			} else if (appItem.getType().equals(ClassApp.APP_PROPERTY_SCHOOL)) {
				iv_type.setVisibility(View.GONE);
			} else if (appItem.getType().equals(ClassApp.APP_PROPERTY_WEB)) {
				iv_type.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.ic_app_type_small_web));
			} else if (appItem.getType().equals(ClassApp.APP_PROPERTY_GROUP)) {
				iv_type.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.ic_app_type_small_group));
			}
		}

        ImageView ivIcon = holder.get(R.id.item_application_app_icon);
        // Cancels the display task already tied to this recycled ImageView before a new one is
        // started for the current item.
        bitmapManager.cancelDisplayTask(ivIcon);
        ivIcon.setVisibility(View.VISIBLE);
        if (appItem.getResId() > 0) {
            bitmapManager.displayAppLocalIcon(ivIcon, "drawable://" + appItem.getResId());
        } else if (!TextUtils.isEmpty(appItem.getIcon())) {
            bitmapManager.displayAppIcon(ivIcon, appItem.getIcon());
        } else {
            ivIcon.setVisibility(View.GONE);
        }

        TextView tvName = holder.get(R.id.item_application_app_name);
        if (!TextUtils.isEmpty(appItem.getName())) {
            tvName.setVisibility(View.VISIBLE);
            tvName.setText(appItem.getName());
        } else {
            tvName.setVisibility(View.GONE);
        }

        ProgressBar progressBar = holder.get(R.id.progressbar);
        // Status 1 shows the bar on a 0 to 100 scale, so progress 40 fills it to 40%. Status 0 and
        // every other value hide it with INVISIBLE, which keeps its space so the cell layout does
        // not shift.
        if (appItem.getStatus() == 0) {
            progressBar.setVisibility(View.INVISIBLE);
        } else if (appItem.getStatus() == 1) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setMax(100);
            progressBar.setProgress(appItem.getProgress());
        } else {
            progressBar.setVisibility(View.INVISIBLE);
        }
	}
}
