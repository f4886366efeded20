/*
 * Holds no members, so it only gives channel subclasses a common supertype.
 */
package com.drateno.sdk.adapter.function;

public class ExtraAdapterBase {
}
