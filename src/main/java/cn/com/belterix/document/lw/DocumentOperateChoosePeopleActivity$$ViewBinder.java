/*
 * Connects each view field of the choose-people activity to its view in the inflated layout, and
 * releases those references again. bind looks up every resource id in source through the finder,
 * which fails when a required id is absent, and then casts the view to the type of the field it is
 * stored in. unbind sets the same fields back to null. bind must run before the activity touches
 * any of these fields, which the activity ensures by calling ButterKnife.bind right after
 * setContentView.
 */
package cn.com.belterix.document.lw;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.widget.NoScrollListView;

import com.iflytek.cyhl.sz.R;
import com.elrazo.multiselectalbum.NoScrollGridView;
import com.widget.RotateImageView;

public class DocumentOperateChoosePeopleActivity$$ViewBinder<T extends cn.com.belterix.document.lw.DocumentOperateChoosePeopleActivity>
  implements ButterKnife.ViewBinder<T> {
  /**
   * Handles one id at a time by pairing findRequiredView with castView. The quoted text names the
   * target field and serves as the description in the error raised when the lookup or cast fails,
   * so a renamed field needs its text changed as well.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for every lookup; it only carries the found view from findRequiredView into the
    // matching castView call.
    View view;
    view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    target.headerBack = finder.castView(view, R.id.header_back, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = finder.castView(view, R.id.header_title, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.header_operate, "field 'headerOperate'");
    target.headerOperate = finder.castView(view, R.id.header_operate, "field 'headerOperate'");
    // From here the group of arrow, title row, container, modify label and content row repeats
    // three times: once for approvers, once for own-school forwarding and once for other-school
    // forwarding.
    view = finder.findRequiredView(source, R.id.iv_arrow_1, "field 'ivArrow1'");
    target.ivArrow1 = finder.castView(view, R.id.iv_arrow_1, "field 'ivArrow1'");
    view = finder.findRequiredView(source, R.id.view_people_title, "field 'viewPeopleTitle'");
    target.viewPeopleTitle = finder.castView(view, R.id.view_people_title, "field 'viewPeopleTitle'");
    // The id and the field both keep the spelling pople; the field name must match the activity's
    // field exactly for this assignment to compile.
    view = finder.findRequiredView(source, R.id.view_pople_container, "field 'viewPopleContainer'");
    target.viewPopleContainer = finder.castView(view, R.id.view_pople_container, "field 'viewPopleContainer'");
    view = finder.findRequiredView(source, R.id.tv_modify_people, "field 'tvModifyPeople'");
    target.tvModifyPeople = finder.castView(view, R.id.tv_modify_people, "field 'tvModifyPeople'");
    view = finder.findRequiredView(source, R.id.view_people, "field 'viewPeople'");
    target.viewPeople = finder.castView(view, R.id.view_people, "field 'viewPeople'");
    view = finder.findRequiredView(source, R.id.iv_arrow_2, "field 'ivArrow2'");
    target.ivArrow2 = finder.castView(view, R.id.iv_arrow_2, "field 'ivArrow2'");
    view = finder.findRequiredView(source, R.id.view_my_school_people_title, "field 'viewMySchoolPeopleTitle'");
    target.viewMySchoolPeopleTitle = finder.castView(view, R.id.view_my_school_people_title, "field 'viewMySchoolPeopleTitle'");
    view = finder.findRequiredView(source, R.id.view_my_school_people_container, "field 'viewMySchoolPeopleContainer'");
    target.viewMySchoolPeopleContainer = finder.castView(view, R.id.view_my_school_people_container, "field 'viewMySchoolPeopleContainer'");
    view = finder.findRequiredView(source, R.id.tv_modify_my_school_people, "field 'tvModifyMySchoolPeople'");
    target.tvModifyMySchoolPeople = finder.castView(view, R.id.tv_modify_my_school_people, "field 'tvModifyMySchoolPeople'");
    view = finder.findRequiredView(source, R.id.view_my_school_people, "field 'viewMySchoolPeople'");
    target.viewMySchoolPeople = finder.castView(view, R.id.view_my_school_people, "field 'viewMySchoolPeople'");
    view = finder.findRequiredView(source, R.id.iv_arrow_3, "field 'ivArrow3'");
    target.ivArrow3 = finder.castView(view, R.id.iv_arrow_3, "field 'ivArrow3'");
    view = finder.findRequiredView(source, R.id.view_other_school_title, "field 'viewOtherSchoolTitle'");
    target.viewOtherSchoolTitle = finder.castView(view, R.id.view_other_school_title, "field 'viewOtherSchoolTitle'");
    // This container is cast to NoScrollListView, while the two people containers are
    // NoScrollGridView. castView takes its type from the field, so the layout element must be of
    // that type or binding fails.
    view = finder.findRequiredView(source, R.id.view_other_school_container, "field 'viewOtherSchoolContainer'");
    target.viewOtherSchoolContainer = finder.castView(view, R.id.view_other_school_container, "field 'viewOtherSchoolContainer'");
    view = finder.findRequiredView(source, R.id.tv_modify_other_school, "field 'tvModifyOtherSchool'");
    target.tvModifyOtherSchool = finder.castView(view, R.id.tv_modify_other_school, "field 'tvModifyOtherSchool'");
    view = finder.findRequiredView(source, R.id.view_other_school, "field 'viewOtherSchool'");
    target.viewOtherSchool = finder.castView(view, R.id.view_other_school, "field 'viewOtherSchool'");
    // The last six lookups bind the expand and collapse row (layout, label, arrow) of each
    // forwarding section; their underscore names match the activity's fields as declared.
    view = finder.findRequiredView(source, R.id.ll_more_my_school, "field 'll_more_my_school'");
    target.ll_more_my_school = finder.castView(view, R.id.ll_more_my_school, "field 'll_more_my_school'");
    view = finder.findRequiredView(source, R.id.tv_more_my_school, "field 'tv_more_my_school'");
    target.tv_more_my_school = finder.castView(view, R.id.tv_more_my_school, "field 'tv_more_my_school'");
    view = finder.findRequiredView(source, R.id.iv_more_my_school, "field 'iv_more_my_school'");
    target.iv_more_my_school = finder.castView(view, R.id.iv_more_my_school, "field 'iv_more_my_school'");
    view = finder.findRequiredView(source, R.id.ll_more_other_school, "field 'll_more_other_school'");
    target.ll_more_other_school = finder.castView(view, R.id.ll_more_other_school, "field 'll_more_other_school'");
    view = finder.findRequiredView(source, R.id.tv_more_other_school, "field 'tv_more_other_school'");
    target.tv_more_other_school = finder.castView(view, R.id.tv_more_other_school, "field 'tv_more_other_school'");
    view = finder.findRequiredView(source, R.id.iv_more_other_school, "field 'iv_more_other_school'");
    target.iv_more_other_school = finder.castView(view, R.id.iv_more_other_school, "field 'iv_more_other_school'");
  }

  /**
   * Nulls every field that bind sets, in the same order, so the activity holds no view references
   * after unbinding; any field added to bind needs a matching line here.
   */
  @Override
  public void unbind(T target) {
    target.headerBack = null;
    target.headerTitle = null;
    target.headerOperate = null;
    target.ivArrow1 = null;
    target.viewPeopleTitle = null;
    target.viewPopleContainer = null;
    target.tvModifyPeople = null;
    target.viewPeople = null;
    target.ivArrow2 = null;
    target.viewMySchoolPeopleTitle = null;
    target.viewMySchoolPeopleContainer = null;
    target.tvModifyMySchoolPeople = null;
    target.viewMySchoolPeople = null;
    target.ivArrow3 = null;
    target.viewOtherSchoolTitle = null;
    target.viewOtherSchoolContainer = null;
    target.tvModifyOtherSchool = null;
    target.viewOtherSchool = null;
    target.ll_more_my_school = null;
    target.tv_more_my_school = null;
    target.iv_more_my_school = null;
    target.ll_more_other_school = null;
    target.tv_more_other_school = null;
    target.iv_more_other_school = null;
  }
}
