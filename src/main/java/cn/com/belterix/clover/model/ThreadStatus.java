package cn.com.belterix.clover.model;

/** State of a background download. */
public enum ThreadStatus {
    PENDING, RUNNING
}
