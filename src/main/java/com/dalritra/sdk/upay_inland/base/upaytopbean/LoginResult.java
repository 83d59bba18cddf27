/*
 * The signed-in user that a login hands to the game.
 */
package com.dalritra.sdk.upay_inland.base.upaytopbean;

/**
 * Holds the signed-in user that the channel passes to onLoginSuccess. It has setters and no
 * getters, so code in the shown classes never reads the values back.
 */
public class LoginResult {
    private String channelId;
    private String userId;
    private String token;
    private String channelAction;
    private String extInfo;
    private String region;

    /**
     * Each setter stores its value as given, null included.
     */
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setChannelAction(String channelAction) {
        this.channelAction = channelAction;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
