/*
 * A deprecated screen that shows dispatch details in labelled rows under a header. onCreate
 * inflates the layout, binds the annotated fields, then sets the header title and back action. No
 * code here fills the detail rows, so they show whatever the layout defines.
 */
package cn.com.belterix.document;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseActivity;
import com.widget.RotateImageView;

/**
 * 发文基本信息
 */
@Deprecated
public class DispatchDetailActivity extends BaseActivity {

    /**
     * 标题栏
     */
    @Bind(R.id.header_back)
    RotateImageView headerBack;
    /**
     * The binder in this package assigns these package-private fields directly, so they must not
     * become private.
     */
    @Bind(R.id.header_title)
    TextView headerTitle;


    @Bind(R.id.tv_schoolNum)
    TextView tvSchoolNum;
    @Bind(R.id.ll_schoolNum)
    LinearLayout llSchoolNum;
    @Bind(R.id.tv_docType)
    TextView tvDocType;
    @Bind(R.id.ll_docType)
    LinearLayout llDocType;

    @Bind(R.id.tv_urgentLevel)
    TextView tvUrgentLevel;
    @Bind(R.id.ll_urgentLevel)
    LinearLayout llUrgentLevel;

    @Bind(R.id.tv_privacyLevel)
    TextView tvPrivacyLevel;
    @Bind(R.id.ll_privacyLevel)
    LinearLayout llPrivacyLevel;

    @Bind(R.id.tv_docNum)
    TextView tvDocNum;
    @Bind(R.id.ll_docNum)
    LinearLayout llDocNum;

    @Bind(R.id.tv_writeDept)
    TextView tvWriteDept;
    @Bind(R.id.ll_writeDept)
    LinearLayout llWriteDept;

    @Bind(R.id.tv_writer)
    TextView tvWriter;
    @Bind(R.id.ll_writer)
    LinearLayout llWriter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispatch_detail);
        // Binding must follow setContentView, because the views are searched in the inflated
        // hierarchy.
        ButterKnife.bind(this);
        // Runs after binding, since it reads headerTitle and headerBack.
        initHeader();

    }

    /**
     * 标题栏
     */
    private void initHeader() {
        headerTitle.setText("发文信息");
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes this activity and returns to the previous screen.
                finish();

            }
        });
    }
}
