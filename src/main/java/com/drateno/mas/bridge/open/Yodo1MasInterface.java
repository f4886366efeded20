package com.drateno.mas.bridge.open;

/**
 * Marks the ad bridge class Unity creates (UnityYodo1Advertising).
 */
public interface Yodo1MasInterface {
}
