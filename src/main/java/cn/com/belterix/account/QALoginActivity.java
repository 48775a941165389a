/*
 * Shows this activity's login layout under a header titled with login_qa; the HeaderView is built
 * from the saved state before its title is set.
 */
package cn.com.belterix.account;

import android.os.Bundle;

import cn.com.belterix.clover.widget.HeaderView;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseActivity;

public class QALoginActivity extends BaseActivity {

    private HeaderView headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qa_login);
        initHeaderView(savedInstanceState);
    }

    private void initHeaderView(Bundle bundle) {
        headerView = new HeaderView(this);
        headerView.onCreate(bundle);
        headerView.setTitle(R.string.login_qa);
    }
}
