/*
 * Starts with an empty list, requests the ctb.list method from the address in
 * UrlConfig.BeikeBaseConfig, and fills the list from the parsed answer. The questions field and
 * the adapter rows are kept in the same order, so a tap's position picks the matching question,
 * whose id goes to DataProvider.openWrongQuestion. Network or parse failures show a toast and
 * leave the rows already shown.
 */
package com.iflytek.wrongquestion;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.widget.FoxToast;

import com.google.gson.Gson;
import com.iflytek.cyhl.sz.R;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.network.DataProvider;
import com.ioc.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The wrong-question book: the questions collected; a tap opens one.
 */
public class WrongQuestionMainView extends BaseActivity {

    private List<WrongQuestionModelBean.WrongQuestion> questions = new ArrayList<>();

    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.header_list);
        ((TextView) findViewById(R.id.header_title)).setText(R.string.wrong_question_book);
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = (ListView) findViewById(R.id.listView);
        // The empty view shows while the request runs and whenever no rows were loaded.
        listView.setEmptyView(findViewById(R.id.emptyView));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Works only because rows are added in questions order; changing one without the
                // other breaks this lookup.
                DataProvider.openWrongQuestion(WrongQuestionMainView.this, questions.get(position).getId());
            }
        });
        // A GET with no extra parameters; the method is chosen by the query in the address.
        EClassApplication.getApplication().getClient().get(this, UrlConfig.BeikeBaseConfig + "&method=ctb.list",
                new RequestParams(), new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Throwable error) {
                        FoxToast.showException(WrongQuestionMainView.this, R.string.ex_network_error, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onSuccess(int statusCode, String response) {
                        WrongQuestionModelBean bean = null;
                        try {
                            // Malformed JSON makes Gson throw, which is handled like a network
                            // failure.
                            bean = new Gson().fromJson(response, WrongQuestionModelBean.class);
                        } catch (Exception e) {
                            FoxToast.showException(WrongQuestionMainView.this, R.string.ex_network_error, Toast.LENGTH_SHORT);
                            return;
                        }
                        // An answer without the nested data list is ignored silently, keeping
                        // whatever rows were shown.
                        if (bean == null || bean.getData() == null || bean.getData().getData() == null) {
                            return;
                        }
                        // Replaced before the adapter is refilled, so positions match.
                        questions = bean.getData().getData();
                        adapter.clear();
                        for (WrongQuestionModelBean.WrongQuestion question : questions) {
                            // The row shows the question text, or its id when the model or its
                            // content is null.
                            adapter.add(question.getQuestionModel() == null
                                    || question.getQuestionModel().getContent() == null ? question.getId()
                                    : question.getQuestionModel().getContent());
                        }
                    }
                });
    }
}
