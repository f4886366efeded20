/*
 * Subclasses the support-library FileProvider unchanged, inheriting its content-URI file sharing.
 */
package com.drateno.sdk.base.android;

import android.support.v4.content.FileProvider;

public class Yodo1BaseFileProvider extends FileProvider {
    public Yodo1BaseFileProvider() {
    }
}
