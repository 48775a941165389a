/*
 * Feeds course rows to an Android list: setList hands in CourseBean items plus a server time
 * string, and getView fills one recycled row per item with course details, a cover image, an
 * optional remaining-seat count and an optional action label. The label's text and look follow the
 * item's status, and status 3 also compares the server time with
 * CourseElectiveConstants.startTimeStamp. Taps on a row or on its label go to an optional Listener
 * along with the bound item.
 */
package cn.com.belterix.courseelective.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.courseelective.api.CourseElectiveApiImpl;
import cn.com.belterix.courseelective.bean.CourseBean;
import cn.com.belterix.courseelective.bean.CourseElectiveConstants;
import cn.com.belterix.util.StringUtils;

import com.iflytek.cyhl.sz.R;
import com.utils.BitmapManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CourseListAdapter extends BaseAdapter{

    /**
     * Held by reference from setList, not copied; if setList receives null, getCount reports zero
     * rows.
     */
    private List<CourseBean> datas = new ArrayList<CourseBean>();

    private BitmapManager bitmapManager;
    private Context ctx;
    private CourseElectiveApiImpl api = new CourseElectiveApiImpl();
    
    private Resources res;
    
    /**
     * Both flags only affect rows bound after they change, because their setters do not call
     * notifyDataSetChanged; set them before setList or refresh afterwards.
     */
    private boolean showOpBtn = true;
    private boolean showStuNum = true;
    /**
     * Expected in the form yyyy-MM-dd HH:mm:ss and read only when a row has status 3.
     */
    private String serverTime;
    
    public CourseListAdapter(Context context){
    	this.ctx = context;
    	this.bitmapManager = AppContext.getInstance().getBitmapManager();
    	res = ctx.getResources();
    }
    
    public void showOpBtn(boolean show){
    	this.showOpBtn = show;
    }
    
    public void showStuNum(boolean show){
    	this.showStuNum = show;
    }
    
    /**
     * Replaces the rows and the server time together, then asks the list to rebind every visible
     * row.
     */
    public void setList(List<CourseBean> list, String serverTime){
    	this.datas = list;
    	this.serverTime = serverTime;
		notifyDataSetChanged();
	}
    
	@Override
	public int getCount() {
		return datas != null ? datas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Kept in the row's tag so a recycled row is bound without repeated findViewById lookups.
	 */
	private static class ViewHolder{
    	private TextView tv_course_name;
    	private TextView tv_author_name;
    	private TextView tv_op;
    	private TextView tv_stu_number;
    	private TextView tv_type;
    	private TextView tv_course_position;
    	private TextView tv_course_time;
    	private ImageView iv_cover;
    	private ImageView iv_already_choose;
    }
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row is inflated and given a holder; a recycled convertView already carries
		// its holder in the tag.
		if(convertView == null){
			convertView = LayoutInflater.from(ctx).inflate(R.layout.item_elective_course, null);
			holder = new ViewHolder();
			holder.tv_course_name = (TextView) convertView.findViewById(R.id.tv_course_name);
			holder.tv_author_name = (TextView) convertView.findViewById(R.id.tv_author_name);
			holder.tv_op = (TextView) convertView.findViewById(R.id.tv_op);
			holder.tv_stu_number = (TextView) convertView.findViewById(R.id.tv_stu_number);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_course_position = (TextView) convertView.findViewById(R.id.tv_course_position);
			holder.tv_course_time = (TextView) convertView.findViewById(R.id.tv_course_time);
			holder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
			holder.iv_already_choose = (ImageView) convertView.findViewById(R.id.iv_already_choose);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final CourseBean item = (CourseBean)getItem(position);
		api.displayCourseCoverImage(item.getUrl(),holder.iv_cover);
		holder.tv_course_name.setText(item.getCourseName());
		holder.tv_course_position.setText(item.getCourseClassroom());
		holder.tv_course_time.setText(item.getClassTimeName());
		holder.tv_author_name.setText(item.getTeacherName());
		
		if(showStuNum){
			holder.tv_stu_number.setVisibility(View.VISIBLE);
			// A value like 12/30 is read as chosen/total and shown as 30 - 12 = 18 remaining; any
			// other value is shown as it is.
			if(item.getPersonNum().contains("/")){
				String[] numbers = item.getPersonNum().split("/");
				int choose = Integer.parseInt(numbers[0]);
				int total = Integer.parseInt(numbers[1]);
				holder.tv_stu_number.setText("剩余" + (total - choose) + "人");
			}else{
				holder.tv_stu_number.setText("剩余" + item.getPersonNum() + "人");
			}
		}else{
			holder.tv_stu_number.setVisibility(View.GONE);
		}
		
		// Prefers courseType and falls back to typeName when StringUtils.isEmpty reports
		// courseType empty.
		if(!StringUtils.isEmpty(item.getCourseType())){
			holder.tv_type.setText(item.getCourseType());
		}else{
			holder.tv_type.setText(item.getTypeName());
		}
		
		// Reset first because rows are recycled: only statuses 2 and 4 turn the check mark back
		// on, so no other status inherits it from a previous item.
		holder.iv_already_choose.setVisibility(View.GONE);
		if(showOpBtn){
			int status = item.getStatus();
			switch(status){
				case(1):
					holder.tv_op.setText("选此课程");
					holder.tv_op.setTextColor(res.getColor(R.color.white));
					holder.tv_op.setBackgroundDrawable(res.getDrawable(R.drawable.bg_retangle_orange));
					break;
				case(2):
					holder.tv_op.setText(R.string.elective_course_status_selected);
					holder.tv_op.setTextColor(res.getColor(R.color.brief));
					holder.tv_op.setBackgroundColor(res.getColor(R.color.white));
					holder.iv_already_choose.setVisibility(View.VISIBLE);
					break;
				case(3):
					long curTimeStamp;
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					try {
						// Both sides are epoch milliseconds; the string is read in the device's
						// default time zone, and if parsing fails the device clock is used
						// instead.
						curTimeStamp = sdf.parse(serverTime).getTime();
					} catch (ParseException e) {
						curTimeStamp = System.currentTimeMillis();
						e.printStackTrace();
					}
					// The elective_course_status_full label appears only once startTimeStamp has
					// passed; before that the row shows an empty label.
					if(curTimeStamp > CourseElectiveConstants.startTimeStamp){
						holder.tv_op.setText(R.string.elective_course_status_full);
					}else{
						holder.tv_op.setText("");
					}
					holder.tv_op.setTextColor(res.getColor(R.color.brief));
					holder.tv_op.setBackgroundColor(res.getColor(R.color.white));
					break;
				case(4):
					holder.tv_op.setText(R.string.elective_course_status_cancel);
					holder.tv_op.setTextColor(res.getColor(R.color.brief));
					holder.tv_op.setBackgroundDrawable(res.getDrawable(R.drawable.bg_retangle_gray));
					holder.iv_already_choose.setVisibility(View.VISIBLE);
					break;
				default:
					holder.tv_op.setText("");
					holder.tv_op.setTextColor(res.getColor(R.color.brief));
					holder.tv_op.setBackgroundColor(res.getColor(R.color.white));
					break;
			}
			// Set visible explicitly because this recycled row may have been hidden while bound
			// with showOpBtn false.
			holder.tv_op.setVisibility(View.VISIBLE);
			// A new listener is set on every bind so a recycled row reports its current item, not
			// the one it showed before.
			holder.tv_op.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener!=null){
						listener.onOpBtnClick(item);
					}
				}
			});
		}else{
			holder.tv_op.setVisibility(View.GONE);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.onItemClick(item);
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Optional; while it is null, taps on rows and on the action label do nothing.
	 */
	private Listener listener;
	
	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/**
	 * onOpBtnClick comes only from the action label, which is shown only while showOpBtn is true;
	 * onItemClick comes from the row itself.
	 */
	public interface Listener{
		void onItemClick(CourseBean item);
		void onOpBtnClick(CourseBean item);
	}
    	
}
