/*
 * Binds a gallery page and chooses between a normal image and an original-size image, while
 * driving an optional "view original" control. The thumbnail is loaded first at the param's size.
 * BitmapManager.imageExists then reports whether the original is already present. The original URL
 * is loaded if it is present or if the param asks for it; otherwise the normal URL is loaded. The
 * control view comes from attachOrginOperView and is held weakly. It is hidden once the original
 * is present or finishes loading, and otherwise shows a label that may include the original's
 * size. That method has to run before showGalleryItem, because orginOper is dereferenced without a
 * null check.
 */
package cn.com.belterix.clover.common.gallery;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.RoundProgressBarWidthNumber;

import com.tools.FileUtils;
import com.utils.BitmapManager;
import com.utils.ImageLoaderBuilder;
import com.utils.ImageProgressListener;
import com.utils.ImageloadingListener;

import java.lang.ref.WeakReference;

public class CommenGalleryHelper implements GalleryHelper {

	private BitmapManager bitmapLoader;
	private ImageLoaderBuilder builder;
	/**
	 * Held weakly so this helper does not keep the control view alive; each use checks get() for
	 * null.
	 */
	private WeakReference<View> orginOper;
	public CommenGalleryHelper() {
		bitmapLoader = AppContext.getInstance().getBitmapManager();
		
	}
	
	@Override
	public void showGalleryItem(View itemView, final GalleryParam param) {
		ViewHolder viewHolder;
		if (itemView.getTag() != null) {
			viewHolder = (ViewHolder) itemView.getTag();
		} else {
			viewHolder = new ViewHolder();
			viewHolder.displayImage = (ImageView) itemView
					.findViewById(R.id.picture_view);
			viewHolder.progressBar = (RoundProgressBarWidthNumber) itemView
					.findViewById(R.id.loading);
			itemView.setTag(viewHolder);
		}
		if (!TextUtils.isEmpty(param.getThumbUrl())) {
			ImageLoaderBuilder builder = getDisplayImageOptions(param);
			builder.fixWidth(param.getWidth());
			builder.fixHeight(param.getHeight());
			bitmapLoader.displayImage(param.getThumbUrl(),
					viewHolder.displayImage, builder);
		}
		
		String finalUrl = null;
		// This single check decides two things: whether the control is hidden or shown, and
		// whether the original URL is chosen below.
		boolean isExitsts = bitmapLoader.imageExists(param.getOrgiUrl());
		if(isExitsts){
			if(orginOper.get() != null) {
				orginOper.get().setVisibility(View.GONE);
			}
		} else {
			if(param.getOrgiUrl() != null && orginOper.get() != null) {
				orginOper.get().setVisibility(View.VISIBLE);
				// With a positive size the label includes the formatted file size; with a size of
				// 0 or less the plain label is used.
				if(param.getSize() > 0) {
					((TextView)orginOper.get()).setText(itemView.getContext().getString(R.string.the_orginal_size,  FileUtils.formatFileSize(param.getSize())));
				} else {
				 ((TextView)orginOper.get()).setText(itemView.getContext().getString(R.string.the_orginal));
				}
			}
		}
		// The original is used when it is non-empty and either requested or already present.
		// Otherwise the normal URL is used. If both are empty, only the thumbnail stays on screen.
		if (!TextUtils.isEmpty(param.getOrgiUrl()) && (param.isShowOrign() || isExitsts)) {
			finalUrl = param.getOrgiUrl();
		} else if (!TextUtils.isEmpty(param.getUrl())) {
			finalUrl = param.getUrl();
		}

		if (finalUrl != null) {
			// This is the same builder object that the thumbnail load used, so the fixed size left
			// from that load is cleared before the full image is requested.
			if(!TextUtils.isEmpty(param.getThumbUrl()) && builder!=null){
				builder.fixWidth(0);
				builder.fixHeight(0);
			}
			builder = getDisplayImageOptions(param);
			final ViewHolder viewHolder1 = viewHolder;
			builder.imageloadingListener(new ImageloadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					viewHolder1.progressBar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						Throwable failReason) {
					viewHolder1.progressBar.setVisibility(View.GONE);
					// Without a thumbnail nothing else is on screen, so a not-found image is shown
					// in its place.
					if(TextUtils.isEmpty(param.getThumbUrl())){
						viewHolder1.displayImage.setImageResource(R.drawable.pic_image_not_found_normal);
					}
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					viewHolder1.progressBar.setVisibility(View.GONE);
					// Only a finished original hides the control; a finished normal URL leaves the
					// control visible.
					if(imageUri.equals(param.getOrgiUrl())){
						if(orginOper.get()!= null) {
							orginOper.get().setVisibility(View.GONE);
						}
					}
				}
			}).imageProgressListener(new ImageProgressListener() {
				@Override
				public void onProgressUpdate(String imageUri, View view,
						int current, int total) {
					viewHolder1.progressBar.setProgress(Math
							.round(100.0f * current / total));

				}
			});
			bitmapLoader.displayImage(finalUrl, viewHolder.displayImage,
					builder);
		}
	}

	/**
	 * The holder is stored in the item view's tag and is also used by ChatGalleryHelp.
	 */
	static class ViewHolder {
		ImageView displayImage;
		RoundProgressBarWidthNumber progressBar;
	}
	/**
	 * Builds the shared builder lazily from the first param's cache option and placeholder. Later
	 * calls return that same object, so options from later params are never applied.
	 */
	private ImageLoaderBuilder getDisplayImageOptions(GalleryParam param){
		if(builder==null){
			builder = ImageLoaderBuilder.build(param.getCacheOption(), param.placeholder);
		}
		return builder;
	}

	@Override
	public void attachOrginOperView(View orginOperView) {
		// Replaces any earlier control view.
		this.orginOper = new WeakReference<View>(orginOperView);
		
	}
}
