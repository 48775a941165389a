/*
 * Lets the user pick a class album and returns it to the calling screen. A background task fetches
 * the album list as JSON, and Gson parses it into per-class groups. getList flattens these into
 * one list in which each class gives a title row with id -1 followed by its albums. Tapping an
 * album returns it with result code 24 and finishes, while title rows are ignored and the header
 * row opens ClassPictureCreate instead. Pull to refresh reloads the data, and loading more only
 * ends the spinner.
 */
package cn.com.belterix.classcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;

import cn.com.belterix.classcenter.api.PhotoAlbumApiImpl;
import cn.com.belterix.classcenter.bean.AlbumModel;
import cn.com.belterix.classcenter.bean.ClassAlbumList;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.RefreshListView;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 信息发布选择班级相册
 */
public class ChooseClassAlbum extends BaseActivity {
	
	private HeaderView headerView;
	@Bind(R.id.listView)
	RefreshListView mListView;
	private ChooseClassAlbumAdapter mAdapter;
	private BaseTask<Void,List<ClassAlbumList>> mTask;
	/**
	 * Flattened rows shown by the adapter; onSuccess replaces it together with the adapter's list,
	 * so click positions map onto the same rows.
	 */
	private List<AlbumModel> list = new ArrayList<AlbumModel>();
	private BaseTask.TaskListener<List<ClassAlbumList>> albumTaskListener = new BaseTask.TaskListener<List<ClassAlbumList>>() {

		@Override
		public void onSuccess(List<ClassAlbumList> result) {
			// A null result, which the task returns for empty, non-JSON or failed responses,
			// becomes an empty list through getList; both listener paths stop the list spinner.
			if (mAdapter != null) {
				list = getList(result);
				mAdapter.setList(list);
			}
			mListView.refreshingDataComplete();
		}

		@Override
		public void onFailed(HttpConnectException exception) {
			FoxToast.showWarning(ChooseClassAlbum.this, getString(R.string.request_has_failed), 1000);
			mListView.refreshingDataComplete();
		}
	};
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions count the header row, so the header count is subtracted: with one header,
			// position 1 is list index 0.
			AlbumModel model = list.get(position - mListView.getHeaderViewsCount());
			// Rows with id -1 are class title rows and are not selectable.
			if (model == null || model.getId() == -1) {
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("model", model);
			setResult(24, intent);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_class_album);
		initHeaderView(savedInstanceState);
		initListView();
	}
	
	private void initHeaderView(Bundle savedInstanceState){
		headerView = new HeaderView(this);
		headerView.onCreate(savedInstanceState);
		headerView.getTitleTv().setText(getString(R.string.class_album_choose));
		headerView.getRivBack().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void initListView(){
		View view = View.inflate(this, R.layout.choose_class_album_first, null);
		// The header is added before setAdapter, which older ListView versions require.
		mListView.addHeaderView(view);
		mListView.noMoreDataToBeLoaded();
		mAdapter = new ChooseClassAlbumAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.showHeaderView();
		mListView.startLoadingAnimation();
		mListView.noMoreDataToBeLoaded();
		mListView.setOnItemClickListener(itemClickListener);

		view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChooseClassAlbum.this, ClassPictureCreate.class);
                // Which extra is sent depends on a version check in Constants.
                if (Constants.isXunFeiVersion()) {
					intent.putExtra("isFromClassJXT", true);
				} else {
					intent.putExtra("isFromClassNormal", true);
				}

                startActivity(intent);
                finish();
            }
        });

		mListView.setOnTaskDoingListener(new RefreshListView.OnTaskDoingListener() {
			@Override
			public void refreshingData(RefreshListView view) {
				loadData();
			}

			// Paging is not used, so a load-more request only ends the spinner.
			@Override
			public void loadMoreData(RefreshListView view) {
				mListView.refreshingDataComplete();
			}
		});
		
		loadData();
	}


	private void loadData(){
		mTask = new BaseTask<Void, List<ClassAlbumList>>() {

			@Override
			protected List<ClassAlbumList> doInBackground(Void... params) {
				PhotoAlbumApiImpl mAlbumApiImpl = new PhotoAlbumApiImpl();
				try {
					String json = mAlbumApiImpl.findPowerAlbumList(mContext);
					// An empty or non-JSON response, like any exception below, yields null rather
					// than an error.
					if (StringUtils.isEmpty(json) || !StringUtils.isJson(json)){
						return null;
					}

					Gson gson = new Gson();
					Type objectType = new TypeToken<List<ClassAlbumList>>() {}.getType();
					List<ClassAlbumList> lists = gson.fromJson(json, objectType);
					return lists;
				}catch (Exception e) {
					return null;
				}
			}
		};
		mTask.setTaskListener(albumTaskListener);
		mTask.execute();
	}
	
	/**
	 * Class A with albums a1 and a2, and class B with none, give [A title, a1, a2, B title], and
	 * each album is stamped with its class full name. A null input gives an empty list, and each
	 * class's album list must be non-null.
	 */
	private List<AlbumModel> getList(List<ClassAlbumList> mList){
		List<AlbumModel> list = new ArrayList<AlbumModel>();
		if (mList != null) {
			for (ClassAlbumList classAlbumList : mList) {
				AlbumModel title = new AlbumModel();
				title.setName(classAlbumList.getClassFullName());
				title.setId(-1);
				list.add(title);
				for (int i = 0; i < classAlbumList.getAlbumList().size(); i++) {
					classAlbumList.getAlbumList().get(i).setClassFullName(classAlbumList.getClassFullName());
				}
				list.addAll(classAlbumList.getAlbumList());
			}
		}
		return list;
	}
}
