package cn.com.belterix.clover.service.xmpp.thread;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.service.xmpp.LoginObservable;
import cn.com.belterix.clover.service.xmpp.LoginTask;
import cn.com.belterix.clover.service.xmpp.XmppConnectTool;
import cn.com.belterix.util.LogUtils;

/**
 * Logs in again after a lost connection or a failed login, waiting longer after each attempt,
 * until the login succeeds or is cancelled.
 */
public class ReconnectionThread {

    private static final ReconnectionThread instance = new ReconnectionThread();

    /** attempts made since the last reset */
    private volatile int waiting;
    private Thread thread;

    public static ReconnectionThread getInstance() {
        return instance;
    }

    public void setWaiting(int waiting) {
        this.waiting = waiting;
    }

    /**
     * Seconds before the next attempt: 10 for the first 7 attempts, then 60, and 300 after 13.
     */
    private int timeDelay() {
        waiting++;
        return waiting > 13 ? 300 : (waiting > 7 ? 60 : 10);
    }

    private boolean done() {
        return LoginObservable.getInstance().getCurStatus() == LoginObservable.LoginStatus.CANCELD
                || XmppConnectTool.getInstance(AppContext.getInstance()).isXmppLogin();
    }

    public synchronized void start() {
        if (thread != null && thread.isAlive()) {
            return;
        }
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!done()) {
                    try {
                        Thread.sleep(timeDelay() * 1000L);
                    } catch (InterruptedException e) {
                        return;
                    }
                    if (!done()) {
                        LogUtils.e("xmpp reconnect, attempt " + waiting);
                        new LoginTask(AppContext.getInstance()).run();
                    }
                }
            }
        }, "xmpp-reconnection");
        thread.setDaemon(true);
        thread.start();
    }
}
