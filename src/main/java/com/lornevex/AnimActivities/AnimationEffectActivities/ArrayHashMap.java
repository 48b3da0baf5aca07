/*
 * Map implementation over ArrayMapBase, which keeps entry i's key and value next to each other in
 * mArray and the entry count in mSize. entrySet, keySet and values are all served by one
 * MapCollections object built on first use, whose callbacks read and write this map directly, so
 * the views are live and edits through them change the map. putAll reserves room for the incoming
 * entries in one step and then adds them one at a time through put.
 */
package com.lornevex.AnimActivities.AnimationEffectActivities;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ArrayHashMap<K, V> extends ArrayMapBase<K, V> implements Map<K,
        V> {

    /**
     * Null until the first view is requested, then reused for every later view.
     */
    MapCollections<K, V> mapCollections;

    public ArrayHashMap() {
        super();
    }

    public ArrayHashMap(int initSize) {

        super(initSize);
    }

    private MapCollections<K, V> getCollections() {
        if (mapCollections == null) {
            mapCollections = new MapCollections<K, V>() {
                @Override
                protected int colSize() {
                    // Read live, so a view's size follows the map after any change.
                    return ArrayHashMap.this.mSize;
                }

                @Override
                protected Object colGet(int index, int offset) {
                    // keys and values are stored interleaved in one array
                    return ArrayHashMap.this.mArray[(index << 1) + offset];
                }

                @Override
                protected int colIndexOfKey(Object key) {
                    return ArrayHashMap.this.indexOfKey(key);
                }

                @Override
                protected int colIndexOfValue(Object value) {
                    return ArrayHashMap.this.indexOfValue(value);
                }

                @Override
                protected Map<K, V> colGetMap() {
                    return ArrayHashMap.this;
                }

                @Override
                protected void colPut(K key, V value) {
                    ArrayHashMap.this.put(key, value);
                }

                @Override
                protected V colSetValue(int location, V object) {
                    return ArrayHashMap.this.setValueAt(location, object);
                }

                @Override
                protected void colRemoveAt(int index) {
                    ArrayHashMap.this.removeAt(index);
                }

                @Override
                protected void colClear() {
                    ArrayHashMap.this.clear();
                }

            };
        }
        return mapCollections;
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        // Force the capacity to be in the right range
        ensureCapacity(mSize + map.size());

        // Each entry goes through put, so a key that is already present keeps a single entry with
        // the new value and mSize grows by less than map.size().
        Iterator<?> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Entry<? extends K, ? extends V> entry = (Entry<? extends K, ? extends V>) it
                    .next();
            put(entry.getKey(), entry.getValue());
        }
    }

    public boolean removeAllKeys(Collection<?> collection) {
        // Delegates removal of every key in the collection to MapCollections.removeAllHelper, with
        // this map as the target.
        return MapCollections.removeAllHelper(this, collection);
    }

    @Override
    public Set<Entry<K, V>> entrySet() {
        return getCollections().getEntrySet();
    }

    @Override
    public Set<K> keySet() {
        return getCollections().getKeySet();
    }

    @Override
    public Collection<V> values() {
        return getCollections().getValues();
    }
}
