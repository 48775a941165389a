package cn.com.belterix.classcenter;

import cn.com.belterix.clover.view.NewTimeTableView;

/**
 * The class timetable opened from the "me" tab: the same screen as the timetable app.
 */
public class TimeTableActivity extends NewTimeTableView {
}
