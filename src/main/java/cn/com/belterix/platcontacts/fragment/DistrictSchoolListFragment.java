/*
 * Shows the district's schools as a plain text list and hands the tapped school back to the
 * caller. The caller sets the cache and select listeners before the view is created. On creation
 * the list is filled from the cache under a fixed key if an entry exists; otherwise it is fetched
 * through the getter, cached and shown. The schools list and the adapter rows match index for
 * index, so a tapped position maps to the school at that position. A pending fetch is cancelled
 * when the fragment is destroyed.
 */
package cn.com.belterix.platcontacts.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.platcontacts.PlatGroupAndTeacherGetter;
import cn.com.belterix.platcontacts.bean.TreeNodeDTO;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The schools of the district; the one tapped goes to the listener and the list closes.
 */
public class DistrictSchoolListFragment extends BaseFragment {

    /**
     * Key shared with the cache listener; the value stored under it is the root node whose
     * children are the schools.
     */
    private static final String CACHE_KEY = "district_schools";

    private PlatContactsSelectFragment.CacheListener cacheListener;

    private SelectSchoolListener selectSchoolListener;

    /**
     * Set only when a fetch is started; it stays null when the list came from the cache.
     */
    private BaseTask<String, TreeNodeDTO> task;

    private ArrayAdapter<String> adapter;

    /**
     * Replaced by the root's children in show, so row positions in the adapter match positions in
     * this list.
     */
    private List<TreeNodeDTO> schools = new ArrayList<>();

    public interface SelectSchoolListener {
        void onSelectSchool(TreeNodeDTO dto);
    }

    public void setCacheListener(PlatContactsSelectFragment.CacheListener cacheListener) {
        this.cacheListener = cacheListener;
    }

    public void setSelectSchoolListener(SelectSchoolListener selectSchoolListener) {
        this.selectSchoolListener = selectSchoolListener;
    }

    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.header_list, container, false);
        ((TextView) root.findViewById(R.id.header_title)).setText(R.string.select_school);
        root.findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        ListView listView = (ListView) root.findViewById(R.id.listView);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectSchoolListener != null) {
                    // The choice is handed over before the list closes; with no listener set, a
                    // tap only closes the list.
                    selectSchoolListener.onSelectSchool(schools.get(position));
                }
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        TreeNodeDTO cached = cacheListener == null ? null : cacheListener.getCacheData(CACHE_KEY);
        if (cached != null) {
            show(cached);
        } else {
            task = new PlatGroupAndTeacherGetter().getDistrictSchoolList(new BaseTask.TaskListener<TreeNodeDTO>() {
                @Override
                public void onSuccess(TreeNodeDTO data) {
                    // Only a non-null root is cached, so a load that yields nothing is fetched
                    // again the next time.
                    if (data != null) {
                        if (cacheListener != null) {
                            cacheListener.cacheData(CACHE_KEY, data);
                        }
                        show(data);
                    }
                }

                @Override
                public void onFailed(HttpConnectException ex) {
                    FoxToast.showWarning(AppContext.getInstance(), ex.getMessage(), Toast.LENGTH_SHORT);
                }
            });
        }
        return root;
    }

    /**
     * The getter always gives the root a non-null children list, putting an empty list where the
     * response had none. The adapter is cleared first so that a second call does not append
     * duplicate rows.
     */
    private void show(TreeNodeDTO root) {
        schools = root.getChildren();
        adapter.clear();
        for (TreeNodeDTO school : schools) {
            adapter.add(school.getText());
        }
    }

    @Override
    public void onDestroy() {
        if (task != null) {
            task.cancelTask();
        }
        super.onDestroy();
    }
}
