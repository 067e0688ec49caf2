/*
 * Plain holder for a player's role: six string fields and createTime as a long, with setters that
 * store values unchanged. roleLevel and power stay text, so nothing here compares or adds them.
 * toString quotes each string, prints unset ones as null, and prints createTime bare.
 */
package com.cyvifen.sdk.open;

/**
 * The player's game role, filled by the game.
 */
public class CyvifenRoleInfo {
    private String roleID;
    private String roleName;
    private String roleLevel;
    private String serverID;
    private String serverName;
    private String power;
    /**
     * A bare number with no unit fixed here; it is 0 until setCreateTime is called.
     */
    private long createTime;

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        return "CyvifenRoleInfo{roleID='" + roleID + "', roleName='" + roleName + "', roleLevel='" + roleLevel
                + "', serverID='" + serverID + "', serverName='" + serverName + "', power='" + power
                + "', createTime=" + createTime + "}";
    }
}
