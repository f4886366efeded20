package com.drateno.bridge.api;

/**
 * Static entry points for local notifications. They delegate to Yodo1BridgeUtils.notification().
 */
public class Yodo1PushNotification {

    /**
     * 设置通知的图标
     *
     * @param iconId      通知里面的较大的图片
     * @param smallIcon   通知里面的较小的图片
     */
    public static void setIcon(int iconId, int smallIcon){
        // These are int resource ids, passed on unchanged.
        Yodo1BridgeUtils.notification().setIcon(iconId,smallIcon);
    }

    /**
     * 添加推送消息
     *
     * @param notificationKey    推送消息的key
     * @param notificationId     推送消息的id
     * @param alertTime          推送的消息时间
     * @param title              消息的标题
     * @param msg                消息的内容
     */
    public static void pushNotification(String notificationKey,String notificationId, String alertTime, String title, String msg){

        // alertTime is passed as a String. Any parsing of it happens in the notification
        // implementation.
        Yodo1BridgeUtils.notification().pushNotification(notificationKey,notificationId,alertTime,title,msg);
    }


    /**
     * 取消推送消息
     *
     * @param notificationKey    推送消息的key
     * @param notificationId     推送消息的id
     */
    public static void cancelNotification(String notificationKey,String notificationId){

        // Pass the same key and id that were given to pushNotification, so the right notification
        // is identified.
        Yodo1BridgeUtils.notification().cancelNotification(notificationKey,notificationId);
    }
}
