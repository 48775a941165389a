/*
 * Shows the current week as a plain list of seven dates, Monday to Sunday, under the same header
 * and back control as the month view. Each row is computed once in onCreateView from today's
 * Calendar, so the list is not refreshed while the fragment stays open.
 */
package cn.com.belterix.calendar;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The calendar app by week: the days of the current week, Monday first.
 */
public class WeekFragment extends BaseFragment {

    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.header_list, container, false);
        ((TextView) root.findViewById(R.id.header_title)).setText(R.string.calendar_title);
        root.findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back pops the fragment back stack, as in the month view.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        Calendar day = Calendar.getInstance();
        // The first day of the week must be set before choosing Monday, so the Monday of the week
        // that contains today is used. For example, on a Sunday with Sunday as the locale's first
        // day, setting MONDAY would move forward to the next day.
        day.setFirstDayOfWeek(Calendar.MONDAY);
        day.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        List<String> days = new ArrayList<>(7);
        // Seven passes give seven rows. Each pass formats the day first and then advances it, so
        // the first row is the Monday itself.
        for (int i = 0; i < 7; i++) {
            days.add(DateFormat.format("yyyy-MM-dd EEEE", day).toString());
            // Adding to DAY_OF_MONTH rolls over month and year ends. For example, a week starting
            // on the 29th of a 31-day month runs on into the 4th of the next month.
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        ((ListView) root.findViewById(R.id.listView)).setAdapter(
                new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, days));
        return root;
    }
}
