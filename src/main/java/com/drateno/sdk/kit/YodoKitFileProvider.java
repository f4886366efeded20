/*
 * Adds no members, so it behaves exactly as Yodo1BaseFileProvider under this class name.
 */
package com.drateno.sdk.kit;

import com.drateno.sdk.base.android.Yodo1BaseFileProvider;

@Deprecated
public class YodoKitFileProvider extends Yodo1BaseFileProvider {
}
