package com.iflytek.wrongquestion.model;

import java.io.Serializable;

/**
 * A collected wrong question: its text, the answer, and whose it is.
 */
public class QuestionModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String userOpenId;

    private String content;

    private String answer;

    public void setId(String id) {
        this.id = id;
    }

    public void setUserOpenId(String userOpenId) {
        this.userOpenId = userOpenId;
    }

    public String getContent() {
        return content;
    }

    public String getAnswer() {
        return answer;
    }
}
