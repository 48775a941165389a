package cn.com.belterix.document.adapter;

import android.app.Activity;
import android.view.View;

import cn.com.belterix.document.bean.DocumentSchoolChildModel;

/**
 * The chosen schools of other units; a tap on one is passed to the listener (which removes it).
 */
public class DocumentChooseOtherSchoolListAdapter extends DocumentChosenItemAdapter<DocumentSchoolChildModel> {
	private ClickListener listener;

	public DocumentChooseOtherSchoolListAdapter(Activity context) {
		super(context);
	}

	@Override
	String nameOf(DocumentSchoolChildModel item) {
		return item.getName();
	}

	@Override
	void onItemShortClick(DocumentSchoolChildModel item, int position, View view) {
		if (listener != null) {
			listener.onItemShortClick(item, position, view);
		}
	}

	public void setListener(ClickListener listener) {
		this.listener = listener;
	}

	public interface ClickListener {
		void onItemShortClick(DocumentSchoolChildModel item, int position, View view);
	}
}
