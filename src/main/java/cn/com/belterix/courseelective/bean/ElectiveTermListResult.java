/*
 * A result wrapper that adds a list of term entries to BaseResult. Each DataBean holds a term's
 * study year, term, id, level and a showDynamic flag. All values are strings and are stored
 * without any checking.
 */
package cn.com.belterix.courseelective.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 课程选修系统
 */
public class ElectiveTermListResult extends BaseResult implements Serializable {

    /**
     * Stays null until setData is called, so check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested class, so instances need no enclosing ElectiveTermListResult and can be built
     * on their own.
     */
    public static class DataBean {
        private String studyYear;
        private String studyTerm;
        private String termId;
        private String studyLevel;
        /**
         * Defaults to "1" for every new entry, unless setShowDynamic replaces it.
         */
        private String showDynamic = "1";

        public String getStudyYear() {
            return studyYear;
        }

        public void setStudyYear(String studyYear) {
            this.studyYear = studyYear;
        }

        public String getStudyTerm() {
            return studyTerm;
        }

        public void setStudyTerm(String studyTerm) {
            this.studyTerm = studyTerm;
        }

        public String getTermId() {
            return termId;
        }

        public void setTermId(String termId) {
            this.termId = termId;
        }

        public String getStudyLevel() {
            return studyLevel;
        }

        public void setStudyLevel(String studyLevel) {
            this.studyLevel = studyLevel;
        }

        public void setShowDynamic(String showDynamic) {
            this.showDynamic = showDynamic;
        }

        public String getShowDynamic() {
            return showDynamic;
        }
    }
}
