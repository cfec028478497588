/*
 * Mutable holder for one game role's data: its id and name, level, zone, balance, vip value, party
 * name and two time values. Each field has a plain getter and setter with no checks, and toString
 * prints everything for logging.
 */
package com.brireren.sdk.bean;

/**
 * 角色信息
 */
public class RoleInfo {
    /**
     * Fields keep Java defaults (0 or null) until a setter is called.
     */
    private int balance;
    private long createTime;
    private long levelTime;
    private String partyName;
    private String roleId;
    private int roleLevel;
    private String roleName;
    private int vip;
    private String zoneId;
    private String zoneName;

    public int getBalance() {
        return balance;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getLevelTime() {
        return levelTime;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getRoleId() {
        return roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getVip() {
        return vip;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setLevelTime(long levelTime) {
        this.levelTime = levelTime;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    @Override
    public String toString() {
        // Prints one "name: value" line per field, each ending in a newline. The order differs
        // from the declaration order, and unset strings print as "null".
        return "roleId: " + roleId + "\n" +
                "roleName: " + roleName + "\n" +
                "roleLevel: " + roleLevel + "\n" +
                "zoneId: " + zoneId + "\n" +
                "zoneName: " + zoneName + "\n" +
                "balance: " + balance + "\n" +
                "vip: " + vip + "\n" +
                "partyName: " + partyName + "\n" +
                "createTime: " + createTime + "\n" +
                "levelTime: " + levelTime + "\n";
    }
}
