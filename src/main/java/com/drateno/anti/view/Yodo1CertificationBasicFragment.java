/*
 * Base class for the certification pages that keeps a reference to the hosting activity. The
 * activity sets it before committing the page, onAttach sets it again, and onDestroy clears it.
 * Subclasses override onBack to handle the device back key, which the activity forwards to its
 * current page.
 */
package com.drateno.anti.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

/**
 * Yodo1CertificationBasicFragment
 * 实名认证类
 */
public class Yodo1CertificationBasicFragment extends Fragment {

    public static final String TAG = "[Yodo1AntiAddiction]";

    public Yodo1CertificationActivity mActivity;

    public void setActivity(Yodo1CertificationActivity activity) {
        mActivity = activity;
    }

    /**
     * 按下手机 “返回” 键
     */
    public void onBack(Activity activity) {
    }

    // 同时处理 onAttach(Context) 与 onAttach(Activity) 两种回调
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Yodo1CertificationActivity) {
            mActivity = (Yodo1CertificationActivity) context;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof Yodo1CertificationActivity) {
            mActivity = (Yodo1CertificationActivity) activity;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, mActivity is null, so late callbacks in subclasses must check it before use.
        mActivity = null;
    }
}
