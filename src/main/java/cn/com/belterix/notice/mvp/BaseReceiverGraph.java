/*
 * Maps each key to a list of distinct values and recycles emptied lists through a pool of up to
 * 20, so repeated add and remove cycles avoid allocation. Adding an edge takes a list from the
 * pool when the key is new. Removing a key's last value drops the key and returns its list to the
 * pool. copy() builds fresh lists for every key, so edits to the copy's lists do not touch this
 * graph, though the keys and values are the same objects.
 */
package cn.com.belterix.notice.mvp;

import android.support.v4.util.Pools;
import android.support.v4.util.SimpleArrayMap;

import java.util.ArrayList;
import java.util.List;

public class BaseReceiverGraph<K, V> {
    final SimpleArrayMap<K, ArrayList<V>> mGraph = new SimpleArrayMap<>();
    /**
     * When the pool already holds 20 lists, SimplePool.release returns false and the extra list is
     * left for garbage collection.
     */
    private final Pools.Pool<ArrayList<V>> mListPool = new Pools.SimplePool<>(20);

    public int size() {
        return mGraph.size();
    }

    public ArrayList<V> valueAt(int index) {
        return mGraph.valueAt(index);
    }

    public K keyAt(int index) {
        return mGraph.keyAt(index);
    }

    public void clear() {
        for (int i = 0; i < mGraph.size(); i++) {
            // Lists are emptied before pooling so that getEmptyList can hand them out without
            // clearing them.
            mGraph.valueAt(i).clear();
            poolList(mGraph.valueAt(i));
        }
        mGraph.clear();
    }

    /**
     * A value already under the key is skipped, so each list holds each value at most once; the
     * check is a linear contains().
     */
    void addEdge(K node, V value) {
        if (!contains(node)) {
            ArrayList<V> list = getEmptyList();
            list.add(value);
            mGraph.put(node, list);
        } else {
            ArrayList<V> list = mGraph.get(node);
            if (!list.contains(value)) {
                list.add(value);
            }
        }
    }

    void removeEdge(K node, V value) {
        if (!contains(node)) {
            return;
        }
        ArrayList<V> list = mGraph.get(node);
        if (list != null) {
            list.remove(value);
            // Removing the last value also removes the key, so removeEdge never leaves an emptied
            // list behind.
            if (list.size() == 0) {
                mGraph.remove(node);
                poolList(list);
            }
        }
    }

    /**
     * Values are copied in as given, without the duplicate filtering that addEdge does.
     */
    void addNode(K node, List<V> value) {
        ArrayList<V> list = getEmptyList();
        list.addAll(value);
        mGraph.put(node, list);
    }

    void removeNode(K node) {
        ArrayList<V> list = mGraph.remove(node);
        if (list != null) {
            list.clear();
            poolList(list);
        }
    }

    private boolean contains(K node) {
        return mGraph.containsKey(node);
    }

    ArrayList getEmptyList() {
        ArrayList<V> list = mListPool.acquire();
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    void poolList(ArrayList list) {
        mListPool.release(list);
    }

    public BaseReceiverGraph<K, V> copy() {
        BaseReceiverGraph<K, V> obj = new BaseReceiverGraph<>();
        for (int i = 0; i < mGraph.size(); i++) {
            // These lists are allocated directly and not taken from the pool.
            obj.mGraph.put(mGraph.keyAt(i), new ArrayList<>(mGraph.valueAt(i)));
        }
        return obj;
    }
}
