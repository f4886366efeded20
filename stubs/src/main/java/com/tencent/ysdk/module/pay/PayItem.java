package com.tencent.ysdk.module.pay;

/**
 * Stand-in for the Tencent YSDK goods item (served by no registry): the fields the YYB pay
 * adapter fills.
 */
public class PayItem {
    public String id = "";
    public String name = "";
    public String desc = "";
    public int price;
    public int num;
}
