/*
 * Adds a reverse map from each value to the keys that share it, with lists taken from the same
 * pool as the base graph, and extends clear and copy to cover that map as well.
 */
package cn.com.belterix.notice.mvp;

import android.support.v4.util.SimpleArrayMap;

import java.util.ArrayList;

public class DuplicateReceiverGraph<K, V> extends BaseReceiverGraph<K, V> {

    final SimpleArrayMap<V, ArrayList<K>> duplicateMap = new SimpleArrayMap<>();

    @Override
    public void clear() {
        super.clear();
        for (int i = 0; i < duplicateMap.size(); i++) {
            duplicateMap.valueAt(i).clear();
            poolList(duplicateMap.valueAt(i));
        }
        duplicateMap.clear();
    }

    /**
     * Unlike addEdge, this does not check for duplicates, so the same node can be listed twice
     * under a key.
     */
    void addDuplicateNode(V key, K node) {
        if (duplicateMap.containsKey(key)) {
            ArrayList<K> list = duplicateMap.get(key);
            list.add(node);
        } else {
            ArrayList list = getEmptyList();
            list.add(node);
            duplicateMap.put(key, list);
        }
    }

    @Override
    public BaseReceiverGraph<K, V> copy() {
        DuplicateReceiverGraph<K, V> obj = new DuplicateReceiverGraph<>();
        int i;
        for (i = 0; i < mGraph.size(); i++) {
            obj.mGraph.put(mGraph.keyAt(i), new ArrayList<>(mGraph.valueAt(i)));
        }
        for (i = 0; i < duplicateMap.size(); i++) {
            obj.duplicateMap.put(duplicateMap.keyAt(i), new ArrayList<>(duplicateMap.valueAt(i)));
        }
        return obj;
    }
}
