/*
 * Feeds an ExpandableListView with groups, each holding a name and a list of
 * DocumentSchoolChildModel entries. Group rows show the name and an arrow that follows isExpanded;
 * child rows show a name and a button that toggles the child's select flag. The group list from
 * the constructor or update is never null, because null is replaced by an empty list, but a
 * group's school list may be null and then counts as having no children. Selection is held only in
 * the child models, so the list the caller supplied carries the choices.
 */
package cn.com.belterix.document.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.document.bean.DocumentSchoolChildModel;
import cn.com.belterix.document.bean.DocumentSchoolGroupModel;

import com.iflytek.cyhl.sz.R;
import com.tools.HttpUtils;
import com.utils.BitmapManager;

import java.util.ArrayList;
import java.util.List;

public class DocumentLwSchoolExpLVAdapter extends BaseExpandableListAdapter {

	private LayoutInflater		inflater;
	private List<DocumentSchoolGroupModel>	groupList;
	private BitmapManager		bitmapManager;
	private HttpUtils			httpUtils;

	public DocumentLwSchoolExpLVAdapter(Context ctx, List<DocumentSchoolGroupModel> list) {
		if (list != null) {
			this.groupList = list;
		} else {
			this.groupList = new ArrayList<DocumentSchoolGroupModel>();
		}
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bitmapManager = AppContext.getInstance().getBitmapManager();
		httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
	}

	/**
	 * Replaces the groups and redraws; null becomes an empty list, so getGroupCount always has a
	 * list to size.
	 */
	public void update(List<DocumentSchoolGroupModel> groupList) {
		if (groupList != null) {
			this.groupList = groupList;
		} else {
			this.groupList = new ArrayList<DocumentSchoolGroupModel>();
		}
		notifyDataSetChanged();
	}

	@Override
	public boolean hasStableIds() {
		// Group and child ids below are positions, so an id names the same entry only while the
		// order of groups and children stays unchanged.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Indexes directly into the group's school list; the view requests only positions below
		// getChildrenCount.
		return groupList.get(groupPosition).getSchoolList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null school list counts as zero children, so the group expands to no rows.
		return groupList.get(groupPosition).getSchoolList() != null ? groupList.get(groupPosition).getSchoolList().size() : 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewChildHolder childHolder = null;
		// Child views are inflated once and cached in a ViewChildHolder; recycled child rows reuse
		// that holder from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_document_school_child, null);
			childHolder = new ViewChildHolder();
			childHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			childHolder.rb_choose = (Button) convertView.findViewById(R.id.rb_choose);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ViewChildHolder) convertView.getTag();
		}
		final DocumentSchoolChildModel child = (DocumentSchoolChildModel) groupList.get(groupPosition).getSchoolList().get(childPosition);
		childHolder.tv_name.setText(child.getName());
		final ViewChildHolder itemHolder = childHolder;
		// The button state is restored from the model on each bind, since a recycled child row
		// would otherwise keep another child's state.
		childHolder.rb_choose.setSelected(child.isSelect());
		itemHolder.rb_choose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The model and the button are toggled together, so the change shows at once and
				// survives scrolling without notifyDataSetChanged.
				boolean flag = !child.isSelect();
				child.setSelect(flag);
				itemHolder.rb_choose.setSelected(flag);
			}
		});
		return convertView;
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewGroupHolder groupHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_document_school_group, null);
			groupHolder = new ViewGroupHolder();
			groupHolder.ivTag = (ImageView) convertView.findViewById(R.id.img_tag);
			groupHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (ViewGroupHolder) convertView.getTag();
		}
		DocumentSchoolGroupModel group = groupList.get(groupPosition);
		groupHolder.tvName.setText(group.getGroupName());
		// Both branches set the arrow background, so a recycled group row never keeps the arrow of
		// a group with a different expanded state.
		if (isExpanded) {
			groupHolder.ivTag.setBackgroundResource(R.drawable.icon_conversion_contacts_bottem);
		} else {
			groupHolder.ivTag.setBackgroundResource(R.drawable.icon_conversion_contacts_right);
		}
		return convertView;
	}

	/**
	 * Caches a child row's name label and choice button.
	 */
	static class ViewChildHolder {
		Button rb_choose;
		TextView tv_name;
	}

	/**
	 * Caches a group row's name label and expand arrow.
	 */
	static class ViewGroupHolder {
		public TextView tvName;
		public ImageView ivTag;
	}
}
