package cn.com.belterix.clover.common;

import android.os.Handler;

import java.lang.ref.WeakReference;

/** A handler that holds its owner weakly, so pending messages don't keep it alive. */
public class WeakReferenceHandler<T> extends Handler {
    private final WeakReference<T> reference;

    public WeakReferenceHandler(T owner) {
        this.reference = new WeakReference<T>(owner);
    }

    /** The owner, or null once it is gone. */
    public T get() {
        return reference.get();
    }
}
