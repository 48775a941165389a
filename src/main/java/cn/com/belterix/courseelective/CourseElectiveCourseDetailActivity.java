/*
 * Shows one elective course in detail and lets the user select it or cancel the selection.
 * onCreate reads the course, term id and display flags from the intent extras, and onResume then
 * loads the full detail on a background task. The success callback replaces the held course with
 * the server copy and fills a table whose rows and dividers are hidden when their value is empty.
 * The op button starts a select, a plain cancel or a bound-course cancel; the odd/even binding
 * path opens a list screen instead. After a select or cancel succeeds, the status is updated
 * locally and a message goes out through MsgObservable, which this activity also observes and
 * answers by reloading.
 */
package cn.com.belterix.courseelective;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.ActivityManager;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.courseelective.api.CourseElectiveApiImpl;
import cn.com.belterix.courseelective.bean.BaseResult;
import cn.com.belterix.courseelective.bean.CourseBean;
import cn.com.belterix.courseelective.bean.CourseDetailResult;
import cn.com.belterix.courseelective.bean.CourseElectiveConstants;
import cn.com.belterix.courseelective.utils.CourseElectiveHelper;
import cn.com.belterix.courseelective.widget.CourseElectiveConfirmDialog;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.utils.BitmapManager;
import com.widget.RotateImageView;

import java.util.Observable;
import java.util.Observer;

/**
 * Observes the MsgObservable singleton from onCreate to onDestroy and reacts to course select and
 * cancel messages.
 */
public class CourseElectiveCourseDetailActivity extends BaseActivity implements Observer {

    /**
     * The fields below are filled by ButterKnife.bind in onCreate and must stay package-visible
     * for the binder to assign them.
     */
    @Bind(R.id.widget_header_back) RotateImageView headerBack;
    // 状态
    @Bind(R.id.tv_op) TextView tvOp;
    /**
     * Remaining seats, shown only when showStuNum is true and filled from the course's person
     * count.
     */
    @Bind(R.id.tv_remain) TextView tvRemain;
    /**
     * The chosen marker, switched by showOpBtnStyle depending on status.
     */
    @Bind(R.id.iv_already_choose) ImageView ivAlreadyChoose;

    @Bind(R.id.tv_course_name) TextView tvCourseName;
    @Bind(R.id.tv_course_type) TextView tvCourseType;
    @Bind(R.id.tv_course_time_top) TextView tvCourseTimeTop;
    @Bind(R.id.tv_course_property) TextView tvCourseProperty;
    @Bind(R.id.tv_course_time) TextView tvCourseTime;
    @Bind(R.id.tv_course_classroom) TextView tvCourseClassroom;
    @Bind(R.id.tv_teacher_name) TextView tvTeacherName;
    @Bind(R.id.tv_student_num) TextView tvStudentNum;

    @Bind(R.id.tv_course_series) TextView tvCourseSeries;
    @Bind(R.id.tv_course_subject) TextView tvCourseSubject;
    @Bind(R.id.tv_course_create_type) TextView tvCourseCreateType;
    @Bind(R.id.tv_course_create_property) TextView tvCourseCreateProperty;
    @Bind(R.id.tv_academic_credit) TextView tvAcademicCredit;
    @Bind(R.id.tv_time_step) TextView tvTimeStep;
    @Bind(R.id.tv_hours_number) TextView tvHoursNumber;

    @Bind(R.id.tv_attach) TextView tvAttach;
    @Bind(R.id.ll_attach_label) LinearLayout llAttachLabel;
    @Bind(R.id.tv_course_remark) TextView tvCourseRemark;
    @Bind(R.id.tv_evaluation_style) TextView tvEvaluationStyle;
    @Bind(R.id.iv_course_introducation) ImageView ivCourseIntroducation;
    @Bind(R.id.tv_course_introducation) TextView tvCourseIntroducation;
    @Bind(R.id.iv_teacher_introducation) ImageView ivTeacherIntroducation;
    @Bind(R.id.tv_teacher_introducation) TextView tvTeacherIntroducation;

    @Bind(R.id.ll_course_introducation_label) LinearLayout llCourseIntroducationLabel;
    @Bind(R.id.ll_course_remark_label) LinearLayout llCourseRemarkLabel;
    @Bind(R.id.ll_course_goal_label) LinearLayout llCourseGoalLabel;
    @Bind(R.id.tv_course_goal) TextView tvCourseGoal;
    @Bind(R.id.ll_course_implementation_label) LinearLayout llCourseImplementationLabel;
    @Bind(R.id.tv_course_implementation) TextView tvCourseImplementation;
    @Bind(R.id.ll_course_protection_label) LinearLayout llCourseProtectionLabel;
    @Bind(R.id.tv_course_protection) TextView tvCourseProtection;
    @Bind(R.id.ll_course_consequent_label) LinearLayout llCourseConsequentLabel;
    @Bind(R.id.tv_course_consequent) TextView tvCourseConsequent;
    @Bind(R.id.ll_evaluation_style_label) LinearLayout llEvaluationStyleLabel;
    @Bind(R.id.ll_teacher_introducation_label) LinearLayout llTeacherIntroducationLabel;

    /**
     * Each divider is paired with one detail row and hidden whenever that row is hidden, so that
     * no separator line is left hanging.
     */
    @Bind(R.id.divider_table_row_1_2) View dividerTableRow12;
    @Bind(R.id.divider_table_row_2_3) View dividerTableRow23;
    @Bind(R.id.divider_table_row_3_4) View dividerTableRow34;
    @Bind(R.id.divider_table_row_4_5) View dividerTableRow45;
    @Bind(R.id.divider_table_row_5_6) View dividerTableRow56;
    @Bind(R.id.divider_table_row_6_7) View dividerTableRow67;
    @Bind(R.id.divider_table_row_7_8) View dividerTableRow78;
    @Bind(R.id.divider_table_row_8_9) View dividerTableRow89;
    @Bind(R.id.divider_table_row_9_10) View dividerTableRow910;
    @Bind(R.id.divider_table_row_10_11) View dividerTableRow1011;
    @Bind(R.id.divider_table_top) View dividerTableTop;

    /**
     * Row containers that the detail callback hides when their value is empty.
     */
    @Bind(R.id.ll_course_type) LinearLayout llCourseType;
    @Bind(R.id.ll_course_series) LinearLayout llCourseSeries;
    @Bind(R.id.ll_course_subject) LinearLayout llCourseSubject;
    @Bind(R.id.ll_course_time) LinearLayout llCourseTime;
    @Bind(R.id.ll_course_create_type) LinearLayout llCourseCreateType;
    @Bind(R.id.ll_course_property) LinearLayout llCourseProperty;
    @Bind(R.id.ll_academic_credit) LinearLayout llAcademicCredit;
    @Bind(R.id.ll_time_step) LinearLayout llTimeStep;
    @Bind(R.id.ll_hours_number) LinearLayout llHoursNumber;
    @Bind(R.id.ll_course_create_property) LinearLayout llCourseCreateProperty;
    @Bind(R.id.divider_table_bottom) View dividerTableBottom;
    @Bind(R.id.ll_student_num) LinearLayout llStudentNum;
    @Bind(R.id.sv_container) ScrollView svContainer;

    /**
     * ctx holds this activity so that the anonymous listeners and tasks below can pass it as a
     * Context.
     */
    private AppContext appContext;
    private Activity ctx;
    private BitmapManager bitmapManager;
    /**
     * Both flags default to true, and stay true when the intent carries no matching extra.
     */
    private boolean showOpBtn = true;
    private boolean showStuNum = true;
    private Resources res;

    /**
     * One API instance serves the detail load, the select and cancel calls, and the photo loading.
     */
    private CourseElectiveApiImpl api = new CourseElectiveApiImpl();

    /**
     * Starts as the course passed in the intent and is replaced by the server copy on each
     * successful detail load. The click handler and the select and cancel callbacks read and
     * change its status.
     */
    private CourseBean courseBean;
    /**
     * Term id from the intent, sent with every API call; it is null if the extra is absent.
     */
    private String termId;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Order matters here: the content view must be set before ButterKnife.bind, and the fields
        // must be bound before initHeader and the click listener use them.
        super.onCreate(savedInstanceState);
        tintColor = getResources().getColor(R.color.courseelective_color);
        setContentView(R.layout.course_elective_course_detail_layout);
        ButterKnife.bind(this);

        // Registered here and removed in onDestroy. Without the removal, the singleton would keep
        // a reference to the finished activity.
        MsgObservable.getInstance().addObserver(this);

        this.ctx = this;
        this.appContext = AppContext.getInstance();
        this.res = getResources();
        this.bitmapManager = appContext.getBitmapManager();

        // The extras hold the course under "CourseBean", the term under "termId", and two display
        // flags.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            courseBean = (CourseBean) bundle.get("CourseBean");
            showOpBtn = bundle.getBoolean("ShowOpBtn", true);
            termId = bundle.getString("termId");
            showStuNum = bundle.getBoolean("showStuNum", true);
        } else {
            // finish() only asks for the activity to close, so the rest of onCreate still runs
            // after it.
            finish();
        }

        initHeader(savedInstanceState);

        // Reads courseBean at click time, so after a load or a local status change it acts on the
        // latest status.
        tvOp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only status 1 (select) and status 4 (cancel) lead to an action; any other status
                // does nothing on click.
                int status = courseBean.getStatus();
                int property = courseBean.getCourseProperty();
                // Property 1 or 2 marks a course tied to an odd or even term, for example property
                // 2 gives isOddEven true and property 0 gives false.
                boolean isOddEven = (property == 2 || property == 1 ? true : false);
                if(status == 1){// 点击选课
                    // When the course is odd/even and the global oddFlag is set, selecting opens
                    // the odd/even course list with this course and term instead of calling the
                    // API here. onResume then reloads this screen on return.
                    if(isOddEven && CourseElectiveConstants.oddFlag){ // 奇偶学期课程存在绑定关系，进入绑定课程列表界面
                        Intent intent = new Intent(ctx, CourseElectiveOddEvenCourseListActivity.class);
                        intent.putExtra("CourseBean", courseBean);
                        intent.putExtra("termId", termId);
                        startActivity(intent);
                    } else {
                        // The first select attempt sends an empty force value; the "force" retry
                        // comes later from the select callback.
                        saveSelectCourse(courseBean, "");
                    }
                } else if(status == 4){// 点击取消选课
                    // Cancelling a bound odd/even course goes through the bound-course endpoint
                    // after confirmation; any other course uses the plain cancel endpoint.
                    if(isOddEven && CourseElectiveConstants.oddFlag){ // 奇偶学期课程存在绑定关系，确认后取消绑定课程
                        CourseElectiveConfirmDialog dialog = new CourseElectiveConfirmDialog(ctx, R.string.sys_exit_title, R.string.cancel_odd_even_course_tip);
                        dialog.setPositiveButtonText("取消课程");
                        dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                cancelSelectBindingCourse(courseBean);
                            }
                        });
                        // The close button gets no listener, so it only closes the dialog and the
                        // course stays selected.
                        dialog.setOnNegativeButtonClickListener(null);
                        dialog.setNegativeButtonText("关闭");
                        dialog.show();
                    } else {
                        CourseElectiveConfirmDialog dialog = new CourseElectiveConfirmDialog(ctx, R.string.sys_exit_title, R.string.cancel_normal_course_tip);
                        dialog.setPositiveButtonText("取消课程");
                        dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                cancelSelectCourse(courseBean);
                            }
                        });
                        dialog.setOnNegativeButtonClickListener(null);
                        dialog.setNegativeButtonText("关闭");
                        dialog.show();
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the first one after onCreate and every return from
        // the odd/even list screen, so the status and seat count reflect the server.
        getCourseDetail();
    }

    /**
     * The header back view closes the screen; savedInstanceState is not used here.
     */
    private void initHeader(Bundle savedInstanceState){
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {  // 返回
                finish();
            }
        });
    }

    private LoadingWindow mLoading;
    /**
     * The LoadingWindow is created once, on first use, attached to the window's decor view, and
     * reused for every later load or select call.
     */
    private void showLoadingDialog() {
        if(mLoading == null){
            mLoading = new LoadingWindow(this, getWindow().getDecorView());
        }
        mLoading.show();
    }

    private void hideLoadingDialog() {
        // Does nothing if the loading window was never created, so onDestroy can call it
        // unconditionally.
        if(mLoading != null){
            mLoading.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity and then still passes the event to the superclass
        // handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {  // 点击了返回按钮
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Dismisses the loading window and cancels a detail load that has not yet finished, before
        // the activity goes away.
        hideLoadingDialog();
        if(getCourseDetailTask != null){
            getCourseDetailTask.cancel(true);
        }
        super.onDestroy();
        MsgObservable.getInstance().deleteObserver(this);
    }

    /**
     * The current detail task. It is kept so a newer load can cancel an older running one and
     * onDestroy can cancel it.
     */
    private BaseTask<Void, CourseDetailResult> getCourseDetailTask;

    private void getCourseDetail(){
        // The loading window is shown before any earlier task is cancelled. Every path of the new
        // task's listener hides it again.
        showLoadingDialog();
        // A load still running, for example from an observer message arriving during onResume's
        // load, is cancelled so only the newest result fills the screen.
        if(getCourseDetailTask != null && getCourseDetailTask.getStatus() == AsyncTask.Status.RUNNING){
            getCourseDetailTask.cancel(true);
        }
        getCourseDetailTask = new BaseTask<Void, CourseDetailResult>(){

            @Override
            protected CourseDetailResult doInBackground(Void... params) {
                CourseDetailResult result = null;
                try {
                    // Runs off the UI thread. It sends the id of the course held at that moment,
                    // together with the term id.
                    result = api.getCourseDetail(courseBean.getCourseId(), termId);
                } catch (Exception e) {
                    // An exception is not thrown out of the task. It is wrapped in an
                    // HttpConnectException, passed to publishProgress, and the task returns null.
                    publishProgress(new HttpConnectException(e.getMessage()));
                    e.printStackTrace();
                }
                return result;
            }
        };
        getCourseDetailTask.setTaskListener(new BaseTask.TaskListener<CourseDetailResult>() {
            @Override
            public void onSuccess(CourseDetailResult result) {
                hideLoadingDialog();
                // A response can arrive but still fail; in that case its message is shown as a
                // toast and the screen is left unchanged.
                if(result.isSuccess()){
                    CourseBean bean = result.getData();
                    // The server copy replaces courseBean, but the course id is set back to the id
                    // the screen already used. That way later select, cancel and reload calls
                    // target the same course whatever id the response carries.
                    bean.setCourseId(courseBean.getCourseId());
                    courseBean = bean;
                    // The content becomes visible only after a successful load.
                    svContainer.setVisibility(View.VISIBLE);
                    tvCourseName.setText(courseBean.getCourseName());
                    tvCourseClassroom.setText(courseBean.getCourseClassroom());
                    tvTeacherName.setText(courseBean.getTeacherName());
                    tvCourseTimeTop.setText(courseBean.getCourseTime());
                    // personNum may be "chosen/total" or a single number. For "12/30", choose is
                    // 12 and total is 30, so the text reads 剩余18人. A value with no slash, such as
                    // "5", is shown as it is: 剩余5人.
                    if(showStuNum){
                        tvRemain.setVisibility(View.VISIBLE);
                        if(courseBean.getPersonNum() != null && courseBean.getPersonNum().contains("/")){
                            String[] numbers = courseBean.getPersonNum().split("/");
                            int choose = Integer.parseInt(numbers[0]);
                            int total = Integer.parseInt(numbers[1]);
                            tvRemain.setText("剩余" + (total - choose) + "人");
                        } else {
                            tvRemain.setText("剩余"+courseBean.getPersonNum()+"人");
                        }
                    } else {
                        tvRemain.setVisibility(View.GONE);
                    }

                    // Each optional table row below follows the same rule: an empty or null value
                    // hides the row and its paired divider, and any other value shows both and
                    // sets the text. Rows are shown again explicitly, so a reload with new data
                    // can bring back a row hidden earlier.
                    String typeName =  courseBean.getTypeName();
                    if(TextUtils.isEmpty(typeName)){
                        llCourseType.setVisibility(View.GONE);
                        dividerTableTop.setVisibility(View.GONE);
                    } else {
                        llCourseType.setVisibility(View.VISIBLE);
                        dividerTableTop.setVisibility(View.VISIBLE);
                        tvCourseType.setText(typeName);
                    }

                    String courseSeries =  courseBean.getCourseSeries();
                    if(TextUtils.isEmpty(courseSeries)){
                        llCourseSeries.setVisibility(View.GONE);
                        dividerTableRow12.setVisibility(View.GONE);
                    } else {
                        llCourseSeries.setVisibility(View.VISIBLE);
                        dividerTableRow12.setVisibility(View.VISIBLE);
                        tvCourseSeries.setText(courseSeries);
                    }

                    String courseSubject =  courseBean.getCourseSubject();
                    if(TextUtils.isEmpty(courseSubject)){
                        llCourseSubject.setVisibility(View.GONE);
                        dividerTableRow23.setVisibility(View.GONE);
                    } else {
                        llCourseSubject.setVisibility(View.VISIBLE);
                        dividerTableRow23.setVisibility(View.VISIBLE);
                        tvCourseSubject.setText(courseSubject);
                    }

                    // The time row uses getCourseTimeBackup, while the top time text above uses
                    // getCourseTime.
                    String courseTime = courseBean.getCourseTimeBackup();
                    if(TextUtils.isEmpty(courseTime)) {
                        llCourseTime.setVisibility(View.GONE);
                        dividerTableRow34.setVisibility(View.GONE);
                    } else {
                        llCourseTime.setVisibility(View.VISIBLE);
                        dividerTableRow34.setVisibility(View.VISIBLE);
                        tvCourseTime.setText(courseTime);
                    }

                    String courseCreateType = courseBean.getCommenceType();
                    if(TextUtils.isEmpty(courseCreateType)) {
                        llCourseCreateType.setVisibility(View.GONE);
                        dividerTableRow45.setVisibility(View.GONE);
                    } else {
                        llCourseCreateType.setVisibility(View.VISIBLE);
                        dividerTableRow45.setVisibility(View.VISIBLE);
                        tvCourseCreateType.setText(courseCreateType);
                    }

                    // Property 0 maps to the normal label and 2 to the even label. Every other
                    // value, 1 included, maps to the odd label. This row has no empty check and is
                    // filled after every successful load.
                    String propertyStr;
                    int property = courseBean.getCourseProperty();
                    if(property == 0){
                        propertyStr = res.getString(R.string.elective_course_property_normal);
                    } else if(property == 2){
                        propertyStr = res.getString(R.string.elective_course_property_even);
                    }else{
                        propertyStr = res.getString(R.string.elective_course_property_odd);
                    }
                    tvCourseProperty.setText(propertyStr);

                    String academicCredit = courseBean.getAcademicCredit();
                    if(TextUtils.isEmpty(academicCredit)) {
                        llAcademicCredit.setVisibility(View.GONE);
                        dividerTableRow67.setVisibility(View.GONE);
                    } else {
                        llAcademicCredit.setVisibility(View.VISIBLE);
                        dividerTableRow67.setVisibility(View.VISIBLE);
                        tvAcademicCredit.setText(academicCredit);
                    }

                    String timeStep = courseBean.getTimeStep();
                    if(TextUtils.isEmpty(timeStep)) {
                        llTimeStep.setVisibility(View.GONE);
                        dividerTableRow78.setVisibility(View.GONE);
                    } else {
                        llTimeStep.setVisibility(View.VISIBLE);
                        dividerTableRow78.setVisibility(View.VISIBLE);
                        tvTimeStep.setText(timeStep);
                    }

                    String hoursNumber = courseBean.getHoursNumber();
                    if(TextUtils.isEmpty(hoursNumber)) {
                        llHoursNumber.setVisibility(View.GONE);
                        dividerTableRow89.setVisibility(View.GONE);
                    } else {
                        llHoursNumber.setVisibility(View.VISIBLE);
                        dividerTableRow89.setVisibility(View.VISIBLE);
                        tvHoursNumber.setText(hoursNumber);
                    }

                    String courseCreateProperty = courseBean.getCommenceProperty();
                    if(TextUtils.isEmpty(courseCreateProperty)) {
                        llCourseCreateProperty.setVisibility(View.GONE);
                        dividerTableRow910.setVisibility(View.GONE);
                    } else {
                        llCourseCreateProperty.setVisibility(View.VISIBLE);
                        dividerTableRow910.setVisibility(View.VISIBLE);
                        tvCourseCreateProperty.setText(courseCreateProperty);
                    }

                    // The student count row is driven by getStudentNum, which is separate from the
                    // personNum used for the remaining seats.
                    if(TextUtils.isEmpty(courseBean.getStudentNum())){
                        llStudentNum.setVisibility(View.GONE);
                        dividerTableRow1011.setVisibility(View.GONE);
                    } else {
                        llStudentNum.setVisibility(View.VISIBLE);
                        dividerTableRow1011.setVisibility(View.VISIBLE);
                        tvStudentNum.setText(courseBean.getStudentNum());
                    }

                    // 显示附件
                    if(courseBean.getAttachNum() > 0){
                        llAttachLabel.setVisibility(View.VISIBLE);
                        tvAttach.setVisibility(View.VISIBLE);
                        tvAttach.setText(R.string.see_attach_tip);
                    } else {
                        llAttachLabel.setVisibility(View.GONE);
                        tvAttach.setVisibility(View.GONE);
                    }

                    // 显示备注
                    String courseRemark = courseBean.getCourseRemark();
                    if(TextUtils.isEmpty(courseRemark)) {
                        llCourseRemarkLabel.setVisibility(View.GONE);
                        tvCourseRemark.setVisibility(View.GONE);
                    } else {
                        llCourseRemarkLabel.setVisibility(View.VISIBLE);
                        tvCourseRemark.setVisibility(View.VISIBLE);
                        tvCourseRemark.setText(courseRemark);
                    }

                    String evaluationStyle = courseBean.getEvaluationStyle();
                    if(TextUtils.isEmpty(evaluationStyle)) {
                        llEvaluationStyleLabel.setVisibility(View.GONE);
                        tvEvaluationStyle.setVisibility(View.GONE);
                    } else {
                        llEvaluationStyleLabel.setVisibility(View.VISIBLE);
                        tvEvaluationStyle.setVisibility(View.VISIBLE);
                        tvEvaluationStyle.setText(evaluationStyle);
                    }

                    String educationTarget =  courseBean.getEducationTarget();
                    if(TextUtils.isEmpty(educationTarget)){
                        llCourseGoalLabel.setVisibility(View.GONE);
                        tvCourseGoal.setVisibility(View.GONE);
                    } else {
                        llCourseGoalLabel.setVisibility(View.VISIBLE);
                        tvCourseGoal.setVisibility(View.VISIBLE);
                        tvCourseGoal.setText(educationTarget);
                    }

                    String courseImplementation =  courseBean.getCourseImplementation();
                    if(TextUtils.isEmpty(courseImplementation)){
                        llCourseImplementationLabel.setVisibility(View.GONE);
                        tvCourseImplementation.setVisibility(View.GONE);
                    } else {
                        llCourseImplementationLabel.setVisibility(View.VISIBLE);
                        tvCourseImplementation.setVisibility(View.VISIBLE);
                        tvCourseImplementation.setText(courseImplementation);
                    }

                    String courseProtection =  courseBean.getCourseProtection();
                    if(TextUtils.isEmpty(courseProtection)){
                        llCourseProtectionLabel.setVisibility(View.GONE);
                        tvCourseProtection.setVisibility(View.GONE);
                    } else {
                        llCourseProtectionLabel.setVisibility(View.VISIBLE);
                        tvCourseProtection.setVisibility(View.VISIBLE);
                        tvCourseProtection.setText(courseProtection);
                    }

                    String courseConsequent =  courseBean.getCourseConsequent();
                    if(TextUtils.isEmpty(courseConsequent)){
                        llCourseConsequentLabel.setVisibility(View.GONE);
                        tvCourseConsequent.setVisibility(View.GONE);
                    } else {
                        llCourseConsequentLabel.setVisibility(View.VISIBLE);
                        tvCourseConsequent.setVisibility(View.VISIBLE);
                        tvCourseConsequent.setText(courseConsequent);
                    }

                    // 显示课程简介
                    String courseIntroduction = courseBean.getCourseIntroducation();
                    String coursePhotoUrl = courseBean.getCoursePhotoUrl();
                    if(TextUtils.isEmpty(courseIntroduction) && TextUtils.isEmpty(coursePhotoUrl)){
                        llCourseIntroducationLabel.setVisibility(View.GONE);
                        tvCourseIntroducation.setVisibility(View.GONE);
                        ivCourseIntroducation.setVisibility(View.GONE);
                    } else {
                        if(TextUtils.isEmpty(courseIntroduction)){
                            llCourseIntroducationLabel.setVisibility(View.VISIBLE);
                            tvCourseIntroducation.setVisibility(View.GONE);
                            ivCourseIntroducation.setVisibility(View.VISIBLE);
                            api.displayCoursePhotoImage(coursePhotoUrl, ivCourseIntroducation);
                        } else if(TextUtils.isEmpty(coursePhotoUrl)){
                            llCourseIntroducationLabel.setVisibility(View.VISIBLE);
                            tvCourseIntroducation.setVisibility(View.VISIBLE);
                            ivCourseIntroducation.setVisibility(View.GONE);
                            tvCourseIntroducation.setText(courseIntroduction);
                        } else {
                            llCourseIntroducationLabel.setVisibility(View.VISIBLE);
                            tvCourseIntroducation.setVisibility(View.VISIBLE);
                            ivCourseIntroducation.setVisibility(View.VISIBLE);
                            api.displayCoursePhotoImage(coursePhotoUrl, ivCourseIntroducation);
                            tvCourseIntroducation.setText(courseIntroduction);
                        }
                    }

                    // 显示教师简介
                    String teacherPhotoUrl = courseBean.getTeacherPhotoUrl();
                    String teacherIntroduction = courseBean.getTeacherIntroducation();
                    if(TextUtils.isEmpty(teacherIntroduction) && TextUtils.isEmpty(teacherPhotoUrl)){
                        llTeacherIntroducationLabel.setVisibility(View.GONE);
                        tvTeacherIntroducation.setVisibility(View.GONE);
                        ivTeacherIntroducation.setVisibility(View.GONE);
                    } else {
                        if(TextUtils.isEmpty(teacherIntroduction)){
                            llTeacherIntroducationLabel.setVisibility(View.VISIBLE);
                            tvTeacherIntroducation.setVisibility(View.GONE);
                            ivTeacherIntroducation.setVisibility(View.VISIBLE);
                            api.displayTeacherPhotoImage(teacherPhotoUrl, ivTeacherIntroducation);
                        } else if(TextUtils.isEmpty(teacherPhotoUrl)){
                            llTeacherIntroducationLabel.setVisibility(View.VISIBLE);
                            tvTeacherIntroducation.setVisibility(View.VISIBLE);
                            ivTeacherIntroducation.setVisibility(View.GONE);
                            tvTeacherIntroducation.setText(teacherIntroduction);
                        } else {
                            llTeacherIntroducationLabel.setVisibility(View.VISIBLE);
                            tvTeacherIntroducation.setVisibility(View.VISIBLE);
                            ivTeacherIntroducation.setVisibility(View.VISIBLE);
                            api.displayTeacherPhotoImage(teacherPhotoUrl, ivTeacherIntroducation);
                            tvTeacherIntroducation.setText(teacherIntroduction);
                        }
                    }

                    // With showOpBtn false the button stays hidden, and clicks on it cannot fire;
                    // otherwise it is styled from the status the server just returned.
                    if(showOpBtn){
                        tvOp.setVisibility(View.VISIBLE);
                        showOpBtnStyle(courseBean.getStatus());
                    } else {
                        tvOp.setVisibility(View.GONE);
                    }
                } else {
                    FoxToast.showException(appContext, result.getMessage(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(HttpConnectException exception) {
                // Called for network failures. It hides the loader and shows a generic network
                // error, and the screen keeps whatever it showed before.
                hideLoadingDialog();
                FoxToast.showException(appContext, R.string.ex_network_error, Toast.LENGTH_SHORT);
            }
        });
        // Runs on the shared thread pool, so this task is not queued behind other AsyncTasks on
        // the default serial executor.
        getCourseDetailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private BaseTask<Void, BaseResult> saveSelectCourseTask;
    /**
     * force is "" on the first attempt and "force" on the retry the user confirms after the
     * other-term message. The course is taken as a parameter, so the retry resends the same
     * course.
     */
    private void saveSelectCourse(final CourseBean course, final String force){
        showLoadingDialog();
        // A running select is cancelled before a new one starts, for example when the force retry
        // follows quickly on the first attempt.
        if(saveSelectCourseTask != null && saveSelectCourseTask.getStatus() == AsyncTask.Status.RUNNING){
            saveSelectCourseTask.cancel(true);
        }
        saveSelectCourseTask = new BaseTask<Void, BaseResult>(){

            @Override
            protected BaseResult doInBackground(Void... params) {
                BaseResult result = null;
                try {
                    result = api.saveSelectCourse(course.getCourseId(), force, termId);
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                    e.printStackTrace();
                }
                return result;
            }
        };
        saveSelectCourseTask.setTaskListener(new BaseTask.TaskListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                hideLoadingDialog();
                // The time-window check comes before isSuccess. If the server's times show
                // selection has ended, the screen closes whatever the result was.
                if(CourseElectiveHelper.isOverTime(result.getStartTime(), result.getEndTime(), result.getServerTime())){
                    FoxToast.showException(ctx, "选课已经结束了！", Toast.LENGTH_SHORT);
                    finish();
                } else if(result.isSuccess()){
                    // The status is set locally to 4 instead of reloading, so the button changes
                    // to cancel at once. The seat text stays as last loaded until the next reload.
                    courseBean.setStatus(4);  // 选课成功设置成已选状态
                    showOpBtnStyle(courseBean.getStatus());
                    FoxToast.showToast(appContext, R.string.elective_course_select_success, Toast.LENGTH_SHORT);
                    // Tells every MsgObservable observer that a course was selected; this activity
                    // is one of them and reloads in update.
                    Message msg = new Message();
                    msg.what = MsgObservable.TYPE_COURSE_ELECTIVE_CHECK;
                    MsgObservable.getInstance().notifyMsgObservers(msg);
                } else {
                    String msg = result.getMessage();
                    // The server message is matched exactly. Only the text meaning the course was
                    // already taken in another term offers the forced select; any other failure
                    // text is shown as a toast.
                    if("其他学期已选修该课".equals(msg)){
                        final CourseElectiveConfirmDialog foxConfirmDialog = new CourseElectiveConfirmDialog(ctx, R.string.notice_msg, R.string.elective_whether_force_choose);
                        foxConfirmDialog.setOnNegativeButtonClickListener(null);
                        foxConfirmDialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Retries the same course with force set, then hides the dialog.
                                saveSelectCourse(course, "force");
                                foxConfirmDialog.hide();
                            }
                        });
                        foxConfirmDialog.show();
                    } else {
                        FoxToast.showException(appContext, msg, Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void onFailed(HttpConnectException exception) {
                hideLoadingDialog();
                FoxToast.showException(appContext, R.string.ex_network_error, Toast.LENGTH_SHORT);
            }
        });
        saveSelectCourseTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private BaseTask<Void, BaseResult> cancelSelectCourseTask;
    /**
     * Sends the plain cancel for the given course; the flow mirrors saveSelectCourse but has no
     * force retry.
     */
    private void cancelSelectCourse(final CourseBean course){
        showLoadingDialog();
        if(cancelSelectCourseTask != null && cancelSelectCourseTask.getStatus() == AsyncTask.Status.RUNNING){
            cancelSelectCourseTask.cancel(true);
        }
        cancelSelectCourseTask = new BaseTask<Void, BaseResult>(){

            @Override
            protected BaseResult doInBackground(Void... params) {
                BaseResult result = null;
                try {
                    result = api.cancelSelectCourse(course.getCourseId(), termId);
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                    e.printStackTrace();
                }
                return result;
            }
        };
        cancelSelectCourseTask.setTaskListener(new BaseTask.TaskListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                hideLoadingDialog();
                // The same end-of-selection check as for selecting, done before the success test.
                if(CourseElectiveHelper.isOverTime(result.getStartTime(), result.getEndTime(), result.getServerTime())){
                    FoxToast.showException(ctx, "选课已经结束了！", Toast.LENGTH_SHORT);
                    finish();
                } else if(result.isSuccess()){
                    // Status 1 makes the button offer select again, and the UN_CHECK message lets
                    // observers, this activity included, refresh.
                    courseBean.setStatus(1);  // 取消成功设置成可选状态
                    showOpBtnStyle(courseBean.getStatus());
                    FoxToast.showToast(appContext, R.string.elective_course_cancel_success, Toast.LENGTH_SHORT);
                    Message msg = new Message();
                    msg.what = MsgObservable.TYPE_COURSE_ELECTIVE_UN_CHECK;
                    MsgObservable.getInstance().notifyMsgObservers(msg);
                } else {
                    FoxToast.showException(appContext, result.getMessage(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(HttpConnectException exception) {
                hideLoadingDialog();
                FoxToast.showException(appContext, R.string.ex_network_error, Toast.LENGTH_SHORT);
            }
        });
        cancelSelectCourseTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private BaseTask<Void, BaseResult> cancelSelectBindingCourseTask;
    /**
     * Used for odd/even courses when oddFlag is set; it calls the bound-course cancel endpoint.
     * Its result handling matches cancelSelectCourse.
     */
    private void cancelSelectBindingCourse(final CourseBean course){
        showLoadingDialog();
        if(cancelSelectBindingCourseTask != null && cancelSelectBindingCourseTask.getStatus() == AsyncTask.Status.RUNNING){
            cancelSelectBindingCourseTask.cancel(true);
        }
        cancelSelectBindingCourseTask = new BaseTask<Void, BaseResult>(){

            @Override
            protected BaseResult doInBackground(Void... params) {
                BaseResult result = null;
                try {
                    // Only this course's id and the term are sent.
                    result = api.cancelSelectBindingCourse(course.getCourseId(), termId);
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                    e.printStackTrace();
                }
                return result;
            }
        };
        cancelSelectBindingCourseTask.setTaskListener(new BaseTask.TaskListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                hideLoadingDialog();
                if(CourseElectiveHelper.isOverTime(result.getStartTime(), result.getEndTime(), result.getServerTime())){
                    FoxToast.showException(ctx, "选课已经结束了！", Toast.LENGTH_SHORT);
                    finish();
                } else if(result.isSuccess()){
                    courseBean.setStatus(1);  // 取消成功设置成可选状态
                    showOpBtnStyle(courseBean.getStatus());
                    FoxToast.showToast(appContext, R.string.elective_course_cancel_success, Toast.LENGTH_SHORT);
                    Message msg = new Message();
                    msg.what = MsgObservable.TYPE_COURSE_ELECTIVE_UN_CHECK;
                    MsgObservable.getInstance().notifyMsgObservers(msg);
                } else {
                    FoxToast.showException(appContext, result.getMessage(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(HttpConnectException exception) {
                hideLoadingDialog();
                FoxToast.showException(appContext, R.string.ex_network_error, Toast.LENGTH_SHORT);
            }
        });
        cancelSelectBindingCourseTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Maps status to button look: 1 selectable, 2 selected (label only), 3 full, 4 selected and
     * cancellable, anything else blank. ivAlreadyChoose is shown for 2 and 4 and hidden for 1.
     */
    private void showOpBtnStyle(final int status){
        // Status 3 and any status not listed leave ivAlreadyChoose as it was.
        switch (status) {
            case 1: // 选课
                tvOp.setText("选此课程");
                tvOp.setBackgroundDrawable(res.getDrawable(R.drawable.bg_retangle_orange));
                tvOp.setTextColor(res.getColor(R.color.white));
                ivAlreadyChoose.setVisibility(View.GONE);
                break;
            case 2: // 已选
                tvOp.setText(R.string.elective_course_status_selected);
                tvOp.setBackgroundColor(res.getColor(R.color.white));
                tvOp.setTextColor(res.getColor(R.color.brief));
                ivAlreadyChoose.setVisibility(View.VISIBLE);
                break;
            case 3: // 额满
                tvOp.setBackgroundColor(res.getColor(R.color.white));
                // Before CourseElectiveConstants.startTimeStamp the full label is held back and
                // the button text is empty; once the current time is past that stamp, the full
                // label is shown in blue.
                long curTimeStamp = System.currentTimeMillis();
                if(curTimeStamp > CourseElectiveConstants.startTimeStamp){
                    tvOp.setText(R.string.elective_course_status_full);
                    tvOp.setTextColor(res.getColor(R.color.blue));
                } else {
                    tvOp.setText("");
                    tvOp.setTextColor(res.getColor(R.color.brief));
                }
                break;
            case 4: // 取消
                tvOp.setText(R.string.elective_course_status_cancel);
                tvOp.setBackgroundDrawable(res.getDrawable(R.drawable.bg_retangle_gray));
                tvOp.setTextColor(res.getColor(R.color.white));
                ivAlreadyChoose.setVisibility(View.VISIBLE);
                break;
            default:
                tvOp.setText("");
                tvOp.setTextColor(res.getColor(R.color.brief));
                tvOp.setBackgroundColor(res.getColor(R.color.white));
                break;
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof Message) {
            Message msg = (Message) data;
            switch (msg.what) {
                case MsgObservable.TYPE_COURSE_ELECTIVE_UN_CHECK:// 取消选课成功
                    getCourseDetail();
                    FoxToast.showToast(appContext, R.string.elective_course_cancel_success, Toast.LENGTH_SHORT);
                    break;
                case MsgObservable.TYPE_COURSE_ELECTIVE_CHECK:// 选课成功
                    getCourseDetail();
                    FoxToast.showToast(appContext, R.string.elective_course_select_success, Toast.LENGTH_SHORT);
                    break;
            }
        }
    }

    private void clearBackStack() {
        ActivityManager manager = ActivityManager.getInstance();
        manager.finishActivity(CourseElectiveOddEvenCourseListActivity.class);
        manager.finishActivity(CourseElectiveCourseListActivity.class);
        finish();
    }
}
