/*
 * Implements the three Map views once for any map that can address its entries by index, such as
 * the array-backed map. Each view is created lazily and cached, so repeated calls return the same
 * object. The views hold no data of their own. Iterators, entries and size calls read the map
 * afresh through the col* hooks on every call, and removal through a view or an iterator calls
 * colRemoveAt, so changes show both ways.
 */
package com.lornevex.AnimActivities.AnimationEffectActivities;

import java.util.AbstractCollection;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;

/**
 * Key, value and entry views of an index-based map. The map supplies the col* hooks; the views
 * read it by entry index (offset 0 the key, 1 the value) and write every change back through it.
 */
abstract class MapCollections<K, V> {

    private EntrySet mEntrySet;
    private KeySet mKeySet;
    private ValuesCollection mValues;

    protected abstract int colSize();

    protected abstract Object colGet(int index, int offset);

    protected abstract int colIndexOfKey(Object key);

    protected abstract int colIndexOfValue(Object value);

    /**
     * The backing map as a Map, used by removeAll so that it can go through Map.remove.
     */
    protected abstract Map<K, V> colGetMap();

    protected abstract void colPut(K key, V value);

    protected abstract V colSetValue(int index, V value);

    protected abstract void colRemoveAt(int index);

    protected abstract void colClear();

    /** Removes every key of the collection from the map; true if the map changed. */
    public static <K, V> boolean removeAllHelper(Map<K, V> map, Collection<?> collection) {
        // Each element of the collection is passed to map.remove, and keys the map lacks are
        // simply ignored. Comparing the size before and after tells whether anything was removed,
        // since Map.remove alone returns null both for a missing key and for a null value.
        int oldSize = map.size();
        for (Object key : collection) {
            map.remove(key);
        }
        return oldSize != map.size();
    }

    public Set<Map.Entry<K, V>> getEntrySet() {
        if (mEntrySet == null) {
            mEntrySet = new EntrySet();
        }
        return mEntrySet;
    }

    public Set<K> getKeySet() {
        if (mKeySet == null) {
            mKeySet = new KeySet();
        }
        return mKeySet;
    }

    public Collection<V> getValues() {
        if (mValues == null) {
            mValues = new ValuesCollection();
        }
        return mValues;
    }

    /** Walks the entries by index; remove() takes the last returned entry out of the map. */
    private abstract class IndexIterator<T> implements Iterator<T> {
        /**
         * Index of the next entry to return.
         */
        private int mIndex;
        /**
         * Set by next and cleared by remove, so calling remove twice in a row, or before any next,
         * throws as the Iterator contract asks.
         */
        private boolean mCanRemove;

        abstract T at(int index);

        @Override
        public boolean hasNext() {
            // colSize is read on every call, so removals through this iterator shorten the walk at
            // once.
            return mIndex < colSize();
        }

        @Override
        public T next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            mCanRemove = true;
            return at(mIndex++);
        }

        @Override
        public void remove() {
            if (!mCanRemove) {
                throw new IllegalStateException();
            }
            mCanRemove = false;
            // The removed entry was at mIndex - 1. Stepping back makes the entry that shifts down
            // into its slot the next one returned, for a map whose removal shifts later entries
            // down as ArrayMapBase.removeAt does. Example: with entries A, B, C, next returns A
            // (mIndex becomes 1). remove then deletes index 0 and sets mIndex to 0, so next
            // returns B.
            colRemoveAt(--mIndex);
        }
    }

    /** The entry at one index; setValue writes through to the map. */
    private final class MapEntry implements Map.Entry<K, V> {
        /**
         * The entry is addressed by position, not by key, so getKey and getValue read whatever
         * sits at that index when they are called.
         */
        private final int mIndex;

        MapEntry(int index) {
            mIndex = index;
        }

        @SuppressWarnings("unchecked")
        @Override
        public K getKey() {
            return (K) colGet(mIndex, 0);
        }

        @SuppressWarnings("unchecked")
        @Override
        public V getValue() {
            return (V) colGet(mIndex, 1);
        }

        @Override
        public V setValue(V value) {
            return colSetValue(mIndex, value);
        }

        @Override
        public boolean equals(Object object) {
            if (!(object instanceof Map.Entry)) {
                return false;
            }
            Map.Entry<?, ?> entry = (Map.Entry<?, ?>) object;
            return Objects.equals(getKey(), entry.getKey())
                    && Objects.equals(getValue(), entry.getValue());
        }

        @Override
        public int hashCode() {
            // Key hash XOR value hash, with null counted as 0. This is the formula Map.Entry
            // requires, so these entries hash the same as other maps' entries.
            return Objects.hashCode(getKey()) ^ Objects.hashCode(getValue());
        }
    }

    private final class EntrySet extends AbstractSet<Map.Entry<K, V>> {
        @Override
        public Iterator<Map.Entry<K, V>> iterator() {
            return new IndexIterator<Map.Entry<K, V>>() {
                @Override
                Map.Entry<K, V> at(int index) {
                    return new MapEntry(index);
                }
            };
        }

        @Override
        public int size() {
            return colSize();
        }

        @Override
        public boolean add(Map.Entry<K, V> entry) {
            // Adding a mapping that already exists leaves the set unchanged and returns false.
            // Otherwise colPut adds the key or replaces its value, and true is returned.
            int index = colIndexOfKey(entry.getKey());
            if (index >= 0 && Objects.equals(colGet(index, 1), entry.getValue())) {
                return false;
            }
            colPut(entry.getKey(), entry.getValue());
            return true;
        }

        @Override
        public boolean contains(Object object) {
            if (!(object instanceof Map.Entry)) {
                return false;
            }
            Map.Entry<?, ?> entry = (Map.Entry<?, ?>) object;
            int index = colIndexOfKey(entry.getKey());
            // The key must be present and its stored value equal to the entry's, with null
            // matching null.
            return index >= 0 && Objects.equals(colGet(index, 1), entry.getValue());
        }

        @Override
        public void clear() {
            colClear();
        }
    }

    private final class KeySet extends AbstractSet<K> {
        @Override
        public Iterator<K> iterator() {
            return new IndexIterator<K>() {
                @SuppressWarnings("unchecked")
                @Override
                K at(int index) {
                    return (K) colGet(index, 0);
                }
            };
        }

        @Override
        public int size() {
            return colSize();
        }

        @Override
        public boolean contains(Object object) {
            return colIndexOfKey(object) >= 0;
        }

        @Override
        public boolean remove(Object object) {
            // Removes at most one entry, the one for this key.
            int index = colIndexOfKey(object);
            if (index < 0) {
                return false;
            }
            colRemoveAt(index);
            return true;
        }

        @Override
        public boolean removeAll(Collection<?> collection) {
            // Replaces AbstractSet's version with one that calls the map's remove once for each
            // element of the collection.
            return removeAllHelper(colGetMap(), collection);
        }

        @Override
        public void clear() {
            colClear();
        }
    }

    private final class ValuesCollection extends AbstractCollection<V> {
        @Override
        public Iterator<V> iterator() {
            return new IndexIterator<V>() {
                @SuppressWarnings("unchecked")
                @Override
                V at(int index) {
                    return (V) colGet(index, 1);
                }
            };
        }

        @Override
        public int size() {
            return colSize();
        }

        @Override
        public boolean contains(Object object) {
            // colIndexOfValue looks for an entry holding an equal value; keys are not involved.
            return colIndexOfValue(object) >= 0;
        }

        @Override
        public boolean remove(Object object) {
            // Only the first entry holding this value is removed, even if other keys map to an
            // equal value.
            int index = colIndexOfValue(object);
            if (index < 0) {
                return false;
            }
            colRemoveAt(index);
            return true;
        }

        @Override
        public void clear() {
            colClear();
        }
    }
}
