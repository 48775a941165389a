/*
 * Dialog that pins a single list to the bottom of the screen at full width. `setAdapter` and
 * `setOnItemClickListener` forward to that list.
 */
package com.iflytek.eclass.views.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list of choices at the bottom of the screen.
 */
public class BottomListDialog extends Dialog {

	/**
	 * Created in the constructor rather than in `onCreate`, so the adapter and listener can be set
	 * before the dialog is first shown.
	 */
	private final ListView listView;

	public BottomListDialog(Context context) {
		super(context);
		listView = new ListView(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(listView);
		// Window gravity and size are set after the content view, making the dialog span the full
		// width at the bottom with its height wrapping the list.
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void setAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}
}
