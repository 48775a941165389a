/*
 * Binds one gallery page to an image, reusing or creating a view holder kept in the item view's
 * tag and cancelling any earlier load on its ImageView. An existing local file is shown directly
 * and nothing is downloaded. Otherwise the thumbnail is loaded at the param's width and height,
 * but only the first time the view is bound. The full URL is then loaded while a round progress
 * bar tracks it. One builder instance is shared across calls, so its fixed size is cleared before
 * the full-size load.
 */
package cn.com.belterix.clover.common.gallery;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.RoundProgressBarWidthNumber;

import com.tools.FileUtils;
import com.utils.BitmapManager;
import com.utils.ImageLoaderBuilder;
import com.utils.ImageProgressListener;
import com.utils.ImageloadingListener;

class ChatGalleryHelp implements GalleryHelper {
	private BitmapManager bitmapLoader;
	private ImageLoaderBuilder builder;
	public ChatGalleryHelp() {
		bitmapLoader = AppContext.getInstance().getBitmapManager();
		// The builder is created once here and reused by every call to showGalleryItem, so any
		// size or listener set on it stays on it until it is set again.
		builder = (ImageLoaderBuilder) new ImageLoaderBuilder().build1().resetViewBeforeLoading(true);
	}
	@Override
	public void showGalleryItem(View itemView, final GalleryParam param) {
		boolean fristShow = false;
		final CommenGalleryHelper.ViewHolder viewHolder;
		if (itemView.getTag() != null) {
			viewHolder = (CommenGalleryHelper.ViewHolder) itemView.getTag();
		} else {
			viewHolder = new CommenGalleryHelper.ViewHolder();
			viewHolder.displayImage = (ImageView) itemView
					.findViewById(R.id.picture_view);
			viewHolder.progressBar = (RoundProgressBarWidthNumber) itemView
					.findViewById(R.id.loading);
			itemView.setTag(viewHolder);
			fristShow = true;
		}
		// Runs before any new load so that an earlier request tied to this ImageView is dropped
		// when the view is bound to a new item.
		bitmapLoader.cancelDisplayTask(viewHolder.displayImage);
		// A local file takes priority: it is shown directly, the progress bar is hidden, and
		// neither the thumbnail URL nor the full URL is requested.
		if (FileUtils.isFileExist(param.getFilePath())) {
			bitmapLoader.displayImageFile(param.getFilePath(),
					viewHolder.displayImage);
			viewHolder.progressBar.setVisibility(View.GONE);
			return;
		}

		// The thumbnail is only loaded the first time the item view is bound
		if(fristShow) {
			builder.fixWidth(param.getWidth());
			builder.fixHeight(param.getHeight());
			bitmapLoader.displayImage(param.getThumbUrl(),
					viewHolder.displayImage, builder);
		}
		if (!TextUtils.isEmpty(param.getUrl())) {
			// Clears the fixed width and height left from the thumbnail request so they do not
			// carry over to the full-image request.
			builder.fixWidth(0);
			builder.fixHeight(0);
			builder.build1().imageloadingListener(new ImageloadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							viewHolder.progressBar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								Throwable failReason) {
							viewHolder.progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							viewHolder.progressBar.setVisibility(View.GONE);

						}
					})
					.imageProgressListener(new ImageProgressListener() {
						@Override
						public void onProgressUpdate(String imageUri, View view,
								int current, int total) {
							// Progress is turned into a percentage: 512 bytes of 2048 gives
							// round(25.0) = 25.
							viewHolder.progressBar.setProgress(Math
									.round(100.0f * current / total));

						}
					});
			bitmapLoader.displayImage(param.getUrl(), viewHolder.displayImage,builder);

		}

	}

	/**
	 * The control view is ignored because this helper has no original-image control to update.
	 */
	@Override
	public void attachOrginOperView(View orginOperView) {}

}
