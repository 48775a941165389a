package com.iflytek.clouddisk.activity;

import com.iflytek.eclass.views.ClassRecordView;

/**
 * The class records app (课堂实录) opened by its name: the same record list as ClassRecordView.
 */
public class CloudDiskClassRecordActivity extends ClassRecordView {
}
