package com.tencent.ysdk.module.pay;

/**
 * Stand-in for the Tencent YSDK pay result (served by no registry). ret 0: the pay screen ran and
 * payState tells how it ended (0 paid, 1 cancelled, 2 error); ret other than 0: flag tells why it
 * did not run.
 */
public class PayRet {
    public int ret;
    public int payState;
    public int flag;
    public String msg = "";

    public PayRet(int ret, int payState, int flag) {
        this.ret = ret;
        this.payState = payState;
        this.flag = flag;
    }

    @Override
    public String toString() {
        return "PayRet{ret=" + ret + ", payState=" + payState + ", flag=" + flag + ", msg=" + msg + "}";
    }
}
