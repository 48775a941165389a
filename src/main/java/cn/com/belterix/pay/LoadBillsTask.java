package cn.com.belterix.pay;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.pay.api.AiPayImpl;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Loads a page of bills: params are latest, year, month, page and limit (-1 for unused ones).
 * Returns null, after reporting the failure, when the load fails.
 */
public class LoadBillsTask extends BaseTask<Integer, ArrayList<BillList.BillBean>> {

    @Override
    protected ArrayList<BillList.BillBean> doInBackground(Integer... params) {
        try {
            String json = new AiPayImpl().loadBills(params[0], params[1], params[2], params[3], params[4]);
            BillList bills = new Gson().fromJson(json, BillList.class);
            if (bills != null && bills.isSuccess()) {
                return bills.list != null ? bills.list : new ArrayList<BillList.BillBean>(0);
            }
            publishProgress(new HttpConnectException(bills == null ? null : bills.getMsg()));
        } catch (Exception e) {
            publishProgress(new HttpConnectException(e.getMessage()));
        }
        return null;
    }
}
