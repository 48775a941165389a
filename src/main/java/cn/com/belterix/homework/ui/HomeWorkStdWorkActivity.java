package cn.com.belterix.homework.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.common.ActivityManager;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.ViewType;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseActivity;
import com.widget.RotateImageView;

public class HomeWorkStdWorkActivity extends BaseActivity {
    private AppContext appContext;
    private HeaderView headerView;
    private RotateImageView headerBack;
    private TextView headerOperate;
    public boolean corrected_just_now = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.homework_submit);
        appContext = (AppContext) getApplication();
        //初始化fragment
        Bundle fraBundle = getIntent().getExtras();
        HomeWorkStdWorkFragment fragment = new HomeWorkStdWorkFragment();
        fragment.setArguments(fraBundle);
        addFragment(fragment);
        initHeader(savedInstanceState);
    }

    /**
     * 加載碎片
     *
     * @param fragment 碎片
     */
    public void addFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, fragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResultIfNeed();
            ActivityManager.getInstance().finishActivity(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    //初始化头部数据
    private void initHeader(Bundle savedInstanceState) {
        if (appContext.getHost().isTeacher()) {
            headerView = new HeaderView(this, ViewType.FROM_HOMEWORK);
        } else {
            headerView = new HeaderView(this);
        }
        headerView.onCreate(savedInstanceState);
        headerView.setTitle(R.string.hw_homework_content_title2);
        headerView.getTvClose().setVisibility(View.GONE);
        headerBack = headerView.getRivBack();
        headerBack.setOnClickListener(backBtnClickListener);
        headerView.getTvBack().setOnClickListener(backBtnClickListener);
        headerOperate = headerView.getOperateTextView();
    }

    private View.OnClickListener backBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            setResultIfNeed();
            ActivityManager.getInstance().finishActivity(HomeWorkStdWorkActivity.this);
        }
    };

    private void setResultIfNeed() {
        if (!appContext.getHost().isTeacher()) {
            return;
        }
        if (corrected_just_now) {
            setResult(RESULT_OK);
        }
    }

    /**
     * 返回头部
     *
     * @return 头部view
     */
    public HeaderView getHeaderView() {
        return headerView;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String permission) {
        return true;
    }
}
