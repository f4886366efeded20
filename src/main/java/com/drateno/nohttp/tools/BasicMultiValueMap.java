/*
 * Keeps a list of values per key inside a wrapped map and reads and writes straight through it.
 * Adding creates a key's list on first use, while setting a list replaces it with a fresh copy.
 */
package com.drateno.nohttp.tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * {@link MultiValueMap} over a given target map; the target decides key order.
 */
public class BasicMultiValueMap<K, V> implements MultiValueMap<K, V> {

    /**
     * Held as given, not copied, so changes made through either reference show in both.
     */
    private final Map<K, List<V>> mSource;

    public BasicMultiValueMap(Map<K, List<V>> source) {
        mSource = source;
    }

    @Override
    public V getFirstValue(K key) {
        return getValue(key, 0);
    }

    @Override
    public V getValue(K key, int index) {
        // An unknown key or an index out of range gives null, not an exception; a key with 2
        // values and index 2 returns null.
        List<V> values = mSource.get(key);
        if (values != null && index >= 0 && index < values.size()) {
            return values.get(index);
        }
        return null;
    }

    @Override
    public List<V> getValues(K key) {
        // Returns the live list, or null for an unknown key; changing that list changes the map.
        return mSource.get(key);
    }

    @Override
    public void set(K key, V value) {
        // Removing first drops every old value, so the key ends with exactly this one value.
        mSource.remove(key);
        add(key, value);
    }

    @Override
    public void set(K key, List<V> value) {
        // Copies the given list so later changes to the caller's list don't reach the map; null
        // stores an empty list.
        mSource.put(key, value == null ? new ArrayList<V>() : new ArrayList<>(value));
    }

    @Override
    public void add(K key, V value) {
        valuesOf(key).add(value);
    }

    @Override
    public void add(K key, List<V> value) {
        List<V> values = valuesOf(key);
        if (value != null) {
            values.addAll(value);
        }
    }

    @Override
    public List<V> remove(K key) {
        return mSource.remove(key);
    }

    @Override
    public Set<K> keySet() {
        return mSource.keySet();
    }

    @Override
    public Set<Map.Entry<K, List<V>>> entrySet() {
        return mSource.entrySet();
    }

    /**
     * Every value of every key, key by key.
     */
    @Override
    public List<V> values() {
        List<V> all = new ArrayList<>();
        for (List<V> values : mSource.values()) {
            all.addAll(values);
        }
        return all;
    }

    @Override
    public void clear() {
        mSource.clear();
    }

    @Override
    public boolean isEmpty() {
        return mSource.isEmpty();
    }

    @Override
    public int size() {
        return mSource.size();
    }

    @Override
    public boolean containsKey(K key) {
        return mSource.containsKey(key);
    }

    private List<V> valuesOf(K key) {
        List<V> values = mSource.get(key);
        if (values == null) {
            values = new ArrayList<>(1);
            mSource.put(key, values);
        }
        return values;
    }

}
