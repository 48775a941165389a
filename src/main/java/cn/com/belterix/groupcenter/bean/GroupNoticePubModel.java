package cn.com.belterix.groupcenter.bean;

import cn.com.belterix.clover.entity.MsgResult;

/**
 * Reply of posting to a group (notice, album pictures).
 */
public class GroupNoticePubModel extends MsgResult {
}
