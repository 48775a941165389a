package cn.com.belterix.mail;

import android.widget.Filter;

import cn.com.belterix.mail.adapter.ReceiverListAdapter;
import cn.com.belterix.mail.api.MailApiImpl;
import cn.com.belterix.platcontacts.bean.TreeNodeDTO;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks up the teachers matching the typed text on the server and shows them in the adapter:
 * school mail searches the own school only, district mail every school.
 */
public class ReceiverFilter extends Filter {

	private ReceiverListAdapter adapter;
	private boolean isDistrict;

	public ReceiverFilter(ReceiverListAdapter adapter, boolean isDistrict) {
		this.adapter = adapter;
		this.isDistrict = isDistrict;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		List<TreeNodeDTO> list = new ArrayList<TreeNodeDTO>();
		if (constraint != null && constraint.toString().trim().length() > 0) {
			try {
				String json = new MailApiImpl().getTeachers(constraint.toString().trim(), 0, isDistrict ? 0 : 1);
				List<TreeNodeDTO> found = new Gson().fromJson(json, new TypeToken<List<TreeNodeDTO>>() {
				}.getType());
				if (found != null) {
					list.addAll(found);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		FilterResults results = new FilterResults();
		results.values = list;
		results.count = list.size();
		return results;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		adapter.setList((ArrayList<TreeNodeDTO>) results.values);
		adapter.notifyDataSetChanged();
	}
}
