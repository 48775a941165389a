/*
 * Shows the question passed in the intent as a plain list of up to two rows, content then answer,
 * with a back button that finishes the screen.
 */
package com.iflytek.wrongquestion;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cyhl.sz.R;
import com.iflytek.wrongquestion.model.QuestionModel;
import com.ioc.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * One wrong question ("question"): its text and its answer.
 */
public class WrongQuestionDetailView extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same layout as the book's main screen, so the header and list ids match.
        setContentView(R.layout.header_list);
        ((TextView) findViewById(R.id.header_title)).setText(R.string.wrong_question_book);
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing extra gives null, which leaves the list empty.
        QuestionModel question = (QuestionModel) getIntent().getSerializableExtra("question");
        List<String> lines = new ArrayList<>();
        if (question != null) {
            // Null or empty texts are skipped, so a question with only an answer shows that single
            // row.
            if (!TextUtils.isEmpty(question.getContent())) {
                lines.add(question.getContent());
            }
            if (!TextUtils.isEmpty(question.getAnswer())) {
                lines.add(question.getAnswer());
            }
        }
        ((ListView) findViewById(R.id.listView)).setAdapter(
                new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
    }
}
