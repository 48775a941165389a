/*
 * Shared outcome models that are built once. Codes 8001 and 8002 cover no network and no token,
 * the 8100 range covers message loading and the 8200 range covers feed loading, each with a
 * Chinese text.
 */
package com.iflytek.eclass.common;

/** The outcomes of the class platform's message and feed requests. */
public class MessageConfig {
    public static final MessageModel WITHOUT_NETWORK = new MessageModel.Builder(8001).message("网络不可用").build();
    public static final MessageModel WITHOUT_TOKEN = new MessageModel.Builder(8002).message("获取令牌失败").build();
    public static final MessageModel GROUP_GET_MSG_SUCCESS = new MessageModel.Builder(8100).message("获取消息成功").build();
    public static final MessageModel GROUP_GET_MSG_FAILURE = new MessageModel.Builder(8101).message("获取消息失败").build();
    public static final MessageModel GROUP_GET_FEED_SUCCESS = new MessageModel.Builder(8200).message("获取动态成功").build();
    public static final MessageModel GROUP_GET_FEEDS_FAILURE = new MessageModel.Builder(8201).message("获取动态失败").build();
    /**
     * 8202 marks a feed that has been deleted, apart from a failed load.
     */
    public static final MessageModel GROUP_GET_FEED_DELETED = new MessageModel.Builder(8202).message("动态已删除").build();
}
