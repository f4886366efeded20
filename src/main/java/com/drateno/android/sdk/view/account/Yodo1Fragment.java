package com.drateno.android.sdk.view.account;

import android.app.Activity;
import android.app.Fragment;

/**
 * Base of the account screen's fragments: the hosting account activity, and what back does on
 * each screen.
 */
public abstract class Yodo1Fragment extends Fragment {

    /**
     * Null until setActivity is called.
     */
    protected Yodo1AccountActivity activity;

    public void setActivity(Yodo1AccountActivity activity) {
        this.activity = activity;
    }

    /**
     * Each screen decides what back does on it.
     */
    public abstract void onBack(Activity activity);
}
