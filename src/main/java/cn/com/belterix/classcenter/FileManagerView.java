/*
 * Activity that lists class files in rows grouped under course headers and lets the user tick
 * files and delete them after a confirmation dialog. It runs in two modes: with a ForumDTO extra
 * it shows a fixed delete-file title and hides search; otherwise it works per class, taking the
 * class from the intent list or from one the presenter loads, and teachers can switch class from a
 * popup under the title. Data flows through FileContact.Presenter: refresh and load-more call
 * getFileList or getClassList, and results come back through loadComplete, deleteComplete,
 * showClassList and the pull-load callbacks. The count field tracks ticked rows and decides
 * whether the delete action is shown, and hasDeleted makes the page return RESULT_OK when closed.
 */
package cn.com.belterix.classcenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.adapter.ArrayListAdapter;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.dialog.PopupListWindow;
import cn.com.belterix.clover.manager.dto.CategoryClassFileDTO;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.widget.FleafSearchView;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.contact.bean.ForumDTO;
import cn.com.belterix.schoolreport.ClassModel;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseActivity;
import com.tools.FileUtils;

import java.util.List;

public class FileManagerView extends BaseActivity implements IXListViewRefreshListener, IXListViewLoadMore, FileContact.View, AdapterView.OnItemClickListener {

    /**
     * Intent extra key for the serialized list of ClassModel entries.
     */
    public static final String KEY_CLASS = "class";

    /**
     * Intent extra key for the starting class id, compared against String.valueOf of each class
     * id.
     */
    public static final String KEY_CURRENT_CLASS = "current_class";

    private HeaderView headerView;

    @Bind(R.id.listView)
    IXListView mListView;

    @Bind(R.id.searchView)
    FleafSearchView searchView;

    @Bind(R.id.deleteAction)
    View deleteAction;

    private TextView title;

    private AppContext appContext = AppContext.getInstance();

    private FileAdapter mAdapter;

    private ForumDTO forumDTO;

    /**
     * Null means the class list is not loaded yet; onRefresh and the title click then ask the
     * presenter for it.
     */
    private List<ClassModel> classList;

    /**
     * String form of the selected class id; null when no class is chosen, for example after
     * picking a popup entry whose id is not positive.
     */
    private String classId;

    /**
     * True when the host's id is in the selected class's director ids; isManager() also accepts
     * forum member types.
     */
    private boolean isManager;

    private PopupListWindow mWindow;

    /**
     * Mirrors the title's selected state while the class popup is open.
     */
    private boolean isSelected;

    /**
     * Popup offset below the title, in pixels, read once when the popup is first built.
     */
    private int y;

    /**
     * Number of currently ticked rows; reset to 0 on refresh and after a delete.
     */
    private int count;

    /**
     * Current search query passed to getFileList; null once the search box is cleared.
     */
    private String searchName;

    private FoxConfirmDialog dialogDeleteWarning;

    private FileContact.Presenter mPresenter;

    /**
     * Set after a delete completes, so finishPage reports RESULT_OK.
     */
    private boolean hasDeleted;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new FileManagerPresenter(this);
        setContentView(R.layout.file_manager_view);
        // The presence of this extra selects forum mode for the rest of the activity.
        forumDTO = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
        classList = (List<ClassModel>) getIntent().getSerializableExtra(KEY_CLASS);
        classId = getIntent().getStringExtra(KEY_CURRENT_CLASS);
        headerView = new HeaderView(this, ViewType.CLASS_ALBUM);
        headerView.onCreate(savedInstanceState);
        headerView.setOnButtonClickListener(new HeaderView.OnButtonClickListener() {
            @Override
            public boolean onClick(View button) {
                finishPage();
                return true;
            }
        });

        deleteAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteFiles();
            }
        });

        title = headerView.getTitleTv();
        // Forum mode: fixed title and hidden search, and none of the class handling, title popup
        // or search listener below is set up.
        if (forumDTO != null) {
            title.setText(R.string.delete_file);
            searchView.setVisibility(View.GONE);
        }else {
            if(!CollectionUtils.isEmpty(classList)) {
                ClassModel cm = classList.get(0);
                // An entry at index 0 with no level is removed before matching, so it can never
                // become the default class or a title.
                if(cm.getLevel() == null) {
                    classList.remove(0);
                }
                if(classId != null) {
                    if(classList.size() > 0) {
                        // The loop does not break, so if several classes share the id, the last
                        // one sets isManager and the title; with no match, isManager stays false.
                        for(ClassModel classModel : classList) {
                            if(classId.equals(String.valueOf(classModel.getId()))) {
                                isManager = (classModel.getDirectorIds() != null
                                        && classModel.getDirectorIds().contains(appContext.getHost().getId()));
                                headerView.setTitle(classModel.getLevel()+classModel.getName());
                            }
                        }
                    }
                }else {
                    // With no requested class, the first remaining class becomes current; if the
                    // removal above emptied the list, classId stays null.
                    if(classList.size()>0) {
                        ClassModel cm1 = classList.get(0);
                        classId = String.valueOf(cm1.getId());
                        headerView.setTitle(cm1.getLevel()+cm1.getName());
                    }
                }
            }else {
                // Null or empty list: generic title, and a null classList makes the first refresh
                // request the class list.
                headerView.setTitle(R.string.classfile_title);
            }

            // Only teacher hosts get the expand arrow and the class popup on the title.
            if (appContext.isHostTeacher()) {
                Drawable right = getResources().getDrawable(R.drawable.action_expand);
                // setCompoundDrawables uses the drawable's bounds, so they are set to its
                // intrinsic size first.
                right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
                title.setCompoundDrawables(null, null, right, null);
                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isSelected = !isSelected;
                        v.setSelected(isSelected);
                        // Before the list is loaded, this click only asks the presenter for it;
                        // showClassList then sets the title and loads files but does not open the
                        // popup.
                        if (classList == null) {
                            mPresenter.getClassList();
                        } else {
                            popupClassList();
                        }
                    }
                });
            }
            searchView.setHintText(R.string.classfile_et_search_hint);
            searchView.setOnQueryTextListener(new FleafSearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Stores the query and refreshes; onRefresh passes searchName on to the
                    // presenter.
                    searchName = query;
                    mListView.startRefresh();
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Only clearing the box drops the filter and reloads; other edits wait for a
                    // submit.
                    if ("".equals(newText)) {
                        searchName = null;
                        mListView.startRefresh();
                    }
                    return false;
                }
            });
        }

        mAdapter = new FileAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setPullLoadEnable(this);
        mListView.setPullRefreshEnable(this);
        // Triggers the initial refresh through the refresh listener registered above.
        mListView.startRefresh();
    }

    private void deleteFiles() {
        // The dialog is created once and reused on later delete clicks.
        if(dialogDeleteWarning == null) {
            dialogDeleteWarning = new FoxConfirmDialog(this, R.string.sys_exit_title,
                 R.string.delete_file_tips);
            dialogDeleteWarning.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The presenter performs the delete and reports back through deleteComplete.
                    mPresenter.deleteFiles();
                }
            }).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialogDeleteWarning.hide();
                }
            });
        }
        dialogDeleteWarning.show();
    }

    @Override
    public void onLoadMore() {
        // Uses the file id of the last row as the cursor for the next page, so at least one row
        // must be present when paging starts.
        CategoryClassFileDTO item = (CategoryClassFileDTO) mAdapter.getItem(mAdapter.getCount()-1);
        mPresenter.getFileList(classId, forumDTO, searchName, item.getClassFileDTO().getId());
    }

    @Override
    public void onRefresh() {
        // Class mode without a class list fetches classes first and showClassList then loads
        // files; otherwise the first page is fetched with a null cursor.
        if (forumDTO == null && classList == null) {
            mPresenter.getClassList();
        } else {
            mPresenter.getFileList(classId, forumDTO, searchName, null);
        }
    }

    @Override
    public void loadComplete(List<CategoryClassFileDTO> result, boolean refresh) {
        // A refresh replaces the rows, so ticks are lost: count resets and the delete action
        // hides. Load-more only stops its indicator. Both cases hand result to the adapter.
        if(refresh) {
            count = 0;
            deleteAction.setVisibility(View.GONE);
            mListView.stopRefresh();
        }else {
            mListView.stopLoadMore();
        }

        mAdapter.setList(result);
    }

    @Override
    public void deleteComplete(List<CategoryClassFileDTO> result) {
        hasDeleted = true;
        //更新
        count = 0;
        deleteAction.setVisibility(View.GONE);
        mAdapter.setList(result);
    }

    @Override
    public void setPullLoadEnable(boolean enable) {
        // Lets the presenter turn paging on or off, for example when no further pages exist.
        if(enable) {
            mListView.setPullLoadEnable(this);
        }else {
            mListView.disablePullLoad();
        }
    }

    @Override
    public void setLoadFailed() {
        mListView.setLoadFailed();
    }

    @Override
    public void showClassList(List<ClassModel> classList) {
        // Storing the list, even when empty, makes later refreshes call getFileList instead of
        // asking for classes again.
        this.classList = classList;
        if(!CollectionUtils.isEmpty(classList)) {
            // With a classId, files load only for a matching class; with no match, the refresh
            // indicator is stopped and no files are loaded.
            if(StringUtils.isNotEmpty(classId)) {
                boolean matched = false;
                for(ClassModel classModel : classList) {
                    if(classId.equals(String.valueOf(classModel.getId()))) {
                        matched = true;
                        headerView.setTitle(classModel.getLevel()+classModel.getName());
                        mPresenter.getFileList(classId, null, searchName, null);
                    }
                }
                if(!matched) {
                    mListView.stopRefresh();
                }
            }else {
                // With no classId, the first class becomes current and its files are loaded.
                ClassModel cm = classList.get(0);
                classId = String.valueOf(cm.getId());
                headerView.setTitle(cm.getLevel()+cm.getName());
                mPresenter.getFileList(classId, null, searchName, null);
            }
        }else {
            // Empty class list: stop both indicators and disable paging.
            mListView.stopRefresh();
            mListView.stopLoadMore();
            mListView.disablePullLoad();
        }
    }

    @Override
    public boolean isManager() {
        // Manager if director of the selected class, or, in forum mode, if the member type is "1"
        // or "2".
        return isManager
                ||
                (forumDTO != null && ("1".equals(forumDTO.getMemberType()) || ("2".equals(forumDTO.getMemberType()))));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only type 0 rows (files) react; header rows, type 1, ignore clicks.
        if (parent.getAdapter().getItemViewType(position) == 0) {
            CategoryClassFileDTO item = (CategoryClassFileDTO) parent.getAdapter().getItem(position);
            // Disabled rows cannot be ticked; the click only syncs the delete action with count.
            if (item.isDisable()) {
                if (count > 0) {
                    deleteAction.setVisibility(View.VISIBLE);
                } else {
                    deleteAction.setVisibility(View.GONE);
                }
                return;
            }
            item.setChecked(!item.isChecked());
            // Updates the row's checkbox drawable through its holder directly instead of asking
            // the adapter to redraw.
            ViewHolderItem holder = (ViewHolderItem) view.getTag();
            if (item.isChecked()) {
                // Example: ticking two files gives count 2, unticking one leaves 1, so the delete
                // action stays visible until count returns to 0.
                count += 1;
                holder.checkBox.setBackgroundResource(R.drawable.forum_members_checked);
            } else {
                count -= 1;
                holder.checkBox.setBackgroundResource(R.drawable.forum_members_normal);
            }

            if (count > 0) {
                deleteAction.setVisibility(View.VISIBLE);
            } else {
                deleteAction.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog so its window is not left attached to the destroyed activity.
        if(dialogDeleteWarning != null) {
            dialogDeleteWarning.dismiss();
        }
    }

    private void popupClassList() {
        // The popup is built on first use only; its adapter receives classList here once, and
        // later calls just show it again.
        if (mWindow == null) {
            y = (int) getResources().getDimensionPixelSize(R.dimen.class_window_y_offset);
            mWindow = new PopupListWindow(this);
            SelectClassAdapter mAdapter = new SelectClassAdapter(this);
            mWindow.setAdapter(mAdapter);
            mWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Runs on any dismissal, restoring full alpha and clearing the title's
                    // selected state.
                    mWindow.setWindowAlpha(1f);
                    isSelected = false;
                    title.setSelected(false);
                }
            });
            // Popup height is fixed to the screen height minus the offset y.
            mWindow.setFixHeight(UIhelper.getScreenHeight() - y);
            mWindow.setSelector(R.drawable.dialog_item_selector);
            mWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ClassModel result = (ClassModel) parent.getAdapter().getItem(position);
                    // A positive id selects that class and recomputes isManager; any other id
                    // clears classId and isManager and shows the generic title. Either way the
                    // list reloads.
                    if (result.getId() > 0) {
                        isManager = (result.getDirectorIds() != null && result.getDirectorIds().contains(appContext.getHost().getId()));
                        classId = String.valueOf(result.getId());
                        title.setText(result.getLevel()+result.getName());
                    } else {
                        isManager = false;
                        classId = null;
                        title.setText(R.string.classfile_title);
                    }
                    mWindow.dismiss();
                    mListView.startRefresh();
                }
            });
            mAdapter.setList(classList);
        }
        // Dims the popup window to 0.9 alpha while open; the dismiss listener restores 1.
        mWindow.setWindowAlpha(0.9f);
        mWindow.showAsDropDown(title, 0, y);
    }

    private void finishPage() {
        // RESULT_OK is set only if a delete completed during this visit.
        if(hasDeleted) {
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back goes through finishPage so the result is set; other keys get default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            finishPage();
            result = true;
        }else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private class FileAdapter extends ArrayListAdapter<CategoryClassFileDTO> {

        /**
         * Format string filled per row with the file's getName().
         */
        private String fileDesStr = mContext.getResources().getString(R.string.tv_file_des);

        private FileAdapter(Activity context) {
            super(context);
        }

        @Override
        public int getItemViewType(int position) {
            CategoryClassFileDTO category = (CategoryClassFileDTO) getItem(position);
            // Rows where isItem() is true are files (type 0) and the rest are headers (type 1);
            // getViewTypeCount returns 2 to match.
            return category.isItem()? 0 : 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final CategoryClassFileDTO item = (CategoryClassFileDTO) getItem(position);
            ViewHolderItem viewHolder;
            if (getItemViewType(position) == 0) {
                ClassFileDTO classFile = item.getClassFileDTO();

                // ListView recycles views per view type, so a recycled type 0 view carries a
                // ViewHolderItem tag.
                if (convertView != null) {
                    viewHolder = (ViewHolderItem) convertView.getTag();
                } else {
                    convertView = FileManagerView.this.getLayoutInflater().inflate(R.layout.category_classfile_layout, parent, false);
                    viewHolder = new ViewHolderItem();
                    viewHolder.tv_file_name = (TextView) convertView.findViewById(R.id.tv_file_name);
                    viewHolder.tv_file_desc = (TextView) convertView.findViewById(R.id.tv_file_desc);
                    viewHolder.tv_file_time = (TextView) convertView.findViewById(R.id.tv_file_time);
                    viewHolder.btn_load = (Button) convertView.findViewById(R.id.btn_load);
                    viewHolder.iv_sort_icon = (ImageView) convertView.findViewById(R.id.iv_sort_icon);
                    viewHolder.tv_file_size = (TextView) convertView.findViewById(R.id.tv_file_size);
                    viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_checked);
                    convertView.setTag(viewHolder);
                }
                // The download button is hidden and the checkbox made non-clickable, so a tap
                // reaches onItemClick, which does the toggling.
                viewHolder.btn_load.setVisibility(View.GONE);
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                viewHolder.checkBox.setClickable(false);

                // Disabled takes precedence over checked when choosing the checkbox drawable.
                if (item.isDisable()) {
                    viewHolder.checkBox.setBackgroundResource(R.drawable.forum_members_checker_enable);
                } else if (item.isChecked()) {
                    viewHolder.checkBox.setBackgroundResource(R.drawable.forum_members_checked);
                } else {
                    viewHolder.checkBox.setBackgroundResource(R.drawable.forum_members_normal);
                }

                // Online documents show the name without a suffix, and an online label instead of
                // a size.
                boolean isOnlineDoc = classFile.isOnline();
                if (isOnlineDoc) {
                    viewHolder.tv_file_name.setText(classFile.getResName());
                } else {
                    viewHolder.tv_file_name.setText(classFile.getResName() + "." + classFile.getSuffix());
                }

                if (classFile.getDateline() != null) {
                    // The dateline is treated as seconds and multiplied by 1000 to get
                    // milliseconds before formatting.
                    String dateStr = DateUtils.getDateToStr(Long.valueOf(classFile.getDateline()) * 1000);
                    viewHolder.tv_file_time.setText(dateStr);
                }

                String fileSize = FileUtils.formatFileSize(classFile.getSize());
                if (isOnlineDoc) {
                    viewHolder.tv_file_size.setText(R.string.tv_file_onlice);
                } else {
                    viewHolder.tv_file_size.setText(fileSize);
                }

                // Rows with model id 4 get no description line; all others show the formatted
                // description.
                if (classFile.getModelId() != 4) {
                    String fileDes = String.format(fileDesStr, classFile.getName());
                    viewHolder.tv_file_desc.setVisibility(View.VISIBLE);
                    viewHolder.tv_file_desc.setText(fileDes);
                } else {
                    viewHolder.tv_file_desc.setVisibility(View.GONE);
                }

                // Button text follows notify status 0 or 2; other statuses keep the recycled text,
                // and the button is hidden above anyway.
                if (classFile.getNotityStatus() == 0) {
                    if (isOnlineDoc) {
                        viewHolder.btn_load.setText(R.string.classfile_see);
                    } else {
                        viewHolder.btn_load.setText(R.string.classfile_download);
                    }
                }
                if (classFile.getNotityStatus() == 2) {
                    viewHolder.btn_load.setText(R.string.classfile_downloading);
                }
                // The icon is chosen by file suffix.
                viewHolder.iv_sort_icon.setImageBitmap(UIhelper.getFileBm(mContext, classFile.getSuffix()));

            } else {
                // Header rows are inflated anew on each call instead of reusing convertView.
                convertView = FileManagerView.this.getLayoutInflater().inflate(R.layout.item_category_exam_header, parent, false);
                TextView textView = (TextView) convertView.findViewById(R.id.header);
                textView.setText(item.getCourseName());
            }

            return convertView;
        }
    }

    /**
     * Caches a file row's subviews as the row's tag; onItemClick reads it too, to update the
     * checkbox.
     */
    private static class ViewHolderItem {
        private CheckBox checkBox;
        private TextView tv_file_name;
        private TextView tv_file_desc;
        private TextView tv_file_time;
        private Button btn_load;
        private TextView tv_file_size;
        private ImageView iv_sort_icon;
    }
}
