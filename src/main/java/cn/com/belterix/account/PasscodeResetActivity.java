/*
 * Starts password recovery. The user enters an account, picks a role and types back a four-digit
 * code shown on screen, and the header's Next button then queries the account API. A new code is
 * issued after every failed check or failed lookup, so each attempt needs the digits currently
 * displayed. A successful lookup is routed by its type to the reset, email or SMS screen, which
 * receives the whole PasscodeRetrieve. The role spinner keeps mRole in step with its selection,
 * and the launching intent can prefill the account and role.
 */
package cn.com.belterix.account;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.account.api.AccountApiImpl;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.enums.AppType;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.model.PasscodeRetrieve;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.LoadingDialog;
import cn.com.belterix.util.StringUtils;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseActivity;

public class PasscodeResetActivity extends BaseActivity {
    private HeaderView      headerView;
    private LoadingDialog   loadingDialog;
    /**
     * Holds the current lookup task, so a new Next press can cancel one that is still running.
     */
    private BaseTask<Void, PasscodeRetrieve> mTask;

    @Bind(R.id.id_user_account)
    EditText                id_user_account;
    @Bind(R.id.id_role_chose)
    Spinner                 id_role_chose;
    @Bind(R.id.id_auth_code)
    TextView                id_auth_code;
    @Bind(R.id.id_auth_code_change)
    TextView                id_auth_code_change;
    @Bind(R.id.id_input_auth_code)
    EditText                id_input_auth_code;
    @Bind(R.id.tv_tip)
    TextView                tv_tip;
    @Bind(R.id.roleIcn)
    ImageView                roleIcn;
    /**
     * The code currently displayed; Next compares the typed text against it exactly.
     */
    private String          mAuthCode;
    /**
     * Matches spinner position 0; the listener in initRole updates it, and it is sent with the
     * lookup.
     */
    private String          mRole = "teacher";
    private TextView        tvNext;
    private AccountApiImpl api = new AccountApiImpl();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.passcode_reset_layout);
        initHeaderView(savedInstanceState);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        initAuthCode();
        // initRole has to run before the selection logic below, since the spinner's getCount is 0
        // until its adapter is set.
        initRole();
        String account = getIntent().getStringExtra("account");
        if (!TextUtils.isEmpty(account))
            id_user_account.setText(account);
        // A role extra of 0 or out of range leaves the spinner at position 0. For example, role 1
        // selects position 1, which initRole maps to student, as long as the spinner has more than
        // one entry.
        int role = getIntent().getIntExtra("role",0);
        // In the parent app the spinner is fixed at position 2, which maps to parent, and then
        // disabled with its icon hidden; the role extra is ignored.
        if (Constants.DEVICE_APP_ROLE == AppType.PARENT){
            id_role_chose.setSelection(2);
            id_role_chose.setEnabled(false);
            roleIcn.setVisibility(View.GONE);
        }else if (role > 0 && role <id_role_chose.getCount()){
            id_role_chose.setSelection(role);
        }
    }

    private void initHeaderView(Bundle bundle) {
        headerView = new HeaderView(this);
        headerView.onCreate(bundle);
        headerView.setTitle(R.string.account_passcode_reset);
        tvNext = headerView.getOperateTextView();
        tvNext.setVisibility(View.VISIBLE);
        tvNext.setText(R.string.next);
        tvNext.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // An empty trimmed account, or a typed code that does not exactly equal mAuthCode,
                // shows a warning and issues a fresh code. Only when both checks pass is the
                // loading dialog shown and the lookup started with the current mRole.
                String account = id_user_account.getText().toString().trim();
                if (StringUtils.isEmpty(account)) {
                    FoxToast.showWarning(PasscodeResetActivity.this, R.string.warn_account_empty_input, Toast.LENGTH_SHORT);
                    initAuthCode();
                } else {
                    // The typed code is not trimmed, so "1234 " fails against "1234".
                    String authCode = id_input_auth_code.getText().toString();
                    if(StringUtils.isEmpty(authCode) || !mAuthCode.equals(authCode)){
                        FoxToast.showWarning(PasscodeResetActivity.this, R.string.input_auth_code_fail, Toast.LENGTH_SHORT);
                        initAuthCode();
                    }else{
                        showLoadingDialog();
                        executeRetrieveInfoTask(account,mRole);
                    }
                }

            }
        });
    }

    /**
     * Routes by result type. "username" opens ResetPatternActivity only when an email or mobile is
     * on record, and otherwise shows a role-specific error toast. "email" and "mobile" open their
     * own screens, and any other type does nothing. Every screen started here receives the result
     * under the key PasscodeRetrieve.
     */
    private void result(PasscodeRetrieve result) {
        String type = result.getType();
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putSerializable("PasscodeRetrieve", result);
        intent.putExtras(b);
        if ("username".equals(type)) {
            if (StringUtils.isEmpty(result.getEmail()) && StringUtils.isEmpty(result.getMobile())) {
                if(mRole.equals("student")){
                    FoxToast.showException(getApplicationContext(), R.string.passcode_retrieve_error_student, Toast.LENGTH_SHORT);
                }else{
                    FoxToast.showException(getApplicationContext(), R.string.passcode_retrieve_error, Toast.LENGTH_SHORT);
                }
            } else {
                intent.setClass(getApplicationContext(), ResetPatternActivity.class);
                startActivity(intent);
            }
        } else if ("email".equals(type)) {
            intent.setClass(getApplicationContext(), EmailPatternActivity.class);
            startActivity(intent);
        } else if ("mobile".equals(type)) {
            intent.setClass(getApplicationContext(), SmsPatternActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Spinner positions map to roles as 0 teacher, 1 student and 2 parent, and the tip line is
     * shown only for student. Any other position leaves mRole unchanged.
     */
    private void initRole() {
        int resIds = R.array.roles;
        ArrayAdapter<CharSequence> adapter = ArrayAdapter
                .createFromResource(this, resIds, R.layout.role_spinner_layout);
        adapter.setDropDownViewResource(R.layout.role_spinner_layout);
        id_role_chose.setAdapter(adapter);
        id_role_chose.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 1:
                        mRole = "student";
                        tv_tip.setVisibility(View.VISIBLE);
                        break;
                    case 0:
                        mRole = "teacher";
                        tv_tip.setVisibility(View.GONE);
                        break;
                    case 2:
                        mRole = "parent";
                        tv_tip.setVisibility(View.GONE);
                        break;
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Shows a new code and registers the change link's listener again; setOnClickListener replaces
     * the earlier one, so repeated calls do not stack listeners.
     */
    private void initAuthCode() {
        mAuthCode = getAuthCode();
        id_auth_code.setText(mAuthCode);
        id_auth_code_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAuthCode = getAuthCode();
                id_auth_code.setText(mAuthCode);
            }
        });
    }

    /**
     * Builds four random decimal digits: Math.random() lies in [0,1), so 10 times it cast to int
     * gives 0 to 9. Leading zeros are kept, so the draws 0, 7, 3, 9 give "0739".
     */
    private String getAuthCode() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            sb.append((int) (10 * Math.random()));
        }
        return sb.toString();
    }

    private void executeRetrieveInfoTask(final String account, final String role) {
        if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING)
            mTask.cancel(true);
        mTask = new BaseTask<Void, PasscodeRetrieve>() {

            @Override
            protected PasscodeRetrieve doInBackground(Void... params) {
                PasscodeRetrieve data = null;
                try {
                    data = api.getRetrieveInfo(account,role);
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                }
                return data;
            }

        };
        mTask.setTaskListener(new BaseTask.TaskListener<PasscodeRetrieve>() {
            @Override
            public void onSuccess(PasscodeRetrieve result) {
                hideLoadingDialog();
                // A null result, or one without success, refreshes the code, so a retry needs the
                // new digits. The server's message is toasted only when a result exists.
                if (result != null && result.getSuccess()) {
                    result(result);
                } else {
                    initAuthCode();
                    if(result != null)
                        FoxToast.showToast(getApplicationContext(), result.getMessage(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(HttpConnectException exception) {
                // The dialog is dismissed here as on the success path, before the network error
                // toast.
                hideLoadingDialog();
                FoxToast.showException(getApplicationContext(), R.string.ex_network_error, Toast.LENGTH_SHORT);
            }
        });
        mTask.execute();
    }

    /**
     * Both dialog helpers check for null, though onCreate always creates the dialog first.
     */
    private void showLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    private void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
