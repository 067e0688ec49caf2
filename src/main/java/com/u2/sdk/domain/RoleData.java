/*
 * Holds one game role's identity, its server and its strength in public mutable fields that the
 * constructor sets. Level and combat are kept as strings, and ext carries any extra JSON.
 */
package com.u2.sdk.domain;

import org.json.JSONObject;

/**
 * The game role last reported by the game.
 */
public class RoleData {
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String serverId;
    public String serverName;
    public String combatNum;
    public JSONObject ext;

    public RoleData(String roleId, String roleName, String roleLevel, String serverId, String serverName, String combatNum, JSONObject ext) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverId = serverId;
        this.serverName = serverName;
        this.combatNum = combatNum;
        this.ext = ext;
    }
}
