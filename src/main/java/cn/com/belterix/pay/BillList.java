package cn.com.belterix.pay;

import cn.com.belterix.clover.entity.MsgResult;

import java.util.ArrayList;

/**
 * A page of learning bean bills.
 */
public class BillList extends MsgResult {

    ArrayList<BillBean> list;

    /**
     * One bill: what it was (title), when (dateline, seconds), by whom, and the beans it added
     * (flag 0) or spent.
     */
    public static class BillBean {
        public String title;
        public long dateline;
        public String name;
        public int flag;
        public int count;
    }
}
