/*
 * Shows a swipeable full-screen pager over the gallery items passed in the launching Intent, with
 * saving of the current image. For chat images it also removes withdrawn messages live. onCreate
 * picks a GalleryHelper from the type and builds up to three reusable page views in initPage. The
 * page listener then keeps curIndex, the title counter and the loaded page in step. Saving runs a
 * background task that looks the bitmap up only in Universal Image Loader's memory cache.
 * onDestroy cancels that task and unregisters the receiver.
 */
package cn.com.belterix.clover.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.common.gallery.GalleryHelper;
import cn.com.belterix.clover.common.gallery.GalleryParam;
import cn.com.belterix.clover.common.gallery.GalleryType;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.util.StringUtils;

import com.ioc.view.BaseActivity;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.elrazo.multiselectalbum.Bimp;
import com.tools.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

@SuppressWarnings("unchecked")
public class GalleryViewActivity extends BaseActivity {
	@Bind(R.id.title)
	TextView title;
	@Bind(R.id.save)
	View save;
	@Bind(R.id.orign)
	View orign;
	@Bind(R.id.view_pager)
	ViewPager pager;

	/**
	 * Registered only for chat images; otherwise it stays null and onDestroy skips unregistering.
	 */
	private BroadcastReceiver receiver;

	private List<GalleryParam> data = new ArrayList<GalleryParam>();

	private SimplePagerAdapter mAdapter;

	// at most three page views, reused by position % 3
	private SparseArray<View> actives;
	/**
	 * Index into data of the selected item, set by onPageSelected and shifted down when an earlier
	 * item is withdrawn; it starts at 0, matching the page shown when defIndex is 0.
	 */
	int curIndex;
	int gotoPage;

	private BaseTask<Void, Boolean> mSaveTask;
	private BaseTask.TaskListener<Boolean> mSaveListener;
	private GalleryHelper galleryHelper;

	public void setGotoPage(int gotoPage) {
		this.gotoPage = gotoPage;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTitleBar = false;
		ArrayList<GalleryParam> params = (ArrayList<GalleryParam>) getIntent().getSerializableExtra("galleryParams");
		if(params != null) data.addAll(params);
		String type = getIntent().getStringExtra("type");
		gotoPage = getIntent().getIntExtra("defIndex", 0);
		GalleryType gt = GalleryType.fromRaw(type);
		// An unrecognised type finishes the activity before any layout, receiver or pager is set
		// up.
		if(gt == null) {
			finish();
		}else {
			galleryHelper = gt.create();
			if(GalleryType.chatImages == gt) {
				receiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						XmppMsg xmppMsg = (XmppMsg) intent.getSerializableExtra("message");
						// Only withdraw notices with message type 1 remove an item, but every
						// message is still forwarded to MsgObservable afterwards.
						if (SysType.WITHDRAW.getSysTypeValue().equals(xmppMsg.getSysType()) &&
								xmppMsg.getMessageType() == 1) {
							String id = xmppMsg.getUuid();
							boolean needFinish = false;
							for (int i = 0; i < data.size(); i++) {
								if (id.equals(data.get(i).getId())) {
									// Withdrawing the item on screen closes the gallery after a
									// toast; removing any other item keeps it open.
									if(i == curIndex){
										needFinish = true;
									}else {
										needFinish = false;
									}
									// Example: viewing index 3 of 5 when index 1 is withdrawn.
									// curIndex becomes 2 and the list shrinks to 4. The pager
									// jumps to 2, so the same image stays shown and the counter
									// reads 3 of 4.
									boolean beforeCurrent = i < curIndex;
									if(beforeCurrent) {
										curIndex--;
									}
									data.remove(i);
									// The adapter's override arms getItemPosition to answer
									// POSITION_NONE, so the pager rebuilds its existing pages
									// against the shortened list.
									mAdapter.notifyDataSetChanged();
									if(beforeCurrent) {
										pager.setCurrentItem(curIndex, false);
									}
									if(data.size() == 1) {
										title.setVisibility(View.GONE);
									}else {
										title.setText(getString(R.string.file_download_length, String.valueOf(curIndex + 1), "" + data.size()));
									}
									break;
								}
							}
							if(needFinish) {
								FoxToast.showToast(context, xmppMsg.getMessage(), Toast.LENGTH_SHORT);
								finish();
							}
						}
						MsgObservable.getInstance().sendObjectResult(xmppMsg);
					}
				};
				registerReceiver(receiver, new IntentFilter("cn.com.belterix.clover.xm.newMessage"));
			}
			setContentView(R.layout.view_gallery_item);
			if(gt.isShowOrgin()) {
				galleryHelper.attachOrginOperView(orign);
				orign.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(curIndex >= 0 && curIndex < data.size()){
							GalleryParam gp = data.get(curIndex);
							gp.setShowOrign(true);
							// Pages share views by position modulo 3, so curIndex % 3 is the view
							// now holding this item.
							View itemView = actives.get(curIndex % 3);
							galleryHelper.showGalleryItem(itemView, gp);
						}
					}
				});
			}
			initPage();
			// Selecting page 0 while already on page 0 would not fire onPageSelected, so the first
			// page is filled directly; any other start index is filled through the listener.
			if(gotoPage == 0) {
				showPagerAtIndex(0);
			}else {
				pager.setCurrentItem(gotoPage);
			}
		}
	}

	private void initPage() {
		// Three views cover the selected page and one neighbour on each side, the pager's default
		// offscreen range; positions p-1, p and p+1 always fall on different residues mod 3.
		int size = Math.min(data.size(), 3);
		actives = new SparseArray<View>(size);
		for(int i = 0; i < size; i++) {
			View view = getLayoutInflater().inflate(R.layout.item_gallery_picture, null);
			actives.put(i, view);
		}
		mAdapter = new SimplePagerAdapter();
		pager.setAdapter(mAdapter);
		pager.addOnPageChangeListener(new GalleryPaperListenner());
		if(data.size() == 1) {
			title.setVisibility(View.GONE);
		}else {
			title.setText(getString(R.string.file_download_length, "1", "" + data.size()));
		}
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(curIndex >= 0 && curIndex < data.size())
					savePic(data.get(curIndex));
			}
		});
	}

	private void showPagerAtIndex(int position) {
		// Content is loaded only for the selected page; a neighbour keeps whatever its reused view
		// last showed until it is selected.
		View itemView = actives.get(position % 3);
		GalleryParam param = data.get(position);
		PhotoView pv = (PhotoView) itemView.findViewById(R.id.picture_view);
		pv.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				finish();
			}
		});
		pv.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				finish();
				return true;
			}
		});
		galleryHelper.showGalleryItem(itemView, param);
	}

	private class GalleryPaperListenner implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

		@Override
		public void onPageSelected(int position) {
			title.setText(getString(R.string.file_download_length, String.valueOf((position + 1)), String.valueOf(data.size())));
			curIndex = position;
			showPagerAtIndex(position);
		}
	}

	private class SimplePagerAdapter extends PagerAdapter{
		/**
		 * Count of getItemPosition calls still owed POSITION_NONE since the last data change.
		 */
		private int mChildCount ;
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Views are reused, not created: a view still attached for an earlier position is
			// detached first, e.g. position 4 takes the view used by position 1.
			View child = actives.get(position % 3);
			if(child.getParent() != null) {
				((ViewGroup)child.getParent()).removeView(child);
			}
			container.addView(child);
			return child;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void notifyDataSetChanged() {
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}

		// after a data change, force every page to be rebuilt once
		@Override
		public int getItemPosition(Object object) {
			// Example: after a removal leaves 4 items, the next 4 calls return POSITION_NONE, and
			// later calls fall back to the default answer.
			if ( mChildCount > 0) {
				mChildCount--;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}
	}
	/**
	 * Tries cache keys in turn: original URL, normal URL, thumbnail and local file. The thumbnail
	 * uses its recorded size when width is set; the others use screen size. The first hit wins,
	 * and null means none is cached. Keys must match the URL and size the image was loaded with.
	 */
	private Bitmap getCacheBitmap(GalleryParam param) {
		String url = param.getOrgiUrl();
		Bitmap bm = null;
		ImageSize targetSize = new ImageSize(UIhelper.getScreenWidth(), UIhelper.getScreenHeight());
		MemoryCache cache = ImageLoader.getInstance().getMemoryCache();
		if(url != null) {
			String memoryCacheKey = MemoryCacheUtils.generateKey(url, targetSize);
			bm = cache.get(memoryCacheKey);
		}
		if (bm == null) {
			url = param.getUrl();
			if (url != null) {
				String memoryCacheKey = MemoryCacheUtils.generateKey(url, targetSize);
				bm = cache.get(memoryCacheKey);
			}
		}
		if (bm == null) {
			url = param.getThumbUrl();
			if (url != null) {
				if(param.getWidth() > 0)
					targetSize = new ImageSize(param.getWidth(), param.getHeight());
				String memoryCacheKey = MemoryCacheUtils.generateKey(url, targetSize);
				bm = cache.get(memoryCacheKey);
			}
		}
		if (bm == null) {
			url =  param.getFilePath();
			if (url != null) {
				// Local files are cached under their file-scheme form, so the path is wrapped
				// before the key is built.
				String cashURL = ImageDownloader.Scheme.FILE.wrap(url);
				ImageSize targetSize1 = new ImageSize(UIhelper.getScreenWidth(), UIhelper.getScreenHeight());
				String memoryCacheKey = MemoryCacheUtils.generateKey(cashURL, targetSize1);
				bm = cache.get(memoryCacheKey);
			}
		}
		return bm;
	}

	private void checkTaskStatus() {
		if (mSaveTask != null && mSaveTask.getStatus() == AsyncTask.Status.RUNNING) {
			mSaveTask.cancel(true);
		}
	}

	private void savePic(final GalleryParam param) {
		checkTaskStatus();
		mSaveTask = new BaseTask<Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				boolean b ;
				// An empty save path is reported as no SD card mounted and the task returns false.
				String filePath = Constants.buildSavePicturePath();
				if (StringUtils.isEmpty(filePath)) {
					publishProgress(new HttpConnectException(AppContext.getInstance().getString(R.string.sd_card_no_mound)));
					b = false;
				} else {
					String fileName = System.currentTimeMillis() + ".jpg";
					Bitmap bitmap = getCacheBitmap(param);
					if(bitmap != null) {
						BitmapUtils.persistImageToSdCard(filePath, fileName, bitmap);
						Bimp.scanPhoto(GalleryViewActivity.this, filePath + fileName);
						b = true;
					}else {
						publishProgress(new HttpConnectException(AppContext.getInstance().getString(R.string.view_oper_result_fail_tips)));
						b = false;
					}
				}
				return b;
			}
		};
		mSaveTask.setTaskListener(getSaveListener());
		mSaveTask.execute();
	}

	private BaseTask.TaskListener<Boolean> getSaveListener() {
		if (mSaveListener == null) {
			mSaveListener = new BaseTask.TaskListener<Boolean>() {
				@Override
				public void onSuccess(Boolean result) {
					if(result) {
						String success = getString(R.string.view_oper_result_success_tips);
						FoxToast.showToast(GalleryViewActivity.this, success, Toast.LENGTH_SHORT);
					}
				}
				@Override
				public void onFailed(HttpConnectException exception) {
					FoxToast.showWarning(GalleryViewActivity.this, exception.getMessage(), Toast.LENGTH_SHORT);
				}
			};
		}
		return mSaveListener;
	}

	@Override
	protected void onDestroy() {
		// A running save is cancelled before teardown; the receiver exists only when onCreate
		// registered it.
		checkTaskStatus();
		super.onDestroy();
		if(receiver != null) unregisterReceiver(receiver);
	}

}
