package com.iflytek.eclass.views;

import cn.com.belterix.homework.ui.HomeWorkListActivity;

/**
 * The teacher's homework list: the homework list HomeWorkListActivity shows for either role.
 */
public class TeacherHomeworkListView extends HomeWorkListActivity {
}
