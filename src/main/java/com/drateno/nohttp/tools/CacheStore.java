package com.drateno.nohttp.tools;

/**
 * <p>
 * The cache storage interface more interesting, when storing data into memory can decide or removed by its own.
 * </p>
 */
public interface CacheStore<T> {

    /**
     * get data by key.
     *
     * @param key
     * @return the value to which the key was mapped, or null if empty.
     */
    T get(String key);

    /**
     * similar to method of HashMap put.
     *
     * @param key
     * @param value
     */
    T replace(String key, T value);

    /**
     * Removes the mapping for a key from this store if it is present.
     *
     * @param key
     */
    boolean remove(String key);

    /**
     * Removes all of the mappings from this map.
     * The map will be empty after this call returns.
     */
    boolean clear();
}
