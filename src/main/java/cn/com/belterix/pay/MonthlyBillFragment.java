/*
 * Shows the current month's learning bean bills under a header that gives the month as year-month.
 * onCreateView builds the view and starts a LoadBillsTask for that year and month. When the task
 * succeeds, the adapter's rows are replaced; the list's empty view stands in while the adapter has
 * no rows. The back button pops the activity's fragment back stack.
 */
package cn.com.belterix.pay;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseFragment;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The learning bean bills of the current month.
 */
public class MonthlyBillFragment extends BaseFragment {

    /**
     * Only page 1 is requested, so at most 100 bills of the month are shown.
     */
    private static final int LIMIT = 100;

    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.header_list, container, false);
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so the third month gives 2, and adding 1 makes it 3.
        int month = now.get(Calendar.MONTH) + 1;
        ((TextView) root.findViewById(R.id.header_title)).setText(year + "-" + (month < 10 ? "0" : "") + month);
        root.findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        ListView listView = (ListView) root.findViewById(R.id.listView);
        listView.setEmptyView(root.findViewById(R.id.emptyView));
        final BillsListAdapter adapter = new BillsListAdapter(getActivity(), null);
        listView.setAdapter(adapter);
        LoadBillsTask task = new LoadBillsTask();
        task.setTaskListener(new BaseTask.TaskListener<ArrayList<BillList.BillBean>>() {
            @Override
            public void onSuccess(ArrayList<BillList.BillBean> result) {
                // The task returns null after reporting a failure, so the adapter keeps its
                // current rows in that case.
                if (result != null) {
                    adapter.replaceAll(result);
                }
            }

            // Failures are ignored here, so a failed load just leaves the list empty.
            @Override
            public void onFailed(HttpConnectException exception) {
            }
        });
        // Following LoadBillsTask's parameter order, latest is -1 (unused), then the year, the
        // 1-based month, page 1 and the limit.
        task.execute(-1, year, month, 1, LIMIT);
        return root;
    }
}
