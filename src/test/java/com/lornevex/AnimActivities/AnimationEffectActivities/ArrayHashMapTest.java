/*
 * Checks ArrayHashMap against java.util.HashMap as a reference: put, get and remove with keys
 * whose hash codes are equal, null keys and values, bulk changes, removal through the iterators of
 * all three views, and equals and hashCode. Each test builds its map with mapOf and compares
 * return values and contents step by step.
 */
package com.lornevex.AnimActivities.AnimationEffectActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.AbstractMap.SimpleEntry;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

import org.junit.Test;

public class ArrayHashMapTest {

    /**
     * Takes alternating key and value arguments. Keys are cast to String and values to Integer, so
     * an odd count or the wrong types fail with an exception.
     */
    private static ArrayHashMap<String, Integer> mapOf(Object... keysAndValues) {
        ArrayHashMap<String, Integer> map = new ArrayHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], (Integer) keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * Each of three rounds writes every key with value i + round, then removes every third key
     * starting at index round. Round 0 removes Aa, BBBB, k1 and k4, round 1 removes BB, AaBB, k2
     * and k5. Every put and remove must return the same previous value that HashMap returns.
     */
    @Test
    public void putGetRemoveMatchAHashMapThroughGrowthAndEqualHashes() {
        ArrayHashMap<String, Integer> map = new ArrayHashMap<>();
        Map<String, Integer> expected = new HashMap<>();
        // "Aa" and "BB" share a hash code, as do "AaAa", "AaBB", "BBAa" and "BBBB".
        String[] keys = {"Aa", "BB", "AaAa", "BBBB", "AaBB", "BBAa", "k1", "k2", "k3", "k4", "k5"};
        for (int round = 0; round < 3; round++) {
            for (int i = 0; i < keys.length; i++) {
                // Rewriting keys that are still present checks that put replaces the value within
                // a group of equal hashes instead of adding a second entry.
                assertEquals(expected.put(keys[i], i + round), map.put(keys[i], i + round));
            }
            for (int i = round; i < keys.length; i += 3) {
                assertEquals(expected.remove(keys[i]), map.remove(keys[i]));
            }
            assertEquals(expected, map);
        }
        for (String key : keys) {
            assertEquals(expected.get(key), map.get(key));
        }
        // Ab is never inserted, so both the lookup and the removal must find nothing.
        assertNull(map.get("Ab"));
        assertNull(map.remove("Ab"));
        assertEquals(expected.size(), map.size());
    }

    @Test
    public void nullKeySharesHashZeroWithOtherKeys() {
        // "" has hash code 0, as the null key does.
        ArrayHashMap<String, Integer> map = mapOf("", 1, null, 2, "a", 3);
        assertEquals(Integer.valueOf(2), map.get(null));
        assertEquals(Integer.valueOf(2), map.put(null, 4));
        assertEquals(Integer.valueOf(4), map.remove(null));
        assertFalse(map.containsKey(null));
        assertEquals(Integer.valueOf(1), map.get(""));
        assertEquals(2, map.size());
    }

    @Test
    public void putAllOverwritesAndRemoveAllKeysReportsChange() {
        ArrayHashMap<String, Integer> map = mapOf("a", 1, "b", 2);
        // b is overwritten with 20 and c is added, while a is left as it was.
        map.putAll(mapOf("b", 20, "c", 30));
        assertEquals(mapOf("a", 1, "b", 20, "c", 30), map);

        // Returns true because a and c were removed, even though z was absent. The second call
        // removes nothing and returns false.
        assertTrue(map.removeAllKeys(Arrays.asList("a", "c", "z")));
        assertEquals(mapOf("b", 20), map);
        assertFalse(map.removeAllKeys(Collections.singleton("z")));
    }

    @Test
    public void iteratorRemoveOnEachViewRemovesFromTheMap() {
        ArrayHashMap<String, Integer> map = mapOf("a", 1, "b", 2, "c", 3, "d", 4);
        // The key iterator removes a and the value iterator removes b, so c and d are left before
        // the entry iterator runs.
        for (Iterator<String> it = map.keySet().iterator(); it.hasNext(); ) {
            if (it.next().equals("a")) {
                it.remove();
            }
        }
        for (Iterator<Integer> it = map.values().iterator(); it.hasNext(); ) {
            if (it.next() == 2) {
                it.remove();
            }
        }
        Iterator<Map.Entry<String, Integer>> it = map.entrySet().iterator();
        assertEquals("c", it.next().getKey());
        it.remove();
        // A second remove without a call to next in between must throw, and so must next once d,
        // the last entry, has been returned.
        assertThrows(IllegalStateException.class, it::remove);
        assertEquals("d", it.next().getKey());
        assertThrows(NoSuchElementException.class, it::next);
        assertEquals(mapOf("d", 4), map);
    }

    @Test
    public void setValueAndBulkChangesThroughViewsWriteThrough() {
        ArrayHashMap<String, Integer> map = mapOf("a", 1, "b", 2, "c", 3, "d", 4, "e", 5);
        // setValue writes through to the map, so the values become 10, 20, 30, 40 and 50.
        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            entry.setValue(entry.getValue() * 10);
        }
        assertEquals(Integer.valueOf(30), map.get("c"));

        // retainAll drops e, the values view drops a (10), the entry view drops b only because key
        // and value both match, and (c, 99) is not contained because c holds 30. Removing the key
        // c then leaves d=40.
        assertTrue(map.keySet().retainAll(Arrays.asList("a", "b", "c", "d")));
        assertTrue(map.values().removeAll(Collections.singleton(10)));
        assertTrue(map.entrySet().removeAll(Collections.singleton(new SimpleEntry<>("b", 20))));
        assertFalse(map.entrySet().contains(new SimpleEntry<>("c", 99)));
        assertTrue(map.keySet().removeAll(Collections.singleton("c")));
        assertEquals(mapOf("d", 40), map);

        map.values().clear();
        assertTrue(map.isEmpty());
    }

    @Test
    public void equalsAndHashCodeAgreeWithHashMap() {
        // Holds a null key and a null value, so equality and hashing must treat nulls the way
        // HashMap does.
        ArrayHashMap<String, Integer> map = mapOf("a", 1, null, 2, "b", null);
        Map<String, Integer> other = new HashMap<>(map);
        assertEquals(other, map);
        assertEquals(map, other);
        assertEquals(other.hashCode(), map.hashCode());
        assertEquals(other.entrySet(), map.entrySet());
        assertEquals(other.entrySet().hashCode(), map.entrySet().hashCode());

        // Both changed maps still hold three entries: the first differs only by a key (c instead
        // of b), the second only by b's value, so size alone cannot make the maps equal.
        other.remove("b");
        other.put("c", null);
        assertNotEquals(map, other);
        other.remove("c");
        other.put("b", 3);
        assertNotEquals(map, other);
    }
}
