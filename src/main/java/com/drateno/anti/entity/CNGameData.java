/*
 * Holds two string fields, appId and bizId, with no accessors.
 */
package com.drateno.anti.entity;

public class CNGameData {
    private String appId;   //游戏ID
    private String bizId;   //分包渠道号
}
