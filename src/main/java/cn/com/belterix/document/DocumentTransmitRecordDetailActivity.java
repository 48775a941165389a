/*
 * Shows which recipients have and have not signed for a transmitted document, as two swipeable
 * tabs. onCreate takes the jsDetail list from the intent and splits it by each entry's transmit
 * sign into received and not-received lists. It shows the two counts on the tab labels and gives
 * each list to its own instance of the same detail fragment. Page 0 is received and page 1 is not
 * received; label clicks move the pager and swipes update the label selection, so the two stay in
 * step.
 */
package cn.com.belterix.document;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.document.bean.DocumentTransmitJsDetailModel;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseActivity;
import com.widget.RotateImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DocumentTransmitRecordDetailActivity extends BaseActivity {

	@Bind(R.id.header_title)
	TextView tvTitle;
	@Bind(R.id.header_back)
	RotateImageView headerBack;
	@Bind(R.id.viewpager)
	ViewPager mPager;
	@Bind(R.id.tv_received)
	TextView tv_received;
	@Bind(R.id.tv_not_received)
	TextView tv_not_received;
	
	private List<Fragment> listfrag = new ArrayList<>();
	private SectionsPagerAdapter mAdapter;

	/**
	 * The full list from the intent. jsDetailReceive and jsDetailNotReceived hold the split
	 * results in the original order.
	 */
	private List<DocumentTransmitJsDetailModel>	jsDetail ;
	private List<DocumentTransmitJsDetailModel>	jsDetailReceive = new ArrayList<>();
	private List<DocumentTransmitJsDetailModel>	jsDetailNotReceived = new ArrayList<>();
	
	private DocumentTransmitRecordDetailFragment receivedFragment;
	private DocumentTransmitRecordDetailFragment notReceivedFragment;
	
	private Activity ctx;
	private AppContext appContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_document_transmit_record_detail);
		ButterKnife.bind(this);
		
		ctx = this;
		appContext = AppContext.getInstance();
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) { 
			jsDetail = (List<DocumentTransmitJsDetailModel>) bundle.getSerializable("jsDetail");
			// getSerializable gives null for a missing key, so an empty list is put in its place
			// before the loop reads it.
			if (jsDetail == null) {
				jsDetail = new ArrayList<>();
			}
		}
		//按签收状态分组："0" 未签收，"1" 已签收
		for (int i=0; i<jsDetail.size(); i++) {
			// The literal comes first, so a null sign is simply not matched. An entry whose sign
			// is neither "0" nor "1" goes into neither list and is not counted: for five entries
			// signed 1, 0, 1, null, 0, the labels show 2 received and 2 not received.
			if ("0".equals(jsDetail.get(i).getTransmitSign())) {
				jsDetailNotReceived.add(jsDetail.get(i));
			}else if ("1".equals(jsDetail.get(i).getTransmitSign())) {
				jsDetailReceive.add(jsDetail.get(i));
			}
 		}
		// The counts come from the sizes of the split lists, so they match the rows each tab will
		// show.
		String received = "已签收："+jsDetailReceive.size()+"人";
		String notReceived = "未签收："+jsDetailNotReceived.size()+"人";;
		tv_received.setText(Html.fromHtml(received));
		tv_not_received.setText(Html.fromHtml(notReceived));
		
		initHeader();
		
		// Both tabs use the same fragment class; only the list passed under "jsDetail" differs.
		receivedFragment = new DocumentTransmitRecordDetailFragment();
		Bundle b1 = new Bundle();  
		b1.putSerializable("jsDetail", (Serializable)jsDetailReceive);  
		receivedFragment.setArguments(b1);
		
		notReceivedFragment = new DocumentTransmitRecordDetailFragment();
		Bundle b2 = new Bundle();  
		b2.putSerializable("jsDetail", (Serializable)jsDetailNotReceived);  
		notReceivedFragment.setArguments(b2);
		
		// The order of these adds sets the page order: received is page 0 and not received is page
		// 1, matching the click handlers and onPageSelected.
		listfrag.add(receivedFragment);
		listfrag.add(notReceivedFragment);
		
		mAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
		mPager.setAdapter(mAdapter);
		mPager.addOnPageChangeListener(new MyOnPageChangeListener());
		
		tv_received.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Selection is set here directly because setCurrentItem on the page already shown
				// does not fire onPageSelected.
				selectDoItem();
				mPager.setCurrentItem(0);
			}
		});
		
		tv_not_received.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectTransmitItem();
				mPager.setCurrentItem(1);
			}
		});
		
		// The initial selection is set explicitly because a new pager is already at page 0 and
		// would not report a page change.
		selectDoItem();
		mPager.setCurrentItem(0);
		
	}
	
	private void initHeader() {
		tvTitle.setText("阅览详情");
		headerBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Selects the received label, the tab for page 0, and clears the other label.
	 */
	private void selectDoItem(){
		tv_received.setSelected(true);
		tv_not_received.setSelected(false);
	}
	
	/**
	 * Selects the not-received label, the tab for page 1, and clears the received label.
	 */
	private void selectTransmitItem() {
		tv_received.setSelected(false);
		tv_not_received.setSelected(true);
	}
	
	/**
	 * Returns the fragments from listfrag by position, giving two pages once onCreate has run.
	 */
	public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return listfrag.get(position);
		}

		@Override
		public int getCount() {
			return listfrag.size();
		}

	}
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int postion) {
			switch (postion) {
				case 0:
					selectDoItem();
					break;
				case 1:
					selectTransmitItem();
	
					break;
				default:
					break;
			}
		}

	}

}
