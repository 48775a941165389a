package com.iflytek.iflytekonlinedisk.bean;

/**
 * A receiver of a shared file.
 */
public class IflytekOnlineDiskShareFileReceiverBean {

    private String name;

    public String getName() {
        return name;
    }
}
