package cn.com.belterix.search.bean;

import java.util.List;

/**
 * One search answer: every result found and the short preview shown on the overview page.
 */
public class ResponseValue {

    private List<? extends SearchResult> originalList;

    private List<? extends SearchResult> shortList;

    private int page;

    public ResponseValue(List<? extends SearchResult> originalList, List<? extends SearchResult> shortList) {
        this.originalList = originalList;
        this.shortList = shortList;
    }

    public List<? extends SearchResult> getOriginalList() {
        return originalList;
    }

    public List<? extends SearchResult> getShortList() {
        return shortList;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
