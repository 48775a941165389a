package com.iflytek.wrongquestion;

import com.iflytek.wrongquestion.model.QuestionModel;

import java.util.List;

/**
 * Collected wrong questions as the platform lists them: data.data holds the entries.
 */
public class WrongQuestionModelBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<WrongQuestion> data;

        public List<WrongQuestion> getData() {
            return data;
        }
    }

    /**
     * One collected question: the entry id, its owner's open id and the question.
     */
    public static class WrongQuestion {

        private String id;

        private String userId;

        private QuestionModel questionModel;

        public String getId() {
            return id;
        }

        public String getUserId() {
            return userId;
        }

        public QuestionModel getQuestionModel() {
            return questionModel;
        }
    }
}
