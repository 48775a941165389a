package com.iflytek.utilities;

import java.util.EnumMap;
import java.util.Map;

/** Hands large objects from one screen to the next without putting them in an intent. */
public class TransDataManager {

    public enum MyKey {
        LIBRARY_HW_SUBMIT_MODEL, DATA_GET_IN_HOMEWORK_CARD_ACTIVITY
    }

    private static final TransDataManager instance = new TransDataManager();
    private final Map<MyKey, Object> data = new EnumMap<MyKey, Object>(MyKey.class);

    public static TransDataManager getInstance() {
        return instance;
    }

    public synchronized void store(MyKey key, Object value) {
        data.put(key, value);
    }

    /** The object stored under the key; remove takes it out. */
    public synchronized Object get(MyKey key, boolean remove) {
        return remove ? data.remove(key) : data.get(key);
    }
}
