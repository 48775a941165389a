/*
 * Shows the picture wall of the class in the `key_class_id` extra as a grid of square thumbnails.
 * `onCreate` sets up the header and an adapter over `pictures`, then `load` fetches the wall list.
 * On a zero response code it replaces the list contents and refreshes the adapter. A nonzero code,
 * a parse error or an HTTP failure only shows a toast.
 */
package com.iflytek.eclass.views;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import cn.com.belterix.classcenter.bean.AlbumPicListData;
import cn.com.belterix.classcenter.bean.PictureBean;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.widget.HeaderView;

import com.google.gson.Gson;
import com.iflytek.cyhl.sz.R;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.ioc.view.BaseActivity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture wall of the class "key_class_id": the pictures picked from the class's albums and
 * posts, as thumbnails.
 */
public class PicWallList extends BaseActivity {

	/**
	 * Backs the adapter; `load` replaces its contents in place so the adapter keeps seeing the
	 * same list.
	 */
	private final List<PictureBean> pictures = new ArrayList<PictureBean>();
	private ArrayAdapter<PictureBean> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_wall_list);
		HeaderView header = new HeaderView(this);
		header.onCreate(savedInstanceState);
		header.setTitle(R.string.the_wonderful_wall);
		// Resource 0 is never inflated because `getView` builds every cell itself.
		adapter = new ArrayAdapter<PictureBean>(this, 0, pictures) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled `ImageView` is reused; otherwise a new one is made for the cell.
				ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
				// Each cell is a third of the grid width, so a 720 px grid gives 240 px squares;
				// before layout the width is 0 and 240 px is used.
				int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : 240;
				iv.setLayoutParams(new GridView.LayoutParams(size, size));
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				PictureBean p = getItem(position);
				AppContext.getInstance().getBitmapManager().displayImage(
						p.getThumbnail() == null ? p.getUrl() : p.getThumbnail(), iv);
				return iv;
			}
		};
		((GridView) findViewById(R.id.gv_pic_wall)).setAdapter(adapter);
		load(getIntent().getStringExtra("key_class_id"));
	}

	private void load(String classId) {
		// Only the first page of at most 100 pictures is fetched; no further pages are requested.
		String url = UrlConfig.BaseConfig + "&method=class.album.wall.list&classId=" + classId + "&page=1&limit=100";
		EClassApplication.getApplication().getClient().get(this, url, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String responseString) {
				try {
					JSONObject json = new JSONObject(responseString);
					// A missing `code` field throws and reaches the same toast through the catch.
					if (json.getInt("code") != 0) {
						NetAlertEnum.RESPONSE_INCORRECT.showToast();
						return;
					}
					// The `data` object is turned back into a string so Gson can map it onto
					// `AlbumPicListData`.
					AlbumPicListData data = new Gson().fromJson(json.get("data").toString(), AlbumPicListData.class);
					pictures.clear();
					// A null payload or list leaves the grid empty, because the old pictures are
					// already cleared.
					if (data != null && data.getData() != null) {
						pictures.addAll(data.getData());
					}
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					NetAlertEnum.RESPONSE_INCORRECT.showToast();
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable throwable) {
				NetAlertEnum.RESPONSE_INCORRECT.showToast();
			}
		});
	}
}
