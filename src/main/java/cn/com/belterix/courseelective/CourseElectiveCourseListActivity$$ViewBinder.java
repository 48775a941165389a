/*
 * Copies views from an inflated layout into the fields of CourseElectiveCourseListActivity. bind
 * looks up each resource id through the Finder, casts the view to the field's declared type and
 * assigns it, and unbind sets the same nine fields back to null so the activity stops holding the
 * views.
 */
package cn.com.belterix.courseelective;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.iflytek.cyhl.sz.R;
import com.widget.RotateImageView;

public class CourseElectiveCourseListActivity$$ViewBinder<T extends cn.com.belterix.courseelective.CourseElectiveCourseListActivity> implements butterknife.ButterKnife.ViewBinder<T> {

  /**
   * Each field goes through findRequiredView and then castView. In ButterKnife, a missing id or a
   * view of the wrong class raises an exception whose message uses the quoted field description,
   * so a layout lacking any of these ids fails here, at bind time.
   */
  @Override
  public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_time_status, "field 'tvTimeStatus'");
    target.tvTimeStatus = (TextView) finder.castView(view, R.id.tv_time_status, "field 'tvTimeStatus'");
    view = finder.findRequiredView(source, R.id.tv_time_left, "field 'tvTimeLeft'");
    target.tvTimeLeft = (TextView) finder.castView(view, R.id.tv_time_left, "field 'tvTimeLeft'");
    view = finder.findRequiredView(source, R.id.ll_time_container, "field 'llTimeContainer'");
    target.llTimeContainer = (LinearLayout) finder.castView(view, R.id.ll_time_container, "field 'llTimeContainer'");
    view = finder.findRequiredView(source, R.id.iv_tips, "field 'ivTips'");
    target.ivTips = (ImageView) finder.castView(view, R.id.iv_tips, "field 'ivTips'");
    view = finder.findRequiredView(source, R.id.iv_tips_notread, "field 'ivTipNotRead'");
    target.ivTipNotRead = (ImageView) finder.castView(view, R.id.iv_tips_notread, "field 'ivTipNotRead'");
    // viewTimeFinish is declared as a plain View, so it is assigned without a cast step.
    view = finder.findRequiredView(source, R.id.view_time_finish, "field 'viewTimeFinish'");
    target.viewTimeFinish = view;
    view = finder.findRequiredView(source, R.id.widget_header_back, "field 'headerBack'");
    target.headerBack = (RotateImageView) finder.castView(view, R.id.widget_header_back, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.widget_header_tweet_text_operate, "field 'headerOperate'");
    target.headerOperate = (TextView) finder.castView(view, R.id.widget_header_tweet_text_operate, "field 'headerOperate'");
    view = finder.findRequiredView(source, R.id.widget_header_title, "field 'tvTitle'");
    target.tvTitle = (TextView) finder.castView(view, R.id.widget_header_title, "field 'tvTitle'");
  }

  /**
   * Must clear exactly the fields that bind sets; a field added to bind belongs here too.
   */
  @Override
  public void unbind(T target) {
    target.tvTimeStatus = null;
    target.tvTimeLeft = null;
    target.llTimeContainer = null;
    target.ivTips = null;
    target.ivTipNotRead = null;
    target.viewTimeFinish = null;
    target.headerBack = null;
    target.headerOperate = null;
    target.tvTitle = null;
  }
}
