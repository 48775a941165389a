package cn.com.belterix.clover.utils.remote;

import cn.com.belterix.clover.utils.upload.OperatingStatus;

/** Told on the transfer thread whenever a transfer of the manager changes state or progress. */
public interface RemotoObserver {
    void onRemoteStatusChanged(RemoteManager manager, OperatingStatus type);
}
