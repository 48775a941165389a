package cn.com.belterix.document.adapter;

import android.app.Activity;
import android.view.View;

import cn.com.belterix.document.bean.DocumentLwCheckPeopleModel;

/**
 * The chosen people, shown in a grid; a tap on one is passed to the listener (which removes it).
 */
public class DocumentChoosePeopleGridAdapter extends DocumentChosenItemAdapter<DocumentLwCheckPeopleModel> {
	private ClickListener listener;

	public DocumentChoosePeopleGridAdapter(Activity context) {
		super(context);
	}

	@Override
	String nameOf(DocumentLwCheckPeopleModel item) {
		return item.getName();
	}

	@Override
	void onItemShortClick(DocumentLwCheckPeopleModel item, int position, View view) {
		if (listener != null) {
			listener.onItemShortClick(item, position, view);
		}
	}

	public void setListener(ClickListener listener) {
		this.listener = listener;
	}

	public interface ClickListener {
		void onItemShortClick(DocumentLwCheckPeopleModel item, int position, View view);
	}
}
