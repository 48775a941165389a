/*
 * Wires nine views, each found by resource id, into fields of a HomeSchoolFragment: bind looks
 * each view up in the given source, casts it and stores it on the target, and unbind clears those
 * same fields. bind must run before the fields are read.
 */
package cn.com.belterix.clover.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class HomeSchoolFragment$$ViewBinder<T extends HomeSchoolFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Lookups run in field order, so if one fails, binding stops with the earlier fields set and the
   * later ones left unset.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent, and the quoted field
    // name goes into its error message; castView reports the same name if the view does not fit
    // the field's type.
    view = finder.findRequiredView(source, R.id.tv_tweet_count, "field 'tvTweetCount'");
    target.tvTweetCount = finder.castView(view, R.id.tv_tweet_count, "field 'tvTweetCount'");
    view = finder.findRequiredView(source, R.id.view_tweet, "field 'viewTweet'");
    target.viewTweet = finder.castView(view, R.id.view_tweet, "field 'viewTweet'");
    view = finder.findRequiredView(source, R.id.iv_tweet, "field 'ivTweet'");
    target.ivTweet = finder.castView(view, R.id.iv_tweet, "field 'ivTweet'");
    view = finder.findRequiredView(source, R.id.tv_notice_count, "field 'tvNoticeCount'");
    target.tvNoticeCount = finder.castView(view, R.id.tv_notice_count, "field 'tvNoticeCount'");
    view = finder.findRequiredView(source, R.id.view_notice, "field 'viewNotice'");
    target.viewNotice = finder.castView(view, R.id.view_notice, "field 'viewNotice'");
    view = finder.findRequiredView(source, R.id.iv_notice, "field 'ivNotice'");
    target.ivNotice = finder.castView(view, R.id.iv_notice, "field 'ivNotice'");
    view = finder.findRequiredView(source, R.id.tv_homework_count, "field 'tvHomeworkCount'");
    target.tvHomeworkCount = finder.castView(view, R.id.tv_homework_count, "field 'tvHomeworkCount'");
    view = finder.findRequiredView(source, R.id.view_homework, "field 'viewHomework'");
    target.viewHomework = finder.castView(view, R.id.view_homework, "field 'viewHomework'");
    view = finder.findRequiredView(source, R.id.iv_homework, "field 'ivHomework'");
    target.ivHomework = finder.castView(view, R.id.iv_homework, "field 'ivHomework'");
  }

  /**
   * Nulling every field set in bind lets the views be released while the fragment lives on; these
   * fields stay null until bind runs again.
   */
  @Override public void unbind(T target) {
    target.tvTweetCount = null;
    target.viewTweet = null;
    target.ivTweet = null;
    target.tvNoticeCount = null;
    target.viewNotice = null;
    target.ivNotice = null;
    target.tvHomeworkCount = null;
    target.viewHomework = null;
    target.ivHomework = null;
  }
}
