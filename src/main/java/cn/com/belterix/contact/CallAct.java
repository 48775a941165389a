/*
 * Hosts a ContactsFragment in call mode and, through callGroup, opens group selection; the
 * activity closes itself when that screen returns result code 1. Key presses go first to the
 * hosted fragment when it is a BaseFragment.
 */
package cn.com.belterix.contact;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import cn.com.belterix.contact.group.StudentsGroupActivity;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseActivity;
import com.ioc.view.BaseFragment;

public class CallAct extends BaseActivity {
    /**
     * 选择群组
     */
    public static final int REQUEST_FOR_GROUP = 1000;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);

        FragmentManager fm = this.getSupportFragmentManager();
        ContactsFragment fragment = (ContactsFragment) fm.findFragmentById(R.id.fragment_container);
        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, so no duplicate is added. Call mode is set both by setCallFlag and by the
        // "call" argument.
        if (fragment == null) {
            fragment = new ContactsFragment();
            fragment.setCallFlag();

            Bundle bundle = new Bundle();
            bundle.putBoolean("call",true);
            fragment.setArguments(bundle);
            fm.beginTransaction()
                    .add(R.id.fragment_container, fragment).commit();
        }
    }
    /**
     * 群组通知
     */
    public void callGroup(){
        Intent chooseIt = new Intent(this, StudentsGroupActivity.class);
        chooseIt.putExtra("viewFlag", "call");
        startActivityForResult(chooseIt, REQUEST_FOR_GROUP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_FOR_GROUP:
                // Only result code 1 closes this screen; any other code, including a cancel (0),
                // keeps the contacts screen.
                if(resultCode == 1){
                    finish();
                }
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        boolean handled;
        FragmentManager fm = this.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.fragment_container);
        if (fragment != null && fragment instanceof BaseFragment) {
            // BaseFragment处理返回事件,处理完之后对事件进行拦截
            BaseFragment baseFragment = (BaseFragment) fragment;
            // If the fragment does not consume the key, its back stack is popped. The event counts
            // as handled either way, so the activity's default handling never runs while a
            // BaseFragment is shown.
            if (!baseFragment.onKeyDown(keyCode, event)) {
                fm.popBackStack();// 将fragment从栈中移除
            }
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
