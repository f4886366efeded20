package com.drateno.onlineconfig;

/**
 * 在线参数回调接口
 */
public interface Yodo1OnlineConfigListener {

    /**
     * @param error_code    返回码
     * @param configStrings 请求到的配置信息
     */
    void getDataFinish(int error_code, String configStrings);

}
