package cn.com.belterix.appstore.bean;

import cn.com.belterix.clover.entity.MsgResult;

/**
 * The details of one app of the store.
 */
public class AppDetailsResult extends MsgResult {

    private ClassApp data;

    public ClassApp getData() {
        return data;
    }
}
