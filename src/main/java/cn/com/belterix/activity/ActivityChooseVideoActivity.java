/*
 * Lets the user collect videos up to a limit, either by recording or by picking local files, shows
 * them as thumbnails in a grid, then uploads each one and opens the class-files page. The grid
 * cell after the thumbnails is an add button that opens a two-item bottom menu. Each menu choice
 * starts an external activity, and an OK result that resolves to a path appends one file record
 * and one thumbnail. The thumbnail list and the file-record list are parallel and must keep the
 * same length and order, because the adapter draws from one while the delete button removes the
 * same index from both.
 */
package cn.com.belterix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.activity.api.ActivityApiImpl;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.manager.dto.ClassFilePathDTO;
import cn.com.belterix.clover.model.PathParser;
import cn.com.belterix.clover.widget.BottomPopuWindow;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.util.CollectionUtils;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseActivity;
import com.tools.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ActivityChooseVideoActivity extends BaseActivity {

  @Bind(R.id.gv_main) GridView gv_main;
  private HeaderView   mHeaderView;
  private TextView     tvRight;

  private long         activityId;
  private boolean      isOpusResult = false;
  private int          MAX_FILE_SIZE = 9;

  List<String>         itemNameList = new ArrayList<String>();
  List<Bitmap>         mBitmapList = new ArrayList<Bitmap>();
  List<ClassFilePathDTO> mFilePathList = new ArrayList<ClassFilePathDTO>();

  private Context      mContext;
  private BottomPopuWindow     bottomPopuWindow;
  private MyAdapter    mAdapter;

  private ActivityApiImpl api = new ActivityApiImpl();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.choose_file_main);
    initHeaderView(savedInstanceState);
    mContext = this;

    activityId = getIntent().getLongExtra("id", 0);
    isOpusResult = getIntent().getBooleanExtra("isOpusResult", false);
    // The maxSize extra overrides the default of 9; a zero or negative value reaches setMax, which
    // ignores it, so the adapter limit stays 9.
    MAX_FILE_SIZE = getIntent().getIntExtra("maxSize", MAX_FILE_SIZE);

    // The order matters: itemClickListener treats menu position 0 as record and 1 as local.
    itemNameList.add(getString(R.string.classfile_veido_record));
    itemNameList.add(getString(R.string.classfile_vedio_local));

    gv_main.setOnItemClickListener(gridViewClickListener);
    mAdapter = new MyAdapter();
    mAdapter.setMax(MAX_FILE_SIZE);
    gv_main.setAdapter(mAdapter);
  }

  private void initHeaderView(Bundle savedInstanceState) {
    mHeaderView = new HeaderView(this, ViewType.CHOOSE_UPLOAD_FILE);
    mHeaderView.onCreate(savedInstanceState);
    mHeaderView.setTitle(getString(R.string.classfile_tv_video));
    mHeaderView.setOnButtonClickListener(new HeaderView.OnButtonClickListener() {
      @Override
      public boolean onClick(View v) {
        return false;
      }
    });
    tvRight = mHeaderView.getOperateTextView();
    tvRight.setVisibility(View.VISIBLE);
    tvRight.setText(getString(R.string.headerview_upload_text));
    tvRight.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        uploadClick();
      }
    });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Bitmap iconBitmap;
    // Only OK results count, and requestCode is not checked, so every OK result is treated as a
    // chosen video whatever started it.
    if (resultCode == Activity.RESULT_OK) {

      ClassFilePathDTO classFilePathDTO = new ClassFilePathDTO();
      String path = PathParser.getPath(this, data.getData());
      String fileName = "";
      // When no path comes back, nothing is added and the grid stays as it was.
      if (path != null) {
        classFilePathDTO.setPath(path);
        File file = new File(path);
        classFilePathDTO.setSize(file.length());
        fileName = FileUtils.getFileName(file);
        classFilePathDTO.setName(fileName);
        classFilePathDTO.setSuffix(FileUtils.getExt(path));
        iconBitmap = ThumbnailUtils.createVideoThumbnail(path, 3);
        // Both lists are appended together so that index i in each refers to the same video.
        mBitmapList.add(iconBitmap);
        mFilePathList.add(classFilePathDTO);
        mAdapter.notifyDataSetChanged();
      }
    }
  }

  private AdapterView.OnItemClickListener gridViewClickListener = new AdapterView.OnItemClickListener() {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // The grid always shows one extra cell after the thumbnails, so a position equal to the
      // thumbnail count is the add cell and opens the record-or-pick menu while below the limit.
      if (position == mBitmapList.size() && position < mAdapter.max) {
        bottomPopuWindow = new BottomPopuWindow(ActivityChooseVideoActivity.this, view);
        bottomPopuWindow.setInitAdapter(itemNameList);
        bottomPopuWindow.setListViewItemListener(itemClickListener);
        bottomPopuWindow.show();
      }
    }
  };

  private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      switch (position) {
        case 0://视频录制
          bottomPopuWindow.dismiss();
          video();
          break;
        case 1://本地视频
          bottomPopuWindow.dismiss();
          localVedio();
          break;
        default:
          break;
      }
    }
  };

  /**
   * Draws the thumbnails followed by one add cell, so the count is always the thumbnail count plus
   * one; max caps how many thumbnails may be added.
   */
  private class MyAdapter extends BaseAdapter {
    private int max = 9;

    @Override
    public int getCount() {
      return mBitmapList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
      return null;
    }

    @Override
    public long getItemId(int position) {
      return 0;
    }


    /**
     * Non-positive limits are ignored and the previous max, 9 by default, stays.
     */
    public void setMax(int n) {
      if (n > 0) {
        max = n;
      }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      // A fresh view is inflated on every call and convertView is ignored, so the add-cell and
      // video-cell layouts are never mixed up.
      if (position == mBitmapList.size()) {
        convertView = View.inflate(mContext, R.layout.item_published_grida, null);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.item_grida_image);
        imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_addpic_unfocused));
        // At the limit the add icon is hidden; for example with max 9 and nine videos, position 9
        // is the add cell and equals max, and the grid click listener also refuses it.
        if (position == max) {
          imageView.setVisibility(View.GONE);
        }
      } else {
        convertView = View.inflate(mContext, R.layout.item_class_file_video,null);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.item_grida_image);
        ImageView bt_delete = (ImageView) convertView.findViewById(R.id.item_grida_bt_delete);
        imageView.setImageBitmap(mBitmapList.get(position));
        bt_delete.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The same index is removed from both lists to keep them parallel;
            // notifyDataSetChanged then rebuilds the cells, so later items shift down and get
            // listeners with their new indices.
            mFilePathList.remove(position);
            mBitmapList.remove(position);
            notifyDataSetChanged();
          }
        });
      }
      return convertView;
    }
  }

  /**
   * 本地视频
   */
  private void localVedio() {
    UIhelper.startTakeVideo(this);
  }

  /**
   * 视频录制
   */
  private void video() {
    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    intent.putExtra("return-data", true);
    startActivityForResult(intent, 0);
  }

  /**
   * 上传附件按钮处理
   */
  private void uploadClick() {
    // With nothing selected, the user only sees a warning and stays on this screen.
    if (CollectionUtils.isEmpty(mFilePathList)) {
      FoxToast.showWarning(this, R.string.classfile_select_no, Toast.LENGTH_SHORT);
    } else {
      // Each selected file goes to uploadFile in list order; then the class-files page opens with
      // an argument chosen by isOpusResult, and this screen finishes.
      for (ClassFilePathDTO classFilePathDTO : mFilePathList) {
        uploadFile(classFilePathDTO);
      }
      if (isOpusResult) {
        UIhelper.gotoClassFilesDown(this, 5);
      } else {
        UIhelper.gotoClassFilesDown(this, 3);
      }
      finish();
    }
  }

  private void uploadFile(final ClassFilePathDTO classFilePathDTO) {
    // Passes the opus flag and the activity id from the starting intent along with the file
    // record; the id is 0 when the intent had none.
    api.uploadOpus(isOpusResult, activityId, 2, classFilePathDTO);
  }

}
