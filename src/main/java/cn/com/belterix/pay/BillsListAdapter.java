/*
 * Adapter that fills item_bill_list rows with a bill's title, date and author. It shows the count
 * as an addition when the record's flag equals buyFlag (0), and as a subtraction for any other
 * flag value.
 */
package cn.com.belterix.pay;

import android.content.Context;
import android.text.Html;

import cn.com.belterix.util.DateUtils;

import com.iflytek.cyhl.sz.R;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

public class BillsListAdapter extends QuickAdapter<BillList.BillBean> {

	private int buyFlag = 0;

	public BillsListAdapter(Context context, List<BillList.BillBean> data) {
		super(context, R.layout.item_bill_list, data);
	}


	@Override
	protected void convert(BaseAdapterHelper helper,
			BillList.BillBean item) {
		helper.setText(R.id.tv_title, item.title);
		// dateline is in seconds. Multiplying by 1000L keeps the product in long; 1,500,000,000 s
		// times 1000 would overflow an int.
		helper.setText(R.id.tv_date,DateUtils.getDateToStr(item.dateline*1000L));
		helper.setText(R.id.tv_author,item.name);

		// 按记录类型显示增加或扣减
		if(this.buyFlag == item.flag){
			helper.<android.widget.TextView>getView(R.id.tv_number).setText(Html.fromHtml(context.getString(R.string.format_add, item.count)));
		}else{
			helper.<android.widget.TextView>getView(R.id.tv_number).setText(Html.fromHtml(context.getString(R.string.format_subtract, item.count)));
		}
	}

}
