/*
 * Shows a popup list anchored near the top right of the screen, just below a given view, with an
 * icon and a title for each item. The constructor sets the background and width, and restores full
 * window alpha when the popup is dismissed. show dims the window to 0.8 alpha before displaying.
 * setList supplies the items the list shows.
 */
package cn.com.belterix.clover.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.entity.OperItem;
import cn.com.belterix.util.MathUtils;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

public class RTListWindow extends WidthSelfAdaptionPopupListWindow {

	private Context mContext;
	/**
	 * Horizontal gap in pixels from the right screen edge, taken from the small padding dimension.
	 */
	int xOffet;

	public RTListWindow(Context context) {
		this(context, 0);
	}

	public RTListWindow(Context context, int layoutWdith) {
		super(context);

		mContext = context;
		Resources r = mContext.getResources();

		this.setBackgroundDrawable(r.getDrawable(R.drawable.popup_right));
		// A width of 0 or less means wrap content; any other width is in dp and is converted to
		// pixels.
		if (layoutWdith <= 0)
			this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		else
			this.setWidth(MathUtils.dip2px(context, layoutWdith));
		xOffet = r.getDimensionPixelSize(R.dimen.padding_small);

		setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowAlpha(1f);
			}
		});
	}

	public void setList(List<OperItem> items) {
		setAdapter(new QuickAdapter<OperItem>(mContext,
				R.layout.item_popup_list, items) {
			@Override
			protected void convert(BaseAdapterHelper helper, OperItem item) {
				helper.setImageResource(R.id.image, item.getResImageId());
				helper.setText(R.id.text, mContext.getString(item.getResTitleId()));
			}
		});
	}

	public void show(final View parent) {
		setWindowAlpha(0.8f);
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		// With RIGHT | TOP gravity, x counts from the right edge and y from the top. This puts the
		// popup's top at the parent's bottom: a parent at screen y 300 with height 96 gives y 396.
		this.showAtLocation(parent, Gravity.RIGHT | Gravity.TOP,
				xOffet, location[1] + parent.getHeight());
	}

}
