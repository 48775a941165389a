package cn.com.belterix.account;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.com.belterix.clover.AppContext;

/**
 * Asks a parent whether they are the child's father or mother; the answer is saved as
 * key_relation. It cannot be dismissed without an answer.
 */
public class BoundRelationDialog extends Dialog {

	private static final String[] RELATIONS = {"爸爸", "妈妈"};

	public BoundRelationDialog(Activity activity) {
		super(activity);
		setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < RELATIONS.length; i++) {
			final int relation = i + 1;
			Button button = new Button(getContext());
			button.setText(RELATIONS[i]);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boundRelation(RELATIONS[relation - 1]);
				}
			});
			layout.addView(button);
		}
		setContentView(layout);
	}

	/** Saves the chosen relation and closes the dialog. */
	protected void boundRelation(String relation) {
		AppContext.getInstance().getSettingManager().saveRelation("爸爸".equals(relation) ? 1 : 2);
		dismiss();
	}
}
