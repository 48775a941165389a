/*
 * Holds MsgResult's fields plus one page of courses; the list may be null, and callers check it.
 */
package cn.com.belterix.course;

import cn.com.belterix.clover.entity.MsgResult;

import java.util.List;

/**
 * A page of micro courses.
 */
public class CourseResult extends MsgResult {

    private List<CourseDTO> list;

    public List<CourseDTO> getList() {
        return list;
    }
}
