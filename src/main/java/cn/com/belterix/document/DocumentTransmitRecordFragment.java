/*
 * Lists the transmit records passed in under "transmitList" and opens the sign-for details of
 * whichever record is tapped. onCreateView fills a DocumentTransmitAdapter from the arguments and
 * shows the empty view when there are no records. It then registers a click listener that starts
 * DocumentTransmitRecordDetailActivity with that record's jsDetail list as an extra.
 */
package cn.com.belterix.document;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.document.adapter.DocumentTransmitAdapter;
import cn.com.belterix.document.bean.DocumentTransmitModel;
import cn.com.belterix.util.CollectionUtils;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DocumentTransmitRecordFragment extends BaseFragment {
	
	@Bind(R.id.lv_transmit)
	ListView lvTransmit;
	@Bind(R.id.empty_view)
	View empty_view;
	
	private Activity ctx;
	private AppContext appContext;
	
	private List<DocumentTransmitModel> datas = new ArrayList<>();
	private DocumentTransmitAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs before onCreateView, so ctx is available for the adapter and for the
		// detail intent.
		ctx = this.getActivity();
		appContext = AppContext.getInstance();
	}
	
	@Override
	public View onCreateView(BaseFragment.BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_document_transmit_record, null);
		
		Bundle bundle = getArguments();
		if (bundle != null) { 
			datas = (List<DocumentTransmitModel>) bundle.getSerializable("transmitList");
		}
		adapter = new DocumentTransmitAdapter(ctx);
		lvTransmit.setAdapter(adapter);
		
		// With an empty list, the adapter gets no data and the empty view is shown; otherwise the
		// records become the rows.
		if (CollectionUtils.isEmpty(datas)) {
			showEmptyView(true);
        }else {
        	adapter.setList(datas);
		}
		
		// Tapping a record passes on only its jsDetail list; the detail activity splits that list
		// by sign status itself.
		adapter.setListener(new DocumentTransmitAdapter.ClickListener() {
			
			@Override
			public void onItemShortClick(DocumentTransmitModel item, int position, View view) {
				Intent intent = new Intent(ctx, DocumentTransmitRecordDetailActivity.class);
				Bundle bundle = new Bundle();  
		        // The key must be "jsDetail" to match what DocumentTransmitRecordDetailActivity
		        // reads from its extras.
		        bundle.putSerializable("jsDetail", (Serializable)item.getJsDetail());
		        intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		return view;
	}
	
	/**
	 * Switches between VISIBLE and GONE, so when hidden the empty view takes up no layout space.
	 */
	private void showEmptyView(boolean empty) {
		if (empty) {
			empty_view.setVisibility(View.VISIBLE);
		}else {
			empty_view.setVisibility(View.GONE);
		}
	}

}
