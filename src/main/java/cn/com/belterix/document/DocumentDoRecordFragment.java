/*
 * Shows the process records passed to the fragment under the "processList" argument. onCreateView
 * reads that list, attaches a DocumentDoAdapter to the ListView, then either hands the records to
 * the adapter or reveals the empty view.
 */
package cn.com.belterix.document;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.document.adapter.DocumentDoAdapter;
import cn.com.belterix.document.bean.DocumentProcessModel;
import cn.com.belterix.util.CollectionUtils;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class DocumentDoRecordFragment extends BaseFragment{
	private Activity ctx;
	private AppContext appContext;
	private DocumentDoAdapter adapter;
	/**
	 * This empty list is replaced whenever arguments are present.
	 */
	private List<DocumentProcessModel> datas = new ArrayList<DocumentProcessModel>();
	
	@Bind(R.id.lv_transmit)
	ListView lvTransmit;
	@Bind(R.id.empty_view)
	View empty_view;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = getActivity();
        appContext = AppContext.getInstance();
    }
	
	@Override
	public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_document_transmit_record, null);
		
		Bundle bundle = getArguments();
		if (bundle != null) {
			// This is an unchecked cast, so a stored value that is not a List throws
			// ClassCastException here.
			datas = (List<DocumentProcessModel>)bundle.getSerializable("processList");
		}
		
		adapter = new DocumentDoAdapter(ctx);
		lvTransmit.setAdapter(adapter);
		// When the list is empty, the adapter gets no list and only the placeholder changes.
		if(CollectionUtils.isEmpty(datas)) {
			showEmptyView(true);
		}else {
			adapter.setList(datas);
		}
		
		return view;
	}

	/**
	 * true shows the placeholder and false removes it from layout with GONE.
	 */
	private void showEmptyView(boolean isEmptyView) {
		if(isEmptyView){
			empty_view.setVisibility(View.VISIBLE);
		}else{
			empty_view.setVisibility(View.GONE);
		}
	}
}
