/*
 * Shows a read-only list of the courses the user has elected for one term. onCreate reads the term
 * id, binds the views, sets up the adapter with its operation buttons hidden and starts one
 * background request. The request's listener flattens the returned groups into a single list, or
 * switches to the empty placeholder. Tapping a row opens the detail screen for that course, also
 * without operation buttons.
 */
package cn.com.belterix.courseelective;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.courseelective.adapter.CourseListAdapter;
import cn.com.belterix.courseelective.api.CourseElectiveApiImpl;
import cn.com.belterix.courseelective.bean.CourseBean;
import cn.com.belterix.courseelective.bean.CourseListBean;
import cn.com.belterix.courseelective.bean.CourseListResult;
import cn.com.belterix.util.CollectionUtils;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.widget.RotateImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选课--结果查看Activity
 */
public class CourseElectiveCourseResultActivity extends BaseActivity {

    /**
     * Filled by the generated view binder when ButterKnife.bind runs in onCreate.
     */
    @Bind(R.id.widget_header_back)
    RotateImageView headerBack;
    @Bind(R.id.widget_header_title)
    TextView       tvTitle;
    @Bind(R.id.lv_course)
    ListView lvCourse;
    @Bind(R.id.empty_view)
    View emptyView;

    private String termId;
    private Resources res;
    /**
     * Backing list for the adapter; it is rebuilt in place on each successful load rather than
     * replaced.
     */
    private List<CourseBean> courseList = new ArrayList<>();
    private CourseListAdapter    courseAdapter;

    private Activity  ctx;
    private AppContext appContext;
    private LoadingWindow   mLoading;
    private TextView       tvEmptyList;

    private CourseElectiveApiImpl api = new CourseElectiveApiImpl();
    /**
     * Kept so a running load can be cancelled before a new one starts or when the activity is
     * destroyed.
     */
    private BaseTask<Void, CourseListResult> getCourseListTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tint is set before setContentView, ahead of the layout being inflated.
        tintColor = getResources().getColor(R.color.courseelective_color);
        setContentView(R.layout.course_elective_course_result_layout);
        ButterKnife.bind(this);
        // Every later request and the detail screen depend on this term id.
        termId = getIntent().getStringExtra("termId");
        // finish() does not return from this method, so onCreate returns explicitly after it.
        if (termId == null) {
            finish();
            return;
        }

        ctx = this;
        appContext = AppContext.getInstance();
        res = getResources();

        // The empty placeholder is a shared layout whose text view is reused here for the
        // no-results message.
        tvEmptyList = (TextView) emptyView.findViewById(R.id.txt_neterr);
        tvEmptyList.setText(R.string.course_result_empty_tip);

        initHeader(savedInstanceState);
        courseAdapter = new CourseListAdapter(ctx);
        // Operation buttons are hidden because this screen only shows results; the detail screen
        // gets the same flag through ShowOpBtn.
        courseAdapter.showOpBtn(false);
        courseAdapter.setListener(new CourseListAdapter.Listener() {
            @Override
            public void onItemClick(CourseBean item) {
                Intent intent = new Intent(ctx, CourseElectiveCourseDetailActivity.class);
                // The course travels under its simple class name as the key, next to the term id,
                // so the detail screen can read both.
                intent.putExtra(CourseBean.class.getSimpleName(), item);
                intent.putExtra("ShowOpBtn", false);
                intent.putExtra("termId", termId);
                startActivity(intent);
            }

            @Override
            public void onOpBtnClick(CourseBean item) {

            }
        });
        lvCourse.setAdapter(courseAdapter);

        getCourseList();
    }

    /**
     * The loading window is created on first use and then reused for later loads.
     */
    private void showLoadingDialog() {
        if (mLoading == null) {
            mLoading = new LoadingWindow(this, getWindow().getDecorView());
        }
        mLoading.show();
    }

    private void hideLoadingDialog() {
        if (mLoading != null) {
            mLoading.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels a load still in flight, interrupting its worker thread, before the loading
        // window is dismissed.
        if (getCourseListTask != null) {
            getCourseListTask.cancel(true);
        }
        hideLoadingDialog();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            // Back finishes the activity, and the event is still passed on to the superclass.
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void initHeader(Bundle savedInstanceState) {
        tvTitle.setText(res.getString(R.string.course_elective_result));
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The list and the placeholder are toggled together, so exactly one of them is visible.
     */
    private void showEmptyView(boolean show) {
        if (show) {
            lvCourse.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            lvCourse.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    private void getCourseList() {
        showLoadingDialog();
        // A load that is still running is cancelled, so only the newest task's result is expected
        // to reach the screen.
        if (getCourseListTask != null && getCourseListTask.getStatus() == AsyncTask.Status.RUNNING) {
            getCourseListTask.cancel(true);
        }
        getCourseListTask = new BaseTask<Void, CourseListResult>() {
            @Override
            protected CourseListResult doInBackground(Void... params) {
                // If the call throws, the result stays null and the failure is reported through
                // publishProgress as an HttpConnectException.
                CourseListResult result = null;
                try {
                    result = api.getElectiveResult(termId);
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                    e.printStackTrace();
                }
                return result;
            }
        };
        getCourseListTask.setTaskListener(new BaseTask.TaskListener<CourseListResult>() {
            @Override
            public void onSuccess(CourseListResult result) {
                hideLoadingDialog();
                // A result that is not successful keeps the current list and only shows the
                // server's message.
                if (result.isSuccess()){
                    List<CourseListBean> data = result.getData();
                    if (!CollectionUtils.isEmpty(data)) {
                        // The list is cleared only when data is non-empty; with empty data the old
                        // rows stay in the list but the placeholder hides them.
                        courseList.clear();
                        for (CourseListBean item : data) {
                            // Groups are flattened: two groups holding 3 and 2 courses give 5
                            // rows, while groups that are all empty lead to the placeholder.
                            courseList.addAll(item.getCourseInfo());
                        }
                        if (courseList.size() > 0) {
                            showEmptyView(false);
                            // A switch number of 1 hides the student count column; no other value
                            // changes it here.
                            if (result.getSwitchNumber() == 1)
                                courseAdapter.showStuNum(false);
                            courseAdapter.setList(courseList, null);
                        } else {
                            showEmptyView(true);
                        }
                    } else {
                        showEmptyView(true);
                    }

                }else {
                    FoxToast.showException(CourseElectiveCourseResultActivity.this.appContext, result.getMessage(), 0);
                }
            }

            @Override
            public void onFailed(HttpConnectException exception) {
                hideLoadingDialog();
                // Network failures show a fixed string rather than the exception text.
                FoxToast.showException(CourseElectiveCourseResultActivity.this.appContext, R.string.ex_network_error, 0);
            }
        });
        // Runs on the thread pool executor, so this load does not queue behind other tasks on
        // AsyncTask's default serial executor.
        getCourseListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
