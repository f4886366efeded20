package com.tencent.ysdk.module.pay;

/**
 * Stand-in for the Tencent YSDK pay listener (served by no registry).
 */
public interface PayListener {

    void OnPayNotify(PayRet ret);
}
