/*
 * Shows the bean balance passed in as "lbCount" and a paged bill list. It opens the monthly bill
 * screen or the AipayFragment recharge screen. The recharge screen is given this fragment as
 * target with request code 1, and the long amount it returns is added to the balance. On the back
 * button or back key, the displayed balance text is reported to this fragment's own target.
 */
package cn.com.belterix.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.DefaultFeedListener;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class LearnBeansFragment extends BaseFragment implements View.OnClickListener , IXListViewLoadMore {

	private FragmentActivity activity;
	@Bind(R.id.header_title) TextView titleText;
	@Bind(R.id.beansCount) TextView beansCount;
	@Bind(R.id.rechargeBtn) Button rechargeBtn;
	@Bind(R.id.header_back) View backBtn;
	@Bind(R.id.header_operate) TextView operateText;
	@Bind(R.id.moreText) TextView moreBill;
	@Bind(R.id.emptyView) View emptyView;
	@Bind(R.id.BillList) IXListView billList;
	private BillsListAdapter billAdapter;
	
	private View root;
	/**
	 * page is 1-based. limit is the page size passed to the loader, and latest is passed unchanged
	 * as the loader's first argument.
	 */
	private int page;
	private int limit = 12;
	private int latest = 30;
	private List<BillList.BillBean> data = new ArrayList<BillList.BillBean>();
	/**
	 * Kept as float, so String.valueOf shows 120 as "120.0".
	 */
	private float lbCount;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		Bundle bundle = getArguments();
		if(bundle != null){
			lbCount = bundle.getFloat("lbCount");
		}
	}
	@Override
	public View onCreateView(BaseFragment.BaseLayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The root is reused across view recreations. On reuse it is detached from its old parent,
		// because a view that still has a parent cannot be added elsewhere.
		if(root == null){
			root = inflater.inflate(R.layout.learn_beans, null);
			backBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					invokeTarget();
					activity.getSupportFragmentManager().popBackStack();
				}
			});
			this.titleText.setText(R.string.learning_beans);
			rechargeBtn.setOnClickListener(this);
			operateText.setText(R.string.view_purpose);
			operateText.setVisibility(View.GONE);
			operateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
			operateText.setOnClickListener(LearnBeansFragment.this);
			moreBill.setOnClickListener(this);
			if(beansCount != null){
				beansCount.setText(String.valueOf(lbCount));
			}
			billList.disablePullRefreash();//取消下拉刷新
			billList.setPullLoadEnable(this);
			billAdapter = new BillsListAdapter(activity, data);
			billList.setAdapter(billAdapter);
		} else{
            if (root.getParent() instanceof ViewGroup) {
                ((ViewGroup) root.getParent()).removeAllViews();
            }
        }
		// Every view creation restarts at page 1, which replaces the list contents when the load
		// succeeds.
		page = 1;
		loadBillList(latest);
		return root;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.moreText:
				UIhelper.addFragmentToStack(activity, new MonthlyBillFragment());				
				break;
			case R.id.rechargeBtn:
				AipayFragment af = new AipayFragment();
				// Makes AipayFragment's result come back through onActivityResult with
				// REQUEST_WE_PAY.
				af.setTargetFragment(this, REQUEST_WE_PAY);
				UIhelper.addFragmentToStack(activity, af);
				break;	
		}
	}

	/**
	 *
	 * @param latest 最新的条数
	 */
	private void loadBillList(int latest) {
		LoadBillsTask mLoadTask = new LoadBillsTask();
		// Only the first page shows progress feedback; load-more pages rely on the list's own
		// footer.
		if(page == 1)//进去第一页时才显示加载进度条
		{
			mLoadTask.setFeedListener(new DefaultFeedListener(getActivity().getWindow().getDecorView()));
		}
		mLoadTask.setTaskListener(new BaseTask.TaskListener<ArrayList<BillList.BillBean>>() {
			@Override
			public void onSuccess(ArrayList<BillList.BillBean> result) {
				billList.stopLoadMore();
				if(CollectionUtils.isEmpty(result)){
					billList.disablePullLoad();
					billList.setEmptyView(emptyView);
				}else{
					if(page == 1){
						data.clear();
					}
					data.addAll(result);
					// A short page ends paging. With limit 12, a page of 7 items disables
					// load-more.
					if(result.size() < limit){
						billList.disablePullLoad();
					}
					billAdapter.replaceAll(data);
				}
			}
			
			@Override
			public void onFailed(HttpConnectException exception) {
				billList.stopLoadMore();
			}
		});
		// Arguments are latest, two -1 values, page and limit, in that order.
		mLoadTask.execute(latest,-1,-1,page , limit);
	}
	@Override
	public void onLoadMore() {
		page ++;
		loadBillList(latest);
	}
	
	private static final int REQUEST_WE_PAY = 1;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK){
			switch (requestCode) {
				case REQUEST_WE_PAY:
					// The amount is count+gift from AipayFragment. Adding it to the float balance
					// and casting truncates: 110 plus 25.5 gives 135, and lbCount becomes 135.0.
					long amount = data.getLongExtra("amount", 0L);
					amount = (long) (amount+lbCount);
					lbCount = amount;
					beansCount.setText(String.valueOf(amount));
					break;
			}
		}
	}
	
	/**
	 * Sends the balance as the displayed String extra "amount", whereas the recharge result this
	 * fragment reads is a long.
	 */
	private void invokeTarget(){
		Fragment target = getTargetFragment();
		if(target != null){
			Intent data = new Intent();
			data.putExtra("amount", beansCount.getText().toString());
			target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The balance is reported before the base class handles the key.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			invokeTarget();
		}
		return super.onKeyDown(keyCode, event);
	}
}
