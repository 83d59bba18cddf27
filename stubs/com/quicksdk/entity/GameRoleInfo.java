/*
 * Stand-in for the Quick channel SDK (sign-in is not rebuilt): the role data that the game reports.
 */
package com.quicksdk.entity;

import java.util.LinkedHashMap;
import java.util.Map;

public class GameRoleInfo {
    public final Map<String, String> values = new LinkedHashMap<>();

    public void setServerID(String value) {
        values.put("ServerID", value);
    }

    public String getServerID() {
        return values.get("ServerID");
    }

    public void setServerName(String value) {
        values.put("ServerName", value);
    }

    public String getServerName() {
        return values.get("ServerName");
    }

    public void setGameRoleName(String value) {
        values.put("GameRoleName", value);
    }

    public String getGameRoleName() {
        return values.get("GameRoleName");
    }

    public void setGameRoleID(String value) {
        values.put("GameRoleID", value);
    }

    public String getGameRoleID() {
        return values.get("GameRoleID");
    }

    public void setGameUserLevel(String value) {
        values.put("GameRoleLevel", value);
    }

    public String getGameRoleLevel() {
        return values.get("GameRoleLevel");
    }

    public void setVipLevel(String value) {
        values.put("VipLevel", value);
    }

    public String getVipLevel() {
        return values.get("VipLevel");
    }

    public void setGameBalance(String value) {
        values.put("GameBalance", value);
    }

    public String getGameBalance() {
        return values.get("GameBalance");
    }

    public void setPartyName(String value) {
        values.put("PartyName", value);
    }

    public String getPartyName() {
        return values.get("PartyName");
    }

    public void setRoleCreateTime(String value) {
        values.put("RoleCreateTime", value);
    }

    public String getRoleCreateTime() {
        return values.get("RoleCreateTime");
    }

    public void setPartyId(String value) {
        values.put("PartyId", value);
    }

    public void setGameRoleGender(String value) {
        values.put("GameRoleGender", value);
    }

    public void setGameRolePower(String value) {
        values.put("GameRolePower", value);
    }

    public void setPartyRoleId(String value) {
        values.put("PartyRoleId", value);
    }

    public void setPartyRoleName(String value) {
        values.put("PartyRoleName", value);
    }

    public void setProfessionId(String value) {
        values.put("ProfessionId", value);
    }

    public void setProfession(String value) {
        values.put("Profession", value);
    }

    public void setFriendlist(String value) {
        values.put("Friendlist", value);
    }
}
