package cn.com.belterix.clover.utils;

import java.util.List;

/** A page of a list the server hands out in pages: which page, how many rows, and its rows. */
public class Pager<T> {
    private final int currentPage;
    private final int recordsNumber;
    private List<T> content;

    public Pager(int currentPage, int recordsNumber) {
        this.currentPage = currentPage;
        this.recordsNumber = recordsNumber;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getRecordsNumber() {
        return recordsNumber;
    }

    public List<T> getContent() {
        return content;
    }

    public void setContent(List<T> content) {
        this.content = content;
    }
}
