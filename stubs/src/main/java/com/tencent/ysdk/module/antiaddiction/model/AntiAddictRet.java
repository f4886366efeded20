package com.tencent.ysdk.module.antiaddiction.model;

/**
 * Stand-in for the Tencent YSDK anti-addiction notice (served by no registry): the members the
 * YYB account adapter prints. The stand-in never sends such a notice.
 */
public class AntiAddictRet {
    public String ruleFamily = "";
    String traceRuleName = "";
    String traceId = "";

    public String getTraceRuleName() {
        return traceRuleName;
    }

    public String getTraceId() {
        return traceId;
    }
}
