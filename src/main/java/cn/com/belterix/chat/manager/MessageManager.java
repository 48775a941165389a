/*
 * Keeps one process-wide queue of outgoing items together with a list of progress observers. On
 * its first call getInstance creates the single XmppMsg instance and starts one daemon thread
 * running SendMessageTask on it. send only enqueues. The task takes items from getSendMsgQueue and
 * reports each through notifyObservers, which calls every observer on that sending thread.
 */
package cn.com.belterix.chat.manager;

import android.content.Context;

import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.chat.task.SendMessageTask;
import cn.com.belterix.clover.utils.upload.OperatingStatus;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Queue of messages whose attachments are uploaded before sending; one SendMessageTask thread
 * takes from it and reports each item's progress to the observers.
 */
public class MessageManager<T> {

    public interface Observer<T> {
        /** Called on the sending thread; progress is -1 when not known. */
        void update(OperatingStatus status, T item, int progress);
    }

    private static MessageManager<XmppMsg> instance;

    /**
     * LinkedBlockingQueue with default capacity Integer.MAX_VALUE, so offer in send does not
     * block.
     */
    private final BlockingQueue<T> sendMsgQueue = new LinkedBlockingQueue<T>();
    /**
     * Copy-on-write, so observers can be added or removed on other threads while notifyObservers
     * iterates over a snapshot.
     */
    private final List<Observer<T>> observers = new CopyOnWriteArrayList<Observer<T>>();

    /**
     * synchronized, so two first callers cannot create two instances and start two sender threads.
     * The thread gets the application context rather than the caller's, and is a daemon so it does
     * not keep the process alive.
     */
    public static synchronized MessageManager<XmppMsg> getInstance(Context context) {
        if (instance == null) {
            instance = new MessageManager<XmppMsg>();
            Thread sender = new Thread(new SendMessageTask(context.getApplicationContext(), instance), "send-message");
            sender.setDaemon(true);
            sender.start();
        }
        return instance;
    }

    public BlockingQueue<T> getSendMsgQueue() {
        return sendMsgQueue;
    }

    public void send(T item) {
        sendMsgQueue.offer(item);
    }

    public void addObserver(Observer<T> observer) {
        observers.add(observer);
    }

    public void removeObserver(Observer<T> observer) {
        observers.remove(observer);
    }

    public void notifyObservers(OperatingStatus status, T item) {
        notifyObservers(status, item, -1);
    }

    public void notifyObservers(OperatingStatus status, T item, int progress) {
        for (Observer<T> observer : observers) {
            observer.update(status, item, progress);
        }
    }
}
