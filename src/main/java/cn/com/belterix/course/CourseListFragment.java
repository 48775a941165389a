/*
 * Shows one request's worth of courses as rows of the course name, with the subject in brackets
 * when there is one. The "newStructCourse" setting, read once as the view is created, chooses
 * between the new- and old-structure course call. The request runs in a BaseTask whose listener
 * fills the adapter, and the empty view stands in until rows arrive.
 */
package cn.com.belterix.course;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.course.api.CourseApi;
import cn.com.belterix.course.api.CourseApiImpl;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseFragment;

import java.util.ArrayList;

/**
 * The micro courses, by name and subject, from the course structure the login configured.
 */
public class CourseListFragment extends BaseFragment {

    /**
     * Page size of the single request. Only page 1 is fetched, so courses beyond 100 do not show.
     */
    private static final int LIMIT = 100;

    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.header_list, container, false);
        ((TextView) root.findViewById(R.id.header_title)).setText(R.string.course_list);
        root.findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back pops the back stack when it holds entries, and otherwise finishes the host
                // activity.
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    getActivity().finish();
                }
            }
        });
        ListView listView = (ListView) root.findViewById(R.id.listView);
        listView.setEmptyView(root.findViewById(R.id.emptyView));
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        // The setting is read once here, so a later change takes effect only when the view is
        // created again.
        final boolean newStruct = AppContext.getInstance().getSettingManager().getBoolean("newStructCourse");
        BaseTask<Void, CourseResult> task = new BaseTask<Void, CourseResult>() {
            @Override
            protected CourseResult doInBackground(Void... params) {
                CourseApi api = new CourseApiImpl();
                try {
                    // Every filter is null, so only the page and the limit narrow the request.
                    return newStruct ? api.getNewStructCourseList(null, null, null, null, null, 1, LIMIT)
                            : api.getOldStructCourseList(null, null, null, null, 1, LIMIT);
                } catch (HttpConnectException e) {
                    publishProgress(e);
                }
                return null;
            }
        };
        task.setTaskListener(new BaseTask.TaskListener<CourseResult>() {
            @Override
            public void onSuccess(CourseResult result) {
                // A null result or list leaves the rows as they were. The isAdded check skips the
                // update once the fragment is no longer attached.
                if (result == null || result.getList() == null || !isAdded()) {
                    return;
                }
                adapter.clear();
                for (CourseDTO course : result.getList()) {
                    // A course without a subject shows only its name, for example "Fractions";
                    // with the subject "Math" it shows "Fractions (Math)".
                    adapter.add(course.getSubjectName() == null ? course.getCourseName()
                            : course.getCourseName() + " (" + course.getSubjectName() + ")");
                }
            }

            @Override
            public void onFailed(HttpConnectException httpEx) {
                // The toast uses the application context, so it needs no attached activity.
                FoxToast.showException(AppContext.getInstance(), R.string.ex_network_error, Toast.LENGTH_SHORT);
            }
        });
        task.execute();
        return root;
    }
}
