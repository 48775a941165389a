/*
 * Lists sign-for detail entries passed in under the "jsDetail" argument through a
 * DocumentReceiveDetailAdapter, and shows the empty view instead of rows when the list is empty.
 * DocumentTransmitRecordDetailActivity creates one instance for each sign status, so this class
 * shows both the received tab and the not-received tab.
 */
package cn.com.belterix.document;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.document.adapter.DocumentReceiveDetailAdapter;
import cn.com.belterix.document.bean.DocumentTransmitJsDetailModel;
import cn.com.belterix.util.CollectionUtils;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class DocumentTransmitRecordDetailFragment extends BaseFragment {
	
	@Bind(R.id.lv_transmit)
	ListView listView;
	@Bind(R.id.empty_view)
	View empty_view;
	
	private Activity ctx;
	private AppContext appContext;
	
	private List<DocumentTransmitJsDetailModel> datas = new ArrayList<>();
	private DocumentReceiveDetailAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs before onCreateView, so ctx is already set when the adapter is built.
		ctx = this.getActivity();
		appContext = AppContext.getInstance();
	}
	
	@Override
	public View onCreateView(BaseFragment.BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_document_transmit_record, null);
		
		Bundle bundle = getArguments();
		if (bundle != null) { 
			// The arguments are read every time the view is created, so a recreated view shows the
			// same entries.
			datas = (List<DocumentTransmitJsDetailModel>) bundle.getSerializable("jsDetail");
		}
		adapter = new DocumentReceiveDetailAdapter(ctx);
		listView.setAdapter(adapter);
		
		// Empty input shows the empty view and leaves the adapter without a list. Otherwise the
		// rows go to the adapter, and the empty view keeps the visibility set in the layout.
		if (CollectionUtils.isEmpty(datas)) {
			updateEmptyStatus(true);
        }else {
        	adapter.setList(datas);
		}
		
		return view;
	}
	
	/**
	 * Toggles between VISIBLE and GONE, so a hidden empty view takes up no space in the layout.
	 */
	private void updateEmptyStatus(boolean empty) {
		if (empty) {
			empty_view.setVisibility(View.VISIBLE);
		}else {
			empty_view.setVisibility(View.GONE);
		}
	}

}
