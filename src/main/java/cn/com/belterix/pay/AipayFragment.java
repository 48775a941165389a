/*
 * Recharge screen for learning beans. It loads a list of bean packages from the server, shows the
 * first one, and lets the user pick another from a bottom popup. On submit it requests an order
 * for the shown package and the chosen channel, then starts either AiPayUtils or WePayUtils
 * payment. When the AiPayUtils callback reports success, it calls the recharge endpoint with the
 * package id. On that call's success it returns count+gift to its target fragment and pops itself.
 * The id, price, count and gift fields carry the shown package from initConfigView to the order
 * and post-payment steps.
 */
package cn.com.belterix.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.DefaultFeedListener;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.widget.BottomPopuWindow;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.pay.aipay.AiPayUtils;
import cn.com.belterix.pay.api.AiPayApi;
import cn.com.belterix.pay.api.AiPayImpl;
import cn.com.belterix.pay.wepay.WePayUtils;
import cn.com.belterix.util.CollectionUtils;

import com.google.gson.Gson;
import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class AipayFragment extends BaseFragment implements View.OnClickListener, AiPayUtils.Callback{
	private AppContext app = AppContext.getInstance();
	private static final int REQUEST_WE_PAY = 1;

	private FragmentActivity activity;
	@Bind(R.id.beansCountText) TextView beansCountText;
	@Bind(R.id.beansNumber) TextView beansNumberText;
	@Bind(R.id.needToPayText) TextView needPayText;
	@Bind(R.id.submit_order) View submit;
	@Bind(R.id.aipay) TextView aipaySelect;
	@Bind(R.id.wepay) TextView wepaySelect;
	
	@Bind(R.id.header_back) View backBtn;
	@Bind(R.id.header_title) TextView titleText;
	
	/**
	 * Built lazily on the first open and reused after that, so its labels reflect the list as it
	 * stood at that time.
	 */
	private BottomPopuWindow beansSelectWindow;
	private List<LearningBean> beansList;
	
	/**
	 * Package currently on screen: filled by initConfigView, then read when ordering and after
	 * payment.
	 */
	private float price;
	private long count;
	private long gift;
	private String id;

	/**
	 * Task references are kept so a running load can be cancelled and a running order request can
	 * block a second one.
	 */
	private BaseTask<Void, LearningConfig> mInitTask;
	private BaseTask<Void, String> mPayTask;
	private BaseTask<String, OrderBean> mOrderTask;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
	}
	
	@Override
	public View onCreateView(BaseFragment.BaseLayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The bound fields are used right after this call, so they must already be set when
		// inflate returns.
		View root = inflater.inflate(R.layout.ai_pay, null);
		titleText.setText(R.string.learning_bean_recharge);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.getSupportFragmentManager().popBackStack();
			}
		});
		beansCountText.setOnClickListener(this);
		submit.setOnClickListener(this);
		aipaySelect.setOnClickListener(this);
		wepaySelect.setOnClickListener(this);
		initConfig();
		return root;
	}

	/** 加载配置 */
	private void initConfig() {
		// A still-running earlier load is cancelled so that only the newest config updates the
		// views.
		if(mInitTask != null && mInitTask.getStatus() == AsyncTask.Status.RUNNING)
			mInitTask.cancel(true);
		mInitTask = new BaseTask<Void, LearningConfig>() {
			@Override
			protected LearningConfig doInBackground(Void... params) {
				AiPayApi service = new AiPayImpl();
				LearningConfig config = null;
				try {
					config = new Gson().fromJson(service.learningBeanConfig(), LearningConfig.class);
				} catch (Exception e) {
					// On any exception the error is published as progress and null is returned as
					// the result.
					this.publishProgress(new HttpConnectException(e.getMessage()));
				} 
				return config;
			}
		};
		mInitTask.setFeedListener(new DefaultFeedListener(getActivity().getWindow().getDecorView()));
		mInitTask.setTaskListener(new BaseTask.TaskListener<LearningConfig>() {
			
			@Override
			public void onSuccess(LearningConfig result) {
				// The first package becomes the default. An empty list leaves the price views
				// untouched, and the popup will not open.
				if(result.isSuccess()){
					beansList = result.list;
					if(!CollectionUtils.isEmpty(result.list)){
						LearningBean entry = result.list.get(0);
						initConfigView(entry);
					}
				}else{
					FoxToast.showWarning(activity, result.getMsg(),0);
				}
			}
			
			@Override
			public void onFailed(HttpConnectException exception) {}
		});
		mInitTask.execute();
	}
	
	/**
	 * Copies the package into the fields used by ordering and by the post-payment report, then
	 * renders it. For example, amount 100 and gift 10 are passed to the beans_price format as
	 * "100" and "10", and price is passed as a float.
	 */
	private void initConfigView(LearningBean entry) {
		id = entry.id;
		price = entry.price;
		count = entry.amount;
		gift = entry.gift;
		beansCountText.setText(Html.fromHtml(app.getString(R.string.beans_price, String.valueOf(entry.amount), String.valueOf(entry.gift))));
		String sumString = app.getString(R.string.sub_total_price, entry.price);
		beansNumberText.setText(sumString);
		needPayText.setText(Html.fromHtml(app.getString(R.string.need_to_pay, entry.price)));
	}

	/** 请求订单号 */
	private void getTradeNo() {
		// While an order request is running, further taps on submit do nothing, so one tap yields
		// at most one pending order.
		if(mOrderTask != null && mOrderTask.getStatus() == AsyncTask.Status.RUNNING)
			return;
		mOrderTask = new LoadTradeNoTask();
		mOrderTask.setFeedListener(new DefaultFeedListener(getActivity().getWindow().getDecorView()));
		// Read at tap time. If neither option was ever tapped, wepaySelect is unselected, so the
		// order goes out as "alipay".
		final boolean useWepay = wepaySelect.isSelected();
		mOrderTask.setTaskListener(new BaseTask.TaskListener<OrderBean>() {
			@Override
			public void onSuccess(OrderBean result) {
				if(result.isSuccess()){
					// The pay option is the one read when submit was tapped, matching the order's
					// channel.
					if(!useWepay){
						AiPayUtils.pay(getActivity(),String.valueOf(price),result.payId
								,app.getString(R.string.learning_beans),
							app.getString(R.string.learning_beans_details), AipayFragment.this);
					}else{
						wepay(result.id,price,result.payId);
					}
				}else{
					FoxToast.showWarning(activity, result.getMsg(),0);
				}
			}

			@Override
			public void onFailed(HttpConnectException exception) {}
		});
		// params[0] is the package id and params[1] is the channel string, in the order
		// LoadTradeNoTask reads them.
		mOrderTask.execute(id, useWepay ? "wepay" : "alipay");
	}
	
	/**
	 * The price is formatted with String.valueOf, so 6.0f is sent as "6.0". The order's payId is
	 * the trade number.
	 */
	private void wepay(String id,float price,String tradeNo){
		WePayUtils.pay(getActivity(), String.valueOf(price), tradeNo, app.getString(R.string.learning_beans), app.getString(R.string.learning_beans_details));
	}
	
	/**
	 * Static nested task, so it holds no reference to the fragment. It parses the loadTradeNo
	 * response into an OrderBean and returns null on any exception.
	 */
	private static class LoadTradeNoTask extends BaseTask<String, OrderBean>{
		@Override
		protected OrderBean doInBackground(String... params) {
			AiPayApi service = new AiPayImpl();
			OrderBean bean = null;
			try {
				String result = service.loadTradeNo(params[0],params[1]);
				bean = new Gson().fromJson(result, OrderBean.class);
			} catch (Exception e) {
				this.publishProgress(new HttpConnectException(e.getMessage()));
			}
			return bean;
		}
	}

	/**
	 * The result string is ignored. The recharge is synced with the package id shown when the
	 * callback arrives.
	 */
	@Override
	public void onPaySuccess(String result) {
		syncRechargeId(id);
	}
	
	/**
	 * Returns null without publishing an error when the endpoint yields null, and publishes an
	 * HttpConnectException when the call throws.
	 */
	private static class SyncRechargeTask extends BaseTask<String, MsgResult>{
		@Override
		protected MsgResult doInBackground(String... params) {
			AiPayApi aiPayService = new AiPayImpl();
			try {
				String json = aiPayService.recharge(params[0]);
				if(json != null){
					return new Gson().fromJson(json, MsgResult.class);
				}
			} catch (Exception e) {
				this.publishProgress(new HttpConnectException(e.getMessage()));
			}
			return null;
		}
	}

	/**
	 * The success listener does not read the MsgResult. It reports to the target fragment, if one
	 * is set, and always pops this fragment.
	 */
	private void syncRechargeId(String id) {
		SyncRechargeTask syncTask = new SyncRechargeTask();
		syncTask.setFeedListener(new DefaultFeedListener(getActivity().getWindow().getDecorView()));
		syncTask.setTaskListener(new BaseTask.TaskListener<MsgResult>() {
			@Override
			public void onSuccess(MsgResult result) {
				Fragment target = getTargetFragment();
				if(target != null){
					Intent data = new Intent();
					// The credited total includes the gift: amount 100 with gift 10 sends 110 as
					// the long extra "amount".
					long sum = count+gift;
					data.putExtra("amount", sum);
					target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
				}
				activity.getSupportFragmentManager().popBackStack();
			}

			@Override
			public void onFailed(HttpConnectException exception) {}
		});
		syncTask.execute(id);
	}

	
	/** 选择框 */
	private void popSelectWindow() {
		// Opens only after a non-empty package list has loaded. Labels use the same beans_price
		// format as the main text, without Html parsing.
		if(!CollectionUtils.isEmpty(beansList)){
			if(beansSelectWindow == null){
				beansSelectWindow = new BottomPopuWindow(activity, beansCountText);
				List<String> tempList = new ArrayList<String>();
				for(LearningBean bean : beansList)
					tempList.add(app.getString(R.string.beans_price, String.valueOf(bean.amount), String.valueOf(bean.gift)));
				beansSelectWindow.setInitAdapter(tempList);
				beansSelectWindow.setListViewItemListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Guards against a position beyond the list before switching the shown
						// package; the popup is dismissed either way.
						if(position < beansList.size()){
							LearningBean entry = beansList.get(position);
							initConfigView(entry);
						}
						beansSelectWindow.dismiss();
					}
				});
			}
			beansSelectWindow.show();
		}
	}

	@Override
	public void onClick(View v) {
		// Selected state on the two payment views is kept mutually exclusive, and getTradeNo reads
		// it.
		switch (v.getId()) {
			case R.id.aipay:
				aipaySelect.setSelected(true);
				wepaySelect.setSelected(false);
				break;
			case R.id.beansCountText:
				popSelectWindow();
				break;
			case R.id.submit_order:
				getTradeNo();
				break;
			case R.id.wepay:
				wepaySelect.setSelected(true);
				aipaySelect.setSelected(false);
				break;
		}
	}
	
	/**
	 * Gson fills these holder classes by field name from the server JSON. LearningConfig also
	 * inherits the success flag and message from MsgResult.
	 */
	private class LearningConfig extends MsgResult{
		List<LearningBean> list;
	}
	private class LearningBean{
		String id;
		long amount;
		long gift;
		float price;
	}
	
	/**
	 * payId is passed as the trade number to both payment helpers; id is not used by either.
	 */
	private class OrderBean extends MsgResult{
		String id;
		String payId;
	}
	/**
	 * Returns a fixed RSA sign-type parameter string.
	 */
	public String getSignType() {
		return "sign_type=\"RSA\"";
	}
	/**
	 * Only defers to the base class; no request code is handled here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
