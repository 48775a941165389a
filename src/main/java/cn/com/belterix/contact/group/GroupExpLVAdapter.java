/*
 * Backs an expandable list. Each top-level row is a StudentsGroupActivity.GroupForumDto section
 * showing its title's name and its child count. Each child row is a ForumDTO forum showing its
 * name and a round avatar. Group and child ids are plain positions, and update swaps the whole
 * list and redraws.
 */
package cn.com.belterix.contact.group;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.contact.bean.ForumDTO;

import com.iflytek.cyhl.sz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The sections of the groups list (system groups, other groups), each with its groups.
 */
public class GroupExpLVAdapter extends BaseExpandableListAdapter {

    private Activity activity;

    private List<StudentsGroupActivity.GroupForumDto> list = new ArrayList<>();

    public GroupExpLVAdapter(Activity activity, List<StudentsGroupActivity.GroupForumDto> list) {
        this.activity = activity;
        update(list);
    }

    public void update(List<StudentsGroupActivity.GroupForumDto> list) {
        // A null list becomes an empty one, so getGroupCount returns 0 rather than failing.
        this.list = list == null ? new ArrayList<StudentsGroupActivity.GroupForumDto>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<ForumDTO> children = list.get(groupPosition).getChildList();
        // A section without a child list counts as having no children.
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getChildList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, which is why hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; every view in it is set again below, so nothing stale
        // carries over.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_conversation_contact_group, parent, false);
        }
        StudentsGroupActivity.GroupForumDto dto = list.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.view_item_contact_group_tv)).setText(dto.getTitle().getName());
        ((TextView) convertView.findViewById(R.id.view_item_contact_group_nums)).setText(String.valueOf(getChildrenCount(groupPosition)));
        // The arrow turns 90 degrees while the section is expanded and back to 0 when it is
        // collapsed.
        convertView.findViewById(R.id.view_item_contact_group_iv).setRotation(isExpanded ? 90 : 0);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_conversation_contact_child, parent, false);
        }
        ForumDTO forum = list.get(groupPosition).getChildList().get(childPosition);
        ((TextView) convertView.findViewById(R.id.view_item_contact_child_tv)).setText(forum.getName());
        ImageView icon = (ImageView) convertView.findViewById(R.id.view_item_contact_child_icon);
        // The avatar URL is built from the configured base URL and the forum's id turned into a
        // string.
        AppContext.getInstance().getBitmapManager().displayRoundImage(
                Constants.buildGroupAvatarUrl(SettingManager.getBaseUrl(), String.valueOf(forum.getId())), icon, -1);
        // The child layout's selection checkbox is hidden on every row of this list.
        convertView.findViewById(R.id.cb_user_selected).setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are selectable, so child clicks reach the list's listeners.
        return true;
    }
}
