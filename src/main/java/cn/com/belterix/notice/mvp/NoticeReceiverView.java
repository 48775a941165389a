/*
 * Shows a tree of notice receivers and lets the user check them, in one of two modes chosen by the
 * flag argument. With bit 1 set, it adds a search box with a result list and a gallery of chosen
 * items and uses ClassReceiversPresenter; otherwise the search box is hidden and
 * SchoolReceiverPresenter drives the tree. onViewCreated builds the adapter over the shared node
 * list, attaches the presenter and starts it. The presenter then calls back into loadComplete, the
 * notify methods, updateCheckedCount and onSelected. Header and row clicks and the back key are
 * all routed to the presenter.
 */
package cn.com.belterix.notice.mvp;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.adapter.ArrayListAdapter;
import cn.com.belterix.clover.adapter.GalleryItemAdapter;
import cn.com.belterix.clover.common.listener.NameLabel;
import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.commonlibrary.treeview.LayoutItemType;
import cn.com.belterix.commonlibrary.treeview.TreeNode;
import cn.com.belterix.commonlibrary.treeview.TreeViewAdapter;
import cn.com.belterix.commonlibrary.treeview.TreeViewBinder;
import cn.com.belterix.notice.NoticeSelectWatcher;
import cn.com.belterix.notice.adapter.ClassNoticeReceiverAdapter;
import cn.com.belterix.notice.bean.ClassNoticeReceiver;
import cn.com.belterix.notice.viewbinder.ClassNoticeViewBinder;
import cn.com.belterix.notice.viewbinder.GradeViewBinder;
import cn.com.belterix.notice.viewbinder.SchoolNoticeViewBinder;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseFragment;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.widget.SelectorSearchView;
import com.widget.path.ClassReceiverTextFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NoticeReceiverView extends BaseFragment implements NoticeReceiverContact.View, View.OnClickListener {

    @Bind(R.id.header_back)
    View back;
    @Bind(R.id.header_title)
    TextView titleTv;
    @Bind(R.id.header_operate)
    TextView operateTv;
    @Bind(R.id.recyclerView)
    RecyclerView rv;

    @Bind(R.id.search_box)
    SelectorSearchView searchView;
    private ArrayListAdapter<ClassNoticeReceiver> listAdapter;

    private GalleryItemAdapter galleryAdapter;
    private LoadingWindow mLoading;
    private TreeViewAdapter adapter;

    private NoticeReceiverContact.Presenter presenter;

    private ClassReceiverTextFilter textFilter;
    private List<TreeNode> list = new ArrayList<>();

    /**
     * Last total pushed by the presenter through updateCheckedCount; it is handed to the activity
     * when a confirmed selection closes the screen.
     */
    private int count;
    /**
     * Bit field from the arguments: bit 1 picks class mode here, and the value also goes to
     * GradeViewBinder and is read back by the presenter through getViewFlag.
     */
    private int flag;
    /**
     * Stays null when newInstance got null, because the key is then never written and getString
     * finds nothing.
     */
    private String withoutRole;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments set by newInstance; a missing flag key reads as 0, which selects
        // school mode.
        flag = getArguments().getInt("flag");
        withoutRole = getArguments().getString("withoutRole");
    }

    public static NoticeReceiverView newInstance(int flag, String withoutRole) {
        NoticeReceiverView fg = new NoticeReceiverView();
        Bundle bundle = new Bundle();
        bundle.putInt("flag", flag);
        if (withoutRole != null) {
            bundle.putString("withoutRole", withoutRole);
        }
        fg.setArguments(bundle);
        return fg;
    }

    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.notice_receiver_view, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleTv.setText(R.string.notice_receivers_title);
        operateTv.setVisibility(View.VISIBLE);
        operateTv.setOnClickListener(this);
        operateTv.setText(R.string.confirm);
        back.setOnClickListener(this);

        // bit 1 selects class receivers with a search box; otherwise school receivers
        if ((flag & 1) > 0) {
            searchView.setMainView(rv);

            listAdapter = new ClassNoticeReceiverAdapter(getActivity());
            searchView.setListAdapter(listAdapter);

            galleryAdapter = new GalleryItemAdapter(getActivity());
            searchView.setGalleryAdapter(galleryAdapter);

            searchView.setTextFilter(textFilter = new ClassReceiverTextFilter());
            searchView.setOnItemClickListener(new SelectorSearchView.OnItemClickListener() {
                @Override
                public void onListItemClick(ViewGroup parent, View child, int position) {
                    // A RecyclerView parent means the gallery of chosen items was tapped: a
                    // TagItem there toggles a whole group and a LayoutItemType a single receiver.
                    // Otherwise a search result was tapped, so that receiver is toggled and the
                    // search is cleared.
                    if (parent instanceof RecyclerView) {
                        NameLabel tag = galleryAdapter.getItem(position);
                        // The content is wrapped in a fresh TreeNode that has no tree parent, so
                        // the presenter has to find the owning group some other way.
                        if (tag instanceof TagItem) presenter.performParentNodeClick(new TreeNode<>((TagItem) tag));
                        else if (tag instanceof LayoutItemType) presenter.performChildNodeClick(new TreeNode<>((LayoutItemType) tag));
                    } else {
                        ClassNoticeReceiver r = listAdapter.getItem(position);
                        presenter.performChildNodeClick(new TreeNode<>(r));
                        searchView.clearSearch();
                    }
                }
            });
            // Both modes hand the adapter the same list field, and the presenter later replaces
            // its contents through loadComplete.
            adapter = new TreeViewAdapter(list, Arrays.asList(new GradeViewBinder(this, flag), new ClassNoticeViewBinder(this)));
            presenter = new ClassReceiversPresenter(withoutRole);
        } else {
            searchView.setVisibility(View.GONE);
            adapter = new TreeViewAdapter(list, Arrays.asList(new GradeViewBinder(this, flag), new SchoolNoticeViewBinder()));
            // In school mode only leaf rows are forwarded from this listener; group rows reach the
            // presenter through onClick instead.
            adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
                @Override
                public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {
                    if (node.isLeaf()) {
                        presenter.performChildNodeClick(node);
                    }
                    return false;
                }

                @Override
                public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {

                }
            });
            presenter = new SchoolReceiverPresenter(withoutRole);
        }

        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.shape_view_line));
        rv.addItemDecoration(divider);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(adapter);

        // The view is attached before start so that the first load already has a screen to call
        // back into.
        presenter.onAttachView(this);
        presenter.start();
    }

    @Override
    public void setLoadingStatus(boolean isShow) {
        // The loading window is created on first show, anchored to the list, and reused after
        // that; hiding depends on an earlier show having created it.
        if (isShow) {
            if (mLoading == null)
                mLoading = new LoadingWindow(getContext(), rv);
            mLoading.show();
        } else {
            mLoading.dismiss();
        }
    }

    @Override
    public void loadComplete(List<TreeNode> nodes) {
        // The search filter only exists in class mode, and it is refreshed so that searches run
        // against the newly loaded nodes.
        adapter.refresh(nodes);
        if (textFilter != null) {
            textFilter.refresh();
        }
    }

    @Override
    public void filterComplete(List<NameLabel> list) {
        // The gallery only exists in class mode; scrolling to the last index brings the most
        // recently chosen item into view, and the tree is redrawn so its check marks match.
        galleryAdapter.setList(list);
        searchView.getGalleryView().scrollToPosition(list.size() - 1);
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getViewFlag() {
        return flag;
    }

    @Override
    public void onSelected(boolean update) {
        // The screen is always closed, but the activity only receives the count when update is
        // true and it implements NoticeSelectWatcher.
        getActivity().getSupportFragmentManager().popBackStack();
        if (update && getActivity() instanceof NoticeSelectWatcher) {
            NoticeSelectWatcher watcher = (NoticeSelectWatcher) getActivity();
            if (watcher != null) {
                watcher.update(count);
            }
        }
    }

    @Override
    public void notifyItemChanged(TreeNode node) {
        // A node that is not currently laid out, for example inside a collapsed group, yields
        // NO_POSITION and is skipped.
        int position = adapter.getLayoutPosition(node);
        if (position != RecyclerView.NO_POSITION) {
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateCheckedCount(int count) {
        this.count = count;
        // A count of 3 shows the confirm text formatted with 3, while 0 falls back to the plain
        // confirm label.
        if (count > 0) {
            operateTv.setText(getString(R.string.hw_homework_add_receiver_comfirm, count));
        } else {
            operateTv.setText(R.string.confirm);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching here stops the presenter from calling into views that are being destroyed.
        presenter.detachView();
    }

    @Override
    public void onClick(View v) {
        // Row views bound elsewhere carry their TreeNode in the view tag: the select-all checkbox
        // toggles a whole group, and a row container toggles one receiver.
        switch (v.getId()) {
            case R.id.header_back:
                presenter.goBack();
                break;
            case R.id.header_operate:
                presenter.doSelect();
                break;
            case R.id.cb_all_selected:
                presenter.performParentNodeClick((TreeNode) v.getTag());
                break;
            case R.id.container:
                presenter.performChildNodeClick((TreeNode) v.getTag());
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed and handed to the presenter, which decides whether to
        // leave; every other key goes to the base fragment.
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            presenter.goBack();
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }
}
