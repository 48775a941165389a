/*
 * Shows the monthly calendar screen: it inflates the calendar_month layout, puts the calendar
 * title in the shared header, and makes the header's back control pop the host activity's fragment
 * back stack. No data is loaded here.
 */
package cn.com.belterix.calendar;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseFragment;

/**
 * The calendar app by month: the current month.
 */
public class MonthFragment extends BaseFragment {

    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.calendar_month, container, false);
        ((TextView) root.findViewById(R.id.header_title)).setText(R.string.calendar_title);
        root.findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back pops the top back-stack entry rather than finishing the activity.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        return root;
    }
}
