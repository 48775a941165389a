package cn.com.belterix.appstore.bean;

import cn.com.belterix.clover.entity.MsgResult;

import java.util.List;

/**
 * One page of the app store: each app with its appStatus for the user (1 added, 0 not added, -1
 * not allowed).
 */
public class AppListResult extends MsgResult {

    private List<ClassApp> list;

    public List<ClassApp> getList() {
        return list;
    }
}
