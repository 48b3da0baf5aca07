/*
 * Backs a map with two parallel arrays instead of hash buckets, so lookups cost a binary search
 * and inserts and removals cost an array shift. Every read goes through indexOfKey. Its result
 * either locates an entry or, once complemented, tells put where to insert. put and removeAt
 * always shift both arrays together, so the hash at i always belongs to the key at 2i. Capacity
 * only grows: neither removals nor clear ever shrink the arrays.
 */
package com.lornevex.AnimActivities.AnimationEffectActivities;

import java.util.Arrays;
import java.util.Map;
import java.util.Objects;

/**
 * Array storage for ArrayHashMap: the key hashes are kept sorted in mHashes, and the keys and
 * values interleaved in mArray (entry i holds its key at mArray[2i] and its value at
 * mArray[2i + 1]). A key is found by binary search on its hash, then by a linear probe among the
 * entries of equal hash. The null key uses hash 0.
 */
public class ArrayMapBase<K, V> {

    int[] mHashes;
    Object[] mArray;
    int mSize;

    public ArrayMapBase() {
        this(0);
    }

    /**
     * capacity counts entries. mArray needs two slots per entry, hence the shift.
     */
    public ArrayMapBase(int capacity) {
        mHashes = new int[capacity];
        mArray = new Object[capacity << 1];
    }

    /**
     * Returns the index of the key, or the bitwise complement of the index where it would be
     * inserted (after every entry of the same hash).
     */
    int indexOfKey(Object key) {
        int hash = key == null ? 0 : key.hashCode();
        // Arrays.binarySearch may land on any one of several equal hashes, not necessarily the
        // first, so both directions are probed below. On a miss it returns minus the insertion
        // point minus one, which equals its complement and is passed straight through.
        int index = Arrays.binarySearch(mHashes, 0, mSize, hash);
        if (index < 0) {
            return index;
        }
        if (Objects.equals(key, mArray[index << 1])) {
            return index;
        }
        int end;
        // If this loop ends without a match, end sits just past the last entry of this hash, which
        // is where a new key with the same hash goes.
        for (end = index + 1; end < mSize && mHashes[end] == hash; end++) {
            if (Objects.equals(key, mArray[end << 1])) {
                return end;
            }
        }
        for (int i = index - 1; i >= 0 && mHashes[i] == hash; i--) {
            if (Objects.equals(key, mArray[i << 1])) {
                return i;
            }
        }
        // Example: with hashes [3, 7, 7, 9] and a key hashing to 7 that equals neither stored key,
        // end becomes 3. The method returns ~3, which is -4, and put inserts at 3.
        return ~end;
    }

    /**
     * A linear scan that returns the first entry holding an equal value, with null matching null,
     * or -1 if there is none.
     */
    int indexOfValue(Object value) {
        for (int i = 0; i < mSize; i++) {
            if (Objects.equals(value, mArray[(i << 1) + 1])) {
                return i;
            }
        }
        return -1;
    }

    public void ensureCapacity(int minimumCapacity) {
        if (mHashes.length < minimumCapacity) {
            // Arrays.copyOf keeps the existing entries and pads the rest with zeros and nulls. The
            // shift keeps mArray at twice the length of mHashes.
            mHashes = Arrays.copyOf(mHashes, minimumCapacity);
            mArray = Arrays.copyOf(mArray, minimumCapacity << 1);
        }
    }

    public int size() {
        return mSize;
    }

    public boolean isEmpty() {
        return mSize == 0;
    }

    public boolean containsKey(Object key) {
        return indexOfKey(key) >= 0;
    }

    public boolean containsValue(Object value) {
        return indexOfValue(value) >= 0;
    }

    @SuppressWarnings("unchecked")
    public V get(Object key) {
        int index = indexOfKey(key);
        return index >= 0 ? (V) mArray[(index << 1) + 1] : null;
    }

    @SuppressWarnings("unchecked")
    public V put(K key, V value) {
        int index = indexOfKey(key);
        if (index >= 0) {
            return setValueAt(index, value);
        }
        index = ~index;
        if (mSize == mHashes.length) {
            // Growth goes from 0 to 4 entries, then doubles each time: 4, 8, 16.
            ensureCapacity(mSize < 4 ? 4 : mSize << 1);
        }
        // Moves every entry from index onward one place right to open a slot. When index equals
        // mSize the length is 0 and nothing moves.
        System.arraycopy(mHashes, index, mHashes, index + 1, mSize - index);
        System.arraycopy(mArray, index << 1, mArray, (index + 1) << 1, (mSize - index) << 1);
        mHashes[index] = key == null ? 0 : key.hashCode();
        mArray[index << 1] = key;
        mArray[(index << 1) + 1] = value;
        mSize++;
        return null;
    }

    @SuppressWarnings("unchecked")
    public V setValueAt(int index, V value) {
        V old = (V) mArray[(index << 1) + 1];
        mArray[(index << 1) + 1] = value;
        return old;
    }

    public V remove(Object key) {
        int index = indexOfKey(key);
        return index >= 0 ? removeAt(index) : null;
    }

    @SuppressWarnings("unchecked")
    public V removeAt(int index) {
        V old = (V) mArray[(index << 1) + 1];
        mSize--;
        System.arraycopy(mHashes, index + 1, mHashes, index, mSize - index);
        System.arraycopy(mArray, (index + 1) << 1, mArray, index << 1, (mSize - index) << 1);
        // After the shift, the old last slot still holds references. Nulling them lets that key
        // and value be collected.
        mArray[mSize << 1] = null;
        mArray[(mSize << 1) + 1] = null;
        return old;
    }

    public void clear() {
        // Only the used key and value slots are nulled. mHashes is left as it is, because with
        // mSize at 0 its contents are never read.
        Arrays.fill(mArray, 0, mSize << 1, null);
        mSize = 0;
    }

    /** Equal to any Map with the same mappings, as the Map contract asks. */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof Map) || ((Map<?, ?>) object).size() != mSize) {
            return false;
        }
        Map<?, ?> map = (Map<?, ?>) object;
        for (int i = 0; i < mSize; i++) {
            Object key = mArray[i << 1];
            Object value = mArray[(i << 1) + 1];
            Object theirs = map.get(key);
            // A null value matches only if the other map maps the key to null. get alone can't
            // tell that apart from a missing key, hence containsKey.
            if (value == null ? theirs != null || !map.containsKey(key) : !value.equals(theirs)) {
                return false;
            }
        }
        return true;
    }

    /** The sum of the entries' hash codes (key hash XOR value hash), as the Map contract asks. */
    @Override
    public int hashCode() {
        int result = 0;
        for (int i = 0; i < mSize; i++) {
            // mHashes[i] already holds the key's hash, 0 for null, which is the same as
            // Objects.hashCode(key).
            result += mHashes[i] ^ Objects.hashCode(mArray[(i << 1) + 1]);
        }
        return result;
    }
}
