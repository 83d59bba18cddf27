/*
 * Role data that the game submits to the channel through UPayGameSDK.submmitChannelData.
 */
package com.dalritra.sdk.upay_inland.base.upaytopbean;

public class ChannelBean {
    private String userId;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String zoneId;
    private String zoneName;
}
