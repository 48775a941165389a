/*
 * Offers phone-number and e-mail actions through Android intents. showTelDialog shows a two-item
 * list to call the number or save it. Choosing the second item hides that list and opens a second
 * list through showTelSubDialog, which starts a contacts app to create a contact or add to an
 * existing one. Each dialog is built once per instance and then reused, and the number is kept in
 * fields so the cached click listeners act on the latest number. sendEmail opens a mail composer
 * with a fixed subject and body.
 */
package cn.com.belterix.clover.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Contacts;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ListDialogAdapter;
import cn.com.belterix.clover.dialog.FoxListViewDialog;
import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.util.SimUtils;

import java.util.ArrayList;
import java.util.List;

public class LinkHelper {

	private FoxListViewDialog telOperDialog,telOperSubDialog;
	private Context mContext;
	/**
	 * Read once in the constructor, so a later change in SIM state is not seen by this instance.
	 */
	private boolean isSimCanUse;
	private String mTel, mSubTel;
	public LinkHelper(Context mContext) {
		this.mContext = mContext;
		isSimCanUse = SimUtils.isCanUseSim(mContext);
	}
	
	public void showTelDialog(final String tel){
		mTel = tel;
		// Built only on the first call; later calls reuse the dialog and its listener, which is
		// why the listener reads mTel instead of the tel argument.
		if(telOperDialog == null){
			List<TagItem> operList = new ArrayList<TagItem>();
			operList.add(new TagItem(mContext.getString(R.string.Call)));
			operList.add(new TagItem(mContext.getString(R.string.add_to_mobile)));
			ListDialogAdapter adapter = new ListDialogAdapter(operList, false, mContext,false);
			telOperDialog = new FoxListViewDialog(mContext,
					R.string.view_conversation_operation, adapter);
			telOperDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent,
						View view, int position, long id) {
					switch (position) {
					case 0:
						if(isSimCanUse){
							// The string is parsed as-is, so callers must pass a complete URI such
							// as a tel: string rather than a bare number.
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(mTel));
							mContext.startActivity(intent);
						}else{
							FoxToast.showWarning(mContext, R.string.warn_simcard_not_available, Toast.LENGTH_SHORT);
						}
						break;

					default:
						// Any position other than 0 hides this list before showing the contact
						// list for the same number.
						telOperDialog.hide();
						showTelSubDialog(mTel);
						break;
					}
				}
			});
		}
		telOperDialog.show(false);
	}
	public void showTelSubDialog(final String tel) {
		mSubTel = tel;
		if(telOperSubDialog == null){
			List<TagItem> operList = new ArrayList<TagItem>();
			operList.add(new TagItem(mContext.getString(R.string.add_as_contact)));
			operList.add(new TagItem(mContext.getString(R.string.add_to_existing_contact)));
			ListDialogAdapter adapter = new ListDialogAdapter(operList, false, mContext,false);
			telOperSubDialog = new FoxListViewDialog(mContext,
					R.string.view_conversation_operation, adapter);
			telOperSubDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent,
						View view, int position, long id) {
					switch (position) {
						case 0:
							// Position 0 opens a new-contact screen with the number prefilled.
							Intent intent = new Intent(Intent.ACTION_INSERT,Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts"));  
							intent.setType("vnd.android.cursor.dir/person");  
							intent.setType("vnd.android.cursor.dir/contact");  
							intent.setType("vnd.android.cursor.dir/raw_contact"); 
							intent.putExtra(Contacts.Intents.Insert.PHONE, mSubTel);
							
							try {
								mContext.startActivity(intent);
							} catch (ActivityNotFoundException e) {
								// no contacts app available, ignore
							}
							break;
						default:
							// Any other position lets the user pick an existing contact or create
							// a new one, again with the number prefilled.
							Intent mIntent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
							mIntent.setType("vnd.android.cursor.item/contact");
							mIntent.putExtra(Contacts.Intents.Insert.PHONE, mSubTel);
							mIntent.putExtra(Contacts.Intents.Insert.PHONE_TYPE, 3);
							try {
							mContext.startActivity(mIntent);
							} catch (ActivityNotFoundException e) {
							// no contacts app available, ignore
							}
					}
				}
			});
		}
		telOperSubDialog.show(false);
	}
	public void sendEmail(String email){
		// ACTION_SENDTO is handled only by apps that accept the data URI, so email must already be
		// a mailto: URI.
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(Uri.parse(email));
		intent.putExtra(Intent.EXTRA_SUBJECT,
			mContext.getString(R.string.view_tweet_publish_title));
		intent.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.publish_tips_hint));
		mContext.startActivity(intent);
	}
}
