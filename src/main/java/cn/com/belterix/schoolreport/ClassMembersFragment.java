/*
 * Shows the students of one class for one exam and opens a student's score when a row is tapped.
 * newInstance packs classId and examId into the arguments, and onCreate reads them back.
 * onCreateView builds the list once and calls loadClassMembers. That method fetches JSON in a
 * background task, parses it with ClassEntryBuilder into a ClassEntry and hands its studentList to
 * MembersAdapter. The inflated view is kept in v and reused on later onCreateView calls, so
 * members are loaded only the first time.
 */
package cn.com.belterix.schoolreport;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.adapter.ArrayListAdapter;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.api.builder.JsonBuilder;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.DefaultFeedListener;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.schoolreport.api.ScoreApi;
import cn.com.belterix.schoolreport.api.ScoreApiImpl;
import cn.com.belterix.util.CollectionUtils;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseFragment;
import com.utils.BitmapManager;

import java.util.List;

public class ClassMembersFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener {
	BitmapManager manger;
	TextView title;
	String classId;
	String examId;
	ClassEntryBuilder jsonBuilder = new ClassEntryBuilder();
	ScoreApi service = new ScoreApiImpl();
	AppContext appContext;
	MembersAdapter mAdapter;
	FragmentActivity mainActivity;
	View v;
	
	/**
	 * The arguments bundle keeps classId and examId across fragment recreation; onCreate reads the
	 * same "classId" and "examId" keys, so both sides must change together.
	 */
	public static ClassMembersFragment  newInstance(String classId,String examId){
		ClassMembersFragment  fragment = new ClassMembersFragment();
		Bundle extra = new Bundle();
		extra.putString("classId", classId);
		extra.putString("examId", examId);
		fragment.setArguments(extra);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext=AppContext.getInstance();
		mainActivity=getActivity();
		// getArguments is only filled when the fragment is built through newInstance; without it,
		// extra is null and the getString calls throw.
		Bundle extra = getArguments();
		classId=extra.getString("classId");
		examId = extra.getString("examId");
		manger = appContext.getBitmapManager();
	}
	
	@Override
	public View onCreateView(BaseLayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Only the first call inflates, wires listeners and starts loading; when the fragment
		// comes back from the back stack, the cached view and its loaded list are returned as they
		// are.
		if(v ==null){
			v = inflater.inflate(R.layout.single_listview, null);
			v.findViewById(R.id.header_back).setOnClickListener(this);
			title = (TextView) v.findViewById(R.id.header_title);
			title.setText(R.string.loading);
			ListView listviwe = (ListView) v.findViewById(R.id.class_listview);
			v.findViewById(R.id.header_plus).setVisibility(View.GONE);
			listviwe.setOnItemClickListener(this);
			mAdapter = new MembersAdapter(getActivity());
			listviwe.setAdapter(mAdapter);
			loadClassMembers();
		}else {
            // A cached view can still be attached to its old container, and a view that already
            // has a parent cannot be added to a new one.
            if (v.getParent() instanceof ViewGroup) {
              ((ViewGroup) v.getParent()).removeView(v);
            }
        }
		
		return v;
	}
	private void loadClassMembers(){
		BaseTask<Void,ClassEntry> mTask = new BaseTask<Void, ClassEntry>(getActivity()) {

			@Override
			protected ClassEntry doInBackground(Void... params) {
				ClassEntry entry = null;
				try {
					// A null response leaves entry null; any exception, including a parse failure
					// from ClassEntryBuilder, is passed to publishProgress wrapped as
					// HttpConnectException instead of escaping the background thread.
					String result = service.loadClassMembers(getActivity(),classId);
					if(result!=null){
						entry = jsonBuilder.build(result);
					}
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				return entry;
			}
		};
		mTask.setFeedListener(new DefaultFeedListener(getActivity().getWindow().getDecorView()));
		mTask.setTaskListener(new BaseTask.TaskListener<ClassEntry>() {
			public void onSuccess(ClassEntry result) {
				// Replaces the loading text set in onCreateView with the grade name followed by
				// the class name.
				title.setText(result.gradeName+result.name);
				// A missing or empty studentList leaves the adapter's list as it was.
				if(!CollectionUtils.isEmpty(result.studentList)){
					mAdapter.setList(result.studentList);
				}
			}
			
			public void onFailed(HttpConnectException exception) {
				FoxToast.showWarning(getActivity(), exception.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		mTask.execute();
	}
	
	/**
	 * Treats the literal text "null" as empty too, so a school_username of "null" shows the
	 * no-code label instead of the word.
	 */
	private boolean isEmptyString(String s) {
		
		return "null".equals(s) || TextUtils.isEmpty(s);
	}

	/**
	 * Filled by Gson, so the field names must match the keys in the server's JSON.
	 */
	static class ClassMember {
		String class_id;
		String email;
		String school_id;
		String school_username;
		String uid;
		String name;
		String mobile;
		String pinyin;
	}
	
	/**
	 * Root of the class-members response: the grade and class names for the title, plus the
	 * students.
	 */
	class ClassEntry {
		String gradeName;
		String id;
		String levelName;
		String name;
		List<ClassMember> studentList;
	}
	
	/**
	 * Rethrows any Gson failure as HttpConnectException, which the catch in loadClassMembers then
	 * reports with its message.
	 */
	class ClassEntryBuilder extends JsonBuilder<ClassEntry> {

		public ClassEntry build(String jsonString)
				throws HttpConnectException {
			try {
				return gson.fromJson(jsonString, ClassEntry.class);
			} catch (Exception e) {
				throw new HttpConnectException(e);
			}
		}
	}

	/**
	 * Holds one row's child views and is stored as the row's tag, so recycled rows skip
	 * findViewById.
	 */
	static class ViewHolder {
		TextView text1;
		TextView text2;
		ImageView image1;
	}
	
	class MembersAdapter extends ArrayListAdapter<ClassMember> {

		public MembersAdapter(Activity context) {
			super(context);
		}

		/**
		 * Fills one row with the student's name, the school code or a no-code placeholder, and an
		 * avatar whose URL is built from the uid.
		 */
		public View getView(int position, View v, ViewGroup parent) {
			ViewHolder viewHolder;
			if (v == null) {
				viewHolder = new ViewHolder();
				v = LayoutInflater.from(mContext).inflate(R.layout.item_class_members,null);
				viewHolder.text1 = (TextView) v.findViewById(R.id.stu_name);
				viewHolder.text2 = (TextView) v.findViewById(R.id.stu_code);
				viewHolder.image1 = (ImageView) v.findViewById(R.id.stu_avatar);
				v.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder)v.getTag();
			}
			ClassMember result = (ClassMember) mList.get(position);
			viewHolder.text1.setText(getString(R.string.stu_name,result.name));
			if(!isEmptyString(result.school_username)){
				viewHolder.text2.setText(getString(R.string.stu_code,result.school_username));
			}else {
				viewHolder.text2.setText(getString(R.string.stu_code,getString(R.string.no_code)));
			}
			String url = Constants.buildChatAvatarUrl(result.uid);
        	manger.displayAvatarImage(url, viewHolder.image1);
			return v;
		}
	}

	@Override
	public void onClick(View v) {
		// The back button pops the top back-stack entry and returns to the screen that pushed this
		// fragment.
		mainActivity.getSupportFragmentManager().popBackStack();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The member and its class_id and uid come from the row's adapter item; together with this
		// fragment's examId they pick the score to open.
		ClassMember  member = (ClassMember) parent.getAdapter().getItem(position);
		UIhelper.addFragmentToStack(mainActivity, 
				ScoreResultFragment.newInstance(member.class_id, examId, member.uid));
	}
}
