package com.drateno.plugin.dmp.drateno.constants;

/**
 * One stored analytics row: an "event" (eventId, eventData) or a "launch" (device fields and the
 * previous session's terminal JSON). Every field is text, as stored.
 */
public class AnalyticsInfo {
    private String channel;
    private String sessionId;
    private String timestamp;
    private String deviceId;
    private String eventId;
    private String eventData;
    private String clientVersion;
    private String eventType;
    private String os;
    private String network;
    private String osVersion;
    private String phoneVersion;
    private String deviceName;
    private String bundleId;
    private String gaid;
    private String androidId;
    private String imei;
    private String terminal;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventData() {
        return eventData;
    }

    public void setEventData(String eventData) {
        this.eventData = eventData;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getPhoneVersion() {
        return phoneVersion;
    }

    public void setPhoneVersion(String phoneVersion) {
        this.phoneVersion = phoneVersion;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getBundleId() {
        return bundleId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public String getGaid() {
        return gaid;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    @Override
    public String toString() {
        return "AnalyticsInfo{" + "channel=" + channel + ", " +
                "sessionId=" + sessionId + ", " +
                "timestamp=" + timestamp + ", " +
                "deviceId=" + deviceId + ", " +
                "eventId=" + eventId + ", " +
                "eventData=" + eventData + ", " +
                "clientVersion=" + clientVersion + ", " +
                "eventType=" + eventType + ", " +
                "os=" + os + ", " +
                "network=" + network + ", " +
                "osVersion=" + osVersion + ", " +
                "phoneVersion=" + phoneVersion + ", " +
                "deviceName=" + deviceName + ", " +
                "bundleId=" + bundleId + ", " +
                "gaid=" + gaid + ", " +
                "androidId=" + androidId + ", " +
                "imei=" + imei + ", " +
                "terminal=" + terminal + "}";
    }
}
