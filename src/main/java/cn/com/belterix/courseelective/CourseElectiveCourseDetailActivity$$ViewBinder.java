/*
 * Connects each view field of the course detail activity to the view with the matching resource
 * id, and later clears those same fields. bind looks each id up in the given source through the
 * ButterKnife Finder, casts the view to the field's declared type where needed and stores it on
 * the target. unbind sets every one of those fields back to null, so the activity stops holding
 * view references. Each lookup passes a text naming its field, which ButterKnife puts into its
 * error message when a view is missing or has the wrong type. The field list here must match the
 * @Bind fields of CourseElectiveCourseDetailActivity, both in bind and in unbind.
 */
package cn.com.belterix.courseelective;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.iflytek.cyhl.sz.R;
import com.widget.RotateImageView;

/**
 * Typed to the activity or a subclass of it because it assigns the activity's package-visible
 * fields directly. Making one of those fields private, or moving the activity to another package,
 * would stop these assignments from compiling.
 */
public class CourseElectiveCourseDetailActivity$$ViewBinder<T extends CourseElectiveCourseDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Must run after the activity has set its layout, because every lookup searches the existing
   * view hierarchy. The activity calls ButterKnife.bind(this) right after setContentView, and
   * source is the object searched. Every lookup is required. If an id is absent from the layout,
   * findRequiredView throws and binding stops there, leaving the fields after it unset.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    // One scratch variable is reused for every lookup. It only carries the found view from
    // findRequiredView to the cast or assignment on the next line.
    View view;
    // The pattern used for most fields below: findRequiredView finds the view by id, then castView
    // casts it to the field's type, here RotateImageView. If the layout held a different widget
    // class under widget_header_back, the cast would fail and the error would name headerBack.
    view = finder.findRequiredView(source, R.id.widget_header_back, "field 'headerBack'");
    target.headerBack = finder.castView(view, R.id.widget_header_back, "field 'headerBack'");
    // tvOp is the view the activity restyles by course status and listens to for select and cancel
    // clicks. tvRemain and ivAlreadyChoose are the remaining-seat text and the chosen marker next
    // to it.
    view = finder.findRequiredView(source, R.id.tv_op, "field 'tvOp'");
    target.tvOp = finder.castView(view, R.id.tv_op, "field 'tvOp'");
    view = finder.findRequiredView(source, R.id.tv_remain, "field 'tvRemain'");
    target.tvRemain = finder.castView(view, R.id.tv_remain, "field 'tvRemain'");
    view = finder.findRequiredView(source, R.id.iv_already_choose, "field 'ivAlreadyChoose'");
    target.ivAlreadyChoose = finder.castView(view, R.id.iv_already_choose, "field 'ivAlreadyChoose'");
    // The plain text fields of the detail table, each cast to TextView, follow. The activity fills
    // them from the loaded course and hides some of them together with their row.
    view = finder.findRequiredView(source, R.id.tv_course_name, "field 'tvCourseName'");
    target.tvCourseName = finder.castView(view, R.id.tv_course_name, "field 'tvCourseName'");
    view = finder.findRequiredView(source, R.id.tv_course_type, "field 'tvCourseType'");
    target.tvCourseType = finder.castView(view, R.id.tv_course_type, "field 'tvCourseType'");
    view = finder.findRequiredView(source, R.id.tv_course_time_top, "field 'tvCourseTimeTop'");
    target.tvCourseTimeTop = finder.castView(view, R.id.tv_course_time_top, "field 'tvCourseTimeTop'");
    view = finder.findRequiredView(source, R.id.tv_course_property, "field 'tvCourseProperty'");
    target.tvCourseProperty = finder.castView(view, R.id.tv_course_property, "field 'tvCourseProperty'");
    view = finder.findRequiredView(source, R.id.tv_course_time, "field 'tvCourseTime'");
    target.tvCourseTime = finder.castView(view, R.id.tv_course_time, "field 'tvCourseTime'");
    view = finder.findRequiredView(source, R.id.tv_course_classroom, "field 'tvCourseClassroom'");
    target.tvCourseClassroom = finder.castView(view, R.id.tv_course_classroom, "field 'tvCourseClassroom'");
    view = finder.findRequiredView(source, R.id.tv_teacher_name, "field 'tvTeacherName'");
    target.tvTeacherName = finder.castView(view, R.id.tv_teacher_name, "field 'tvTeacherName'");
    view = finder.findRequiredView(source, R.id.tv_student_num, "field 'tvStudentNum'");
    target.tvStudentNum = finder.castView(view, R.id.tv_student_num, "field 'tvStudentNum'");
    view = finder.findRequiredView(source, R.id.tv_course_series, "field 'tvCourseSeries'");
    target.tvCourseSeries = finder.castView(view, R.id.tv_course_series, "field 'tvCourseSeries'");
    view = finder.findRequiredView(source, R.id.tv_course_subject, "field 'tvCourseSubject'");
    target.tvCourseSubject = finder.castView(view, R.id.tv_course_subject, "field 'tvCourseSubject'");
    view = finder.findRequiredView(source, R.id.tv_course_create_type, "field 'tvCourseCreateType'");
    target.tvCourseCreateType = finder.castView(view, R.id.tv_course_create_type, "field 'tvCourseCreateType'");
    view = finder.findRequiredView(source, R.id.tv_course_create_property, "field 'tvCourseCreateProperty'");
    target.tvCourseCreateProperty = finder.castView(view, R.id.tv_course_create_property, "field 'tvCourseCreateProperty'");
    view = finder.findRequiredView(source, R.id.tv_academic_credit, "field 'tvAcademicCredit'");
    target.tvAcademicCredit = finder.castView(view, R.id.tv_academic_credit, "field 'tvAcademicCredit'");
    view = finder.findRequiredView(source, R.id.tv_time_step, "field 'tvTimeStep'");
    target.tvTimeStep = finder.castView(view, R.id.tv_time_step, "field 'tvTimeStep'");
    view = finder.findRequiredView(source, R.id.tv_hours_number, "field 'tvHoursNumber'");
    target.tvHoursNumber = finder.castView(view, R.id.tv_hours_number, "field 'tvHoursNumber'");
    view = finder.findRequiredView(source, R.id.tv_attach, "field 'tvAttach'");
    target.tvAttach = finder.castView(view, R.id.tv_attach, "field 'tvAttach'");
    // Label rows are cast to LinearLayout so the activity can hide a whole section heading
    // together with its text view when the value behind it is empty.
    view = finder.findRequiredView(source, R.id.ll_attach_label, "field 'llAttachLabel'");
    target.llAttachLabel = finder.castView(view, R.id.ll_attach_label, "field 'llAttachLabel'");
    view = finder.findRequiredView(source, R.id.tv_course_remark, "field 'tvCourseRemark'");
    target.tvCourseRemark = finder.castView(view, R.id.tv_course_remark, "field 'tvCourseRemark'");
    view = finder.findRequiredView(source, R.id.tv_evaluation_style, "field 'tvEvaluationStyle'");
    target.tvEvaluationStyle = finder.castView(view, R.id.tv_evaluation_style, "field 'tvEvaluationStyle'");
    // The course and teacher introduction image views, cast to ImageView. The activity loads
    // photos into them through its API helper and hides them when there is no photo URL.
    view = finder.findRequiredView(source, R.id.iv_course_introducation, "field 'ivCourseIntroducation'");
    target.ivCourseIntroducation = finder.castView(view, R.id.iv_course_introducation, "field 'ivCourseIntroducation'");
    view = finder.findRequiredView(source, R.id.tv_course_introducation, "field 'tvCourseIntroducation'");
    target.tvCourseIntroducation = finder.castView(view, R.id.tv_course_introducation, "field 'tvCourseIntroducation'");
    view = finder.findRequiredView(source, R.id.iv_teacher_introducation, "field 'ivTeacherIntroducation'");
    target.ivTeacherIntroducation = finder.castView(view, R.id.iv_teacher_introducation, "field 'ivTeacherIntroducation'");
    view = finder.findRequiredView(source, R.id.tv_teacher_introducation, "field 'tvTeacherIntroducation'");
    target.tvTeacherIntroducation = finder.castView(view, R.id.tv_teacher_introducation, "field 'tvTeacherIntroducation'");
    view = finder.findRequiredView(source, R.id.ll_course_introducation_label, "field 'llCourseIntroducationLabel'");
    target.llCourseIntroducationLabel = finder.castView(view, R.id.ll_course_introducation_label, "field 'llCourseIntroducationLabel'");
    view = finder.findRequiredView(source, R.id.ll_course_remark_label, "field 'llCourseRemarkLabel'");
    target.llCourseRemarkLabel = finder.castView(view, R.id.ll_course_remark_label, "field 'llCourseRemarkLabel'");
    view = finder.findRequiredView(source, R.id.ll_course_goal_label, "field 'llCourseGoalLabel'");
    target.llCourseGoalLabel = finder.castView(view, R.id.ll_course_goal_label, "field 'llCourseGoalLabel'");
    view = finder.findRequiredView(source, R.id.tv_course_goal, "field 'tvCourseGoal'");
    target.tvCourseGoal = finder.castView(view, R.id.tv_course_goal, "field 'tvCourseGoal'");
    view = finder.findRequiredView(source, R.id.ll_course_implementation_label, "field 'llCourseImplementationLabel'");
    target.llCourseImplementationLabel = finder.castView(view, R.id.ll_course_implementation_label, "field 'llCourseImplementationLabel'");
    view = finder.findRequiredView(source, R.id.tv_course_implementation, "field 'tvCourseImplementation'");
    target.tvCourseImplementation = finder.castView(view, R.id.tv_course_implementation, "field 'tvCourseImplementation'");
    view = finder.findRequiredView(source, R.id.ll_course_protection_label, "field 'llCourseProtectionLabel'");
    target.llCourseProtectionLabel = finder.castView(view, R.id.ll_course_protection_label, "field 'llCourseProtectionLabel'");
    view = finder.findRequiredView(source, R.id.tv_course_protection, "field 'tvCourseProtection'");
    target.tvCourseProtection = finder.castView(view, R.id.tv_course_protection, "field 'tvCourseProtection'");
    view = finder.findRequiredView(source, R.id.ll_course_consequent_label, "field 'llCourseConsequentLabel'");
    target.llCourseConsequentLabel = finder.castView(view, R.id.ll_course_consequent_label, "field 'llCourseConsequentLabel'");
    view = finder.findRequiredView(source, R.id.tv_course_consequent, "field 'tvCourseConsequent'");
    target.tvCourseConsequent = finder.castView(view, R.id.tv_course_consequent, "field 'tvCourseConsequent'");
    view = finder.findRequiredView(source, R.id.ll_evaluation_style_label, "field 'llEvaluationStyleLabel'");
    target.llEvaluationStyleLabel = finder.castView(view, R.id.ll_evaluation_style_label, "field 'llEvaluationStyleLabel'");
    view = finder.findRequiredView(source, R.id.ll_teacher_introducation_label, "field 'llTeacherIntroducationLabel'");
    target.llTeacherIntroducationLabel = finder.castView(view, R.id.ll_teacher_introducation_label, "field 'llTeacherIntroducationLabel'");
    // Divider fields are declared as plain View, so the found view is stored without a cast and
    // only the lookup itself can fail. The activity only changes their visibility.
    view = finder.findRequiredView(source, R.id.divider_table_row_1_2, "field 'dividerTableRow12'");
    target.dividerTableRow12 = view;
    view = finder.findRequiredView(source, R.id.divider_table_row_2_3, "field 'dividerTableRow23'");
    target.dividerTableRow23 = view;
    view = finder.findRequiredView(source, R.id.divider_table_row_3_4, "field 'dividerTableRow34'");
    target.dividerTableRow34 = view;
    view = finder.findRequiredView(source, R.id.divider_table_row_4_5, "field 'dividerTableRow45'");
    target.dividerTableRow45 = view;
    view = finder.findRequiredView(source, R.id.divider_table_row_5_6, "field 'dividerTableRow56'");
    target.dividerTableRow56 = view;
    view = finder.findRequiredView(source, R.id.divider_table_row_6_7, "field 'dividerTableRow67'");
    target.dividerTableRow67 = view;
    view = finder.findRequiredView(source, R.id.divider_table_row_7_8, "field 'dividerTableRow78'");
    target.dividerTableRow78 = view;
    view = finder.findRequiredView(source, R.id.divider_table_row_8_9, "field 'dividerTableRow89'");
    target.dividerTableRow89 = view;
    view = finder.findRequiredView(source, R.id.divider_table_row_9_10, "field 'dividerTableRow910'");
    target.dividerTableRow910 = view;
    view = finder.findRequiredView(source, R.id.divider_table_row_10_11, "field 'dividerTableRow1011'");
    target.dividerTableRow1011 = view;
    // dividerTableTop is switched together with the course type row, in the same way each numbered
    // divider is switched with one detail row.
    view = finder.findRequiredView(source, R.id.divider_table_top, "field 'dividerTableTop'");
    target.dividerTableTop = view;
    // The row containers of the detail table, cast to LinearLayout. The activity hides a row, with
    // its paired divider, when the row's value is empty.
    view = finder.findRequiredView(source, R.id.ll_course_type, "field 'llCourseType'");
    target.llCourseType = finder.castView(view, R.id.ll_course_type, "field 'llCourseType'");
    view = finder.findRequiredView(source, R.id.ll_course_series, "field 'llCourseSeries'");
    target.llCourseSeries = finder.castView(view, R.id.ll_course_series, "field 'llCourseSeries'");
    view = finder.findRequiredView(source, R.id.ll_course_subject, "field 'llCourseSubject'");
    target.llCourseSubject = finder.castView(view, R.id.ll_course_subject, "field 'llCourseSubject'");
    view = finder.findRequiredView(source, R.id.ll_course_time, "field 'llCourseTime'");
    target.llCourseTime = finder.castView(view, R.id.ll_course_time, "field 'llCourseTime'");
    view = finder.findRequiredView(source, R.id.ll_course_create_type, "field 'llCourseCreateType'");
    target.llCourseCreateType = finder.castView(view, R.id.ll_course_create_type, "field 'llCourseCreateType'");
    view = finder.findRequiredView(source, R.id.ll_course_property, "field 'llCourseProperty'");
    target.llCourseProperty = finder.castView(view, R.id.ll_course_property, "field 'llCourseProperty'");
    view = finder.findRequiredView(source, R.id.ll_academic_credit, "field 'llAcademicCredit'");
    target.llAcademicCredit = finder.castView(view, R.id.ll_academic_credit, "field 'llAcademicCredit'");
    view = finder.findRequiredView(source, R.id.ll_time_step, "field 'llTimeStep'");
    target.llTimeStep = finder.castView(view, R.id.ll_time_step, "field 'llTimeStep'");
    view = finder.findRequiredView(source, R.id.ll_hours_number, "field 'llHoursNumber'");
    target.llHoursNumber = finder.castView(view, R.id.ll_hours_number, "field 'llHoursNumber'");
    view = finder.findRequiredView(source, R.id.ll_course_create_property, "field 'llCourseCreateProperty'");
    target.llCourseCreateProperty = finder.castView(view, R.id.ll_course_create_property, "field 'llCourseCreateProperty'");
    // dividerTableBottom is bound like the other dividers, as a plain View with no cast.
    view = finder.findRequiredView(source, R.id.divider_table_bottom, "field 'dividerTableBottom'");
    target.dividerTableBottom = view;
    view = finder.findRequiredView(source, R.id.ll_student_num, "field 'llStudentNum'");
    target.llStudentNum = finder.castView(view, R.id.ll_student_num, "field 'llStudentNum'");
    // svContainer is the ScrollView that holds the detail content. The activity sets it to visible
    // once a detail load succeeds.
    view = finder.findRequiredView(source, R.id.sv_container, "field 'svContainer'");
    target.svContainer = finder.castView(view, R.id.sv_container, "field 'svContainer'");
  }

  /**
   * Undoes bind for the given target. It only assigns null to fields and makes no view calls, so
   * it does not depend on the views still being attached.
   */
  @Override public void unbind(T target) {
    // One line for each field assigned in bind. A field added to bind without a matching line here
    // would keep its view reachable from the activity after unbind.
    target.headerBack = null;
    target.tvOp = null;
    target.tvRemain = null;
    target.ivAlreadyChoose = null;
    target.tvCourseName = null;
    target.tvCourseType = null;
    target.tvCourseTimeTop = null;
    target.tvCourseProperty = null;
    target.tvCourseTime = null;
    target.tvCourseClassroom = null;
    target.tvTeacherName = null;
    target.tvStudentNum = null;
    target.tvCourseSeries = null;
    target.tvCourseSubject = null;
    target.tvCourseCreateType = null;
    target.tvCourseCreateProperty = null;
    target.tvAcademicCredit = null;
    target.tvTimeStep = null;
    target.tvHoursNumber = null;
    target.tvAttach = null;
    target.llAttachLabel = null;
    target.tvCourseRemark = null;
    target.tvEvaluationStyle = null;
    target.ivCourseIntroducation = null;
    target.tvCourseIntroducation = null;
    target.ivTeacherIntroducation = null;
    target.tvTeacherIntroducation = null;
    target.llCourseIntroducationLabel = null;
    target.llCourseRemarkLabel = null;
    target.llCourseGoalLabel = null;
    target.tvCourseGoal = null;
    target.llCourseImplementationLabel = null;
    target.tvCourseImplementation = null;
    target.llCourseProtectionLabel = null;
    target.tvCourseProtection = null;
    target.llCourseConsequentLabel = null;
    target.tvCourseConsequent = null;
    target.llEvaluationStyleLabel = null;
    target.llTeacherIntroducationLabel = null;
    // Divider fields are cleared like the cast fields, even though bind stored them without a
    // cast.
    target.dividerTableRow12 = null;
    target.dividerTableRow23 = null;
    target.dividerTableRow34 = null;
    target.dividerTableRow45 = null;
    target.dividerTableRow56 = null;
    target.dividerTableRow67 = null;
    target.dividerTableRow78 = null;
    target.dividerTableRow89 = null;
    target.dividerTableRow910 = null;
    target.dividerTableRow1011 = null;
    target.dividerTableTop = null;
    target.llCourseType = null;
    target.llCourseSeries = null;
    target.llCourseSubject = null;
    target.llCourseTime = null;
    target.llCourseCreateType = null;
    target.llCourseProperty = null;
    target.llAcademicCredit = null;
    target.llTimeStep = null;
    target.llHoursNumber = null;
    target.llCourseCreateProperty = null;
    target.dividerTableBottom = null;
    target.llStudentNum = null;
    // The last field bound in bind is also the last one cleared, so the two lists can be checked
    // against each other in order.
    target.svContainer = null;
  }
}
