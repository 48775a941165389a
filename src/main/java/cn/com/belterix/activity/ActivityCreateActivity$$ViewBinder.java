/*
 * Looks up every view that ActivityCreateActivity marks with @Bind and stores it in the matching
 * field, then sets those fields back to null on unbind. ButterKnife calls bind with the activity
 * as target and a source to search. The same ten fields appear in both methods, so a field added
 * to the activity must be added to each.
 */
package cn.com.belterix.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.iflytek.cyhl.sz.R;

public class ActivityCreateActivity$$ViewBinder<T extends ActivityCreateActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup. findRequiredView locates the id in source, and
        // castView converts the view to the field's declared type, EditText, ImageView or
        // TextView. The quoted text names the field, so a missing id or a wrong type can be
        // reported against it.
        View view;
        view = finder.findRequiredView(source, R.id.et_create_activity_name, "field 'et_create_activity_name'");
        target.et_create_activity_name = finder.castView(view, R.id.et_create_activity_name, "field 'et_create_activity_name'");
        view = finder.findRequiredView(source, R.id.limitCountEdit, "field 'limitCountEdit'");
        target.limitCountEdit = finder.castView(view, R.id.limitCountEdit, "field 'limitCountEdit'");
        view = finder.findRequiredView(source, R.id.iv_create_activity_cover, "field 'iv_create_activity_cover'");
        target.iv_create_activity_cover = finder.castView(view, R.id.iv_create_activity_cover, "field 'iv_create_activity_cover'");
        view = finder.findRequiredView(source, R.id.tv_create_activity_begintime, "field 'tv_create_activity_begintime'");
        target.tv_create_activity_begintime = finder.castView(view, R.id.tv_create_activity_begintime, "field 'tv_create_activity_begintime'");
        view = finder.findRequiredView(source, R.id.tv_create_activity_endtime, "field 'tv_create_activity_endtime'");
        target.tv_create_activity_endtime = finder.castView(view, R.id.tv_create_activity_endtime, "field 'tv_create_activity_endtime'");
        view = finder.findRequiredView(source, R.id.et_create_activity_location, "field 'et_create_activity_location'");
        target.et_create_activity_location = finder.castView(view, R.id.et_create_activity_location, "field 'et_create_activity_location'");
        view = finder.findRequiredView(source, R.id.et_create_activity_describle, "field 'et_create_activity_describle'");
        target.et_create_activity_describle = finder.castView(view, R.id.et_create_activity_describle, "field 'et_create_activity_describle'");
        // The three role views have ids cb_teacher, cb_student and cb_parent but fields named
        // cbTeacher, cbStudent and cbParent, so the id and the field name are written separately
        // in each pair of calls.
        view = finder.findRequiredView(source, R.id.cb_teacher, "field 'cbTeacher'");
        target.cbTeacher = finder.castView(view, R.id.cb_teacher, "field 'cbTeacher'");
        view = finder.findRequiredView(source, R.id.cb_student, "field 'cbStudent'");
        target.cbStudent = finder.castView(view, R.id.cb_student, "field 'cbStudent'");
        view = finder.findRequiredView(source, R.id.cb_parent, "field 'cbParent'");
        target.cbParent = finder.castView(view, R.id.cb_parent, "field 'cbParent'");
    }

    /**
     * Nulls the same ten references that bind set, so the activity no longer holds its views after
     * unbinding.
     */
    @Override
    public void unbind(T target) {
        target.et_create_activity_name = null;
        target.limitCountEdit = null;
        target.iv_create_activity_cover = null;
        target.tv_create_activity_begintime = null;
        target.tv_create_activity_endtime = null;
        target.et_create_activity_location = null;
        target.et_create_activity_describle = null;
        target.cbTeacher = null;
        target.cbStudent = null;
        target.cbParent = null;
    }
}
