package cn.com.belterix.clover.utils.upload;

/** State of a file transfer. */
public enum OperatingStatus {
    PENDING, RUNNING, FINISHED, ERRED, CANCELED
}
