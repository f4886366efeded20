package com.drateno.nohttp.tools;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * <p>
 * Implementation of {@link MultiValueMap} that uses a {@link java.util.LinkedHashMap} for the target Map.
 * </p>
 */
public class LinkedMultiValueMap<K, V> extends BasicMultiValueMap<K, V> {

    /**
     * Keys keep their insertion order, so keySet, entrySet and values iterate in the order keys
     * were first added.
     */
    public LinkedMultiValueMap() {
        super(new LinkedHashMap<K, List<V>>());
    }

}
