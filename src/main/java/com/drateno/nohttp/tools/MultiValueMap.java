/*
 * Declares a map from each key to a list of values. It has getters for the first value of a key,
 * the value at an index and the whole list, single-value and list forms of set and add, removal by
 * key, and Map-style views and queries: keySet, entrySet, values, clear, isEmpty, size and
 * containsKey.
 */
package com.drateno.nohttp.tools;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 一个键映射到多个值的多值映射
 */
public interface MultiValueMap<K, V> {

    /**
     * 返回第一个值
     *
     * @return 如果NULL则没有值
     */
    V getFirstValue(K key);

    /**
     * 返回指定值
     */
    V getValue(K key, int index);


    /**
     * 返回指定值列表
     */
    List<V> getValues(K key);

    /**
     * 添加一个值
     */
    void set(K key, V value);

    /**
     * 添加集合
     */
    void set(K key, List<V> value);

    /**
     * 添加一个新的值项
     */
    void add(K key, V value);

    /**
     * 添加集合
     */
    void add(K key, List<V> value);

    /**
     * 删除指定键值对
     */
    List<V> remove(K key);

    Set<K> keySet();

    Set<Map.Entry<K, List<V>>> entrySet();

    List<V> values();

    void clear();

    boolean isEmpty();

    int size();

    boolean containsKey(K key);

}
