/*
 * Holds one process-wide login status and tells registered observers of each change. The status
 * starts as PENDING and changes only through updateLoginStatus.
 */
package cn.com.belterix.clover.service.xmpp;

import java.util.Observable;

/**
 * XMPP login state; observers get the new LoginStatus on each change.
 */
public class LoginObservable extends Observable {

    public enum LoginStatus {
        SUCCESS, LOGINING, FAIL, CANCELD, PENDING
    }

    private static volatile LoginObservable instance;

    private volatile LoginStatus curStatus = LoginStatus.PENDING;

    /**
     * Double-checked locking: the volatile field lets later calls skip the lock, and the second
     * check stops two threads from each building an instance.
     */
    public static LoginObservable getInstance() {
        if (instance == null) {
            synchronized (LoginObservable.class) {
                if (instance == null)
                    instance = new LoginObservable();
            }
        }
        return instance;
    }

    public LoginStatus getCurStatus() {
        return curStatus;
    }

    public void updateLoginStatus(LoginStatus status) {
        curStatus = status;
        // Observable.notifyObservers sends nothing unless setChanged is called first. Observers
        // run on the caller's thread and already see the new value through getCurStatus.
        setChanged();
        notifyObservers(status);
    }
}
