/*
 * A selectable tree node for tag or class lists, built on Tag and rendered with one fixed layout.
 * Nodes link through parent and children, and setChildren and addChild point each child's parent
 * back at the node. Receivers hang off nodes via clazzs, which falls back to list. getSum and
 * getCheckedNum walk the tree recursively to total them, keeping running counts in the sum and
 * lastCheckNum fields. Equality and hashing use only the id.
 */
package cn.com.belterix.clover.model;

import cn.com.belterix.classcenter.bean.ClassList;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.listener.NameLabel;
import cn.com.belterix.commonlibrary.treeview.LayoutItemType;
import cn.com.belterix.notice.bean.ClassNoticeReceiver;
import cn.com.belterix.tweet.entity.Tag;
import cn.com.belterix.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TagItem extends Tag implements LayoutItemType, NameLabel{

    private static final long serialVersionUID = 1L;
    private TagItem parent;
    private List<TagItem> children;
    private boolean isSelected;
    private boolean enabled = true;
    public long time;
    public Object obj;
    /**
     * Adds a node's receiver count to sum and stops there; only nodes without receivers are
     * descended into. Example: a root without receivers whose two children hold 3 and 2 receivers
     * yields 5.
     */
    private void count(TagItem node) {
        List<ClassNoticeReceiver> clazzs = node.getClazzs();
		if (clazzs != null) {
			sum += clazzs.size();
		} else {
			if (node.getChildren() != null) {
				for (TagItem child : node.getChildren()) {
					count(child);
				}
			}
		}
	}
    
    /**
     * Resets the running counter before the walk so repeated calls do not add up; the result also
     * stays readable through getLastCheckNum.
     */
    public int getCheckedNum() {
        lastCheckNum = 0;
        getCheckedNum(this);
        return lastCheckNum;
    }

    /**
     * Unlike count, this always descends into children, so checked receivers on a node and on its
     * descendants are both counted.
     */
    private void getCheckedNum(TagItem node) {
        List<ClassNoticeReceiver> list = node.getClazzs();
        if (list != null) {
        	for (ClassNoticeReceiver item : list) {
        		if (item.isChecked()) {
					lastCheckNum++;
				}
			}
        }
        if (node.getChildren() != null) {
            for (TagItem child : node.getChildren()) {
                getCheckedNum(child);
            }
        }
    }
    
    private int sum;
    private int lastCheckNum;
    private List<ClassNoticeReceiver> list;
    private List<ClassNoticeReceiver> clazzs;
    private String gradeName;
    public TagItem() { }

    public TagItem(ClassList.ClassBean clazz) {
        this.setId(clazz.getClassId());
        this.setTitle(clazz.getClassName());
        this.setLevel(clazz.getClassCode());
    }

    public TagItem(Tag c) {
        this.setId(c.getId());
        this.setTitle(c.getTitle());
        setSelected(false);
    }
    public TagItem(Tag c, boolean isSelected) {
        this.setId(c.getId());
        this.setTitle(c.getTitle());
        setSelected(isSelected);
        this.setNum(c.getNum());
    }
    public TagItem(String title) {
      // The id comes from StringUtils.getUUID, so two items with the same title are still unequal.
      this.setId(StringUtils.getUUID());
      this.setTitle(title);
      setSelected(false);
   }

    public TagItem(String title, Object obj) {
        this.setId(StringUtils.getUUID());
        this.setTitle(title);
        setSelected(false);
        this.obj = obj;
    }

    public TagItem(String id, String title) {
        this.setId(id);
        this.setTitle(title);
        setName(title);
        setSelected(false);
    }

    public int getSum() {
    	// The total is cached once positive, so receiver changes after the first nonzero total are
    	// not reflected; a total of 0 is recomputed on every call.
    	if (sum > 0) {
    		return sum;
    	}
    	count(this);
		return sum;
	}
    
    public int getLastCheckNum() {
		return lastCheckNum;
	}
    
    public void setLastCheckNum(int lastCheckNum) {
		this.lastCheckNum = lastCheckNum;
	}
    public List<ClassNoticeReceiver> getList() {
		return list;
	}
    public void setList(List<ClassNoticeReceiver> list) {
		this.list = list;
	}
    public TagItem getParent() {
        return parent;
    }

    public void setParent(TagItem parent) {
        this.parent = parent;
    }

    public List<TagItem> getChildren() {
        return children;
    }

    public void setChildren(List<TagItem> children) {
        this.children = children;
        // Each new child's parent is repointed to this node; passing null clears the children
        // without touching the old children's parent links.
        if (children != null) {
			for(TagItem child : children){
			    child.setParent(this);
			}
		}
    }

    public void addChild(TagItem node){
        // The list is created lazily, so a leaf keeps children null, which both counting walks
        // treat as having no descendants.
        if(children == null){
            children = new ArrayList<TagItem>();
        }
        node.setParent(this);
        children.add(node);
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TagItem tagItem = (TagItem) o;
        // Two items are equal whenever their ids match, regardless of title or selection, and
        // hashCode likewise depends on the id alone.
        return getId().equals(tagItem.getId());
    }

    @Override
    public int hashCode() {
        return 31 + (getId() == null ? 0 : getId().hashCode());
    }

	public List<ClassNoticeReceiver> getClazzs() {
		// clazzs takes precedence; list is returned only when clazzs is null.
		return clazzs ==null && list != null?list:clazzs;
	}

	public void setClazzs(List<ClassNoticeReceiver> clazzs) {
		this.clazzs = clazzs;
	}

	
	
	public String getGradeName() {
		return gradeName;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

	@Override
    public int getLayoutId() {
        return R.layout.item_conversation_contact_group;
    }
    @Override
    public long getTime() {
        return time;
    }
}
