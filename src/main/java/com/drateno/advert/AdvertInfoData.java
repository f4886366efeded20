/*
 * Serializable holder for an ad adapter's version, SDK version, supported ad types, dependency
 * names and required permissions.
 */
package com.drateno.advert;

import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;

import java.io.Serializable;

public class AdvertInfoData implements Serializable
{
    public String adapterVersion;
    public String sdkVersion;
    public Yodo1OnlineConfigAgent.AdvertType[] adTypes;
    public String[] dependenciesArray;
    public String[] permissions;
}
