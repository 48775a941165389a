/*
 * Shows a document's circulation history as two swipeable tabs, one for process records and one
 * for transmit records. onCreate reads both lists from the intent extras, passes each list to its
 * own fragment as an argument bundle, and puts the fragments in listfrag, which the pager adapter
 * serves by position. The two tab labels and the pager stay in step both ways: clicking a label
 * moves the pager, and swiping updates the label selection through the page listener. Page 0 is
 * the process list and page 1 the transmit list throughout.
 */
package cn.com.belterix.document;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.document.bean.DocumentProcessModel;
import cn.com.belterix.document.bean.DocumentTransmitModel;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseActivity;
import com.widget.RotateImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DocumentTransmitDetailActivity extends BaseActivity {

	@Bind(R.id.header_title)
	TextView tvTitle;
	@Bind(R.id.header_back)
	RotateImageView headerBack;
	@Bind(R.id.viewpager)
	ViewPager mPager;
	@Bind(R.id.tv_do_record)
	TextView tvDoRecord;
	@Bind(R.id.tv_transmit_record)
	TextView tvTransmitRecord;
	
	/**
	 * Pages in display order. Indexes 0 and 1 must match the positions used by the label clicks
	 * and by onPageSelected.
	 */
	private List<Fragment> listfrag = new ArrayList<>();
	private SectionsPagerAdapter mAdapter;

	private List<DocumentTransmitModel> transmitList = new ArrayList<>();
	private List<DocumentProcessModel>	processList = new ArrayList<>();
	
	private DocumentDoRecordFragment doRecordFragment;
	private DocumentTransmitRecordFragment transmitRecordFragment;
	
	private Activity ctx;
	private AppContext appContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_document_transmit_detail);
		ButterKnife.bind(this);
		
		ctx = this;
		appContext = AppContext.getInstance();
		
		Bundle bundle = getIntent().getExtras();
		// Without extras, both lists keep their empty defaults, so each fragment still receives a
		// list.
		if (bundle != null) { 
			processList = (List<DocumentProcessModel>) bundle.getSerializable("processList");
			transmitList = (List<DocumentTransmitModel>) bundle.getSerializable("transmitList");
		}
		
		initHeader();

		// Each fragment receives its list through setArguments and reads it back when it builds
		// its view.
		doRecordFragment = new DocumentDoRecordFragment();
		Bundle b1 = new Bundle();  
		b1.putSerializable("processList", (Serializable)processList);  
		doRecordFragment.setArguments(b1);
		
		transmitRecordFragment = new DocumentTransmitRecordFragment();
		Bundle b2 = new Bundle();  
		b2.putSerializable("transmitList", (Serializable)transmitList);  
		transmitRecordFragment.setArguments(b2);
		
		// The order of these adds sets the page order: the process fragment is page 0 and the
		// transmit fragment is page 1.
		listfrag.add(doRecordFragment);
		listfrag.add(transmitRecordFragment);
		
		mAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
		mPager.setAdapter(mAdapter);
		mPager.addOnPageChangeListener(new MyOnPageChangeListener());
		
		tvDoRecord.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Selection is set here directly as well, because setCurrentItem on the page
				// already shown does not fire onPageSelected.
				selectDoItem();
				mPager.setCurrentItem(0);
			}
		});
		
		tvTransmitRecord.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectTransmitItem();
				mPager.setCurrentItem(1);
			}
		});
		
		// The initial selection is set explicitly because a new pager is already at page 0, so
		// setCurrentItem(0) triggers no onPageSelected.
		selectDoItem();
		mPager.setCurrentItem(0);
		
	}
	
	private void initHeader() {
		tvTitle.setText("流转记录");
		headerBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Marks the process label selected and clears the other label, so exactly one of the two shows
	 * as selected.
	 */
	private void selectDoItem(){
		tvDoRecord.setSelected(true);
		tvTransmitRecord.setSelected(false);
	}
	
	private void selectTransmitItem() {
		tvDoRecord.setSelected(false);
		tvTransmitRecord.setSelected(true);
	}
	
	/**
	 * Serves pages straight from listfrag, so the count is 2 once onCreate has filled it.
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
